/*
 * Runs a trade order screen: it reads a stock, action type, trade config and account flags from
 * the launching intent, switches the fund account to match those flags and shows either the simple
 * or the professional order fragment in layout_content. OrderPresenter loads data and reports back
 * through the TradeView and InputView methods, which the activity forwards to whichever fragment
 * is currently added. A title-bar popup chooses between the two fragments and stores the choice
 * for the next launch. Picking a stock from the grey-market list or from a StockSelectedEvent
 * rebuilds the fragment through applyStock. A notification bar shows a quote permission tip and,
 * on intraday pages, a daily margin time tip.
 */
package com.fentalor.stock.module.trade

import app.setting.anyFeatureEnabled

import app.setting.allFeaturesEnabled

import dialogs.DialogHelper

import com.trello.rxlifecycle4.android.ActivityEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import account.AccountChangedEvent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import config.MarketConfig
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityTradeOrderBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.MarginRatio
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.TradeOrderTypePopup
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.utils.PasswordEncoder
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.NotificationBar
import com.fentalor.stock.views.notificationBar
import com.fentalor.stock.views.keyboard.Keyboard
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.bean.MessageStrategy
import com.yx.basic.model.http.api.user.response.LoginResponse
import com.yx.basic.model.http.api.user.response.MessageResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import config.TradeConfig
import event.StockSelectedEvent
import feature.FeatureKey
import app.finance.QuoteFormatter
import app.trade.interop.InputView
import app.trade.interop.OrderPresenter
import app.trade.interop.TradeOrderApi
import app.trade.interop.TradeView
import app.util.KeyValueStore
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Implements TradeView and InputView so the presenter always calls one stable target while the
 * fragment behind it is replaced; each forwarded call reaches the fragment only while that
 * fragment is added.
 */
class TradeOrderActivity : BaseBindActivity<ActivityTradeOrderBinding>(), TradeView, InputView {
    private var presenter: OrderPresenter? = null
    /**
     * Account flags from the intent; onCreate overwrites isShort and isIntraday from the current
     * account when the trade config is smart, and all three decide which fund account onCreate
     * switches to.
     */
    private var isIntraday = false
    private var isShort = false
    private var isUsOption = false
    /**
     * Set first thing in onCreate and replaced by applyStock and refreshApp; updateNotificationBar
     * checks isInitialized before reading it.
     */
    private lateinit var stock: Stock
    /**
     * Passed to each newly created fragment; applyStock overwrites it with the action of the newly
     * opened stock.
     */
    private var actionType = 0
    /**
     * May be null; openStock keeps the current value when it is given null, and a smart config
     * hides the account switch, the order type selector and the grey list.
     */
    private var tradeConfig: TradeConfig? = null
    private val orderTypePopup by lazy {
        TradeOrderTypePopup(this)
    }
    /**
     * Empty until the first switchFragment, so that first call never returns early; later calls
     * compare against it to skip rebuilding the same fragment.
     */
    private var currentFragmentTag = ""
    /**
     * Last fragment handed to a transaction; because the commit runs later, getCurrentFragment
     * treats it as absent until it is added.
     */
    private var currentFragment: Fragment? = null
    /**
     * Keeps onResume from appending the daily margin tip twice; updateNotificationBar resets it so
     * the tip can be appended again after the bar is rebuilt.
     */
    private var dailyMarginTipAdded = false

    /**
     * showStockList clears and refills this list in place, and updateGreyStockText reads the same
     * list to build the toggle text.
     */
    private val greyStocks = mutableListOf<StockID>()
    /**
     * Each row binds a StockID to the quote info the presenter holds for it and formats name,
     * code, market, price, change and rate of change.
     */
    private val greyAdapter by lazy {
        SlimAdapter.create().register(
            R.layout.item_grey_noti, StockID::class.java
        ) { id, holder ->
            val quoteInfo = presenter?.getQuoteInfo(id.id)
            val name = QuoteFormatter.formatName(quoteInfo)
            val code = QuoteFormatter.formatCode(quoteInfo)
            // Without quote info the market suffix falls back to HK, so the row still reads as
            // "name code.HK".
            val market = quoteInfo?.stock?.market?.uppercase() ?: "hk".uppercase()
            val price = QuoteFormatter.formatPrice(quoteInfo)
            val priceColor = QuoteFormatter.getPriceColor(quoteInfo)
            val change = QuoteFormatter.formatChange(quoteInfo)
            val pcp = QuoteFormatter.formatRoc(quoteInfo)
            val pcpColor = QuoteFormatter.changeColor(quoteInfo)
            holder.setText(R.id.tv_name, "$name $code.${market}")
            holder.setText(R.id.tv_price, price)
            holder.setText(R.id.tv_change, change)
            holder.setText(R.id.tv_roc, pcp)
            holder.setTextColor(R.id.tv_price, priceColor)
            // Change and rate of change share the change colour, while the price uses its own
            // price colour.
            holder.setTextColor(R.id.tv_change, pcpColor)
            holder.setTextColor(R.id.tv_roc, pcpColor)
            // Tapping a row opens that stock with action 0; if the list is expanded, performClick
            // on the toggle runs its listener, which collapses the list and rewrites the toggle
            // text.
            holder.setOnClickListener(R.id.layout_root) {
                val newStock = Stock.newStock(id.market, id.code)
                applyStock(newStock, 0)
                if (mViewBinding.tvGreyNotiToggle.isSelected) {
                    mViewBinding.tvGreyNotiToggle.performClick()
                }
            }
        }.updateData(greyStocks)
    }

