/*
 * Fills a caller's Rect with a view's left, top, right and bottom layout margins, instead of
 * returning a new one.
 */
package stickyheader;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/** Reads a view's layout margins. */
public class MarginProvider {

    public void getMargins(Rect margins, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
            margins.set(mp.leftMargin, mp.topMargin, mp.rightMargin, mp.bottomMargin);
        } else {
            // This branch also covers null params, since instanceof is false for null.
            margins.set(0, 0, 0, 0);
        }
    }
}
