/*
 * Tests, under Robolectric, how MediaControllerCompat delivers session changes to a compat
 * callback. Recorder turns each callback into a short string in got, so an assertion checks both
 * which calls came and their order. One test drives the shadow of a platform controller. Another
 * forces SDK_INT to 19 and acts as the session through the binder interface. A third checks the
 * raw transaction a proxy sends, and the last checks how audio attributes map to stream types.
 */
package android.support.v4.media.session;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioAttributes;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.media.MediaMetadataCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.PlaybackInfoBuilder;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaControllerCompatTest {
    private final List<String> got = new ArrayList<>();

    private class Recorder extends c {
        public void h(String event, Bundle extras) { got.add("h " + event); }
        /**
         * The five volume fields are joined with no separator, so values 1, 4, 2, 9, 4 read as "a
         * 14294".
         */
        public void a(d_2 info) { got.add("a " + info.a + info.b + info.c + info.d + info.e); }
        public void c(MediaMetadataCompat metadata) { got.add("c " + (metadata != null)); }
        public void d(PlaybackStateCompat state) { got.add("d " + ((PlaybackState) state.a).getState()); }
        public void e(List<MediaSessionCompat.QueueItem> list) { got.add("e " + list.size()); }
        public void f(CharSequence title) { got.add("f " + title); }
        public void b(Bundle extras) { got.add("b " + extras.getString("k")); }
        public void g() { got.add("g"); }
    }

    private static PlaybackState playing() {
        return new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build();
    }

    /**
     * Volume type 1, control 2, max 9 and current 4 are fixed; only usage and flags vary, and they
     * decide the stream type that shows up in the audio info.
     */
    private static MediaController.PlaybackInfo info(int usage, int flags) {
        return PlaybackInfoBuilder.newBuilder().setVolumeType(1).setVolumeControl(2).setMaxVolume(9).setCurrentVolume(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(usage).setFlags(flags).build()).build();
    }

    @Test
    public void platformControllerReachesTheCallback() throws Exception {
        MediaController controller = new MediaSession(RuntimeEnvironment.getApplication(), "s").getController();
        new MediaControllerCompat(controller).registerCallback(new Recorder(), new Handler(Looper.getMainLooper()));
        ShadowMediaController shadow = shadowOf(controller);
        shadow.executeOnPlaybackStateChanged(playing());
        shadow.executeOnMetadataChanged(new MediaMetadata.Builder().build());
        shadow.getCallbacks().get(0).onSessionEvent("ev", null);
        shadow.getCallbacks().get(0).onAudioInfoChanged(info(AudioAttributes.USAGE_ALARM, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Expects h and a before d and c, not the order of the calls above; "a 14294" has stream
        // type 4 for the alarm usage between the fixed fields.
        assertEquals(List.of("h ev", "a 14294", "d 3", "c true"), got);
    }

    @Test
    public void belowApi21TheSessionCallsThroughTheHandler() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is 19 only around construction and registration, so the below-21 branch runs;
        // finally restores the value even if registration throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        Recorder recorder;
        a[] callback = new a[1];
        try {
            recorder = new Recorder();
            // This session only keeps the callback that g receives, so the test can then call it
            // as a session would.
            IMediaSession.Stub session = new IMediaSession.Stub() {
                public void g(a cb) { callback[0] = cb; }
            };
            new MediaControllerCompat(session).registerCallback(recorder, new Handler(Looper.getMainLooper()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        a cb = callback[0];
        cb.l("ev", extras);
        cb.k(PlaybackStateCompat.a(playing()));
        cb.h(MediaMetadataCompat.a(new MediaMetadata.Builder().build()));
        cb.o(new ParcelableVolumeInfo(1, 3, 2, 9, 4));
        cb.a(MediaSessionCompat.QueueItem.b(List.of("q")));
        cb.b("title");
        cb.d(extras);
        cb.c();
        cb.m(1);
        // Nothing arrives before the main looper runs, so each call reaches the Recorder through
        // the handler rather than at once.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        recorder.binderDied();
        shadowOf(Looper.getMainLooper()).idle();
        // Entries follow call order; "a 13294" shows the ParcelableVolumeInfo values 1, 3, 2, 9, 4
        // passed on unchanged, and the list ends with two g entries.
        assertEquals(List.of("h ev", "d 3", "c true", "a 13294", "e 1", "f title", "b v", "g", "g"), got);
    }

    @Test
    public void proxySendsTransaction3WithTheCallbackBinder() throws Exception {
        List<Object> seen = new ArrayList<>();
        Binder remote = new Binder() {
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // The proxy must write the interface descriptor first; enforceInterface throws if
                // it does not match.
                data.enforceInterface("android.support.v4.media.session.IMediaSession");
                seen.add(code);
                seen.add(data.readStrongBinder());
                reply.writeNoException();
                return true;
            }
        };
        IMediaSession proxy = IMediaSession.Stub.asInterface(remote);
        // asInterface on a binder with no local interface gives a proxy, so g goes through
        // onTransact.
        assertFalse(proxy instanceof IMediaSession.Stub);
        c.c_2 callback = new c.c_2(new Recorder());
        proxy.g(callback);
        // g is sent as transaction code 3, and its one argument is the callback written as a
        // strong binder.
        assertEquals(List.of(3, (IBinder) callback), seen);
    }

    @Test
    public void audioAttributesMapToStreamTypes() {
        // FLAG_AUDIBILITY_ENFORCED gives stream 7 whatever the usage.
        assertEquals(7, e_2.c.b(info(AudioAttributes.USAGE_MEDIA, AudioAttributes.FLAG_AUDIBILITY_ENFORCED)));
        // Each pair is a usage and its expected stream type; usages 5 and 10 both give 5.
        int[][] usageToStream = {{2, 0}, {3, 8}, {4, 4}, {5, 5}, {10, 5}, {6, 2}, {13, 1}, {1, 3}};
        for (int[] pair : usageToStream) {
            assertEquals("usage " + pair[0], pair[1], e_2.c.b(info(pair[0], 0)));
        }
    }
}
