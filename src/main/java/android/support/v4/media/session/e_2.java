/*
 * Adapts the platform MediaController.Callback to the listener interface a, so that platform types
 * leave as plain ints or untyped Objects. Calling a(...) wraps a listener in b, which forwards
 * each platform callback one-for-one. Audio info is flattened into five ints, and the stream type
 * is derived from the audio attributes by c.
 */
package android.support.v4.media.session;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;

import java.util.List;

class e_2 {

    public static class c {
        public static AudioAttributes a(Object playbackInfo) {
            return ((MediaController.PlaybackInfo) playbackInfo).getAudioAttributes();
        }

        public static int b(Object playbackInfo) {
            return c(a(playbackInfo));
        }

        // Maps audio attributes to a legacy stream type
        private static int c(AudioAttributes audioAttributes) {
            // The checks run in order, so attributes carrying FLAG_AUDIBILITY_ENFORCED give 7
            // before usage is considered, even for USAGE_ALARM.
            if ((audioAttributes.getFlags() & AudioAttributes.FLAG_AUDIBILITY_ENFORCED) == AudioAttributes.FLAG_AUDIBILITY_ENFORCED) {
                return 7;
            }
            // Flag bit 4 is tested only after the enforced-audibility check and still before
            // usage.
            if ((audioAttributes.getFlags() & 4) == 4) {
                return 6;
            }
            // Otherwise usage decides: USAGE_NOTIFICATION_EVENT, for example, gives
            // STREAM_NOTIFICATION. Any usage not listed, such as USAGE_MEDIA or USAGE_GAME, falls
            // back to STREAM_MUSIC.
            switch (audioAttributes.getUsage()) {
                case AudioAttributes.USAGE_VOICE_COMMUNICATION:
                    return AudioManager.STREAM_VOICE_CALL;
                case AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING:
                    return AudioManager.STREAM_DTMF;
                case AudioAttributes.USAGE_ALARM:
                    return AudioManager.STREAM_ALARM;
                case AudioAttributes.USAGE_NOTIFICATION:
                case AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST:
                case AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT:
                case AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_DELAYED:
                case AudioAttributes.USAGE_NOTIFICATION_EVENT:
                    return AudioManager.STREAM_NOTIFICATION;
                case AudioAttributes.USAGE_NOTIFICATION_RINGTONE:
                    return AudioManager.STREAM_RING;
                case AudioAttributes.USAGE_ASSISTANCE_SONIFICATION:
                    return AudioManager.STREAM_SYSTEM;
                default:
                    return AudioManager.STREAM_MUSIC;
            }
        }
    }

    public interface a {
        void g(int playbackType, int streamType, int volumeControl, int maxVolume, int currentVolume);

        void d(Bundle extras);

        void f(Object metadata);

        void e(Object state);

        void a(List<?> list);

        void b(CharSequence title);

        void c();

        void h(String event, Bundle extras);
    }

    static class b<T extends a> extends MediaController.Callback {
        /**
         * The listener that receives every forwarded event, held strongly.
         */
        protected final T a;

        public b(T callback) {
            this.a = callback;
        }

        public void onAudioInfoChanged(MediaController.PlaybackInfo playbackInfo) {
            // The volume values are read directly from PlaybackInfo; only the stream type is
            // computed, from the attributes via c.b.
            this.a.g(playbackInfo.getPlaybackType(), c.b(playbackInfo), playbackInfo.getVolumeControl(), playbackInfo.getMaxVolume(), playbackInfo.getCurrentVolume());
        }

        public void onSessionEvent(String event, Bundle extras) {
            // The extras are passed to MediaSessionCompat.a before the listener sees them, and
            // onExtrasChanged does the same.
            MediaSessionCompat.a(extras);
            this.a.h(event, extras);
        }

        public void onPlaybackStateChanged(PlaybackState playbackState) {
            // Platform objects are handed over untyped, leaving conversion to the listener.
            this.a.e(playbackState);
        }

        public void onMetadataChanged(MediaMetadata mediaMetadata) {
            this.a.f(mediaMetadata);
        }

        public void onQueueChanged(List<MediaSession.QueueItem> list) {
            this.a.a(list);
        }

        public void onQueueTitleChanged(CharSequence title) {
            this.a.b(title);
        }

        public void onSessionDestroyed() {
            this.a.c();
        }

        public void onExtrasChanged(Bundle extras) {
            MediaSessionCompat.a(extras);
            this.a.d(extras);
        }
    }

    /**
     * Returns a MediaController.Callback typed as Object; nothing here registers it, so events
     * flow only once it is attached to a controller.
     */
    public static Object a(a callback) {
        return new b<>(callback);
    }
}
