package android.support.v4.media.session;

// The audio info handed to c.a: playback type, stream type, volume control, max and current volume.
public final class d_2 {
    public final int a;
    public final int b;
    public final int c;
    public final int d;
    public final int e;

    d_2(int a, int b, int c, int d, int e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
