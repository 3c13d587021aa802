/*
 * Holds an account, a request type and an optional signed-in account, and writes them to a Parcel
 * in the SafeParcel field layout. The public constructor fixes the version at 2, while the
 * package-private one takes the version explicitly.
 */
package auth.account.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import safeparcel.SafeParcelable;
import safeparcel.SafeParcelWriter;

public final class AccountRequest extends SafeParcelable {
    public static final Parcelable.Creator<AccountRequest> CREATOR = new SignInResultCreator();
    final int version;
    private final Account account;
    private final int requestType;
    @Nullable
    private final GoogleSignInAccount signInAccount;

    AccountRequest(int version, Account account, int requestType, @Nullable GoogleSignInAccount signInAccount) {
        this.version = version;
        this.account = account;
        this.requestType = requestType;
        this.signInAccount = signInAccount;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Field ids 1 to 4 follow constructor order, and the value returned here must be handed to
        // finishObjectHeader once every field is written.
        int safeParcelSafeParcelizationBlock = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.version);
        SafeParcelWriter.writeParcelable(dest, 2, this.account, flags, false);
        SafeParcelWriter.writeInt(dest, 3, this.requestType);
        SafeParcelWriter.writeParcelable(dest, 4, this.signInAccount, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, safeParcelSafeParcelizationBlock);
    }

    public AccountRequest(Account account, int requestType, @Nullable GoogleSignInAccount signInAccount) {
        // Every request built this way writes version 2 as field 1.
        this(2, account, requestType, signInAccount);
    }
}