    /**
     * Null until onCreate creates the presenter.
     */
    fun getPresenterView(): TradeOrderApi? {
        return presenter
    }


    /**
     * Every entry point except createIntent ends in startTradeActivity, whose extra keys must
     * match the ones onCreate reads.
     */
    companion object Launcher {
        // Cleared once the user closes the quote permission tip
        private var quoteTipEnabled = true

        /**
         * Flags left at their defaults arrive as false; a null tradeConfig makes onCreate read a
         * null config.
         */
        fun startTradeActivity(
            context: Context,
            stock: Stock,
            orderType: Int,
            tradeConfig: TradeConfig? = null,
            isIntraday: Boolean = false,
            isShort: Boolean = false,
            isUsOption: Boolean = false
        ) {
            context.startActivity(
                Intent(context, TradeOrderActivity::class.java)
                    .putExtra("DATA_STOCK", stock as Parcelable)
                    .putExtra("DATA_ACTION_TYPE", orderType)
                    .putExtra("DATA_TRADE_CONFIG", tradeConfig as Parcelable?)
                    .putExtra("IS_INTRADAY", isIntraday)
                    .putExtra("IS_SHORT", isShort)
                    .putExtra("IS_US_OP", isUsOption)
            )
        }

        /**
         * Opens with order type 0, no config and only the intraday flag set.
         */
        fun launchIntraday(context: Context, stock: Stock) {
            startTradeActivity(context, stock, 0, null, true, false, false)
        }

        /**
         * Opens with order type 0, no config and only the short flag set.
         */
        fun launchShort(context: Context, stock: Stock) {
            startTradeActivity(context, stock, 0, null, false, true, false)
        }

        /**
         * Takes the short, US option and daily margin flags from the account that is active now,
         * so onCreate keeps that account instead of switching away from it.
         */
        fun launchDefault(context: Context, stock: Stock) {
            launchWithAccountFlags(context, stock, 0)
        }

        /**
         * Opens with order type 0, no config and every account flag false.
         */
        fun launchWithAction(context: Context, stock: Stock) {
            launch(context, stock, 0, null)
        }

        /**
         * Does nothing unless condition orders are available for the stock's market. The first
         * enabled of the two feature keys picks the trigger type string, and when neither is
         * enabled it is empty.
         */
        fun launchIfFeatureEnabled(context: Context, stock: Stock) {
            if (SingleManager.getFeatureStrategy().isConditionOrderAvailable(stock.market)) {
                val tradeConfig = TradeConfig()
                val stopPriceType = if (allFeaturesEnabled(FeatureKey.AYERS_CONDITION_RISES_TO_TRIGGER_PRICE)) {
                    "30"
                } else if (allFeaturesEnabled(FeatureKey.HS_CONDITION_RISES_TO_TRIGGER_PRICE)) {
                    "40"
                } else ""
                tradeConfig.conditionDetail = TradeConfig.ConditionDetail(triggerType = stopPriceType)
                tradeConfig.market = stock.market
                tradeConfig.code = stock.code
                launchWithConfig(context, stock, tradeConfig)
            }
        }

        /**
         * Does nothing unless smart conditions are available for the market. It takes the first
         * conditional type that buildOrderTypes returns for the market, and first throws when none
         * is conditional. It fills in a fixed quantity of 10 and the smart order item exactly as
         * written.
         */
        fun launchWithDefaultType(context: Context, stock: Stock) {
            if (SingleManager.getFeatureStrategy().isSmartConditionAvailable(stock.market)) {
                val tradeConfig = TradeConfig()
                val orderType = OrderTypePopup.buildOrderTypes(stock.market, 0, false, false).first { it.isConditionalOrder()
                }
                tradeConfig.orderType = orderType.code
                tradeConfig.market = stock.market
                tradeConfig.code = stock.code
                tradeConfig.quantity = 10L
                tradeConfig.smartOrderItem = TradeConfig.SmartOrderItem("12")
                launchWithConfig(context, stock, tradeConfig)
            }
        }

        /**
         * Intraday comes from currentIsDailyMarginAccount here, while onCreate uses
         * currentIsHKDailyMarginAccount for smart configs.
         */
        fun launchWithAccountFlags(context: Context, stock: Stock, orderType: Int) {
            val isShort = SingleManager.getUserInfo().currentIsUSShortAccount()
            val isUsOption = SingleManager.getUserInfo().currentIsUSOptionAccount()
            startTradeActivity(
                context,
                stock,
                orderType,
                null,
                SingleManager.getUserInfo().currentIsDailyMarginAccount(),
                isShort,
                isUsOption
            )
        }

        fun launchWithConfig(context: Context, stock: Stock, tradeConfig: TradeConfig) {
            launch(context, stock, 0, tradeConfig)
        }

        /**
         * Adds no action type, config or US option extras, so onCreate reads 0, null and false for
         * them.
         */
        fun createIntent(context: Context, stock: Stock, isIntraday: Boolean, isShort: Boolean): Intent {
            return Intent(context, TradeOrderActivity::class.java)
                .putExtra("DATA_STOCK", stock as Parcelable)
                .putExtra("IS_INTRADAY", isIntraday)
                .putExtra("IS_SHORT", isShort)
        }

        /**
         * Builds the stock from the config's own market and code.
         */
        fun launchFromConfig(context: Context, tradeConfig: TradeConfig) {
            val stock = Stock.newStock(tradeConfig.market, tradeConfig.code)
            launch(context, stock, 0, tradeConfig)
        }

        /**
         * Opens with every account flag false, so onCreate moves off a US option, US short or
         * daily margin account unless the stock itself is a US option with that feature on.
         */
        fun launch(context: Context, stock: Stock, orderType: Int, tradeConfig: TradeConfig? = null) {
            startTradeActivity(context, stock, orderType, tradeConfig, false, false, false)
        }
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a stock extra the page starts on an HK stock with an empty code; an empty code
        // skips setFavorite below, and refreshApp disposes the presenter's streams for it.
        stock = intent.getParcelableExtra("DATA_STOCK") ?: Stock.newStock("hk", "")
        actionType = intent.getIntExtra("DATA_ACTION_TYPE", 0)
        tradeConfig = intent.getParcelableExtra("DATA_TRADE_CONFIG")
        isIntraday = intent.getBooleanExtra("IS_INTRADAY", false)
        isShort = intent.getBooleanExtra("IS_SHORT", false)
        isUsOption = intent.getBooleanExtra("IS_US_OP", false)
        // With a smart config the flags mirror the current account, so the switching logic below
        // keeps a US short or HK daily margin account as it is.
        if (tradeConfig?.isSmart() == true) {
            isShort = SingleManager.getUserInfo().currentIsUSShortAccount()
            isIntraday = SingleManager.getUserInfo().currentIsHKDailyMarginAccount()
        }
        // Sets the account number only when it is non-empty, otherwise the previous text stays;
        // the dormant label is shown when the account status equals "D", ignoring case.
        fun updateAccountInfo() {
            mViewBinding.tvAccountName.text = TradeAuthUtil.getCurrentAccountTypeName()
            mViewBinding.tvAccountType.text = TradeAuthUtil.getCurrentAccountLabel()
            if (!SingleManager.getUserInfo().getFundAccount().isNullOrEmpty()) {
                mViewBinding.tvAccountNumber.text = "(" + SingleManager.getUserInfo().getFundAccount() + ")"
            }
            mViewBinding.tvDormantLabel.visibility = if ("D".equals(
                    SingleManager.getUserInfo().currentFundAccount()?.getFundAccountStatus(),
                    ignoreCase = true
                )
            ) View.VISIBLE else View.GONE
        }
        // Reloads the page for the account that is now active
        fun refreshApp() {
            // Runs after an account switch finishes. A daily margin account always resets the
            // stock to an empty HK stock, while US option and US short accounts force their market
            // and keep the code only if the market already matches. For example, a non-empty HK
            // stock on a US short account becomes an empty us stock, and its streams are disposed.
            // The stock must be reset before the forced switchFragment so that the rebuilt
            // fragment receives it.
            val currentUserInfo = SingleManager.getUserInfo()
            if (currentUserInfo.getFundAccount() == currentUserInfo.getHKDailyMarginFundAccount()) {
                stock = Stock.newStock("hk", "")
            }
            if (currentUserInfo.getFundAccount() == currentUserInfo.getUSOptionFundAccount()) {
                if (stock.market != "usoption") {
                    stock = Stock.newStock("usoption", "")
                }
            }
            if (currentUserInfo.getFundAccount() == currentUserInfo.getUSShortFundAccount()) {
                if (stock.market != "us") {
                    stock = Stock.newStock("us", "")
                }
            }
            if (stock.code.isEmpty()) {
                presenter?.disposeStreams()
            }
            updateAccountInfo()
            SingleManager.getRxBus().post(AccountChangedEvent())
            switchFragment(currentFragmentTag, true)
            presenter?.queryTradeStatus()
        }
        updateAccountInfo()
        // The switch row is hidden unless several accounts exist and the config isn't smart; even
        // then it stays hidden for crypto coins, because setGone receives isCryptosCoin.
        val isShowAccountSwitch = TradeAuthUtil.hasMultipleAccountChoice()
        val shouldShowAccountSwitch = isShowAccountSwitch && tradeConfig?.isSmart() != true
        ViewUtils.setGone(
            mViewBinding.layoutAccountSwitch,
            if (shouldShowAccountSwitch) stock.isCryptosCoin() else true
        )
        // The clicked view is unused; the page reloads only when the dialog reports that the
        // account changed.
        fun onSwitchAccountClick(refreshApp: () -> Unit, view: View) {
            DialogHelper.showFundAccountDialog(this) { isSwitched ->
                if (isSwitched) {
                    refreshApp()
                }
            }
        }
        mViewBinding.btnSwitchAccount.setOnClickListener { view ->
            onSwitchAccountClick(::refreshApp, view)
        }
        // A US option account is wanted when the stock is a US option and the feature is on, or
        // when the intent asked for it.
        val isToUSOption = (allFeaturesEnabled(FeatureKey.ORDER_USOPTION_ACCOUNT) && stock.isUSStockOpt()) || isUsOption
        val isToUSShort = isShort
        val isToDaily = isIntraday
        val userInfo = SingleManager.getUserInfo()
        val usOptionAccount = userInfo.getUSOptionFundAccount()
        val usShortAccount = userInfo.getUSShortFundAccount()
        val dailyAccount = userInfo.getHKDailyMarginFundAccount()
        // When the current account is a US option, US short or daily margin account that isn't
        // wanted, the else branch switches to the first account in the list. Otherwise the first
        // wanted special account not yet active is chosen, in the order US option, US short,
        // daily. For example, sitting on a US short account and opening with isShort false moves
        // to the first listed account.
        if (!(userInfo.currentIsUSOptionAccount() && !isToUSOption
                || userInfo.currentIsUSShortAccount() && !isToUSShort)
            && !(userInfo.currentIsHKDailyMarginAccount() && !isToDaily)
        ) {
            if (isToUSOption && !SingleManager.getUserInfo().currentIsUSOptionAccount()) {
                // If the wanted account isn't in the list, no switch happens. The switch runs
                // asynchronously, so onCreate carries on with the current stock, and refreshApp
                // runs after success or failure alike, since the Boolean is ignored.
                userInfo.getAccountStatusInfoList()?.let { accounts ->
                    val account = accounts.firstOrNull { it.getFundAccount() == usOptionAccount }
                    account?.let { switchToAccount(it) { refreshApp() } }
                }
            } else if (isToUSShort && !SingleManager.getUserInfo().currentIsUSShortAccount()) {
                userInfo.getAccountStatusInfoList()?.let { accounts ->
                    val account = accounts.firstOrNull { it.getFundAccount() == usShortAccount }
                    account?.let { switchToAccount(it) { refreshApp() } }
                }
            } else if (isToDaily && !SingleManager.getUserInfo().currentIsHKDailyMarginAccount()) {
                userInfo.getAccountStatusInfoList()?.let { accounts ->
                    val account = accounts.firstOrNull { it.getFundAccount() == dailyAccount }
                    account?.let { switchToAccount(it) { refreshApp() } }
                }
            }
        } else {
            userInfo.getAccountStatusInfoList()?.let { accounts ->
                val account = accounts.firstOrNull()
                account?.let { switchToAccount(it) { refreshApp() } }
            }
        }
        // A crypto coin without a code defaults to the pair shown; a later refreshApp can still
        // replace it.
        if (stock.isCryptosCoin()) {
            if (stock.code.isNullOrEmpty()) {
                stock = Stock.newStock(stock.market, "BTC/USD")
            }
        }
        // The stored choice defaults to 1 (the professional fragment) and is forced to 0 (simple)
        // when the pro feature is off, so the popup, the title text and the first fragment all
        // agree.
        var defaultOrderType = KeyValueStore.getInstance().getInt("DEFAULT_TRADE_ORDER_TYPE", 1)
        if (!allFeaturesEnabled(FeatureKey.ORDER_TRADE_PRO)) {
            defaultOrderType = 0
        }
        orderTypePopup.selectType(defaultOrderType)
        orderTypePopup.setCallback { position, type ->
            onTradeTypeSelected(position, type)
        }
        // The order type selector is shown only for non-smart configs with the pro feature on.
        ViewUtils.setVisible(
            mViewBinding.titleBar.rightView,
            tradeConfig?.isSmart() != true && allFeaturesEnabled(FeatureKey.ORDER_TRADE_PRO)
        )
        mViewBinding.titleBar.rightView.setTextColor(
            ResourceUtils.getColorInt(
                R.color.dark_second_text_color
            )
        )
        mViewBinding.titleBar.rightView.text = orderTypePopup.getSelectedOrderType().title
        mViewBinding.titleBar.rightView.setCompoundDrawablesWithIntrinsicBounds(
            null, null, ResourceUtils.getDrawable(
                R.drawable.trade_arrow_down), null
        )
        mViewBinding.titleBar.rightView
            .setOnClickListener { view ->
                onOrderTypeClick(view)
            }
        switchFragment(
            if (defaultOrderType == 1) "FRAGMENT_TAG_TRADE_PROFESSIONAL" else "FRAGMENT_TAG_TRADE_SIMPLE",
            false
        )
        // The toggle's selected state means expanded: selected shows the list and only the count
        // prefix, while unselected hides the list and lists the names inline.
        mViewBinding.rvGreyNoti.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        mViewBinding.rvGreyNoti.adapter = greyAdapter
        mViewBinding.tvGreyNotiToggle.setOnClickListener {
            it.isSelected = !it.isSelected
            ViewUtils.setGone(mViewBinding.rvGreyNoti, !it.isSelected)
            greyAdapter.notifyDataSetChanged()
            updateGreyStockText()
        }
        // Created after the first fragment transaction is queued; the price gap table is always
        // loaded for "hk", whatever the stock's market.
        presenter = OrderPresenter(this)
        presenter?.updateHkRestriction(stock.market)
        presenter?.loadPriceGapTable("hk")
        presenter?.queryTradeStatus()
        if (stock.code.isNotEmpty()) {
            presenter?.setFavorite(stock, false)
        }
        updateNotificationBar()
        // The subscription is disposed automatically at DESTROY; a null stock in the event is
        // ignored.
        subscribeRxEvent(
            StockSelectedEvent::class.java
        ) { event: StockSelectedEvent ->
            val newStock = event.stock
            newStock?.let { applyStock(it, 0) }
        }
        // Called after the presenter exists, because loadIpoGrey goes through it.
        updateGreyNotiVisibility()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's subscriptions after the base class teardown.
        presenter?.disposeAll()
    }

