/*
 * Shows one tab of a search screen. It sends the shared keyword, with this tab's type, sub tab,
 * offset and page size, to SearchLoader, then flattens the returned SearchResponse into one list
 * of StickTitleBase rows for SearchResultAdapter. The keyword, watchlist events and tab jumps all
 * go through the SearchViewModel owned by the host SearchAllActivity, so every tab fragment reacts
 * to the same search. loadData starts a request, and its success path runs markOptState,
 * updatePageHasMore and showResponse in that order. A full load resets offset and rebuilds the
 * list, while load-more raises offset by pageSize and appends.
 */
package com.fentalor.stock.module.quote.search

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.SearchListFragmentBinding
import com.fentalor.stock.module.quote.search.adpter.SearchResultAdapter
import com.fentalor.stock.module.quote.search.api.SearchLoader
import com.fentalor.stock.module.quote.search.api.SearchRequest
import com.fentalor.stock.module.quote.search.api.SearchResponse
import com.fentalor.stock.module.quote.search.bean.SearchItemTitle
import com.fentalor.stock.module.quote.search.view.SearchTabLayout
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.module.web.InfoDetailActivity
import com.fentalor.stock.utils.ResourceUtils
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.ApiUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse
import com.yx.quote.domainmodel.model.Stock
import viewholder.ViewOps
import io.reactivex.rxjava3.disposables.Disposable
import app.model.Pair2
import app.net.StockBaseObserver
import stock.optional.ui.StockAddTipView
import stick.LoadMoreItem
import ui.stick.StickTitleBase
import ui.stick.StickTitleValue
import dialogs.DialogHelper
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Must be hosted by SearchAllActivity, because viewModel casts mActivity to it on first access.
 * Create it through newInstance so the "tab" argument is set.
 */
class SearchListFragment : BaseBindFragment<SearchListFragmentBinding>() {
    /**
     * 当前的TAB页面，0:全部 1:股票 2:产品 3:情报
     */
    private var tabType: Int = 0

