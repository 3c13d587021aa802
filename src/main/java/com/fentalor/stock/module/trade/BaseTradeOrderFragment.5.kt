package com.fentalor.stock.module.trade

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.fentalor.stock.R
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest
import com.fentalor.stock.module.trade.hold.HoldRecordFragment
import com.fentalor.stock.module.trade.order.ConditionOrderFragment
import com.fentalor.stock.module.trade.order.SmartOrderFragment
import com.fentalor.stock.module.trade.order.StallFragment
import com.fentalor.stock.module.trade.order.TodayOrderContainerFragment
import com.fentalor.stock.module.trade.views.KeyboardBmpQuoteView
import com.fentalor.stock.module.trade.views.KeyboardPriceTypeView
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.StallConditionPopup
import com.fentalor.stock.module.trade.views.TimeInForcePopup
import com.fentalor.stock.module.trade.views.TradeSettingsView
import com.fentalor.stock.module.trade.views.TriggerConditionPopup
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import config.TradeConfig
import app.quote.dialog.CommonDialog
import display.dp2px
import numberformat.format
import app.finance.QuoteFormatter
import app.trade.interop.InputView
import app.trade.interop.TradeView

abstract class BaseTradeOrderFragment<T : ViewBinding?> : BaseBindFragment<T>(), TradeView, InputView {
    private var allowSetting = -1

    private var bmpQuoteView: KeyboardBmpQuoteView? = null
    private var conditionOption: TimeInForcePopup.Option? = null
    private lateinit var mConditionOrderFragment: ConditionOrderFragment
    private var dropDownConfig: TradeSettingsView.TradeSettings? = null
    private var expiryOption: TriggerConditionPopup.TriggerConditionItem? = null

    /**
     * 到期日
     */
    private var expireDate: String? = null
    private val fragments: MutableList<BaseFragment> = mutableListOf()
    private var priceTypeView: KeyboardPriceTypeView? = null
    private var orderInfo: OrderTypePopup.OrderType? = null
    private var popupSelector: StallConditionPopup.Item = StallConditionPopup.Item.of("")
    private var tradeConfig: TradeConfig? = null

    /**
     * 持仓
     */
    private lateinit var mHoldRecordFragment: HoldRecordFragment

    /**
     * 今日挂单
     */
    private lateinit var mTodayOrderFragment: TodayOrderContainerFragment

    private lateinit var mSmartOrderFragment: SmartOrderFragment

    /**
     * 摆盘
     */
    private lateinit var mStallFragment: StallFragment
    private val tabTitles: MutableList<String> = mutableListOf()

    private val hidePositionUs: Boolean

    /**
     * 期权乘数
     */
    private val optionMultiplier: Int
        get() = getStock3().optionInfo?.multiplier ?: 1

    /**
     * 币种
     */
    private val currencyLabel: String
        get() = getOrderHelper().formatPriceText(getStock3().info?.currency ?: 0, getStock3().market)

    /**
     * 判断是否是市价类订单
     */
    private val isMarketPriceOrder: Boolean
        get() {
            var isMarket = orderInfo!!.isMarketOrAuction
            // A conditional order counts as market-priced unless its expiry option is custom, so
            // the entrust price is sent only for custom conditional orders. orderInfo must be set
            // before this is read, because the first line dereferences it without a check.
            isMarket = isMarket || (orderInfo != null && orderInfo!!.isConditionalOrder && !(expiryOption != null && expiryOption!!.isCustom))
            return isMarket
        }

