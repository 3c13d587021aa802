/*
 * Measures a view using a chosen pair of measure-spec modes and logs its measured size before and
 * after. The three public methods differ only in which dimension, if any, is EXACTLY.
 */
package app.view;

import android.view.View;

import app.debug.DebugLog;

public class MeasureUtils {

    public static void measureUnspecified(View view, int width, int height) {
        // Both dimensions use AT_MOST rather than UNSPECIFIED, so width and height only cap the
        // result.
        measureWithSpecs(view, width, height, View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
    }


    private static void measureWithSpecs(View view, int width, int height, int widthSpec, int heightSpec) {
        DebugLog.log("\tdesired (w,h)", view.getMeasuredWidth(), view.getMeasuredHeight());

        // A GONE view is measured at 0 by 0 whatever size was requested, so it takes no space.
        if (view.getVisibility() == View.GONE) {
            width = 0;
            height = 0;
        }

        view.measure(
                View.MeasureSpec.makeMeasureSpec(width, widthSpec),
                View.MeasureSpec.makeMeasureSpec(height, heightSpec));

        DebugLog.log("\tactual (w,h)", view.getMeasuredWidth(), view.getMeasuredHeight());
    }


    public static void measureExactHeight(View view, int width, int height) {
        measureWithSpecs(view, width, height, View.MeasureSpec.AT_MOST, View.MeasureSpec.EXACTLY);
    }


    public static void measureExactWidth(View view, int width, int height) {
        measureWithSpecs(view, width, height, View.MeasureSpec.EXACTLY, View.MeasureSpec.AT_MOST);
    }
}
