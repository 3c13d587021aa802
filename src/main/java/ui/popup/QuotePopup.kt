/*
 * Extends BubblePopup with an 8dp arrow and its own placement. It first dims the window if
 * mIsAlphaBack is set. It then compares the free height below the anchor with the popup's real
 * height, and either drops the popup below with the arrow at the top right, or places it at
 * absolute coordinates above the anchor with the arrow at the bottom right.
 */
package ui.popup

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import app.util.UiUtil
import bubble.ArrowDirection
import com.fentalor.stock.module.quote.stockquote.views.BubblePopup
import com.fentalor.stock.module.quote.stockquote.views.SelectPopup

/**
 * 气泡选择弹窗：锚点下方空间足够时显示在锚点下方，否则显示在锚点上方并水平居中。
 */
internal class QuotePopup(context: Context, index: Int, callback: SelectPopup.SelectCallback<Int>) :
    BubblePopup(context, index, callback) {
    /**
     * Sets the arrow height at construction, before any show call reads the layout.
     */
    init {
        mBubbleLayout.setArrowHeight(UiUtil.dp2px(8f).toFloat())
    }
    override fun showAsDropDown(anchor: View?) {
        if (anchor == null) {
            return
        }
        if (mIsAlphaBack) {
            // Casts the content view's context to Activity, which throws if that context is not an
            // Activity.
            UiUtil.setWindowDim(contentView.context as Activity, 0.8f);
        }
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Free height is the screen height minus the navigation bar, the anchor height and the
        // anchor's top. For example, 2000 - 100 - 80 - 1500 = 320 px.
        val showHeight = UiUtil.getScreenHeight(anchor.context) - UiUtil.getNavigationBarHeight(anchor.context as Activity) - anchor.height - location[1]
        if (showHeight > getRealHeight(anchor.context)) {
            //选择面板在下面
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_RIGHT)
            // The x offset is half the anchor width minus the item width, plus the shadow size,
            // the arrow position and half the arrow width; the popup sits 2dp below the anchor.
            super.showAsDropDown(
                anchor,((((anchor.width / 2-  getItemWidth(anchor.context) + mBubbleLayout.getShadowSize()
                        + mBubbleLayout.getArrowPosition() + mBubbleLayout.getArrowWidth() / 2).toInt()))), UiUtil.dp2px(2f)
            );
        } else {
            // Centers the popup, whose width is the item width plus two shadows, over the anchor,
            // with its bottom 5dp above the anchor's top. For example, an anchor at x 100 with
            // width 200 and a popup width of 160 gives x = 120.
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_RIGHT)
            //选择面板在上面
            super.showAtLocation(
                anchor, Gravity.NO_GRAVITY,
                location[0] + (anchor.width - (getItemWidth(anchor.context) + mBubbleLayout.getShadowSize() * 2)) / 2,
                location[1] - UiUtil.dp2px(5f) - getRealHeight(anchor.context)
            )
        }
    }
}
