/*
 * Caches availability error codes by minimum APK version so that repeated connection checks avoid
 * recomputing them. getErrorCode returns 0 when the API does not require the service. Otherwise it
 * checks the cache for that exact version, then reuses a cached success for any higher version,
 * and only then queries the wrapped availability object. The result is stored under the requested
 * version. clearCache empties the map, so later calls compute the codes again.
 */
package auth.account.internal;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import api.Api;

public final class GoogleApiAvailabilityCache {
    private com.google.android.gms.common.nak_2 googleApiAvailability;
    /**
     * Maps minimum APK version to the error code stored for it. getCachedErrorCode uses -1 to
     * signal that no entry exists.
     */
    private final SparseIntArray errorCodeCache = new SparseIntArray();

    public GoogleApiAvailabilityCache(@NonNull com.google.android.gms.common.nak_2 googleApiAvailability) {
        Preconditions.checkNotNull(googleApiAvailability);
        this.googleApiAvailability = googleApiAvailability;
    }

    public final int getErrorCode(@NonNull Context context, @NonNull Api.ApiConnectionInfo apiConnectionInfo) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(apiConnectionInfo);
        int errorCode = 0;
        if (!apiConnectionInfo.requiresGooglePlayServices()) {
            return 0;
        }
        int minApkVersion = apiConnectionInfo.getMinApkVersion();
        int cachedErrorCode = getCachedErrorCode(context, minApkVersion);
        // Example: with 0 cached under version 20, a request for version 15 misses the exact
        // lookup and then finds key 20 > 15 holding 0. It stores and returns 0 without querying.
        if (cachedErrorCode == -1) {
            // A cached success for a higher version also counts as success for this one
            int i = 0;
            while (true) {
                if (i < this.errorCodeCache.size()) {
                    int keyAt = this.errorCodeCache.keyAt(i);
                    if (keyAt > minApkVersion && this.errorCodeCache.get(keyAt) == 0) {
                        break;
                    }
                    i++;
                } else {
                    errorCode = -1;
                    break;
                }
            }
            // -1 here means the scan found no cached success for a higher version.
            if (errorCode == -1) {
                errorCode = this.googleApiAvailability.lvs(context, minApkVersion);
            }
            this.errorCodeCache.put(minApkVersion, errorCode);
            return errorCode;
        }
        return cachedErrorCode;
    }

    public final int getCachedErrorCode(Context context, int minApkVersion) {
        // The context is not used; lookup is by version only, and -1 is returned when nothing is
        // cached.
        return this.errorCodeCache.get(minApkVersion, -1);
    }

    public final void clearCache() {
        this.errorCodeCache.clear();
    }
}
