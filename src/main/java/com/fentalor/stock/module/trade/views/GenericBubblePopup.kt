/*
 * A bubble-styled SelectPopup that dims the host Activity while shown and centres its bubble under
 * the anchor, or above it when the space below is too short. showAsDropDown dims the window to 0.6
 * and dismiss restores it to 1, so both need the content view's context to be an Activity. setData
 * replaces the list, recomputes the height and rebinds.
 */
package com.fentalor.stock.module.trade.views

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import bubble.ArrowDirection
import com.fentalor.stock.module.quote.stockquote.views.SelectPopup
import app.util.UiUtil
import java.util.ArrayList

open class GenericBubblePopup<T>(context: Context) : SelectPopup<T>(context) {

    init {
        // The window spans the screen width, while the bubble keeps 18 dp margins on each side and
        // starts with its arrow pointing up.
        width = LayoutParams.MATCH_PARENT
        val lp = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.leftMargin = UiUtil.dp2px(18f)
        lp.rightMargin = UiUtil.dp2px(18f)
        mBubbleLayout.layoutParams = lp
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER)
    }

    override fun dismiss() {
        UiUtil.setWindowDim(contentView.context as Activity, 1f)
        super.dismiss()
    }

    override fun getItemHeight(context: Context): Int {
        return UiUtil.dp2px(40f)
    }

    override fun getItemWidth(context: Context): Int {
        return UiUtil.dp2px(56f)
    }

    override fun initItemData(context: Context) {
        super.initItemData(context)
        // mData is replaced with a fresh ArrayList after the base setup, so setData can clear and
        // refill a list this class owns.
        this.mData = ArrayList()
    }

    override fun setData(data: List<T>) {
        mData.clear()
        mData.addAll(data)
        height = getRealHeight(contentView.context)
        mRecyclerView?.adapter?.notifyDataSetChanged()
    }

    /**
     * Shows the popup below the anchor, or above it when there is not enough room below.
     *
     * @param anchor The anchor that decide the popup view position
     */
    override fun showAsDropDown(anchor: View) {
        // A detached anchor returns before the dim is applied, so the window is never dimmed
        // without a popup to dismiss it.
        if (!anchor.isAttachedToWindow) {
            return
        }

        val contentView = contentView
        val clipView = contentView?.context

        UiUtil.setWindowDim(clipView as Activity, 0.6f)

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val anchorY = location[1]
        val anchorX = location[0]

        // spaceBelow = height - navigationBarHeight - anchor.height() - anchorY
        val spaceBelow = UiUtil.getScreenHeight(anchor.context) -
            UiUtil.getNavigationBarHeight(anchor.context as Activity) - anchor.height - anchorY

        // enough room below the anchor: show as drop down
        if (spaceBelow > getRealHeight(anchor.context)) {
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER)
            // The x offset centres the item width plus a shadow on each side under the anchor:
            // anchor 300 px, item 168, shadow 9 gives (300 - 186) / 2 = 57. A y of -5 dp lifts the
            // bubble onto the anchor slightly.
            super.showAsDropDown(
                anchor,
                (anchor.width - (getItemWidth(anchor.context) + mBubbleLayout.shadowSize * 2)) / 2,
                -UiUtil.dp2px(5f)
            )
        } else {
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER)
            // Above the anchor, y places the bubble's bottom 5 dp below the anchor's top and the
            // arrow points down; x adds the same centring offset to the anchor's screen x.
            super.showAtLocation(
                anchor,
                Gravity.NO_GRAVITY,
                anchorX + (anchor.width - (getItemWidth(anchor.context) + mBubbleLayout.shadowSize * 2)) / 2,
                anchorY + UiUtil.dp2px(5f) - getRealHeight(anchor.context)
            )
        }
    }

}
