package auth.account.internal;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * scopes starts null, and callers assign the set directly.
 */
public final class ScopeContainer {

    /** A set to store a collection of scopes. */
    public Set<Scope> scopes;
}
