/*
 * Lets a compat callback follow a media session: from API 21 it registers with the platform
 * controller, and below that it goes through the session's binder by the IMediaSession interface.
 */
package android.support.v4.media.session;

import android.media.session.MediaController;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

public final class MediaControllerCompat {
    private MediaController a;
    private IBinder b;

    // API 21 on: the platform controller of a session.
    public MediaControllerCompat(MediaController controller) {
        this.a = controller;
    }

    // Below API 21: the session's binder.
    public MediaControllerCompat(IBinder sessionBinder) {
        this.b = sessionBinder;
    }

    public void registerCallback(c callback, Handler handler) throws RemoteException {
        // The branch follows SDK_INT, not which field is set, so build this object with the
        // constructor that matches the device's API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.a.registerCallback((MediaController.Callback) callback.a, handler);
        } else {
            // Below API 21, j gets the handler first, then the callback is linked to the binder's
            // death, then g hands callback.c to the session.
            callback.j(handler);
            this.b.linkToDeath(callback, 0);
            IMediaSession.Stub.asInterface(this.b).g(callback.c);
        }
    }
}
