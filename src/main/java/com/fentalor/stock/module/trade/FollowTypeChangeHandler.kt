/*
 * Applies a price-follow choice from the order dialog to the order form. It clears the input
 * view's add and subtract click flags, maps the follow type to a price-type condition and passes
 * that condition to the fragment, then dismisses the current keyboard.
 */
package com.fentalor.stock.module.trade

import com.fentalor.stock.module.trade.views.PriceTypeView
import com.fentalor.stock.views.TradeInputViewV3
import com.fentalor.stock.views.keyboard.Keyboard
import trade.order.dialog.OrderDialogs

class FollowTypeChangeHandler(private val inputView: TradeInputViewV3, private val fragment: BaseTradeOrderFragment<*>) :
    (OrderDialogs.PriceTypeItem) -> Unit {

    override fun invoke(item: OrderDialogs.PriceTypeItem) {
        onFollowTypeChanged(item)
    }

    private fun onFollowTypeChanged(item: OrderDialogs.PriceTypeItem) {
        val type = item.type
        inputView.setClickedAdd(false)
        inputView.setClickedSub(false)
        // Ask-1 maps to key "3", bid-1 to "1" and market to "5"; any other type sets no condition
        // but still resets the flags and closes the keyboard.
        if (type == OrderDialogs.PriceFollowType.FollowAsk1) {
            val priceType =
                PriceTypeView.ConditionItem.fromKey("3")
            fragment.updateStallCondition(priceType)
        } else if (type == OrderDialogs.PriceFollowType.FollowBid1) {
            val priceType =
                PriceTypeView.ConditionItem.fromKey("1")
            fragment.updateStallCondition(priceType)
        } else if (type == OrderDialogs.PriceFollowType.FollowMarket) {
            val priceType = PriceTypeView.ConditionItem.fromKey("5")
            fragment.updateStallCondition(priceType)
        }
        Keyboard.dismissCurrent()
    }
}
