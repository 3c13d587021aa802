/*
 * Receives binder transactions for a callback interface and turns each one into a call on the
 * matching BytesBase method, which subclasses implement. Code 1 carries a status, a binder and a
 * bundle; code 2 carries a status and a bundle; code 3 carries a status, a binder and a
 * ConnectionResponse. Any other code returns false, reporting that the transaction was not handled
 * here.
 */
package auth.account.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BinderStub;
import binder.ParcelReader;

public abstract class GmsCallbacksStub extends BinderStub implements BytesBase {
    public GmsCallbacksStub() {
        // The descriptor string passed to BinderStub names the interface that these transactions
        // belong to.
        super("com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override // binder.BinderStub
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            int statusCode = data.readInt();
            IBinder binder = data.readStrongBinder();
            Bundle bundle = (Bundle) ParcelReader.createParcelable(data, Bundle.CREATOR);
            // This check runs before dispatch, so a callback only fires after the whole payload
            // has been read.
            ParcelReader.enforceNoDataAvail(data);
            onPostInitComplete(statusCode, binder, bundle);
        } else if (code == 2) {
            int statusCode = data.readInt();
            Bundle bundle = (Bundle) ParcelReader.createParcelable(data, Bundle.CREATOR);
            ParcelReader.enforceNoDataAvail(data);
            onPostInitBundleReceived(statusCode, bundle);
        } else if (code != 3) {
            return false;
        } else {
            int statusCode = data.readInt();
            IBinder binder = data.readStrongBinder();
            ConnectionResponse connectionResponse = (ConnectionResponse) ParcelReader.createParcelable(data, ConnectionResponse.CREATOR);
            ParcelReader.enforceNoDataAvail(data);
            onConnectionInfoReady(statusCode, binder, connectionResponse);
        }
        // Success is written to reply for each of the three handled codes. An exception thrown by
        // a callback skips this line and propagates.
        reply.writeNoException();
        return true;
    }
}
