/*
 * Wraps android.util.Log so each message gets a prefixed tag and is only formatted when that tag
 * is loggable at the requested level. The tag builder shortens the prefixed tag on older platform
 * versions to meet their length limit.
 */
package app.log;

import android.os.Build;
import android.util.Log;

public final class RuntimeLog {

    public static void debug(final String tag, final String f, final Object arg1) {
        final String newTag = buildTag(tag);
        // Checking isLoggable first skips String.format when the level is disabled.
        if (Log.isLoggable(newTag, Log.DEBUG)) {
            Log.d(newTag, String.format(f, arg1));
        }
    }

    public static void debugFormat(final String tag, final String f, final Object... args) {
        final String newTag = buildTag(tag);
        if (Log.isLoggable(newTag, Log.DEBUG)) {
            // args is passed on as the varargs array, so each element fills one format specifier
            // in order.
            Log.d(newTag, String.format(f, args));
        }
    }

    public static void info(final String tag, final String f, final Object arg1) {
        final String newTag = buildTag(tag);
        if (Log.isLoggable(newTag, Log.INFO)) {
            Log.i(newTag, String.format(f, arg1));
        }
    }


    public static void warn(final String tag, final String f, final Object arg1) {
        final String newTag = buildTag(tag);
        if (Log.isLoggable(newTag, Log.WARN)) {
            Log.w(newTag, String.format(f, arg1));
        }
    }

    /**
     * Unlike the other methods, msg is logged as it is, with no String.format.
     */
    public static void error(final String tag, final String msg, final Throwable throwable) {
        final String newTag = buildTag(tag);
        if (Log.isLoggable(newTag, Log.ERROR)) {
            Log.e(newTag, msg, throwable);
        }
    }

    private static String buildTag(String tag) {
        // Before O the prefix plus tag is cut to 23 characters; from O onward the full name is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return truncateTag("TRuntime.", tag);
        }
        return "TRuntime." + tag;
    }

    /**
     * Before Android O, logcat tags are limited to 23 characters.
     * @return 最大只返回23个字符
     */
    private static String truncateTag(String prefix, final String tag) {
        final String newTag = prefix + tag;

        // length can not over 23 before [ android.os.build.VERSION_CODE.O ]
        if (newTag.length() > 23) {
            // For example, tag PreviewFrameDispatcher gives the 31-character name
            // TRuntime.PreviewFrameDispatcher, which is kept as TRuntime.PreviewFrameDi.
            return newTag.substring(0, 23);
        }

        return newTag;
    }
}