    /**
     * A success response saves the new user info, and a failing response shows its message; both
     * dismiss the loading dialog and report true. Only a stream error reports false. An already
     * authenticated account switches with an empty auth string; otherwise a password dialog
     * collects the password, which is encoded before the request.
     */
    private fun switchToAccount(account: LoginResponse.FundAccount, onDone: (Boolean) -> Unit) {
        DialogHelper.showLoadingDialog(this)
        val authenticateCallback: (String, String) -> Disposable = { acc, auth ->
            UserLoader()
                .switchTradeAccount(acc, auth)
                .compose(bindToLifecycle())
                .subscribe(
                    { response ->
                        if (response.isSuccess) {
                            SingleManager.getUserInfo().saveUserInfo(response.data)
                        } else {
                            DialogHelper.showErrorMessage(response.msg)
                        }
                        DialogHelper.dismissLoading()
                        onDone.invoke(true)
                    },
                    {
                        DialogHelper.dismissLoading()
                        onDone.invoke(false)
                    }
                )
        }
        if (account.isAuthStatus) {
            authenticateCallback(account.fundAccount, "")
        } else {
            TradeAuthUtil.showSwitchAccountPasswordDialog(this, account.fundAccount) { auth ->
                switchAccountWithPassword(authenticateCallback, account, auth)
            }
        }
    }

