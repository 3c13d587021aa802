/*
 * Builds and drives a buy/sell order form for one stock. The form sits above a tab pager of
 * order-related child fragments. Quotes, quantity limits, margin ratios and modify ranges arrive
 * through the TradeView and InputView callbacks and are cached in fields such as quoteInfo,
 * quantityResponse, marginRatio and modifyRange, after which labels, step sizes, amounts and the
 * max-quantity grids are redrawn. The chosen order type (orderInfo), time in force
 * (conditionOption), smart price type (expiryOption), price mode (popupSelector) and side together
 * decide which rows show and what request is built. A submit runs confirmOrder, then placeOrder,
 * which validates and opens the confirm dialog; the dialog's callback sends a new, modify or
 * condition-modify request through the TradeOrderApi of the hosting TradeOrderActivity.
 * initBaseView must run first: it reads the arguments, builds the tabs and wires the listeners
 * before initView and bindTradeConfig fill the form.
 */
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
import com.fentalor.stock.module.trade.views.TimeInForcePopup
import com.fentalor.stock.module.trade.views.TradeSettingsView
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
import kotlin.math.max
import android.content.Intent
import android.text.TextUtils
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.module.user.AccountSafeActivity
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.utils.hide
import com.fentalor.stock.utils.offsetTo
import com.fentalor.stock.utils.visible
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.model.http.api.user.UserLoader
import java.math.BigDecimal
import trade.order.dialog.DoubleFormatter
import trade.order.dialog.OrderDialogs
import app.quote.dialog.CommonDialog
import android.app.Activity
import android.widget.RadioGroup
import com.fentalor.stock.module.trade.api.request.ModifyConditionOrderRequest
import com.fentalor.stock.module.trade.api.request.ModifyOrderRequest
import com.fentalor.stock.module.trade.views.DropdownPopup
import com.fentalor.stock.module.trade.views.PriceTypeView
import com.fentalor.stock.utils.TradeRiskUtils
import com.yx.basic.common.SingleManager
import stocktype.StockTypeUtils
import event.ConditionOrderEvent
import event.HoldRecordEvent
import events.MarketCountEvent
import event.TodayOrderEvent
import trade.order.dialog.RiskAlertDialog
import com.fentalor.stock.utils.show
import com.fentalor.stock.utils.showIf
import app.util.CommonUtils
import android.widget.LinearLayout
import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest
import com.fentalor.stock.utils.ViewUtils
import app.finance.QuoteFormatter
import android.widget.TextView
import com.fentalor.stock.views.TradeInputViewV3
import com.fentalor.stock.views.keyboard.Keyboard
import com.fentalor.stock.views.keyboard.KeyboardManager
import com.fentalor.stock.views.keyboard.KeyboardView
import com.yx.basic.base.BaseActivity
import app.text.StringUtils
import app.util.DateUtil
import com.fentalor.stock.utils.AppConfigHolder
import trade.order.dialog.marketPrice
import trade.order.dialog.formatPrice
import format.formatPrice
import java.util.Date
import feature.FeatureKey
import app.trade.interop.TradeOrderApi
import com.yx.quote.conduct.http.api.StockID
import support.TradeSecurity
import support.formatNumber
import com.fentalor.stock.databinding.IncludeTradeOrderQuantityBinding
import com.fentalor.stock.utils.addWithSpan
import com.fentalor.stock.utils.visibleIf
import kotlin.math.abs
import com.fentalor.stock.module.option.OptionChainActivity
import com.fentalor.stock.module.quote.optional.OptIntradayStockActivity
import com.fentalor.stock.module.quote.search.SearchActivity
import config.MarketConfig
import android.text.Editable
import com.fentalor.stock.utils.SpanUtil
import com.fentalor.stock.views.SimpleTextWatcher
import app.util.UiUtil
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.setting.allFeaturesEnabled
import app.setting.anyFeatureEnabled
import dialogs.DialogHelper

/**
 * Subclasses supply the layout binding type T and implement initTabs; the form itself is always
 * reached through the separate IncludeTradeOrderBinding field. When equestQuotes is false,
 * updateQuote never refreshes the US pre/after-hours row on trading-status changes, including the
 * first quote.
 */
