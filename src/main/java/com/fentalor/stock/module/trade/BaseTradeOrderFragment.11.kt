package com.fentalor.stock.module.trade

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.fentalor.stock.R
import com.fentalor.stock.module.option.OptionChainActivity
import com.fentalor.stock.module.quote.optional.OptIntradayStockActivity
import com.fentalor.stock.module.quote.search.SearchActivity
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.fentalor.stock.module.trade.order.ConditionOrderFragment
import com.fentalor.stock.module.trade.order.SmartOrderFragment
import com.fentalor.stock.module.trade.order.StallFragment
import com.fentalor.stock.module.trade.order.TodayOrderContainerFragment
import com.fentalor.stock.module.trade.views.KeyboardPriceTypeView
import com.fentalor.stock.module.trade.views.OrderModel
import com.fentalor.stock.module.trade.views.PriceTypeView
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import config.MarketConfig
import app.trade.interop.InputView
import app.trade.interop.TradeView
import events.Emitter
import features.FeatureKey
import settings.FeatureToggle
import tradedata.TradeConfig
import trade.order.dialog.OrderDialogs
import tradeutil.latestPrice
import tradeutil.toDecimalString

abstract class BaseTradeOrderFragment<T: ViewBinding> (
    private val equestQuotes: Boolean = true
) : BaseBindFragment<T>(),  TradeView, InputView {

    private val fragments = mutableListOf<BaseFragment>()

    private var side: String = "B"
    private var quantityResponse: TradeQuantityResponse? = null
    private var quoteInfo: QuoteInfo? = null

    companion object FragmentFactory {
        /**
         * The config may be null and is stored as is under DATA_TRADE_CONFIG.
         */
        fun <F : BaseTradeOrderFragment<*>> create(stock: Stock, dataActionType: Int, config: TradeConfig?, fragment: F): F {
            val bundle = Bundle().apply {
                putParcelable("DATA_STOCK", stock)
                putInt("DATA_ACTION_TYPE", dataActionType)
                putParcelable("DATA_TRADE_CONFIG", config)
            }
            fragment.arguments = bundle
            return fragment
        }
    }


    private var row = 0

    private lateinit var mConditionOrderFragment: ConditionOrderFragment
    private lateinit var mTodayOrderFragment: TodayOrderContainerFragment
    private lateinit var mStallFragment: StallFragment
    private lateinit var mSmartOrderFragment: SmartOrderFragment
    private var tradeConfig: TradeConfig? = null
    private var orderInfo: OrderModel.OrderType? = null
    private var countHolder: Emitter<Int>? = null

    protected lateinit var appBar: AppBarLayout
    protected lateinit var collapsingToolbar: CollapsingToolbarLayout

    private var priceTypeView: KeyboardPriceTypeView? = null

    private var popupSelector = PriceTypeView.Item.fromType("")

    override fun updateQuote(quoteInfo: QuoteInfo?, per: Boolean) {
        if (quoteInfo == null) {
            return
        }
        setUnitLabels()
        val uStock = "us".equals(stock3.market, ignoreCase = true)

        // This must be computed before this.quoteInfo is overwritten below, because it compares
        // the previous quote's trading status with the incoming one.
        val preAfter =
            //只有美股且交易状态发生变化时才需要刷新
            uStock && equestQuotes && ((!isTradingStatus(this.quoteInfo) && isTradingStatus(
                quoteInfo
            ))
                    || (isTradingStatus(this.quoteInfo) && !isTradingStatus(quoteInfo))
                    //初始化的时候，也需要刷新
                    || (this.quoteInfo == null))

        // Assigning here is what makes the next quote's transition check see this one as the
        // previous status.
        this.quoteInfo = quoteInfo
        stock3 = quoteInfo.stock

        if (preAfter) {
            refreshPreAfterUi()
        }

        // For market or auction orders, night trading shows the tip instead of calling
        // submitOrder.
        if (orderInfo?.isMarketOrAuction() == true) {
            if (tradeConfig?.isNightTrading() == true) {
                refreshNightPlateTip()
            } else {
                submitOrder()
            }
        }

        // With no latest price, 0.0 is used.
        val prices = latestPrice(quoteInfo) ?: 0.0
        // The double negative means this runs only when the selected price mode key is "5". The
        // price is refilled from every quote.
        if (!("5" != popupSelector.getKey())) {
            fillPrices(prices)
        }
        // This runs only when the mode key is "" and the price box is still empty, so a price the
        // user typed is never replaced.
        if (!("" != popupSelector.getKey() || !binding().priceInput.text.isNullOrEmpty())) {
            fillPrices(prices)
        }
        if (orderInfo?.isConditionalOrder() == true) {
            fillPriceIfEmpty(prices)
        }

        // Mode keys "1" and "3" fill the bid and ask of the position price item. If no item
        // exists, the selector falls back to the "" mode.
        if (!("1" != popupSelector.getKey() && "3" != popupSelector.getKey())) {
            // this.quoteInfo was set from the non-null argument above, so the !! holds here.
            val itemPirce = OrderDialogs.getPositionPriceItem(this.quoteInfo!!)
            if (itemPirce != null) {
                when(popupSelector.getKey()) {
                    "1" ->
                        fillPrices(itemPirce.bidPrice.toDouble())
                    "3" ->
                        fillPrices(itemPirce.askPrice.toDouble())
                }
            } else {
                applyPriceMode(PriceTypeView.Item.fromType(""))
            }
        }

        if (stock3.isCryptosCoin()) {
            // When crypto quote data has no tick size, "1" is used as both step and unit.
            val tickSize = this.quoteInfo?.cryptos_quote_data?.quoteBasic?.tickSize ?: "1"
            binding().priceInput.setStepAndUnit(tickSize, tickSize)
        }

        //刷新步长
        if (stock3.info != null) {
            binding().quantityInput.apply {
                unit =
                    if (orderInfo?.isOdd() == true) 1.0
                    else tradeStep
                // A default quantity of one unit (1.0 for odd lots, otherwise tradeStep) is filled
                // only into an empty, unfocused box. It is skipped when row is 2 or quantity mode
                // is checked.
                if (text.isEmpty() && !editText.hasFocus()
                    && row != 2
                    && !binding().quantityModeCheck.isChecked
                ) {
                    count = unit
                }
            }
        }

        // 美股期权显示合约乘数
        if (stock3.isUSStockOpt()) {
            binding().contractSizeText.let {
                it.text =
                    ResourceUtils.getFormattedString(
                        R.string.contract_size,
                        optionMultiplier
                    )
            }
        }
        refreshTradeAmounts()
        refreshFields()
        refreshOrderViews()
        priceTypeView?.setData(OrderDialogs.buildPriceTypes(stock3, this.quoteInfo))

        if (fragments.contains(mStallFragment)) {
            mStallFragment.updateBroker(this.quoteInfo)
        }
    }

    override fun selectTab(tabIndex: Int) {
        submitOrder()

        // When this code is 55, only submitOrder runs. No tab switches and countHolder emits
        // nothing.
        if (55 == MarketConfig.FUCHANG.code) {
            return
        }

        // Tab indexes 2, 3 and 4 map to the today, condition and smart order pages. A page not in
        // fragments (index -1) is skipped.
        if (tabIndex == 2) {
            val index = fragments.indexOf(mTodayOrderFragment)
            if (index != -1) {
                tabLayout().setCurrentTab(index)
                mTodayOrderFragment.refresh()
            }
        }
        if (tabIndex == 3) {
            val index = fragments.indexOf(mConditionOrderFragment)
            if (index != -1) {
                tabLayout().setCurrentTab(index)
                mConditionOrderFragment.refresh()
            }
        }
        if (tabIndex == 4) {
            val index = fragments.indexOf(mSmartOrderFragment)
            if (index != -1) {
                tabLayout().setCurrentTab(index)
                mSmartOrderFragment.refresh()
            }
        }
        countHolder?.onNext(1)
    }


    /**
     * A null response keeps the last stored one. Max info refreshes only after at least one
     * response has arrived.
     */
    override fun showQuantity(response: TradeQuantityResponse?) {
        if (response != null) {
            quantityResponse = response
        }
        if (quantityResponse != null) {
            refreshMaxInfo()
        }
    }
    


    protected fun showSideConfirm(entrustSide: String) {
        OrderDialogs.showBestPriceDialog(requireActivity(), entrustSide) {
            applyInputText(entrustSide)
        }
    }

    // 市价类订单以 -1 作为价格
    override fun getText2(): String {
        return if (isMarketPriceOrder) "-1" else binding().priceInput.text
    }


    /**
     * 获得当前股票市场的行情权限
     */
    protected fun getQuotePermission2(): Int =
        userInfo.getQuotePermission(stock3.market)



    /**
     * 打开股票搜索
     */
    protected fun openSymbolSearch() {
        // The account checks come first. The US option account opens the option chain, the HK
        // daily margin account opens the intraday list, and a "usoption" stock opens nothing.
        if (userInfo.currentIsUSOptionAccount()) {
            OptionChainActivity.start(requireContext(), stock3)
            return
        } else if (userInfo.currentIsHKDailyMarginAccount()) {
            val intent =
                OptIntradayStockActivity.createIntent(requireContext(), stock3.market)
            startActivity(intent)
            return
        } else if ("usoption".equals(stock3.market, ignoreCase = true)) {
            return
        }

        val intent = Intent(requireContext(), SearchActivity::class.java)
        intent.putExtra("key_search_type", 1)
        val marketList = ArrayList<String>()

        if (FeatureToggle.allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_US)) {
            marketList.add("us")
        }

        if (FeatureToggle.allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_HK)) {
            marketList.add("hk")
        }
        if (FeatureToggle.allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_CN)) {
            marketList.add("sh")
            marketList.add("sz")
        }

        // A US short account searches only "us", whatever the feature toggles added.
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
    override fun refreshPriceStep() {
        if (stock3.isCryptosCoin()) return

        val price = binding().priceInput.text.toString()
        // With no price typed, fixed steps are used: 0.0001 for "us", 0.05 when marketCode is 3,
        // and 0.001 otherwise.
        val range = if (TextUtils.isEmpty(price)) {
            if ("us" == stock3.market) {
                doubleArrayOf(0.0001, 0.0001)
            } else {
                if (3 == marketCode) {
                    doubleArrayOf(0.05, 0.05)
                } else {
                    doubleArrayOf(0.001, 0.001)
                }
            }
        } else {
            orderHelper.calculateRange(
                price.toDouble(),
                marketCode,
                stock3.market,
                stock3
            ) //算出价格步长
        }
        // Only an exact 0.0001 unit allows 4 decimals. For example, an empty US price gives 4, and
        // 0.05 gives 3.
        val rexIndex = if (range[1] == 0.0001) 4 else 3
        val views = binding().run {
            arrayOf(trailPriceInput, triggerPriceInput, conditionPriceInput, priceInput, stopPriceInput)
        }

        // 批量设置价格输入框的步长
        views.forEach {
            it.regex = rexIndex
            it.setStepAndUnit(
                range[0].toDecimalString(),
                range[1].toDecimalString()
            )
        }
        // 单独设置 spreadInput，勾选时步长固定为 1
        binding().run {
            // When the spread is a percent, its step is fixed at 1 and regex 2 is used instead of
            // the price decimals.
            if (spreadPercentCheck.isChecked) {
                spreadInput.regex = 2
                spreadInput.setStepAndUnit(1.0.toDecimalString(), 1.0.toDecimalString())
            } else {
                spreadInput.regex = rexIndex
                spreadInput.setStepAndUnit(
                    range[0].toDecimalString(),
                    range[1].toDecimalString()
                )
            }
        }
    }
}
