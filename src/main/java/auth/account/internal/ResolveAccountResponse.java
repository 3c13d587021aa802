/*
 * Carries an optional AccountAccessor binder, a ConnectionResult and two flags, written to a
 * Parcel as SafeParcel fields 1 to 5. getAccountAccessor converts the stored binder on each call,
 * and equals compares that accessor together with the connection result.
 */
package auth.account.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import safeparcel.SafeParcelable;
import safeparcel.SafeParcelWriter;

public final class ResolveAccountResponse extends SafeParcelable {
    public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new ResolveAccountResponseCreator();
    final int version;
    @Nullable
    final IBinder accountAccessorBinder;
    private final com.google.android.gms.common.ConnectionResult connectionResult;
    private final boolean saveDefaultAccount;
    private final boolean fromCrossClient;

    ResolveAccountResponse(int version, @Nullable IBinder accountAccessorBinder, com.google.android.gms.common.ConnectionResult connectionResult, boolean saveDefaultAccount, boolean fromCrossClient) {
        this.version = version;
        this.accountAccessorBinder = accountAccessorBinder;
        this.connectionResult = connectionResult;
        this.saveDefaultAccount = saveDefaultAccount;
        this.fromCrossClient = fromCrossClient;
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResolveAccountResponse)) {
            return false;
        }
        ResolveAccountResponse other = (ResolveAccountResponse) o;
        // connectionResult must be non-null here, because equals is called on it directly.
        return this.connectionResult.equals(other.connectionResult) && ObjectUtils.equal(getAccountAccessor(), other.getAccountAccessor());
    }

    @Nullable
    public final AccountAccessor getAccountAccessor() {
        IBinder iBinder = this.accountAccessorBinder;
        if (iBinder == null) {
            return null;
        }
        return AccountAccessor.AccountAccessorStub.asInterface(iBinder);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int safeParcelSafeParcelizationBlock = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.version);
        SafeParcelWriter.writeIBinder(dest, 2, this.accountAccessorBinder, false);
        SafeParcelWriter.writeParcelable(dest, 3, this.connectionResult, flags, false);
        SafeParcelWriter.writeBoolean(dest, 4, this.saveDefaultAccount);
        SafeParcelWriter.writeBoolean(dest, 5, this.fromCrossClient);
        SafeParcelWriter.finishObjectHeader(dest, safeParcelSafeParcelizationBlock);
    }

    public final com.google.android.gms.common.ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }
}
