/*
 * Immutable holder of a caller's package name, an optional account name and a permission flag,
 * read through package-private getters.
 */
package auth.account.internal;

import androidx.annotation.Nullable;

public final class ClientIdentity {

    private final String packageName;

    /**
     * Null when no account was given, so callers of getAccountName must handle a missing account.
     */
    @Nullable
    private final String accountName;

    private final boolean permitted;

    public ClientIdentity(String packageName, @Nullable String accountName, boolean checkSignatures, int requesterSignatureHash, boolean isSignatureValidated) {
        this.packageName = packageName;
        this.accountName = accountName;
        // isPermitted reports exactly the isSignatureValidated value passed here.
        this.permitted = isSignatureValidated;
    }

    @Nullable
    final String getAccountName() {
        return this.accountName;
    }

    final String getPackageName() {
        return this.packageName;
    }

    final boolean isPermitted() {
        return this.permitted;
    }
}
