/*
 * Wraps a platform metadata object in a compat holder; a null object gives null instead of an
 * empty wrapper.
 */
package android.support.v4.media;

public final class MediaMetadataCompat {
    final Object a;

    private MediaMetadataCompat(Object metadata) {
        this.a = metadata;
    }

    public static MediaMetadataCompat a(Object metadata) {
        return metadata == null ? null : new MediaMetadataCompat(metadata);
    }
}
