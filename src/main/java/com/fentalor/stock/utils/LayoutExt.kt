package com.fentalor.stock.utils

import android.view.View
import android.widget.GridLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

/** Moves the app bar to [offset] (0 expands it fully); does nothing outside a CoordinatorLayout. */
fun AppBarLayout.offsetTo(offset: Int) {
    val behavior = (layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarLayout.Behavior ?: return
    behavior.topAndBottomOffset = offset
}

/** Adds [view] as the next cell of the grid, spanning [span] columns of equal weight. */
fun GridLayout.addWithSpan(view: View, span: Int) {
    val params = GridLayout.LayoutParams(
        GridLayout.spec(GridLayout.UNDEFINED),
        GridLayout.spec(GridLayout.UNDEFINED, span, 1f)
    )
    params.width = 0
    addView(view, params)
}
