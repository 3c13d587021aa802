/*
 * Static helper taking a calculate listener with start, max and min values; its body does nothing.
 */
package com.fentalor.stock.cryptos;

public final class CalculateListenerUtil {

    public static void notifyCalculated(
            KLineChartCandle.ICalculateListener listener,
            double start,
            double max,
            double min
    ) {
    }
}
