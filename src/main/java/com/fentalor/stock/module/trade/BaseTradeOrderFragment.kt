package com.fentalor.stock.module.trade

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.api.response.MarginRatio
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.fentalor.stock.module.trade.hold.HoldRecordFragment
import com.fentalor.stock.module.trade.hold.model.AssetsModel
import com.fentalor.stock.module.trade.order.ConditionOrderFragment
import com.fentalor.stock.module.trade.order.SmartOrderFragment
import com.fentalor.stock.module.trade.order.StallFragment
import com.fentalor.stock.module.trade.order.TodayOrderContainerFragment
import com.fentalor.stock.module.trade.order.TradeFragmentPagerAdapter
import com.fentalor.stock.module.trade.views.CryptosSearchPopup
import com.fentalor.stock.module.trade.views.KeyboardBmpQuoteView
import com.fentalor.stock.module.trade.views.KeyboardPriceTypeView
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.OrderTypeSelector
import com.fentalor.stock.module.trade.views.StallConditionPopup
import com.fentalor.stock.module.trade.views.TimeInForcePopup
import com.fentalor.stock.module.trade.views.TradeSettingsView
import com.fentalor.stock.module.trade.views.TriggerConditionPopup
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.gone
import com.fentalor.stock.utils.setVisible
import com.fentalor.stock.views.YxSlidingTabLayout
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.ApiUrls
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import config.TradeConfig
import app.trade.interop.InputView
import app.trade.interop.TradeView
import dialog.DialogHelper
import event.Emitter
import ext.formatPattern
import ext.formatRounded
import ext.formatTrading
import ext.latestPrice
import flags.FeatureKey
import formatter.DecimalFormatter
import java.math.RoundingMode
import kotlin.math.max
import setting.FeatureSwitch
import task.Disposable

/**
 * Shared base for trade order fragments. The subclass supplies the view binding, and this class
 * handles order type, price, quantity and submission for it.
 */
abstract class BaseTradeOrderFragment<T : ViewBinding> : BaseBindFragment<T>(), TradeView, InputView {

    private var timeInForceItem: TimeInForcePopup.Item? = null
    private var bmpQuoteView: KeyboardBmpQuoteView? = null
    private var isPrepared: Boolean = false
    protected lateinit var appBar: AppBarLayout
    protected lateinit var viewPager: ViewPager
    protected lateinit var collapsingToolbar: CollapsingToolbarLayout
    protected lateinit var stock: Stock
    private var modeIndex: Int = 0
    private var triggerCondition: TriggerConditionPopup.Item? = null
    protected lateinit var tabLayout: YxSlidingTabLayout
    private var tradeConfig: TradeConfig? = null
    private var conditionOrderFragment: ConditionOrderFragment? = null
    private var todayOrderFragment: TodayOrderContainerFragment? = null
    private var holdRecordFragment: HoldRecordFragment? = null
    private var modifyRange: ModifyRangeResponse? = null
    private var orderInfo: OrderTypePopup.Item? = null
    private var pageIndex: Int = 0
    private var quoteInfo: QuoteInfo? = null
    private var dropDownConfig: TradeSettingsView.TradeSettings? = null
    private var pagerAdapter: TradeFragmentPagerAdapter? = null
    private var marginRatio: MarginRatio? = null
    private var priceTypeView: KeyboardPriceTypeView? = null
    protected lateinit var scrollView: NestedScrollView
    private var countHolder: Emitter<Int>? = null
    private var smartOrderFragment: SmartOrderFragment? = null
    private var stallFragment: StallFragment? = null
    protected lateinit var binding: IncludeTradeOrderBinding
    private var disposable: Disposable? = null
    private var quantityResponse: TradeQuantityResponse? = null

    private val tabTitles: MutableList<String> = ArrayList()
    private val fragments: MutableList<BaseFragment> = ArrayList()
    private var orderSide: String = "B"
    private var rowIndex = -1
    private var popupSelector: StallConditionPopup.Item = StallConditionPopup.Item.fromKey("")

    /**
     * Created on first use, so the fragment must be attached and the stock set by then.
     */
    private val priceView by lazy {
        StallConditionPopup(requireContext(), requireStock().market)
    }
    private val clickTriggerView by lazy { OrderTypePopup(requireContext()) }

    private val priceEntryViewLazy = lazy { OrderTypeSelector(requireContext()) }
    private val priceEntryView by priceEntryViewLazy

    private val expiryViewLazy = lazy { TriggerConditionPopup(requireContext()) }
    private val expiryView by expiryViewLazy

    private val rangeView by lazy { TradeSettingsView(requireContext()) }

    private val conditionViewLazy = lazy { TimeInForcePopup(requireContext()) }
    private val conditionView by conditionViewLazy

    /**
     * Feature switches are read once when the fragment is constructed and are not re-read later.
     */
    private val hidePositionUs = FeatureSwitch.allFeaturesEnabled(FeatureKey.ORDER_HIDE_POSITION_US)

