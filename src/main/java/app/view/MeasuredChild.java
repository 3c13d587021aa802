/*
 * Wraps a child view with an enabled flag and a recorded size, and reports the height its content
 * needs.
 */
package app.view;

import android.view.View;
import android.widget.ScrollView;

public class MeasuredChild {

    private View view;

    private int height;

    private boolean enabled;

    private int width;

    public MeasuredChild(View view, boolean enabled) {
        this.view = view;
        this.enabled = enabled;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Only records the values without measuring the view; only the height is read back here.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * For a ScrollView the measured height is only the viewport, so its first child's height plus
     * vertical padding is used. This needs a child that has already been measured. GONE views
     * report 0.
     */
    public int getContentHeight() {
        if (view.getVisibility() == View.GONE) {
            return 0;
        } else {
            if (view instanceof ScrollView) {
                ScrollView sv = (ScrollView) view;

                int height = sv.getChildAt(0).getMeasuredHeight()
                        + sv.getPaddingTop()
                        + sv.getPaddingBottom();

                return height;
            } else {
                return view.getMeasuredHeight();
            }
        }
    }

    public View getView() {
        return view;
    }

    /**
     * Measures with AT_MOST in both dimensions.
     */
    public void measure(int width, int height) {
        MeasureUtils.measureUnspecified(view, width, height);
    }

    public boolean getEnabled() {
        return enabled;
    }
}
