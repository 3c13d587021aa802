/*
 * Hands out one process-wide PackageInfoHelper, created on the first request and reused after
 * that.
 */
package app.pkginfo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public class PackageInfoHelperFactory {
    private static final PackageInfoHelperFactory INSTANCE = new PackageInfoHelperFactory();
    @Nullable private PackageInfoHelper helper = null;

    @NonNull
    public static PackageInfoHelper getHelper(@NonNull Context context) {
        return INSTANCE.getHelperInstance(context);
    }

    @VisibleForTesting
    @NonNull
    public synchronized final PackageInfoHelper getHelperInstance(@NonNull Context context) {
        // Only the first call's context is used, and later contexts are ignored. The application
        // context is preferred, with the given context used when it is null.
        if (helper == null) {
            Context appContext =
                    context.getApplicationContext() != null
                            ? context.getApplicationContext()
                            : context;
            this.helper = new PackageInfoHelper(appContext);
        }
        return helper;
    }
}
