/*
 * Hosts a tabbed screen of order lists. The ordinary order tab is always added, then optional
 * condition-order and smart-order tabs, each an AllTradeOrderFragment built for a subset of
 * accounts. The companion launchers put the order type, account type, market, stock, dates,
 * account-type filter and history flag into the Intent, and the lazy fields and initBaseData read
 * them back. initBaseData fills titles and fragments in matching pairs, initBaseView hands them to
 * the ViewPager and tab strip, and getBundleData picks the starting page by looking up those
 * titles.
 */
package com.fentalor.stock.module.trade.order

import app.setting.allFeaturesEnabled

import com.fentalor.stock.module.trade.hold.model.getAccountTypes
import com.fentalor.stock.module.trade.hold.model.getCrypto
import com.fentalor.stock.module.trade.hold.model.getHk
import com.fentalor.stock.module.trade.hold.model.getHs
import com.fentalor.stock.module.trade.hold.model.getUs
import com.fentalor.stock.module.trade.hold.model.getUsOption

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityAllOrderBinding
import com.fentalor.stock.module.trade.hold.model.AccountItem
import com.fentalor.stock.module.trade.hold.view.OrderFilterPop
import com.fentalor.stock.utils.MarketUtils
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager


import listener.OnFilterChangeListener
import listener.OnOrderTypeChangeListener

import feature.FeatureKey

class AllOrderActivity : BaseBindActivity<ActivityAllOrderBinding>(), OnOrderTypeChangeListener, OnFilterChangeListener {

    /**
     * Falls back to "hk" when the launcher sent no market, as startForStock does.
     */
    private val market by lazy {
        intent.getStringExtra(KEY_MARKET) ?: "hk"
    }
    /**
     * False unless startHistory set it.
     */
    private val isHistory by lazy {
        intent.getBooleanExtra(KEY_IS_HISTORY, false)
    }
    /**
     * Kept in step with titles: each tab adds one title and one fragment, so index i in both lists
     * is the same tab.
     */
    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()

    override fun getBundleData() {
        // The extra holds an OrderType ordinal. The smart order type opens the smart tab's page.
        val orderTypeIndex = intent.getIntExtra(KEY_ORDER_TYPE, OrderType.ORDER.ordinal)
        // ORDER's ordinal 0 maps straight to the first page. The smart tab's position varies: it
        // is 1 or 2, depending on whether the condition tab exists, so it is found by title. If
        // titles lacks that title, indexOf gives -1 and coerceAtLeast(0) falls back to the first
        // page.
        mViewBinding.viewPager.currentItem = if (orderTypeIndex == OrderType.SMART_ORDER.ordinal) {
            titles.indexOf(ResourceUtils.getString(R.string.title_smart_order)).coerceAtLeast(0)
        } else {
            orderTypeIndex
        }
    }

