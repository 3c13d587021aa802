/*
 * Rebuilds an AccountRequest from a SafeParcel-encoded Parcel. It reads headers up to the end
 * position, taking field 1 as the version, field 2 as an Account, field 3 as an int status and
 * field 4 as a GoogleSignInAccount. Unknown ids are skipped, and validateObjectEnd then checks the
 * read position against the object end.
 */
package auth.account.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import safeparcel.SafeParcelReader;

public final class SignInResultCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int pos = SafeParcelReader.validateObjectHeader(parcel);
		Account account = null;
		GoogleSignInAccount signInAccount = null;
		// Absent fields keep these defaults, so a parcel with only field 1 yields null accounts
		// and status 0.
		int version = 0;
		int status = 0;

		while (parcel.dataPosition() < pos) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
			case 1:
				version = SafeParcelReader.readInt(parcel, header);
				break;
			case 2:
				account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
				break;
			case 3:
				status = SafeParcelReader.readInt(parcel, header);
				break;
			case 4:
				signInAccount = SafeParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
				break;
			default:
				SafeParcelReader.skipUnknownField(parcel, header);
			}
		}

		SafeParcelReader.validateObjectEnd(parcel, pos);
		// The constructor takes the values in field-id order: version, account, status, sign-in
		// account.
		return new AccountRequest(version, account, status, signInAccount);
	}

	@Override
	public final Object[] newArray(int size) {
		return new AccountRequest[size];
	}
}
