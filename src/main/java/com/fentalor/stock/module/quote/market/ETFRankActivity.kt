/*
 * Shows a ranked ETF list for one first-level category, with a horizontal strip of second-level
 * category tabs above it. loadRankData requests the category's sub-items, rebuilds tabItems with a
 * leading tab whose code is empty, and marks the tab matching currentStock's code as selected.
 * Only after that does it call refreshRankData. A tab click replaces currentStock and resets
 * firstIndex before refreshing. refreshRankData watches a live rank stream, dropping failed or
 * out-of-page updates, and pushes rankList and total to rankAdapter while stateController switches
 * among content, empty, error and no-network views.
 */
package com.fentalor.stock.module.quote.market

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import tracker.EventTracker
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.GlobalSettingManager
import com.fentalor.stock.R
import com.fentalor.stock.bean.market.QuoteItem
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.StateController
import com.fentalor.stock.views.TitleBar
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.state.StateLayout
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.SuccessObserver2
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.constant.ConstCode
import com.yx.quote.domainmodel.stream.MultipleRankStream
import app.util.EmptyCheckUtil
import app.util.NetworkUtils
import app.util.UiUtil
import feature.FeatureKey
import model.RankTabItem

import viewholder.ViewOps
import dialogs.DialogHelper
import java.util.concurrent.TimeUnit

class ETFRankActivity : BaseStockRandListActivity() {
    /**
     * Used as the title bar text; defaults to an empty string when the extra is absent.
     */
    private var firstCategoryName: String? = null
    /**
     * Required: it supplies the code for the tab request and the fallback plate code whenever
     * currentStock has an empty code.
     */
    private var firstCategoryCode: String? = null
    /**
     * Market plus second-level code of the selected tab; an empty code stands for the leading tab
     * built in loadRankData.
     */
    private var currentStock: Stock? = null
    /**
     * Position of the selected tab in tabItems; the leading tab is 0, so the server's item at
     * index i sits at i + 1.
     */
    private var selectedIndex: Int = 0
    private val tabRecyclerView by lazy { findViewById<RecyclerView>(R.id.tab_layout) }
    /**
     * Shared by the item decoration (its size finds the last tab), onTabClick and loadRankData,
     * which rebuilds it on every load.
     */
    private val tabItems = ArrayList<RankTabItem>()
    private var tabAdapter: SlimAdapter? = null
    private var stateController: StateController? = null

    override fun initBaseData() {
        super.initBaseData()
        // Without extras the market falls back to "us" and the code to "", so the leading tab ends
        // up selected.
        val market = intent.getStringExtra("key_intent_market") ?: "us"
        val code = intent.getStringExtra("key_intent_second") ?: ""
        currentStock = Stock.newStock(market, code)
        firstCategoryCode = intent.getStringExtra("key_intent_first_code")
        // finish does not return from this method, so the line below still runs.
        if (firstCategoryCode == null || null == currentStock) {
            finish()
        }
        firstCategoryName = intent.getStringExtra("key_intent_first_name") ?: ""
    }

