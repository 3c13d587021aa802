/*
 * Shows a paged, sortable ranking list of stocks for one market and optional plate code, fed by a
 * watched quote stream. Arguments set the market, plate and starting sort; taps on the title
 * columns call onStateChanged, and scrolling moves the window start `from` in steps of 5, both
 * ending in loadRankData. loadRankData is the single loader: it disposes the previous
 * subscription, requests REQUEST_COUNT rows starting at `from`, and on the main thread pushes
 * matching results into the adapter and the state layout. Becoming visible starts the stream and
 * becoming hidden disposes it.
 */
package com.fentalor.stock.module.quote.market

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator
import com.fentalor.stock.R
import com.fentalor.stock.bean.market.QuoteItem
import com.fentalor.stock.databinding.FragmentStockRankListBinding
import com.fentalor.stock.module.quote.market.adapter.StockRankAdapter
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import listener.ItemClickListener
import app.util.NetworkUtils
import dialogs.DialogHelper
import app.settings.GlobalSettingManager
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.disposables.Disposable

import skin.support.content.res.SkinCompatResources
import tracker.EventTracker
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.min

open class StockRankListFragment : BaseBindFragment<FragmentStockRankListBinding>(),
    LandTitleContainer.OnStateChangeListener {

    /**
     * Falls back to "hk" when no market argument is given, which also turns on the hk-only refresh
     * rule and event tracking in loadRankData.
     */
    private val market by lazy {
        arguments?.getString("key_market") ?: "hk"
    }
    /**
     * Read only once, when the lazy adapter is built, so changes made after that do not reach
     * setEtfMode.
     */
    protected var loaded = false
    private val plateCode by lazy {
        arguments?.getString("platecode") ?: ""
    }
    /**
     * The one live rank subscription; each loadRankData call disposes it before replacing it.
     */
    private var disposable: Disposable? = null
    /**
     * Row count from the last accepted response; paging in the scroll listener stays off until
     * this exceeds REQUEST_COUNT.
     */
    private var total = 0
    private val stockId by lazy {
        arguments?.getString("stockid")
    }

    private var sortAscending = false
    private var sortType = 1
    /**
     * Clicks pass every row's market code plus stock code to the detail screen with
     * positionToIndex(position) as the start index; only when stockList is empty is the single
     * clicked item opened.
     */
    val adapter by lazy {
        StockRankAdapter(mActivity, market).apply {
            setPortMode(true)
            setEtfMode(loaded)
            setItemClickListener(
                object : ItemClickListener {
                    override fun onItemClick(position: Int): Boolean {
                        val data = ArrayList<String>()
                        stockList.forEach {
                            data.add("${it.marketCode}${it.stockCode}")
                        }
                        if (data.isEmpty()) {
                            getItem(position)?.let {
                                StockDetailActivity.startActivity(
                                    mActivity, it.marketCode, it.stockCode
                                )
                            }
                        } else {
                            StockDetailActivity.startActivity(
                                mActivity, data, positionToIndex(position)
                            )
                        }
                        return true
                    }
                })
        }
    }
    /**
     * Start index of the requested window, written by the scroll listener and compared with each
     * response's from to drop stale pages.
     */
    @Volatile
    private var from = 0
    private val binding: FragmentStockRankListBinding
        get() = mViewBinding as FragmentStockRankListBinding

    override fun getBundleData() {
        super.getBundleData()
        // Argument defaults give sort type 1, descending, which mapSortType shows as column 1.
        sortType = arguments?.getInt("sort_type", 1) ?: 1
        sortAscending = arguments?.getBoolean("sort_asc", false) ?: false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_stock_rank_list
    }

    // Maps the title column index to the sort type sent with the rank request
    override fun onStateChanged(index: Int, sort: Int) {
        // Must stay the inverse of mapSortType, e.g. column 6 gives 62 and mapSortType(62) gives
        // 6; an index outside 0..14 leaves sortType unchanged but still updates the direction and
        // reloads.
        when (index) {
            0 -> sortType = 2
            1 -> sortType = 1
            2 -> sortType = 4
            3 -> sortType = 12
            4 -> sortType = 15
            5 -> sortType = 5
            6 -> sortType = 62
            7 -> sortType = 16
            8 -> sortType = 10
            9 -> sortType = 20
            10 -> sortType = 14
            11 -> sortType = 11
            12 -> sortType = 21
            13 -> sortType = 61
            14 -> sortType = 40
        }
        // Sort value 2 means ascending and anything else descending, matching the 2/1 passed to
        // setSortState in onViewCreated.
        sortAscending = sort == 2
        loadRankData()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val viewBinding = FragmentStockRankListBinding.bind(view)
        mViewBinding = viewBinding
        viewBinding.stateLayout?.setOnReloadListener {
            binding.stateLayout.showLoading()
            loadRankData()
        }
        binding.refreshLayout?.setOnRefreshListener {
            loadRankData()
        }
        binding.titleLayout.landTitleContainer.run {
            setDoubleStatus(true)
            initClickListeners()
            // Restores the highlighted column and arrow from the sort type read out of the
            // arguments.
            setSortState(mapSortType(sortType), if (sortAscending) 2 else 1)
            setChangeListener(this@StockRankListFragment)
        }
        binding.recyclerView.run {
            recycledViewPool.setMaxRecycledViews(0, 20)
            layoutManager = LinearLayoutManager(mActivity)
            addItemDecoration(
                SimpleListDividerDecorator(
                    SkinCompatResources.getDrawable(mActivity, R.drawable.line_divider), true
                )
            )
            adapter = this@StockRankListFragment.adapter
            // Drives paging: scrolling near either edge of the loaded window shifts `from` and
            // reloads.
            addOnScrollListener(mScrollListener)
        }
        binding.landscapeButton.setOnClickListener {
            openLandActivity(it)
        }
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        // A visible change before the view is bound does not load; every other case disposes the
        // stream, so no updates arrive while hidden.
        if (visible && null != mViewBinding) {
            loadRankData()
        } else {
            disposable?.dispose()
        }
    }

    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The whole list fits in one request, so there is nothing to page.
            if (total <= REQUEST_COUNT) {
                return
            }
            val manager = recyclerView.layoutManager as LinearLayoutManager
            var newFrom = from
            val last = from + REQUEST_COUNT
            val firstItemPosition = manager.findFirstVisibleItemPosition()
            val lastItemPosition = manager.findLastVisibleItemPosition()

            // With from = 30 the window ends at 60; scrolling up with the first visible row at 34
            // (34 - 30 = 4) gives from = 25, and scrolling down with the last visible row at 56
            // (60 - 56 = 4) gives from = 35. `from` starts at 0 and moves by 5, so the newFrom > 0
            // check keeps it from going below 0.
            if (newFrom > 0 && firstItemPosition - newFrom <= 5 && dy < 0) {
                //上滑
                newFrom -= 5
            } else if (last - lastItemPosition <= 5 && dy > 0) {
                //下滑
                newFrom += 5
            }
            // Reloads only when the window actually moved, not on every scroll event.
            if (from != newFrom) {
                from = newFrom
                loadRankData()
            }
        }
    }

    protected fun loadRankData() {
        if (disposable != null) {
            disposable!!.dispose()
        }
        var marketPermission =
            SingleManager.getUserInfo().getQuotePermission(market)
        // Permission 1 or lower marks rows as delayed in the adapter and is sent as 0 in the
        // request.
        if (marketPermission <= 1) {
            adapter.setShowDelay(true)
            marketPermission = 0
        }
        // The direction argument is 1 for descending and 0 for ascending; the window is `from`
        // plus REQUEST_COUNT rows.
        val stream = QuoteManager.buildMultipleRankStream(
            market,
            plateCode,
            sortType,
            if (!sortAscending) 1 else 0,
            from,
            REQUEST_COUNT,
            0,
            marketPermission
        )
        var showTwenty = false
        if (marketPermission == 1) {
            showTwenty = true
        }
        disposable = QuoteModelHelper.getQuoteManager()
            .beginWatchStream(
                stream, if ("hk" == market && SingleManager.getFeatureStrategy().isHkDelayFree()) {
                    0
                } else {
                    GlobalSettingManager.getInstance().getRankFreq()
                }
            )
            .debounce(200, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { onStreamFinished() }
            .subscribe({ stream1 ->
                if (stream1.isSuccessed) {
                    // Ignores responses whose from no longer equals the current window, so a slow
                    // reply for an old scroll position cannot overwrite newer rows.
                    if (stream1.singleRankInfo != null && stream1.singleRank.from == from) {
                        total = if (showTwenty) {
                            min(stream1.singleRank.total, 20)
                        } else {
                            stream1.singleRank.total
                        }
                        // Each row is wrapped with the rank's code so the adapter can place it at
                        // `from` within `total`.
                        adapter.setData(from,
                            total, stream1.singleRank.datas
                        .map { x: QuoteInfo? -> QuoteItem(stream1.singleRank.code, x) })
                    }
                    if (adapter.itemCount > 0) {
                        binding.stateLayout.showContent()
                    } else {
                        binding.stateLayout.showEmpty()
                    }
                    // Tracked on every successful update while the hk list is showing, not once
                    // per visit.
                    if ("hk" == market && isShowing) {
                        EventTracker.trackEvent(
                            "HKindex-detailpage-ETFfund",
                            stockId = stockId
                        )
                    }
                } else {
                    // A failed response keeps rows already shown; only an empty list switches to
                    // the error or no-network view.
                    if (adapter.itemCount > 0) {
                        binding.stateLayout.showContent()
                    } else {
                        if (NetworkUtils.isNetworkConnected(mActivity)) {
                            binding.stateLayout.showError()
                        } else {
                            binding.stateLayout.showNoNetwork()
                        }
                    }
                }
            }) { throwable ->
                if (adapter.itemCount > 0) {
                    binding.stateLayout.showContent()
                } else {
                    if (NetworkUtils.isNetworkConnected(mActivity)) {
                        binding.stateLayout.showError()
                    } else {
                        binding.stateLayout.showNoNetwork()
                    }
                }
                // Unlike a failed response, a thrown error also shows a toast and logs the
                // message.
                DialogHelper.showStringToast(R.string.network_error)
                Logger.e(
                    TAG,
                    throwable.localizedMessage
                )
            }
    }

    /**
     * Runs from doFinally, so the pull-to-refresh spinner stops on completion, error or dispose.
     */
    private fun onStreamFinished() {
        binding.refreshLayout.finishRefresh()
    }

    private fun openLandActivity(v: View) {
        // Only market and plate are passed; the landscape screen does not get the current sort.
        val intent = Intent(mActivity, StockRankListLandActivity::class.java).apply {
            putExtra("market", market)
            putExtra("platecode", plateCode)
        }
        startActivity(intent)
    }

    // Maps the sort type back to the title column index
    private fun mapSortType(sort: Int) =
        when (sort) {
            // Sort type 1 and any unknown value fall to column 1.
            2 -> 0
            4 -> 2
            12 -> 3
            15 -> 4
            14 -> 10
            62 -> 6
            5 -> 5
            11 -> 11
            20 -> 9
            10 -> 8
            16 -> 7
            21 -> 12
            40 -> 14
            61 -> 13
            else -> 1
        }

    companion object {
        /**
         * Rows per request window; also the size above which scroll paging starts.
         */
        private const val REQUEST_COUNT = 30
    }
}
