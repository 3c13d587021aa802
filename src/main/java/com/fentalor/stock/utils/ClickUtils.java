package com.fentalor.stock.utils;

import android.os.SystemClock;

/**
 * Guards against repeated taps: a tap within {@link #MIN_INTERVAL_MS} of the last accepted one is
 * a fast click and is not accepted.
 */
public final class ClickUtils {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    private ClickUtils() {
    }

    /**
     * True for a tap that comes too soon after the last accepted one; otherwise the tap is
     * accepted and false is returned.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isNotFastClick() {
        return !isFastClick();
    }

    public static boolean canClick() {
        return !isFastClick();
    }

    public static boolean checkClick() {
        return !isFastClick();
    }

    public static boolean isValidClick() {
        return !isFastClick();
    }
}
