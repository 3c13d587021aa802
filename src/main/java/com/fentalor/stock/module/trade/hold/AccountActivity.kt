/*
 * Hosts the trading account screen for one market, read from the launch intent and defaulting to
 * "hk": an asset header, a grid of function shortcuts, and a pager of hold, today-order,
 * condition-order and smart-order tabs. initBaseView wires everything once. Rx bus events rewrite
 * the tab titles and push through a throttled emitter that redraws the tab layout.
 * AssetChangeEvent, pull-to-refresh and network recovery reload assets through AssetsModel and
 * refresh the order fragments. The pager fragments and tabTitles are built with the same feature
 * checks, so their positions line up.
 */
package com.fentalor.stock.module.trade.hold

import com.trello.rxlifecycle4.android.ActivityEvent

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityAccountBinding
import com.fentalor.stock.module.quote.search.SearchAllActivity
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.hold.model.AssetsModel
import com.fentalor.stock.module.trade.hold.model.AssetsStateModel
import com.fentalor.stock.module.trade.hold.model.HoldFunctionModel
import com.fentalor.stock.module.trade.order.ConditionOrderFragment
import com.fentalor.stock.module.trade.order.SmartOrderFragment
import com.fentalor.stock.module.trade.order.TodayOrderContainerFragment
import com.fentalor.stock.module.user.MessageCenterActivity
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.NotificationBar
import com.fentalor.stock.views.adapter.NoStorePageAdapter
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.api.user.bean.MessageStrategy
import com.yx.basic.utils.log.Logger
import event.AssetChangeEvent
import event.ConditionOrderEvent
import event.HoldRecordEvent
import event.TodayOrderEvent
import viewholder.ViewOps
import menu.FooterFunctionItem
import com.fentalor.stock.views.notificationBar
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import skin.support.content.res.SkinCompatResources
import network.NetStateListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import com.flyco.tablayout.listener.OnTabSelectListener
import app.util.EmptyCheckUtil
import app.util.UiUtil
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