    private fun refreshPriceLabels() {
        // Two-way orders stack the price fields vertically and title them as the stop-loss price.
        if (orderInfo != null && orderInfo!!.isTwoWay) {
            orderBinding().layoutPrice.orientation = LinearLayout.VERTICAL
            orderBinding().tvPriceTitle.text = getString(R.string.stop_loss_price)
        } else {
            orderBinding().layoutPrice.orientation = LinearLayout.HORIZONTAL
            orderBinding().tvPriceTitle.text = popupSelector.title
        }

        if (orderInfo != null && orderInfo!!.isConditionalOrder) {
            val orderCode = if (orderInfo != null) orderInfo!!.code else null
            val isPercent = orderBinding().rbPercent.isChecked
            val curSymbol =
                getOrderHelper().formatPriceText(getStock3().info?.currency ?: 0, getStock3().market)
            val percentSym = "(%)"
            if (isPercent) {
                // Order code "13" uses tracking wording in the hint, type label and price button.
                if (orderCode == "13") {
                    val title = ResourceUtils.getString(R.string.input_percent) + percentSym
                    orderBinding().etTriggerValue.hint = title
                } else {
                    val isUp = orderInfo != null && orderInfo!!.isUpOrder
                    val title =
                        getString(if (isUp) R.string.input_up_percent else R.string.input_down_percent)
                    orderBinding().etTriggerValue.hint = title
                }
            } else {
                if (orderCode == "13") {
                    orderBinding().etTriggerValue.hint = getString(R.string.input_sub_price)
                } else {
                    orderBinding().etTriggerValue.hint = getString(R.string.please_input_price)
                }
            }
            // The unit shows "(%)", or the currency label in parentheses.
            orderBinding().tvTriggerUnit.text = if (isPercent) percentSym else "(" + curSymbol + ")"
            orderBinding().tvTriggerType.text =
                if (orderCode == "13") getString(R.string.tracking_type) else ResourceUtils.getString(R.string.trigger_type)
            orderBinding().rbTriggerPrice.text =
                if (orderCode == "13") getString(R.string.money) else getString(R.string.price)
            // Codes not listed get an empty label. "8" shares the labels of "4".
            val triggerTypeLabel = when (orderCode) {
                "1" -> if (isPercent) ResourceUtils.getString(R.string.from_cost_price_up) else ResourceUtils.getString(R.string.price_up_to)
                "2" -> if (isPercent) ResourceUtils.getString(R.string.from_cost_price_down) else ResourceUtils.getString(R.string.price_down_to)
                "3" -> if (isPercent) getString(R.string.up_percent).replace(
                    "(%)", ""
                ) else getString(R.string.up_price)

                "4" -> if (isPercent) getString(R.string.down_percent).replace(
                    "(%)", ""
                ) else getString(R.string.down_price)

                "8" -> if (isPercent) getString(R.string.down_percent).replace(
                    "(%)", ""
                ) else getString(R.string.down_price)

                "11" -> if (isPercent) getString(R.string.up_percent).replace(
                    "(%)", ""
                ) else getString(R.string.price_breakout)

                "13" -> if (isPercent) getString(R.string.tracking_ratio) else getString(R.string.tracking_amount)
                else -> ""
            }
            orderBinding().tvTriggerCondition.text = triggerTypeLabel
        }
    }

    private fun updateSubmitButtons(buyEnabled: Boolean, sellEnabled: Boolean) {
        val isLogin = getUserInfo().isTradeLogin
        // When the user is not trade-logged-in, both buttons stay enabled whatever flags are
        // passed. The unlock row shows only when logged in.
        orderBinding().btnBuy.isEnabled = buyEnabled || !isLogin
        orderBinding().btnSell.isEnabled = sellEnabled || !isLogin
        ViewUtils.setVisible(orderBinding().layoutUnlock, isLogin)
    }

