package com.fentalor.stock.module.quote.stockquote.views

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

/** The past-day time-share overlay laid over the detail page's content. */
class TimeShareView(context: Context) : FrameLayout(context) {
    var dismissCallback: ((TimeShareView) -> Unit)? = null
    var dateCheckCallback: ((TimeShareView) -> Unit)? = null
    var index = 0
    var date = 0L
        private set

    fun showIn(activity: Activity) {
        if (parent == null) {
            activity.findViewById<ViewGroup>(android.R.id.content).addView(this)
        }
    }

    fun setDate(date: Long) {
        this.date = date
    }

    fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
        dismissCallback?.invoke(this)
    }
}
