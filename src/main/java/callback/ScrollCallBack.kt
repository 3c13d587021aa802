package callback

import com.fentalor.stock.views.linkscroll.LinkHorizontalScrollView

/** Told when a linked horizontal scroll view moves, so the views linked to it follow. */
interface ScrollCallBack {
    /** The view was scrolled by the user (a drag or its fling). */
    fun onScrollSync(view: LinkHorizontalScrollView)

    /** The others are to be put at [position] of the view. */
    fun onScrollSyncPosition(view: LinkHorizontalScrollView, position: Int)

    /** The user let go of the view. */
    fun onScrollSyncEnd()
}
