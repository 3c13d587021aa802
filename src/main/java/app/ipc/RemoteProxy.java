/*
 * Client side of a Binder interface. Subclasses get a request parcel already stamped with the
 * interface descriptor, write their arguments, then pass it to one of the two transact helpers.
 * Both helpers recycle the request in a finally block, so callers must not touch it afterwards.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    protected final void transactOneway(int code, Parcel data) throws RemoteException {
        try {
            // Flag 1 is IBinder.FLAG_ONEWAY: the call does not wait, and no reply parcel is used.
            remote.transact(code, data, null, 1);
        } finally {
            data.recycle();
        }

    }

    protected final void transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            remote.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply; the rest of the reply
            // is recycled unread.
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }

    }
}
