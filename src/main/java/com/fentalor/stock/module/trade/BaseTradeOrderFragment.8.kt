package com.fentalor.stock.module.trade

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import app.dialog.DialogUtils
import app.quote.view.ArrayUtils
import app.rx.Emitter
import app.text.StringUtils
import app.trade.config.TradeConfig
import app.trade.interop.InputView
import app.trade.interop.TradeView
import app.util.CommonUtils
import app.util.DateUtil
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.api.response.AccountAssetsResponse
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.fentalor.stock.module.trade.hold.model.AssetsModel
import com.fentalor.stock.module.trade.order.ConditionOrderFragment
import com.fentalor.stock.module.trade.order.SmartOrderFragment
import com.fentalor.stock.module.trade.order.StallFragment
import com.fentalor.stock.module.trade.order.TodayOrderContainerFragment
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.StallConditionPopup
import com.fentalor.stock.module.trade.views.TimeInForcePopup
import com.fentalor.stock.module.trade.views.TriggerConditionView
import com.fentalor.stock.utils.AppConfigHolder
import com.fentalor.stock.utils.hide
import com.fentalor.stock.utils.setVisible
import com.fentalor.stock.views.TradeInputViewV3
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import trade.order.dialog.OrderDialogs
import trade.order.dialog.latestPrice
import java.util.Date

abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(), TradeView, InputView {
    private var conditionOption: TimeInForcePopup.Item? = null
    private var isFromCache: Boolean = false
    protected lateinit var viewPager: ViewPager
    private var actionType: Int = 0
    private var expiryOption: TriggerConditionView.TriggerConditionItem? = null
    private var tradeConfig: TradeConfig? = null
    private var conditionOrderFragment: ConditionOrderFragment? = null
    private var todayOrderFragment: TodayOrderContainerFragment? = null
    private var orderInfo: OrderTypePopup.Item? = null
    private var quoteInfo: QuoteInfo? = null
    private var countHolder: Emitter<Int>? = null
    private var smartOrderFragment: SmartOrderFragment? = null
    private lateinit var mStallFragment: StallFragment
    private var quantityResponse: TradeQuantityResponse? = null
    private val fragments: MutableList<BaseFragment> = ArrayList()
    private var allowSetting: Int = -1
    private var stallItem: StallConditionPopup.Item = StallConditionPopup.Item.fromCode("")
    private val triggerConditionView: TriggerConditionView by lazy { TriggerConditionView(requireActivity()) }
    private var expireDate: String? = null
    private val assetsModel: AssetsModel by lazy { AssetsModel() }

    private fun refreshDisplay() {
        if (this.orderInfo?.isConditionalOrder() == true) {
            orderBinding().tvOrderType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            orderBinding().tvOrderType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tip_normal, 0)
        }
        val loadS = getConditionView().loadOptions(
            stock().getMarket(),
            this.orderInfo,
            isGreyMarket(),
            isFromCache,
            userInfo().currentIsUSShortAccount()
        )
        // When no options load, time in force, expire date and order info all keep their previous
        // values.
        if (!loadS) return
        val option = if (this.tradeConfig?.hasTimeInForce() == true) {
            TimeInForcePopup.Item.fromCode(this.tradeConfig?.getTimeInForceCode())
        } else {
            TimeInForcePopup.defaultTimeInForce(stock().getMarket(), orderInfo, isGreyMarket())
        }
        // The default expiry is tomorrow, formatted yyyy-MM-dd; a configured expire date wins when
        // present.
        val date0: Date = DateUtil.addDays(1, Date())
        if (this.tradeConfig?.hasTimeInForce() == true) {
            expireDate = this.tradeConfig?.getExpireDate() ?: DateUtil.formatDate(date0, "yyyy-MM-dd")
            orderBinding().tvExpireDate.text = expireDate
        } else {
            expireDate = DateUtil.formatDate(date0, "yyyy-MM-dd")
            orderBinding().tvExpireDate.text = expireDate
        }
        bindOrderInfo(option)
        // This only hides the row; nothing here shows it again for other stocks.
        if (stock().isCryptosCoin() || isFromCache) {
            orderBinding().trExpireDate.hide()
        }
    }

    // Market status codes 2..6 count as trading.
    private fun isTradingStatus(info: QuoteInfo?): Boolean {
        var status: Int = quoteInfo?.getMarket_status_info()?.getStatus() ?: 0
        return status >= 2 && status <= 6
    }

    private fun checkHoldQuantity(side: String?): Boolean {
        if (userInfo().currentIsUSShortAccount()) {
            return true
        }
        // For sells, a missing quantity response counts as zero held, so selling is restricted
        // whenever holdQty is zero or negative.
        var restricted = if (StringUtils.equalsIgnoreCase("S", side, true)) {
            (quantityResponse?.holdQty ?: 0.0).toDouble() <= 0.0
        } else {
            false
        }
        // For buys this overrides the sell result: any nonzero shortCloseQty, of either sign,
        // marks the order restricted.
        if (StringUtils.equalsIgnoreCase("B", side, true)) {
            restricted = Math.abs((quantityResponse?.shortCloseQty ?: 0.0).toDouble()) > 0.0
        }
        // True only when short selling is allowed and the side is restricted; US short accounts
        // return true before any quantity check.
        return isShortSellAllowed() && restricted
    }

    private val costPrice: Double?
        get() {
            // A smart-order item with display text takes priority; an unparsable key yields 0.0
            // rather than null.
            if (this.tradeConfig?.getSmartOrderItem()?.getDisplayText()?.isNotEmpty() == true) {
                return tradeConfig?.getSmartOrderItem()?.getKey()?.let { StringUtils.parseDoubleOrNull(it) } ?: 0.0
            }
            // The lookup uses the assets cached now, and the reload below only affects later
            // reads, so the first call for a market can return null.
            val response = assetsModel.assetsLiveData.value as AccountAssetsResponse?
            val d: Double? = response?.holdInfos?.firstOrNull {
                val symbol = it.symbol
                symbol != null && StringUtils.equalsIgnoreCase(symbol, stock().getCode(), true)
            }?.costPrice
            // Reloads when nothing is cached yet or the cached assets belong to another market.
            if (assetsModel.assetsLiveData.value == null || assetsModel.market != stock().getMarket()) {
                assetsModel.market = stock().getMarket()
                assetsModel.loadAssets()
            }
            return d
        }

    private fun fillPriceIfEmpty(value: Double) {
        var priceString = formatQuantity(value)
        if (TextUtils.isEmpty(orderBinding().inputOrderPrice.text)) {
            val orderInfo = this.orderInfo
            if (orderInfo != null && orderInfo.isConditionalOrder()) {
                val expiryOption = this.expiryOption
                if (expiryOption != null && expiryOption.isEnabled()) {
                    orderBinding().inputOrderPrice.setText(priceString)
                }
            }
        }
    }

    private fun refreshTradeState() {
        refresh()
        refreshInputViews()
        orderBinding().inputTriggerPrice.setAddSubShown(orderBinding().cbFollowLatestPrice.isChecked)
        validateInput()
        if (orderBinding().cbFollowLatestPrice.isChecked) {
            val quote = quoteInfo
            if (quote != null) {
                fillPriceIfEmpty(latestPrice(quote) ?: 0.0)
            }
        }
    }

    private fun validateInput() {
        var buyEnabled = false
        // Requires quantity text, a nonzero count and a stock code before any price is checked.
        var enabled = !TextUtils.isEmpty(orderBinding().inputQuantity.text) &&
            !CommonUtils.isZero(orderBinding().inputQuantity.count) &&
            !TextUtils.isEmpty(stock().getCode())
        // Non-market orders also need a nonzero price.
        if (!isMarketPriceOrder()) {
            enabled = if (enabled && !TextUtils.isEmpty(orderBinding().inputPrice.text)) {
                !CommonUtils.isZero(orderBinding().inputPrice.text.toDouble())
            } else {
                false
            }
        }
        if (this.orderInfo?.isConditional() == true) {
            val conditionCode = this.orderInfo?.getConditionCode()
            // Codes 33 and 43 need a nonzero from/to price pair; every other condition needs one
            // nonzero condition price.
            if ("33" != conditionCode && "43" != conditionCode) {
                val conditionPrice = orderBinding().inputConditionPrice.text
                enabled = if (!enabled || conditionPrice.isNullOrEmpty()) {
                    false
                } else {
                    !CommonUtils.isZero(conditionPrice.toDouble())
                }
            } else {
                val priceFrom = orderBinding().inputConditionPriceFrom.text
                val priceTo = orderBinding().inputConditionPriceTo.text
                enabled = if (!enabled || priceFrom.isNullOrEmpty()) {
                    false
                } else if (CommonUtils.isZero(priceFrom.toDouble()) || priceTo.isNullOrEmpty()) {
                    false
                } else {
                    !CommonUtils.isZero(priceTo.toDouble())
                }
            }
        }
        if (this.orderInfo?.isConditionalOrder() == true) {
            val parsedPrice = StringUtils.parseDoubleOrNull(orderBinding().inputTriggerPrice.text.toString()) ?: 0.0
            val orderPrice = StringUtils.parseDoubleOrNull(orderBinding().inputOrderPrice.text.toString()) ?: 0.0
            val followLatestPrice = orderBinding().cbFollowLatestPrice.isChecked
            val expiryEnabled = this.expiryOption?.isEnabled() == true
            // Replaces the outcome of the quantity, price and condition checks above instead of
            // combining with it.
            enabled = if (ArrayUtils.contains(arrayOf("1", "2"), this.orderInfo?.getCode())) {
                parsedPrice != 0.0
            } else if (followLatestPrice) {
                val latest = quoteInfo?.let { latestPrice(it) } ?: 0.0
                // Up orders need trigger >= latest price, others <= latest; with latest 10.0, an
                // up order triggered at 9.5 stays disabled. A missing quote compares against 0.0.
                if (this.orderInfo?.isUpOrder() == true) parsedPrice >= latest else parsedPrice <= latest
            } else {
                parsedPrice != 0.0
            }
            // With expiry enabled, the order price must also be positive.
            if (expiryEnabled) {
                enabled = enabled && orderPrice > 0.0
            }
        }
        if (this.orderInfo?.isOdd() == true) {
            val oddValue = StringUtils.parseDoubleOrNull(orderBinding().inputQuantity.text) ?: 0.0
            // Odd-lot orders need a known max sell quantity and a nonzero quantity, regardless of
            // every earlier check.
            enabled = getMaxSellQuantity() != null && oddValue != 0.0
        }
        if (this.tradeConfig?.hasTimeInForce() == true) {
            // Only the side of the configured order stays enabled.
            val side = this.tradeConfig?.getOrderDetail()?.getType() ?: this.tradeConfig?.getConditionDetail()?.getCode()
            // "B" disables sell and "S" disables buy; null or any other value leaves both equal to
            // enabled.
            val sellEnabled = if (side == "B") false else enabled
            if (side != "S") {
                buyEnabled = enabled
            }
            enabled = sellEnabled
        } else {
            buyEnabled = enabled
        }
        refreshTradeState2(buyEnabled, enabled)
    }

    private fun refreshStallFragment() {
        // mStallFragment is lateinit, so reading it here throws if it was never assigned.
        if (this.fragments.contains(this.mStallFragment)) {
            this.mStallFragment.setStock(stock())
        }
    }

    private fun fillPrices(value: Double) {
        var priceString = formatQuantity(value)
        // Condition prices are filled only while empty and are never overwritten.
        if (TextUtils.isEmpty(orderBinding().inputConditionPrice.text)) {
            orderBinding().inputConditionPrice.setText(priceString)
        }
        if (TextUtils.isEmpty(orderBinding().inputConditionPriceTo.text)) {
            orderBinding().inputConditionPriceTo.setText(priceString)
        }
        if (TextUtils.isEmpty(orderBinding().inputConditionPriceFrom.text)) {
            orderBinding().inputConditionPriceFrom.setText(priceString)
        }
        // Skips the write when the price already matches or its field has focus, so quote updates
        // never overwrite typing.
        if (TextUtils.equals(priceString, orderBinding().inputPrice.text) || orderBinding().inputPrice.editText.hasFocus()) {
            return
        }
        orderBinding().inputPrice.setText(priceString)
    }

    private fun updateTitle() {
        val config = this.tradeConfig
        // A modify config overrides the buy/sell title from actionType.
        if (config != null && config.isModify()) {
            setTitle(getString(R.string.modify_order))
            return
        }
        setTitle(
            when (this.actionType) {
                1 -> getString(R.string.trade_buy)
                2 -> getString(R.string.trade_sell)
                else -> getString(R.string.trade)
            }
        )
    }

    companion object {
        fun <T : BaseTradeOrderFragment<*>> create(
            stock: Stock,
            actionType: Int,
            config: TradeConfig?,
            fragment: T
        ): T {
            val bundle = Bundle()
            bundle.putParcelable("DATA_STOCK", stock)
            bundle.putInt("DATA_ACTION_TYPE", actionType)
            // config may be null; the bundle then stores null under this key.
            bundle.putParcelable("DATA_TRADE_CONFIG", config)
            fragment.setArguments(bundle)
            return fragment
        }

        private fun onExpireToggle(fragment: BaseTradeOrderFragment<*>, v: View) {
            // The options panel is visible only while the toggle is unselected.
            v.isSelected = !v.isSelected
            fragment.orderBinding().includeOrderOptions.root.setVisible(!v.isSelected)
        }

        private fun onOrderTypePicked(fragment: BaseTradeOrderFragment<*>, position: Int, item: OrderTypePopup.Item) {
            fragment.onOrderTypeSelected(item)
        }

        private fun onCountEmitterCreated(fragment: BaseTradeOrderFragment<*>, emitter: Emitter<Int>) {
            fragment.countHolder = emitter
        }

        private fun onPricePopupShow(inputView: TradeInputViewV3, fragment: BaseTradeOrderFragment<*>, view: View) {
            // fillPrices never overwrites inputPrice while its edit text has focus.
            inputView.editText.clearFocus()
            fragment.getViewModel().setCallback { i, item ->
                onInputPriceSelected(inputView, fragment, i, item)
            }
            fragment.getViewModel().showAsDropDown(view)
        }

        private fun showRiskTips(fragment: BaseTradeOrderFragment<*>, view: View) {
            DialogUtils.buildDialog(
                fragment.requireActivity(),
                fragment.getString(R.string.risk_tips),
                fragment.getString(R.string.smart_order_license_content),
                fragment.getString(R.string.i_know),
                null,
                null,
                null,
                0,
                true,
                8388611
            )
        }

        private fun showExpireDatePicker(fragment: BaseTradeOrderFragment<*>, view: View) {
            val configuredDays = AppConfigHolder.instance.getGtdExpireDayValue()
            // Fall back to 180 days when no limit is configured.
            val days = if (configuredDays <= 0) 180 else configuredDays
            // The picker opens at the current expireDate; a picked date updates both the field and
            // the label.
            OrderDialogs.showDatePicker(fragment.requireActivity(), fragment.expireDate, days) { date: String ->
                fragment.expireDate = date
                fragment.orderBinding().tvExpireDate.text = date
            }
        }
    }
}
