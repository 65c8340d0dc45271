/*
 * Wraps a platform playback state; a null state gives null instead of a wrapper.
 */
package android.support.v4.media.session;

public final class PlaybackStateCompat {
    final Object a;

    private PlaybackStateCompat(Object state) {
        this.a = state;
    }

    public static PlaybackStateCompat a(Object state) {
        return state == null ? null : new PlaybackStateCompat(state);
    }
}