    /**
     * Keyword of the last answered request, set in onNext. It is compared with viewModel.keyword
     * to decide whether this tab must reload, and it is null until the first response arrives.
     */
    private var keyword: String? = null
    /**
     * Response most recently passed to showResponse; updateOptStatus edits the watchlist flags in
     * its lists as well as in items.
     */
    private var lastResponse: SearchResponse? = null
    /**
     * Sub tab picked in SearchTabLayout for tabs 2 and 4. 0 means the combined view; the other
     * values used here (2, 3, 5, 6) match the SearchItemTitle types of the matching sections.
     */
    private var subTab: Int = 0
    /**
     * Inflated from tabStub only for tabType 2 or 4, so it stays null on every other tab.
     */
    private var tabLayout: SearchTabLayout? = null
    /**
     * Created only when the host is an RxAppCompatActivity; it shows a tip after an add and is
     * dismissed in onDestroy.
     */
    private var stockGroupManager: StockAddTipView? = null
    /**
     * Subscription of the request in flight. loadData disposes it before starting a new one, so an
     * older search cannot overwrite newer results.
     */
    private var disposable: Disposable? = null
    /**
     * Rows asked for per request. It is also the full-page threshold in updatePageHasMore and the
     * step by which offset moves.
     */
    private var pageSize = 12
    /**
     * Start of the page to request: 0 for a full load, raised by pageSize on each load-more and
     * lowered again when that load fails.
     */
    private var offset = 0
    /**
     * Set true when each request starts, then recomputed from the response. It drives both the
     * load-more switch and showLoadMore.
     */
    private var hasMore = false
    private val searchLoader = SearchLoader()
    /**
     * Receives row actions from the adapter. It is declared before adapter, which takes it in its
     * constructor.
     */
    private val itemListener = object : SearchResultAdapter.OnItemActionListener {
        // selected is the watchlist state before the click: true removes the item and false adds
        // it. Symbols use 0 and OTC funds use 8 as the first manager argument. Any other item type
        // changes no watchlist here but still posts an event below.
        override fun onLikeClick(selected: Boolean, item: StickTitleBase) {
            if (item is SearchResponse.SymbolBean) {
                if (selected) {
                    SingleManager.getOptStockManager().removeStock(0, item.stock())
                    DialogHelper.show(getString(R.string.stock_remove))
                } else {
                    SingleManager.getOptStockManager().addStock(
                        0,
                        item.stock()
                    )
                    // Tells the user which group the item was added to.
                    stockGroupManager?.showTip(
                        ResourceUtils.getString(R.string.all),
                        item.stock()
                    )
                }
            } else if (item is SearchResponse.OtcFundBean) {
                if (selected) {
                    SingleManager.getOptStockManager().removeStock(8, item.stock())
                    DialogHelper.show(getString(R.string.stock_remove))
                } else {
                    SingleManager.getOptStockManager().addStock(
                        8,
                        item.stock()
                    )
                    stockGroupManager?.showTip(
                        ResourceUtils.getString(R.string.product_fund),
                        item.stock()
                    )
                }
            }

            // Both events reach every tab through the shared view model. jumpEvent makes
            // updateOptStatus clear isOpt and resultEvent makes it set isOpt, so the like state
            // flips on all tabs.
            if (selected) {
                viewModel.jumpEvent.postValue(item)
            } else {
                viewModel.resultEvent.postValue(item)
            }
        }

        // Adds the keyword to history first, then opens a screen chosen by the item type. Post,
        // Live and User rows open nothing.
        override fun onItemClick(item: StickTitleBase, injector: ViewOps<out ViewOps<ViewOps<*>>>) {
            viewModel.addToHistory()
            when (item) {
                is SearchItemTitle -> {
                    // 点击标题跳转到对应的Tab
                    viewModel.tabIndex.postValue(item.type)
                }
                is SearchResponse.SymbolBean -> {
                    StockDetailActivity.startActivity(mActivity, item.market, item.symbol)
                }
                is SearchResponse.PostBean -> {
                }
                is SearchResponse.LiveBean -> {
                }
                is SearchResponse.NewsBean -> {
                    // News opens by its id, turned into a string, with fixed extra arguments.
                    InfoDetailActivity.startWithAlgorithmId(
                        mActivity,
                        "",
                        1,
                        item.newsId.toString(),
                        "info_stock"
                    )
                }
                is SearchResponse.UserBean -> {
                }
                is SearchResponse.OtcFundBean -> {
                    // The symbol is upper-cased with Locale.ROOT so the URL does not depend on the
                    // device language; it is placed after isin= in the URL fragment.
                    CommonWebViewActivity.startWithTitleAndUrl(
                        context, "",
                        ApiUrls.buildUrl(
                            "/hqzx/market/fund.html#/detail/isin=" + item.symbol.uppercase(
                                Locale.ROOT
                            )
                        )
                    )
                }
                is SearchResponse.HelpBean -> {
                    // Help articles send their id as a query parameter and use their own title as
                    // the page title.
                    CommonWebViewActivity.startWithTitleAndUrl(
                        mActivity, item.title,
                        ApiUrls.buildUrlWithQuery(
                            "/webapp/market/generator.html",
                            Pair2.of(
                                "id",
                                item.id
                            )
                        )
                    )
                }
                is SearchResponse.StrategyBean -> {
                    // ETF strategies open the manual detail page and others open the fund detail
                    // page. strategyId fills the %d; for example, 42 gives .../manual/detail/42.
                    val url = if (item.isEtfStrategy) {
                        String.format(
                            "/webapp/stock-king/strategy.html#/manual/detail/%d",
                            item.strategyId
                        )
                    } else {
                        String.format(
                            "/webapp/stock-king/strategy.html#/fund/detail/%d",
                            item.strategyId
                        )
                    }

                    CommonWebViewActivity.startWithTitleAndUrl(
                        mActivity, "",
                        ApiUrls.buildUrl(
                            url
                        )
                    )
                }
            }

        }
    }

