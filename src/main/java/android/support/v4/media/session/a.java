/*
 * Lists the calls a session makes on its callback, each carrying one kind of change: volume info,
 * metadata, queue, queue title, extras, session events, playback state and several int or boolean
 * modes. a_2 is the Binder base for an implementation.
 */
package android.support.v4.media.session;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;

import java.util.List;

// The callback a session calls below API 21; c.c_2 implements it.
public interface a extends IInterface {
    void o(ParcelableVolumeInfo volumeInfo) throws RemoteException;

    void h(MediaMetadataCompat metadata) throws RemoteException;

    void a(List<MediaSessionCompat.QueueItem> list) throws RemoteException;

    void b(CharSequence title) throws RemoteException;

    void d(Bundle extras) throws RemoteException;

    void c() throws RemoteException;

    void e(boolean enabled) throws RemoteException;

    void m(int mode) throws RemoteException;

    void f(boolean enabled) throws RemoteException;

    void i(int mode) throws RemoteException;

    void j() throws RemoteException;

    void l(String event, Bundle extras) throws RemoteException;

    void k(PlaybackStateCompat state) throws RemoteException;

    /**
     * asBinder returns the object itself, so an implementation is handed to the session as its own
     * binder.
     */
    public static abstract class a_2 extends Binder implements a {
        public IBinder asBinder() {
            return this;
        }
    }
}
