/*
 * Handles the quote buttons on the trade keyboard. Each action first clears the input view's add
 * and subtract click flags. Quotes opens the H5 quotes page in a web view with an empty title,
 * Last sets the price condition to key "5", and Refresh reloads the quote.
 */
package com.fentalor.stock.module.trade

import com.fentalor.stock.module.trade.views.KeyboardBmpQuoteView
import com.fentalor.stock.module.trade.views.PriceTypeView
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.views.TradeInputViewV3
import com.fentalor.stock.views.keyboard.Keyboard
import com.yx.basic.common.ApiUrls

class KeyboardActionHandler(private val inputView: TradeInputViewV3, private val fragment: BaseTradeOrderFragment<*>) : (KeyboardBmpQuoteView.QuoteAction) -> Unit {
    override fun invoke(action: KeyboardBmpQuoteView.QuoteAction) {
        onKeyboardAction(action)
    }

    private fun onKeyboardAction(action: KeyboardBmpQuoteView.QuoteAction) {
        inputView.setClickedAdd(false)
        inputView.setClickedSub(false)
        if (action == KeyboardBmpQuoteView.QuoteAction.Quotes) {
            CommonWebViewActivity.startWithTitleAndUrl(
                fragment.requireContext(),
                "",
                ApiUrls.buildH5Url("/transaction/marketing/quotes.html#/index")
            )
            Keyboard.dismissCurrent()
        } else if (action == KeyboardBmpQuoteView.QuoteAction.Last) {
            // Key "5" is the same condition that the market follow type selects in
            // FollowTypeChangeHandler.
            val lastPriceItem =
                PriceTypeView.ConditionItem.fromKey("5")
            fragment.updateStallCondition(lastPriceItem)
            Keyboard.dismissCurrent()
        } else if (action == KeyboardBmpQuoteView.QuoteAction.Refresh) {
            // Unlike the other two actions, Refresh leaves the keyboard open.
            fragment.refreshQuote()
        }
    }
}