    /**
     * A single adapter serves the fragment's whole life. showResponse and updateOptStatus both
     * push the complete items list to it through setData.
     */
    private var adapter = SearchResultAdapter(itemListener)
    /**
     * Lazy, so the cast happens only after the fragment is attached; it throws ClassCastException
     * if the host is not SearchAllActivity. All tabs in that activity share this instance.
     */
    val viewModel: SearchViewModel by lazy { (mActivity as SearchAllActivity).viewModel }
    /**
     * Flat row list made of section titles, StickTitleValue separators, result beans and an
     * optional trailing LoadMoreItem. The sticky decoration holds this same list instance, so it
     * is changed in place and never reassigned.
     */
    private val items: ArrayList<StickTitleBase> = ArrayList()

    /**
     * Reads the tab type from the "tab" argument written by newInstance; without arguments tabType
     * stays 0.
     */
    override fun getBundleData() {
        super.getBundleData()
        arguments?.run {
            tabType = getInt("tab")
        }
    }

    private fun addStickyTile() {
        // Only the all tab (0) gets the sticky header decoration, which reads items directly.
        if (this.tabType == 0) {
            mViewBinding.recyclerView.addItemDecoration(StickyTileDecoration(mActivity, items))
        }
    }

    /**
     * Wires up the list, the optional sub tabs, the view-model observers, paging and the reload
     * button. It starts no request itself: loading begins from the keyword observer or from
     * onVisibleChange.
     */
    override fun initBaseView(view: View) {
        super.initBaseView(view)
        if (mActivity is RxAppCompatActivity) {
            stockGroupManager = StockAddTipView(mActivity as RxAppCompatActivity, null)
        }
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(mActivity)
        mViewBinding.recyclerView.adapter = adapter
        // Only tabs 2 and 4 have sub tabs, so the stub is inflated just for them.
        if (tabType == 4 || tabType == 2) {
            tabLayout = mViewBinding.tabStub.inflate().findViewById(R.id.search_tab)
            tabLayout?.setType(tabType)
            tabLayout?.setOnTabClickListener(object : SearchTabLayout.OnTabClickListener {
                override fun onTabClick(tabType: Int) {
                    selectSubTab(tabType)
                }
            })
        }
        // The !! relies on these events never holding null; in this file they are posted only from
        // onLikeClick, always with a non-null item.
        viewModel.resultEvent.observe(this) { updateOptStatus(true, it!!) }
        viewModel.jumpEvent.observe(this) { updateOptStatus(false, it!!) }
        // Every tab updates its highlight keyword. Only the tab that is showing reloads, and only
        // when the new keyword differs from the one behind its last response; hidden tabs catch up
        // in onVisibleChange.
        viewModel.keyword.observe(this) {
            adapter.setSearchKeyword(it)
            if (isShowing && !keyword.equals(it, ignoreCase = false)) {
                loadData(false)
            }
        }

        setupLoadMore()

        // A reload from the error or empty state is a full load from offset 0.
        mViewBinding.stateView.setOnReloadListener {
            loadData(false)
        }
        addStickyTile()
    }

    override fun onDestroy() {
        super.onDestroy()
        stockGroupManager?.dismiss()
    }

    fun selectSubTab(tabType: Int) {
        // Switching sub tab starts a full load from offset 0 that replaces the whole list.
        subTab = tabType
        tabLayout?.setTab(tabType)
        offset = 0
        loadData(refresh = false)
    }

