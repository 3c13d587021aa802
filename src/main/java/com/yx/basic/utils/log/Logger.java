/*
 * A thin front over android.util.Log. Verbose, debug and info calls check the volatile switch
 * logOpen, while warn and error calls go straight through. The long-named methods all delegate to
 * the short ones or to Log.e.
 */
package com.yx.basic.utils.log;

import android.util.Log;

/**
 * App log: writes to logcat while the log switch is on; warnings and errors are always written.
 */
public class Logger {

    /**
     * Volatile, so a change made by setLogOpen on one thread is seen by logging calls on other
     * threads. Logging starts switched on.
     */
    private static volatile boolean logOpen = true;

    public static void setLogOpen(boolean open) {
        logOpen = open;
    }

    public static boolean isLogOpen() {
        return logOpen;
    }

    public static void v(String tag, String msg) {
        // String.valueOf passes a null message as the text "null" rather than as a null reference.
        if (logOpen) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (logOpen) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (logOpen) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        // The throwable's toString becomes the message, and Log.e appends its stack trace.
        Log.e(tag, String.valueOf(t), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * log and print write at debug level, so they are silent too while the switch is off.
     */
    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        e(tag, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void exception(String tag, Throwable t) {
        e(tag, t);
    }

    public static void logException(String tag, Throwable t) {
        e(tag, t);
    }

    public static void logThrowable(String tag, Throwable t) {
        e(tag, t);
    }
}
