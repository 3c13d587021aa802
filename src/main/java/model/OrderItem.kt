package model

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils

/**
 * One order row of an order list (OrderListAdapter): the texts it shows, their colour resources,
 * and the actions of its buttons; a null action hides its button. An active order can still be
 * cancelled or changed; the others are listed after them.
 */
class OrderItem(
    val orderId: String,
    val market: String,
    val code: String,
    val stockName: String,
    var price: String
) {
    var orderType: String? = null
    var isActive = false

    /** An active order with nothing filled yet, waiting in the market's queue. */
    var isQueued = false
    var quantityText: String? = null
    var dealText: String? = null
    var timeText: String? = null
    var statusText: String? = null
    var tradeTypeText: String? = null
    var tagText: String? = null
    var showTag = false

    @ColorRes var nameColor: Int = R.color.dark_default_text_color
    @ColorRes var codeColor: Int = R.color.dark_second_text_color
    @ColorRes var priceColor: Int = R.color.dark_default_text_color
    @ColorRes var quantityColor: Int = R.color.dark_default_text_color
    @ColorRes var dealColor: Int = R.color.dark_default_text_color
    @ColorRes var timeColor: Int = R.color.dark_second_text_color
    @ColorRes var tradeTypeColor: Int = R.color.dark_default_text_color

    @DrawableRes var statusIcon: Int? = null
    @DrawableRes var indicatorRes: Int? = null
    var badge: Drawable? = null
    var secondBadge: Drawable? = null
    var showSpecialBadge = false
    var showLabel = false
    var showMark = false

    /** Marks the first of an order's rows, which carries its actions and starts its group. */
    var isFirst = false

    fun isGroupStart(): Boolean = isFirst

    /** The date heading of the list, shown above the rows where [isTitleBar] is set. */
    var title: String = ""
    var isTitleBar = false

    /** Replaces the row's select/deselect toggle when set. */
    var clickAction: (() -> Unit)? = null
    var quoteAction: (() -> Unit)? = null
    var modifyAction: (() -> Unit)? = null
    var tradeAction: (() -> Unit)? = null
    var detailAction: (() -> Unit)? = null
    var shareAction: (() -> Unit)? = null
    var statusClickAction: (() -> Unit)? = null

    /** Called with true to cancel every active order, with false for this one. */
    var cancelAction: ((Boolean) -> Unit)? = null

    /** Sends a new price for the order: (order, price, onReload, onResult(success)). */
    var modifyPriceAction: ((OrderItem, String, () -> Unit, (Boolean) -> Unit) -> Unit)? = null

    companion object {
        /**
         * The row of an order as the order lists show it: quantities, time and status as sent,
         * the side ("B" buys) in its colour; active when it may still be cancelled.
         */
        @JvmStatic
        fun of(
            orderId: String?, market: String?, code: String?, name: String?, price: String?,
            orderType: String?, quantity: String?, deal: String?, time: String?, status: String?,
            side: String?, active: Boolean
        ): OrderItem {
            val item = OrderItem(orderId.orEmpty(), market.orEmpty(), code.orEmpty(), name.orEmpty(), price.orEmpty())
            val buy = "B".equals(side, ignoreCase = true)
            item.orderType = orderType
            item.isActive = active
            item.quantityText = quantity
            item.dealText = deal
            item.timeText = time
            item.statusText = status
            item.tradeTypeText = ResourceUtils.getString(if (buy) R.string.buy else R.string.sell)
            item.tradeTypeColor = if (buy) R.color.l4 else R.color.oe
            return item
        }
    }
}
