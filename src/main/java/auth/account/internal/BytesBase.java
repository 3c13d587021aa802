/*
 * Declares the three callbacks that a remote service invokes in this process. Each callback
 * carries an integer status code plus a binder, a bundle or a connection response, and
 * GmsCallbacksStub decodes incoming transactions into these calls.
 */
package auth.account.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;

public interface BytesBase extends IInterface {
    void onConnectionInfoReady(int statusCode, IBinder binder, ConnectionResponse connectionResponse) throws RemoteException;

    void onPostInitBundleReceived(int statusCode, @NonNull Bundle bundle) throws RemoteException;

    void onPostInitComplete(int statusCode, @NonNull IBinder binder, @NonNull Bundle bundle) throws RemoteException;
}
