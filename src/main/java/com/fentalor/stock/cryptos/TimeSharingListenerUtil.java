/*
 * Static helpers around a time-sharing listener; the query returns false and the notify body is
 * empty.
 */
package com.fentalor.stock.cryptos;

public final class TimeSharingListenerUtil {

    public static boolean hasTimeSharingListener(TimeSharingView.OnTimeSharingListener listener) {
        return false;
    }

    public static void notifyTimeSharingListener(TimeSharingView.OnTimeSharingListener listener) {
    }
}
