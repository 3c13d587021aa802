package com.fentalor.stock.module.trade

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.api.response.MarginRatio
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.hold.HoldRecordFragment
import com.fentalor.stock.module.trade.order.ConditionOrderFragment
import com.fentalor.stock.module.trade.order.TradeFragmentPagerAdapter
import com.fentalor.stock.module.trade.views.KeyboardPriceTypeView
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.RangeView
import com.fentalor.stock.module.trade.views.TimeInForcePopup
import com.fentalor.stock.module.trade.views.TriggerConditionPopup
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.YxSlidingTabLayout
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import app.quote.dialog.CommonDialog
import feature.FeatureKey
import app.trade.interop.InputView
import app.trade.interop.TradeView
import setting.FeatureSettings
import tradeconfig.TradeConfig
import trade.order.dialog.OrderDialogs
import tradedialog.formatNumber
import tradedialog.getQuotePrice
import vum.nak_2

abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(),
    TradeView, InputView {
    companion object {
        private const val DATA_STOCK = "DATA_STOCK"
        private const val DATA_ACTION_TYPE = "DATA_ACTION_TYPE"
        private const val DATA_TRADE_CONFIG = "DATA_TRADE_CONFIG"

        const val ORDER_CODE_LIMIT = "1"

        const val ORDER_CODE_MARKET = "2"

        /**
         * Arguments are written into the given fragment, and that same instance is returned.
         */
        fun <T : BaseTradeOrderFragment<*>> create(
            stock: Stock,
            actionType: Int,
            tradeConfig: TradeConfig?,
            fragment: T
        ): T = fragment.apply {
            arguments = Bundle().apply {
                putParcelable(DATA_STOCK, stock)
                putInt(DATA_ACTION_TYPE, actionType)
                putParcelable(DATA_TRADE_CONFIG, tradeConfig)
            }
        }
    }

    /**
     * "B" is buy and "S" is sell. Buy is the default until a side is set.
     */
    private var side = "B"

    protected lateinit var mStock: Stock
    protected lateinit var toolbarLayout: CollapsingToolbarLayout
    protected lateinit var appBar: AppBarLayout
    protected lateinit var tabLayout: YxSlidingTabLayout
    protected lateinit var viewPager: ViewPager
    private val tabTitles = mutableListOf<String>()
    private val fragments = mutableListOf<BaseFragment>()

    // ---- 数据字段 ----

    private var quoteInfo: QuoteInfo? = null
    protected val currentQuoteInfo get() = quoteInfo
    private var orderInfo: OrderTypePopup.OrderTypeItem? = null
    private var expiryOption: TriggerConditionPopup.TriggerConditionItem? = null
    /**
     * 当前选中的交易配置
     */
    private var tradeConfig: TradeConfig? = null
    protected val currentTradeConfig get() = tradeConfig

    private var allowSetting: Int = -1

    private var modifyRange: ModifyRangeResponse? = null

    private var marginRatio: MarginRatio? = null

    private var dropDownConfig: RangeView.RangeInfo? = null
    private var priceTypeView: KeyboardPriceTypeView? = null

    private var expireDate: String? = null
    protected lateinit var scrollLayout: NestedScrollView
    protected lateinit var binding: IncludeTradeOrderBinding
    private var orderValidator: nak_2? = null

    private var rowIndex: Int = 0

    private var conditionOption: TimeInForcePopup.TimeInForceItem? = null
    private lateinit var clickTriggerView: Lazy<*>

    // ---- 内部子 Fragment ----

    /**
     * 条件单列表
     */
    private var conditionOrderFragment: ConditionOrderFragment? = null
    private var holdRecordFragment: HoldRecordFragment? = null

    // ---- 其他 ----

    private var isFromCache = false
    private var pagerAdapter: TradeFragmentPagerAdapter? = null

    protected val userInfo get() = SingleManager.getUserInfo()

    protected fun confirmOrder(entrustSide: String) {
        // With no order type selected there is nothing to confirm, so no input is read.
        if (orderInfo == null) {
            return
        }
        val quantity = binding.quantityView.text
        val checkHold = checkHoldQuantity(entrustSide)
        // Trigger orders send the trigger price, formatted, when the trigger is price-based.
        // Otherwise they send the raw trigger value text unformatted.
        val price = if (orderInfo?.isTriggerOrder() == true) {
            if (expiryOption?.isPriceTrigger() == true) {
                binding.triggerPriceInput.text.toString().toDoubleOrNull().formatNumber()
            } else {
                binding.triggerValueInput.text.toString()
            }
        } else {
            binding.priceInput.text.toString().toDoubleOrNull().formatNumber()
        }
        val limitPrice = binding.limitPriceInput.text.toString().toDoubleOrNull().formatNumber()
        val orderPrice = getOrderPrice()
        val orderPriceText = orderPrice.formatNumber(3)
        // Limit and market orders are priced at the cost price, and every other order type at the
        // live quote. Either one falls back to 0.0 when it is not available.
        val quotePrice = if (arrayOf(ORDER_CODE_LIMIT, ORDER_CODE_MARKET).contains(orderInfo?.getOrderCode())) {
            getCostPrice() ?: 0.0
        } else {
            quoteInfo?.getQuotePrice() ?: 0.0
        }
        val description = if (binding.amountCheckBox.isChecked) {
            val amount = binding.amountInput.text.toString()
            OrderTypePopup.OrderTypeItem.buildAmountDescription(
                orderInfo?.getOrderCode(), amount, orderPriceText, getCurrencyLabel()
            )
        } else {
            OrderTypePopup.OrderTypeItem.buildPriceDescription(
                orderInfo?.getOrderCode(), orderPriceText, getCurrencyLabel()
            )
        }
        val amountText = binding.tvOrderAmount.text.toString().toDoubleOrNull().formatNumber(2)
        val cashText = binding.tvCashAmount.text.toString().toDoubleOrNull().formatNumber(2)
        val remark = binding.tvRemark.text.toString()
        // The leverage ratio is truncated to a whole number. A missing ratio or one below 1 counts
        // as no financing, so both financing fields then show "--".
        val leverage = marginRatio?.leverageRatio?.toInt() ?: 0
        val financingAmount: String
        val marginAmount: String
        if (leverage > 0) {
            // 去掉金额文本中的非数字字符后计算差额
            val total = Regex("[^0-9.]").replace(binding.tvTotalCost.text, "").toDouble()
            val margin = Regex("[^0-9.]").replace(binding.tvMarginCost.text, "").toDouble()
            financingAmount = (total - margin).formatNumber(2)
            marginAmount = binding.tvMarginCost.text.toString()
        } else {
            financingAmount = "--"
            marginAmount = "--"
        }
        // An allowSetting of -1 hides the setting. A value of 1 passes it as on, and any other
        // value passes it as off.
        OrderDialogs.showConfirmDialog(
            requireActivity(),
            entrustSide,
            mStock,
            allowSetting != -1,
            allowSetting == 1,
            orderInfo!!,
            expiryOption!!,
            dropDownConfig,
            price,
            limitPrice,
            description!!,
            amountText,
            cashText,
            quantity,
            remark,
            getOrderHelper().getCurrencyType(currencyCode(), mStock.market),
            isGreyMarket(),
            checkHold,
            (conditionOption ?: TimeInForcePopup.TimeInForceItem.fromCode("DAY"))!!,
            expireDate,
            isFromCache,
            financingAmount,
            marginAmount
        ) { time: Long, isChecked: Boolean, confirmDialog: CommonDialog ->
            OrderDialogs.setConfirmEnabled(!isChecked)
            if (currentTradeConfig?.isConditionOrder() == true) {
                onTimeSelected(time, confirmDialog)
            } else if (currentTradeConfig?.isModifyOrder() == true) {
                modifyOrderAction(time, confirmDialog)
            } else {
                // The quote price and order price were read before the dialog opened, so later
                // quote updates do not change what gets submitted.
                submitConfirmedOrder(entrustSide, time, confirmDialog, quotePrice, orderPrice)
            }
        }
    }

    override fun refreshQuote() {
        getOrderHelper().loadQuote(mStock, false)
    }

    open fun setEntrustSide(entrustSide: String) {
        side = entrustSide
        refreshMaxInfo()
        updatePriceCheckTip()
    }

    protected fun shouldShowPriceWarning(entrustSide: String): Boolean {
        // The price warning applies only to the hk trade market.
        if ("hk" != tradeConfig?.getTradeMarket()) {
            return false
        }
        val text = binding.priceInput.text
        return OrderDialogs.isPriceWarningNeeded(entrustSide, text!!, quoteInfo)
    }

    override fun onSubmitClick() {
        submitOrder()
    }

    override fun onInputChanged() {
        updateButtonText()
    }

    protected fun sell() {
        submitOrderBySide("S")
    }

    open fun setupOrderViews() {
        val market = mStock.market
        // The option quantity tip shows only for usoption, matched case-insensitively.
        if ("usoption".equals(market, true)) {
            ViewUtils.setGone(binding.tvUsOptionQuantityTip, false)
        } else {
            ViewUtils.setGone(binding.tvUsOptionQuantityTip, true)
        }
        val unit = getOrderHelper().getQuantityUnit(mStock)
        with(binding) {
            tvQuantityUnit.text = String.format("(%s)", unit)
            layoutCashQuantity.tvMaxBuyUnit.text = unit
            layoutCashQuantity.tvMaxSellUnit.text = unit
            layoutCashQuantity.tvHoldUnit.text = unit
            layoutMarginQuantity.tvMarginBuyUnit.text = unit
            layoutMarginQuantity.tvMarginSellUnit.text = unit
            layoutMarginQuantity.tvMarginHoldUnit.text = unit
        }
        updateTitle()
        setUnitLabels()
        updatePriceType()
        ensureSmartHelper()
        refreshDisplay()
        applyConfigCount()
        updatePriceDisplay()
        updateQuantityShortcuts()
        updateIcebergRow()
        updatePreAfterLayout()
        refreshMaxInfo()
        updateModifyRangeViews()
        // Condition and modify orders take their side from the config and fall back to buy. If
        // both flags are set, the modify side wins because it is applied last.
        if (tradeConfig?.isConditionOrder() == true || tradeConfig?.isModifyOrder() == true) {
            if (tradeConfig?.isConditionOrder() == true) {
                side = tradeConfig?.getConditionOrder()?.getConditionSide() ?: "B"
            }
            if (tradeConfig?.isModifyOrder() == true) {
                side = tradeConfig?.getModifyOrder()?.getModifySide() ?: "B"
            }
        }
        // This runs after the side is resolved, so the max quantities and price tip match the
        // final side.
        setEntrustSide(side)
        validateInput()
        refreshQuote()
        // Cached orders also load the daily margin ratio and show its rows.
        if (isFromCache) {
            getOrderHelper().loadDailyMarginRatio(mStock)
            binding.trDailyMarginRatio.visibility = View.VISIBLE
            binding.layoutDailyMarginAmount.visibility = View.VISIBLE
        }
    }

    override fun setHint2(count: CharSequence) {
        // An empty count or the "--" placeholder leaves the quantity unchanged. Other text that
        // does not parse is passed on as null.
        if (!TextUtils.isEmpty(count) && !TextUtils.equals(count, "--")) {
            binding.quantityView.setCount(count.toString().toDoubleOrNull())
        }
    }

    /**
     * A stock counts as grey only in hk and only once quote info has loaded.
     */
    protected fun isGreyMarket() =
        "hk".equals(mStock.market, true) &&
            quoteInfo != null &&
            mStock.isGrey_flag

    /**
     * 美股做空账号
     */
    protected fun isShortSellAllowed(): Boolean = if (mStock.isUSStockOpt)
        FeatureSettings.allFeaturesEnabled(FeatureKey.OPTION_SHORTSELLING_ACCOUNT_OPEN) ||
            userInfo.currentIsUSOptionAccount()
    else mStock.isUSStock && (FeatureSettings.allFeaturesEnabled(FeatureKey.ORDER_US_SHORT)
        || userInfo.currentIsUSShortAccount())

    /**
     * 空方法
     */
    private fun noOp() {
        // no Operation
    }

    abstract fun initTabs()


}