    override fun initBaseView() {
        super.initBaseView()
        // ETF mode is enabled only for US stocks; other markets keep the adapter's default mode.
        if (null != currentStock && currentStock!!.isUSStock) {
            rankAdapter.setEtfMode(true)
        }
        titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(firstCategoryName)
        titleBar.getLeftRightView().setOnClickListener { onBackClick(it) }
        val stateLayout: StateLayout = findViewById(R.id.state_layout)
        // Reload and pull-to-refresh both reload the tabs, and loadRankData then refreshes the
        // list itself.
        stateLayout.setOnReloadListener {
            this.loadRankData()
        }
        refreshLayout.setOnRefreshListener {
            // The refresh indicator is dismissed at once, before any data arrives.
            it.finishRefresh()
            loadRankData()
        }
        stateController = StateController.bind(stateLayout)

        tabRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tabRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // The second check overrides the right offset: with 5 tabs, position 0 gets left
                // 7dp and right 10dp, positions 1 to 3 get right 10dp, and position 4 gets right
                // 7dp. With a single tab it gets left 7dp and right 0.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = UiUtil.dp2px(7F)
                } else if (parent.getChildLayoutPosition(view) == tabItems.size - 1) {
                    outRect.right = UiUtil.dp2px(7F)
                }
                if (parent.getChildLayoutPosition(view) != tabItems.size - 1) {
                    outRect.right = UiUtil.dp2px(10F)
                }
            }
        })
        tabAdapter = SlimAdapter.create()
                .register(R.layout.item_rankt_tab, RankTabItem::class.java
                ) { item: RankTabItem, holder: ViewOps<*> ->
                    holder.text(R.id.tv_name, item.getName())
                    // Selected tabs use white text on the selected shape; the others use the
                    // accent color on the unselected shape.
                    holder.textColor(R.id.tv_name, ResourceUtils.getColor(if (item.isSelected()) R.color.white else R.color.colorAccent))
                    holder.setBackgroundRes(R.id.tv_name, if (item.isSelected()) R.drawable.shape_rank_filter_selected else R.drawable.shape_rank_filter_unselected)
                    // The click captures the bound item, so onTabClick receives the RankTabItem
                    // instance held in tabItems.
                    holder.getItemView().setOnClickListener { onTabClick(item, it) }
                }
                .attachTo(tabRecyclerView)
        rankRecyclerView.layoutManager = LinearLayoutManager(this)

        findViewById<View>(R.id.iv_switch).setOnClickListener {
            onSwitchClick(it)
        }
        // The landscape switch button is shown only when the OPTIONAL_LANDSCAPE feature is
        // enabled.
        if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_LANDSCAPE)) {
            this.findViewById<View>(R.id.iv_switch).visibility = View.GONE
        }
        // This first load builds the tabs, and the list follows once they arrive.
        loadRankData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_rank_etf
    }

    override fun isImmersiveStatusBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the title bar background and adds the status bar height to its top padding.
        titleBar.titleBarLayout.background = null
        titleBar.setPadding(titleBar.paddingLeft,
                UiUtil.getStatusBarHeight(this) + titleBar.paddingTop,
                titleBar.paddingRight,
                titleBar.paddingBottom);
    }

    private fun onBackClick(it: View) {
        finish()
    }

    private fun onSwitchClick(it: View) {
        val intent = Intent(this, StockRankListLandActivity::class.java)
        intent.putExtra("market", currentStock?.market)
        // The plate code is the second-level constituent code when the selected tab has a code;
        // otherwise it is the first-level code from firstCategoryCode. refreshRankData builds it
        // the same way.
        intent.putExtra("platecode", if (currentStock != null) {
            if (!TextUtils.isEmpty(currentStock?.code)) ConstCode.getEtfSecondConsCode(currentStock?.code) else
                ConstCode.getEtfFirstConsCode(firstCategoryCode)
        } else ConstCode.getEtfFirstConsCode(firstCategoryCode))
        startActivity(intent)
    }

    private fun onTabClick(tabItem: RankTabItem, itemView: View) {
        // Every tab whose code differs is deselected and the matching position is recorded; if
        // codes repeat, the last match sets selectedIndex.
        for ((i, item) in tabItems.withIndex()) {
            if (TextUtils.equals(item.getCode(), tabItem.getCode())) {
                selectedIndex = i
            } else {
                item.setSelected(false)
            }
        }
        tabItem.setSelected(true)
        tabAdapter?.notifyDataSetChanged()

        currentStock = Stock.newStock(tabItem.getMarket(), tabItem.getCode())
        // Paging restarts at the top so the second filter in refreshRankData accepts the new tab's
        // first page.
        firstIndex = 0
        refreshRankData()
        tabRecyclerView.smoothScrollToPosition(selectedIndex)
    }

    override fun refreshRankData() {
        if (currentStock == null) {
            return
        }
        // Without a stock id no stream can be built, so the list is left unchanged.
        if (TextUtils.isEmpty(currentStock?.id)) return
        var delay: Long = 0
        // An active watch is disposed before a new one starts, and the new stream is then delayed
        // 200ms. A first refresh starts with no delay.
        if (null != refreshDisposable && !refreshDisposable.isDisposed) {
            refreshDisposable.dispose()
            delay = 200
        }
        rankAdapter.setShowDelay(false)
        rankAdapter.setTipEnabled(false)
        val stream: MultipleRankStream
        var permission = SingleManager.getUserInfo().getQuotePermission(currentStock?.market)
        // With the HK refresh feature on, HK stocks always use update mode 0; every other case
        // uses the global setting.
        val updateMode = if (SingleManager.getFeatureStrategy().isHKQuoteRefreshEnabled()) {
            if (null != currentStock && currentStock!!.isHKStock) 0 else GlobalSettingManager.getInstance().getUpdateMode()
        } else {
            GlobalSettingManager.getInstance().getUpdateMode()
        }

        // When permission is 1 or less, the delay badge is shown and 0 is passed as the permission
        // argument. Otherwise the user's permission is passed through. The sort order argument is
        // 0 for descending and 1 for ascending.
        if (permission < 2 && !TextUtils.isEmpty(industry)) {
            rankAdapter.setShowDelay(true)
            stream = QuoteManager.buildMultipleRankStream(currentStock?.market, if (currentStock != null) {
                if (!TextUtils.isEmpty(currentStock?.code)) ConstCode.getEtfSecondConsCode(currentStock?.code) else
                    ConstCode.getEtfFirstConsCode(firstCategoryCode)
            } else ConstCode.getEtfFirstConsCode(firstCategoryCode),
                    sortType, if (sortDescending) 0 else 1, firstIndex, pageSize, 0, 0)
        } else {
            if (permission <= 1) {
                rankAdapter.setShowDelay(true)
                permission = 0
            }
            stream = QuoteManager.buildMultipleRankStream(currentStock?.market, if (currentStock != null) {
                if (!TextUtils.isEmpty(currentStock?.code)) ConstCode.getEtfSecondConsCode(currentStock?.code) else
                    ConstCode.getEtfFirstConsCode(firstCategoryCode)
            } else ConstCode.getEtfFirstConsCode(firstCategoryCode),
                    sortType, if (sortDescending) 0 else 1, firstIndex, pageSize, 0, permission)
        }
        // Updates pass through lifecycle binding and are handled on the main thread, so the
        // filters and subscriber below may touch views.
        refreshDisposable = QuoteModelHelper.getQuoteManager().beginWatchStream(stream, updateMode)
                .delay(delay, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { rankStream ->
                    if (rankStream.isSuccessed) {
                        return@filter true
                    } else {
                        // On failure, an empty list switches to a full-page state chosen by
                        // connectivity. A list that already has rows stays on screen, with only a
                        // network dialog shown when offline.
                        Logger.e(TAG, rankStream.error.toString())
                        refreshLayout.finishRefresh()
                        if (this.rankList.isEmpty()) {
                            if (!NetworkUtils.isConnected(this)) {
                                stateController?.showNoNetwork()
                            } else {
                                stateController?.showError()
                            }
                        } else {
                            if (!NetworkUtils.isConnected(this)) {
                                DialogHelper.show(R.string.network_error)
                            }
                        }
                        return@filter false
                    }
                }
                .filter { rankStream ->
                    if (null == rankStream.singleRankInfo || rankStream.singleRank.from != firstIndex) {
                        if (this.rankList.isEmpty()) {
                            stateController?.showEmpty()
                        }
                        return@filter false
                    }
                    return@filter true
                }.map { rankStream ->
                    this.rankList = ArrayList<QuoteItem>()
                    rankStream.singleRank.datas.forEach({
                        this.rankList.add(QuoteItem(rankStream.singleRank.code, it))
                    })
                    // Without useServerTotal the total is at least 20: 8 rows gives 20, 35 rows
                    // gives 35.
                    this.total = if (useServerTotal) rankStream.singleRank.total else Math.max(20, rankList.size)
                    this.rankList
                }.subscribe({
                    // The adapter gets the page start, the total computed above and the rows; an
                    // empty result shows the empty state instead.
                    rankAdapter.setData(firstIndex, total, rankList)
                    if (rankList.isNotEmpty()) {
                        stateController?.showContent()
                        // The tracking event fires only for HK stocks, once per non-empty update.
                        if (null != currentStock && currentStock!!.isHKStock) {
                            EventTracker.track("Market-HK-Stock ETF List")
                        }

                    } else {
                        stateController?.showEmpty()
                    }
                    refreshLayout.finishRefresh()
                }, {
                    // On stream error any rows already shown stay visible. Otherwise the page
                    // shows error or no-network, depending on connectivity. The network dialog is
                    // shown in both cases.
                    if (this.rankList.isNotEmpty()) {
                        stateController?.showContent()
                    } else {
                        if (NetworkUtils.isConnected(this)) {
                            stateController?.showError()
                        } else {
                            stateController?.showNoNetwork()
                        }
                    }
                    DialogHelper.show(R.string.network_error)
                    Logger.e(TAG, it.localizedMessage)
                    refreshLayout.finishRefresh()
                })
    }

    private fun loadRankData() {
        // Nothing is requested when firstCategoryCode is empty, so neither tabs nor list load.
        if (EmptyCheckUtil.isNotEmpty(firstCategoryCode)) {
            val quotePermission = SingleManager.getUserInfo().getQuotePermission(currentStock?.market)
            // Requests the sub-category list starting at row 0 with Integer.MAX_VALUE as the
            // count, so every tab arrives in one response.
            var stream: MultipleRankStream = QuoteManager.buildMultipleRankStream(currentStock?.market,
                    ConstCode.getEtfSecondCode(firstCategoryCode),
                    1, 1, 0, Integer.MAX_VALUE, 0, quotePermission)
            QuoteModelHelper.getQuoteManager()
                    .requestStream(stream)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter {
                        // A failed response, or one without rankInfoList, ends the chain and shows
                        // the page-level error state.
                        if (!it.isSuccessed) {
                            Logger.e(TAG, it.error.toString())
                            showTabLoadError()
                        }
                        return@filter it.isSuccessed
                    }.filter {
                        if (it.rankInfoList == null) {
                            showTabLoadError()
                        }
                        return@filter it.rankInfoList != null
                    }
                    .doOnSuccess {
                        // Runs on the main thread, because observeOn comes earlier in the chain,
                        // so tabItems is never changed off the UI thread.
                        tabItems.clear()

                        val allTabItem = RankTabItem(currentStock?.market, ResourceUtils.getString(R.string.all), "")
                        // The leading tab is preselected only when there is no stock or its code
                        // is empty.
                        if (currentStock == null || TextUtils.isEmpty(currentStock?.code)) {
                            allTabItem.setSelected(true)
                            selectedIndex = 0
                        }
                        tabItems.add(allTabItem)

                        val info = it.singleRankInfo
                        info?.forEachIndexed { index, quoteInfo ->
                            val tabItem = RankTabItem(quoteInfo.stock.market, quoteInfo.stock.name, quoteInfo.stock.code)
                            // If no sub-category matches currentStock's code, no tab is selected
                            // and selectedIndex keeps its previous value.
                            if (TextUtils.equals(quoteInfo.stock.code, currentStock?.code)) {
                                tabItem.setSelected(true)
                                // Accounts for the leading tab: the server's third item (index 2)
                                // lands at position 3.
                                selectedIndex = index + 1
                            }

                            tabItems.add(tabItem)
                        }
                    }.doOnError {
                        showTabLoadError()
                    }.subscribe(object : SuccessObserver2<MultipleRankStream>() {
                        override fun onSuccess(t: MultipleRankStream) {
                            super.onSuccess(t)
                            // The order matters: the adapter gets the new tabs first, then the
                            // strip scrolls to the selection, and only then is the list fetched
                            // for currentStock.
                            tabAdapter?.updateData(tabItems)
                            tabRecyclerView.scrollToPosition(selectedIndex)
                            refreshRankData()
                        }
                    })
        }
    }

    private fun showTabLoadError() {
        // Picks the full-page state by connectivity: error when online, no-network when offline.
        if (NetworkUtils.isConnected(this)) {
            stateController?.showError()
        } else {
            stateController?.showNoNetwork()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, market: String, firstCategoryName: String, firstCategoryCode: String, secondCategoryCode: String) {
            val intent = Intent(context, ETFRankActivity::class.java)
            intent.putExtra("key_intent_market", market)
            intent.putExtra("key_intent_first_name", firstCategoryName)
            intent.putExtra("key_intent_first_code", firstCategoryCode)
            intent.putExtra("key_intent_second", secondCategoryCode)
            context.startActivity(intent)
        }
    }
}
