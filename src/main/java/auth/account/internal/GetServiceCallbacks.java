/*
 * Binder interface with one method that takes a required callback and an optional request and may
 * throw RemoteException.
 */
package auth.account.internal;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface GetServiceCallbacks extends IInterface {
    void getService(@NonNull GmsCallbacks callback, @Nullable GetServiceRequest request) throws RemoteException;
}