    private fun submitEntrustOrder(
        orderSide: String, accountId: Long, dialog: CommonDialog,
        vwapPrice: Double, conditionPriceValue: Double
    ) {
        val request = EntrustOrderRequest()
        // The grey market period "G" takes precedence over "AB". "AB" is set only when
        // allowSetting is 1, and allowSetting starts at -1. Otherwise no period is set.
        if (isGreyMarket) {
            request.setTradePeriod("G")
        } else if (allowSetting == 1) {
            request.setTradePeriod("AB")
        }
        request.setEntrustQty(orderBinding().inputQuantity.text)
        // Market and auction orders carry no entrust price. A conditional order reaching here
        // reads inputEntrustPrice when its option is custom, otherwise inputPrice.
        if (!isMarketPriceOrder) {
            val entrustPrice = if (orderInfo != null && orderInfo!!.isConditionalOrder) {
                if (expiryOption == null || !expiryOption!!.isCustom) orderBinding().inputPrice.text.toDouble() else orderBinding().inputEntrustPrice.text.toDouble()
            } else {
                orderBinding().inputPrice.text.toDouble()
            }
            request.setEntrustPrice(entrustPrice)
        }
        if (checkHoldQuantity(orderSide)) {
            request.setShortSell("Y")
        }

        // orderInfo must be non-null here, or this throws.
        request.setEntrustProp(orderInfo!!.code)
        request.setEntrustSide(orderSide)
        request.setMarket(getStock3().market)
        request.setSymbol(getStock3().code)
        // The iceberg max floor applies only to US non-conditional orders with hidePositionUs set.
        // It is null when dropDownConfig is absent.
        if (hidePositionUs && "us" == getStock3().market && orderInfo != null && !orderInfo!!.isConditional) {
            request.setIcebergMaxFloor(if (dropDownConfig != null) dropDownConfig!!.maxFloor else null)
        }
        // With no condition option, the order is valid for "DAY". The expiry date is attached only
        // for "GTD".
        val tif: String = conditionOption?.getCode() ?: "DAY"
        request.setOrderValidity(tif)
        if (tif == "GTD") {
            request.setOrderExpiryDate(expireDate)
        }

        if (orderInfo != null && orderInfo!!.isConditional) {
            request.setConditionType(orderInfo!!.conditionCode)
            if (orderInfo!!.isTwoWay) {
                request.setStopSurplusPrice(orderBinding().inputStopSurplusPrice.text.toDouble())
                request.setStopLossPrice(orderBinding().inputStopLossPrice.text.toDouble())
            } else {
                request.setConditionPrice(orderBinding().inputConditionPrice.text.toDouble())
            }
        }

        if (orderInfo != null && orderInfo!!.isConditionalOrder) {
            // An empty or non-numeric trigger input is sent as 0.0 rather than failing.
            val value = orderBinding().etTriggerValue.text.toString().toDoubleOrNull() ?: 0.0
            // Type 2 means the price or amount button is checked, and 1 means percent.
            request.setSmartTriggerPriceType(if (orderBinding().rbTriggerPrice.isChecked) 2 else 1)
            // A percent value is sent as a fraction, so an input of 5 becomes "0.05". A price
            // value is sent unchanged.
            request.setSmartTriggerPrice(
                if (orderBinding().rbTriggerPrice.isChecked) value.toString() else (value / 100).toString()
            )
            request.setSmartEntrustPriceType(if (expiryOption != null) expiryOption!!.code else null)
            request.setConditionPrice(conditionPriceValue)
            // The VWAP price is sent as text with 4 decimals.
            request.setMarketPrice(
                vwapPrice.format(4)
            )
            val smartId = tradeConfig?.smartOrderItem?.orderId
            request.setSmartOrderId(smartId)
        }

        getOrderHelper().entrustOrder2(
            orderSide, accountId, request, dialog
        )
    }

    /**
     * 更新提交按钮显示文字
     */
    private fun updateButtonText() {
        val isLogin = getUserInfo().isTradeLogin
        ViewUtils.setVisible(orderBinding().layoutUnlock, isLogin)
        if (orderInfo != null && orderInfo!!.isConditionalOrder) {
            orderBinding().btnBuy.text = ResourceUtils.getString(R.string.buy_submit)
            orderBinding().btnSell.text = ResourceUtils.getString(R.string.sell_submit)
        } else {
            orderBinding().btnBuy.text = ResourceUtils.getString(R.string.buy_now)
            orderBinding().btnSell.text = ResourceUtils.getString(R.string.sell_now)
        }
        // Button text depends on the order type, so input is revalidated after each change.
        validateInput()
    }

