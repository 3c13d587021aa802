/*
 * Defines a binder interface with one call that returns an Account, plus a stub whose asInterface
 * turns an IBinder into that interface. A null binder gives null, an in-process object is returned
 * as it is, and anything else is wrapped in an AccountAccessorProxy.
 */
package auth.account.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import ipc.BinderStub;

public interface AccountAccessor extends IInterface {
    @NonNull
    Account getAccount() throws RemoteException;

    public abstract class AccountAccessorStub extends BinderStub implements AccountAccessor {

        @NonNull
        public static AccountAccessor asInterface(@NonNull IBinder whichService) {
            if (whichService == null) {
                return null;
            }
            // This descriptor string is the same one AccountAccessorProxy passes to its
            // superclass, so keep the two in step.
            IInterface queryLocalInterface = whichService.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            if (queryLocalInterface instanceof AccountAccessor) {
                return (AccountAccessor)queryLocalInterface;
            }
            return new AccountAccessorProxy(whichService);
        }

        protected AccountAccessorStub() {
            super(null);
        }
    }
}
