/*
 * Renders the stock-detail bottom bar and routes its buttons to the watchlist, alert, warrant, ETF
 * ranking, quote-style and trade flows. A host calls bindViewModel, which moves the BottomBarState
 * observer onto the new view model; each emitted state sets which buttons show and how the trade
 * button looks. A trade tap passes through checkLoginAndTrade (login, tradability, auth refresh),
 * then startTrade (account and market checks), then openTradeOrder, which picks the order screen
 * from four flags. The greyType field is set by bindViewModel or greyTypeObserver and picks the
 * quote data the warrant path reads and the grey flag the order path writes. The view casts its
 * context to Activity, RxAppCompatActivity, BaseActivity and LifecycleOwner, so it must live
 * inside an activity that is all of these.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fentalor.stock.module.quote.stockquote.model.BottomBarState
import app.quote.view.CollectionUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ViewStockBottomBarBinding
import com.fentalor.stock.module.quote.market.view.ETFRankListActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.StockWarningActivity
import com.fentalor.stock.module.quote.warrant.WarrantActivity
import com.fentalor.stock.module.trade.TradeOrderActivity
import com.fentalor.stock.module.trade.api.response.MarginRatio
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.module.web.OpenAccountActivity
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.EventHelper
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.StockTradeUtils
import com.fentalor.stock.utils.TradeAuthUtil
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.ApiUrls
import com.yx.basic.common.GlobalConfig
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.constant.GreyType
import dialogs.DialogHelper
import event.QuoteRefreshEvent
import event.QuoteTypeChangedEvent
import feature.FeatureKey
import stock.optional.ui.StockAddTipView
import app.trade.interop.TradeOrder
import router.LinkOpener
import stockmodel.StockKinds
import app.util.KeyValueStore
import app.setting.FeatureSwitch
import invitation.UrlBuilder

class StockBottomView(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {
    /**
     * Null until bindViewModel gets a non-null model; every listener reads it with ?. so taps
     * before binding do nothing.
     */
    private var viewModel: StockDetailViewModel? = null

    /**
     * Inflating with this as parent attaches the bar layout as children of this LinearLayout.
     */
    private val binding: ViewStockBottomBarBinding =
        ViewStockBottomBarBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Starts at 1, the same fallback bindViewModel uses when it is given a null grey type.
     */
    @GreyType
    private var greyType = 1

    /**
     * Holds the trade menu inflated in init; init also sets its height to the space above the bar.
     */
    private val tradeMenuPopup: PopupWindow = PopupWindow(context)
    /**
     * These three entries are looked up in init, and their widths are matched to the trade button
     * each time the menu opens.
     */
    private var dailyMarginLayout: View? = null
    private var shortTradeLayout: View? = null
    private var tradeLayout: View? = null
    /**
     * Casts the context at construction, so the view can only be created inside an
     * RxAppCompatActivity.
     */
    private val favoriteManager = StockAddTipView(context as RxAppCompatActivity, null)


    /**
     * Runs on every BottomBarState emission. Besides copying the state's flags, it resets the
     * trade label to collapsed (text shown, expanded hidden) and hides the monthly edit button, so
     * each update clears any leftover open-menu look.
     */
    private val bottomBarObserver = Observer<BottomBarState> {
        it?.run {
            binding.quoteType.isVisible = isTradeVisible
            binding.quoteType.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0)
            // The alert button needs both the state flag and the grey feature to be enabled.
            binding.warning.isVisible = isWarningVisible
                    && SingleManager.getFeatureStrategy().isGreyEnabled
            binding.tradeText.text = text
            binding.trade.setBackgroundResource(backgroundRes)
            binding.trade.isEnabled = isEnabled
            binding.trade.isVisible = isBuyVisible
            binding.tradeText.isVisible = true
            binding.tradeExpanded.isVisible = false
            binding.monthlyEdit.isVisible = false
            binding.dailyMargin.isVisible = isDailyMarginVisible
            binding.warrant.isVisible = isSellVisible
            binding.etfRank.isVisible = isFavoriteVisible
            binding.refresh.isVisible = isRxBusVisible
            binding.buy.isVisible = isShortTradeVisible
            binding.sell.isVisible = isEtfRankVisible
        }
    }
    /**
     * Takes each grey type that differs from the current one (GreyType's values are not bits).
     */
    private val greyTypeObserver = Observer<Int> {
        if (it != greyType) {
            setGreyType(it)
        }
    }

    /**
     * Toggles the stored quote style; when nothing is stored the value is true unless the version
     * code is 26. The icon is picked from the value read before the flip, and a
     * QuoteTypeChangedEvent is then posted for bus subscribers.
     */
    private val quoteTypeClickListener = OnClickListener {
        val isTraditional = KeyValueStore.getInstance().getBoolean(
            "key_user_quote_type",
            GlobalConfig.getVersionCode() != 26
        )
        KeyValueStore.getInstance().putBoolean("key_user_quote_type", !isTraditional)
        if (isTraditional) {
            binding.quoteType.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_quote_traditional,
                0,
                0
            )
        } else {
            binding.quoteType.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_quote_standard,
                0,
                0
            )
        }
        SingleManager.getRxBus().post(QuoteTypeChangedEvent())
    }

    /**
     * Acts only once a stock is bound; logged-out users are sent to login instead of the alert
     * screen.
     */
    private val warningClickListener = OnClickListener {
        viewModel?.stock?.run {
            if (SingleManager.getUserInfo().isLogin) {
                StockWarningActivity.start(context, this)
            } else {
                LoginActivity.start(context)
            }
        }
    }

    private val etfRankClickListener = OnClickListener {
        viewModel?.stock?.run {
            ETFRankListActivity.start(context, this)
        }
    }

    /**
     * Posts a QuoteRefreshEvent on the shared bus; nothing is posted while no stock is bound.
     */
    private val rxBusClickListener = OnClickListener {
        viewModel?.stock?.run {
            val rxBus = SingleManager.getRxBus()
            rxBus.post(QuoteRefreshEvent())
        }
    }

    /**
     * Before anything else, sizes each menu entry to the current trade button width and requests a
     * layout, so the popup entries line up with the button.
     */
    private val tradeMenuClickListener = OnClickListener {
        dailyMarginLayout?.layoutParams?.width = binding.trade.width
        shortTradeLayout?.layoutParams?.width = binding.trade.width
        tradeLayout?.layoutParams?.width = binding.trade.width
        tradeMenuPopup.contentView.requestLayout()

        // This local shadows the field and reads the grey type from the latest bottom-bar state; a
        // null value falls to the else branch, which only prompts login.
        val greyType = viewModel?.bottomBarLiveData?.value?.greyType
        when (greyType) {
            0 -> {
                val stock = viewModel?.stock
                val marginRatioResp =
                    viewModel?.marginRatioLiveData?.value
                // Only the first MarginRatio item of the list is used.
                val marginRatio = marginRatioResp?.list?.let {
                    CollectionUtils.getItem<MarginRatio>(
                        it, 0
                    )
                }
                // Elvis binds tighter than the comparison, so a missing ratio counts as 0.0 and
                // the flag is false. For example, leverageRatio 2.5 on an HK stock with the
                // feature on gives true.
                val hkDailyMargin = if (stock?.isHKStock == true && FeatureSwitch.allFeaturesEnabled(
                        FeatureKey.ORDER_DAYMARGIN_HK
                    )
                ) {
                    marginRatio?.leverageRatio ?: 0.0 > 0.0
                } else false
                // The same rule applies here: the feature must be on, and shortSellHoldRatio (0.0
                // when absent) must be above 0.0.
                val usShortSell =
                    FeatureSwitch.allFeaturesEnabled(FeatureKey.ORDER_US_SHORT_ACCOUNT) && marginRatio?.shortSellHoldRatio
                        ?: 0.0 > 0.0

                if (stock == null) {
                    return@OnClickListener
                }
                // US options, and stocks with neither menu entry, skip the popup and go straight
                // to the default trade path with all flags false.
                if (stock.isUSStockOpt) {
                    checkLoginAndTrade(
                        isNeedLogin = false,
                        isTrade = false,
                        isShortSell = false,
                        isDailyMargin = false
                    )
                } else if (!hkDailyMargin && !usShortSell) {
                    checkLoginAndTrade(
                        isNeedLogin = false,
                        isTrade = false,
                        isShortSell = false,
                        isDailyMargin = false
                    )
                } else {
                    // Only the entries that apply are shown, and the plain trade entry always
                    // stays. The same tap toggles the popup, swapping the label between collapsed
                    // and expanded.
                    dailyMarginLayout?.isVisible = hkDailyMargin
                    shortTradeLayout?.isVisible = usShortSell
                    if (!tradeMenuPopup.isShowing) {
                        binding.tradeText.visibility = GONE
                        binding.tradeExpanded.visibility = VISIBLE
                        // Shown at the window's top-left with full width and the height set in
                        // init, so it covers the area above the bar; tapping its container
                        // dismisses it.
                        tradeMenuPopup.showAtLocation(it, Gravity.NO_GRAVITY, 0, 0)
                    } else {
                        binding.tradeText.visibility = VISIBLE
                        binding.tradeExpanded.visibility = GONE
                        tradeMenuPopup.dismiss()
                    }
                }
            }
            // Grey type 1 sends the trade button to the subscription page instead of the order
            // flow.
            1 -> openIpoPage()
            else -> {
                if (!SingleManager.getUserInfo().isLogin) {
                    LoginActivity.start(context)
                }
            }
        }
    }

    /**
     * Does nothing without a bound stock or IPO data. Otherwise it routes by login and account
     * state: logged-out users go to login, users without an account go to account opening, and the
     * rest get a web page whose URL is built from the IPO's exchange type, id and code.
     */
    private fun openIpoPage() {
        viewModel?.run {
            stock ?: return@run
            ipoLiveData?.value?.apply {
                if (SingleManager.getUserInfo().isLogin) {
                    if (SingleManager.getUserInfo().isOpenedAccount) {
                        val url = UrlBuilder.buildSubscriptionUrl(
                            exchangeType,
                            ipoId,
                            stockCode
                        )
                        CommonWebViewActivity.startWithTitleAndUrl(
                            context,
                            "",
                            url
                        )
                    } else {
                        OpenAccountActivity.startOpenAccount(context)
                    }
                } else {
                    LoginActivity.start(context)
                }
            }
        }
    }

    /**
     * Also re-syncs the watchlist star for the new stock.
     */
    private fun setViewModel(viewModel: StockDetailViewModel?) {
        this.viewModel = viewModel
        updateOptStockState(viewModel?.stock)
    }

    /**
     * The first flag reaches openTradeOrder as isBuy, so this opens the order screen with side 1.
     */
    private val buyClickListener = OnClickListener {
        checkLoginAndTrade(true, false, false, false)
    }

    /**
     * The second flag reaches openTradeOrder as isSell, which gives side 2.
     */
    private val sellClickListener = OnClickListener {
        checkLoginAndTrade(false, true, false, false)
    }

    private val warrantClickListener = OnClickListener {
        //窝轮和牛熊证传关联正股，其它传当前股票
        var relativeStock = if (
            viewModel?.stock?.isHKWarrant == true
            || viewModel?.stock?.isHKCbbc == true
        ) {
            // The quote is read for the current greyType; until that quote has loaded, this branch
            // yields null.
            viewModel
                ?.getQuoteLiveData(greyType)
                ?.value
                ?.quote_data
                ?.relativeStockData
                ?.stock
        } else {
            viewModel?.stock
        }

        if (relativeStock == null) {
            //没有数据就打开空的窝轮页面
            WarrantActivity.launch(
                context as Activity,
                null,
                "hk",
                null,
                0,
                0,
                false,
                true
            )
        } else {
            // Opens the warrant list scoped to the chosen stock's code and market.
            WarrantActivity.launch(
                context as Activity,
                relativeStock.code,
                relativeStock.market,
                null,
                0,
                0,
                false,
                true
            )
        }
    }

    private val dismissMenuClickListener = OnClickListener {}

    /**
     * The web path ends with the stock code followed by the market code that StockTradeUtils
     * derives from the stock's market.
     */
    private val monthlyEditClickListener = OnClickListener {
        viewModel?.stock?.run {
            val marketCode = StockTradeUtils.getMarketCode(market)
            CommonWebViewActivity.startWithTitleAndUrl(
                context,
                ResourceUtils.getString(R.string.bind),
                ApiUrls.buildWebUrl("/webapp/market/monthly.html#/edit/" + code + "/" + marketCode)
            )
        }
    }

    /**
     * Toggles the stock in the watchlist. The market maps to a group id (hk 1, us 2, hs 3, any
     * other 0). Removing also closes the add tip and unselects the star. Adding first checks the
     * list limit, and if the limit is reached it shows a message and changes nothing.
     */
    private val watchlistClickListener = OnClickListener {
        viewModel?.stock?.run {
            val optManager = SingleManager.getOptStockManager()
            val existedInOpt = optManager.isInOptional(this)
            val groupId = when (market) {
                "hk" -> 1
                "us" -> 2
                "hs" -> 3
                else -> 0
            }
            if (existedInOpt) {
                optManager.removeStockFromGroup(groupId, this, true)
                favoriteManager.dismiss()
                DialogHelper.showStringMessage(R.string.stock_remove)
                binding.watchlist.isSelected = false
            } else {
                if (SingleManager.getOptStockManager().isStockLimitReached()) {
                    DialogHelper.showStringMessage(R.string.opt_stock_over_max)
                    return@run
                }
                optManager.addStockToGroupIfAbsent(groupId, this)
                favoriteManager.showTip(ResourceUtils.getString(R.string.all), this)
                binding.watchlist.isSelected = true
            }
        }
    }

    /**
     * Inflated with this as parent only for layout params (attach false); the result is then
     * handed to the popup as its content.
     */
    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.dialog_trade_menu_layout,
            this,
            false
        )
        //弹出菜单
        view.let {
            // Each menu entry dismisses the popup before starting its trade path, so the popup is
            // gone when a new screen opens.
            it.findViewById<View>(R.id.container)
                .setOnClickListener { tradeMenuPopup.dismiss() }
            dailyMarginLayout = it.findViewById(R.id.daily_margin_layout)
            dailyMarginLayout?.setOnClickListener {
                tradeMenuPopup.dismiss()
                // Only the last flag, isDailyMargin, is true, which leads to the intraday order
                // screen.
                checkLoginAndTrade(
                    false,
                    false,
                    false,
                    true
                )
            }
            shortTradeLayout = it.findViewById(R.id.short_trade_layout)
            shortTradeLayout?.setOnClickListener {
                tradeMenuPopup.dismiss()
                // Only the third flag, isShortSell, is true, which leads to the short order
                // screen.
                checkLoginAndTrade(
                    false,
                    false,
                    true,
                    false
                )
            }
            tradeLayout = it.findViewById(R.id.trade_layout)
            tradeLayout?.setOnClickListener {
                tradeMenuPopup.dismiss()
                // All flags are false, which leads to the default order screen.
                checkLoginAndTrade(
                    false,
                    false,
                    false,
                    false
                )
            }
        }

        binding.warrant.setOnClickListener(warrantClickListener)
        binding.dailyMargin.setOnClickListener(dismissMenuClickListener)
        binding.monthlyEdit.setOnClickListener(monthlyEditClickListener)
        binding.trade.setOnClickListener(tradeMenuClickListener)
        binding.buy.setOnClickListener(buyClickListener)
        binding.sell.setOnClickListener(sellClickListener)
        binding.warning.setOnClickListener(warningClickListener)
        binding.quoteType.setOnClickListener(quoteTypeClickListener)
        binding.etfRank.setOnClickListener(etfRankClickListener)
        binding.refresh.setOnClickListener(rxBusClickListener)
        binding.watchlist.setOnClickListener(watchlistClickListener)

        binding.root.setBackgroundColor(ResourceUtils.getColor(R.color.backgroundSecond))
        tradeMenuPopup.setBackgroundDrawable(ResourceUtils.getDrawable(R.color.transparent))
        tradeMenuPopup.contentView = view
        tradeMenuPopup.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Screen height minus the bar, status bar and navigation bar heights, so the popup ends at
        // the top of the bar; for example, 2400 − 150 − 80 − 120 = 2050 px.
        tradeMenuPopup.height = DensityUtils.getScreenHeight(context) -
                resources.getDimensionPixelSize(R.dimen.stock_bottom_bar_height) -
                DensityUtils.getStatusBarHeight(context) -
                DensityUtils.getNavBarHeight(context as Activity)
        // Restores the collapsed label however the popup closes, whether by an outside tap, an
        // entry tap or a detach.
        tradeMenuPopup.setOnDismissListener {
            binding.tradeText.visibility = VISIBLE
            binding.tradeExpanded.visibility = GONE
        }
    }

    /**
     * A null stock leaves the star unchanged; otherwise the star is selected exactly when the
     * stock is in the watchlist.
     */
    private fun updateOptStockState(stock: Stock?) {
        stock ?: return
        val inOptStock = SingleManager.getOptStockManager().isInOptional(stock)
        binding.watchlist.isSelected = inOptStock
    }

    /**
     * Only the first true flag counts, checked in the order buy, sell, short, daily margin; if
     * none is true, the default screen opens. Nothing is launched while no quote value or stock is
     * loaded.
     */
    private fun openTradeOrder(
        isBuy: Boolean, isSell: Boolean,
        isShortSell: Boolean, isDailyMargin: Boolean
    ) {
        // Takes a snapshot of the field for the grey-flag update below.
        val greyType = greyType
        val activity = context as BaseActivity
        viewModel?.quoteLiveData?.value?.run {
            val stock = stock ?: return
            val quoteHours = isSimpleQuoteHours
            val nowPrice: Double
            val change: Double
            val roc: Double
            // Price fields come from the simple quote during its hours when it is present,
            // otherwise from the full quote data, otherwise zero.
            if (quoteHours && simple_quote != null) {
                nowPrice = simple_quote.now
                change = simple_quote.change
                roc = simple_quote.roc
            } else if (quote_data != null) {
                nowPrice = quote_data.now
                change = quote_data.change
                roc = quote_data.roc
            } else {
                nowPrice = 0.0
                change = 0.0
                roc = 0.0
            }
            val order = TradeOrder()
            order.setStopPrice(nowPrice)
            order.setTriggerPrice(change)
            order.setLastPrice(roc)
            order.setLimitPrice(quote_data?.open ?: 0.0)
            order.setStatus(stock.stc)
            order.currency = stock.info.currency
            order.setSide(stock.getDailyMarginGearing())
            // A stock already flagged grey keeps the flag only while the current greyType is not
            // NONE; an unflagged stock is never set here.
            if (stock.isGrey_flag) {
                stock.setGrey_flag(greyType != GreyType.NONE)
            }
            if (isBuy) {
                TradeOrderActivity.launch(activity, stock, 1)
            } else if (isSell) {
                TradeOrderActivity.launch(activity, stock, 2)
            } else if (isShortSell) {
                TradeOrderActivity.launchShort(activity, stock)
            } else if (isDailyMargin) {
                TradeOrderActivity.launchIntraday(activity, stock)
            } else {
                TradeOrderActivity.launchDefault(activity, stock)
            }
        }
    }

    /**
     * Needs a bound stock, an Activity context and loaded quote data, and returns silently
     * otherwise. Tradability and the refusal message are computed first; then login, tradability
     * and trade auth are checked in that order, and each failing check returns, possibly resuming
     * later through startTrade.
     */
    private fun checkLoginAndTrade(
        isNeedLogin: Boolean,
        isTrade: Boolean, isShortSell: Boolean, isDailyMargin: Boolean
    ) {
        viewModel?.stock ?: return
        if (context !is Activity) {
            return
        }
        val activity = context as BaseActivity
        viewModel?.quoteLiveData?.value?.run {
            val canTrade = StockKinds.isTradable(this)
            val noDealMsg = StockKinds.getDisabledReason(this)
            // The canTrade and noDealMsg captured now are reused if login returns RESULT_OK, so
            // the trade resumes without another tap.
            if (!SingleManager.getUserInfo().isLogin) {
                activity.startActivityForResult(
                    Intent(
                        context,
                        LoginActivity::class.java
                    ), object : ActivityResultListener<StockDetailActivity> {
                        override fun onActivityResult(
                            activity: StockDetailActivity,
                            requestCode: Int, resultCode: Int, data: Intent
                        ) {
                            if (resultCode == Activity.RESULT_OK) {
                                startTrade(
                                    canTrade, noDealMsg, isNeedLogin,
                                    isTrade, isShortSell, isDailyMargin
                                )
                            }
                        }
                    })
                return
            }
            // Shows the refusal reason only when there is text; an empty reason returns silently.
            if (!canTrade) {
                if (!TextUtils.isEmpty(noDealMsg)) {
                    DialogHelper.showMessage(activity, noDealMsg)
                }
                return
            }
            if (!TradeAuthUtil.isAuthSatisfied()) {
                TradeAuthUtil.refreshUserInfo(
                    activity,
                    object : TradeAuthUtil.UserInfoCallback {
                        override fun onSucceeded() {
                            // Passes true because this branch is reached only after the canTrade
                            // check has passed.
                            startTrade(
                                true, noDealMsg,
                                isNeedLogin, isTrade, isShortSell, isDailyMargin
                            )
                        }

                        override fun onFailed(code: Int, message: String?) {
                            // Passes the callback object itself as the event source, together with
                            // the failure code and message.
                            EventHelper.handleEvent(this, code, message)
                        }
                    })
                return
            }
            startTrade(canTrade, noDealMsg, isNeedLogin, isTrade, isShortSell, isDailyMargin)
        }
    }

    /**
     * Exposes greyTypeObserver so the host can register it on its grey-type source.
     */
    val greyMarketLiveData: Observer<Int>
        get() = greyTypeObserver

    /**
     * Public so the login and auth callbacks can resume here. Checks run in a fixed order:
     * tradability, then trade auth (which opens the main trade link if still unmet), then US
     * option account, US short account and daily margin account. Each missing account shows a
     * dialog whose action opens account opening, and the method then returns.
     */
    fun startTrade(
        canTrade: Boolean, noDealMsg: String, isNeedLogin: Boolean,
        isTrade: Boolean, isShortSell: Boolean, isDailyMargin: Boolean
    ) {
        if (context !is Activity) return
        val activity = context as BaseActivity
        viewModel?.stock?.run {
            if (!canTrade) {
                if (!TextUtils.isEmpty(noDealMsg)) {
                    DialogHelper.showMessage(activity, noDealMsg)
                }
                return
            }

            if (!TradeAuthUtil.isAuthSatisfied()) {
                LinkOpener.openLink(activity, "fentaLor-goto://main_trade")
                return
            }
            val userInfo = SingleManager.getUserInfo()
            val usOptionOpened = FeatureSwitch.allFeaturesEnabled(FeatureKey.ORDER_USOPTION_ACCOUNT)
            val usShort = FeatureSwitch.allFeaturesEnabled(FeatureKey.ORDER_US_SHORT_ACCOUNT)
            // Applies only to US options with the option feature on; with the feature off, option
            // trades pass this check.
            if (isUSStockOpt && usOptionOpened) {
                if (!userInfo.currentIsUSOptionAccount()) {
                    //没有开通美股期权，去开通页面
                    DialogHelper.showNetworkDialog(activity) {
                        openUsOptionAccount(activity)
                    }
                    return
                }
            }
            // The prompt shows only when the short feature is on and the current account lacks
            // short selling.
            if (isShortSell && usShort) {
                if (!userInfo.currentIsUSShortAccount()) {
                    DialogHelper.showRetryDialog(activity) {
                        //没开通美股卖空功能提示提示，打开开户页面
                        OpenAccountActivity.startAdditionalAccount(activity)
                    }
                    return
                }
            }
            if (isDailyMargin && !userInfo.isOpenedDailyMarginAccount) {
                //没开通日内融资盈提示
                DialogHelper.showAlertDialog(activity) {
                    OpenAccountActivity.startDailyMarginAccount(activity)
                }
                return
            }
            // Non-HS stocks, and HS stocks with either connect flag, go straight to the order
            // screen. Other HS stocks first get noDealMsg in a dialog whose continue button opens
            // the order; the other button does nothing.
            if (!isHSStock || isGGT_SZ || isGGT_SH) {
                openTradeOrder(isNeedLogin, isTrade, isShortSell, isDailyMargin)
                return
            }
            DialogHelper.showDialog(
                activity, "", noDealMsg,
                ResourceUtils.getString(R.string.i_know),
                { }, ResourceUtils.getString(R.string.continue_trade),
                { openTradeOrder(isNeedLogin, isTrade, isShortSell, isDailyMargin) }, true
            )
        }
    }

    private fun openUsOptionAccount(activity: BaseActivity) {
        OpenAccountActivity.startAdditionalAccount(activity)
    }

    /**
     * Re-queries watchlist membership so a change made while detached shows when the view comes
     * back.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateOptStockState(viewModel?.stock)
    }

    /**
     * Dismisses the popup before detaching so it does not stay shown for a window that is going
     * away.
     */
    override fun onDetachedFromWindow() {
        tradeMenuPopup.dismiss()
        super.onDetachedFromWindow()
    }

    /**
     * Refreshes the star only when both the window and this view are visible.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE && this.visibility == VISIBLE) {
            updateOptStockState(viewModel?.stock)
        }
    }

    fun setGreyType(@GreyType greyType: Int) {
        this.greyType = greyType
    }

    fun reset() {
    }

    /**
     * A null model keeps the current binding and observer, but the grey type is still updated,
     * with null becoming 1. The old model's observer is removed before the swap so only the new
     * model's state drives the bar.
     */
    fun bindViewModel(viewModel: StockDetailViewModel?, @GreyType greyType: Int?) {
        if (viewModel != null) {
            this.viewModel?.bottomBarLiveData?.removeObserver(bottomBarObserver)
            this.setViewModel(viewModel)
            this.viewModel?.bottomBarLiveData?.observe(
                context as LifecycleOwner,
                bottomBarObserver
            )
        }

        setGreyType(greyType ?: 1)
    }
}
