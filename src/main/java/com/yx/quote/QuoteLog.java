/*
 * Static methods forward to the single instance held in sImpl. A subclass supplies the internal_
 * methods, including internal_elk for report entries and internal_isLogOpen for the switch.
 */
package com.yx.quote;

/**
 * Logging of the quote module. The app installs its implementation with {@link #initLogImpl};
 * until then nothing is logged.
 */
public abstract class QuoteLog {

    private static QuoteLog sImpl;

    /**
     * A later call replaces the instance, and passing null turns logging off again.
     */
    public static void initLogImpl(QuoteLog impl) {
        sImpl = impl;
    }

    public abstract void internal_d(String tag, String msg);

    public abstract void internal_e(String tag, String msg);

    public abstract void internal_i(String tag, String msg);

    public abstract void internal_v(String tag, String msg);

    public abstract void internal_w(String tag, String msg);

    public abstract void internal_elk(String code, String label, String sensorJson);

    public abstract boolean internal_isLogOpen();

    public static boolean isLogOpen() {
        // With no instance installed this returns false, so logOut stays silent as well.
        return sImpl != null && sImpl.internal_isLogOpen();
    }

    public static void d(String tag, String msg) {
        if (sImpl != null) sImpl.internal_d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (sImpl != null) sImpl.internal_e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sImpl != null) sImpl.internal_i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (sImpl != null) sImpl.internal_v(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sImpl != null) sImpl.internal_w(tag, msg);
    }

    /**
     * Passes code, label and sensorJson through unchanged; what happens to them is up to the
     * installed subclass.
     */
    public static void elk(String code, String label, String sensorJson) {
        if (sImpl != null) sImpl.internal_elk(code, label, sensorJson);
    }

    /**
     * Debug output that is written only while logging is open.
     */
    public static void logOut(String tag, String msg) {
        // Checks isLogOpen before calling d, so with the switch off internal_d is never reached.
        // Plain d leaves that check to the subclass.
        if (isLogOpen()) d(tag, msg);
    }
}
