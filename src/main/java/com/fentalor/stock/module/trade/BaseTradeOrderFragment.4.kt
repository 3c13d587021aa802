package com.fentalor.stock.module.trade

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.order.StallFragment
import com.fentalor.stock.module.trade.views.KeyboardBmpQuoteView
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.SmartOrderPriceTypePopupWindow
import com.fentalor.stock.module.trade.views.StallConditionPopup
import com.fentalor.stock.module.trade.views.TradeSettingsView
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.hide
import com.fentalor.stock.utils.show
import com.fentalor.stock.utils.showIf
import com.yx.basic.base.BaseBindFragment
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import config.TradeConfig
import event.Emitter
import app.trade.interop.InputView
import app.trade.interop.TradeView
import quote.latestPrice
import app.util.CommonUtils

abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(), TradeView, InputView {

    private var tradeConfig: TradeConfig? = null
    private var dropDownConfig: TradeSettingsView.TradeSettings? = null
    /**
     * The side starts as a buy.
     */
    private var side = "B"

        private var popupSelector: StallConditionPopup.StallConditionItem =
                StallConditionPopup.StallConditionItem.fromKey("")
    private var orderInfo: OrderTypePopup.OrderTypeItem? = null
    private var smartPriceType: SmartOrderPriceTypePopupWindow.SmartPriceType? = null
    private var modifyRange: ModifyRangeResponse? = null
    private var quoteInfo: QuoteInfo? = null
    private var countHolder: Emitter<Int>? = null
    private var stallFragment: StallFragment? = null
    private var bmpQuoteView: KeyboardBmpQuoteView? = null

    companion object FragmentFactory {
        const val DATA_STOCK = "DATA_STOCK"
        const val DATA_ACTION_TYPE = "DATA_ACTION_TYPE"
        const val DATA_TRADE_CONFIG = "DATA_TRADE_CONFIG"
        const val BUY = "B"
        const val SELL = "S"

        fun <T : BaseTradeOrderFragment<*>> create(
            stock: Stock,
            actionType: Int,
            config: TradeConfig?,
            fragment: T,
        ): T {
            // The arguments are set on the fragment that is passed in, and that same instance is
            // returned. The config may be null.
            return fragment.apply {
                arguments =
                    Bundle().apply {
                        putParcelable(DATA_STOCK, stock)
                        putInt(DATA_ACTION_TYPE, actionType)
                        putParcelable(DATA_TRADE_CONFIG, config)
                    }
            }
        }
    }


    private fun applyConfigCount() {
        // The configured count is applied only when the config is enabled.
        if (tradeConfig?.isEnabled == true) {
            getBinding().npd.setCount(tradeConfig?.count)
        }
    }

    private fun updateOrderInputs() {
        val row = getBinding()
        val isMoney = row.rgu.isChecked
        row.aoy.visibility = if (!isMoney) View.VISIBLE else View.GONE
        row.wsl.visibility = if (isMoney) View.VISIBLE else View.GONE

        row.qma.text = "(${getCurrencyLabel()})"
        row.whd.setText(getString(if (isMoney) R.string.money else R.string.amount))
        row.yui.text = if (isMoney) "(${getCurrencyLabel()})" else getString(R.string.estimate)

        row.alj.root.visibility = if (isMoney) View.VISIBLE else View.GONE
        row.yjv.visibility = if (isMoney) View.VISIBLE else View.GONE
        row.nng.visibility = if (isMoney) View.GONE else View.VISIBLE

        // In money mode the count is reset to one unit, and in quantity mode the ap field is
        // cleared.
        if (isMoney) {
            val unit = row.npd.getUnit()
            row.npd.setCount(unit)
        } else {
            row.ap.setText("")
        }
        refreshTradeAmounts()
    }

    private fun submitModifyOrder() {
        val config = tradeConfig ?: return
        if (!config.isEnabled) return
        // The previous range is dropped before the new order is placed, so stale bounds are not
        // kept.
        modifyRange = null
        val orderType = orderInfo
        // Market and auction orders take the latest quote price instead of the typed price field.
        val priceValue = if (orderType != null && orderType.isMarketOrAuction()) {
            quoteInfo?.latestPrice()?.toString()
        } else {
            getBinding().vvy.getText()
        }
        if (priceValue.isNullOrEmpty()) {
            getOrderHelper().clearInput()
            return
        }
        val priceNum = priceValue.toDouble()
        // A zero price places no order and clears the input, the same as a missing price.
        if (priceNum == 0.0) {
            getOrderHelper().clearInput()
            return
        }
        // The order detail code wins, and the condition detail value is the fallback; both may be
        // null.
        val query =
            tradeConfig?.orderDetail?.code ?: tradeConfig?.conditionDetail?.value

        getOrderHelper()
            .placeOrder(
                getStock3(),
                query,
                getBinding().npd.getUnit().toLong(),
                priceNum,
                false,
            )
    }

    private fun ensureSmartHelper() {
        // Nothing happens unless the popup accepts this stock's market.
        if (!getMarginPopup().setMarket(getStock3().market)) return
        // The market default is set only once, so a type already chosen is kept.
        if (smartPriceType == null) {
            smartPriceType = SmartOrderPriceTypePopupWindow.getDefaultItem(getStock3().market)
        }
    }

    private fun updateModifyRangeViews() {
        // The range row is shown only when the config is enabled.
        if (tradeConfig?.isEnabled != true) {
            getBinding().row.getRoot().visibility = View.GONE
            return
        }
        getBinding().row.getRoot().visibility = View.VISIBLE
        // Before any range arrives, all three fields show the placeholder.
        if (modifyRange == null) {
            getBinding().row.apply {
                npd.setText("--")
                vvy.setText("--")
                dp.setText("--")
            }
            return
        }
        val precision = getCryptosStepPrecision()
        // An "-1" from the formatter is shown as the "--" placeholder, for entrusted and filled
        // quantities alike.
        val reVal = CommonUtils.addCommaForNumStr(precision, modifyRange!!.entrustQty).replace("-1", "--")
        val conVal = CommonUtils.addCommaForNumStr(precision, modifyRange!!.businessQty).replace("-1", "--")
        val minVal = CommonUtils.addCommaForNumStr(precision, modifyRange!!.modifiedLowerQty)
        val maxVal = CommonUtils.addCommaForNumStr(precision, modifyRange!!.modifiedUpperQty)
        // For example, bounds 100 and 1,000 read "100~1,000".
        val finalRange = String.format("%s~%s", minVal, maxVal)
        // Any side other than sell gets the buy color.
        val color = when (side) {
            BUY -> ResourceUtils.getColorValue(R.color.buy)
            SELL -> ResourceUtils.getColorValue(R.color.sell)
            else -> ResourceUtils.getColorValue(R.color.buy)
        }
        getBinding().row.apply {
            npd.setTextColor(color)
            vvy.setTextColor(color)
            dp.setTextColor(color)
            npd.setText(reVal)
            vvy.setText(conVal)
            // A negative bound means the range is not available, so the placeholder is shown
            // instead of a text such as "-1~500".
            if (modifyRange!!.modifiedLowerQty < 0 || modifyRange!!.modifiedUpperQty < 0) {
                dp.setText("--")
            } else {
                dp.setText(finalRange)
            }
        }
    }

    private fun updateOrderTypeVisibility() {
        val code = orderInfo?.code
        // Only these order type codes show the nzz row.
        val dz = code in listOf("AL", "SP", "LMT", "ODD", "ELMT")
        val canEdit =
            if (!dz) false
            else {
                val item = orderInfo
                // Editing also needs a non-conditional order and a nonzero quote permission.
                item != null && !item.isConditional() && getQuotePermission2() != 0
            }
        getBinding().nzz.visibility = if (dz) View.VISIBLE else View.GONE
        getBinding().vvy.getSetting().showIf(canEdit)
        // When the order is neither conditional kind, every condition row is hidden.
        if (
            (orderInfo?.isConditionalOrder() != true) && (orderInfo?.isConditional() != true)
        ) {
            getBinding().yeb.hide()
            getBinding().nvc.hide()
            getBinding().usw.hide()
            getBinding().aok.hide()
            getBinding().ypo.hide()
            return
        }
        if (orderInfo?.isConditionalOrder() == true) {
            getBinding().yeb.hide()
            getBinding().nvc.hide()
            getBinding().usw.hide()
            getBinding().aok.hide()
            getBinding().ypo.show()
            getBinding().du.visibility = if (smartPriceType?.isEnabled == true) View.VISIBLE else View.GONE
            getBinding().aju.visibility = if (smartPriceType?.isEnabled == true) View.GONE else View.VISIBLE
        } else if (orderInfo?.isConditional() == true) {
            getBinding().ypo.hide()
            getBinding().yeb.show()
            // These condition codes use a trigger price instead of stop-surplus/stop-loss prices
            val showTrigger = orderInfo?.conditionCode in listOf("30", "31", "32", "40", "41", "42")
            if (!showTrigger) {
                if (orderInfo?.isTwoWay() == true) {
                    getBinding().nvc.hide()
                    getBinding().usw.show()
                    getBinding().aok.show()
                }
                return
            }
            getBinding().nvc.show()
            getBinding().usw.hide()
            getBinding().aok.hide()
        }
    }
}
