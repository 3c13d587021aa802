package com.fentalor.stock.module.trade

import android.view.View
import androidx.viewbinding.ViewBinding
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.views.OrderModel
import com.fentalor.stock.module.trade.views.TimeInForcePopup
import com.fentalor.stock.module.trade.views.TriggerConditionPopup
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import config.TradeConfig
import app.trade.interop.InputView
import app.trade.interop.TradeView
import kotlin.math.max
import pricing.currentPrice
import pricing.toPriceString

abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(), TradeView, InputView {


    private var tradeConfig: TradeConfig? = null

    private var orderInfo: OrderModel.OrderItem? = null

    private var expiryOption: TriggerConditionPopup.TriggerConditionItem? = null

    private var expiryDate: String = ""

    private var quoteInfo: QuoteInfo? = null


    /**
     * Fills the order form from tradeConfig. It only applies when the config is for the stock now
     * shown and carries no orderId.
     */
    private fun bindTradeConfig() {
        val config = tradeConfig ?: return
        val stock = getStock3()
        // Market and code are compared ignoring case. A config for another stock leaves the form
        // untouched.
        if (!config.marketCode.equals(stock.market, ignoreCase = true) ||
            !config.stockCode.equals(stock.code, ignoreCase = true)
        ) {
            return
        }
        if (config.orderId != null) {
            return
        }
        val detail = config.conditionDetail
        if (detail != null && !detail.text.isNullOrEmpty()) {
            // Looks for the item whose conditionCode equals detail.text first. If none matches,
            // the first conditional item is used instead.
            val item = getOrderModel().data.firstOrNull { it.conditionCode == detail.text }
                ?: getOrderModel().data.firstOrNull { it.isConditional() }
            // This writes config.orderType onto the shared model item itself, not onto a copy.
            item?.code = config.orderType
            updateOrderView(item)
            if (orderInfo?.isTwoWay == true) {
                // A zero price counts as unset, so the field keeps whatever it already held.
                if (detail.price != 0.0) {
                    getOrderBinding().inputTwoWayPrice.setText(formatQuantity(detail.price))
                }
                if (detail.stopPrice != 0.0) {
                    getOrderBinding().inputTwoWayStopPrice.setText(formatQuantity(detail.stopPrice))
                }
                if (detail.limitPrice != 0.0) {
                    getOrderBinding().inputLimitPrice.setText(formatQuantity(detail.limitPrice))
                }
            } else {
                if (detail.stopPrice != 0.0) {
                    getOrderBinding().inputStopPrice.setText(formatQuantity(detail.stopPrice))
                }
                if (detail.price != 0.0) {
                    getOrderBinding().inputLimitPrice.setText(formatQuantity(detail.price))
                }
            }
            if (config.quantity != 0L) {
                getOrderBinding().inputQuantity.setCount(config.quantity.toDouble())
            }
            if (config.conditional) {
                // Prices taken from a conditional config are locked
                if (orderInfo?.isTwoWay == true) {
                    getOrderBinding().inputTwoWayStopPrice.setAddSubShown(false)
                    getOrderBinding().inputTwoWayStopPrice.getEditText().setEnabled(false)
                    getOrderBinding().inputLimitPrice.setAddSubShown(false)
                    getOrderBinding().inputLimitPrice.getEditText().setEnabled(false)
                } else {
                    getOrderBinding().inputStopPrice.setAddSubShown(false)
                    getOrderBinding().inputStopPrice.getEditText().setEnabled(false)
                }
                getOrderBinding().layoutOrderType.setEnabled(false)
            }
        } else if (config.orderType.isNotEmpty()) {
            val item = getOrderModel().data.firstOrNull { it.code == config.orderType }
            updateOrderView(item)
            if (item?.isConditionalOrder == true) {
                val smart = config.smartOrder
                val selected = TriggerConditionPopup.TriggerConditionItem.fromCode(smart?.triggerCode)
                updateSelectedItem(selected)
                // A direction of "1" selects trigger by percent. Null or any other value selects
                // trigger by price. Both buttons are set so they never disagree.
                getOrderBinding().rbTriggerByPrice.setChecked(smart?.direction != "1")
                getOrderBinding().rbTriggerByPercent.setChecked(smart?.direction == "1")
                getOrderBinding().inputTriggerValue.setText(smart?.triggerText)
                if (config.quantity != 0L) {
                    getOrderBinding().inputQuantity.setCount(config.quantity.toDouble())
                }
                // The trigger quantity is filled only when the selected trigger condition shows a
                // quantity.
                if (selected.showsQuantity()) {
                    getOrderBinding().inputTriggerQuantity.setText(smart?.quantityText)
                }
                bindOrderInfo(TimeInForcePopup.TimeInForceItem.fromCode(config.timeInForce))
            }
        }
        if ("GTD" == config.timeInForce) {
            // Keep the later of the current and the configured expiry date
            if (config.expiry.length > 0) {
                // Dashes are stripped so a date in year-month-day form compares as one integer. An
                // empty or unreadable current date counts as 0, so any configured expiry replaces
                // it.
                val current = expiryDate.replace("-", "").toIntOrNull() ?: 0
                // An unreadable configured expiry also counts as 0. It replaces the current date
                // only when that is 0 too.
                val next = config.expiry.replace("-", "").toIntOrNull()
                if ((next ?: 0) >= current) {
                    expiryDate = config.expiry
                }
            }
            // This runs for any GTD config, so it can repeat the bindOrderInfo call already made
            // in the conditional branch.
            bindOrderInfo(TimeInForcePopup.TimeInForceItem.fromCode(config.timeInForce))
        }
    }

    /**
     * Updates the hint under the trigger input. It only acts on conditional orders.
     */
    private fun updateTriggerPriceTip() {
        val order = orderInfo ?: return
        if (!order.isConditionalOrder) {
            return
        }
        val triggerPrice = getOrderBinding().inputTriggerValue.text.toString().toDoubleOrNull() ?: 0.0
        val quantity = getOrderBinding().inputTriggerQuantity.text.toString().toDoubleOrNull() ?: 0.0
        val isUp = getOrderBinding().rbTriggerByPrice.isChecked()
        val showsQuantity = expiryOption?.showsQuantity() == true
        // By price, a profit-or-loss order always counts as set. An up order needs trigger >=
        // current price and any other order needs trigger <= current price. With no quote the
        // current price is 0.0. By percent, any trigger above 0 counts as set.
        val isSet = if (isUp) {
            if (order.isProfitOrLoss) {
                true
            } else if (order.isUpOrder) {
                triggerPrice >= (quoteInfo?.let { currentPrice(it) } ?: 0.0)
            } else {
                triggerPrice <= (quoteInfo?.let { currentPrice(it) } ?: 0.0)
            }
        } else {
            triggerPrice > 0
        }
        // When the trigger condition shows a quantity, that quantity must also be above 0.
        val result = if (showsQuantity) isSet && quantity > 0 else isSet
        val unknownHint = "--"
        if (order.isProfitOrLoss) {
            val smart = tradeConfig?.smartOrder
            val hasStopText = !smart?.stopText.isNullOrEmpty()
            // For code "13" with stop text, the cost is forced to 0 so it shows as "--".
            val cost = if (order.code == "13" && hasStopText) 0.0 else (getCostPrice() ?: 0.0)
            val costText = if (cost == 0.0) unknownHint else cost.toPriceString(3)
            val orderPrice = getOrderPrice()
            val priceText = if (order.code == "13") {
                val stop = getOrderPrice()
                val checked = getOrderBinding().rbTriggerByPercent.isChecked()
                // The base is the larger of the current price and the configured stop price. For
                // example, base 10.0 with value 0.05 by percent gives 10.0 × 0.95 = 9.5. By price,
                // value 0.5 gives 9.5.
                val current = max(
                    currentPrice(quoteInfo) ?: 0.0,
                    smart?.stopPriceText?.toDoubleOrNull() ?: 0.0
                )
                if (triggerPrice != 0.0) {
                    if (checked) {
                        (current * (1 - stop)).toPriceString(3)
                    } else {
                        (current - stop).toPriceString(3)
                    }
                } else {
                    unknownHint
                }
            } else {
                if (orderPrice != 0.0) {
                    orderPrice.toPriceString(3)
                } else {
                    unknownHint
                }
            }
            getOrderBinding().tvSmartTriggerPriceTip.setVisibility(View.VISIBLE)
            getOrderBinding().tvSmartTriggerPriceTip.setTextColor(ResourceUtils.getColor(R.color.textColorDefault))
            getOrderBinding().tvSmartTriggerPriceTip.setText(
                when (order.code) {
                    "1" -> {
                        if (hasStopText) {
                            ResourceUtils.getString(R.string.price_up_to) + priceText + getCurrencyLabel()
                        } else {
                            ResourceUtils.getString(R.string.current_hold_price) + costText + "," +
                                ResourceUtils.getString(R.string.price_up_to) + priceText + getCurrencyLabel()
                        }
                    }

                    "2" -> {
                        if (hasStopText) {
                            ResourceUtils.getString(R.string.price_down_to) + priceText + getCurrencyLabel()
                        } else {
                            ResourceUtils.getString(R.string.current_hold_price) + costText + "," +
                                ResourceUtils.getString(R.string.price_down_to) + priceText + getCurrencyLabel()
                        }
                    }

                    "13" -> {
                        if (hasStopText) {
                            ResourceUtils.getString(R.string.current_stop_price) + priceText + getCurrencyLabel()
                        } else {
                            ResourceUtils.getString(R.string.current_hold_price) + costText + "," +
                                ResourceUtils.getString(R.string.current_stop_price) + priceText + getCurrencyLabel()
                        }
                    }

                    else -> {
                        // Any profit-or-loss code other than "1", "2" or "13" shows only "--".
                        unknownHint
                    }
                }
            )
        } else if (isUp) {
            // The warning appears only while the trigger is invalid and the field is not empty.
            getOrderBinding().tvSmartTriggerPriceTip.setVisibility(
                if (!result && !getOrderBinding().inputTriggerValue.getText().isNullOrEmpty()) View.VISIBLE else View.GONE
            )
            getOrderBinding().tvSmartTriggerPriceTip.setTextColor(
                ResourceUtils.getColor(
                    if (result) R.color.textColorDefault else R.color.text_color_tips
                )
            )
            getOrderBinding().tvSmartTriggerPriceTip.setText(
                if (order.isUpOrder) {
                    getString(R.string.trigger_price_lower_than_now_price)
                } else {
                    getString(R.string.trigger_price_higher_than_now_price)
                }
            )
        } else {
            // By percent, the hint always shows the order price, or "--" when it is 0.
            val orderPrice = getOrderPrice()
            val suffix = getOrderHelper().formatPriceText(
                getStock3().info?.currency ?: 0,
                getStock3().market
            )
            val priceText =
                if (orderPrice != 0.0) orderPrice.toPriceString(3) else unknownHint
            getOrderBinding().tvSmartTriggerPriceTip.setText(
                if (order.isUpOrder) {
                    String.format("%s%s%s", getString(R.string.price_up_to), priceText, suffix)
                } else {
                    String.format("%s%s%s", getString(R.string.price_down_to), priceText, suffix)
                }
            )
            getOrderBinding().tvSmartTriggerPriceTip.setVisibility(View.VISIBLE)
            getOrderBinding().tvSmartTriggerPriceTip.setTextColor(ResourceUtils.getColor(R.color.textColorDefault))
        }
    }
}
