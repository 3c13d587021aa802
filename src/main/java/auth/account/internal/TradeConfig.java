/*
 * Settings for an API client: account, requested scopes, per-API options, package names, sign-in
 * mode and an optional session id. The constructor wraps the requested scopes and precomputes
 * allScopes as their union with the scopes of every per-API option, so the getters only return
 * stored values. ClientSettingsBuilder collects a subset of these settings and builds an instance
 * with empty API options, no view and gravity 0. After construction, only sessionId can change.
 */
package auth.account.internal;

import android.accounts.Account;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.util.VisibleForTesting;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import api.Api;
import signin.SignInMode;

@VisibleForTesting
public final class TradeConfig {
    private final Account account;
    private final Set<Scope> allScopes;
    private final Map<Api<?>, ApiClientSettings> apiOptions;
    private final int gravity;
    private final String hostPackageName;
    private final String realClientPackageName;
    /**
     * The only non-final field; it is null until setSessionId is called.
     */
    private Integer sessionId;
    private final SignInMode signInMode;
    private final Set<Scope> scopes;
    private final View view;

    public static final class ClientSettingsBuilder {
        private Account account;
        private String hostPackageName;
        private String realClientPackageName;
        private ArraySet<Scope> scopes;
        /**
         * Stays DEFAULT, because none of the builder's methods change it.
         */
        private SignInMode signInMode = SignInMode.DEFAULT;

        @NonNull
        public TradeConfig build() {
            // The constructor turns the null API options into an empty map. If addScopes was never
            // called, scopes is null here and becomes an empty set.
            return new TradeConfig(this.account, this.scopes, null, 0, null, this.realClientPackageName, this.hostPackageName, this.signInMode, false);
        }

        @NonNull
        public final ClientSettingsBuilder addScopes(@NonNull Collection<Scope> collection) {
            // The set is created lazily, so repeated calls accumulate into one set and duplicate
            // scopes collapse.
            if (this.scopes == null) {
                this.scopes = new ArraySet<>();
            }
            this.scopes.addAll(collection);
            return this;
        }

        @NonNull
        public ClientSettingsBuilder setRealClientPackageName(@NonNull String realClientPackageName) {
            this.realClientPackageName = realClientPackageName;
            return this;
        }

        @NonNull
        public final ClientSettingsBuilder setHostPackageName(@NonNull String hostPackageName) {
            this.hostPackageName = hostPackageName;
            return this;
        }

        @NonNull
        public final ClientSettingsBuilder setAccount(Account account) {
            this.account = account;
            return this;
        }
    }

    public TradeConfig(
            Account account,
            @NonNull Set<Scope> scopes,
            @NonNull Map<Api<?>, ApiClientSettings> apiOptions,
            int gravity,
            View view,
            @NonNull String realClientPackageName,
            @NonNull String hostPackageName,
            SignInMode signInMode,
            boolean flag) {
        this.account = account;
        // The wrapper stops callers from changing scopes through this object, but changes the
        // caller makes to the original set still show through.
        this.scopes = scopes == null ? Collections.emptySet() : Collections.unmodifiableSet(scopes);
        // The given map is stored directly and is not copied.
        this.apiOptions = apiOptions == null ? Collections.emptyMap() : apiOptions;
        this.view = view;
        this.gravity = gravity;
        this.realClientPackageName = realClientPackageName;
        this.hostPackageName = hostPackageName;
        this.signInMode = signInMode == null ? SignInMode.DEFAULT : signInMode;
        // Example: scopes {A} plus two API options holding {B} and {A, C} give allScopes {A, B,
        // C}, because the HashSet drops the second A.
        HashSet allScopeSet = new HashSet(this.scopes);
        Iterator<ApiClientSettings> it = this.apiOptions.values().iterator();
        while (it.hasNext()) {
            allScopeSet.addAll(it.next().scopes);
        }
        this.allScopes = Collections.unmodifiableSet(allScopeSet);
    }

    @NonNull
    public Account accountOrDefault() {
        Account account = this.account;
        if (account != null) {
            return account;
        }
        // When no account was supplied, each call returns a new placeholder account and the stored
        // account stays null.
        return new Account("<<default account>>", "com.google");
    }

    @NonNull
    public final SignInMode getSignInMode() {
        return this.signInMode;
    }

    @Nullable
    public final String getHostPackageName() {
        return this.hostPackageName;
    }

    public final void setSessionId(@NonNull Integer num) {
        this.sessionId = num;
    }

    @Nullable
    public Account getAccount() {
        return this.account;
    }

    @Nullable
    public final Integer getSessionId() {
        return this.sessionId;
    }

    @NonNull
    public Set<Scope> getAllScopes() {
        return this.allScopes;
    }

    @NonNull
    public Set<Scope> getScopes() {
        return this.scopes;
    }

    @NonNull
    public String getRealClientPackageName() {
        return this.realClientPackageName;
    }
}