    /**
     * Sets isOpt on every row that matches the item, in both lastResponse and items. Symbols and
     * funds match on market plus symbol, and strategies on type plus strategyId. Rows from earlier
     * pages exist only in items, so items must be scanned as well.
     */
    private fun updateOptStatus(opted: Boolean, item: StickTitleBase) {
        if (item is SearchResponse.SymbolBean) {
            lastResponse?.symbol?.list?.forEach { bean ->
                if (bean.market == item.market && bean.symbol == item.symbol) {
                    bean.isOpt = opted
                }
            }
            items.forEach { tmp ->
                if (tmp is SearchResponse.SymbolBean) {
                    if (tmp.market == item.market && tmp.symbol == item.symbol) {
                        tmp.isOpt = opted
                    }
                }
            }
        }

        if (item is SearchResponse.OtcFundBean) {
            lastResponse?.otcFund?.list?.forEach { bean ->
                if (bean.market == item.market && bean.symbol == item.symbol) {
                    bean.isOpt = opted
                }
            }
            items.forEach { tmp ->
                if (tmp is SearchResponse.OtcFundBean) {
                    if (tmp.market == item.market && tmp.symbol == item.symbol) {
                        tmp.isOpt = opted
                    }
                }
            }
        }

        if (item is SearchResponse.StrategyBean) {
            lastResponse?.strategy?.list?.forEach { bean ->
                if (bean.type == item.type && bean.strategyId == item.strategyId) {
                    bean.isOpt = opted
                }
            }
            items.forEach { tmp ->
                if (tmp is SearchResponse.StrategyBean) {
                    if (tmp.type == item.type && tmp.strategyId == item.strategyId) {
                        tmp.isOpt = opted
                    }
                }
            }
        }
        // Pushes the list again even when nothing matched, so the adapter redraws from the current
        // flags.
        adapter.setData(items)
    }

    /**
     * refresh true means a load-more page, so new sections are appended after the existing rows
     * instead of replacing them. The old trailing LoadMoreItem is removed first, so at most one
     * can sit at the end.
     */
    fun showResponse(response: SearchResponse?, refresh: Boolean) {
        lastResponse = response
        if (!refresh) {
            items.clear()
        }

        // 移除末尾的加载更多项
        val last = items.size
        if (last > 0)
            if (items[last - 1] is LoadMoreItem) {
                items.removeAt(items.size - 1)
            }

        // A null response shows the empty state, but on a load-more the rows already in items are
        // kept and pushed again.
        if (response == null) {
            mViewBinding.stateView.showEmpty()
            adapter.setData(items)
            return
        }
        // collapse is always true, so the first section of a combined view gets a title too.
        // Single-type views pass false because the tab itself names the content.
        val collapse = true
        // The order of the add calls sets the section order on screen. If the first section is
        // empty, the next one still adds its separator as the top row.
        when (tabType) {
            0 -> {
                addSymbolSection(response, isFirst = true, showTitle = collapse)
                addOtcFundSection(response, isFirst = false, showTitle = true)
                addStrategySection(response, isFirst = false, showTitle = true)
                addNewsSection(response, isFirst = false, showTitle = true)
                addLiveSection(response, isFirst = false, showTitle = true)
                addPostSection(response, isFirst = false, showTitle = true)
                addUserSection(response, isFirst = false, showTitle = true)
                addHelpSection(response, isFirst = false, showTitle = true)
            }

            1 -> {
                addSymbolSection(response, isFirst = true, showTitle = false)
            }
            2 -> //产品
            {
                // Sub tab 0 combines funds and strategies. Any other sub tab besides 2 and 3 adds
                // nothing, which leaves a full load empty.
                when (subTab) {
                    0 -> {
                        addOtcFundSection(response, isFirst = true, showTitle = collapse)
                        addStrategySection(response, isFirst = false, showTitle = true)
                    }
                    2 -> addOtcFundSection(response, isFirst = true, showTitle = false)
                    3 -> addStrategySection(response, isFirst = true, showTitle = false)
                }

            }
            3 -> {
                addNewsSection(response, isFirst = true, showTitle = false)
            }
            4 -> //动态
            {
                when (subTab) {
                    0 -> {
                        addPostSection(response, isFirst = true, showTitle = collapse)
                        addLiveSection(response, isFirst = false, showTitle = true)
                    }
                    5 -> addPostSection(response, isFirst = true, showTitle = false)
                    6 -> addLiveSection(response, isFirst = true, showTitle = false)
                }

            }
            5 -> addUserSection(response, isFirst = true, showTitle = false)
            6 -> addHelpSection(response, isFirst = true, showTitle = false)
        }

        // The trailing item is added only when showLoadMore reports that paging has ended on a
        // single-type view.
        if (showLoadMore()) {
            items.add(LoadMoreItem())
        }

        // The keyword is set again here so the new rows are highlighted with the current value,
        // whatever order the observer and this response ran in.
        adapter.setSearchKeyword(viewModel.keyword.value)
        adapter.setData(items)
        if (items.size <= 0) {
            // 显示空
            mViewBinding.stateView.showEmpty()
        } else {
            // 显示列表
            mViewBinding.stateView.showContent()
        }
    }

