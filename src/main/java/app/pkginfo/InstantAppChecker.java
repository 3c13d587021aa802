/*
 * Reports whether the app runs as an instant app, caching the answer per application context under
 * the class lock.
 */
package app.pkginfo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import platform.ApiLevels;

public class InstantAppChecker {

    @Nullable private static Boolean instantApp;
    private static Context cachedContext;

    public static synchronized boolean isInstantApp2(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        // The cached answer is reused only when it was computed for this same application context
        // object; any other context recomputes it.
        if (cachedContext != null && instantApp != null && cachedContext == appContext) {
            return instantApp;
        }
        instantApp = null;

        // From Android O on, the package manager answers directly.
        if (ApiLevels.isAtLeastO()) {
            instantApp = appContext.getPackageManager().isInstantApp();
        } else {
            // Older platforms: detect the instant apps runtime by its class
            try {
                context.getClassLoader()
                        .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                instantApp = true;
            } catch (ClassNotFoundException e) {
                instantApp = false;
            }
        }
        cachedContext = appContext;
        return instantApp;
    }
}
