package com.fentalor.stock.views.linkscroll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import callback.ScrollCallBack
import com.fentalor.stock.R

/**
 * A list whose rows each scroll sideways (their [LinkHorizontalScrollView] has the id
 * link_scroll_view) together with a header: scrolling any of them moves all to the same offset.
 */
class LinkRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var header: LinkHorizontalScrollView? = null
    private var offset = 0
    private var clickCallBack: ((Int) -> Unit)? = null

    private val rowCallBack = object : ScrollCallBack {
        override fun onScrollSync(view: LinkHorizontalScrollView) = syncScroll(view)

        override fun onScrollSyncPosition(view: LinkHorizontalScrollView, position: Int) = syncScrollTo(view, position)

        override fun onScrollSyncEnd() = endSyncScroll()
    }

    fun bindHeaderScrollView(view: LinkHorizontalScrollView) {
        header = view
    }

    fun setOnClickCallBack(callBack: (Int) -> Unit) {
        clickCallBack = callBack
    }

    fun syncScroll(source: LinkHorizontalScrollView) {
        syncScrollTo(source, source.scrollX)
    }

    fun syncScrollTo(source: LinkHorizontalScrollView, position: Int) {
        offset = position
        header?.takeIf { it !== source }?.syncTo(position)
        for (i in 0 until childCount) {
            rowScrollView(getChildAt(i))?.takeIf { it !== source }?.syncTo(position)
        }
    }

    /** Puts every row at the last offset, rows laid out during the scroll included. */
    fun endSyncScroll() {
        for (i in 0 until childCount) {
            rowScrollView(getChildAt(i))?.syncTo(offset)
        }
    }

    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)
        val click = OnClickListener {
            val position = getChildAdapterPosition(child)
            if (position != NO_POSITION) clickCallBack?.invoke(position)
        }
        child.setOnClickListener(click)
        rowScrollView(child)?.let {
            // The scrolled part takes the row's taps, so it forwards them.
            it.getChildAt(0)?.setOnClickListener(click)
            it.scrollCallBack = rowCallBack
            it.post { it.syncTo(offset) }
        }
    }

    private fun rowScrollView(row: View): LinkHorizontalScrollView? = row.findViewById(R.id.link_scroll_view)
}
