/*
 * An abstract callback whose empty hooks a subclass overrides to hear about playback state,
 * metadata, queue, queue title, extras, volume info, session events and session end. The
 * constructor chooses the event source by API level: on 21 and above it keeps an e_2 platform
 * callback in field a, and below 21 it keeps a binder stub in field c. Both sources hold this
 * object only weakly. The platform source calls the hooks directly. The stub posts numbered
 * messages through i, which are dropped until j has attached a handler; the handler then calls the
 * matching hook on its looper.
 */
package android.support.v4.media.session;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.MediaMetadataCompat;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class c implements IBinder.DeathRecipient {
    /**
     * The handler created by j; while it is null, i discards every event.
     */
    a b;
    /**
     * The object returned by e_2.a, assigned only on API 21 and above.
     */
    Object a;
    /**
     * The stub, assigned only below API 21; the platform forwarder b checks it and withholds
     * state, and events before API 23, when it is non-null.
     */
    android.support.v4.media.session.a c;


    // Binder callback used below API 21; forwards events to the handler
    static class c_2 extends android.support.v4.media.session.a.a_2 {
        /**
         * Holding the callback weakly keeps the stub from keeping it reachable; each method below
         * does nothing once it has been collected.
         */
        private final WeakReference<c> a;

        c_2(c callback) {
            this.a = new WeakReference<>(callback);
        }

        public void o(ParcelableVolumeInfo volumeInfo) {
            c callback = this.a.get();
            if (callback != null) {
                // The parcelable's fields a to e are copied in the same order that b.g receives
                // its five ints, and a null info is posted as null.
                callback.i(4, volumeInfo != null ? new d_2(volumeInfo.a, volumeInfo.b, volumeInfo.c, volumeInfo.d, volumeInfo.e) : null, null);
            }
        }

        public void h(MediaMetadataCompat metadata) {
            c callback = this.a.get();
            if (callback != null) {
                callback.i(3, metadata, null);
            }
        }

        public void a(List<MediaSessionCompat.QueueItem> list) {
            c callback = this.a.get();
            if (callback != null) {
                callback.i(5, list, null);
            }
        }

        public void b(CharSequence title) {
            c callback = this.a.get();
            if (callback != null) {
                callback.i(6, title, null);
            }
        }

        public void d(Bundle extras) {
            c callback = this.a.get();
            if (callback != null) {
                callback.i(7, extras, null);
            }
        }

        public void c() {
            c callback = this.a.get();
            if (callback != null) {
                callback.i(8, null, null);
            }
        }

        public void e(boolean enabled) {
        }

        public void m(int mode) {
            c callback = this.a.get();
            if (callback != null) {
                callback.i(9, mode, null);
            }
        }

        public void f(boolean enabled) {
            c callback = this.a.get();
            if (callback != null) {
                callback.i(11, enabled, null);
            }
        }

        public void i(int mode) {
            c callback = this.a.get();
            if (callback != null) {
                callback.i(12, mode, null);
            }
        }

        public void j() {
            c callback = this.a.get();
            if (callback != null) {
                callback.i(13, null, null);
            }
        }

        public void l(String event, Bundle extras) {
            c callback = this.a.get();
            if (callback != null) {
                // The extras travel as the message's data bundle rather than as obj; the handler
                // reads them back with peekData.
                callback.i(1, event, extras);
            }
        }

        public void k(PlaybackStateCompat state) {
            c callback = this.a.get();
            if (callback != null) {
                callback.i(2, state, null);
            }
        }
    }

    // Platform callback for API 21+; forwards events directly
    private static class b implements e_2.a {
        private final WeakReference<c> a;

        b(c callback) {
            this.a = new WeakReference<>(callback);
        }

        public void g(int playbackType, int streamType, int volumeControl, int maxVolume, int currentVolume) {
            c callback = this.a.get();
            if (callback != null) {
                // Called directly, without i, so this path does not need j to have been called.
                callback.a(new d_2(playbackType, streamType, volumeControl, maxVolume, currentVolume));
            }
        }

        public void f(Object metadata) {
            c callback = this.a.get();
            if (callback != null) {
                callback.c(MediaMetadataCompat.a(metadata));
            }
        }

        public void e(Object state) {
            c callback = this.a.get();
            if (callback != null && callback.c == null) {
                // State is forwarded only when no stub is set.
                callback.d(PlaybackStateCompat.a(state));
            }
        }

        public void a(List<?> list) {
            c callback = this.a.get();
            if (callback != null) {
                callback.e(MediaSessionCompat.QueueItem.b(list));
            }
        }

        public void b(CharSequence title) {
            c callback = this.a.get();
            if (callback != null) {
                callback.f(title);
            }
        }

        public void d(Bundle extras) {
            c callback = this.a.get();
            if (callback != null) {
                callback.b(extras);
            }
        }

        public void c() {
            c callback = this.a.get();
            if (callback != null) {
                callback.g();
            }
        }

        public void h(String event, Bundle extras) {
            c callback = this.a.get();
            // An event passes when no stub is set, or on API 23 (M) and above regardless of the
            // stub.
            if (callback != null && (callback.c == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                callback.h(event, extras);
            }
        }
    }

    /**
     * Message codes map to hooks as follows: 1 event, 2 state, 3 metadata, 4 volume info, 5 queue,
     * 6 title, 7 extras and 8 session end. Any other code is consumed without a call.
     */
    private class a extends Handler {
        a(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // peekData returns the bundle attached in i, or null, without creating an
                    // empty one.
                    h((String) msg.obj, msg.peekData());
                    break;
                case 2:
                    d((PlaybackStateCompat) msg.obj);
                    break;
                case 3:
                    c((MediaMetadataCompat) msg.obj);
                    break;
                case 4:
                    a((d_2) msg.obj);
                    break;
                case 5:
                    e((List<MediaSessionCompat.QueueItem>) msg.obj);
                    break;
                case 6:
                    f((CharSequence) msg.obj);
                    break;
                case 7:
                    b((Bundle) msg.obj);
                    break;
                case 8:
                    g();
                    break;
                default:
                    break;
            }
        }
    }

    public c() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.a = e_2.a(new b(this));
        } else {
            this.c = new c_2(this);
        }
    }

    public void h(String event, Bundle extras) {
    }

    public void binderDied() {
        // Binder death reuses code 8, so it reaches the same hook g as session destruction, on the
        // handler's thread.
        i(8, null, null);
    }

    public void a(d_2 volumeInfo) {
    }

    public void c(MediaMetadataCompat metadata) {
    }

    public void d(PlaybackStateCompat state) {
    }

    public void e(List<MediaSessionCompat.QueueItem> list) {
    }

    public void f(CharSequence title) {
    }

    public void b(Bundle extras) {
    }

    public void g() {
    }

    // Events are delivered on the handler's looper
    void j(Handler handler) {
        // Only the looper of the given handler is used; a second call replaces the handler, and
        // events sent before the first call are lost.
        this.b = new a(handler.getLooper());
    }

    // Posts a message to the handler, if one is attached
    void i(int what, Object obj, Bundle data) {
        if (this.b != null) {
            Message message = this.b.obtainMessage(what, obj);
            // A null data bundle simply leaves the message with no data.
            message.setData(data);
            message.sendToTarget();
        }
    }
}
