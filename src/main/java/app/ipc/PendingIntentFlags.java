/*
 * Works out the PendingIntent mutability flag once, when the class loads, and offers a
 * pass-through to PendingIntent.getActivity.
 */
package app.ipc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class PendingIntentFlags {
    /**
     * Either PendingIntent.FLAG_MUTABLE or 0, fixed by the static block; 0 whenever neither API
     * branch matches the device.
     */
    public static final int flags;

    // FLAG_MUTABLE on API 31+ and on API 30 preview builds with codenames S..Z
    static {
        int f;
        if (Build.VERSION.SDK_INT >= 31) {
            f = PendingIntent.FLAG_MUTABLE;
        }else if (Build.VERSION.SDK_INT >= 30
                && Build.VERSION.CODENAME.length() == 1
                && Build.VERSION.CODENAME.charAt(0) >= 'S'
                && Build.VERSION.CODENAME.charAt(0) <= 'Z'
        ) {
            f = PendingIntent.FLAG_MUTABLE;
        }else {
            f = 0;
        }
        flags = f;
    }

    /**
     * The flags parameter shadows the static field, so only the caller's value reaches
     * PendingIntent.getActivity; the static flags is not added here.
     */
    public static PendingIntent createActivityIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

}