    private val showRangeView: Boolean = FeatureSwitch.anyFeatureEnabled(
        FeatureKey.ORDER_BEFORE_AFTER_LIMIT_US,
        FeatureKey.ORDER_SMART_BEFORE_AFTER_LIMIT_US,
        FeatureKey.ORDER_BAN_AFTER_LIMIT_US
    )

    private var expireDate: String = ""

    private val entrustView by lazy {
        CryptosSearchPopup(requireContext())
    }

    private val assetsModel by lazy {
        // Scoped to the activity, so this model instance is shared with other fragments of the
        // same activity.
        ViewModelProvider(requireActivity()).get(AssetsModel::class.java)
    }

    // Quantity of one trading step: one unit for US options, the quote's step size for cryptos,
    // otherwise the stock's trading unit.
    private fun getTradeStep(): Double {
        return if (requireStock().isUSStockOpt()) {
            // Parsing the formatted text gives 1.0, with 1.0 as the fallback if it cannot be
            // parsed.
            DecimalFormatter.formatFixed(0, 1.0).toDoubleOrNull() ?: 1.0
        } else if (requireStock().isCryptosCoin()) {
            // The crypto step size comes from the quote. A missing or unparsable value falls back
            // to a step of 1.
            val s = quoteInfo?.cryptos_quote_data?.quoteBasic?.stepSize ?: DecimalFormatter.formatFixed(0, 1.0)
            s.toDoubleOrNull() ?: 1.0
        } else {
            DecimalFormatter.formatFixed(0, requireStock().info.trading_unit.toDouble()).toDoubleOrNull() ?: 1.0
        }
    }

    private fun onSubmitClick(view: View) {
        confirmOrderAction()
    }

    private fun showErrorMessage(s: String) {
        (requireActivity() as? TradeOrderActivity)?.setActivityTitle(s)
    }

    private fun onStopSurplusHelpClick(view: View) {
        DialogHelper.showHelp(requireActivity(), getString(R.string.stop_surplus_trigger_price_help))
    }

    private fun onPriceTypeChanged(z: Boolean) {
        // Changing the price type resets the stall selection to the empty-key item. The view model
        // is updated before the labels are redrawn.
        popupSelector = StallConditionPopup.Item.fromKey("")
        getViewModel().selectItem(popupSelector)
        refreshPriceLabels()
    }

    private fun showTimeInForceDialog(view: View) {
        DialogHelper.showDialog(
            requireActivity(),
            ResourceUtils.getString(R.string.time_in_force),
            ResourceUtils.getString(R.string.gtc_gtd_expiry_date_tips),
            ResourceUtils.getString(R.string.get_it),
            { noOp() },
            null,
            null,
            0,
            true,
            Gravity.START
        )
    }

    private fun submitOrder() {
        // When the config marks the order as unsupported, the max-quantity info is cleared and
        // nothing is submitted.
        if (tradeConfig?.isUnsupported() == true) {
            quantityResponse = null
            refreshMaxInfo()
            return
        }

        var priceText: String? = null
        if (orderInfo?.isMarketOrAuction() == true) {
            priceText = quoteInfo?.let { latestPrice(it) }?.toString()
        } else if (orderInfo?.isConditionalOrder() == true) {
            priceText = if (triggerCondition?.isActive() == true) {
                requireBinding().triggerPriceInput.getText().toString()
            } else {
                requireBinding().priceInput.getText().toString()
            }
        } else {
            priceText = requireBinding().priceInput.getText().toString()
        }
        // A market-price order always overrides the text chosen above. It uses the latest price,
        // or 0.0 when there is no quote.
        if (isMarketPriceOrder()) {
            val price = latestPrice(quoteInfo) ?: 0.0
            priceText = price.toString()
        }
        // Precondition: an order type must be selected by now, or this throws.
        val order = orderInfo!!
        // Conditional and odd-lot orders are sent as limit orders
        val orderType = if (order.isConditionalOrder() || order.code == "ODD") "LMT" else order.code
        getOrderHelper().confirmOrder(priceText, orderType, requireStock(), quoteInfo)
    }

    // Fills the quantity from the entered amount divided by the price.
    private fun updateMaxQuantity() {
        val cash = requireBinding().amountInput.getCount()
        val price = requireBinding().priceInput.getText().toDoubleOrNull() ?: 0.0
        // A zero price or amount clears the quantity, which also avoids dividing by zero.
        if (price == 0.0 || cash == 0.0) {
            requireBinding().quantityInput.setText("")
        } else {
            // Truncates toward zero to whole units. For example, 1000 / 30 = 33.3 gives 33. Less
            // than one unit clears the field instead of showing 0.
            val toInt = (cash / price).toInt().toDouble()
            if (toInt == 0.0) {
                requireBinding().quantityInput.setText("")
            } else {
                requireBinding().quantityInput.setCount(toInt)
            }
        }
    }

