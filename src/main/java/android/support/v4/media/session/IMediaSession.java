/*
 * A binder interface with a single call, g, plus the standard Stub and Proxy pair. asInterface
 * returns the object itself when the binder belongs to this process. Otherwise it wraps the binder
 * in a Proxy, which turns each g call into a parcel transaction.
 */
package android.support.v4.media.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMediaSession extends IInterface {
    void g(a callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IMediaSession {

        public Stub() {
            // Registering the descriptor makes queryLocalInterface return this object, which is
            // how asInterface avoids a Proxy in-process.
            attachInterface(this, "android.support.v4.media.session.IMediaSession");
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IMediaSession {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void g(a callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.v4.media.session.IMediaSession");
                    // A null callback is written as a null binder instead of failing here.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 3 with flags 0 makes this a blocking two-way call; readException then
                    // rethrows any exception the remote side wrote into the reply.
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even if transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IMediaSession asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("android.support.v4.media.session.IMediaSession");
            // A null binder yields null, not a Proxy.
            return !(localInterface instanceof IMediaSession) ? new Proxy(binder) : (IMediaSession) localInterface;
        }
    }
}
