/*
 * True when ViewCompat reports the view's layout direction as right to left.
 */
package com.fentalor.stock.banner.indicator

import android.view.View
import androidx.core.view.ViewCompat

object ViewPagerUtils {
    fun isLayoutRtl(view: View): Boolean =
        ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL
}