    /**
     * True only when no further page is expected, at least one row exists and the view is a
     * single-type list. Because && binds tighter than ||, "tabType == 2 && subTab == 0" is tested
     * as one term. Example: tab 1 with 7 results gives hasMore false and a non-empty list, so the
     * footer is added.
     */
    private fun showLoadMore(): Boolean {
        return if (hasMore || items.size == 0 || tabType == 0 || tabType == 2 && subTab == 0 || tabType == 4 && subTab == 0) {
            false
        } else true
    }

    /**
     * Every add…Section helper follows one pattern. It skips a null or empty list, adds a
     * StickTitleValue separator unless isFirst, adds a SearchItemTitle when showTitle is set, and
     * then appends the beans. The title's type is what onItemClick posts to tabIndex, for example
     * 4 here.
     */
    private fun addNewsSection(response: SearchResponse, isFirst: Boolean, showTitle: Boolean) {
        if (response.news?.list != null && response.news?.list!!.size > 0) {
            if (!isFirst) {
                items.add(StickTitleValue())
            }
            if (showTitle) {
                items.add(
                    SearchItemTitle(
                        getString(R.string.search_tab_news),
                        type = 4
                    )
                )
            }
            items.addAll(response.news!!.list!!)
        }
    }

    /**
     * Same pattern as addNewsSection; its title carries type 6.
     */
    private fun addLiveSection(response: SearchResponse, isFirst: Boolean, showTitle: Boolean) {
        if (response.live?.list != null && response.live!!.list!!.size > 0) {
            if (!isFirst) {
                items.add(StickTitleValue())
            }
            if (showTitle) {
                items.add(
                    SearchItemTitle(
                        getString(R.string.search_tab_live),
                        type = 6
                    )
                )
            }
            items.addAll(response.live!!.list!!)
        }
    }

    /**
     * Same pattern; its title carries type 5 and uses isNotEmpty instead of a size check.
     */
    private fun addPostSection(response: SearchResponse, isFirst: Boolean, showTitle: Boolean) {
        if (response.post?.list != null && response.post?.list!!.isNotEmpty()) {
            if (!isFirst) {
                items.add(StickTitleValue())
            }
            if (showTitle) {
                items.add(
                    SearchItemTitle(
                        getString(R.string.search_tab_post),
                        type = 5
                    )
                )
            }
            items.addAll(response.post!!.list!!)
        }
    }

    /**
     * Same pattern. On the all tab this is the first section, so it never gets a leading separator
     * there.
     */
    private fun addSymbolSection(response: SearchResponse, isFirst: Boolean, showTitle: Boolean) {
        if (response.symbol?.list != null && response.symbol?.list!!.isNotEmpty()) {
            if (!isFirst) {
                items.add(StickTitleValue())
            }
            if (showTitle) {
                items.add(
                    SearchItemTitle(
                        getString(R.string.search_tab_symbol),
                        type = 1
                    )
                )
            }
            items.addAll(response.symbol!!.list!!)
        }
    }

    /**
     * Same pattern; its title carries type 2, which is also the fund-only sub tab value.
     */
    private fun addOtcFundSection(response: SearchResponse, isFirst: Boolean, showTitle: Boolean) {
        if (response.otcFund?.list != null && response.otcFund?.list!!.size > 0) {
            if (!isFirst) {
                items.add(StickTitleValue())
            }
            if (showTitle) {
                items.add(
                    SearchItemTitle(
                        getString(R.string.search_tab_etf),
                        type = 2
                    )
                )
            }
            items.addAll(response.otcFund!!.list!!)
        }
    }