    private fun onOrderTypeClick(view: View) {
        orderTypePopup.showAsDropDown(view)
    }

    /**
     * Stores the chosen type so the next launch opens with it; only types 0 and 1 change the
     * fragment, and any other type just updates the title and the stored value.
     */
    private fun onTradeTypeSelected(position: Int, tradeOrderType: TradeOrderTypePopup.TradeOrderType) {
        mViewBinding.titleBar.rightView.text = tradeOrderType.title
        KeyValueStore.getInstance().putInt("DEFAULT_TRADE_ORDER_TYPE", tradeOrderType.type)
        if (tradeOrderType.type == 0) {
            switchFragment("FRAGMENT_TAG_TRADE_SIMPLE", false)
        }
        if (tradeOrderType.type == 1) {
            switchFragment("FRAGMENT_TAG_TRADE_PROFESSIONAL", false)
        }
        orderTypePopup.dismiss()
    }

    /**
     * Force rebuilds the same tag with the current stock, action and config. An unknown tag falls
     * back to the simple fragment but is still recorded as given. replace removes the previous
     * fragment, and commitAllowingStateLoss lets callbacks that arrive after the state is saved,
     * such as an async account switch, still swap fragments without throwing, though that change
     * may be lost on restore.
     */
    private fun switchFragment(tag: String, force: Boolean) {
        if (currentFragmentTag == tag && !force) {
            return
        }
        currentFragmentTag = tag
        val fragment = when (tag) {
            "FRAGMENT_TAG_TRADE_SIMPLE" -> TradeOrderSimpleFragment.create(stock, actionType, tradeConfig)
            "FRAGMENT_TAG_TRADE_PROFESSIONAL" -> TradeOrderProFragment.create(stock, actionType, tradeConfig)
            else -> TradeOrderSimpleFragment.create(stock, actionType, tradeConfig)
        }
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.layout_content, fragment, tag)
        beginTransaction.commitAllowingStateLoss()
        currentFragment = fragment
    }

    /**
     * Sends the encoded password through the same callback used for authenticated accounts.
     */
    private fun switchAccountWithPassword(
        authenticateCallback: (String, String) -> Disposable,
        account: LoginResponse.FundAccount,
        pwd: String
    ) {
        authenticateCallback(
            account.fundAccount,
            PasswordEncoder.encrypt(pwd)
        )
    }

    /**
     * The cast to T is unchecked; the caller's class token is what limits which events arrive.
     * Events are delivered on the main thread, and if the bus returns null, nothing is subscribed.
     */
    private fun <T : Any> subscribeRxEvent(classT: Class<T>, onEvent: (T) -> Unit) {
        SingleManager.getRxBus()
            .toAutoLifecycleObservable(this, classT, ActivityEvent.DESTROY)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NextObserver<Any>() {
                override fun onNext(event: Any) {
                    super.onNext(event)
                    onEvent.invoke(event as T)
                }
            })
    }

    /**
     * The quote tip is shown only while quoteTipEnabled is set, the market's quote permission
     * equals 1, and the stock is neither a US option nor grey; every other case clears the
     * marquee.
     */
    private fun updateNotificationBar() {
        if (!::stock.isInitialized) return
        dailyMarginTipAdded = false
        val userInfo = SingleManager.getUserInfo()
        val quotePermission = userInfo.getQuotePermission(stock.market)
        
        if (quoteTipEnabled && quotePermission == 1) {
            if (!stock.isUSStockOpt) {
                if (!stock.isGrey_flag) {
                    val messages = mutableListOf<MessageResponse.ResponseMessage>()
                    val responseMessage = MessageResponse.ResponseMessage()
                    val strategy = MessageStrategy()
                    strategy.setClickClose(1)
                    strategy.setClickResult(2)
                    responseMessage.setContent(ResourceUtils.getString(R.string.stock_bmp_tips))
                    strategy.setContent(ResourceUtils.getString(
                        R.string.stock_bmp_tips))
                    responseMessage.setCustomContent(strategy)
                    messages.add(responseMessage)
                    mViewBinding.titleBar.notificationBar.setMarqueeMaxLine(1)
                    mViewBinding.titleBar.notificationBar.setMessages(messages, 1)
                } else {
                    mViewBinding.titleBar.notificationBar.clearMarquee()
                }
            } else {
                mViewBinding.titleBar.notificationBar.clearMarquee()
            }
        } else {
            mViewBinding.titleBar.notificationBar.clearMarquee()
        }
        
        // quoteTipEnabled lives in the companion object, so closing an item with index 1 turns the
        // tip off for every later instance in the process.
        mViewBinding.titleBar.notificationBar.setOnMarqueeListener(object : NotificationBar.MarqueeListener<NotificationBar.MarqueeItem> {
            override fun onClose(item: NotificationBar.MarqueeItem, position: Int) {
                if (item.index == 1) {
                    quoteTipEnabled = false
                }
            }
        })
    }

    fun setActivityTitle(title: String) {
        mViewBinding.titleBar.setTitle(title)
    }

    /**
     * A null config keeps the current one, so only the stock and action change.
     */
    fun openStock(stock: Stock, action: Int, tradeConfig: TradeConfig?) {
        this.tradeConfig = tradeConfig ?: this.tradeConfig
        applyStock(stock, action)
    }
    
    

    /**
     * The stock and action must be set before the forced switchFragment, because the new fragment
     * is created from them; the notification bar and grey list are then re-evaluated for the new
     * market.
     */
    private fun applyStock(newStock: Stock, action: Int) {
        stock = newStock
        actionType = action
        switchFragment(currentFragmentTag, true)
        presenter?.setFavorite(newStock, false)
        updateNotificationBar()
        updateGreyNotiVisibility()
    }

    /**
     * The list is hidden unless a grey quote feature is on, the market is HK, the config isn't
     * smart and the account isn't HK daily margin; otherwise the presenter loads the list, and
     * showStockList decides visibility from the result.
     */
    private fun updateGreyNotiVisibility() {
        if (!anyFeatureEnabled(
                FeatureKey.STOCK_GREY_QUOTE_FUTU,
                FeatureKey.STOCK_GREY_QUOTE_HUILI
            )
        ) {
            ViewUtils.hide(mViewBinding.layoutGreyNoti)
            return
        }
        if (!"hk".equals(stock.market, ignoreCase = true)) {
            ViewUtils.hide(mViewBinding.layoutGreyNoti)
            return
        }
        if (tradeConfig?.isSmart() == true) {
            ViewUtils.hide(mViewBinding.layoutGreyNoti)
            return
        }
        if (SingleManager.getUserInfo().currentIsHKDailyMarginAccount()) {
            ViewUtils.hide(mViewBinding.layoutGreyNoti)
            return
        }
        presenter?.loadIpoGrey(this)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume of an intraday page and appends the marquee item only when it
        // isn't already shown.
        if (!isIntraday) return
        TradeLoader.get().queryDailyMarginTradeTime()
            .compose(bindToLifecycle())
            .subscribe({ response: BaseResponse<String> ->
                if (response.data.isNotEmpty() && !dailyMarginTipAdded) {
                    val marqueeItem = NotificationBar.MarqueeItem()
                    val marqueeMessageStrategy = MessageStrategy()
                    marqueeMessageStrategy.setClickClose(0)
                    marqueeMessageStrategy.setClickResult(0)
                    marqueeMessageStrategy.setMaxLine(1)
                    marqueeItem.setContent(getString(R.string.daily_margin_alarm_tip_pattern, response.data))
                    marqueeItem.setIndex(4)
                    marqueeItem.setStrategy(marqueeMessageStrategy)
                    mViewBinding.titleBar.notificationBar.appendMarqueeData(listOf(marqueeItem))
                    dailyMarginTipAdded = true
                    mViewBinding.titleBar.notificationBar.showMarquee()
                    mViewBinding.titleBar.notificationBar.refreshMarquee()
                }
            }, { it.printStackTrace() })
    }

    /**
     * Returns null while a replaced fragment's transaction is still pending, and every forwarding
     * method below then does nothing.
     */
    private fun getCurrentFragment(): Fragment? {
        return if (currentFragment?.isAdded == true) currentFragment else null
    }

    /**
     * Each TradeView and InputView method below forwards the call only when the added fragment
     * implements that interface.
     */
    override fun refresh() {
        (getCurrentFragment() as? TradeView)?.refresh()
    }
    
    override fun showQuote(quoteInfo: QuoteInfo?) {
        (getCurrentFragment() as? TradeView)?.showQuote(quoteInfo)
    }

    override fun showLoading() {
        (getCurrentFragment() as? TradeView)?.showLoading()
    }

    override fun updateQuote(info: QuoteInfo?, flag: Boolean) {
        (getCurrentFragment() as? TradeView)?.updateQuote(info, flag)
    }

    override fun updateQuoteInfo(quoteInfo: QuoteInfo?) {
        (getCurrentFragment() as? TradeView)?.updateQuoteInfo(quoteInfo)
    }

    override fun selectTab(selectedTabIndex: Int) {
        (getCurrentFragment() as? TradeView)?.selectTab(selectedTabIndex)
    }

    override fun showModifyRange(modifyRange: ModifyRangeResponse?) {
        (getCurrentFragment() as? TradeView)?.showModifyRange(modifyRange)
    }

    override fun hideLoading() {
        (getCurrentFragment() as? TradeView)?.hideLoading()
    }

    /**
     * The list is filled before notifying, so the adapter and the toggle text see the same
     * contents; an empty result hides the whole block.
     */
    override fun showStockList(stockIDS: List<StockID>) {
        greyStocks.clear()
        greyStocks.addAll(stockIDS)
        greyAdapter.notifyDataSetChanged()
        if (stockIDS.size > 0) {
            ViewUtils.show(mViewBinding.layoutGreyNoti)
        } else {
            ViewUtils.hide(mViewBinding.layoutGreyNoti)
        }
        updateGreyStockText()
    }

    /**
     * Returns "-1" when no added fragment implements InputView.
     */
    override fun getText2(): String {
        val fragment = getCurrentFragment()
        return (fragment as? InputView)?.getText2() ?: "-1"
    }

    override fun isHideKeyboardOnOutEdit(): Boolean {
        return true
    }

    override fun showQuantity(quantity: TradeQuantityResponse?) {
        (getCurrentFragment() as? TradeView)?.showQuantity(quantity)
    }

    override fun setHint2(hint2: CharSequence?) {
        (getCurrentFragment() as? InputView)?.setHint2(hint2)
    }

    override fun setText(value: CharSequence?) {
        (getCurrentFragment() as? InputView)?.setText(value)
    }

    override fun clear() {
        (getCurrentFragment() as? InputView)?.clear()
    }

    override fun hide() {
        (getCurrentFragment() as? InputView)?.hide()
    }

    /**
     * Which branch can run depends on which of the two MarketConfig codes equals 55. In the first
     * branch, without a trade login the user is logged out and sent to the login screen, and the
     * fragment isn't cleared. In the second branch, the fragment is cleared and then asked to
     * check the trade login.
     */
    override fun clearData() {
        if (55 == MarketConfig.SHIFU.code && !SingleManager.getUserInfo().isTradeLogin) {
            TradeAuthUtil.logoutSilently()
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        (getCurrentFragment() as? TradeView)?.clearData()
        if (!SingleManager.getUserInfo().isTradeLogin && 55 == MarketConfig.CAITONG.code) {
            val currentFragment = getCurrentFragment()
            if (currentFragment is BaseTradeOrderFragment<*>) currentFragment.checkTradeLogin()
        }
    }

    override fun showMarginRatio(marginRatio: MarginRatio?) {
        (getCurrentFragment() as? TradeView)?.showMarginRatio(marginRatio)
    }
    
    override fun showEmpty() {
        (getCurrentFragment() as? TradeView)?.showEmpty()
    }

    /**
     * Also dismisses the custom keyboard, which the base hide doesn't cover.
     */
    override fun hideKeyboard(keyboard: View) {
        super.hideKeyboard(keyboard)
        Keyboard.dismissCurrent()
    }
    
    /**
     * With 2 grey stocks the text is the formatted count plus ":" and, when collapsed, each "name
     * code.MARKET" joined with ", "; a stock without quote info adds an empty entry, leaving its
     * separator in place.
     */
    private fun updateGreyStockText() {
        val neverExpand = mViewBinding.tvGreyNotiToggle.isSelected
        val prefix = ResourceUtils.getFormattedString(R.string.trade_current_grey_stock, greyStocks.size) + ":"
        if (!neverExpand) {
            val joined = greyStocks.joinToString(", ") {
                val quoteInfo = presenter?.getQuoteInfo(it.id)
                if (quoteInfo != null) {
                    val name = QuoteFormatter.formatName(quoteInfo)
                    val code = QuoteFormatter.formatCode(quoteInfo)
                    val market = quoteInfo.stock.market.uppercase()
                    "$name $code.$market"
                } else ""
            }
            mViewBinding.tvGreyNotiToggle.text = prefix + joined
        } else {
            mViewBinding.tvGreyNotiToggle.text = prefix
        }
    }
}
