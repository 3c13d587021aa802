/*
 * Stateless static helpers that read from the system on each call and cache nothing. The
 * process-name lookup feeds isMainProcess, and the private package lookup feeds both version
 * getters, which turn a missing package into an empty string or 0. The camera-intent variants all
 * route through getCameraIntent.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * App, process and device facts, and the intents the app opens on other apps.
 */
public class AppUtils {

    /** The device's Android id; the server compares it with a push's session id. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure can return null, so callers get an empty string instead.
        return id == null ? "" : id;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            // From API 28 the platform reports the process name directly, with no process list to
            // scan.
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            // Before API 28 the name is found by matching this process's pid among the running
            // processes.
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // When no match is found the package name is returned, so isMainProcess then reports true.
        return context.getPackageName();
    }

    public static String getProcessName(Context context) {
        return getCurrentProcessName(context);
    }

    public static boolean isMainProcess(Context context) {
        // The main process carries the bare package name; a process declared as ":push" is named
        // with that suffix appended and fails this check.
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // On API 28 and later the long version code is used, which includes the major part; older
        // versions widen the int versionCode.
        return info == null ? 0 : Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** A camera intent that writes the photo to {@code file} through the app's FileProvider. */
    public static Intent getCameraIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write the photo into the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The authority must match the FileProvider declared for the app, and FileProvider throws
        // IllegalArgumentException when the file lies outside its configured paths.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
        return intent;
    }

    public static Intent createCameraIntent(Context context, File file) {
        return getCameraIntent(context, file);
    }

    public static Intent buildCameraIntent(Context context, File file) {
        return getCameraIntent(context, file);
    }

    public static Intent getTakePhotoIntent(Context context, File file) {
        return getCameraIntent(context, file);
    }

    public static void callPhone(Activity activity, String phone) {
        // ACTION_DIAL only fills the dialler with the number; the user still places the call, so
        // no call permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static boolean areNotificationsEnabled2(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Starts the launcher activity in a new task; callers have finished the old activities. */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // CLEAR_TASK empties the task before the launcher activity starts, so it becomes the
            // root; with no launch intent nothing happens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /** True where an su binary is found on the usual paths. */
    public static boolean isRootDevice() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            // Only existence is checked; the binary is never run.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