    /**
     * Same pattern; its title carries type 3, which is also the strategy-only sub tab value.
     */
    private fun addStrategySection(response: SearchResponse, isFirst: Boolean, showTitle: Boolean) {
        if (response.strategy?.list != null && response.strategy?.list!!.size > 0) {
            if (!isFirst) {
                items.add(StickTitleValue())
            }
            if (showTitle) {
                items.add(
                    SearchItemTitle(
                        getString(R.string.search_tab_strategy),
                        type = 3
                    )
                )
            }
            items.addAll(response.strategy!!.list!!)
        }
    }

    /**
     * Same pattern; its title carries type 7.
     */
    private fun addUserSection(response: SearchResponse, isFirst: Boolean, showTitle: Boolean) {
        if (response.user?.list != null && response.user?.list!!.size > 0) {
            if (!isFirst) {
                items.add(StickTitleValue())
            }
            if (showTitle) {
                items.add(
                    SearchItemTitle(
                        getString(R.string.search_tab_user),
                        type = 7
                    )
                )
            }
            items.addAll(response.user!!.list!!)
        }
    }

    /**
     * Same pattern; its title carries type 8, and on the all tab it is the last section.
     */
    private fun addHelpSection(response: SearchResponse, isFirst: Boolean, showTitle: Boolean) {
        if (response.help?.list != null && response.help?.list!!.size > 0) {
            if (!isFirst) {
                items.add(StickTitleValue())
            }
            if (showTitle) {
                items.add(
                    SearchItemTitle(
                        getString(R.string.search_tab_help),
                        type = 8
                    )
                )
            }
            items.addAll(response.help!!.list!!)
        }
    }

    /**
     * refresh false is a full load: it shows the loading state, resets offset to 0 and later
     * replaces the list. refresh true is a load-more at the offset the caller has already raised.
     * The keyword is read now and captured, so the response stays tied to the query it answers.
     */
    fun loadData(refresh: Boolean) {
        if (!refresh) {
            mViewBinding.stateView.showLoading()
            offset = 0
        }
        hasMore = true
        val keyword = viewModel.keyword.value
        // Disposing the previous subscription, together with the 500 ms delaySubscription, works
        // as a debounce: a new call within 500 ms cancels the pending one before its request is
        // subscribed. bindToLifecycle ends the request with the fragment lifecycle.
        disposable?.dispose()
        searchLoader.search(
            SearchRequest.createOnTab(
                keyword,
                offset,
                pageSize,
                tabType,
                subTab
            )
        )
            .compose(bindToLifecycle())
            .delaySubscription(500, TimeUnit.MILLISECONDS)
            .subscribe(object :
                StockBaseObserver<QuoteHttpResponse<SearchResponse>>() {
                // The captured keyword is stored even when the request failed, so onVisibleChange
                // will not retry a failed search for the same keyword.
                override fun onNext(responese: QuoteHttpResponse<SearchResponse>) {
                    super.onNext(responese)
                    this@SearchListFragment.keyword = keyword
                    if (responese.isSuccess()) {
                        // Order matters here: flags are set before rows are built, and hasMore
                        // before showResponse, because showLoadMore reads it.
                        markOptState(responese.data)
                        updatePageHasMore(responese.data)
                        showResponse(responese.data, refresh)
                    } else {
                        mViewBinding.refreshLayout.finishLoadMore()
                        if (!refresh) {
                            mViewBinding.stateView.showEmpty()
                        } else {
                            // A failed load-more gives back its page step, for example offset 24
                            // returns to 12, so the next pull asks for the same page again.
                            offset -= pageSize
                        }
                    }
                }

                // Same recovery as a failed response, except that a full load shows the error
                // state, whose reload button starts again from offset 0.
                override fun onError(ex: Throwable) {
                    Logger.e(TAG, "search " + ex)
                    mViewBinding.refreshLayout.finishLoadMore()
                    if (!refresh) {
                        mViewBinding.stateView.showError()
                    } else {
                        offset -= pageSize
                    }
                    super.onError(ex)
                }

                override fun onSubscribe(disposable: Disposable) {
                    // Keeps the handle so the next loadData can dispose this request.
                    this@SearchListFragment.disposable = disposable
                }
            })
    }

