/*
 * Binder interface exposing a status code and a result holder; either call may throw
 * RemoteException.
 */
package auth.account.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface ConnectionInfoProvider extends IInterface {
    int getStatusCode() throws RemoteException;

    remote.ResultHolder getResultHolder() throws RemoteException;
}
