/*
 * Static hooks keyed by a KLineView.KLineListener, covering child bounds, drag checks, kline
 * moves, child layout and scroll state. As shown, each void method does nothing and isDraggable
 * always returns false.
 */
package app.quote.kline;

import android.graphics.Rect;
import android.view.View;

import java.util.List;

public final class ScrollBehaviorUtil {

    public static void getChildRect(KLineView.KLineListener viewListener, View view, Rect outBounds) {

    }

    public static boolean isDraggable(KLineView.KLineListener viewListener) {

        return false;
    }

    public static void applyKlineMove(KLineView.KLineListener viewListener, int endIndex, boolean isRightEnd) {

    }

    public static void layoutChildren(KLineView.KLineListener viewListener, List sortedChildren, int size) {

    }

    public static void setScrollState(KLineView.KLineListener viewListener, int x, boolean animated) {

    }
}
