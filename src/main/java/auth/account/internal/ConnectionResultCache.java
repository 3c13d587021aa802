package auth.account.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public final class ConnectionResultCache {

    /** The single instance of this class. That is initialized in getInstance(). */
    @Nullable
    private static ConnectionResultCache instance = null;
    /**
     * Stored when setCachedResult receives null.
     */
    private static final ResolveAccountRequest DEFAULT_RESULT = new ResolveAccountRequest(0, false, false, 0, 0);
    @Nullable
    private ResolveAccountRequest cachedResult;

    private ConnectionResultCache() {
    }

    /** Returns the instance of this class. */
    @NonNull
    public static synchronized ConnectionResultCache getInstance() {
        if (instance == null) {
            instance = new ConnectionResultCache();
        }
        return instance;
    }

    @Nullable
    public ResolveAccountRequest getCachedResult() {
        return this.cachedResult;
    }

    // Null resets to the default; otherwise only a higher version replaces the stored value.
    @VisibleForTesting
    public final synchronized void setCachedResult(@Nullable ResolveAccountRequest result) {
        if (result == null) {
            // Null replaces any stored value, even one with a higher version.
            this.cachedResult = DEFAULT_RESULT;
            return;
        }
        if (this.cachedResult == null) {
            this.cachedResult = result;
        } else if (this.cachedResult.getVersion() < result.getVersion()) {
            this.cachedResult = result;
        }
    }
}