class AccountActivity : BaseBindActivity<ActivityAccountBinding>(), OnRefreshListener,
        NetStateListener {
    /**
     * Target tab from the launch intent, applied only when the screen opens with the header
     * collapsed.
     */
    private var tabIndex = 0
    /**
     * Set from the intent and reset to false once the delayed collapse has run, so it only takes
     * effect on the first layout.
     */
    private var stickyTop = false
    private val placeholder: String = "***"
    private val emptyValue: String = "--"
    /**
     * Assigned when the throttled Observable in initBaseView is subscribed. The tab-title event
     * handlers push into it, so that subscription must exist before they fire.
     */
    private lateinit var mEmitter: ObservableEmitter<Any>

    companion object {
        // Opens the screen with only the market, so it lands on tab 0 with the header expanded.
        fun start(context: Context, market: String) = context.startActivity(
                Intent(context, AccountActivity::class.java).apply {
                    putExtra("market", market)
                })

        // Also passes a tab index and a sticky flag, read back in initBaseView under the same
        // extra keys.
        fun startWithTab(context: Context, market: String, tabIndex: Int?, stickyTop: Boolean) =
                context.startActivity(
                        Intent(context, AccountActivity::class.java).apply {
                            putExtra("market", market)
                            putExtra("key_tab_index", tabIndex)
                            putExtra("is_sticky_top", stickyTop)
                        })
    }

    /**
     * Starts true, so only a change from disconnected to connected triggers a refresh, not the
     * first report.
     */
    private var netConnected = true
    /**
     * Guards against appending the margin notice again, because checkDailyMarginTip runs on every
     * onResume.
     */
    private var dailyMarginTipAdded = false
    /**
     * The ViewModel is scoped to this activity and gets its market the first time it is accessed.
     */
    val assetsModel: AssetsModel by lazy {
        ViewModelProvider(this).get(AssetsModel::class.java).also {
            it.market = market
        }
    }
    val assetsStateModel: AssetsStateModel by lazy {
        ViewModelProvider(this).get(AssetsStateModel::class.java)
    }
    private val headerModel: HoldFunctionModel by lazy {
        HoldFunctionModel(this, market)
    }

    val market: String by lazy {
        intent?.getStringExtra("market") ?: "hk"
    }
    /**
     * Order must match the fragments list in CommonFragmentPagerAdapter. Entries 0 and 1 are
     * always present, and the condition and smart titles are added only when the feature strategy
     * allows them for this market. The event handlers overwrite entries in place.
     */
    private val tabTitles: Array<String> by lazy {
        ArrayList<String>().apply {
            add(ResourceUtils.getString(R.string.hold))
            add(ResourceUtils.getString(R.string.today_order))
            if (SingleManager.getFeatureStrategy().isConditionOrderAvailable(market))
                add(ResourceUtils.getString(R.string.condition_order))
            if (SingleManager.getFeatureStrategy().isSmartConditionAvailable(market))
                add(ResourceUtils.getString(R.string.title_smart_order))
        }.toTypedArray()
    }
    /**
     * OperatorItemAdapter() calls the object's invoke operator, so this holds a SlimAdapter, not
     * an instance of the object.
     */
    private val itemAdapter by lazy {
        OperatorItemAdapter()
    }
    private val pagerAdapter by lazy {
        CommonFragmentPagerAdapter()
    }

    override fun getLayoutId() = R.layout.activity_account

    override fun isImmersiveStatusBar() = false

    override fun initBaseView() {
        super.initBaseView()
        // The status bar height is added to the top bar's existing top padding so its content sits
        // below the transparent status bar.
        val naviBarHeight = UiUtil.getStatusBarHeight(this)
        UiUtil.setStatusBarColorImmersive(this, android.R.color.transparent)
        mViewBinding.topBar.apply {
            setPadding(paddingStart, paddingTop + naviBarHeight, paddingEnd, paddingBottom)
        }
        mViewBinding.titleBar.apply {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.spToPx(16f).toFloat())
            setRightImg(R.drawable.icon_message)
            setRightLeftImg(R.drawable.ic_search)
        }
        // Rewrites the first tab title from hold counts for this market only, matched
        // case-insensitively. Example: holdCount 3 gives the hold_amount string formatted with 3,
        // while 0 restores the plain hold title. The emitter fires only when the text actually
        // changes.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, HoldRecordEvent::class.java,
            ActivityEvent.DESTROY).filter {
            it.market.equals(market, true)
        }.subscribe({
            val newHoldStr =
                    if (it.holdCount == 0) ResourceUtils.getString(R.string.hold)
                    else ResourceUtils.getFormattedString(
                        R.string.hold_amount,
                    it.holdCount
                )
            if (tabTitles[0] != newHoldStr) {
                tabTitles[0] = newHoldStr
                mEmitter.onNext(this)
            }
        }, { it.printStackTrace() })

        // Same pattern for the second tab; the formatted title takes both the pending count and
        // the total order count.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, TodayOrderEvent::class.java,
            ActivityEvent.DESTROY)
            .filter {
                it.market.equals(market, true)
            }
            .subscribe({
                val newOrderStr =
                        if (it.orderCount == 0) ResourceUtils.getString(R.string.today_order)
                        else ResourceUtils.getFormattedString(
                            R.string.today_order_amount,
                        it.pendingCount, it.orderCount
                    )
                if (tabTitles[1] != newOrderStr) {
                    tabTitles[1] = newOrderStr
                    mEmitter.onNext(this)
                }
            }, { it.printStackTrace() })

        // Same pattern for the third tab title, with only the condition order count.
        SingleManager.getRxBus().toAutoLifecycleObservable(this,
            ConditionOrderEvent::class.java,
            ActivityEvent.DESTROY)
            .filter {
                it.market.equals(market, true)
            }
            .subscribe({
                val newOrderStr =
                        if (it.orderCount == 0) ResourceUtils.getString(R.string.condition_order)
                        else ResourceUtils.getFormattedString(R.string.condition_order_amount, it.orderCount)
                if (tabTitles[2] != newOrderStr) {
                    tabTitles[2] = newOrderStr
                    mEmitter.onNext(this)
                }
            },{
                it.printStackTrace()
            })
        // Any asset change reloads assets on the main thread. This subscription is bound to the
        // general lifecycle rather than to DESTROY like the ones above.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, AssetChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(object : NextObserver<AssetChangeEvent>() {
                    override fun onNext(t: AssetChangeEvent) {
                        super.onNext(t)
                        assetsModel.loadAssets()
                    }
                })
        // Also forces the lazy AssetsModel to be created here with the market set.
        assetsModel.market = market
        // Tab title changes are throttled before the tab layout is redrawn
        Observable.create<Any> {
            mEmitter = it
        }
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .throttleLatest(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mViewBinding.tabLayout.notifyDataSetChanged()
                }) {
                    Logger.e(TAG, it)
                }
        stickyTop = intent.getBooleanExtra("is_sticky_top", false)
        tabIndex = intent.getIntExtra("key_tab_index", 0)
        // The collapse and tab switch are posted 200 ms later instead of run now, so they apply
        // after the views have been laid out.
        if (stickyTop) {
            mViewBinding.appBarLayout.postDelayed({
                 mViewBinding.appBarLayout.setExpanded(false)
                 mViewBinding.viewPager.currentItem = tabIndex
                 stickyTop = false
            }, 200)
        }

        mViewBinding.titleBar.setTitle(getAccountTitle())
        mViewBinding.refreshLayout.setOnRefreshListener(this)
        mViewBinding.headerView.bind(this)
        mViewBinding.functionRecyclerView.setPadding(0,UiUtil.dp2px(6f),0 , UiUtil.dp2px(6f))
        mViewBinding.viewPager.adapter = pagerAdapter
        mViewBinding.functionRecyclerView.layoutManager = GridLayoutManager(this, 5)
        mViewBinding.viewPager.setScroll(false)
        // With at most four pages, a limit of 3 keeps every tab fragment alive when another one is
        // selected.
        mViewBinding.viewPager.offscreenPageLimit = 3
        mViewBinding.tabLayout.setViewPager(mViewBinding.viewPager)
        mViewBinding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
            }

            override fun onTabReselect(position: Int) {
            }
        })
        setupPager()
        initListener()
        updateItemGrid()
        // Refresh ends when loading turns false, whether it was started by pull-to-refresh,
        // network recovery or an asset event.
        assetsModel.getLoadingLiveData().observe(this) {
            if (!it) {
                mViewBinding.refreshLayout.finishRefresh()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Below Android M the status bar colour is set before the base class onCreate runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            UiUtil.setStatusBarColorImmersive(this, 0)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onNetStateChanged(connected: Boolean) {
        // Refreshes only on the transition back to connected; repeated "connected" reports do
        // nothing.
        if (connected && !netConnected) {
            onRefresh(mViewBinding.refreshLayout)
        }
        netConnected = connected
    }

    override fun onSkinChanged(isDark: Boolean) {

    }


    /**
     * Reloads assets through the ViewModel and tells the order fragments to reload. The hold
     * fragment gets no call here.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        assetsModel.loadAssets()
        refreshChildFragments()
    }

    override fun onResume() {
        super.onResume()
        // Picks the system bar style from whether the default skin is active, each time the screen
        // resumes.
        if (SkinCompatResources.getInstance().isDefaultSkin()) {
            UiUtil.setLightNavigationBars(this)
        } else {
            UiUtil.applyLightSystemBars(this)
        }
        checkDailyMarginTip()
    }

    /**
     * Shows the daily margin trading time notice for HK daily margin accounts.
     */
    private fun checkDailyMarginTip(){
        // Returns early for any account that is not an HK daily margin account, so no request is
        // made.
        if(!SingleManager.getUserInfo().currentIsHKDailyMarginAccount()) return
        TradeLoader.get().queryDailyMarginTradeTime().compose(bindToLifecycle())
                .subscribe({
                    val data = it.data
                    // Adds the notice only when the returned text is non-empty and no notice was
                    // added before in this activity instance.
                    if(data.length>0 && !dailyMarginTipAdded){
                        val marqueeItem = NotificationBar.MarqueeItem()
                        val store = MessageStrategy()
                        store.setClickClose(0)
                        store.setClickResult(0)
                        store.setMaxLine(1)
                        marqueeItem.setContent(getString(R.string.daily_margin_alarm_tip_pattern , it.data))
                        // The strategy is set with click-close, click-result and max-line values,
                        // and the item gets index 4 before being appended to the title bar's
                        // marquee.
                        marqueeItem.setIndex(4)
                        marqueeItem.setStrategy(store)
                        mViewBinding.titleBar.notificationBar.appendMarqueeData(
                                listOf(marqueeItem))
                        dailyMarginTipAdded = true
                        mViewBinding.titleBar.notificationBar.showMarquee()
                        mViewBinding.titleBar.notificationBar.refreshMarquee()
                    }
                }, { it.printStackTrace() })
    }

    private fun initListener() {
        // Right icon opens the message centre, and the icon to its left opens search, matching the
        // images set in initBaseView.
        mViewBinding.titleBar.rightView.setOnClickListener(
            this::onMessageClick
        )
        mViewBinding.titleBar.rightLeftView.setOnClickListener(this::onSearchClick)
    }

    private fun onSearchClick(view: View) {
        SearchAllActivity.start(this)
    }

    private fun onMessageClick(view: View) {
        MessageCenterActivity.openMessageCenter(this)
    }

    private fun getAccountTitle(): String {
        // Any market other than hk, us, usoption or cryptoosl falls back to the HS stock account
        // title.
        return when (market) {
            "hk" -> getString(R.string.hk_stock_account)
            "us" -> getString(R.string.us_stock_account)
            "usoption"->  getString(R.string.option_account_text)
            "cryptoosl"-> getString(R.string.virtual_asset)
            else -> getString(R.string.hs_stock_account)
        }
    }

    private fun refreshChildFragments() {
        (mViewBinding.viewPager.adapter as? NoStorePageAdapter)?.apply {
            // Each page is checked against all three order fragment types, and only the matching
            // refresh method is called. Pages of other types, such as the hold fragment, are
            // skipped.
            for (i in 0 until count) {
                (getItem(i) as? TodayOrderContainerFragment)?.refresh()
                (getItem(i) as? ConditionOrderFragment)?.refreshOrders()
                (getItem(i) as? SmartOrderFragment)?.refresh()
            }
        }
    }

    private fun updateItemGrid() {
        itemAdapter.updateData(headerModel.getFunctionItems(true))
        (mViewBinding.functionRecyclerView.layoutManager as GridLayoutManager)?.apply {
            spanCount = computeSpanCount()
        }
    }

    /**
     * Clamps the column count to 4 or 5. Example: 3 items give max(4, 3) = 4, 7 items give min(5,
     * 7) = 5, and 5 items give 5.
     */
    private fun computeSpanCount() = max(4, min(5, itemAdapter.itemCount))


    /**
     * Built once lazily, so the feature checks and fragment instances are fixed for the life of
     * the activity.
     */
    private inner class CommonFragmentPagerAdapter :
        NoStorePageAdapter(supportFragmentManager) {
        private val fragments: ArrayList<Fragment> = arrayListOf<Fragment>(
                HoldRecordFragment.newInstance(
                        UiUtil.dp2px(49f), 0, market),
                TodayOrderContainerFragment.newInstance(market)
            ).apply {
                    // Uses the same two checks, in the same order, as tabTitles, so
                    // getPageTitle(position) names the fragment at that position.
                    if(SingleManager.getFeatureStrategy().isConditionOrderAvailable(market))
                        add(ConditionOrderFragment.newInstance(market))
                if(SingleManager.getFeatureStrategy().isSmartConditionAvailable(market))
                    add(SmartOrderFragment.newInstance(market))
            }

        override fun getCount(): Int = fragments.size
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int) = tabTitles[position]
    }


    /**
     * Sets the pager adapter and tab-layout binding again (initBaseView also does this) and
     * attaches the function grid adapter.
     */
    private fun setupPager() {
        mViewBinding.viewPager.adapter = pagerAdapter
        mViewBinding.tabLayout.apply {
            setViewPager(mViewBinding.viewPager)
        }
        mViewBinding.functionRecyclerView.adapter = itemAdapter
    }

    /**
     * Factory for the function grid adapter: each FooterFunctionItem is bound into layout_op_item.
     */
    private object OperatorItemAdapter {

        operator fun invoke(): SlimAdapter {
            return SlimAdapter.create()
                .register(
                    R.layout.layout_op_item,
                FooterFunctionItem::class.java
            ) { data: FooterFunctionItem, injector: ViewOps<*> ->
                bindItem(data, injector)
            }
        }

        private fun bindItem(data: FooterFunctionItem, injector: ViewOps<*>) {
            val ivImg: ImageView = injector.findView(R.id.iv_img)
            val tvDesc: TextView = injector.findView(R.id.tv_desc)
            val tvLabel: TextView = injector.findView(R.id.tv_label)
            val redDot: View = injector.findView(R.id.red_dot)
            ivImg.setImageResource(data.iconRes)
            tvDesc.setText(data.title)
            // The label view is hidden with GONE when the text is empty, so it takes no space.
            if (EmptyCheckUtil.isNotEmptyText(data.label)) {
                tvLabel.setVisibility(View.VISIBLE)
                tvLabel.setText(data.label)
            } else {
                tvLabel.setVisibility(View.GONE)
            }
            // The listener is cleared explicitly when absent, so a recycled row never keeps the
            // previous item's click action.
            if (data.clickListener != null) {
                injector.getItemView().setOnClickListener(data.clickListener)
            } else {
                injector.getItemView().setOnClickListener(null)
            }
            // The red dot is hidden for every item, whatever the data.
            redDot.setVisibility(View.GONE)
        }
    }


    /**
     * Accessors for the masked-value and empty-value strings held by this activity.
     */
    fun getPlaceholder(): String = placeholder

    fun getEmptyValue(): String = emptyValue

}