    /**
     * 判断是否是最后一页
     */
    fun updatePageHasMore(response: SearchResponse) {
        // A full page means more may follow: the list for the current view must hold at least
        // pageSize items. For example, 12 of 12 gives true and 7 gives false. Tab 0 and sub tab 0
        // of tabs 2 and 4 always give false, because each clause needs a specific tab or sub tab.
        hasMore = when (tabType) {
            1 -> {
                response?.symbol?.list != null && response?.symbol?.list!!.size >= pageSize
            }
            2 -> {
                (subTab == 2 && response?.otcFund?.list != null && response?.otcFund?.list!!.size >= pageSize
                        || subTab == 3 && response?.strategy?.list != null && response?.strategy?.list!!.size >= pageSize)
            }
            3 -> {
                response?.news?.list != null && response?.news?.list!!.size >= pageSize
            }
            4 -> {
                (subTab == 5 && response?.post?.list != null && response?.post?.list!!.size >= pageSize
                        || subTab == 6 && response?.live?.list != null && response?.live?.list!!.size >= pageSize)
            }
            5 -> {
                response?.user?.list != null && response?.user?.list!!.size >= pageSize
            }
            6 -> {
                response?.help?.list != null && response?.help?.list!!.size >= pageSize
            }
            else -> {
                false
            }
        }

        // Ends any load-more spinner and turns paging off once a short page arrives.
        mViewBinding.refreshLayout.finishLoadMore()
        mViewBinding.refreshLayout.setEnableLoadMore(hasMore)
    }

    fun setupLoadMore() {
        // Pull-to-refresh is always off. Load-more is on for every tab except 0, and each pull
        // raises offset by pageSize before an appending load.
        mViewBinding.refreshLayout.setEnableRefresh(false)
        if (tabType != 0) {
            mViewBinding.refreshLayout.setEnableLoadMore(true)
            mViewBinding.refreshLayout.setOnLoadMoreListener {
                offset += pageSize
                loadData(refresh = true)
            }
        } else {
            mViewBinding.refreshLayout.setEnableLoadMore(false)
        }
    }

    /**
     * 更新自选列表
     * 自选列表
     */
    private fun markOptState(response: SearchResponse?) {
        // Symbol and fund flags come from the current watchlist, and strategy flags come from the
        // id list in the view model; a missing id list counts as not opted.
        response?.symbol?.list?.forEach { bean ->
            bean.isOpt = SingleManager.getOptStockManager().containsStock(bean.optId)
        }

        response?.otcFund?.list?.forEach { bean ->
            bean.isOpt = SingleManager.getOptStockManager().containsStock(bean.optId)
        }

        response?.strategy?.list?.forEach { bean ->
            bean.isOpt = viewModel.integerList.value?.contains(bean.strategyId) == true
        }
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        // A tab that becomes visible reloads from scratch if the shared keyword changed while it
        // was hidden. With a non-null keyword it also reloads when it has no response yet, because
        // keyword starts as null.
        if (visible && !viewModel.keyword.value.equals(
                keyword,
                ignoreCase = false
            )
        ) {
            loadData(refresh = false)
        }
        Log.d(
            TAG, "onVisibleChange: type = $tabType   " +
                    "$visible"
        )
    }

    companion object {
        /**
         * 新建
         */
        fun newInstance(tabType: Int): SearchListFragment {
            // The tab type travels in the "tab" argument, so it survives fragment recreation;
            // getBundleData reads it back.
            val fragment = SearchListFragment()
            val bundle = Bundle()
            bundle.putInt("tab", tabType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
