package com.fentalor.stock.module.trade

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.api.response.MarginRatio
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.StallConditionPopup
import com.fentalor.stock.module.trade.views.TimeInForcePopup
import com.fentalor.stock.module.trade.views.TradeSettingsView
import com.fentalor.stock.module.trade.views.TriggerConditionPopup
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import config.TradeConfig
import dialog.DialogUtils
import feature.FeatureKey
import app.trade.interop.InputView
import app.trade.interop.TradeOrderApi
import app.trade.interop.TradeView
import setting.FeatureSettings
import support.TradeSecurity
import support.formatNumber
import support.getPriceValue

abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(), TradeView, InputView {

    protected lateinit var binding: IncludeTradeOrderBinding
    private val assetsLazy: Lazy<*>
    private val clickTriggerView: Lazy<*>
    private val hidePositionUs: Boolean
    private var isMarginMode = false

    private var tradeConfig: TradeConfig? = null
    private var orderInfo: OrderTypePopup.OrderTypeItem? = null
    private var expiryOption: TriggerConditionPopup.TriggerConditionItem? = null
    private var conditionOption: TimeInForcePopup.TimeInForceItem? = null
    private var modifyRange: ModifyRangeResponse? = null

    private var quoteInfo: QuoteInfo? = null
    private var dropDownConfig: TradeSettingsView.TradeSettings? = null
    private var row = 0
    private var actionType = 0
    private var marginRatio: MarginRatio? = null

    companion object {

        fun <T : BaseTradeOrderFragment<*>> create(
            stock: Stock,
            actionType: Int,
            tradeConfig: TradeConfig?,
            fragment: T,
        ): T {
            fragment.arguments = Bundle().apply {
                putParcelable("DATA_STOCK", stock)
                putInt("DATA_ACTION_TYPE", actionType)
                putParcelable("DATA_TRADE_CONFIG", tradeConfig)
            }
            return fragment
        }

    }

    private fun bindOrderInfo(item: TimeInForcePopup.TimeInForceItem?) {
        item ?: return
        conditionOption = item
        orderBinding().tvTimeInForce.apply {
            text = item.label
            // Locked in modify or condition mode, or when there is at most one time-in-force
            // option; the drop-down arrow is drawn only while enabled.
            isEnabled = !(tradeConfig?.isModifyMode == true || tradeConfig?.isConditionMode == true || getConditionView().itemCount <= 1)
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if (isEnabled) ResourceUtils.getDrawable(R.drawable.ic_arrow_drop_down_price_v2) else null,
                null
            )
        }
        orderBinding().layoutExpiryDate.visibility = if (item.code == "GTD") View.VISIBLE else View.GONE
        orderBinding().tvExpiryDate.apply {
            // The expiry date can be edited only for GTD and never in iceberg mode.
            isEnabled = tradeConfig?.isIcebergMode != true && conditionOption?.code == "GTD"
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if (isEnabled) ResourceUtils.getDrawable(R.drawable.ic_expiry_date_calendar) else null,
                null
            )
        }
    }

    private fun updateIcebergRow() {
        // The iceberg row shows only when hidePositionUs is set, the stock is a US stock and the
        // order type is not conditional.
        if (hidePositionUs && currentStock().isUSStock && orderInfo?.isConditional != true) {
            orderBinding().layoutIcebergFloor.visibility = View.VISIBLE
            if (tradeConfig?.isIcebergMode == true) {
                // If modifyRange is null, the previous dropDownConfig is kept.
                modifyRange?.let {
                    dropDownConfig = TradeSettingsView.TradeSettings.fromFloor(it.icebergMaxFloor)
                }
                orderBinding().tvIcebergFloor.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                // This is null when the range list is empty, which leaves the floor text empty.
                dropDownConfig = getRangeView().items.firstOrNull()
                orderBinding().tvIcebergFloor.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResourceUtils.getDrawable(R.drawable.ic_arrow_drop_down_price_v2),
                    null
                )
            }
            orderBinding().tvIcebergFloor.apply {
                text = dropDownConfig?.getDisplayText()
                isEnabled = tradeConfig?.isIcebergMode != true
            }
            getRangeView().select(dropDownConfig)
        } else {
            // Cleared so a hidden row carries no floor value.
            dropDownConfig = null
            orderBinding().layoutIcebergFloor.visibility = View.GONE
        }
    }

    private fun trySubmitOrder(text: String) {
        val item = orderInfo
        // Submission needs both an order type and an expiry option, and returns with no message
        // otherwise.
        if (item != null && expiryOption != null) {
            // In margin mode, nothing is sent until a margin ratio is present.
            if (isMarginMode && marginRatio == null) {
                return
            }
            if (item.needsOddQuantityCheck) {
                // An odd-lot quantity must be positive and within the odd quantity available
                val maxOddQuantity = getMaxOddQuantity() ?: return
                // Unparsable input counts as 0.0.
                val quantity = orderBinding().quantityInput.text.toDoubleOrNull() ?: 0.0
                // Zero available is reported before the range check, so its tip takes precedence.
                if (maxOddQuantity == 0.0) {
                    DialogUtils.showTip(requireActivity(), getString(R.string.odd_count_tip_zero))
                    return
                }
                // A quantity equal to the maximum is accepted.
                if (quantity > maxOddQuantity) {
                    DialogUtils.showTip(requireActivity(), getString(R.string.beyond_odd_unit_tip))
                    return
                }
            }
            if (TradeSecurity.isVerifyRequired()) {
                confirmBeforeSubmit(text)
            } else {
                // Each attempt gets a new id, so a resubmission is never sent with an earlier
                // request's id.
                val requestId = SingleManager.getSnowflakeIdTools().nextId()
                when {
                    // Modify mode wins over condition mode when both flags are set.
                    tradeConfig?.isModifyMode == true -> submitModify(requestId)
                    tradeConfig?.isConditionMode == true -> submitConditionOrder(requestId)
                    else -> submitNewOrder(text, requestId)
                }
            }
        }
    }

    private fun submitWithSecurityCheck() {
        // When biometrics are unusable, the password input opens after the alert.
        if (SecureManager.isBiometricInvalid()) {
            DialogUtils.showAlert(requireActivity(), getString(R.string.fail_to_get_system_touch_or_face)) {
                showPasswordInput()
            }
        } else {
            val activity = requireActivity()
            SecureManager.authenticate(activity, 1, 1, {
                val password = SecureManager.getTradePassword()
                verifyPassword(password) { onPasswordVerified() }
            }, { code: Int, msg: String ->
                // -12: biometric authentication is no longer usable, fall back to the password
                if (code == -12) {
                    SecureManager.setBiometricEnabled(false)
                    showPasswordInput()
                } else {
                    DialogUtils.toast(msg)
                    onVerifyFailed()
                }
            })
        }
    }

    override fun onPriceSelected(text: CharSequence?) {
        // Choosing a price resets the stall condition to the item for the empty key.
        val defaultStallConditionItem = StallConditionPopup.StallConditionItem.fromKey("")
        applyPriceMode(defaultStallConditionItem)
        // Text that is not a number leaves the price input unchanged.
        text?.toString()?.toDoubleOrNull()?.let { formatNumber(it) }?.let {
            orderBinding().priceInput.setText(it)
        }
    }

    open fun updateOrderInfo(item: OrderTypePopup.OrderTypeItem?) {
        item ?: return
        if (item.isConditional) {
            val oddLot = item.isOddLot
            if (oddLot) {
                switchStock(currentStock(), 2)
            } else {
                switchStock(currentStock(), actionType)
            }
            // The total or unit row is hidden for odd-lot orders and in margin mode.
            ViewUtils.setGone(orderBinding().trTotalPriceOrUnit, oddLot || isMarginMode)
        } else if (item.isSmartOrder) {
            if (item.isSmartBoardLot) {
                switchStock(currentStock(), 1)
            }
            // If both smart flags are set, this later switch to 2 wins.
            if (item.isSmartOddLot) {
                switchStock(currentStock(), 2)
            }
            orderBinding().trTotalPriceOrUnit.visibility = if (!isMarginMode) View.VISIBLE else View.GONE
            // Codes "1" and "2" always trigger by price, so the choice of trigger type is hidden.
            if (item.code in arrayOf("1", "2")) {
                orderBinding().rbTriggerByPrice.performClick()
                orderBinding().trSmartTriggerPriceType.visibility = View.GONE
            } else {
                orderBinding().trSmartTriggerPriceType.visibility = View.VISIBLE
            }
        } else if (item.code == "ODD") {
            switchStock(currentStock(), 2)
            orderBinding().trTotalPriceOrUnit.visibility = if (!isMarginMode) View.VISIBLE else View.GONE
        } else {
            switchStock(currentStock(), actionType)
            orderBinding().trTotalPriceOrUnit.visibility = if (!isMarginMode) View.VISIBLE else View.GONE
        }
        // The iceberg row is rebuilt only when the conditional flag differs from the previous
        // selection; no previous selection counts as non-conditional.
        if (item.isConditional xor (orderInfo?.isConditional ?: false)) {
            updateIcebergRow()
        }
        if (currentStock().isUSStock && FeatureSettings.isEnabled(FeatureKey.ORDER_TRADE_AMOUNT_US) &&
            tradeConfig?.isIcebergMode != null
        ) {
            val showTradeType = item.code in arrayOf("LMT", "MKT") && !item.isSmartOrder && !item.isConditional
            orderBinding().trTradeType.visibility = if (showTradeType) View.VISIBLE else View.GONE
            // Every change of order type resets trading back to by-quantity.
            orderBinding().rbTradeByQuantity.isChecked = true
        } else {
            orderBinding().trTradeType.visibility = View.GONE
            orderBinding().rbTradeByQuantity.isChecked = true
        }
        orderInfo = item
        orderBinding().tvOrderType.text = item.label
        orderBinding().tvSmartOrderLicenseTip.visibility = if (item.isSmartOrder) View.VISIBLE else View.GONE
        // Conditional orders skip the row updates below and are bound as a whole.
        if (item.isConditional) {
            bindConditionalOrder(item)
        } else {
            if (item.isSmartOrder) {
                quoteInfo?.let {
                    // With no price value in the quote, 0.0 is passed.
                    fillPriceIfEmpty(getPriceValue(it) ?: 0.0)
                }
                orderBinding().triggerPriceInput.setText("")
                // The same radio buttons are re-added, so their order is rebuilt from scratch.
                // Code "13" puts price first, and all other codes put ratio first.
                orderBinding().layoutTriggerPriceType.removeAllViews()
                if (item.code == "13") {
                    orderBinding().layoutTriggerPriceType.addView(orderBinding().rbTriggerByPrice)
                    orderBinding().layoutTriggerPriceType.addView(orderBinding().rbTriggerByRatio)
                } else {
                    orderBinding().layoutTriggerPriceType.addView(orderBinding().rbTriggerByRatio)
                    orderBinding().layoutTriggerPriceType.addView(orderBinding().rbTriggerByPrice)
                }
            }
            updatePriceRow()
            updateQuantityRow()
            updateTriggerRow()
            updateAmountRow()
            updateSessionRow()
            updateSubmitButton()
        }
    }

    protected fun requireTradeOrderApi(): TradeOrderApi {
        val activity = requireActivity()
        // Throws if the host is not a TradeOrderActivity or if it returns no API.
        return (activity as? TradeOrderActivity)?.getTradeOrderApi()!!
    }

}
