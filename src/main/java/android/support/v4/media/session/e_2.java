package android.support.v4.media.session;

import android.media.AudioAttributes;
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

        /**
         * playbackInfo must be a MediaController.PlaybackInfo; any other type throws
         * ClassCastException.
         */
        public static int b(Object playbackInfo) {
            return c(a(playbackInfo));
        }

        // Maps audio attributes to a legacy stream type
        private static int c(AudioAttributes audioAttributes) {
            if ((audioAttributes.getFlags() & 1) == 1) {
                return 7;
            }
            if ((audioAttributes.getFlags() & 4) == 4) {
                return 6;
            }
            switch (audioAttributes.getUsage()) {
                case 2:
                    return 0;
                case 3:
                    return 8;
                case 4:
                    return 4;
                case 5:
                case 7:
                case 8:
                case 9:
                case 10:
                    return 5;
                case 6:
                    return 2;
                case 13:
                    return 1;
                default:
                    return 3;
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

    /**
     * This holds its callback strongly; the wrappers in c keep only weak references to their
     * target.
     */
    static class b<T extends a> extends MediaController.Callback {
        protected final T a;

        public b(T callback) {
            this.a = callback;
        }

        public void onAudioInfoChanged(MediaController.PlaybackInfo playbackInfo) {
            // The stream type is derived from the audio attributes, not read from playbackInfo.
            this.a.g(playbackInfo.getPlaybackType(), c.b(playbackInfo), playbackInfo.getVolumeControl(), playbackInfo.getMaxVolume(), playbackInfo.getCurrentVolume());
        }

        public void onSessionEvent(String event, Bundle extras) {
            // MediaSessionCompat.a runs on extras before they reach the callback, here and in
            // onExtrasChanged.
            MediaSessionCompat.a(extras);
            this.a.h(event, extras);
        }

        public void onPlaybackStateChanged(PlaybackState playbackState) {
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
     * It is returned as Object; c stores it in field a without using the platform type.
     */
    public static Object a(a callback) {
        return new b<>(callback);
    }
}