    override fun initBaseData() {
        // Only startHistory supplies this filter. The other launchers (the order-record link, a
        // stock's orders) filter nothing: every account type passes.
        val markets = intent.getIntArrayExtra(KEY_FILTER_APP_CARD_TYPES)
            ?: getAccountTypes().map { it.accountType }.toIntArray()
        val normalOrderAccounts: MutableList<AccountItem> = mutableListOf()
        // Crypto markets get only the crypto account, if its feature switch is on, and the
        // account-type filter is not checked for it. Other markets check each account's feature
        // switch and the filter.
        if (MarketUtils.isCrypto(market)) {
            if (allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_OSL)
            ) {
                normalOrderAccounts.add(getCrypto())
            }
        } else {
            if (allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_HK)
                && markets.contains(getHk().accountType)
            ) {
                normalOrderAccounts.add(getHk())
            }
            if (allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_US)
                && markets.contains(getUs().accountType)
            ) {
                normalOrderAccounts.add(getUs())
            }
            if (allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_CN) && markets.contains(
                    getHs().accountType
                )
            ) {
                normalOrderAccounts.add(getHs())
            }
            if (allFeaturesEnabled(FeatureKey.OPTION_ACCOUNT_OPEN) && markets.contains(
                    getUsOption().accountType
                )
            ) {
                normalOrderAccounts.add(getUsOption())
            }
        }
        // Passed to every tab as the account to open first; defaults to the HK account type.
        val defaultAccount = intent.getIntExtra(
            KEY_ACCOUNT_TYPE,
            getHk().accountType
        )
        if(isHistory){
            titles.add(ResourceUtils.getString(R.string.order_history))
        }else{
            titles.add(ResourceUtils.getString(R.string.trade_order))
        }

        // Only this tab gets isHistory. The condition and smart tabs use create's default of
        // false, which fits with showAdvanced hiding them in history mode.
        fragments.add(
            AllTradeOrderFragment.create(
                normalOrderAccounts,
                accountType = defaultAccount,
                isCondition = false,
                isAi = false,
                stockId = intent.getStringExtra(KEY_STOCK_ID),
                dateFlag = intent.getStringExtra(KEY_DATE_FLAG),
                startDate = intent.getStringExtra(KEY_START_DATE),
                endDate = intent.getStringExtra(KEY_END_DATE),
                isHistory = isHistory,
            )
        )
        val strategy = SingleManager.getFeatureStrategy()
        val conditionOrderAccounts: MutableList<AccountItem> = mutableListOf()

        // 添加有条件委托权限的账户
        if (strategy.isConditionOrderAvailable("hk") && markets.contains(getHk().accountType)) {
            conditionOrderAccounts.add(getHk())
        }
        if (strategy.isConditionOrderAvailable("us") && markets.contains(getUs().accountType)) {
            conditionOrderAccounts.add(getUs())
        }
        if (strategy.isConditionOrderAvailable("hs") && markets.contains(getHs().accountType)) {
            conditionOrderAccounts.add(getHs())
        }
        val accountInfo = SingleManager.getUserInfo()

        // Condition and smart tabs are hidden for crypto, in history mode, and when the current
        // account is a daily margin, US short or US option account, even when accounts qualify.
        val showAdvanced = !MarketUtils.isCrypto(market) && !isHistory &&
                !accountInfo.currentIsDailyMarginAccount() && !accountInfo.currentIsUSShortAccount() &&
                !accountInfo.currentIsUSOptionAccount()
        // A tab with no accounts, or with advanced tabs hidden, is not added at all, so titles and
        // fragments stay paired.
        if (conditionOrderAccounts.isNotEmpty() && showAdvanced) {
            titles.add(ResourceUtils.getString(R.string.condition_order))
            fragments.add(
                AllTradeOrderFragment.create(
                    conditionOrderAccounts,
                    accountType = defaultAccount,
                    isCondition = true,
                    isAi = false,
                    stockId = intent.getStringExtra(KEY_STOCK_ID),
                    dateFlag = intent.getStringExtra(KEY_DATE_FLAG),
                    startDate = intent.getStringExtra(KEY_START_DATE),
                    endDate = intent.getStringExtra(KEY_END_DATE)
                )
            )
        }
        val smartOrderAccounts: MutableList<AccountItem> = mutableListOf()
        if (strategy.isSmartConditionAvailable("hk") && markets.contains(getHk().accountType)) {
            smartOrderAccounts.add(getHk())
        }
        if (strategy.isSmartConditionAvailable("us") && markets.contains(getUs().accountType)) {
            smartOrderAccounts.add(getUs())
        }
        if (strategy.isSmartConditionAvailable("hs") && markets.contains(getHs().accountType)) {
            smartOrderAccounts.add(getHs())
        }
        // Added after the condition tab, so its index is 1 without that tab and 2 with it.
        if (smartOrderAccounts.isNotEmpty() && showAdvanced) {
            titles.add(ResourceUtils.getString(R.string.title_smart_order))
            fragments.add(
                AllTradeOrderFragment.create(
                    smartOrderAccounts,
                    accountType = defaultAccount,
                    isCondition = false,
                    isAi = true,
                    stockId = intent.getStringExtra(KEY_STOCK_ID),
                    dateFlag = intent.getStringExtra(KEY_DATE_FLAG),
                    startDate = intent.getStringExtra(KEY_START_DATE),
                    endDate = intent.getStringExtra(KEY_END_DATE)
                )
            )
        }

    }

    override fun initBaseView() {
        super.initBaseView()
        // Keeps every tab's page alive, since the limit equals the tab count.
        mViewBinding.viewPager.offscreenPageLimit = titles.size
        mViewBinding.viewPager.adapter = adapter
        // Tab labels come from titles in the same order as fragments, so each label matches its
        // page.
        mViewBinding.tabLayout.setViewPager(mViewBinding.viewPager, titles.toTypedArray())
    }

    /**
     * Launchers send the ordinal, and getBundleData uses ORDER's value 0 as a page index, so
     * reordering these constants changes which page opens.
     */
    enum class OrderType { ORDER, SMART_ORDER }

    /**
     * Stores keyPath as the base item's title, along with the payload and the selection; text is
     * kept in its own property.
     */
    class KeyedFilterOption(
        val text: String, keyPath: String, payload: Any?, isSelect: Boolean
    ) : OrderFilterPop.Item() {
        init {
            title = keyPath
            this.payload = payload
            selected = isSelect
        }
    }

    /**
     * Sets the base item's enabled and header flags; text is kept in its own property.
     */
    class TextFilterOption(val text: String, isEnabled: Boolean, isHeader: Boolean) :
        OrderFilterPop.Item() {
        init {
            enabled = isEnabled
            header = isHeader
        }
    }

    companion object Launcher {
        /**
         * Opens one stock's orders. No market or filter is sent, so market becomes "hk" and every
         * account type passes. Null dates are left out of the Intent.
         */
        @JvmStatic
        fun startForStock(
            context: Context,
            orderType: OrderType,
            assetAccount: AccountItem,
            stockId: String,
            dateFlag: String? = null,
            startDate: String? = null,
            endDate: String? = null
        ) {
            context.startActivity(Intent(context, AllOrderActivity::class.java).apply {
                putExtra(KEY_ORDER_TYPE, orderType.ordinal)
                putExtra(KEY_ACCOUNT_TYPE, assetAccount.accountType)
                putExtra(KEY_STOCK_ID, stockId)
                dateFlag?.let { putExtra(KEY_DATE_FLAG, it) }
                startDate?.let { putExtra(KEY_START_DATE, it) }
                endDate?.let { putExtra(KEY_END_DATE, it) }
            })
        }
        /**
         * Opens by market, with no stock, dates, filter or history flag.
         */
        @JvmStatic
        fun startWithMarket(
            context: Context,
            market: String,
            orderType: OrderType,
            assetAccount: AccountItem
        ) {
            context.startActivity(Intent(context, AllOrderActivity::class.java).apply {
                putExtra(KEY_ORDER_TYPE, orderType.ordinal)
                putExtra(KEY_ACCOUNT_TYPE, assetAccount.accountType)
                putExtra(KEY_MARKET, market)
            })
        }
        /**
         * The only launcher that sends an account-type filter and the history flag.
         */
        fun startHistory(
            context: Context,
            market: String,
            filterMarkets: List<Int>,
            orderType: OrderType,
            assetAccount: AccountItem,
            isHistory: Boolean
        ) {
            context.startActivity(Intent(context, AllOrderActivity::class.java).apply {
                putExtra(KEY_ORDER_TYPE, orderType.ordinal)
                putExtra(KEY_ACCOUNT_TYPE, assetAccount.accountType)
                putExtra(KEY_MARKET, market)
                putExtra(KEY_FILTER_APP_CARD_TYPES, filterMarkets.toIntArray())
                putExtra(KEY_IS_HISTORY, isHistory)
            })
        }

        private const val KEY_ORDER_TYPE = "key_order_type"
        private const val KEY_ACCOUNT_TYPE = "key_account_type"
        private const val KEY_MARKET = "KEY_MARKET"
        private const val KEY_IS_HISTORY = "KEY_IS_HISTORY"
        private const val KEY_FILTER_APP_CARD_TYPES = "KEY_FILTER_APP_CARD_TYPES"
        
        /**
         * The stock and date keys use the same strings that AllTradeOrderFragment uses for its
         * arguments.
         */
        private const val KEY_STOCK_ID = "key_stock_id"
        private const val KEY_DATE_FLAG = "key_date_flag"
        private const val KEY_START_DATE = "key_start_date"
        private const val KEY_END_DATE = "key_end_date"
    }
    /**
     * Reads fragments live rather than a copy, so the page count is whatever the list holds when
     * the pager asks.
     */
    private val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

}
