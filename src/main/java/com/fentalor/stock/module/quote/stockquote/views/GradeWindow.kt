package com.fentalor.stock.module.quote.stockquote.views

import android.view.View

/**
 * A grade picker window as the depth view holds it.
 */
interface GradeWindow {
    fun setAlphaBack(alphaBack: Boolean)

    fun setData(data: List<Int>)

    fun showAsDropDown(anchor: View?)
}