    private fun initFragments() {
        // A null tradeConfig means full mode.
        val simpleMode = tradeConfig != null && tradeConfig!!.isSimpleMode
        mStallFragment = StallFragment.newInstance(getStock3())
        mHoldRecordFragment = HoldRecordFragment.newInstance(dp2px(49f), 1, getStock3().market)
        mTodayOrderFragment = TodayOrderContainerFragment().apply {
            setMarket(getStock3().market)
        }
        mConditionOrderFragment = ConditionOrderFragment.newInstance(getStock3().market)
        mSmartOrderFragment = SmartOrderFragment.newInstance(getStock3().market)

        val supportStall =
            QuoteFormatter.isOptionQuote(getQuotePermission2()) || getStock3().isGrey_flag
        val supportConditional = SingleManager.getFeatureStrategy().nak(getStock3().market)
        val supportSmart = SingleManager.getFeatureStrategy().dp(getStock3().market)

        // tabTitles and fragments are appended in pairs, so a title's index always matches its
        // page.
        if (supportStall) {
            tabTitles.add(getString(R.string.stall))
            fragments.add(mStallFragment)
        }
        // Simple mode keeps only the stall tab, when it is supported.
        if (!simpleMode) {
            tabTitles.add(getString(R.string.stock_hold))
            tabTitles.add(getString(R.string.today_order))
            fragments.add(mHoldRecordFragment)
            fragments.add(mTodayOrderFragment)

            val isUsShortAccount = getUserInfo().currentIsUSShortAccount()
            // Conditional and smart order tabs are never shown for US short accounts.
            if (supportConditional && !isUsShortAccount) {
                tabTitles.add(getString(R.string.condition_order))
                fragments.add(mConditionOrderFragment)
            }
            if (supportSmart && !isUsShortAccount) {
                val smartTab = ResourceUtils.getString(R.string.title_smart_order)
                tabTitles.add(smartTab)
                fragments.add(mSmartOrderFragment)
            }
        }
        // With more than 3 tabs, tabs get a fixed width of 100 instead of equal spacing.
        if (fragments.size > 3) {
            mSlidingTabLayout.setTabSpaceEqual(false)
            mSlidingTabLayout.setTabWidth(100f)
        }
    }

    companion object FragmentFactory {

        /**
         * The stock, action type and possibly-null config are stored as arguments under fixed
         * keys. The same fragment instance is returned.
         */
        fun <F : BaseTradeOrderFragment<*>> create(
            stock: Stock,
            actionType: Int,
            tradeConfig: TradeConfig?,
            fragment: F
        ): F {
            val bundle = Bundle()
            bundle.putParcelable("DATA_STOCK", stock)
            bundle.putInt("DATA_ACTION_TYPE", actionType)
            bundle.putParcelable("DATA_TRADE_CONFIG", tradeConfig)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Refreshing trade state only rechecks biometric unlock.
         */
        private fun onTradeRefresh(fragment: BaseTradeOrderFragment<*>) {
            fragment.checkBiometricUnlock()
        }

        private fun promptTradeLogin(fragment: BaseTradeOrderFragment<*>) {
            TradeAuthUtil.showSetTradePasswordDialogWithId(
                fragment.requireActivity(), TradeResponseCallback(fragment)
            )
        }

        // Selects the first quick-quantity option while the max-sell row is shown
        private fun onMaxSellClick(binding: IncludeTradeOrderBinding, view: View?) {
            // Nothing happens while cbOrderSide is checked.
            if (binding.cbOrderSide.isChecked) {
                return
            }
            // Failures, such as an empty quick-quantity layout returning no child 0, are
            // swallowed.
            runCatching {
                if (binding.includeQuantity.trMaxSell.visibility == View.VISIBLE) {
                    binding.includeQuantity.layoutQuickQuantity.getChildAt(0).performClick()
                }
            }
        }
    }
}
