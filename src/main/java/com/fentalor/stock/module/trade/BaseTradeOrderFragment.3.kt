package com.fentalor.stock.module.trade

import alert.DialogUtils
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.viewbinding.ViewBinding
import callback.TradeCallback
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.api.request.ModifyConditionOrderRequest
import com.fentalor.stock.module.trade.api.request.ModifyOrderRequest
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.fentalor.stock.module.trade.order.SmartOrderFragment
import com.fentalor.stock.module.trade.views.DropdownPopup
import com.fentalor.stock.module.trade.views.OptionPopup
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.PriceTypeView
import com.fentalor.stock.module.trade.views.RangeView
import com.fentalor.stock.utils.TradeRiskUtils
import com.fentalor.stock.views.YxSlidingTabLayout
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import config.TradeConfig
import featurekey.FeatureKey
import featureswitch.FeatureSwitch
import app.trade.interop.InputView
import app.trade.interop.TradeView
import stocktype.StockTypeUtils
import tradeevent.ConditionOrderEvent
import tradeevent.HoldRecordEvent
import tradeevent.MarketCountEvent
import tradeevent.TodayOrderEvent
import trade.order.dialog.RiskAlertDialog
import tradekit.toPlainText
import tradekit.toPriceText

abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(), TradeView, InputView {

    protected lateinit var collapsingToolbar: CollapsingToolbarLayout

    private var expiryOption: DropdownPopup.DropdownItem? = null

    protected lateinit var tabLayout: YxSlidingTabLayout

    private var tradeConfig: TradeConfig? = null

    private var orderInfo: OrderTypePopup.OrderType? = null

    private var actionType = 0

    private lateinit var mSmartOrderFragment: SmartOrderFragment

    private var quantityResponse: TradeQuantityResponse? = null

    private val tabTitles = mutableListOf<String>()

    // Set from the allow radio group: 1 allowed, 0 not allowed, -1 not chosen yet
    private var allowSetting = -1

    private var popupSelector: PriceTypeView.PriceType = PriceTypeView.PriceType.fromType("")

    private val priceTypeView: PriceTypeView by lazy { PriceTypeView(requireContext()) }

    private val orderTypePopup: OrderTypePopup by lazy { OrderTypePopup(requireContext()) }

    private val optionPopup: OptionPopup by lazy { OptionPopup(requireContext()) }

    private var currentEntrustSide: String? = null

    private val rangeView: RangeView by lazy { RangeView(requireContext()) }

    /**
     * Checks the modify, grey market and risk alert cases before placing the order.
     */
    private fun confirmOrder(entrustSide: String) {
        // A modify only reaches confirmModify when canModify allows it, and then the grey market,
        // risk alert and quantity checks below are all skipped.
        if (tradeConfig?.isModify() == true && canModify(entrustSide)) {
            confirmModify(entrustSide)
            return
        }
        // The grey market prompt is shown only until the user has confirmed once. Confirming goes
        // straight to submitAfterConfirm, so the risk alert and quantity checks below are skipped.
        if (isGreyMarket() && !getUserInfo().isConfirmGrey) {
            DialogUtils.showGreyConfirmDialog(requireActivity()) {
                submitAfterConfirm(entrustSide)
            }
            return
        }
        // Each alert needs both the stock condition and its own feature switch. If either alert
        // applies, the risk dialog replaces the quantity checks.
        val derivativesAlert = StockTypeUtils.isDerivative(getStock()) &&
            FeatureSwitch.isEnabled(FeatureKey.ORDER_DERIVATIVES_RISK_ALERTS)
        val vaAlert = TradeRiskUtils.isVaStock(getStock().market, getStock().code) &&
            FeatureSwitch.isEnabled(FeatureKey.ORDER_DERIVATIVES_RISK_ALERTS_VA)
        if (!derivativesAlert && !vaAlert) {
            // Order type codes "1" and "2" are blocked with a tip when there is no hold quantity
            // at all.
            if (arrayOf("1", "2").contains(orderInfo?.getCode()) && getHoldQuantity() == null) {
                DialogUtils.showTip(requireActivity(), getString(R.string.smart_sell_count_tip_zero))
            } else {
                if (orderInfo?.getCode() == "13") {
                    // A missing quantity response counts as zero, so code "13" is blocked until a
                    // response with a positive max sell quantity arrives.
                    val maxSellQty = quantityResponse?.maxSellQty ?: 0.0
                    if (maxSellQty == 0.0) {
                        DialogUtils.showTip(requireActivity(), getString(R.string.smart_sell_count_tip_zero))
                        return
                    }
                }
                placeOrder(entrustSide)
            }
        } else {
            RiskAlertDialog.show(requireActivity()) {
                submitAfterConfirm(entrustSide)
            }
        }
    }

    private fun showFaceIdChangedTips() {
        // The confirm dialog needs an Activity, so the tip is skipped when the context is not one,
        // including when the fragment is detached.
        if (context !is Activity) {
            return
        }
        DialogUtils.showConfirmDialog(
            context as Activity,
            getString(R.string.tips_title),
            getString(R.string.face_touch_id_have_change_tips_1)
        ) { onFaceIdTipsConfirmed(this) }
    }

    /**
     * A null type leaves the current order info untouched. The label is built from the unconverted
     * code, while orderInfo stores the code converted after updatePriceMode has run.
     */
    private fun updateOrderInfo(orderType: OrderTypePopup.OrderType?) {
        if (orderType == null) {
            return
        }
        getPriceEntryView().updatePriceMode(getStock().market, isGreyMarket(), orderType.getConditionCode())
        // Nothing is stored when orderInfo is null.
        orderInfo?.setCode(getPriceEntryView().convertCode(orderType.getCode()))
        getTradeBinding().orderTypeText.text = OrderTypePopup.OrderType.orderTypeOf(orderType.getCode()).getText()
        updatePriceDisplay()
        refreshTradeAmounts()
        submitOrder()
        validateInput()
        refreshPreAfterUi()
        refreshDisplay()
    }

    private fun updatePriceDisplay() {
        priceTypeView.setMarket(getStock().market)
        // A modify prefills the order's entrust price, falling back to the condition order's, and
        // resets the price type.
        if (tradeConfig?.isModify() == true) {
            // An order being modified shows its own entrust price
            val price = tradeConfig?.getOrderDetail()?.getEntrustPrice()
                ?: tradeConfig?.getConditionOrderDetail()?.getEntrustPrice()
            getTradeBinding().priceInput.setText(price.toPriceText())
            selectPriceType(PriceTypeView.PriceType.fromType(""))
            refreshModifyViews()
        } else if (orderInfo?.isMarket() == true || actionType == 1 || actionType == 2) {
            selectPriceType(PriceTypeView.PriceType.fromType(""))
        }
        // Applied after the possible reset so the popup shows the current selection.
        priceTypeView.setPriceType(popupSelector)
        updatePriceTypeViews()
        refreshPriceLabels()
    }

    private fun registerEventHandlers() {
        // Every handler here ignores events from a market other than the current stock's.
        subscribeEvent(HoldRecordEvent::class.java) { event ->
            if (event.getMarket() != getStock().market) {
                return@subscribeEvent
            }
            val indexOf = fragments.indexOf(mHoldRecordFragment)
            // A count of zero shows the plain tab title without a number.
            val text = if (event.getCount() == 0) {
                getString(R.string.stock_hold)
            } else {
                getString(R.string.hold_amount, event.getCount())
            }
            // The title is replaced and a refresh emitted only when the text actually changes.
            if (tabTitles[indexOf] != text) {
                tabTitles[indexOf] = text
                tabRefreshEmitter?.onNext(1)
            }
        }
        subscribeEvent(TodayOrderEvent::class.java) { event ->
            if (event.getMarket() != getStock().market) {
                return@subscribeEvent
            }
            val index = fragments.indexOf(mTodayOrderFragment)
            if (index < 0) {
                return@subscribeEvent
            }
            val text = if (event.getCount() == 0) {
                getString(R.string.today_order)
            } else {
                getString(R.string.today_order_amount, event.getTotal(), event.getCount())
            }
            if (tabTitles[index] != text) {
                tabTitles[index] = text
                tabRefreshEmitter?.onNext(1)
            }
        }

        subscribeEvent(ConditionOrderEvent::class.java) { event ->
            if (event.getMarket() != getStock().market) {
                return@subscribeEvent
            }
            val index = fragments.indexOf(mConditionOrderFragment)
            val text = if (event.getCount() == 0) {
                getString(R.string.condition_order)
            } else {
                getString(R.string.condition_order_amount, event.getCount())
            }
            if (tabTitles[index] != text) {
                tabTitles[index] = text
                tabRefreshEmitter?.onNext(1)
            }

        }

        subscribeEvent(MarketCountEvent::class.java) { event ->
            if (event.getMarket() != getStock().market) {
                return@subscribeEvent
            }
            val index = fragments.indexOf(mSmartOrderFragment)
            val text = if (event.getCount() == 0) {
                getString(R.string.title_smart_order)
            } else {
                "${getString(R.string.title_smart_order)}(${event.getCount()})"
            }
            if (tabTitles[index] != text) {
                tabTitles[index] = text
                tabRefreshEmitter?.onNext(1)
            }
        }
    }

    /**
     * The stock's own stc wins whenever info is present. Otherwise "hk" in any letter case gives 1
     * and every other market gives 0.
     */
    private fun getMarketCode(): Int {
        val stc = if ("hk".equals(getStock().market, ignoreCase = true)) 1 else 0
        return if (getStock().info != null) getStock().stc else stc
    }

    private fun modifyOrder(token: Long, callback: TradeCallback) {
        val orderRequest = ModifyOrderRequest()
        orderRequest.setOrderId(tradeConfig?.getOrderDetail()?.getOrderId())
        // Market price orders send no entrust price.
        if (!isMarketPriceOrder()) {
            val text = getTradeBinding().priceInput.text
            orderRequest.setEntrustPrice(text.toDouble())
        }
        // Quantity text that does not parse is sent as 0.0.
        orderRequest.setEntrustQty(getTradeBinding().quantityInput.text.toDoubleOrNull() ?: 0.0)
        getOrderHelper().modifyOrder(token, getStock(), orderRequest, callback)
    }

    /**
     * A null item is ignored and the previous expiry option stays selected. Otherwise it runs the
     * same refresh sequence as an order type change.
     */
    private fun updateSelectedItem(item: DropdownPopup.DropdownItem?) {
        expiryOption = item ?: return
        getTradeBinding().conditionTypeText.text = expiryOption?.getText()
        updatePriceDisplay()
        refreshTradeAmounts()
        submitOrder()
        validateInput()
        refreshPreAfterUi()
        refreshDisplay()
    }

    private fun modifyConditionOrder(token: Long, callback: TradeCallback) {
        // The single price field carries the trigger price when the order type has one, and the
        // entrust price otherwise.
        val price = if (orderInfo?.hasTriggerPrice() == true) {
            getTradeBinding().triggerPriceInput.text.toString().toDoubleOrNull().toPlainText()
        } else {
            getTradeBinding().priceInput.text.toString().toDoubleOrNull().toPlainText()
        }
        val quantity = getTradeBinding().quantityInput.text
        val conditionId = tradeConfig?.getConditionOrderDetail()?.getConditionId() ?: ""
        val request = ModifyConditionOrderRequest(price, quantity, conditionId)
        getOrderHelper().modifyConditionOrder(token, getStock(), request, callback)
    }

    private fun <E> subscribeEvent(c: Class<E>, handler: (E) -> Unit) {
        SingleManager.getRxBus().toAutoLifecycleObservable(this, c)
            ?.wsl(alr.age_2.lvs())
            ?.lhm { invokeOnNext(handler, it) }
    }

    companion object {

        /**
         * Puts the stock, action type and config into the fragment's arguments under fixed keys
         * and returns the same instance. The config may be null.
         */
        fun <T : BaseTradeOrderFragment<*>> create(stock: Stock, type: Int, config: TradeConfig?, fragment: T): T {
            val args = Bundle().apply {
                putParcelable("DATA_STOCK", stock)
                putInt("DATA_ACTION_TYPE", type)
                putParcelable("DATA_TRADE_CONFIG", config)
            }
            fragment.arguments = args
            return fragment
        }

        private fun onRadioGroupChanged(thisRun: BaseTradeOrderFragment<*>, group: RadioGroup, checkedId: Int) {
            thisRun.refreshPriceState()
        }

        private fun onAllowSettingChanged(thisRun: BaseTradeOrderFragment<*>, group: RadioGroup, checkedId: Int) {
            // Any checked id other than rb_allow maps to 0. Once the group fires, allowSetting
            // never returns to -1.
            thisRun.allowSetting = if (checkedId == R.id.rb_allow) {
                1
            } else {
                0
            }
        }

        private fun <E> invokeOnNext(handler: (E) -> Unit, event: E) {
            handler(event)
        }

        /**
         * Clears the amount before the quote refresh.
         */
        private fun onModeCleared(thisRun: BaseTradeOrderFragment<*>, group: RadioGroup, checkedId: Int) {
            thisRun.getTradeBinding().amountInput.setText("")
            thisRun.onQuoteRefresh()
        }

        private fun showSelectorDropdown(thisRun: BaseTradeOrderFragment<*>, v: View) {
            thisRun.getMarginPopup().setCallback { position, data ->
                onOrderTypeSelected(thisRun, position, data)
            }
            thisRun.getMarginPopup().showAsDropDown(v)
        }

        private fun openFundAllocation(thisRun: BaseTradeOrderFragment<*>, v: View) {
            FundAllocationActivity.start(thisRun.requireContext(), thisRun.getStock().market)
        }

        private fun onFaceIdTipsConfirmed(thisRun: BaseTradeOrderFragment<*>) {
            thisRun.checkBiometricUnlock()
        }

        /**
         * Does nothing when max buy is already checked. It clicks the first option only while the
         * max buy row is visible, and runCatching absorbs a failure such as the group having no
         * child.
         */
        private fun onMaxBuyClick(this_run: IncludeTradeOrderBinding, it: View) {
            if (this_run.maxBuyCheck.isChecked) {
                return
            }
            runCatching {
                if (this_run.maxBuyLayout.trMaxBuy.visibility == View.VISIBLE) {
                    this_run.maxBuyLayout.maxBuyGroup.getChildAt(0).performClick()
                }
            }
        }
    }
}
