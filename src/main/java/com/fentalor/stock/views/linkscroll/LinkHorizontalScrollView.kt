package com.fentalor.stock.views.linkscroll

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import callback.ScrollCallBack

/**
 * A horizontal scroll view linked to others (a table's header and its rows): the user's scrolls go
 * to [scrollCallBack]; [syncTo] moves it without reporting back.
 */
class LinkHorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    var scrollCallBack: ScrollCallBack? = null

    private var syncing = false

    init {
        isHorizontalScrollBarEnabled = false
    }

    fun syncTo(x: Int) {
        syncing = true
        scrollTo(x, 0)
        syncing = false
    }

    /** Puts the linked views at this view's position again (after new rows came in). */
    fun refresh() {
        scrollCallBack?.onScrollSyncPosition(this, scrollX)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (!syncing) {
            scrollCallBack?.onScrollSync(this)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            scrollCallBack?.onScrollSyncEnd()
        }
        return handled
    }
}
