// Stand-in for SmartRefreshLayout 1.x (not served): dp to px by the system's display density.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * density);
    }

    public int dip2px(float dpValue) {
        return dp2px(dpValue);
    }
}