abstract class BaseTradeOrderFragment<T : ViewBinding>(
    private val equestQuotes: Boolean = true
) : BaseBindFragment<T>(), TradeView, InputView {
    companion object {
        /**
         * Puts the stock, the action type and the optional config under the same keys that
         * initBaseView reads back, then returns the passed fragment so the call can be chained.
         * The action type becomes both row and actionType; 2 selects the sell side, anything else
         * buy. A null config is stored as null, which leaves tradeConfig null and the form in
         * plain new-order mode.
         */
        fun <T : BaseTradeOrderFragment<*>> create(
            stock: Stock,
            type: Int,
            tradeConfig: TradeConfig?,
            fragment: T,
        ): T {
            val bundle = Bundle()
            bundle.putParcelable("DATA_STOCK", stock)
            bundle.putInt("DATA_ACTION_TYPE", type)
            bundle.putParcelable("DATA_TRADE_CONFIG", tradeConfig)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Any change in the order option group only relabels the trigger row, updates the trigger
         * tip and rechecks the inputs; the checked id itself is not read.
         */
        private fun onRadioGroupChanged(fragment: BaseTradeOrderFragment<*>, group: RadioGroup, checkedId: Int) {
            fragment.refreshPriceState()
        }

        /**
         * rb_allow maps to 1 and any other checked id to 0. placeOrder passes allowSetting != -1
         * and allowSetting == 1 to the confirm dialog, and submitEntrustOrder sends trade period
         * "AB" only for 1.
         */
        private fun onAllowSettingChanged(fragment: BaseTradeOrderFragment<*>, group: RadioGroup, checkedId: Int) {
            fragment.allowSetting = if (checkedId == R.id.rb_allow) {
                1
            } else {
                0
            }
        }

        /**
         * Every bus subscription made in subscribeEvent calls its handler through here.
         */
        private fun <E> invokeOnNext(handler: (E) -> Unit, event: E) {
            handler(event)
        }

        /**
         * Switching the entry mode empties the amount box and asks the API for a fresh quote for
         * the current stock.
         */
        private fun onModeCleared(fragment: BaseTradeOrderFragment<*>, group: RadioGroup, checkedId: Int) {
            fragment.binding.amountInput.setText("")
            fragment.refreshQuote()
        }

        private fun showSelectorDropdown(fragment: BaseTradeOrderFragment<*>, v: View) {
            // The callback is set again before every show, so a pick always lands in this
            // fragment's updateSelectedItem; an item that is not a DropdownItem is cast to null,
            // which updateSelectedItem ignores.
            fragment.expiryView.setCallback { position, data ->
                fragment.updateSelectedItem(data as? DropdownPopup.DropdownItem)
            }
            fragment.expiryView.showAsDropDown(v)
        }

        private fun openFundAllocation(fragment: BaseTradeOrderFragment<*>, v: View) {
            // Opens fund allocation for the market of the stock currently in the form.
            FundAllocationActivity.start(fragment.requireContext(), fragment.stock.market)
        }

        private fun onFaceIdTipsConfirmed(fragment: BaseTradeOrderFragment<*>) {
            // Confirming the changed face/fingerprint notice reopens the trade login entry through
            // checkBiometricUnlock.
            fragment.checkBiometricUnlock()
        }

        private fun onMaxBuyClick(this_run: IncludeTradeOrderBinding, it: View) {
            // Tapping max buy does nothing while maxBuyCheck is checked. Otherwise, while the
            // max-buy row is visible, the first child of maxBuyGroup is clicked. runCatching
            // swallows the failure when the group has no children, because getChildAt(0) then
            // returns null.
            if (this_run.maxBuyCheck.isChecked) {
                return
            }
            runCatching {
                if (this_run.layoutMaxInfo.trMaxBuy.visibility == View.VISIBLE) {
                    this_run.layoutMaxInfo.maxBuyGroup.getChildAt(0).performClick()
                }
            }
        }
        /**
         * Argument keys written by create; initBaseView reads the same strings back. BUY and SELL
         * are the side codes compared in updateModifyRangeViews.
         */
        const val DATA_STOCK = "DATA_STOCK"
        const val DATA_ACTION_TYPE = "DATA_ACTION_TYPE"
        const val DATA_TRADE_CONFIG = "DATA_TRADE_CONFIG"
        const val BUY = "B"
        const val SELL = "S"

        private fun onTradeRefresh(fragment: BaseTradeOrderFragment<*>) {
            // Reopens the trade login entry; success ends in refresh(), which redraws the button
            // texts and states.
            fragment.checkBiometricUnlock()
        }

        private fun promptTradeLogin(fragment: BaseTradeOrderFragment<*>) {
            // Used by checkTradeLogin when the user has no trade password yet: shows the
            // set-password dialog, and TradeResponseCallback is built for this fragment.
            TradeAuthUtil.showSetTradePasswordDialogWithId(
                fragment.requireActivity(), TradeResponseCallback(fragment)
            )
        }

        // Selects the first quick-quantity option while the max-sell row is shown
        private fun onMaxSellClick(binding: IncludeTradeOrderBinding, view: View?) {
            // Nothing happens while cbOrderSide is checked. runCatching covers an empty
            // layoutQuickQuantity, whose getChildAt(0) is null.
            if (binding.cbOrderSide.isChecked) {
                return
            }
            runCatching {
                if (binding.layoutQuantity.trMaxSell.visibility == View.VISIBLE) {
                    binding.layoutQuantity.layoutQuickQuantity.getChildAt(0).performClick()
                }
            }
        }

        private fun onExpireToggle(fragment: BaseTradeOrderFragment<*>, v: View) {
            // Flips the quantity box's setting button and shows the order options block only while
            // the button is not selected. initBaseView marks the button selected first, so the
            // first tap shows the block and the next one hides it.
            v.isSelected = !v.isSelected
            fragment.binding.includeOrderOptions.root.setVisible(!v.isSelected)
        }

        private fun onOrderTypePicked(fragment: BaseTradeOrderFragment<*>, position: Int, item: OrderTypePopup.OrderItem) {
            // Forwards a pick from the order type popup to onOrderTypeSelected; the position is
            // not used.
            fragment.onOrderTypeSelected(item)
        }

        private fun onCountEmitterCreated(fragment: BaseTradeOrderFragment<*>, emitter: ObservableEmitter<Int>) {
            // Keeps the emitter of the tab-title stream built in initBaseView. The bus handlers
            // and selectTab push 1 into it, and the debounced stream then redraws the tab strip.
            fragment.countHolder = emitter
        }

        private fun onPricePopupShow(inputView: TradeInputViewV3, fragment: BaseTradeOrderFragment<*>, view: View) {
            // The price box loses focus before the price-type popup opens. A pick goes to
            // updateStallCondition, which stores the mode and then clears the price and quantity
            // boxes.
            inputView.editText.clearFocus()
            fragment.priceView.setCallback { i, item ->
                fragment.updateStallCondition(item)
            }
            // The popup anchors below the tapped view.
            fragment.priceView.showAsDropDown(view)
        }

        private fun showRiskTips(fragment: BaseTradeOrderFragment<*>, view: View) {
            // Shows the smart-order licence text in a dialog with a single confirm button and no
            // callbacks.
            DialogHelper.buildDialog(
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
            // The picker receives the current expireDate (empty when none is set) and the allowed
            // span in days. The picked string goes into expireDate, which submitEntrustOrder sends
            // for GTD orders, and into tvExpireDate.
            val configuredDays = AppConfigHolder.instance.getGtdExpireDayValue()
            // Fall back to 180 days when no limit is configured.
            val days = if (configuredDays <= 0) 180 else configuredDays
            OrderDialogs.showDatePicker(fragment.requireActivity(), fragment.expireDate.orEmpty(), days) { date: String ->
                fragment.expireDate = date
                fragment.binding.tvExpireDate.text = date
            }
        }

        /**
         * Order codes that placeOrder and submitNewOrder price from the held cost price instead of
         * the quote's market price.
         */
        const val ORDER_CODE_LIMIT = "1"

        const val ORDER_CODE_MARKET = "2"
    }

    private var timeInForceItem: TimeInForcePopup.TimeInForceItem? = null
    /**
     * Keyboard extension views exist only while the price keyboard is open: setupKeyboard creates
     * one of the two, and onClose and onDone null both.
     */
    private var bmpQuoteView: KeyboardBmpQuoteView? = null
    private var isPrepared: Boolean = false
    /**
     * Host layout views declared protected lateinit and assigned outside this class. initBaseView
     * uses them right after initTabs returns, and switchStock scrolls appBar back to offset 0.
     */
    protected lateinit var appBar: AppBarLayout
    protected lateinit var viewPager: ViewPager
    protected lateinit var collapsingToolbar: CollapsingToolbarLayout
    /**
     * Read from the arguments in initBaseView, replaced by each quote's stock in updateQuote, and
     * set by switchStock when the order type forces a different row.
     */
    protected lateinit var stock: Stock
    private var modeIndex: Int = 0
    private var triggerCondition: DropdownPopup.DropdownItem? = null
    protected lateinit var tabLayout: YxSlidingTabLayout
    /**
     * Null for a plain new order. Otherwise it carries the modify, condition and iceberg modes,
     * and a prefilled order type, quantity, side, time in force and expiry, which bindTradeConfig
     * and refreshDisplay apply.
     */
    protected var tradeConfig: TradeConfig? = null
    private var conditionOrderFragment: ConditionOrderFragment? = null
    private var todayOrderFragment: TodayOrderContainerFragment? = null
    private var holdRecordFragment: HoldRecordFragment? = null
    /**
     * The quantity range allowed for the order being modified. submitModifyOrder clears it before
     * a reload and showModifyRange sets it; updateModifyRangeViews shows "--" while it is null.
     */
    private var modifyRange: ModifyRangeResponse? = null
    /**
     * The selected order type. It is set only by updateOrderInfo; onOrderTypeSelected only
     * rewrites its code. Nearly every row, label and request builder branches on it.
     */
    private var orderInfo: OrderTypePopup.OrderItem? = null
    private var pageIndex: Int = 0
    /**
     * The latest quote, replaced in updateQuote. It is null until the first quote arrives, and
     * isGreyMarket stays false until then.
     */
    private var quoteInfo: QuoteInfo? = null
    /**
     * The iceberg max-floor choice. submitEntrustOrder sends its floor for non-condition US orders
     * when hidePositionUs is on; updateIcebergRow sets or clears it.
     */
    internal var dropDownConfig: TradeSettingsView.TradeSettings? = null
    private var pagerAdapter: TradeFragmentPagerAdapter? = null
    /**
     * The leverage source for the margin amounts. It stays null until showMarginRatio receives a
     * ratio with a leverage, and trySubmitOrder waits for it in margin mode.
     */
    private var marginRatio: MarginRatio? = null
    private var priceTypeView: KeyboardPriceTypeView? = null
    protected lateinit var scrollView: NestedScrollView
    private var countHolder: ObservableEmitter<Int>? = null
    private var smartOrderFragment: SmartOrderFragment? = null
    private var stallFragment: StallFragment? = null
    internal lateinit var binding: IncludeTradeOrderBinding
    private var disposable: Disposable? = null
    /**
     * The last max buy/sell/short quantities. showQuantity keeps the previous one when a null
     * response arrives; switchStock and an unsupported config clear it.
     */
    private var quantityResponse: TradeQuantityResponse? = null

    /**
     * Parallel lists: tabTitles[i] is the title of fragments[i]. The bus handlers find a tab by
     * its fragment's index and rewrite the title at the same index.
     */
    private val tabTitles: MutableList<String> = ArrayList()
    private val fragments: MutableList<BaseFragment> = ArrayList()
    private var orderSide: String = "B"
    private var rowIndex = -1
    /**
     * The price mode picked in the price-type popup; key "" is a custom price. updateQuote refills
     * the price from every quote for keys "0" and "5", and from the best bid or ask for "1" and
     * "3".
     */
    private var popupSelector: PriceTypeView.ConditionItem = PriceTypeView.ConditionItem.fromKey("")

    /**
     * Built once, for the market at first use; updatePriceDisplay reloads its items for the
     * current market on each call.
     */
    private val priceView by lazy {
        PriceTypeView(requireContext(), stock.market)
    }
    private val clickTriggerView by lazy { OrderTypePopup(requireContext()) }

    /**
     * The Lazy objects are kept so that getConditionView can return conditionViewLazy.value under
     * its own JVM name.
     */
    private val priceEntryViewLazy = lazy { OrderTypeSelector(requireContext()) }
    private val priceEntryView by priceEntryViewLazy

    private val expiryViewLazy = lazy { DropdownPopup(requireContext()) }
    private val expiryView by expiryViewLazy

    private val rangeView by lazy { TradeSettingsView(requireContext()) }

    private val conditionViewLazy = lazy { TimeInForcePopup(requireContext()) }
    private val conditionView by conditionViewLazy

    /**
     * Evaluated once when the fragment is constructed; it gates the iceberg floor row and the
     * floor field of the request.
     */
    private val hidePositionUs = allFeaturesEnabled(FeatureKey.ORDER_HIDE_POSITION_US)

    /**
     * True when any of the three US pre/after-hours flags is on; refreshPreAfterUi shows the allow
     * row only then.
     */
    private val showRangeView: Boolean = anyFeatureEnabled(
        FeatureKey.ORDER_BEFORE_AFTER_LIMIT_US,
        FeatureKey.ORDER_SMART_BEFORE_AFTER_LIMIT_US,
        FeatureKey.ORDER_BAN_AFTER_LIMIT_US
    )

    /**
     * A yyyy-MM-dd string. refreshDisplay resets it to the configured expiry or to tomorrow, and
     * bindTradeConfig keeps the later of the current and the configured date.
     */
    private var expireDate: String? = null

    private val entrustView by lazy {
        CryptosSearchPopup(requireContext())
    }

    /**
     * Scoped to the activity, so the assets loaded here are shared with other fragments of the
     * same activity.
     */
    private val assetsModel by lazy {
        ViewModelProvider(requireActivity()).get(AssetsModel::class.java)
    }

    /**
     * True for an HK daily-margin account, set in initBaseView. It changes the offered order types
     * and times in force, hides the expiry row, and makes initView load the daily margin ratio.
     */
    private var isFromCache: Boolean = false

    /**
     * The chosen time in force; submitEntrustOrder sends its code, or "DAY" while it is null.
     */
    private var conditionOption: TimeInForcePopup.TimeInForceItem? = null

    /**
     * 0, 1 or 2, from the action type. 2 selects the sell side and the sell layouts. switchStock
     * changes it when the order type forces a board lot (1) or an odd lot (2).
     */
    protected var row: Int = 0
    private var side = "B" // B、S
    /**
     * Reset to -1 whenever the stock is not a US one.
     */
    // Set from the allow radio group: 1 allowed, 0 not allowed, -1 not chosen yet (row hidden)
    private var allowSetting = -1

    /**
     * The smart-order price type picked from the DropdownPopup. Its isLimit decides whether a
     * separate entrust price is sent and whether a smart order counts as market priced.
     */
    private var expiryOption: DropdownPopup.DropdownItem? = null

    /**
     * The action type from the arguments. updateOrderInfo returns row to it for ordinary orders,
     * and updatePriceDisplay resets the price mode for 1 and 2.
     */
    private var actionType = 0

    /**
     * The tab fragments are created in initFragments. They are lateinit, so initFragments must run
     * before the bus handlers, updateQuote or the price watcher touch them.
     */
    private lateinit var mSmartOrderFragment: SmartOrderFragment

    /**
     * Holds the order types for the market. updatePriceType refreshes it, bindTradeConfig searches
     * its data, and onTypeSelected shows it.
     */
    private val orderTypePopup: OrderTypePopup by lazy { OrderTypePopup(requireContext()) }

    private var currentEntrustSide: String? = null
    /**
     * The market's default smart price item from ensureSmartHelper; updateOrderTypeVisibility uses
     * its isLimit to swap the du and aju rows.
     */
    private var smartPriceType: DropdownPopup.DropdownItem? = null
    private lateinit var mConditionOrderFragment: ConditionOrderFragment

    /**
     * 持仓
     */
    private lateinit var mHoldRecordFragment: HoldRecordFragment

    /**
     * 今日挂单
     */
    private lateinit var mTodayOrderFragment: TodayOrderContainerFragment

    /**
     * 摆盘
     */
    private lateinit var mStallFragment: StallFragment

    /**
     * 期权乘数
     */
    private val optionMultiplier: Int
        get() = stock.optionInfo?.multiplier ?: 1

    /**
     * 币种
     */
    private val currencyLabel: String
        get() = requireTradeOrderApi().formatPriceText(stock.info?.currency ?: 0, stock.market)

    /**
     * 判断是否是市价类订单
     */
    private val isMarketPriceOrder: Boolean
        get() {
            // True for market or auction types, and for smart (conditional) orders unless the
            // chosen smart price type is a limit. For example, a smart order with expiryOption
            // still null counts as market priced. orderInfo must be set before this is read.
            var isMarket = orderInfo!!.isMarketOrAuction
            isMarket = isMarket || (orderInfo != null && orderInfo!!.isConditionalOrder && !(expiryOption != null && expiryOption!!.isLimit))
            return isMarket
        }

    private val costPrice: Double?
        get() {
            // A smart-order item with display text supplies the cost from its key, or 0.0 when the
            // key does not parse.
            if (this.tradeConfig?.smartOrderItem?.getDisplayText()?.isNotEmpty() == true) {
                return tradeConfig?.smartOrderItem?.getKey()?.let { StringUtils.parseDoubleOrNull(it) } ?: 0.0
            }
            val response = assetsModel.getAssetsLiveData().value
            // Otherwise the held cost price comes from the cached assets, matching the symbol
            // case-insensitively; it is null when the stock is not held or no assets are cached.
            val costPrice: Double? = response?.holdInfos?.firstOrNull {
                val symbol = it.symbol
                symbol != null && StringUtils.equalsIgnoreCase(symbol, stock.getCode(), true)
            }?.costPrice
            // Reading the value starts an asset load when nothing is cached or the cache is for
            // another market. The result can therefore be null now and arrive later; the assets
            // observer in initBaseView then reruns refreshTradeState for take-profit/stop-loss
            // types.
            if (assetsModel.getAssetsLiveData().value == null || assetsModel.market != stock.getMarket()) {
                assetsModel.market = stock.getMarket()
                assetsModel.loadAssets()
            }
            return costPrice
        }
    /**
     * The held quantity of this stock in the cached assets; null when it is not held.
     */
    private fun getHoldQuantity(): Double? {
        // Only cached assets are read and no load is started; confirmOrder treats null as nothing
        // held for codes 1 and 2.
        val response = assetsModel.getAssetsLiveData().value
        return response?.holdInfos?.firstOrNull {
            StringUtils.equalsIgnoreCase(it.symbol, stock.getCode(), true)
        }?.currentAmount
    }

    private var isMarginMode = false
    private var isFV = false

    private var orderValidator: Disposable? = null

    private val popup by lazy { TimeInForcePopup(requireActivity()) }

    private val cryptosSearchPopup by lazy { CryptosSearchPopup(requireActivity()) }

    private val isEmbedded = false
    protected val currentQuoteInfo get() = quoteInfo
    protected val currentTradeConfig get() = tradeConfig

    protected val userInfo get() = SingleManager.getUserInfo()

    // Quantity of one trading step: one unit for US options, the quote's step size for cryptos,
    // otherwise the stock's trading unit.
    private fun getTradeStep(): Double {
        return if (stock.isUSStockOpt()) {
            // Each branch falls back to 1.0 when its text does not parse. A crypto quote without a
            // stepSize uses the same text as the option branch.
            CommonUtils.formatFixed(0, 1.0).toDoubleOrNull() ?: 1.0
        } else if (stock.isCryptosCoin()) {
            val stepSize = quoteInfo?.cryptos_quote_data?.quoteBasic?.stepSize ?: CommonUtils.formatFixed(0, 1.0)
            stepSize.toDoubleOrNull() ?: 1.0
        } else {
            CommonUtils.formatFixed(0, stock.info.trading_unit.toDouble()).toDoubleOrNull() ?: 1.0
        }
    }

    private fun onSubmitClick(view: View) {
        // Submits for the side the form is currently on.
        confirmOrder(side)
    }

    private fun showErrorMessage(s: String) {
        (requireActivity() as? TradeOrderActivity)?.setActivityTitle(s)
    }

    private fun onStopSurplusHelpClick(view: View) {
        DialogHelper.showInfoDialog(requireActivity(), getString(R.string.stop_surplus_trigger_price_help))
    }

    private fun onMaxQuantityHelpClick(view: View) {
        DialogHelper.showInfoDialog(requireActivity(), getString(R.string.max_buy_power_desc))
    }

    private fun onHoldRecordClick(view: View) {
        // The hold tab is absent in simple mode; the index is then -1 and the tap does nothing.
        val index = fragments.indexOf(mHoldRecordFragment)
        if (index != -1) {
            tabLayout.setCurrentTab(index)
        }
    }

    private fun onSecondarySubmitClick(view: View) {
        // The secondary button always goes through the sell path, whatever the current side.
        sell()
    }

    // A +/- step is a price set by hand: the price type goes back to custom, the step follows it.
    private fun onPriceStepClick(isAdd: Boolean) {
        selectPriceType(PriceTypeView.ConditionItem.fromKey(""))
        refreshPriceStep()
    }

    // The trigger switched between price and percent: relabel and recheck.
    private fun refreshPriceState() {
        refreshPriceLabels()
        updateTriggerPriceTip()
        validateInput()
    }

    private fun onPriceTypeChanged(z: Boolean) {
        // Resets the price mode to custom (key "") whatever the flag says, then relabels the price
        // row.
        popupSelector = PriceTypeView.ConditionItem.fromKey("")
        priceView.selectItem(popupSelector)
        refreshPriceLabels()
    }

    private fun showTimeInForceDialog(view: View) {
        // Explains GTC/GTD expiry in a dialog whose single button does nothing else.
        DialogHelper.buildDialog(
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
        // Sends the current price text and order type to TradeOrderApi.confirmOrder. It runs on
        // every price or quantity edit, on each type change and on market-order quotes. An
        // unsupported config instead drops the quantity limits and redraws the max info with them
        // gone.
        if (tradeConfig?.isUnsupported() == true) {
            quantityResponse = null
            refreshMaxInfo()
            return
        }

        // The price text comes from the trigger box for smart orders with a trigger-price
        // condition, otherwise from the price box. A market or auction type uses the quote's
        // market price, or null when there is no quote.
        var priceText: String? = null
        if (orderInfo?.isMarketOrAuction() == true) {
            priceText = quoteInfo?.let { marketPrice(it) }?.toString()
        } else if (orderInfo?.isConditionalOrder() == true) {
            priceText = if (triggerCondition?.isTriggerPrice() == true) {
                binding.triggerPriceInput.getText().toString()
            } else {
                binding.inputPrice.getText().toString()
            }
        } else {
            priceText = binding.inputPrice.getText().toString()
        }
        // Any market-priced order, including a smart order without a limit price type, is then
        // sent at the quote's market price, or 0.0 without a quote.
        if (isMarketPriceOrder) {
            val price = marketPrice(quoteInfo) ?: 0.0
            priceText = price.toString()
        }
        // Requires orderInfo to be set; the !! throws otherwise.
        val order = orderInfo!!
        // Conditional and odd-lot orders are sent as limit orders
        val orderType = if (order.isConditionalOrder() || order.code == "ODD") "LMT" else order.code
        // Example: an "ODD" type goes out as "LMT", and a "LMT" type keeps its code.
        requireTradeOrderApi().confirmOrder(priceText, orderType, stock, quoteInfo)
    }

    // Fills the quantity from the entered amount divided by the price.
    private fun updateMaxQuantity() {
        // For an amount of 1000 and a price of 33, the quantity becomes 30, since 30.30 is
        // truncated toward zero. An amount below one price unit gives 0 and empties the box, as do
        // a missing price or amount.
        val cash = binding.amountInput.getCount()
        val price = binding.inputPrice.getText().toDoubleOrNull() ?: 0.0
        if (price == 0.0 || cash == 0.0) {
            binding.inputQuantity.setText("")
        } else {
            val toInt = (cash / price).toInt().toDouble()
            if (toInt == 0.0) {
                binding.inputQuantity.setText("")
            } else {
                binding.inputQuantity.setCount(toInt)
            }
        }
    }

    private fun updateQuantityShortcuts() {
        // Crypto stocks have no presets, so the whole block is hidden.
        if (stock.isCryptosCoin()) {
            binding.layoutQuantity.layoutRootCustomQuantity.gone()
            return
        }
        // Presets are read from the saved custom-quantity config for the market; later checks
        // override earlier ones, so a US option stock uses usOptionQuantity. A market outside hk,
        // us, hs, sh and sz leaves the four labels as they were.
        val config = CustomQuantityActivity.loadConfig()
        val items = arrayOf(
            binding.layoutQuantity.tvQuantity1,
            binding.layoutQuantity.tvQuantity2,
            binding.layoutQuantity.tvQuantity3,
            binding.layoutQuantity.tvQuantity4
        )
        var value = if (stock.market == "hk") config.hkQuantity else null
        if (stock.market == "us") {
            value = config.usQuantity
        }
        if (stock.market == "hs" || stock.market == "sh" || stock.market == "sz") {
            value = config.hsQuantity
        }
        if (stock.isUSStockOpt()) {
            value = config.usOptionQuantity
        }
        // Each value fills the label at the same index; a value of 0 or less hides its label.
        value?.forEachIndexed { index, i ->
            items[index].text = DoubleFormatter.formatQuantity(i.toDouble(), 0)
            items[index].visibility = if (i > 0L) View.VISIBLE else View.GONE
        }
        // The add-custom button shows only when four or more presets are positive.
        val visibleIndex = value?.filter { it > 0L }?.size ?: 0
        binding.layoutQuantity.ivAddCustomQuantity.setVisible(visibleIndex >= 4)
    }

    private fun onQuantityHelpClick(view: View) {
        // Shows the quantity notice dialog.
        DialogHelper.showNoticeDialog(requireActivity())
    }

    // JVM names apart from the delegated properties' own getters, which take the plain names
    @JvmName("conditionViewPopup")
    private fun getConditionView(): TimeInForcePopup = conditionViewLazy.value

    @JvmName("priceEntryViewSelector")
    private fun getPriceEntryView(): OrderTypeSelector = priceEntryView

    private fun onOrderHelpClick(view: View) {
        // Opens the order type's help page, built from its url by ApiUrls; a null or empty url
        // does nothing.
        orderInfo?.url?.also {
            if (it.isNotEmpty()) {
                CommonWebViewActivity.startWithTitleAndUrl(requireContext(), "", ApiUrls.buildUrl(it))
            }
        }
    }

    private fun onDetailClick(view: View) {
        // Forwards to the quantity detail label's own click handler.
        binding.layoutQuantity.tvQuantityDetail.performClick()
    }

    private fun formatQuantity(volume: Double): String {
        // US values above 1 use formatQuantity with 2 places; everything else, non-US prices
        // included, uses formatScale with 3. fillPrices, fillPriceIfEmpty and bindTradeConfig also
        // use it for prices.
        return if (stock.isUSStock() && volume > 1.0) {
            DoubleFormatter.formatQuantity(volume, 2)
        } else {
            DoubleFormatter.formatScale(volume, 3)
        }
    }

    // Part of the sellable quantity that does not fill a whole trading step.
    private fun getMaxSellQuantity(): Double? {
        // Example: a max sell of 1250 with a step of 100 gives 50. It returns null when either the
        // quantity response or the quote is missing; validateInput and trySubmitOrder then treat
        // an odd-lot order as not submittable.
        val response = quantityResponse
        if (response != null && quoteInfo != null) {
            val maxSellQty = response.maxSellQty ?: 0.0
            return maxSellQty % getTradeStep()
        }
        return null
    }

    // Price from the spread input, either as an absolute value or as a percentage of the base price.
    private fun getOrderPrice(): Double {
        // For code "13" the spread itself is the result: a percent entry of 5 returns 0.05, and an
        // amount entry is returned as typed.
        if (orderInfo?.code == "13") {
            if (binding.percentCheckBox.isChecked) {
                return (binding.spreadInput.getText().toDoubleOrNull() ?: 0.0) / 100
            }
            return binding.spreadInput.getText().toDoubleOrNull() ?: 0.0
        }
        // Codes 1 and 2 use the held cost price as the base and other codes the quote's market
        // price; a missing value gives 0.0.
        val triggerOptions = arrayOf("1", "2")
        val costPrice = if (orderInfo?.code in triggerOptions) {
            costPrice ?: 0.0
        } else {
            marketPrice(quoteInfo) ?: 0.0
        }

        // With a base of 20.00 and 10%, an up order gets 20 × 1.10 = 22.00 and a down order 20 ×
        // 0.90 = 18.00. A 150% down order clamps to max(0, -0.5) = 0, and an empty entry returns
        // 0.0.
        if (binding.percentCheckBox.isChecked) {
            val percentage = binding.spreadInput.getText().toDoubleOrNull() ?: 0.0
            val percentageFactor = percentage / 100
            if (percentageFactor == 0.0) return 0.0
            val multiplier = max(0.0, if (orderInfo?.isUpOrder() == true) 1 + percentageFactor else 1 - percentageFactor)

            return costPrice * multiplier
        }
        // Amount mode returns the entered spread unchanged, whatever the base.
        return binding.spreadInput.getText().toDoubleOrNull() ?: 0.0
    }

    private fun onConfirmClick(view: View) {
        // Forwards the limit box's setting tap to the aju view's click handler.
        binding.aju.performClick()
    }

    fun updateStallCondition(condition: PriceTypeView.ConditionItem) {
        // A pick from the price-type popup stores and selects the mode, drops focus from vvy,
        // relabels, and then empties the price and quantity boxes through clear(). A later quote
        // refills the price for the latest, bid and ask modes.
        popupSelector = condition
        priceView.selectItem(condition)
        binding.vvy.clearFocus()
        refreshPriceLabels()
        clear()
    }

    /**
     * Marks the price mode without touching the inputs.
     */
    private fun selectPriceType(item: PriceTypeView.ConditionItem) {
        popupSelector = item
        priceView.selectItem(item)
    }

    private fun switchStock(stock: Stock, type: Int) {
        // Returns at once when the type equals row, before the stock is assigned, so a call with
        // the same row leaves this.stock as it was. The same check stops a nested switchStock from
        // initView → updatePriceType → updateOrderInfo from rebuilding again for the same type.
        if (row == type) return
        val isSame = stock.market != this.stock.market || stock.code != this.stock.code
        this.stock = stock
        row = type
        // Type 2 sells; 0, 1 and any other value buy.
        side = when (type) {
            0 -> "B"
            1 -> "B"
            2 -> "S"
            else -> "B"
        }
        // Quantity limits and five inputs are cleared so that nothing from the old row is
        // submitted.
        quantityResponse = null
        binding.npd.setText("")
        binding.vvy.setText("")
        binding.yoh.setText("")
        binding.aqg.setText("")
        binding.unb.setText("")
        binding.npd.editText.clearFocus()
        binding.vvy.editText.clearFocus()

        // The stall tab receives the stock only when its market or code differs from the previous
        // stock.
        if (isSame) {
            refreshStallFragment()
        }

        // The form is rebuilt for the new row, then the button text is updated and the app bar
        // scrolled back to the top.
        initView()
        updateButtonText()
        appBar.offsetTo(0)
    }

    private fun loginWith2FA(token: String, dp: (Boolean, Int?, String) -> Unit) {
        // Bound to the fragment's lifecycle, with a delayed tip while waiting. On success the
        // trade login time and flag are set before dp runs. dp receives (success, code, message);
        // an error gives false, a null code and the exception message or "".
        UserLoader().tradeLogin2FA(token).compose(bindToLifecycle()).compose(
            DelayedTipTransformer(
                requireActivity()
            )
        )
            .subscribe({ response ->
                if (response.isSuccess) {
                    SecureManager.markTradeLoginTime()
                    userInfo.isTradeLogin = true
                }
                dp.invoke(response.isSuccess, response.code, response.msg)
            }, { throwable ->
                dp.invoke(false, null, throwable.message ?: "")
            }
            )
    }

    /**
     * 处理价格输入框的错误检测
     */
    private fun updatePriceCheckTip() {
        // Only HK limit-type orders are checked. nbi is hidden first and shown again only by a
        // failing rule, so a fixed price removes the tip.
        val isMarketPriceOrder = isMarketPriceOrder
        if (isMarketPriceOrder || stock.market != "hk") {
            binding.nbi.gone()
            return
        }
        binding.nbi.gone()
        val price = binding.vvy.text
        if (TextUtils.isEmpty(price)) return
        // The price is scaled by 10,000 into whole units. An inline warrant above 1.0000 (10,000
        // units) is reset to 1, with the warrant price rule shown.
        val priceInUnit = BigDecimal(price).multiply(BigDecimal("10000")).toLong()
        val tipATTR = if (stock.isInlineWarrant && priceInUnit > 10000) {
            binding.nbi.visible()
            binding.nbi.setText(R.string.inline_warrant_price_rule)
            binding.vvy.setText("1")
            return
        } else {
            // Odd-lot orders warn at 97% of the reference price or above; other orders warn
            // outside 95%–105%. With a reference of 10.00, an odd lot warns from 9.70 up, and a
            // normal order at 10.50 or more or 9.50 or less.
            if (orderInfo?.isOdd() == true) {
                binding.nbi.visibility =
                    if (isPriceOutOfRange(97)) View.VISIBLE else View.GONE
                binding.nbi.setText(R.string.fragmentary_tip)
                return
            } else {
                isPriceOutOfRange(105, 95)
            }
        }
        if (tipATTR) {
            binding.nbi.visible()
            if (orderInfo?.isConditional() == true) {
                binding.nbi.setText(R.string.trading_price_over_five_percent_condition)
            } else {
                binding.nbi.setText(R.string.trading_price_over_five_percent)
            }
            // The tip color follows the side: sell uses the sell color, and buy or any other side
            // uses the buy color.
            binding.nbi.setTextColor(
                when {
                    side == "B" -> {
                        ResourceUtils.getColor(R.color.buy)
                    }

                    side == "S" -> {
                        ResourceUtils.getColor(R.color.sell)
                    }

                    else -> {
                        ResourceUtils.getColor(R.color.buy)
                    }
                }
            )
        }
    }

    /**
     * 判断价格输入值, 是否不合理(指定价值输入为上下`offset%`的范围内)
     * @param offset Int
     * @param offsetLow Int?
     * @return Boolean
     */
    private fun isPriceOutOfRange(offset: Int, offsetLow: Int? = null): Boolean {
        val info = this.quoteInfo ?: return false
        val price = binding.vvy.text
        if (TextUtils.isEmpty(price)) return false
        val priceInputValue = price.toDouble()
        // The reference is the two-way order's aqg value, a condition order's yoh trigger, the
        // simple quote's price during simple-quote hours, or otherwise the full quote's now.
        // Missing quote data returns false, and an unparsable aqg or yoh value gives 0.0.
        val refPrice = if (orderInfo?.isTwoWay() == true) {
            val aux = binding.aqg.text
            aux.toDoubleOrNull() ?: 0.0
        } else if (orderInfo?.isConditional() == true) {
            val trigger = binding.yoh.text
            trigger.toDoubleOrNull() ?: 0.0
        } else if (info.isSimpleQuoteHours) {
            info.simple_quote.now
        } else {
            if (null == info.quote_data) {
                return false
            }
            info.quote_data.now
        }

        // With offset 105, offsetLow 95 and a reference of 20.00, prices of 21.00 or more, or
        // 19.00 or less, are out of range.
        if (offsetLow != null) {
            return (priceInputValue >= refPrice * (offset / 100.0)
                    || priceInputValue <= refPrice * (offsetLow / 100.0))
        }

        // With only the upper offset, a low price never counts as out of range.
        return (priceInputValue >= refPrice * (offset / 100.0))
    }

    private fun checkBiometricUnlock() {
        // Opens the trade login entry, and success redraws the buttons through refresh(). The
        // biometric button closes the entry. If the trade biometric lock is off, it offers a jump
        // to AccountSafeActivity and stops; otherwise it runs refreshTradeState.
        TradeAuthUtil.showTradeLoginEntry(
            requireActivity(),
            object : TradeAuthUtil.TradeAuthCallback {
                override fun onSuccess() {
                    refresh()
                }

                override fun isBioUnlockAvailable(): Boolean {
                    return TradeAuthUtil.isFaceFingerprintEnabled()
                }

                override fun onBioUnlockClicked(dialog: CommonDialog) {
                    dialog.dismiss()
                    if (!SecureManager.isTradeBiometricLockOn()) {
                        DialogHelper.showWithHint(
                            activity,
                            ResourceUtils.getString(R.string.tips_no_open_trade_bio_unlock),
                            ResourceUtils.getString(R.string.go_set),
                            {
                                val intent = Intent(activity, AccountSafeActivity::class.java)
                                activity?.startActivity(intent)
                            },
                            ResourceUtils.getString(R.string.cancel), null
                        )
                        return
                    }
                    refreshTradeState()
                }
            },
        )
    }

    /**
     * 获取加密货币stepSize精度
     * @return Int
     */
    private fun getCryptosStepPrecision(): Int {
        // 0 for non-crypto stocks and for a missing or unparsable stepSize. refreshMaxInfo and
        // updateModifyRangeViews format quantities with this precision.
        var stepMaxPrecision = 0
        if (stock.isCryptosCoin) {
            quoteInfo?.cryptos_quote_data?.quoteBasic?.stepSize?.apply {
                toDoubleOrNull()?.apply {
                    stepMaxPrecision = DoubleFormatter.getPrecision(this)
                }
            }
        }
        return stepMaxPrecision
    }

    private fun onHkOrderClick(view: View) {
        // With the HK BCAN flag on, the statement must be confirmed before confirmOrder runs for
        // the current side. onResume can trigger this same click once agreement is ensured.
        if (allFeaturesEnabled(FeatureKey.ORDER_BCAN_HK)) {
            OrderDialogs.confirmBcanStatement(requireActivity(), stock.market) { confirmOrder(side) }
        } else {
            confirmOrder(side)
        }
    }

    private fun updatePreAfterLayout() {
        // Other markets hide the pre/after row and reset allowSetting to -1, so the confirm dialog
        // shows no pre/after choice.
        if ("us".equals(stock.market, true)) {
            refreshPreAfterUi()
        } else {
            binding.ros.hide()
            allowSetting = -1
        }
    }

    private fun updatePriceType() {
        // Reloads the order types for the market, row, grey state and margin account. When
        // refreshData returns false, nothing else changes.
        if (!orderTypePopup.refreshData(
                stock.market,
                row,
                isGreyMarket(),
                isFromCache
            )
        ) {
            return
        }

        // This local shadows the field; the count check below reads the popup through
        // this.orderTypePopup. The config's order type wins over the market default.
        val orderTypePopup = when {
            tradeConfig?.orderType?.isNotEmpty() == true -> {
                OrderTypePopup.OrderItem.orderTypeOf(tradeConfig?.orderType)
            }

            else -> {
                OrderTypePopup.defaultOrderType(
                    stock.market,
                    isGreyMarket(),
                    isFromCache
                )
            }
        }
        val curOrderType = orderTypePopup.code
        // When the code matches the current type, everything below is skipped, so the dropdown
        // states only change on a real type change.
        if (curOrderType == orderInfo?.code) {
            return
        }
        updateOrderInfo(orderTypePopup)
        binding.vqj.text = orderInfo?.text3
        // The type dropdown is enabled only when the config does not lock it, it has more than one
        // option and a stock code is set; the arrow icon follows the enabled state.
        val priceDropDownEnabled = when {
            tradeConfig?.isOrderTypeLocked == true -> {
                false
            }

            this.orderTypePopup.itemCount <= 1 -> {
                false
            }

            stock.code.isEmpty() -> {
                false
            }

            else -> {
                true
            }
        }
        binding.vqj.isEnabled = priceDropDownEnabled
        val priceDropIcon = if (binding.vqj.isEnabled) {
            ResourceUtils.getDrawable(R.drawable.ic_arrow_drop_down_price_v2)
        } else {
            null
        }
        binding.vqj.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            priceDropIcon,
            null
        )

        // The price-entry dropdown follows the same three rules, with its own config lock.
        val priceLimitDropDownEnabled = when {
            tradeConfig?.isPriceEntryLocked == true -> {
                false
            }

            priceEntryView.itemCount <= 1 -> {
                false
            }

            stock.code.isEmpty() -> {
                false
            }

            else -> {
                true
            }
        }
        binding.dru.isEnabled = priceLimitDropDownEnabled
        val priceLimitIcon =
            if (binding.dru.isEnabled) ResourceUtils.getDrawable(
                R.drawable.ic_arrow_drop_down_price_v2
            ) else null

        binding.dru.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            priceLimitIcon,
            null
        )
    }

    private fun showOutsideDescription(view: View) {
        // With the ban-after-limit flag on, the pre-hours-only description layout is shown; the
        // confirm button just dismisses the dialog.
        val dialog = DialogHelper.createLayoutDialog(
            requireActivity(),
            if (allFeaturesEnabled(FeatureKey.ORDER_BAN_AFTER_LIMIT_US))
                R.layout.dialog_outside_description_only_pre
            else
                R.layout.dialog_outside_description,
            false
        )
        dialog.findChildView<View>(R.id.tv_confirm).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun showRangeDropDown(view: View) {
        // Sets the iceberg floor callback again before each show.
        rangeView.setOnSettingsSelected(ItemSelectedHandler(this))
        rangeView.showAsDropDown(view)
    }

    private fun showConditionDropDown(view: View) {
        // Sets the time-in-force callback again before each show; a pick goes through
        // bindOrderInfo.
        conditionView.setCallback { i, item -> onTimeInForceSelected(this, i, item) }
        conditionView.showAsDropDown(view)
    }

    /**
     * Checks the modify, grey market and risk alert cases before placing the order.
     */
    private fun confirmOrder(entrustSide: String) {
        // A modify for a side other than the config's falls through to the normal checks below.
        if (tradeConfig?.isModifyMode == true && canModify(entrustSide)) {
            confirmModify(entrustSide)
            return
        }
        // Grey-market orders need an explicit confirmation until the user has confirmed grey
        // trading once. After it, placeOrder runs without the risk and hold checks below.
        if (isGreyMarket() && !userInfo.isConfirmGrey) {
            DialogHelper.showConfirmActionDialog(requireActivity()) {
                placeOrder(entrustSide)
            }
            return
        }
        // When either alert flag applies to this stock, RiskAlertDialog must be accepted, and the
        // codes 1/2 and 13 hold checks are skipped.
        val derivativesAlert = StockTypeUtils.isDerivative(stock) &&
            allFeaturesEnabled(FeatureKey.ORDER_DERIVATIVES_RISK_ALERTS)
        val vaAlert = TradeRiskUtils.isVaStock(stock.market, stock.code) &&
            allFeaturesEnabled(FeatureKey.ORDER_DERIVATIVES_RISK_ALERTS_VA)
        if (!derivativesAlert && !vaAlert) {
            // Codes 1 and 2 need a held position in the cached assets. Code 13 stops when the max
            // sell quantity is 0 or unknown.
            if (arrayOf("1", "2").contains(orderInfo?.getCode()) && getHoldQuantity() == null) {
                DialogHelper.showTip(requireActivity(), getString(R.string.smart_sell_count_tip_zero))
            } else {
                if (orderInfo?.getCode() == "13") {
                    val maxSellQty = quantityResponse?.maxSellQty ?: 0.0
                    if (maxSellQty == 0.0) {
                        DialogHelper.showTip(requireActivity(), getString(R.string.smart_sell_count_tip_zero))
                        return
                    }
                }
                placeOrder(entrustSide)
            }
        } else {
            RiskAlertDialog.show(requireActivity()) {
                placeOrder(entrustSide)
            }
        }
    }

    // Only the side of the order being changed can be changed.
    private fun canModify(entrustSide: String): Boolean =
        tradeConfig?.side == null || tradeConfig?.side == entrustSide

    // The change goes through the order confirm dialog, which sends it as a modify.
    private fun confirmModify(entrustSide: String) {
        placeOrder(entrustSide)
    }

    private fun showFaceIdChangedTips() {
        // Only runs when the context is an Activity; confirming reopens the trade login entry.
        if (context !is Activity) {
            return
        }
        DialogHelper.showDialogConfirm(
            context as Activity,
            getString(R.string.tips_title),
            getString(R.string.face_touch_id_have_change_tips_1)
        ) { onFaceIdTipsConfirmed(this) }
    }

    private fun onOrderTypeSelected(orderType: OrderTypePopup.OrderItem?) {
        // A null pick is ignored.
        if (orderType == null) {
            return
        }
        // Refreshes the price-entry options for the picked type's condition code. orderInfo keeps
        // its object, but its code is rewritten to the type resolved by the price entry.
        getPriceEntryView().updateOptions(stock.market, isGreyMarket(), orderType.getConditionCode())
        orderInfo?.setCode(getPriceEntryView().resolveType(orderType.getCode()))
        binding.orderTypeText.text = OrderTypePopup.OrderItem.orderTypeOf(orderType.getCode()).getText3()
        // Redraws in order: price display, amounts, confirm data, validation, pre/after row, time
        // in force.
        updatePriceDisplay()
        refreshTradeAmounts()
        submitOrder()
        validateInput()
        refreshPreAfterUi()
        refreshDisplay()
    }

    private fun updatePriceDisplay() {
        // Reloads the price modes for the current market each time.
        priceView.loadItems(stock.market)
        // Modify mode shows the order's own entrust price, or the condition order's, and resets
        // the price mode to custom. Market types and explicit buy or sell actions (actionType 1 or
        // 2) also reset the mode.
        if (tradeConfig?.isModifyMode == true) {
            // An order being modified shows its own entrust price
            val price = tradeConfig?.getOrderDetail()?.getEntrustPrice()
                ?: tradeConfig?.getConditionOrderDetail()?.getEntrustPrice()
            binding.inputPrice.setText(price?.formatPrice())
            selectPriceType(PriceTypeView.ConditionItem.fromKey(""))
            updateModifyRangeViews()
        } else if (orderInfo?.isMarket() == true || actionType == 1 || actionType == 2) {
            selectPriceType(PriceTypeView.ConditionItem.fromKey(""))
        }
        // The popup then reflects popupSelector, and the rows and labels follow the order type.
        priceView.selectItem(popupSelector)
        updateOrderTypeVisibility()
        refreshPriceLabels()
    }

    private fun registerEventHandlers() {
        // Each handler ignores other markets and tabs that do not exist, and rewrites a title only
        // when its text changes. The push to countHolder goes through the debounced stream, so a
        // burst of events redraws the tab strip once.
        subscribeEvent(HoldRecordEvent::class.java) { event ->
            if (event.market != stock.market) {
                return@subscribeEvent
            }
            val indexOf = fragments.indexOf(mHoldRecordFragment)
            if (indexOf < 0) {
                return@subscribeEvent
            }
            val text = if (event.holdCount == 0) {
                getString(R.string.stock_hold)
            } else {
                getString(R.string.hold_amount, event.holdCount)
            }
            if (tabTitles[indexOf] != text) {
                tabTitles[indexOf] = text
                countHolder?.onNext(1)
            }
        }
        subscribeEvent(TodayOrderEvent::class.java) { event ->
            if (event.market != stock.market) {
                return@subscribeEvent
            }
            val index = fragments.indexOf(mTodayOrderFragment)
            if (index < 0) {
                return@subscribeEvent
            }
            // The today tab shows counts only when something is pending: 5 orders with 0 pending
            // show the plain title.
            val text = if (event.pendingCount == 0) {
                getString(R.string.today_order)
            } else {
                getString(R.string.today_order_amount, event.orderCount, event.pendingCount)
            }
            if (tabTitles[index] != text) {
                tabTitles[index] = text
                countHolder?.onNext(1)
            }
        }

        subscribeEvent(ConditionOrderEvent::class.java) { event ->
            if (event.market != stock.market) {
                return@subscribeEvent
            }
            val index = fragments.indexOf(mConditionOrderFragment)
            if (index < 0) {
                return@subscribeEvent
            }
            val text = if (event.orderCount == 0) {
                getString(R.string.condition_order)
            } else {
                getString(R.string.condition_order_amount, event.orderCount)
            }
            if (tabTitles[index] != text) {
                tabTitles[index] = text
                countHolder?.onNext(1)
            }

        }

        subscribeEvent(MarketCountEvent::class.java) { event ->
            if (event.market != stock.market) {
                return@subscribeEvent
            }
            val index = fragments.indexOf(mSmartOrderFragment)
            if (index < 0) {
                return@subscribeEvent
            }
            // A count of 3 shows the smart order title followed by "(3)".
            val text = if (event.count == 0) {
                getString(R.string.title_smart_order)
            } else {
                "${getString(R.string.title_smart_order)}(${event.count})"
            }
            if (tabTitles[index] != text) {
                tabTitles[index] = text
                countHolder?.onNext(1)
            }
        }
    }

    private fun getMarketCode(): Int {
        // The stock's stc is used when it has info; otherwise 1 for hk and 0 for other markets.
        // refreshPriceStep compares the result with 3 and passes it to calculateRange.
        val stc = if ("hk".equals(stock.market, ignoreCase = true)) 1 else 0
        return if (stock.info != null) stock.stc else stc
    }

    private fun modifyOrder(token: Long, dialog: CommonDialog?) {
        // The token is either the confirm dialog's time value or a snowflake id from
        // trySubmitOrder. Market-priced orders send no price, and an unparsable quantity sends
        // 0.0.
        val orderRequest = ModifyOrderRequest()
        orderRequest.setOrderId(tradeConfig?.orderId)
        if (!isMarketPriceOrder) {
            val text = binding.inputPrice.text
            orderRequest.setEntrustPrice(text.toDouble())
        }
        orderRequest.setEntrustQty(binding.inputQuantity.text.toDoubleOrNull() ?: 0.0)
        requireTradeOrderApi().modifyOrder2(token, stock, orderRequest, dialog)
    }

    private fun updateSelectedItem(item: DropdownPopup.DropdownItem?) {
        // A null item changes nothing. Otherwise the pick goes into expiryOption, not
        // smartPriceType, its label is shown, and the same redraw sequence as onOrderTypeSelected
        // runs.
        expiryOption = item ?: return
        binding.tvPriceLimit.text = expiryOption?.getText3()
        updatePriceDisplay()
        refreshTradeAmounts()
        submitOrder()
        validateInput()
        refreshPreAfterUi()
        refreshDisplay()
    }

    private fun modifyConditionOrder(token: Long, dialog: CommonDialog?) {
        // Condition types send the trigger price and others the limit price, both formatted;
        // unparsable text becomes "".
        val price = if (orderInfo?.isConditional() == true) {
            binding.triggerPriceInput.text.toString().toDoubleOrNull()?.formatPrice().orEmpty()
        } else {
            binding.inputPrice.text.toString().toDoubleOrNull()?.formatPrice().orEmpty()
        }
        val quantity = binding.inputQuantity.text
        // The condition id is "" when the config has no condition detail.
        val conditionId = tradeConfig?.conditionDetail?.orderId ?: ""
        val request = ModifyConditionOrderRequest(price, quantity, conditionId)
        requireTradeOrderApi().modifyConditionOrder2(token, stock, request, dialog)
    }

    private fun <E> subscribeEvent(c: Class<E>, handler: (E) -> Unit) {
        // The observable is tied to this fragment's lifecycle, so no disposable is stored here;
        // events are handled on the main thread. When toAutoLifecycleObservable returns null,
        // nothing is subscribed.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, c)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe { invokeOnNext(handler, it) }
    }


    private fun applyConfigCount() {
        // The configured count fills npd only for an enabled config.
        if (tradeConfig?.isEnabled == true) {
            binding.npd.setCount(tradeConfig?.count)
        }
    }

    private fun updateOrderInputs() {
        // This local row is the binding, not the row field. rgu checked means entry by money.
        val row = binding
        val isMoney = row.rgu.isChecked
        row.aoy.visibility = if (!isMoney) View.VISIBLE else View.GONE
        row.wsl.visibility = if (isMoney) View.VISIBLE else View.GONE

        row.qma.text = "(${currencyLabel})"
        row.whd.setText(getString(if (isMoney) R.string.money else R.string.amount))
        row.yui.text = if (isMoney) "(${currencyLabel})" else getString(R.string.estimate)

        row.alj.root.visibility = if (isMoney) View.VISIBLE else View.GONE
        row.yjv.visibility = if (isMoney) View.VISIBLE else View.GONE
        row.nng.visibility = if (isMoney) View.GONE else View.VISIBLE

        // Money mode sets npd to one unit; quantity mode empties ap. Amounts are recalculated in
        // both cases.
        if (isMoney) {
            val unit = row.npd.getUnit()
            row.npd.setCount(unit)
        } else {
            row.ap.setText("")
        }
        refreshTradeAmounts()
    }

    private fun submitModifyOrder() {
        // Requests the quantity range allowed for the order being changed. modifyRange is cleared
        // first, so the views show "--" until showModifyRange delivers.
        val config = tradeConfig ?: return
        if (!config.isEnabled) return
        modifyRange = null
        val orderType = orderInfo
        val priceValue = if (orderType != null && orderType.isMarketOrAuction()) {
            marketPrice(quoteInfo)?.toString()
        } else {
            binding.vvy.getText()
        }
        // A missing or zero price clears the API's input instead of requesting a range.
        if (priceValue.isNullOrEmpty()) {
            requireTradeOrderApi().clearInput()
            return
        }
        val priceNum = priceValue.toDouble()
        if (priceNum == 0.0) {
            requireTradeOrderApi().clearInput()
            return
        }
        // The changed order's id wins, and the condition order's id is the fallback; both may be
        // null.
        val query =
            tradeConfig?.orderId ?: tradeConfig?.conditionDetail?.orderId

        // npd's unit is truncated to a whole number by toLong, so a unit of 0.5 goes as 0.
        requireTradeOrderApi()
            .loadModifiedRange(
                stock,
                query,
                binding.npd.getUnit().toLong(),
                priceNum,
                false,
            )
    }

    private fun ensureSmartHelper() {
        // Returns early when setMarket returns false; otherwise the market's default smart price
        // item is used if none is chosen yet.
        if (!expiryView.setMarket(stock.market)) return
        if (smartPriceType == null) {
            smartPriceType = DropdownPopup.getDefaultItem(stock.market)
        }
    }

    private fun updateModifyRangeViews() {
        // Without an enabled config the range row is hidden.
        if (tradeConfig?.isEnabled != true) {
            binding.row.getRoot().visibility = View.GONE
            return
        }
        binding.row.getRoot().visibility = View.VISIBLE
        // Until a range arrives, the three values read "--".
        if (modifyRange == null) {
            binding.row.apply {
                npd.setText("--")
                vvy.setText("--")
                dp.setText("--")
            }
            return
        }
        val precision = getCryptosStepPrecision()
        // Quantities are formatted with the crypto step precision; "-1" in the formatted text
        // shows as "--".
        val reVal = CommonUtils.addCommaForNumStr(precision, modifyRange!!.entrustQty).replace("-1", "--")
        val conVal = CommonUtils.addCommaForNumStr(precision, modifyRange!!.businessQty).replace("-1", "--")
        val minVal = CommonUtils.addCommaForNumStr(precision, modifyRange!!.modifiedLowerQty)
        val maxVal = CommonUtils.addCommaForNumStr(precision, modifyRange!!.modifiedUpperQty)
        val finalRange = String.format("%s~%s", minVal, maxVal)
        // The value color follows the side, using buy for any side other than SELL.
        val color = when (side) {
            BUY -> ResourceUtils.getColorValue(R.color.buy)
            SELL -> ResourceUtils.getColorValue(R.color.sell)
            else -> ResourceUtils.getColorValue(R.color.buy)
        }
        binding.row.apply {
            npd.setTextColor(color)
            vvy.setTextColor(color)
            dp.setTextColor(color)
            npd.setText(reVal)
            vvy.setText(conVal)
            // A negative bound replaces the whole min~max range with "--".
            if (modifyRange!!.modifiedLowerQty < 0 || modifyRange!!.modifiedUpperQty < 0) {
                dp.setText("--")
            } else {
                dp.setText(finalRange)
            }
        }
    }

    private fun updateOrderTypeVisibility() {
        val code = orderInfo?.code
        // The nzz row shows for the limit-like codes AL, SP, LMT, ODD and ELMT. The price box's
        // setting button shows only for those, when the type is not a condition type and the quote
        // permission is not 0.
        val isLimitType = code in listOf("AL", "SP", "LMT", "ODD", "ELMT")
        val canEdit =
            if (!isLimitType) false
            else {
                val item = orderInfo
                item != null && !item.isConditional() && getQuotePermission() != 0
            }
        binding.nzz.visibility = if (isLimitType) View.VISIBLE else View.GONE
        binding.vvy.getSetting().showIf(canEdit)
        // Types that are neither smart nor condition hide all five extra rows and stop here.
        if (
            (orderInfo?.isConditionalOrder() != true) && (orderInfo?.isConditional() != true)
        ) {
            binding.yeb.hide()
            binding.nvc.hide()
            binding.usw.hide()
            binding.aok.hide()
            binding.ypo.hide()
            return
        }
        if (orderInfo?.isConditionalOrder() == true) {
            binding.yeb.hide()
            binding.nvc.hide()
            binding.usw.hide()
            binding.aok.hide()
            binding.ypo.show()
            // For smart orders, a limit price type shows du and hides aju, and any other type the
            // reverse.
            binding.du.visibility = if (smartPriceType?.isLimit == true) View.VISIBLE else View.GONE
            binding.aju.visibility = if (smartPriceType?.isLimit == true) View.GONE else View.VISIBLE
        } else if (orderInfo?.isConditional() == true) {
            binding.ypo.hide()
            binding.yeb.show()
            // These condition codes use a trigger price instead of stop-surplus/stop-loss prices
            val showTrigger = orderInfo?.conditionCode in listOf("30", "31", "32", "40", "41", "42")
            // Other condition codes show usw and aok only for two-way types; a one-way type
            // returns with the nvc, usw and aok states unchanged.
            if (!showTrigger) {
                if (orderInfo?.isTwoWay() == true) {
                    binding.nvc.hide()
                    binding.usw.show()
                    binding.aok.show()
                }
                return
            }
            binding.nvc.show()
            binding.usw.hide()
            binding.aok.hide()
        }
    }

    private fun refreshPriceLabels() {
        // Two-way types stack the price rows vertically under the stop-loss title; others show the
        // price mode's title in a horizontal row.
        if (orderInfo != null && orderInfo!!.isTwoWay) {
            binding.layoutPrice.orientation = LinearLayout.VERTICAL
            binding.tvPriceTitle.text = getString(R.string.stop_loss_price)
        } else {
            binding.layoutPrice.orientation = LinearLayout.HORIZONTAL
            binding.tvPriceTitle.text = popupSelector.title
        }

        // Smart orders also get their trigger hint, unit, type and condition labels from the code
        // and from the percent or price mode. Example: code 2 in percent mode shows the
        // from_cost_price_down condition with unit "(%)".
        if (orderInfo != null && orderInfo!!.isConditionalOrder) {
            val orderCode = if (orderInfo != null) orderInfo!!.code else null
            val isPercent = binding.rbPercent.isChecked
            val curSymbol =
                requireTradeOrderApi().formatPriceText(stock.info?.currency ?: 0, stock.market)
            val percentSym = "(%)"
            if (isPercent) {
                if (orderCode == "13") {
                    val title = ResourceUtils.getString(R.string.input_percent) + percentSym
                    binding.etTriggerValue.hint = title
                } else {
                    val isUp = orderInfo != null && orderInfo!!.isUpOrder
                    val title =
                        getString(if (isUp) R.string.input_up_percent else R.string.input_down_percent)
                    binding.etTriggerValue.hint = title
                }
            } else {
                if (orderCode == "13") {
                    binding.etTriggerValue.hint = getString(R.string.input_sub_price)
                } else {
                    binding.etTriggerValue.hint = getString(R.string.please_input_price)
                }
            }
            binding.tvTriggerUnit.text = if (isPercent) percentSym else "(" + curSymbol + ")"
            binding.tvTriggerType.text =
                if (orderCode == "13") getString(R.string.tracking_type) else ResourceUtils.getString(R.string.trigger_type)
            binding.rbTriggerPrice.text =
                if (orderCode == "13") getString(R.string.money) else getString(R.string.price)
            // Codes outside 1, 2, 3, 4, 8, 11 and 13 leave the condition label empty.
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
            binding.tvTriggerCondition.text = triggerTypeLabel
        }
    }

    private fun updateSubmitButtons(buyEnabled: Boolean, sellEnabled: Boolean) {
        // Until trade login, both buttons stay enabled whatever validation decided; the unlock row
        // shows only once logged in.
        val isLogin = userInfo.isTradeLogin
        binding.btnBuy.isEnabled = buyEnabled || !isLogin
        binding.btnSell.isEnabled = sellEnabled || !isLogin
        ViewUtils.setVisible(binding.layoutUnlock, isLogin)
    }

    private fun submitEntrustOrder(
        orderSide: String, accountId: Long, dialog: CommonDialog?,
        vwapPrice: Double, conditionPriceValue: Double
    ) {
        // Grey market is checked first, so a grey order is sent with period "G" and the pre/after
        // choice is ignored; only allowSetting 1 adds "AB".
        val request = EntrustOrderRequest()
        if (isGreyMarket()) {
            request.setTradePeriod("G")
        } else if (allowSetting == 1) {
            request.setTradePeriod("AB")
        }
        request.setEntrustQty(binding.inputQuantity.text)
        if (!isMarketPriceOrder) {
            // Smart orders with a limit price type send inputEntrustPrice; every other
            // limit-priced order sends inputPrice. Market-priced orders send no price.
            val entrustPrice = if (orderInfo != null && orderInfo!!.isConditionalOrder) {
                if (expiryOption == null || !expiryOption!!.isLimit) binding.inputPrice.text.toDouble() else binding.inputEntrustPrice.text.toDouble()
            } else {
                binding.inputPrice.text.toDouble()
            }
            request.setEntrustPrice(entrustPrice)
        }
        // The short-sell flag follows checkHoldQuantity for this side.
        if (checkHoldQuantity(orderSide)) {
            request.setShortSell("Y")
        }

        request.setEntrustProp(orderInfo!!.code)
        request.setEntrustSide(orderSide)
        request.setMarket(stock.market)
        request.setSymbol(stock.code)
        // The iceberg floor goes only with US non-condition orders when hidePositionUs is on, and
        // is null without a floor choice.
        if (hidePositionUs && "us" == stock.market && orderInfo != null && !orderInfo!!.isConditional) {
            request.setIcebergMaxFloor(if (dropDownConfig != null) dropDownConfig!!.maxFloor else null)
        }
        // Without a chosen time in force "DAY" is sent, and only GTD adds expireDate.
        val tif: String = conditionOption?.getCode() ?: "DAY"
        request.setOrderValidity(tif)
        if (tif == "GTD") {
            request.setOrderExpiryDate(expireDate)
        }

        // Two-way condition orders send the stop-surplus and stop-loss prices, and one-way ones a
        // single condition price.
        if (orderInfo != null && orderInfo!!.isConditional) {
            request.setConditionType(orderInfo!!.conditionCode)
            if (orderInfo!!.isTwoWay) {
                request.setStopSurplusPrice(binding.inputStopSurplusPrice.text.toDouble())
                request.setStopLossPrice(binding.inputStopLossPrice.text.toDouble())
            } else {
                request.setConditionPrice(binding.inputConditionPrice.text.toDouble())
            }
        }

        if (orderInfo != null && orderInfo!!.isConditionalOrder) {
            // Price mode sends type 2 with the value as typed; percent mode sends type 1 with the
            // value over 100, so 5 goes as 0.05. An empty trigger sends 0.0.
            val value = binding.etTriggerValue.text.toString().toDoubleOrNull() ?: 0.0
            request.setSmartTriggerPriceType(if (binding.rbTriggerPrice.isChecked) 2 else 1)
            request.setSmartTriggerPrice(
                if (binding.rbTriggerPrice.isChecked) value.toString() else (value / 100).toString()
            )
            request.setSmartEntrustPriceType(if (expiryOption != null) expiryOption!!.code else null)
            // conditionPriceValue comes from the caller's getOrderPrice, and vwapPrice, the cost
            // or quote price, goes as the market price with 4 decimals.
            request.setConditionPrice(conditionPriceValue)
            request.setMarketPrice(
                CommonUtils.formatFixed(4, vwapPrice)
            )
            val smartId = tradeConfig?.smartOrderItem?.orderId
            request.setSmartOrderId(smartId)
        }

        requireTradeOrderApi().entrustOrder2(
            orderSide, accountId, request, dialog
        )
    }

    /**
     * 更新提交按钮显示文字
     */
    private fun updateButtonText() {
        // Also reruns validateInput, which sets the buttons' enabled state.
        val isLogin = userInfo.isTradeLogin
        ViewUtils.setVisible(binding.layoutUnlock, isLogin)
        if (orderInfo != null && orderInfo!!.isConditionalOrder) {
            binding.btnBuy.text = ResourceUtils.getString(R.string.buy_submit)
            binding.btnSell.text = ResourceUtils.getString(R.string.sell_submit)
        } else {
            binding.btnBuy.text = ResourceUtils.getString(R.string.buy_now)
            binding.btnSell.text = ResourceUtils.getString(R.string.sell_now)
        }
        validateInput()
    }

    private fun initFragments() {
        // All five child fragments are always created; only the tabs added below reach the pager.
        val simpleMode = tradeConfig != null && tradeConfig!!.isSimpleMode
        mStallFragment = StallFragment.newInstance(stock)
        mHoldRecordFragment = HoldRecordFragment.newInstance(UiUtil.dp2px(49f), 1, stock.market)
        mTodayOrderFragment = TodayOrderContainerFragment().apply {
            setMarket(stock.market)
        }
        mConditionOrderFragment = ConditionOrderFragment.newInstance(stock.market)
        mSmartOrderFragment = SmartOrderFragment.newInstance(stock.market)

        // The tab order is stall, hold, today, condition, smart. Stall needs option quote
        // permission or a grey stock. The others are skipped in simple mode, and condition and
        // smart also for a US short account.
        val supportStall =
            QuoteFormatter.isOptionQuote(getQuotePermission()) || stock.isGrey_flag
        val supportConditional = SingleManager.getFeatureStrategy().isConditionOrderAvailable(stock.market)
        val supportSmart = SingleManager.getFeatureStrategy().isSmartConditionAvailable(stock.market)

        if (supportStall) {
            tabTitles.add(getString(R.string.stall))
            fragments.add(mStallFragment)
        }
        if (!simpleMode) {
            tabTitles.add(getString(R.string.stock_hold))
            tabTitles.add(getString(R.string.today_order))
            fragments.add(mHoldRecordFragment)
            fragments.add(mTodayOrderFragment)

            val isUsShortAccount = userInfo.currentIsUSShortAccount()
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
        // With more than three tabs the strip switches to fixed tabs 100 wide.
        if (fragments.size > 3) {
            tabLayout.setTabSpaceEqual(false)
            tabLayout.setTabWidth(100f)
        }
    }


    private fun bindTradeConfig() {
        // A config applies only when its market and code match the stock (ignoring case) and it
        // has no orderId, so an existing order is not prefilled here.
        val config = tradeConfig ?: return
        val stock = stock
        if (!config.market.equals(stock.market, ignoreCase = true) ||
            !config.code.equals(stock.code, ignoreCase = true)
        ) {
            return
        }
        if (config.orderId != null) {
            return
        }
        val detail = config.conditionDetail
        if (detail != null && !detail.text.isNullOrEmpty()) {
            // The type is matched on the detail's condition code, falling back to the first
            // condition type. Its code is then overwritten with the config's order type, which
            // changes the item held in orderTypePopup.data.
            val item = orderTypePopup.data.firstOrNull { it.conditionCode == detail.text }
                ?: orderTypePopup.data.firstOrNull { it.isConditional() }
            item?.code = config.orderType
            updateOrderInfo(item)
            if (orderInfo?.isTwoWay == true) {
                if (detail.price != 0.0) {
                    binding.inputTwoWayPrice.setText(formatQuantity(detail.price))
                }
                if (detail.stopPrice != 0.0) {
                    binding.inputTwoWayStopPrice.setText(formatQuantity(detail.stopPrice))
                }
                if (detail.limitPrice != 0.0) {
                    binding.inputLimitPrice.setText(formatQuantity(detail.limitPrice))
                }
            } else {
                if (detail.stopPrice != 0.0) {
                    binding.inputStopPrice.setText(formatQuantity(detail.stopPrice))
                }
                if (detail.price != 0.0) {
                    binding.inputLimitPrice.setText(formatQuantity(detail.price))
                }
            }
            // A quantity of 0 leaves the quantity box as it is.
            if (config.quantity != 0L) {
                binding.inputQuantity.setCount(config.quantity.toDouble())
            }
            // Locking removes the +/- buttons and disables the text.
            if (config.conditional) {
                // Prices taken from a conditional config are locked
                if (orderInfo?.isTwoWay == true) {
                    binding.inputTwoWayStopPrice.setAddSubShown(false)
                    binding.inputTwoWayStopPrice.getEditText().setEnabled(false)
                    binding.inputLimitPrice.setAddSubShown(false)
                    binding.inputLimitPrice.getEditText().setEnabled(false)
                } else {
                    binding.inputStopPrice.setAddSubShown(false)
                    binding.inputStopPrice.getEditText().setEnabled(false)
                }
                binding.layoutOrderType.setEnabled(false)
            }
        } else if (config.orderType.isNotEmpty()) {
            // A config with an order type but no condition detail selects that type, and smart
            // types also restore their trigger settings.
            val item = orderTypePopup.data.firstOrNull { it.code == config.orderType }
            updateOrderInfo(item)
            if (item?.isConditionalOrder == true) {
                val smart = config.smartOrderItem
                val selected = DropdownPopup.DropdownItem.of(smart?.triggerCode)
                updateSelectedItem(selected)
                // Direction "1" checks percent; any other value, null included, checks price.
                binding.rbTriggerByPrice.setChecked(smart?.direction != "1")
                binding.rbTriggerByPercent.setChecked(smart?.direction == "1")
                binding.inputTriggerValue.setText(smart?.triggerText)
                if (config.quantity != 0L) {
                    binding.inputQuantity.setCount(config.quantity.toDouble())
                }
                if (selected.showsQuantity()) {
                    binding.inputTriggerQuantity.setText(smart?.quantityText)
                }
                bindOrderInfo(TimeInForcePopup.TimeInForceItem.fromCode(config.timeInForce))
            }
        }
        if ("GTD" == config.timeInForce) {
            // Keep the later of the current and the configured expiry date
            if (config.expiry.length > 0) {
                // Dates compare as yyyymmdd integers. An unparsable config date counts as 0 and
                // replaces expireDate only when the current date is also missing or 0.
                val current = expireDate?.replace("-", "")?.toIntOrNull() ?: 0
                val next = config.expiry.replace("-", "").toIntOrNull()
                if ((next ?: 0) >= current) {
                    expireDate = config.expiry
                }
            }
            bindOrderInfo(TimeInForcePopup.TimeInForceItem.fromCode(config.timeInForce))
        }
    }

    private fun updateTriggerPriceTip() {
        // Only smart orders get this tip.
        val order = orderInfo ?: return
        if (!order.isConditionalOrder) {
            return
        }
        val triggerPrice = binding.inputTriggerValue.text.toString().toDoubleOrNull() ?: 0.0
        val quantity = binding.inputTriggerQuantity.text.toString().toDoubleOrNull() ?: 0.0
        val isUp = binding.rbTriggerByPrice.isChecked()
        val showsQuantity = expiryOption?.showsQuantity() == true
        // isUp here means the price mode is checked. In price mode, take-profit/stop-loss types
        // always pass; a rising type needs the trigger at or above the market price and a falling
        // one at or below. Without a quote the market price is 0.0, so a rising trigger always
        // passes.
        val isSet = if (isUp) {
            if (order.isProfitOrLoss) {
                true
            } else if (order.isUpOrder) {
                triggerPrice >= (quoteInfo?.let { marketPrice(it) } ?: 0.0)
            } else {
                triggerPrice <= (quoteInfo?.let { marketPrice(it) } ?: 0.0)
            }
        } else {
            triggerPrice > 0
        }
        // When the smart price type shows a quantity, a positive trigger quantity is also
        // required.
        val result = if (showsQuantity) isSet && quantity > 0 else isSet
        val unknownHint = "--"
        // Take-profit/stop-loss types always show a line with the cost and the target price.
        if (order.isProfitOrLoss) {
            val smart = tradeConfig?.smartOrderItem
            val hasStopText = !smart?.stopText.isNullOrEmpty()
            // Code 13 with stop text skips the cost, so that part reads "--", as it does when no
            // cost price is known.
            val cost = if (order.code == "13" && hasStopText) 0.0 else (costPrice ?: 0.0)
            val costText = if (cost == 0.0) unknownHint else DoubleFormatter.format(cost, 3)
            val orderPrice = getOrderPrice()
            val priceText = if (order.code == "13") {
                val stop = getOrderPrice()
                val checked = binding.rbTriggerByPercent.isChecked()
                val current = max(
                    marketPrice(quoteInfo) ?: 0.0,
                    smart?.stopPriceText?.toDoubleOrNull() ?: 0.0
                )
                // For code 13 the base is the higher of the market price and the stored stop
                // price. With a base of 50.00, percent mode with a stop of 0.1 shows 45 with 3
                // decimals; amount mode with a stop of 2 shows 48. An empty trigger shows "--".
                if (triggerPrice != 0.0) {
                    if (checked) {
                        DoubleFormatter.format(current * (1 - stop), 3)
                    } else {
                        DoubleFormatter.format(current - stop, 3)
                    }
                } else {
                    unknownHint
                }
            } else {
                if (orderPrice != 0.0) {
                    DoubleFormatter.format(orderPrice, 3)
                } else {
                    unknownHint
                }
            }
            binding.tvSmartTriggerPriceTip.setVisibility(View.VISIBLE)
            binding.tvSmartTriggerPriceTip.setTextColor(ResourceUtils.getColor(R.color.textColorDefault))
            binding.tvSmartTriggerPriceTip.setText(
                when (order.code) {
                    "1" -> {
                        if (hasStopText) {
                            ResourceUtils.getString(R.string.price_up_to) + priceText + currencyLabel
                        } else {
                            ResourceUtils.getString(R.string.current_hold_price) + costText + "," +
                                ResourceUtils.getString(R.string.price_up_to) + priceText + currencyLabel
                        }
                    }

                    "2" -> {
                        if (hasStopText) {
                            ResourceUtils.getString(R.string.price_down_to) + priceText + currencyLabel
                        } else {
                            ResourceUtils.getString(R.string.current_hold_price) + costText + "," +
                                ResourceUtils.getString(R.string.price_down_to) + priceText + currencyLabel
                        }
                    }

                    "13" -> {
                        if (hasStopText) {
                            ResourceUtils.getString(R.string.current_stop_price) + priceText + currencyLabel
                        } else {
                            ResourceUtils.getString(R.string.current_hold_price) + costText + "," +
                                ResourceUtils.getString(R.string.current_stop_price) + priceText + currencyLabel
                        }
                    }

                    else -> {
                        unknownHint
                    }
                }
            )
        } else if (isUp) {
            // In price mode the warning shows only when the check fails and something is typed, so
            // an empty trigger keeps it hidden.
            binding.tvSmartTriggerPriceTip.setVisibility(
                if (!result && !binding.inputTriggerValue.getText().isNullOrEmpty()) View.VISIBLE else View.GONE
            )
            binding.tvSmartTriggerPriceTip.setTextColor(
                ResourceUtils.getColor(
                    if (result) R.color.textColorDefault else R.color.text_color_tips
                )
            )
            binding.tvSmartTriggerPriceTip.setText(
                if (order.isUpOrder) {
                    getString(R.string.trigger_price_lower_than_now_price)
                } else {
                    getString(R.string.trigger_price_higher_than_now_price)
                }
            )
        } else {
            // Percent mode shows the target price that getOrderPrice computes, or "--" when it is
            // 0.
            val orderPrice = getOrderPrice()
            val suffix = requireTradeOrderApi().formatPriceText(
                stock.info?.currency ?: 0,
                stock.market
            )
            val priceText =
                if (orderPrice != 0.0) DoubleFormatter.format(orderPrice, 3) else unknownHint
            binding.tvSmartTriggerPriceTip.setText(
                if (order.isUpOrder) {
                    String.format("%s%s%s", getString(R.string.price_up_to), priceText, suffix)
                } else {
                    String.format("%s%s%s", getString(R.string.price_down_to), priceText, suffix)
                }
            )
            binding.tvSmartTriggerPriceTip.setVisibility(View.VISIBLE)
            binding.tvSmartTriggerPriceTip.setTextColor(ResourceUtils.getColor(R.color.textColorDefault))
        }
    }

    private fun refreshPreAfterUi() {
        // Only US stocks are handled; updatePreAfterLayout hides the row for other markets.
        if ("us".equals(stock.getMarket(), true)) {
            isTradingHalted(quoteInfo)
            val tradingStatus = isTradingStatus(quoteInfo)
            val preAfterBlocked = isTradingHalted(quoteInfo)
            val isMarketOrder = orderInfo?.isMarket() == true
            val isSupportTime = tradeConfig?.isSupportTime() == true
            val banAfterLimit = allFeaturesEnabled(FeatureKey.ORDER_BAN_AFTER_LIMIT_US)
            val smartLimit = allFeaturesEnabled(FeatureKey.ORDER_SMART_BEFORE_AFTER_LIMIT_US)
            val isCondOrder = orderInfo?.isConditional() == true

            binding.tvPreAfterTitle.setText(getString(if (banAfterLimit) R.string.pre_hours else R.string.pre_after_stall))
            // Cases in order: a market order is shown as not allowed; a config that supports time
            // shows its own choice read-only; the smart limit flag during trading hours shows not
            // allowed. Under the ban flag, trading or halted shows not allowed, otherwise an allow
            // choice defaulting to allow. Every remaining case offers the choice defaulting to
            // allow.
            if (showRangeView && !isCondOrder) {
                when {
                    isMarketOrder -> {
                        binding.layoutPreAfter.show()
                        binding.tvModifyPreAfter.show()
                        binding.tvModifyPreAfter.text = ResourceUtils.getString(R.string.not_allow)
                        binding.rgAllow.hide()
                        allowSetting = 0
                    }
                    isSupportTime -> {
                        binding.layoutPreAfter.show()
                        binding.rgAllow.hide()
                        allowSetting = if (tradeConfig?.preAfterSetting()?.isAllowed() == true) 1 else 0
                        binding.tvModifyPreAfter.show()
                        binding.tvModifyPreAfter.text =
                            if (allowSetting == 1) getString(R.string.allow) else getString(R.string.not_allow)
                    }
                    smartLimit && tradingStatus -> {
                        binding.layoutPreAfter.show()
                        binding.tvModifyPreAfter.show()
                        binding.tvModifyPreAfter.text = ResourceUtils.getString(R.string.not_allow)
                        binding.rgAllow.hide()
                        allowSetting = 0
                    }
                    banAfterLimit -> {
                        if (tradingStatus || preAfterBlocked) {
                            binding.layoutPreAfter.show()
                            binding.tvModifyPreAfter.show()
                            binding.tvModifyPreAfter.text = ResourceUtils.getString(R.string.not_allow)
                            binding.rgAllow.hide()
                            allowSetting = 0
                        } else {
                            binding.layoutPreAfter.show()
                            binding.tvModifyPreAfter.hide()
                            binding.rgAllow.show()
                            binding.rgAllow.check(R.id.rb_allow)
                            allowSetting = 1
                        }
                    }
                    else -> {
                        binding.layoutPreAfter.show()
                        binding.tvModifyPreAfter.hide()
                        binding.rgAllow.show()
                        binding.rgAllow.check(R.id.rb_allow)
                        allowSetting = 1
                    }
                }
            } else {
                // Condition types, or no pre/after flag at all, hide the row and set allowSetting
                // to -1.
                binding.layoutPreAfter.hide()
                allowSetting = -1
            }
        }
    }

    private fun setupKeyboard(inputView: TradeInputViewV3) {
        // Binds the custom keyboard to the input. When it is ready, quote permission 1 adds the
        // quote strip with the market price at 3 decimals and the quote time; any other permission
        // adds the price-type chooser built from the stock and quote. updateQuote later refreshes
        // the chooser's data while it exists.
        Keyboard.bind(inputView.editText).setListener(object : KeyboardManager.KeyboardManagerCallback {
            override fun onShown() {
                noOp()
            }

            override fun onKeyboardReady(strokeKeyboard: KeyboardView) {

                if (getQuotePermission() == 1) {
                    val quoteView = KeyboardBmpQuoteView(requireContext(), KeyboardActionHandler(inputView, this@BaseTradeOrderFragment))
                    bmpQuoteView = quoteView
                    bmpQuoteView?.showQuote(
                        marketPrice(quoteInfo).formatPrice(3),
                        quoteInfo?.quote_data?.time?.toString()
                    )
                    strokeKeyboard.extendLayout.addView(bmpQuoteView)

                } else {
                    val keyboardPriceTypeView =
                        KeyboardPriceTypeView(requireContext(), FollowTypeChangeHandler(inputView, this@BaseTradeOrderFragment))
                    priceTypeView = keyboardPriceTypeView
                    priceTypeView?.setData(
                        OrderDialogs.buildPriceTypeItems(
                            stock,
                            quoteInfo
                        )
                    )
                    strokeKeyboard.extendLayout.addView(priceTypeView)
                }
            }
            override fun onClose() {
                priceTypeView = null
                bmpQuoteView = null
            }

            // Done moves focus to the quantity box and opens the keyboard for it when the host is
            // a BaseActivity.
            override fun onDone() {
                priceTypeView = null
                bmpQuoteView = null
                binding.inputQuantity.editText.requestFocus()
                (requireActivity() as? BaseActivity)?.showKeyboard(binding.inputQuantity.editText)
            }
        })
    }

    private fun setUnitLabels() {
        // Amount, margin, total, price and trigger units show the currency in parentheses; the
        // available, max and range labels show it bare.
        val label = currencyLabel
        binding.tvOrderAmountUnit.text = "($label)"
        binding.tvMarginAmountUnit.text = "($label)"
        binding.tvTotalAmountUnit.text = "($label)"
        binding.tvPriceUnit.text = "($label)"
        binding.tvTriggerPriceUnit.text = "($label)"
        binding.tvAvailableUnit.text = label
        binding.tvMaxAmountUnit.text = label
        binding.layoutPriceRange.tvRangeUnit.text = label
        binding.layoutPriceRange.tvUpperUnit.text = label
        binding.layoutPriceRange.tvLowerUnit.text = label
    }

    private fun onCustomQuantityClick(baseTradeOrderFragment: BaseTradeOrderFragment<*>, view: View) {
        // Request code 88 is the one onActivityResult checks before reloading the presets.
        baseTradeOrderFragment.startActivityForResult(
            CustomQuantityActivity.createIntent(baseTradeOrderFragment.requireContext()),
            88
        )
    }

    private fun currencyCode(): Int = stock.info?.currency ?: 0

    private fun refreshTradeAmounts() {
        // With the cash trade type shown, the max quantity is the available cash over the price,
        // truncated. 10000 at 33.00 gives 303; a zero or missing value, or a result of 0, shows
        // "--".
        if (binding.trTradeType.visibility == View.VISIBLE && binding.rbCashType.isChecked) {
            val availableMoney = binding.tvAvailableAmount.text.toString().toDoubleOrNull() ?: 0.0
            val priceValue = binding.inputPrice.text.toDoubleOrNull() ?: 0.0
            if (availableMoney == 0.0 || priceValue == 0.0) {
                binding.tvMaxQuantity.setTextColor(
                    ResourceUtils.getColor(
                        requireContext(),
                        R.color.third_text_color
                    )
                )
                binding.tvMaxQuantity.text = "--"
            } else {
                val max = (availableMoney / priceValue).toInt()
                if (max == 0) {
                    binding.tvMaxQuantity.setTextColor(
                        ResourceUtils.getColor(
                            requireContext(),
                            R.color.third_text_color
                        )
                    )
                    binding.tvMaxQuantity.text = "--"
                } else {
                    binding.tvMaxQuantity.setTextColor(
                        ResourceUtils.getColor(
                            requireContext(),
                            R.color.dark_default_text_color
                        )
                    )
                    binding.tvMaxQuantity.text = max.toString()
                }
            }
        }

        // Smart orders with a trigger-price type compute from the trigger box, everything else
        // from the price box; an empty box counts as "0".
        val price = if (orderInfo?.isConditionalOrder() == true) {
            if (expiryOption?.isTriggerPrice() == true) binding.inputTriggerPrice.text.toString() else binding.inputPrice.text.toString()
        } else {
            binding.inputPrice.text.toString()
        }
        val safePrice = if (TextUtils.isEmpty(price)) "0" else price

        val quantity = binding.inputQuantity.count
        // The multiplier applies only for the usoption market. Example: 2.50 × 300 × 100 =
        // 75000.00, and with leverage 5 the margin shows 15000.00.
        val optionMultiplier = if ("usoption".equals(stock.market, true)) {
            BigDecimal.valueOf(optionMultiplier.toLong())
        } else {
            BigDecimal.valueOf(1.0)
        }

        val priceAndNumberAmount = BigDecimal(safePrice)
        val quantityDecimal = BigDecimal(quantity)
        // Market-priced orders never show an order amount; margin and total keep "--" while the
        // estimate is 0, and margin also when no leverage is known.
        if (isMarketPriceOrder) {
            binding.tvOrderAmount.text = "--"
            binding.tvMarginAmount.text = "--"
            binding.tvTotalAmount.text = "--"
            val leverage = marginRatio?.leverageRatio?.toInt() ?: 0
            // Market orders are estimated from the latest quote price
            val marketAmount = marketPrice(quoteInfo)?.let {
                BigDecimal(it.toString()).multiply(quantityDecimal).multiply(optionMultiplier).toDouble()
            } ?: 0.0
            if (marketAmount != 0.0) {
                binding.tvMarginAmount.text =
                    if (leverage != 0) CommonUtils.formatDecimals(2, marketAmount / leverage) else "--"
                binding.tvTotalAmount.text = CommonUtils.formatDecimals(2, marketAmount)
            }
        } else {
            // A zero product of price and quantity shows "--" for all three amounts; without
            // leverage only the margin shows "--".
            if (priceAndNumberAmount.multiply(quantityDecimal).toDouble() == 0.0) {
                binding.tvOrderAmount.setTextColor(
                    ResourceUtils.getColor(
                        requireContext(),
                        R.color.third_text_color
                    )
                )
                binding.tvOrderAmount.text = "--"
                binding.tvMarginAmount.text = "--"
                binding.tvTotalAmount.text = "--"
            } else {
                binding.tvOrderAmount.setTextColor(
                    ResourceUtils.getColor(
                        requireContext(),
                        R.color.dark_default_text_color
                    )
                )
                val leverage = marginRatio?.leverageRatio?.toInt() ?: 0
                binding.tvOrderAmount.text =
                    CommonUtils.formatDecimals(
                        2,
                        priceAndNumberAmount.multiply(quantityDecimal)
                            .multiply(optionMultiplier)
                            .toDouble()
                    )
                binding.tvMarginAmount.text =
                    if (leverage != 0) CommonUtils.formatDecimals(
                        2,
                        priceAndNumberAmount.multiply(quantityDecimal).multiply(optionMultiplier)
                            .toDouble() / leverage
                    ) else "--"
                binding.tvTotalAmount.text =
                    CommonUtils.formatDecimals(
                        2,
                        priceAndNumberAmount.multiply(quantityDecimal).multiply(optionMultiplier)
                            .toDouble()
                    )
            }
        }
    }

    private fun refreshNightPlateTip() {
        // Used for market or auction quotes on night-trading configs. Non-grey stocks hide the tip
        // and reload the order types. Grey stocks reload only when the type is not limit and show
        // a tip chosen by whether grey_flag is 1.
        refreshDisplay()
        if (!isGreyMarket()) {
            binding.tvNightPlateTimeTip.hide()
            updatePriceType()
            return
        } else {
            if (orderInfo?.isLimit() == false) {
                updatePriceType()
            }
            binding.tvNightPlateTimeTip.show()
            binding.tvNightPlateTimeTip.text =
                if (stock.getGrey_flag() == 1) getString(R.string.grey_mkt_order_tip) else getString(
                    R.string.grey_mkt_order_tip2
                )
            return
        }
    }

    private fun onQuantityPresetClick(baseTradeOrderFragment: BaseTradeOrderFragment<*>, view: View) {
        // Preset labels hold grouped numbers, so commas are removed before parsing; an unparsable
        // label gives 1.0.
        if (view is TextView) {
            val max = view.text.toString().replace(",", "").toDoubleOrNull() ?: 1.0
            // With a modify range, a preset below the lower bound is raised to it: a preset of 50
            // with a lower bound of 100 fills 100.
            baseTradeOrderFragment.modifyRange?.let {
                if (max < it.modifiedLowerQty) {
                    baseTradeOrderFragment.binding.inputQuantity.setCount(baseTradeOrderFragment.modifyRange!!.modifiedLowerQty)
                    return
                }
            }
            baseTradeOrderFragment.binding.inputQuantity.setCount(max)
        }
    }

    private fun onTypeSelected(baseTradeOrderFragment: BaseTradeOrderFragment<*>, view: View) {
        // The callback is set again before each show, so a selection always changes this
        // fragment's form to the type picked: its rows, label and time in force.
        baseTradeOrderFragment.orderTypePopup.setCallback { i, type ->
            baseTradeOrderFragment.updateOrderInfo(type)
            baseTradeOrderFragment.binding.vqj.text = type.text3
            baseTradeOrderFragment.refreshDisplay()
        }

        baseTradeOrderFragment.orderTypePopup.showAsDropDown(view)
    }

    private fun onTimeInForceSelected(
        baseTradeOrderFragment: BaseTradeOrderFragment<*>,
        position: Int,
        option: TimeInForcePopup.TimeInForceItem
    ) {
        // Applies the picked time in force; the position is not used.
        baseTradeOrderFragment.bindOrderInfo(option)
    }

    private fun isTradingHalted(info: QuoteInfo?): Boolean {
        // Reads the quoteInfo field, not the argument. It is true only when the current quote's
        // market status is 31; a missing quote or status counts as 0, which gives false.
        return quoteInfo?.market_status_info?.also { it }?.status ?: 0 == 31
    }

    private fun refreshDisplay() {
        // Smart orders drop the help icon from the type label.
        if (this.orderInfo?.isConditionalOrder() == true) {
            binding.tvOrderType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            binding.tvOrderType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tip_normal, 0)
        }
        // Loads the time-in-force options; when loadOptions returns false, the rest is skipped.
        val loadS = getConditionView().loadOptions(
            stock.getMarket(),
            this.orderInfo,
            isGreyMarket(),
            isFromCache,
            userInfo.currentIsUSShortAccount()
        )
        if (!loadS) return
        // The config's time in force wins over the market default.
        val option = if (this.tradeConfig?.timeInForce != null) {
            TimeInForcePopup.TimeInForceItem.fromCode(this.tradeConfig?.timeInForce)
        } else {
            TimeInForcePopup.defaultTimeInForce(stock.getMarket(), orderInfo, isGreyMarket())
        }
        val tomorrow: Date = DateUtil.addDays(1, Date())
        // expireDate is reset on every call, to the config's expiry or to tomorrow as yyyy-MM-dd
        // when the expiry is unset or empty.
        if (this.tradeConfig?.timeInForce != null) {
            expireDate = this.tradeConfig?.expiry?.ifEmpty { null } ?: DateUtil.formatDate(tomorrow, "yyyy-MM-dd")
            binding.tvExpireDate.text = expireDate
        } else {
            expireDate = DateUtil.formatDate(tomorrow, "yyyy-MM-dd")
            binding.tvExpireDate.text = expireDate
        }
        bindOrderInfo(option)
        // Crypto and margin-account forms hide the expiry row.
        if (stock.isCryptosCoin() || isFromCache) {
            binding.trExpireDate.hide()
        }
    }

    // Market status codes 2..6 count as trading.
    private fun isTradingStatus(info: QuoteInfo?): Boolean {
        var status: Int = info?.getMarket_status_info()?.getStatus() ?: 0
        return status >= 2 && status <= 6
    }

    private fun checkHoldQuantity(side: String?): Boolean {
        // A US short account always reports true.
        if (userInfo.currentIsUSShortAccount()) {
            return true
        }
        // For sells, a missing quantity response counts as zero held, so selling is restricted
        // whenever the sellable quantity is zero or negative.
        var restricted = if (StringUtils.equalsIgnoreCase("S", side, true)) {
            (quantityResponse?.maxSellQty ?: 0.0).toDouble() <= 0.0
        } else {
            false
        }
        // A buy is flagged when there is a short position to close (shortCloseQty non-zero, either
        // sign). Sides other than B and S are never flagged, and any flag counts only when short
        // selling is allowed for the stock. submitEntrustOrder sends shortSell "Y" on true.
        if (StringUtils.equalsIgnoreCase("B", side, true)) {
            restricted = Math.abs((quantityResponse?.shortCloseQty ?: 0.0).toDouble()) > 0.0
        }
        return isShortSellAllowed() && restricted
    }

    private fun fillPriceIfEmpty(value: Double) {
        // Fills only for smart orders with a limit price type and an empty order-price box, so a
        // typed price is never replaced.
        var priceString = formatQuantity(value)
        if (TextUtils.isEmpty(binding.inputOrderPrice.text)) {
            val orderInfo = this.orderInfo
            if (orderInfo != null && orderInfo.isConditionalOrder()) {
                val expiryOption = this.expiryOption
                if (expiryOption != null && expiryOption.isLimit()) {
                    binding.inputOrderPrice.setText(priceString)
                }
            }
        }
    }

    private fun refreshTradeState() {
        // Used after login, unlock or an asset update. It redraws the buttons, switches the
        // quantity/money inputs, shows the trigger's +/- only while following the latest price,
        // and revalidates.
        refresh()
        updateOrderInputs()
        binding.inputTriggerPrice.setAddSubShown(binding.cbFollowLatestPrice.isChecked)
        validateInput()
        // While following the latest price, an empty order price is filled from the quote.
        if (binding.cbFollowLatestPrice.isChecked) {
            val quote = quoteInfo
            if (quote != null) {
                fillPriceIfEmpty(marketPrice(quote) ?: 0.0)
            }
        }
    }

    // Enables the submit buttons as the inputs allow; true when the current side may be sent.
    private fun validateInput(): Boolean {
        var buyEnabled = false
        // Base rule: a non-zero quantity and a stock code. Limit-priced orders also need a
        // non-zero price.
        var enabled = !TextUtils.isEmpty(binding.inputQuantity.text) &&
            !CommonUtils.isZero(binding.inputQuantity.count) &&
            !TextUtils.isEmpty(stock.getCode())
        if (!isMarketPriceOrder) {
            enabled = if (enabled && !TextUtils.isEmpty(binding.inputPrice.text)) {
                !CommonUtils.isZero(binding.inputPrice.text.toDouble())
            } else {
                false
            }
        }
        if (this.orderInfo?.isConditional() == true) {
            val conditionCode = this.orderInfo?.getConditionCode()
            // Condition codes 33 and 43 use a from/to price pair, and both must be non-zero. Other
            // condition codes need one non-zero condition price.
            if ("33" != conditionCode && "43" != conditionCode) {
                val conditionPrice = binding.inputConditionPrice.text
                enabled = if (!enabled || conditionPrice.isNullOrEmpty()) {
                    false
                } else {
                    !CommonUtils.isZero(conditionPrice.toDouble())
                }
            } else {
                val priceFrom = binding.inputConditionPriceFrom.text
                val priceTo = binding.inputConditionPriceTo.text
                enabled = if (!enabled || priceFrom.isNullOrEmpty()) {
                    false
                } else if (CommonUtils.isZero(priceFrom.toDouble()) || priceTo.isNullOrEmpty()) {
                    false
                } else {
                    !CommonUtils.isZero(priceTo.toDouble())
                }
            }
        }
        // For smart orders the result is replaced rather than combined. Codes 1 and 2 need a
        // trigger. Following the latest price needs the trigger on the right side of it: an up
        // order at 10.50 against 10.20 passes, 10.00 fails. A limit price type also needs an order
        // price above 0.
        if (this.orderInfo?.isConditionalOrder() == true) {
            val parsedPrice = StringUtils.parseDoubleOrNull(binding.inputTriggerPrice.text.toString()) ?: 0.0
            val orderPrice = StringUtils.parseDoubleOrNull(binding.inputOrderPrice.text.toString()) ?: 0.0
            val followLatestPrice = binding.cbFollowLatestPrice.isChecked
            val expiryEnabled = this.expiryOption?.isLimit() == true
            enabled = if (arrayOf("1", "2").contains(this.orderInfo?.getCode())) {
                parsedPrice != 0.0
            } else if (followLatestPrice) {
                val latest = quoteInfo?.let { marketPrice(it) } ?: 0.0
                if (this.orderInfo?.isUpOrder() == true) parsedPrice >= latest else parsedPrice <= latest
            } else {
                parsedPrice != 0.0
            }
            if (expiryEnabled) {
                enabled = enabled && orderPrice > 0.0
            }
        }
        // Odd lots also replace the result: they need an odd quantity available and a non-zero
        // entry.
        if (this.orderInfo?.isOdd() == true) {
            val oddValue = StringUtils.parseDoubleOrNull(binding.inputQuantity.text) ?: 0.0
            enabled = getMaxSellQuantity() != null && oddValue != 0.0
        }
        // With a configured time in force, side B leaves sell disabled and side S leaves buy
        // disabled; no side enables both.
        if (this.tradeConfig?.timeInForce != null) {
            // Only the side of the configured order stays enabled.
            val side = this.tradeConfig?.side ?: this.tradeConfig?.conditionDetail?.side
            val sellEnabled = if (side == "B") false else enabled
            if (side != "S") {
                buyEnabled = enabled
            }
            enabled = sellEnabled
        } else {
            buyEnabled = enabled
        }
        updateSubmitButtons(buyEnabled, enabled)
        // The local side above ends with its block, so this reads the fragment's side field.
        return if (side == "S") enabled else buyEnabled
    }

    private fun refreshStallFragment() {
        // Only an existing stall tab gets the new stock.
        if (this.fragments.contains(this.mStallFragment)) {
            this.mStallFragment.setStock(stock)
        }
    }

    private fun fillPrices(value: Double) {
        // The three condition price boxes are filled only when empty. The main price is then
        // written unless it already holds the same text or is being edited.
        var priceString = formatQuantity(value)
        if (TextUtils.isEmpty(binding.inputConditionPrice.text)) {
            binding.inputConditionPrice.setText(priceString)
        }
        if (TextUtils.isEmpty(binding.inputConditionPriceTo.text)) {
            binding.inputConditionPriceTo.setText(priceString)
        }
        if (TextUtils.isEmpty(binding.inputConditionPriceFrom.text)) {
            binding.inputConditionPriceFrom.setText(priceString)
        }
        if (TextUtils.equals(priceString, binding.inputPrice.text) || binding.inputPrice.editText.hasFocus()) {
            return
        }
        binding.inputPrice.setText(priceString)
    }

    private fun updateTitle() {
        // Modify mode shows the modify title; otherwise the title follows the action type, with 1
        // buy, 2 sell and anything else the plain trade title.
        val config = this.tradeConfig
        if (config != null && config.isModifyMode) {
            showErrorMessage(getString(R.string.modify_order))
            return
        }
        showErrorMessage(
            when (this.actionType) {
                1 -> getString(R.string.trade_buy)
                2 -> getString(R.string.trade_sell)
                else -> getString(R.string.trade)
            }
        )
    }

    private fun bindOrderInfo(item: TimeInForcePopup.TimeInForceItem?) {
        // Applies a time-in-force item: a null item is ignored. The picker is enabled only outside
        // modify and condition modes and with more than one option.
        item ?: return
        conditionOption = item
        binding.tvCondition.apply {
            text = item.label
            isEnabled = !(tradeConfig?.isModifyMode == true || tradeConfig?.isConditionMode == true || getConditionView().itemCount <= 1)
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if (isEnabled) ResourceUtils.getDrawable(R.drawable.ic_arrow_drop_down_price_v2) else null,
                null
            )
        }
        // The expiry row shows only for GTD, and its date picker is enabled only outside iceberg
        // mode.
        binding.layoutExpiryDate.visibility = if (item.code == "GTD") View.VISIBLE else View.GONE
        binding.tvExpiryDate.apply {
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
        // US stocks with the hide-position flag and a non-condition type show the floor row.
        // Iceberg mode takes the floor from modifyRange once it is loaded and locks the picker;
        // otherwise the first floor option is preselected.
        if (hidePositionUs && stock.isUSStock && orderInfo?.isConditional != true) {
            binding.layoutIcebergFloor.visibility = View.VISIBLE
            if (tradeConfig?.isIcebergMode == true) {
                modifyRange?.let {
                    dropDownConfig = TradeSettingsView.TradeSettings.fromFloor(it.icebergMaxFloor)
                }
                binding.tvIcebergFloor.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                dropDownConfig = rangeView.items.firstOrNull()
                binding.tvIcebergFloor.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResourceUtils.getDrawable(R.drawable.ic_arrow_drop_down_price_v2),
                    null
                )
            }
            binding.tvIcebergFloor.apply {
                text = dropDownConfig?.getDisplayText()
                isEnabled = tradeConfig?.isIcebergMode != true
            }
            rangeView.select(dropDownConfig)
        } else {
            // In every other case dropDownConfig is cleared, so submitEntrustOrder sends no floor.
            dropDownConfig = null
            binding.layoutIcebergFloor.visibility = View.GONE
        }
    }

    private fun trySubmitOrder(text: String) {
        val item = orderInfo
        // Needs both an order type and a smart price type; a margin form waits until the margin
        // ratio has arrived.
        if (item != null && expiryOption != null) {
            if (isMarginMode && marginRatio == null) {
                return
            }
            if (item.isOdd) {
                // An odd-lot quantity must be positive and within the odd quantity available
                val maxOddQuantity = getMaxSellQuantity() ?: return
                val quantity = binding.inputQuantity.text.toDoubleOrNull() ?: 0.0
                // Example: with 50 odd shares available, an entry of 60 is refused, and with 0
                // available any entry is refused.
                if (maxOddQuantity == 0.0) {
                    DialogHelper.showTip(requireActivity(), getString(R.string.odd_count_tip_zero))
                    return
                }
                if (quantity > maxOddQuantity) {
                    DialogHelper.showTip(requireActivity(), getString(R.string.beyond_odd_unit_tip))
                    return
                }
            }
            // When verification is required, the confirm dialog sends the order. Otherwise it goes
            // out directly, with a fresh snowflake id as the token, routed by modify mode, then
            // condition mode, then as a new order.
            if (TradeSecurity.isVerifyRequired()) {
                confirmBeforeSubmit(text)
            } else {
                val requestId = SingleManager.getSnowflakeIdTools().nextId()
                when {
                    tradeConfig?.isModifyMode == true -> submitModify(requestId)
                    tradeConfig?.isConditionMode == true -> submitConditionOrder(requestId)
                    else -> submitNewOrder(text, requestId)
                }
            }
        }
    }

    // The order confirm dialog first; it sends the order once confirmed.
    private fun confirmBeforeSubmit(entrustSide: String) {
        placeOrder(entrustSide)
    }

    private fun submitModify(requestId: Long) {
        modifyOrder(requestId, null)
    }

    private fun submitConditionOrder(requestId: Long) {
        modifyConditionOrder(requestId, null)
    }

    // Priced as placeOrder prices it: the cost price for limit and market codes, else the quote.
    private fun submitNewOrder(entrustSide: String, requestId: Long) {
        val quotePrice = if (orderInfo?.getCode() in arrayOf(ORDER_CODE_LIMIT, ORDER_CODE_MARKET)) {
            costPrice ?: 0.0
        } else {
            marketPrice(quoteInfo) ?: 0.0
        }
        // The order price from getOrderPrice goes as the condition price.
        submitEntrustOrder(entrustSide, requestId, null, quotePrice, getOrderPrice())
    }

    private fun showPasswordInput() {
        // Success verifies the password and ends in onPasswordVerified.
        TradeAuthUtil.showTradeLoginEntry(requireActivity(), object : TradeAuthUtil.TradeAuthCallback {
            override fun onSuccess() {
                onPasswordVerified()
            }
        })
    }

    // Trade login with the stored (encoded) password, as the trade login dialog sends it; a
    // refusal shows its message.
    private fun verifyPassword(password: String, onVerified: () -> Unit) {
        UserLoader().tradeLogin(password).compose(bindToLifecycle())
            .compose(DelayedTipTransformer(requireActivity()))
            .subscribe({ response ->
                if (response.isSuccess) {
                    SecureManager.markTradeLoginTime()
                    userInfo.isTradeLogin = true
                    onVerified()
                } else {
                    DialogHelper.showToast(response.msg)
                    onVerifyFailed()
                }
            }, { onVerifyFailed() })
    }

    // Trade-logged in: the buttons and the unlock row follow.
    private fun onPasswordVerified() {
        refreshTradeState()
    }

    // Still locked: the buttons and the unlock row keep the logged-out state.
    private fun onVerifyFailed() {
        refresh()
    }

    private fun submitWithSecurityCheck() {
        // Without biometric support, the user is told and then sent to password entry.
        if (!SecureManager.isBiometricSupported()) {
            DialogHelper.showConfirmNoTitle(requireActivity(), getString(R.string.fail_to_get_system_touch_or_face)) {
                showPasswordInput()
            }
        } else {
            val activity = requireActivity()
            // A successful biometric check logs in with the stored 2FA token when the 2FA flag is
            // on, or with the stored password; the 2FA result goes to AuthErrorHandler.
            SecureManager.authenticateWithBiometric(activity, 1, 1, {
                if (allFeaturesEnabled(FeatureKey.SETTING_2FA)) {
                    loginWith2FA(SecureManager.getTradePassword2fa(), AuthErrorHandler(this))
                } else {
                    val password = SecureManager.getTradePassword()
                    verifyPassword(password) { onPasswordVerified() }
                }
            }, { code: Int, msg: String ->
                // -12: biometric authentication is no longer usable, fall back to the password
                if (code == -12) {
                    SecureManager.setBiometricEnabled(false)
                    showPasswordInput()
                } else {
                    DialogHelper.showToast(msg)
                    onVerifyFailed()
                }
            })
        }
    }

    fun onPriceSelected(text: CharSequence?) {
        // A picked price, such as one from the stall, switches to custom mode and is written
        // formatted; null or non-numeric text leaves the box as it was.
        val defaultStallConditionItem = PriceTypeView.ConditionItem.fromKey("")
        selectPriceType(defaultStallConditionItem)
        text?.toString()?.toDoubleOrNull()?.formatNumber()?.let {
            binding.inputPrice.setText(it)
        }
    }

    open fun updateOrderInfo(item: OrderTypePopup.OrderItem?) {
        // Open for subclasses; a null item is ignored. switchStock runs before orderInfo is
        // replaced, so any initView it triggers still works with the previous type.
        item ?: return
        if (item.isConditional) {
            val oddLot = item.isOdd
            if (oddLot) {
                switchStock(stock, 2)
            } else {
                switchStock(stock, actionType)
            }
            // Odd-lot condition types and margin forms hide the total row.
            ViewUtils.setGone(binding.trTotalPriceOrUnit, oddLot || isMarginMode)
        } else if (item.isConditionalOrder) {
            if (item.isSmartBoardLot) {
                switchStock(stock, 1)
            }
            if (item.isSmartOddLot) {
                switchStock(stock, 2)
            }
            binding.trTotalPriceOrUnit.visibility = if (!isMarginMode) View.VISIBLE else View.GONE
            // Codes 1 and 2 are fixed to price triggers, so the trigger type row is hidden.
            if (item.code in arrayOf("1", "2")) {
                binding.rbTriggerByPrice.performClick()
                binding.trSmartTriggerPriceType.visibility = View.GONE
            } else {
                binding.trSmartTriggerPriceType.visibility = View.VISIBLE
            }
        } else if (item.code == "ODD") {
            switchStock(stock, 2)
            binding.trTotalPriceOrUnit.visibility = if (!isMarginMode) View.VISIBLE else View.GONE
        } else {
            switchStock(stock, actionType)
            binding.trTotalPriceOrUnit.visibility = if (!isMarginMode) View.VISIBLE else View.GONE
        }
        // The iceberg row is redrawn only when the condition-ness flips: from LMT to a condition
        // type it is redrawn, and between two condition types it is not.
        if (item.isConditional xor (orderInfo?.isConditional ?: false)) {
            updateIcebergRow()
        }
        if (stock.isUSStock && allFeaturesEnabled(FeatureKey.ORDER_TRADE_AMOUNT_US) &&
            tradeConfig?.isIcebergMode != null
        ) {
            // The trade-type row (by quantity or by amount) shows only for plain LMT and MKT;
            // quantity entry is checked again on every type change.
            val showTradeType = item.code in arrayOf("LMT", "MKT") && !item.isConditionalOrder && !item.isConditional
            binding.trTradeType.visibility = if (showTradeType) View.VISIBLE else View.GONE
            binding.rbTradeByQuantity.isChecked = true
        } else {
            binding.trTradeType.visibility = View.GONE
            binding.rbTradeByQuantity.isChecked = true
        }
        orderInfo = item
        binding.tvOrderType.text = item.text3
        binding.tvSmartOrderLicenseTip.visibility = if (item.isConditionalOrder) View.VISIBLE else View.GONE
        // Condition types go through bindConditionalOrder; other types redraw below.
        if (item.isConditional) {
            bindConditionalOrder(item)
        } else {
            if (item.isConditionalOrder) {
                quoteInfo?.let {
                    fillPriceIfEmpty(marketPrice(it) ?: 0.0)
                }
                // A smart order starts with an empty trigger, and its radio order is rebuilt: code
                // 13 puts price first, the others ratio first.
                binding.triggerPriceInput.setText("")
                binding.layoutTriggerPriceType.removeAllViews()
                if (item.code == "13") {
                    binding.layoutTriggerPriceType.addView(binding.rbTriggerByPrice)
                    binding.layoutTriggerPriceType.addView(binding.rbTriggerByRatio)
                } else {
                    binding.layoutTriggerPriceType.addView(binding.rbTriggerByRatio)
                    binding.layoutTriggerPriceType.addView(binding.rbTriggerByPrice)
                }
            }
            updatePriceDisplay()
            refreshMaxInfo()
            updateTriggerPriceTip()
            refreshTradeAmounts()
            refreshPreAfterUi()
            updateButtonText()
        }
    }

    // A condition order: its price rows take the latest price where empty, then its rows and labels.
    private fun bindConditionalOrder(item: OrderTypePopup.OrderItem) {
        quoteInfo?.let { fillPrices(marketPrice(it) ?: 0.0) }
        updatePriceDisplay()
        refreshMaxInfo()
        refreshPreAfterUi()
        updateButtonText()
    }

    protected fun requireTradeOrderApi(): TradeOrderApi {
        // Only works under TradeOrderActivity; any other host throws at the !!.
        val activity = requireActivity()
        return (activity as? TradeOrderActivity)?.getPresenterView()!!
    }


    override fun hideLoading() {
        // After the success toast, modify mode reloads the modify range and other modes resend the
        // confirm data.
        DialogHelper.showStringToast(R.string.submit_success)
        if (tradeConfig?.isModifyMode != true) {
            submitOrder()
        } else {
            submitModifyOrder()
        }
    }


    fun refreshMaxInfo() {
        // isClose: short selling is allowed and there is a short position to close, a config order
        // marked close-short, or a US short account. It switches the titles to max_close and makes
        // the buy grid use the close quantity.
        val isShortQty = isShortSellAllowed();
        val currentCloseQty = abs(quantityResponse?.shortCloseQty ?: 0.0)
        var isClose = false
        if (isShortQty) {
            isClose = if (currentCloseQty > 0) {
                true
            } else {
                tradeConfig?.getOrderInfo()?.isCloseShort() == true || userInfo.currentIsUSShortAccount();
            }
        }
        // The quantity block shows for types that show quantities, or while quick quantity is
        // checked.
        binding.layoutQuantity.root.visibleIf(orderInfo?.isShowQuantity() == true || binding.cbQuickQuantity.isChecked)
        if (isClose) {
            binding.layoutQuantity.tvMaxBuyTitle.text = getString(R.string.max_close)
            binding.layoutMaxInfo.tvMaxBuyTitle.text = getString(R.string.max_close)
        } else {
            binding.layoutQuantity.tvMaxBuyTitle.text = getString(R.string.max_buy)
            binding.layoutMaxInfo.tvMaxBuyTitle.text = getString(R.string.max_buy)
        }
        binding.layoutMaxInfo.root.visibleIf(
            tradeConfig?.isModifyMode == true || orderInfo?.isShowQuantity() == true
        )
        //计算最大卖出，最大买入，最大卖出，做空 .
        //仅仅编辑模式，需要使用最大的修改数量。
        val maxBuyQty =
            if (tradeConfig?.isModifyMode == true) {
                // Modify mode uses the range's upper bound for all three grids, or 0.0 before it
                // arrives.
                modifyRange?.modifiedUpperQty ?: 0.0;
            } else if(!isClose) {
                quantityResponse?.maxBuyQty ?: 0.0
            }else {
                currentCloseQty
            }
        val maxSellQty = if (tradeConfig?.isModifyMode == true) {
            modifyRange?.modifiedUpperQty ?: 0.0
        } else {
            // Odd lots use the odd remainder from getMaxSellQuantity; other types clamp negatives
            // to 0.
            if (orderInfo?.getCode() == "ODD") {
                getMaxSellQuantity() ?: 0.0
            } else Math.max(quantityResponse?.maxSellQty ?: 0.0, 0.0)
        }

        val maxShortQty = if (tradeConfig?.isModifyMode == true) {
            modifyRange?.modifiedUpperQty ?: 0.0
        } else {
            Math.max(quantityResponse?.shortSellQty ?: 0.0, 0.0)
        }
        //买入列表
        val stepCount = binding.inputQuantity.unit
        val listAp = intArrayOf(1, 2, 3, 4)
        val p: IncludeTradeOrderQuantityBinding = binding.layoutQuantity
        val childCount = p.layoutBuyQuantity.childCount
        // Each preset shows the max divided by 1, 2, 3 or 4, rounded down to whole steps. A max of
        // 1000 with a step of 100 gives 1000, 500, 300 (333 rounded down) and 200 (250 rounded
        // down).
        for (i in 0 until childCount) {
            val view: View = p.layoutBuyQuantity.getChildAt(i)
            val pagePosition = listAp[i]
            if (view is TextView) {
                view.text =
                    DoubleFormatter.formatQuantity(
                        (maxBuyQty / pagePosition / stepCount).toInt() * stepCount,
                        getCryptosStepPrecision()
                    )
            }
        }

        //卖出列表
        val apchildCount = p.layoutSellQuantity.childCount
        for (i in 0 until apchildCount) {
            val view: View = p.layoutSellQuantity.getChildAt(i)
            val pagePosition = listAp[i]
            if (view is TextView) {
                view.text = DoubleFormatter.formatQuantity(
                    (maxSellQty / pagePosition / stepCount).toInt() * stepCount,
                    getCryptosStepPrecision()
                )
            }
        }
        //做空列表
        val shortchildCount = p.layoutShortSellQuantity.childCount
        for (i in 0 until shortchildCount) {
            val view: View = p.layoutShortSellQuantity.getChildAt(i)
            val pagePosition = listAp[i]
            if (view is TextView) {
                view.text = DoubleFormatter.formatQuantity(
                    (maxShortQty / pagePosition / stepCount).toInt() * stepCount,
                    getCryptosStepPrecision()
                )
            }
        }

        binding.layoutMaxInfo.apply {

            // With no quantity response the summary shows "--". Max buy also shows "--" until the
            // response carries a request price above 0.
            if (quantityResponse == null) {
                tvMaxBuy.text = "--"
                tvMaxSell.text = "--"
                tvMaxPower.text = "--"
                tvShortSell.text = "--"
                tvShortSellPower.text = "--"
                tvMaxPowerDailyMargin.text = "--"
            } else {

                // Crypto quantities show 8 decimals and others none.
                val pre = if (stock.isCryptosCoin()) 8 else 0
                tvMaxBuy.text = if ((quantityResponse?.requestPrice ?: 0.0) > 0.0) {
                    DoubleFormatter.formatQuantity(maxBuyQty, pre)
                } else {
                    "--"
                }
                tvMaxSell.text = if ((quantityResponse?.maxSellQty ?: -1.0) >= 0) {
                    if (orderInfo?.isOdd() == true) {
                        DoubleFormatter.formatQuantity(getMaxSellQuantity() ?: 0.0, pre)
                    } else {
                        DoubleFormatter.formatQuantity(quantityResponse!!.maxSellQty, pre)
                    }
                } else {
                    "--"
                }
                //可用资金
                tvMaxPower.text = if ((quantityResponse?.purchasePower ?: -1.0) >= 0) {
                    DoubleFormatter.formatAmount(quantityResponse!!.purchasePower, 2)
                } else {
                    "--"
                }
                // On the sell row with an empty quantity and quick quantity off, the box is
                // prefilled with the max sell shown, rounded down to the step: 1250 with a step of
                // 100 fills 1200. Odd lots keep the shown value, and 0 fills nothing.
                if (binding.inputQuantity.text.isEmpty() && this@BaseTradeOrderFragment.row == 2 && !binding.cbQuickQuantity.isChecked) {
                    var maxSellLimit = StringUtils.parseDoubleOrNull(tvMaxSell.text.toString()) ?: 0.0
                    // Round down to the trading step unless it is an odd-lot order
                    if (orderInfo?.isOdd() != true) {
                        val tradeStep = getTradeStep()
                        val sealTarget = maxSellLimit / tradeStep
                        maxSellLimit = sealTarget.toInt() * tradeStep
                    }
                    if (maxSellLimit != 0.0) {
                        binding.inputQuantity.count = maxSellLimit
                    }
                }
                //可用
                tvShortSell.text = CommonUtils.formatDecimals(pre, quantityResponse!!.shortSellQty ?: 0.0)
                //可用做空
                tvShortSellPower.text =
                    CommonUtils.formatPrice(quantityResponse!!.shortPurchasePower ?: 0.0)
                //保证金
                tvMaxPowerDailyMargin.text = tvMaxPower.text
            }
        }

        // The simple form picks rows by side; the full form picks them by row and, for row 0 in
        // modify mode, by the side of the order being changed.
        if (this is TradeOrderSimpleFragment) {
            if (side == "B") {
                binding.layoutQuantity.trMaxBuy.visible()
                binding.layoutQuantity.trMaxSell.gone()
                binding.layoutQuantity.trMaxShortSell.gone()
            } else if (side == "S") {
                binding.layoutQuantity.trMaxBuy.gone()
                if (tradeConfig?.getOrderInfo()?.isCloseShort() == true && isClose) {
                    binding.layoutQuantity.trMaxSell.gone()
                } else {
                    binding.layoutQuantity.trMaxSell.visibleIf(userInfo.currentIsUSShortAccount())
                }

                binding.layoutQuantity.trMaxShortSell.visibleIf(!isShortQty)
            }
        } else {
            when (row) {
                0 -> {
                    if (tradeConfig?.isModifyMode != true) {
                        binding.layoutQuantity.trMaxBuy.visible()
                        binding.layoutQuantity.trMaxSell.visibleIf(userInfo.currentIsUSShortAccount())
                        if (isShortQty) {
                            binding.layoutQuantity.trMaxShortSell.visible()
                        } else {
                            binding.layoutQuantity.trMaxShortSell.gone()
                        }

                    } else {
                        val side = tradeConfig?.getOrderInfo()?.getSide() ?: tradeConfig?.getPositionInfo()?.getSide()
                        binding.layoutQuantity.trMaxBuy.visibleIf("B" != side)
                        if (side == "S") {
                            if (isShortQty && isClose) {
                                binding.layoutQuantity.trMaxSell.gone()
                                binding.layoutQuantity.trMaxShortSell.visible()
                            } else {

                                binding.layoutQuantity.trMaxSell.visibleIf(userInfo.currentIsUSShortAccount())
                                binding.layoutQuantity.trMaxShortSell.gone()
                            }
                        } else {
                            binding.layoutQuantity.trMaxSell.gone()
                            binding.layoutQuantity.trMaxShortSell.gone()
                        }
                    }
                }

                1 -> {
                    binding.layoutQuantity.trMaxBuy.visibleIf(row == 1)
                    binding.layoutQuantity.trMaxSell.visibleIf(row == 2 || userInfo.currentIsUSShortAccount())
                    if (isShortQty) {
                        binding.layoutQuantity.trMaxShortSell.visibleIf(row != 2)
                    } else {
                        binding.layoutQuantity.trMaxShortSell.gone()
                    }

                }

                2 -> {
                    binding.layoutQuantity.trMaxBuy.visibleIf(row != 1)
                    binding.layoutQuantity.trMaxSell.visibleIf(row != 2 || userInfo.currentIsUSShortAccount())
                    if (isShortQty) {
                        binding.layoutQuantity.trMaxShortSell.visibleIf(row != 2)
                    } else {
                        binding.layoutQuantity.trMaxShortSell.gone()
                    }
                }

            }
        }

        binding.layoutMaxInfo.apply {
            val rows = arrayOf(
                layoutMaxBuyInfo,
                layoutMaxPowerInfo,
                layoutShortSellInfo,
                layoutMaxSellInfo,
                layoutShortSellPowerInfo,
                layoutMaxPowerDailyMarginInfo
            )
            // Row 0 shows buy plus any short cells, row 1 buy only, and row 2 sell and short
            // cells.
            when (this@BaseTradeOrderFragment.row) {
                0 -> {
                    layoutMaxBuyInfo.visible()
                    layoutMaxSellInfo.visibleIf(userInfo.currentIsUSShortAccount())
                    layoutMaxPowerInfo.visibleIf(userInfo.currentIsUSShortAccount() || isFV)
                    layoutShortSellInfo.visibleIf(!isShortQty)
                    layoutShortSellPowerInfo.visibleIf(!isShortQty)
                    layoutMaxPowerDailyMarginInfo.visibleIf(!isFV)
                }

                1 -> {
                    layoutMaxBuyInfo.visible()
                    layoutMaxSellInfo.gone()
                    layoutMaxPowerInfo.visibleIf(userInfo.currentIsUSShortAccount() || isFV)
                    layoutShortSellInfo.gone()
                    layoutShortSellPowerInfo.gone()
                    layoutMaxPowerDailyMarginInfo.visibleIf(!isFV)
                }

                2 -> {
                    layoutMaxBuyInfo.gone()
                    layoutMaxSellInfo.visibleIf(userInfo.currentIsUSShortAccount())
                    layoutMaxPowerInfo.gone()
                    layoutShortSellInfo.visibleIf(!isShortQty)
                    layoutShortSellPowerInfo.visibleIf(!isShortQty)
                    layoutMaxPowerDailyMarginInfo.gone()
                }
            }

            // The grid is rebuilt in a fixed order each time: the cells are removed, and the
            // visible ones are added back.
            binding.layoutMaxInfo.root.removeAllViews()
            for (i in rows.indices) {
                val view = rows[i]
                if (view.visibility == View.VISIBLE) {
                    // The short-sell power and daily margin cells span two grid columns
                    val weight = if (view == layoutShortSellPowerInfo) {
                        2
                    } else if (view == layoutMaxPowerDailyMarginInfo) {
                        2
                    } else {
                        1
                    }
                    binding.layoutMaxInfo.root.addWithSpan(view, weight)
                }
            }
        }

    }


    fun selectBuy() {
        // Switches to the buy side and redraws the max info and price tip.
        changeSide("B")
    }

    override fun updateQuote(quoteInfo: QuoteInfo?, per: Boolean) {
        // Null quotes are ignored.
        if (quoteInfo == null) {
            return
        }
        setUnitLabels()
        val uStock = "us".equals(stock.market, ignoreCase = true)

        // For US forms with equestQuotes, the old and new trading status are compared before the
        // field is replaced, so the pre/after row only redraws on the first quote or a status
        // change.
        val preAfter =
            //只有美股且交易状态发生变化时才需要刷新
            uStock && equestQuotes && ((!isTradingStatus(this.quoteInfo) && isTradingStatus(
                quoteInfo
            ))
                    || (isTradingStatus(this.quoteInfo) && !isTradingStatus(quoteInfo))
                    //初始化的时候，也需要刷新
                    || (this.quoteInfo == null))

        this.quoteInfo = quoteInfo
        // The stock is replaced by the quote's stock, so later reads see the quote's info.
        stock = quoteInfo.stock

        if (preAfter) {
            refreshPreAfterUi()
        }

        // Market or auction types refresh on every quote: night-trading configs redraw the night
        // tip, and the others resend the confirm data.
        if (orderInfo?.isMarketOrAuction() == true) {
            if (tradeConfig?.isNightTrading() == true) {
                refreshNightPlateTip()
            } else {
                submitOrder()
            }
        }

        val prices = marketPrice(quoteInfo) ?: 0.0
        // The latest price modes, key "5" and the price-type popup's "0", refill the price from
        // every quote.
        if (!("5" != popupSelector.getKey()) || "0" == popupSelector.getKey()) {
            fillPrices(prices)
        }
        // A custom price mode with an empty price box also takes the latest price, so the first
        // quote fills a blank box.
        if (!("" != popupSelector.getKey() || !binding.inputPrice.text.isNullOrEmpty())) {
            fillPrices(prices)
        }
        // Smart orders with a limit price type get an empty order price filled.
        if (orderInfo?.isConditionalOrder() == true) {
            fillPriceIfEmpty(prices)
        }

        // Bid and ask modes 1 and 3 fill from the position price item; without one, the mode falls
        // back to custom.
        if (!("1" != popupSelector.getKey() && "3" != popupSelector.getKey())) {
            val itemPirce = OrderDialogs.getPositionPriceItem(this.quoteInfo!!)
            if (itemPirce != null) {
                when(popupSelector.getKey()) {
                    "1" ->
                        fillPrices(itemPirce.bidPrice.toDouble())
                    "3" ->
                        fillPrices(itemPirce.askPrice.toDouble())
                }
            } else {
                selectPriceType(PriceTypeView.ConditionItem.fromKey(""))
            }
        }

        if (stock.isCryptosCoin()) {
            // A crypto quote's tick size sets both the price step and unit, or "1" when missing.
            val tickSize = this.quoteInfo?.cryptos_quote_data?.quoteBasic?.tickSize ?: "1"
            binding.inputPrice.setStepAndUnit(tickSize, tickSize)
        }

        //刷新步长
        if (stock.info != null) {
            // The quantity step is 1 for odd lots and the trade step otherwise. An empty,
            // unfocused box outside the sell row, with quantityModeCheck unchecked, is set to one
            // step.
            binding.inputQuantity.apply {
                unit =
                    if (orderInfo?.isOdd() == true) 1.0
                    else getTradeStep()
                if (text.isEmpty() && !editText.hasFocus()
                    && row != 2
                    && !binding.quantityModeCheck.isChecked
                ) {
                    count = unit
                }
            }
        }

        // 美股期权显示合约乘数
        if (stock.isUSStockOpt()) {
            binding.contractSizeText.let {
                it.text =
                    ResourceUtils.getFormattedString(
                        R.string.contract_size,
                        optionMultiplier
                    )
            }
        }
        // Amounts, price tip and trigger tip are recalculated against the new quote, and an open
        // price-type chooser gets fresh items.
        refreshTradeAmounts()
        updatePriceCheckTip()
        updateTriggerPriceTip()
        priceTypeView?.setData(OrderDialogs.buildPriceTypeItems(stock, this.quoteInfo))

        // An existing stall tab receives the broker data of the new quote.
        if (fragments.contains(mStallFragment)) {
            mStallFragment.updateBroker(this.quoteInfo)
        }
    }

    override fun selectTab(tabIndex: Int) {
        // Resends the confirm data first, whatever the tab.
        submitOrder()

        // When MarketConfig.FUCHANG's code equals 55, the method ends before any tab switch or
        // title redraw.
        if (55 == MarketConfig.FUCHANG.code) {
            return
        }

        // Indexes 2, 3 and 4 mean today, condition and smart orders. They are looked up by their
        // fragment, because pager positions shift when the stall or other tabs are missing, and
        // the selected list is reloaded.
        if (tabIndex == 2) {
            val index = fragments.indexOf(mTodayOrderFragment)
            if (index != -1) {
                tabLayout.setCurrentTab(index)
                mTodayOrderFragment.refresh()
            }
        }
        if (tabIndex == 3) {
            val index = fragments.indexOf(mConditionOrderFragment)
            if (index != -1) {
                tabLayout.setCurrentTab(index)
                mConditionOrderFragment.refreshOrders()
            }
        }
        if (tabIndex == 4) {
            val index = fragments.indexOf(mSmartOrderFragment)
            if (index != -1) {
                tabLayout.setCurrentTab(index)
                mSmartOrderFragment.refresh()
            }
        }
        // Pushes a title refresh through the debounced stream.
        countHolder?.onNext(1)
    }


    override fun showQuantity(response: TradeQuantityResponse?) {
        // A null response keeps the previous one; the grids redraw only once some response exists.
        if (response != null) {
            quantityResponse = response
        }
        if (quantityResponse != null) {
            refreshMaxInfo()
        }
    }
    


    protected fun showSideConfirm(entrustSide: String) {
        // The best-price dialog must be accepted before placeOrder runs for that side.
        OrderDialogs.showBestPriceDialog(requireActivity(), entrustSide) {
            placeOrder(entrustSide)
        }
    }

    // 市价类订单以 -1 作为价格
    override fun getText2(): String {
        // Other orders return the price box text as typed.
        return if (isMarketPriceOrder) "-1" else binding.inputPrice.text
    }


    /**
     * 获得当前股票市场的行情权限
     */
    protected fun getQuotePermission(): Int =
        userInfo.getQuotePermission(stock.market)



    /**
     * 打开股票搜索
     */
    protected fun openSymbolSearch() {
        // US option accounts open the option chain and HK daily-margin accounts the intraday stock
        // list; a usoption stock otherwise opens nothing.
        if (userInfo.currentIsUSOptionAccount()) {
            OptionChainActivity.start(requireContext(), stock)
            return
        } else if (userInfo.currentIsHKDailyMarginAccount()) {
            val intent =
                OptIntradayStockActivity.createIntent(requireContext(), stock.market)
            startActivity(intent)
            return
        } else if ("usoption".equals(stock.market, ignoreCase = true)) {
            return
        }

        // The search is limited to markets whose trade account flags are on, and a US short
        // account to us only; an empty list is passed as is.
        val intent = Intent(requireContext(), SearchActivity::class.java)
        intent.putExtra("key_search_type", 1)
        val marketList = ArrayList<String>()

        if (allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_US)) {
            marketList.add("us")
        }

        if (allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_HK)) {
            marketList.add("hk")
        }
        if (allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_CN)) {
            marketList.add("sh")
            marketList.add("sz")
        }

        if (userInfo.currentIsUSShortAccount()) {
            marketList.clear()
            marketList.add("us")
        }

        intent.putStringArrayListExtra("key_search_markets", marketList)
        startActivity(intent)
    }

    /**
     * 刷新价格输入框的步长
     */
    fun refreshPriceStep() {
        // Crypto stocks keep the tick-size step set in updateQuote.
        if (stock.isCryptosCoin()) return

        val price = binding.inputPrice.text.toString()
        // With no price typed, fixed steps are used: 0.0001 for "us", 0.05 when the market code is 3,
        // and 0.001 otherwise.
        val range = if (TextUtils.isEmpty(price)) {
            if ("us" == stock.market) {
                doubleArrayOf(0.0001, 0.0001)
            } else {
                if (3 == getMarketCode()) {
                    doubleArrayOf(0.05, 0.05)
                } else {
                    doubleArrayOf(0.001, 0.001)
                }
            }
        } else {
            // With a price typed, the step comes from TradeOrderApi.calculateRange for that price
            // and market code; range[0] and range[1] are then passed to setStepAndUnit.
            requireTradeOrderApi().calculateRange(
                price.toDouble(),
                getMarketCode(),
                stock.market,
                stock
            ) //算出价格步长
        }
        // Step 0.0001 selects regex index 4 and any other step 3; all five price boxes get the
        // same regex and step.
        val rexIndex = if (range[1] == 0.0001) 4 else 3
        val views = binding.run {
            arrayOf(trailPriceInput, triggerPriceInput, conditionPriceInput, inputPrice, stopPriceInput)
        }

        // 批量设置价格输入框的步长
        views.forEach {
            it.setRegex(rexIndex)
            it.setStepAndUnit(
                range[0].formatPrice(),
                range[1].formatPrice()
            )
        }
        // 单独设置 spreadInput，勾选时步长固定为 1
        binding.run {
            if (spreadPercentCheck.isChecked) {
                spreadInput.setRegex(2)
                spreadInput.setStepAndUnit(1.0.formatPrice(), 1.0.formatPrice())
            } else {
                spreadInput.setRegex(rexIndex)
                spreadInput.setStepAndUnit(
                    range[0].formatPrice(),
                    range[1].formatPrice()
                )
            }
        }
    }

    override fun initBaseView(root: View?) {
        // Order matters. initTabs runs first, before stock is read, so the stock must not be used
        // there. The tab stream, arguments, fragments and pager come next, then the listeners,
        // then initView and bindTradeConfig, so the config overrides the defaults.
        super.initBaseView(root)

        initTabs()

        // Emits are debounced by 500 ms, then throttled to the first in 200 ms, and redraw the tab
        // strip on the main thread; errors are ignored.
        Observable.create<Int> {
            onCountEmitterCreated(this, it)
        }.debounce(500, TimeUnit.MILLISECONDS)
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { tabLayout.refreshTabs() },
                { },
            )

        // The !! makes a missing stock argument throw; create always stores one.
        stock = arguments?.getParcelable<Stock>("DATA_STOCK")!!
        row = arguments?.getInt("DATA_ACTION_TYPE", 0) ?: 0
        actionType = row
        tradeConfig = arguments?.getParcelable("DATA_TRADE_CONFIG")
        isFromCache = SingleManager.getUserInfo().currentIsHKDailyMarginAccount()
        initFragments()
        pagerAdapter = TradeFragmentPagerAdapter(childFragmentManager, fragments, tabTitles)
        // offscreenPageLimit equals the tab count, so every tab fragment stays created while
        // paging.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = pagerAdapter
        tabLayout.setViewPager(viewPager)

        // Without tabs the order area fills half the screen and stays pinned while collapsing
        if (tradeConfig?.isCollapsible == true && fragments.size == 0) {
            collapsingToolbar.minimumHeight = UiUtil.getScreenWidth(requireContext()) / 2
            val params = scrollView.layoutParams as CollapsingToolbarLayout.LayoutParams
            params.collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
            scrollView.layoutParams = params
        }

        // Row 2 selects sell; rows 0 and 1 buy.
        side = if (row == 2) "S" else "B"

        registerEventHandlers()
        binding.run {
            ivOrderHelp.setOnClickListener { onOrderHelpClick(it) }
            ivStopSurplusHelp.setOnClickListener { onStopSurplusHelpClick(it) }
            tvPriceType.setOnClickListener { onPricePopupShow(inputPrice, this@BaseTradeOrderFragment, it) }
            tvHoldRecord.setOnClickListener { onHoldRecordClick(it) }
            ivOrderTypeHelp.setOnClickListener { onOrderHelpClick(it) }
            ivQuantityHelp.setOnClickListener { onQuantityHelpClick(it) }
            // The trigger, profit and loss boxes revalidate and update the trigger tip on every
            // edit; triggerPriceInput is given one more watcher just below that also checks the
            // price tip.
            arrayOf(triggerPriceInput, profitPriceInput, lossPriceInput).forEach {
                it.setTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(editable: Editable?) {
                        validateInput()
                        updateTriggerPriceTip()
                    }
                })
            }
            triggerPriceInput.setTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    validateInput()
                    updateTriggerPriceTip()
                    updatePriceCheckTip()
                }
            })
            // Limit price edits recheck the HK price tip, resend the confirm data and revalidate.
            limitPriceInput.setTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    updatePriceCheckTip()
                    submitOrder()
                    validateInput()
                }
            })
            limitPriceInput.setting.setOnClickListener {
                onConfirmClick(it)
            }
            // Stop price edits go through refreshTradeState, which also redraws the buttons and
            // the quantity/money inputs.
            stopPriceInput.setTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    refreshTradeState()
                    validateInput()
                    updatePriceCheckTip()
                }
            })
            // The price watcher touches mStallFragment, so initFragments must have run.
            inputPrice.apply {
                setting.setOnClickListener { setupKeyboard(this) }
                setTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(editable: Editable?) {
                        updatePriceCheckTip()
                        submitOrder()
                        validateInput()
                        mStallFragment.hideTip()
                        refreshTradeAmounts()
                        updateTriggerPriceTip()
                        // Typing while focused sets the price mode to custom and asks for a fresh
                        // quote. Fills from quotes happen unfocused and keep the mode. In amount
                        // mode the quantity is recomputed from the amount.
                        if (editText.hasFocus()) {
                            selectPriceType(PriceTypeView.ConditionItem.fromKey(""))
                            priceView.selectItem(popupSelector)
                            refreshQuote()
                        }
                        if (binding.cbByAmount.isChecked) {
                            updateMaxQuantity()
                        }
                    }
                })
                setOnAddOrSubClickListener { isAdd -> onPriceStepClick(isAdd) }
            }
            setupKeyboard(inputPrice)
            // The quantity setting button starts selected; each tap toggles the order options
            // block through onExpireToggle.
            inputQuantity.apply {
                setting.setImageResource(R.drawable.selector_trade_setting_up_down)
                setting.isSelected = true
                setting.setOnClickListener { onExpireToggle(this@BaseTradeOrderFragment, it) }
                setTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(editable: Editable?) {
                        super.afterTextChanged(editable)
                        submitOrder()
                        validateInput()
                        refreshTradeAmounts()
                    }
                })
            }

            // The amount box has a step of 1 and a unit of 0.01, and its edits recompute the
            // quantity.
            amountInput.apply {
                editText.hint = getString(R.string.please_input_amount)
                setting.visibility = View.INVISIBLE
                setUnit(0.01)
                setStep(1.0)
                setTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(editable: Editable?) {
                        super.afterTextChanged(editable)
                        updateMaxQuantity()
                    }
                })
            }

            tvPriceLimit.setOnClickListener { showSelectorDropdown(this@BaseTradeOrderFragment, it) }
            layoutQuantity.tvCustomQuantity.setOnClickListener { onCustomQuantityClick(this@BaseTradeOrderFragment, it) }
            layoutQuantity.ivRiskTips.setOnClickListener { showRiskTips(this@BaseTradeOrderFragment, it) }
            tvCondition.setOnClickListener { showConditionDropDown(it) }
            tvExpireDate.setOnClickListener { showExpireDatePicker(this@BaseTradeOrderFragment, it) }
            tvOutsideDescription.setOnClickListener { showOutsideDescription(it) }
            tvIcebergFloor.setOnClickListener { showRangeDropDown(it) }
            rgMode.setOnCheckedChangeListener { radioGroup, checkId ->
                onModeCleared(
                    this@BaseTradeOrderFragment,
                    radioGroup,
                    checkId
                )
            }
            rgAllow.setOnCheckedChangeListener { radioGroup, checkId ->
                onAllowSettingChanged(
                    this@BaseTradeOrderFragment,
                    radioGroup,
                    checkId
                )
            }
            // Every preset label in the four quantity groups fills the quantity box when tapped,
            // with the modify lower bound applied.
            layoutQuantity.run {
                listOf(layoutBuyQuantity, layoutSellQuantity, layoutShortSellQuantity, layoutQuickQuantity).forEach { layout ->
                    (0 until layout.childCount).map { layout.getChildAt(it) }
                        .filterIsInstance<TextView>()
                        .forEach { it.setOnClickListener { view -> onQuantityPresetClick(this@BaseTradeOrderFragment, view) } }
                }
            }
            layoutMaxInfo.tvMaxBuy.setOnClickListener { onMaxBuyClick(this, it) }
            layoutMaxInfo.tvMaxSell.setOnClickListener { onMaxSellClick(this, it) }
            btnSubmit.setOnClickListener { onSubmitClick(it) }
            tvHkOrder.setOnClickListener { onHkOrderClick(it) }
            btnSecondarySubmit.setOnClickListener { onSecondarySubmitClick(it) }
            tvSmartOrderLicenseTip.setOnClickListener { onDetailClick(it) }
            // The disclaimer words in the smart-order licence tip open the disclaimer web page.
            SpanUtil.setClickableText(
                tvSmartOrderLicenseTip, getString(R.string.the_relevant_disclaimer),
                ResourceUtils.getColorRes(R.color.colorPrimary), false
            ) {
                CommonWebViewActivity.startWithTitleAndUrl(
                    requireContext(), "", ApiUrls.buildUrl(
                        "/webapp/market/generator.html?key=SmartOrderDisclaimer&intel_source=1"
                    )
                )
            }
            rgOrderOption.setOnCheckedChangeListener { radioGroup, checkId ->
                onRadioGroupChanged(
                    this@BaseTradeOrderFragment,
                    radioGroup,
                    checkId
                )
            }
            tvCryptosSearch.setOnClickListener { showCryptosSearchPopup(it) }
            vqj.setOnClickListener { onTypeSelected(this@BaseTradeOrderFragment, it) }
            layoutMaxInfo.ivMaxQuantityHelp.setOnClickListener { onMaxQuantityHelpClick(it) }
            tvLeverage.text = "--"
        }
        // initView fills the defaults, then bindTradeConfig applies the config's type, prices and
        // quantity on top of them.
        initView()
        bindTradeConfig()
        // Requests the GTD day limit used by the date picker and the value for the VA derivative
        // risk check.
        AppConfigHolder.run {
            requestGtdExpireDay()
            requestVaDerivativeRisk()
        }
        // Asset updates are acted on only for take-profit/stop-loss orders, because only these
        // depend on account assets (the cost price).
        assetsModel.getAssetsLiveData().observe(this) {
            if (orderInfo?.isProfitOrLoss == true) {
                refreshTradeState()
            }
        }
    }

    override fun showMarginRatio(ratio: MarginRatio?) {
        // A null ratio or leverage is ignored and the old ratio is kept. The label shows the whole
        // leverage, so 4.5 shows as "4X".
        val leverageRatio = ratio?.leverageRatio ?: return
        this.marginRatio = ratio
        binding.tvLeverage.text = "${leverageRatio.toDouble().toInt()}X"
    }

    override fun showModifyRange(range: ModifyRangeResponse?) {
        // The new range is shown in the max grids, the range row and the iceberg floor.
        this.modifyRange = range
        refreshMaxInfo()
        updateModifyRangeViews()
        updateIcebergRow()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 88 is the custom-quantity screen opened by onCustomQuantityClick; a
        // successful return reloads the presets.
        if (resultCode == Activity.RESULT_OK && requestCode == 88) {
            updateQuantityShortcuts()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // showEmpty does nothing in this class.
        showEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes orderValidator when it is set.
        orderValidator?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // With the HK BCAN flag on, the agreement is checked on every resume, and once it is done
        // the HK order button is clicked.
        if (allFeaturesEnabled(FeatureKey.ORDER_BCAN_HK)) {
            OrderDialogs.ensureBcanAgreed(requireActivity()) {
                binding.tvHkOrder.performClick()
            }
        }
    }

    protected fun showCryptosSearchPopup(view: View) {
        // Shows the crypto search popup for the current stock, anchored to the view.
        cryptosSearchPopup.showForStock(view, stock)
    }

    fun checkTradeLogin() {
        // Without a trade password, the user is asked to set one. With face/fingerprint enabled
        // and the account lock on, the biometric flow runs; every other case opens the trade login
        // entry.
        when {
            userInfo.isTradePassword -> {
                when {
                    TradeAuthUtil.isFaceFingerprintEnabled() -> {
                        if (SecureManager.isAccountBiometricLockOn()) {
                            submitWithSecurityCheck()
                        } else {
                            checkBiometricUnlock()
                        }
                    }

                    else -> checkBiometricUnlock()
                }
            }

            else -> {
                TradeAuthUtil.showNoTradePasswordDialog(requireActivity()) {
                    promptTradeLogin(this)
                }
            }
        }
    }

    protected fun placeOrder(entrustSide: String) {
        // Nothing happens before an order type is chosen.
        if (orderInfo == null) {
            return
        }
        // The form's checks first: an empty or zero price or quantity is not confirmed or sent.
        if (!validateInput()) {
            // The message asks for a price only when a limit-priced order has a zero or missing
            // price; otherwise it asks for a quantity.
            val priceMissing = !isMarketPriceOrder && (binding.inputPrice.text.toDoubleOrNull() ?: 0.0) == 0.0
            DialogHelper.showStringToast(if (priceMissing) R.string.please_input_price else R.string.trade_input_quantity_tip)
            return
        }
        val quantity = binding.inputQuantity.text
        val checkHold = checkHoldQuantity(entrustSide)
        // Smart orders show the trigger price for trigger-price types and the typed trigger value
        // otherwise; other orders show the entered price.
        val price = if (orderInfo?.isConditionalOrder() == true) {
            if (expiryOption?.isTriggerPrice() == true) {
                binding.triggerPriceInput.text.toString().toDoubleOrNull().formatNumber()
            } else {
                binding.triggerValueInput.text.toString()
            }
        } else {
            binding.inputPrice.text.toString().toDoubleOrNull().formatNumber()
        }
        val limitPrice = binding.limitPriceInput.text.toString().toDoubleOrNull().formatNumber()
        val orderPrice = getOrderPrice()
        val orderPriceText = orderPrice.formatNumber(3)
        // The same price choice as submitNewOrder: the cost price for codes 1 and 2, the quote's
        // market price otherwise.
        val quotePrice = if (arrayOf(ORDER_CODE_LIMIT, ORDER_CODE_MARKET).contains(orderInfo?.getCode())) {
            costPrice ?: 0.0
        } else {
            marketPrice(quoteInfo) ?: 0.0
        }
        // The amount checkbox switches the description to the condition text with the entered
        // amount.
        val description = if (binding.amountCheckBox.isChecked) {
            val amount = binding.amountInput.text.toString()
            OrderTypePopup.OrderItem.formatConditionText(
                orderInfo?.getCode(), amount, orderPriceText, currencyLabel
            )
        } else {
            OrderTypePopup.OrderItem.formatOrderText(
                orderInfo?.getCode(), orderPriceText, currencyLabel
            )
        }
        // The amounts are shown grouped ("25,200.00"): read without the separators.
        val amountText = binding.tvOrderAmount.text.toString().replace(",", "").toDoubleOrNull().formatNumber(2)
        val cashText = binding.tvCashAmount.text.toString().replace(",", "").toDoubleOrNull().formatNumber(2)
        val leverage = marginRatio?.leverageRatio?.toInt() ?: 0
        val financingAmount: String
        val marginAmount: String
        // Example: a total of 12000.00 and a margin of 3000.00 give a financing amount of 9000.
        // Without leverage both values show "--".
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
        // The dialog shows the pre/after choice when allowSetting is not -1, as allowed when it is
        // 1. A missing smart price type falls back to the market default, and a missing time in
        // force to DAY.
        OrderDialogs.showOrderConfirmDialog(
            requireActivity(),
            entrustSide,
            stock,
            allowSetting != -1,
            allowSetting == 1,
            orderInfo!!,
            expiryOption ?: DropdownPopup.getDefaultItem(stock.market),
            dropDownConfig,
            price,
            limitPrice,
            description!!,
            amountText,
            cashText,
            quantity,
            amountText,
            requireTradeOrderApi().formatPriceText(currencyCode(), stock.market),
            isGreyMarket(),
            checkHold,
            (conditionOption ?: TimeInForcePopup.TimeInForceItem.fromCode("DAY"))!!,
            expireDate.orEmpty(),
            isFromCache,
            financingAmount,
            marginAmount
        ) { time: Long, isChecked: Boolean, confirmDialog: CommonDialog ->
            OrderDialogs.setOrderDoubleCheck(!isChecked)
            // The callback routes by mode: condition mode modifies the condition order, modify
            // mode modifies the order, and otherwise a new entrust is sent with the quote and
            // order prices computed above. Unchecking the dialog's box turns the double check off.
            if (currentTradeConfig?.isConditionMode == true) {
                modifyConditionOrder(time, confirmDialog)
            } else if (currentTradeConfig?.isModifyMode == true) {
                modifyOrder(time, confirmDialog)
            } else {
                submitEntrustOrder(entrustSide, time, confirmDialog, quotePrice, orderPrice)
            }
        }
    }

    fun refreshQuote() {
        // Asks the API for a quote of the current stock.
        requireTradeOrderApi().loadQuote(stock, false)
    }

    open fun changeSide(entrustSide: String) {
        // Open for subclasses; the max info and price tip follow the new side.
        side = entrustSide
        refreshMaxInfo()
        updatePriceCheckTip()
    }

    protected fun shouldShowPriceWarning(entrustSide: String): Boolean {
        // Only HK configs are checked; with no config the result is false.
        if ("hk" != tradeConfig?.market) {
            return false
        }
        val text = binding.inputPrice.text
        return OrderDialogs.isBetterThanBestPrice(entrustSide, text!!, quoteInfo)
    }

    fun onSubmitClick() {
        // Resends the confirm data for the current form.
        submitOrder()
    }

    fun onInputChanged() {
        // Input changes redraw the button texts and revalidate.
        updateButtonText()
    }

    protected fun sell() {
        // Always the sell path, with the same modify, grey and risk checks.
        confirmOrder("S")
    }

    open fun initView() {
        // Open. Rebuilds the form for the current stock in a fixed order: units, title, labels,
        // order types, smart helper, time in force, config count, price display, presets, iceberg,
        // pre/after, max info and modify range.
        val market = stock.market
        if ("usoption".equals(market, true)) {
            ViewUtils.setGone(binding.tvUsOptionQuantityTip, false)
        } else {
            ViewUtils.setGone(binding.tvUsOptionQuantityTip, true)
        }
        val unit = requireTradeOrderApi().getQuantityUnit(stock)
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
        // In condition or modify mode the side comes from the config; when both modes are set, the
        // modify side wins because it is read last. A missing side means buy.
        if (tradeConfig?.isConditionMode == true || tradeConfig?.isModifyMode == true) {
            if (tradeConfig?.isConditionMode == true) {
                side = tradeConfig?.conditionDetail?.side ?: "B"
            }
            if (tradeConfig?.isModifyMode == true) {
                side = tradeConfig?.side ?: "B"
            }
        }
        // The side is applied, the form revalidated and a quote requested.
        changeSide(side)
        validateInput()
        refreshQuote()
        // Margin-account forms also load the daily margin ratio and show its rows.
        if (isFromCache) {
            requireTradeOrderApi().loadDailyMarginRatio(stock)
            binding.trDailyMarginRatio.visibility = View.VISIBLE
            binding.layoutDailyMarginAmount.visibility = View.VISIBLE
        }
    }

    override fun setHint2(count: CharSequence) {
        // Empty text and "--" are ignored; non-numeric text passes null to setCount.
        if (!TextUtils.isEmpty(count) && !TextUtils.equals(count, "--")) {
            binding.inputQuantity.setCount(count.toString().toDoubleOrNull())
        }
    }

    override fun showQuote(quoteInfo: QuoteInfo?) {
        // Both quote callbacks share the same update path.
        updateQuote(quoteInfo, false)
    }

    override fun updateQuoteInfo(quoteInfo: QuoteInfo?) {
        updateQuote(quoteInfo, false)
    }

    /**
     * After a trade login or unlock the buttons and the unlock row follow the login state.
     */
    override fun refresh() {
        updateButtonText()
    }

    // Called once the price-step table has loaded and refresh() has redrawn the form; the host
    // shows no loading state for this form.
    override fun showLoading() {
        noOp()
    }

    // The grey-market stock list is shown by the host activity.
    override fun showStockList(stockIDList: MutableList<StockID>?) {
        noOp()
    }

    override fun clearData() {
        // Clears the price and quantity boxes.
        clear()
    }

    override fun showEmpty() {
        noOp()
    }

    override fun setText(text: CharSequence?) {
        // Writes into the price box, which triggers its watcher.
        binding.inputPrice.setText(text)
    }

    override fun clear() {
        // The watchers rerun on both boxes, so the amounts and buttons follow.
        binding.inputPrice.setText("")
        binding.inputQuantity.setText("")
    }

    override fun hide() {
        // Hides whichever custom keyboard is showing.
        Keyboard.dismissCurrent()
    }

    /**
     * HK, a grey flag, and a received quote: before the first quote this is false.
     */
    protected fun isGreyMarket() =
        "hk".equals(stock.market, true) &&
            quoteInfo != null &&
            stock.isGrey_flag

    /**
     * 美股做空账号
     */
    protected fun isShortSellAllowed(): Boolean = if (stock.isUSStockOpt)
        /**
         * Options count when the option short-selling flag is on or the account is a US option
         * account. Stocks count when they are US and either the short flag is on or the account is
         * a short account; anything else is false.
         */
        allFeaturesEnabled(FeatureKey.OPTION_SHORTSELLING_ACCOUNT_OPEN) ||
            userInfo.currentIsUSOptionAccount()
    else stock.isUSStock && (allFeaturesEnabled(FeatureKey.ORDER_US_SHORT)
        || userInfo.currentIsUSShortAccount())

    /**
     * 空方法
     */
    private fun noOp() {
        // no Operation
    }

    /**
     * Called first in initBaseView, before the arguments are read, so stock and binding must not
     * be used there.
     */
    abstract fun initTabs()
}
