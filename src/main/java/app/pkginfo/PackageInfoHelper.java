/*
 * Wraps the PackageManager of a stored Context so callers can fetch application info, package
 * info, app labels and permission checks for a named package. Each call gets
 * context.getPackageManager() again and passes its arguments through unchanged. A lookup of an
 * unknown package throws NameNotFoundException.
 */
package app.pkginfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

/** 包信息工具 */
public class PackageInfoHelper {

    @NonNull protected final Context context;

    @ResultIgnorabilityUnspecified
    @NonNull
   public ApplicationInfo getApplicationInfo(@NonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    /**
     * Returns the PackageManager result code, PERMISSION_GRANTED or PERMISSION_DENIED, rather than
     * a boolean.
     */
    @ResultIgnorabilityUnspecified
   public int checkPermission2(@NonNull String permName, @NonNull String pkgName) {
        return context.getPackageManager().checkPermission(permName, pkgName);
    }

    /**
     * Fetches the ApplicationInfo with flags 0 first, so a missing package throws before any label
     * lookup.
     */
    @NonNull
    public CharSequence getAppLabel(@NonNull String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(
                context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    @ResultIgnorabilityUnspecified
    @NonNull
    public PackageInfo getPackageInfo2(@NonNull String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public PackageInfoHelper(@NonNull Context context) {
        this.context = context;
    }
}
