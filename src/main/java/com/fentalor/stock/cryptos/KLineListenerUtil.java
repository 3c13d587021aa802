/*
 * Static helpers built around a K-line listener: one query method and a group of notify methods
 * for cross state, data, view geometry, text, reset, selection, scrolling and visible range. Every
 * notify method has an empty body, so a call has no effect whatever listener or arguments are
 * passed.
 */
package com.fentalor.stock.cryptos;

import android.graphics.Rect;
import android.view.View;

import java.util.List;

public final class KLineListenerUtil {

    /**
     * Returns false for every argument, null or not.
     */
    public static boolean hasKLineListener(KLineView.OnKLineListener listener) {
        return false;
    }

    public static void notifyCrossState(KLineView.OnKLineListener listener, int position, boolean shown) {
    }

    public static void notifyDataList(KLineView.OnKLineListener listener, List list, int index) {
    }

    public static void notifyViewRect(KLineView.OnKLineListener listener, View view, Rect rect) {
    }

    public static void notifyText(KLineView.OnKLineListener listener, String text) {
    }

    public static void notifyReset(KLineView.OnKLineListener listener) {
    }

    public static void notifyViewLayout(
            KLineView.OnKLineListener listener,
            View view,
            Rect rect,
            int x,
            int y
    ) {
    }

    public static void notifyNodeSelected(
            KLineView.OnKLineListener listener,
            int index,
            KLineNode node
    ) {
    }

    public static void notifyScroll(KLineView.OnKLineListener listener, float x, float y) {
    }

    public static void notifyRangeChanged(
            KLineView.OnKLineListener listener,
            int count,
            int rangeStart,
            int rangeEnd,
            boolean resetPosition
    ) {
    }
}
