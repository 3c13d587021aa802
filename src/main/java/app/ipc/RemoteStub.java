/*
 * Server side of a Binder interface. It registers itself under a descriptor and filters each
 * incoming transaction before routing it to dispatchTransact, which subclasses override.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {

    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected RemoteStub(String descriptor) {
        // Lets queryLocalInterface hand back this object to in-process callers that ask with the
        // same descriptor.
        this.attachInterface(this, descriptor);
    }

    protected boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw null;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range are system transactions handled by Binder itself
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException if the caller's interface token differs from this
            // descriptor, before subclass code reads the parcel.
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        // System codes that Binder did not handle also fall through to here.
        return this.dispatchTransact(code, data, reply, flags);
    }
}
