package android.support.v4.media.session;

public class ParcelableVolumeInfo {
    // Playback type, audio stream, volume control, max volume and current volume.
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;

    public ParcelableVolumeInfo(int a, int b, int c, int d, int e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