    private fun updateQuantityShortcuts() {
        if (requireStock().isCryptosCoin()) {
            requireBinding().includeQuantity.layoutRootCustomQuantity.gone()
            return
        }
        val config = CustomQuantityActivity.getQuantityConfig()
        val items = arrayOf(
            requireBinding().includeQuantity.tvQuantity1,
            requireBinding().includeQuantity.tvQuantity2,
            requireBinding().includeQuantity.tvQuantity3,
            requireBinding().includeQuantity.tvQuantity4
        )
        // Checks run in order and later matches overwrite earlier ones, so the US option check
        // must stay last. Other markets get no shortcuts.
        var value = if (requireStock().market == "hk") config.hkQuantity else null
        if (requireStock().market == "us") {
            value = config.usQuantity
        }
        if (requireStock().market == "hs" || requireStock().market == "sh" || requireStock().market == "sz") {
            value = config.hsQuantity
        }
        if (requireStock().isUSStockOpt()) {
            value = config.usOptionQuantity
        }
        // There are only four shortcut slots, so the configured list must not hold more than four
        // entries.
        value?.forEachIndexed { index, i ->
            items[index].text = i.toDouble().formatTrading(0)
            // Zero or negative entries hide their slot.
            items[index].visibility = if (i > 0L) View.VISIBLE else View.GONE
        }
        val visibleIndex = value?.filter { it > 0L }?.size ?: 0
        // The add button shows only when all four slots hold positive values.
        requireBinding().includeQuantity.ivAddCustomQuantity.setVisible(visibleIndex >= 4)
    }

    private fun onQuantityHelpClick(view: View) {
        DialogHelper.showNoticeDialog(requireActivity())
    }

    private fun getConditionView(): TimeInForcePopup = conditionViewLazy.value

    private fun getPriceEntryView(): OrderTypeSelector = priceEntryView

    private fun onOrderHelpClick(view: View) {
        // A missing or empty help URL does nothing.
        orderInfo?.url?.also {
            if (it.isNotEmpty()) {
                CommonWebViewActivity.startWithTitleAndUrl(requireContext(), "", ApiUrls.buildUrl(it))
            }
        }
    }

    private fun onDetailClick(view: View) {
        requireBinding().includeQuantity.tvQuantityDetail.performClick()
    }

    private fun formatQuantity(volume: Double): String {
        // US stock volumes above 1 are cut, not rounded, to two decimals. For example, 1.239 gives
        // "1.23".
        return if (requireStock().isUSStock() && volume > 1.0) {
            volume.formatPattern("0.##", RoundingMode.DOWN)
        } else {
            volume.formatRounded()
        }
    }

    // Part of the sellable quantity that does not fill a whole trading step.
    private fun getMaxSellQuantity(): Double? {
        val response = quantityResponse
        if (response != null && quoteInfo != null) {
            val maxSellQty = response.maxSellQty ?: 0.0
            // For example, 250 sellable with a step of 100 gives 50. This is null until both a
            // quantity response and a quote are present. A missing maxSellQty counts as 0, which
            // gives 0.
            return maxSellQty % getTradeStep()
        }
        return null
    }

    // Price from the spread input, either as an absolute value or as a percentage of the base price.
    private fun getOrderPrice(): Double {
        if (orderInfo?.code == "13") {
            if (requireBinding().percentCheckBox.isChecked) {
                // In percent mode this returns the fraction itself, not a price. For example, 2
                // becomes 0.02.
                return (requireBinding().spreadInput.getText().toDoubleOrNull() ?: 0.0) / 100
            }
            return requireBinding().spreadInput.getText().toDoubleOrNull() ?: 0.0
        }
        val triggerOptions = arrayOf("1", "2")
        // Codes "1" and "2" take the cost price as the base, and every other code takes the latest
        // quote price. Either falls back to 0 when missing.
        val costPrice = if (orderInfo?.code in triggerOptions) {
            getCostPrice() ?: 0.0
        } else {
            latestPrice(quoteInfo) ?: 0.0
        }

        if (requireBinding().percentCheckBox.isChecked) {
            val percentage = requireBinding().spreadInput.getText().toDoubleOrNull() ?: 0.0
            val percentageFactor = percentage / 100
            // A zero or empty percentage returns 0, not the unchanged base price.
            if (percentageFactor == 0.0) return 0.0
            // Clamped at zero so a large downward percentage never gives a negative price. For
            // example, a cost of 20 with 5% up gives 21, and 150% down gives 0 rather than -10.
            val multiplier = max(0.0, if (orderInfo?.isUpOrder() == true) 1 + percentageFactor else 1 - percentageFactor)

            return costPrice * multiplier
        }
        return requireBinding().spreadInput.getText().toDoubleOrNull() ?: 0.0
    }

    companion object {
        /**
         * Stores the stock, action type and optional trade config in the fragment's arguments and
         * returns the same fragment instance.
         */
        fun <T : BaseTradeOrderFragment<*>> newInstance(
            stock: Stock,
            actionType: Int,
            tradeConfig: TradeConfig?,
            fragment: T
        ): T {
            val bundle = Bundle()
            bundle.putParcelable("DATA_STOCK", stock)
            bundle.putInt("DATA_ACTION_TYPE", actionType)
            bundle.putParcelable("DATA_TRADE_CONFIG", tradeConfig)
            fragment.arguments = bundle
            return fragment
        }
    }
}
