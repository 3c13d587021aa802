/*
 * Static helpers taking a cross callback with a K-line or time-sharing node and index; both bodies
 * are empty.
 */
package com.fentalor.stock.cryptos;

public final class CrossCallbackUtil {

    public static void onKLineCross(BaseChartsLayout.CrossCallBack crossCallBack, KLineNode kLineNode, int index) {
    }

    public static void onTimeSharingCross(BaseChartsLayout.CrossCallBack crossCallBack, TimeSharingNode timeSharingNode, int index) {
    }
}
