/*
 * Client side of AccountAccessor: getAccount sends transaction code 2 through the wrapped binder
 * and reads an Account back from the reply.
 */
package auth.account.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.BinderProxy;
import ipc.ParcelReader;

public final class AccountAccessorProxy extends BinderProxy implements AccountAccessor {
    AccountAccessorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.IAccountAccessor");
    }

    @Override
    public final Account getAccount() throws RemoteException {
        Parcel _reply = transact(2, obtainParcel());
        Account account = (Account) ParcelReader.readParcelable(_reply, Account.CREATOR);
        // The Account is read before the reply is recycled, because a recycled Parcel may be
        // reused.
        _reply.recycle();
        return account;
    }
}
