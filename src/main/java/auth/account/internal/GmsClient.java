/*
 * Extends ServiceClient with an account and scopes taken from ClientSettings. The constructors
 * chain: the deprecated one casts its callbacks to the internal types, the next fetches the
 * supervisor singleton and checks its callbacks, and the last wraps the callbacks in forwarders
 * and validates the scopes. Scopes pass through expandScopes, which a subclass may override only
 * to narrow the set.
 */
package auth.account.internal;

import android.accounts.Account;
import android.content.Context;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.util.VisibleForTesting;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;

import api.Api;
import api.ApiClient;

public abstract class GmsClient<T extends IInterface> extends ServiceClient<T> implements Api.ApiConnectionInfo {
    private final ClientSettings clientSettings;
    @Nullable
    private final Account account;
    private final Set<Scope> scopes;

    @Deprecated
    protected GmsClient(@NonNull Context context, @NonNull Looper looper, int clientSettingGravity, @NonNull ClientSettings clientSettings, @NonNull ApiClient.ConnectionCallbacks connectionCallbacks, @NonNull ApiClient.ConnectionFailedListener connectionFailedListener) {
        // The casts throw ClassCastException unless each argument also implements the internal
        // callback type.
        this(context, looper, clientSettingGravity, clientSettings, (auth.account.internal.ConnectionCallbacks) connectionCallbacks, (callback.ConnectionFailedListener) connectionFailedListener);
    }

    /**
     * expandScopes may drop scopes but not add any. With input {a, b}, a result of {a} is kept,
     * while {a, c} throws because c is not in the input.
     */
    private final Set<Scope> validateScopes(@NonNull Set<Scope> scopes) {
        Set<Scope> adjustedScopes = expandScopes(scopes);
        Iterator<Scope> it = adjustedScopes.iterator();
        while (it.hasNext()) {
            if (!scopes.contains(it.next())) {
                throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes instead");
            }
        }
        return adjustedScopes;
    }

    // Scopes are only exposed when the client requires an account
    @Override
    @NonNull
    public Set<Scope> getAvailableScopes() {
        return this.requiresAccount() ? this.scopes : Collections.emptySet();
    }

    protected GmsClient(@NonNull Context context, @NonNull Looper looper, int clientSettingGravity, @NonNull ClientSettings clientSettings, @NonNull auth.account.internal.ConnectionCallbacks connectionCallbacks, @NonNull callback.ConnectionFailedListener connectionFailedListener) {
        // The supervisor passed on is the process-wide instance from
        // GmsClientSupervisor.getInstance.
        this(context, looper, GmsClientSupervisor.getInstance(context), com.google.android.gms.common.age_2.cwz(), clientSettingGravity, clientSettings, Preconditions.checkNotNull(connectionCallbacks), Preconditions.checkNotNull(connectionFailedListener));
    }

    @VisibleForTesting
    protected GmsClient(@NonNull Context context, @NonNull Looper looper, @NonNull GmsClientSupervisor supervisor, @NonNull com.google.android.gms.common.age_2 apiAvailability, int clientSettingGravity, @NonNull ClientSettings clientSettings, @Nullable auth.account.internal.ConnectionCallbacks connectionCallbacks, @Nullable callback.ConnectionFailedListener connectionFailedListener) {
        // Null callbacks stay null instead of being wrapped in forwarders.
        super(context, looper, supervisor, apiAvailability, clientSettingGravity, connectionCallbacks == null ? null : new ConnectionCallbacksForwarder(connectionCallbacks), connectionFailedListener == null ? null : new ConnectionFailedForwarder(connectionFailedListener), clientSettings.getHostPackageName());
        this.clientSettings = clientSettings;
        this.account = clientSettings.getAccount();
        // expandScopes runs from this constructor, before any subclass field initializers, so an
        // override must not rely on subclass fields.
        this.scopes = this.validateScopes(clientSettings.getAllScopes());
    }


    @Override
    @NonNull
    protected final Set<Scope> getScopes() {
        return this.scopes;
    }

    @Override
    @Nullable
    protected final Executor getExecutor() {
        // Always returns null, so no executor is supplied to the superclass.
        return null;
    }

    @Override
    @Nullable
    public final Account getAccount() {
        return this.account;
    }

    @NonNull
    protected Set<Scope> expandScopes(@NonNull Set<Scope> scopes) {
        return scopes;
    }

}
