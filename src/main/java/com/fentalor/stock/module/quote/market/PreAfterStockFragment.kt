/*
 * Shows a paged, sortable ranking of US pre-market or after-hours quotes, picking which by the
 * code argument. Header taps, scrolling and visibility changes all end in loadData, which replaces
 * any running quote stream with one built from the current market, code, sortType, ascending,
 * offset and pageSize. Each emission is written into the adapter at the current offset and
 * switches the state layout between content, empty and error. The fields streamDisposable, offset,
 * total, sortType and ascending are shared between these callbacks and the stream subscriber, so
 * their values when loadData runs decide what is fetched.
 */
package com.fentalor.stock.module.quote.market

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.trello.rxlifecycle4.android.FragmentEvent
import skin.support.content.res.SkinCompatResources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator
import com.fentalor.stock.R
import com.fentalor.stock.bean.market.QuoteItem
import com.fentalor.stock.databinding.FragmentPreAfterStockBinding
import com.fentalor.stock.module.quote.market.adapter.PreAfterStockAdapter
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.manager.QuoteManager
import dialogs.DialogHelper
import app.finance.QuoteFormatter
import java.util.concurrent.TimeUnit
import listener.ItemClickListener
import app.settings.GlobalSettingManager
import sort.SortType
import app.util.NetworkUtils
import app.util.UiUtil
import io.reactivex.rxjava3.disposables.Disposable
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * 美股盘前盘后
 */
class PreAfterStockFragment : BaseBindFragment<FragmentPreAfterStockBinding>(), LandTitleContainer.OnStateChangeListener {

    /**
     * The one live stream subscription; loadData and hiding the page both dispose it before
     * anything else happens.
     */
    private var streamDisposable: Disposable? = null
    /**
     * Rows requested per stream, and also the width of the window the scroll listener keeps around
     * the visible rows.
     */
    val pageSize = 30

    /**
     * Start index of the requested window; the scroll listener moves it, and the subscriber drops
     * responses whose from does not match it.
     */
    @Volatile
    private var offset: Int = 0
    /**
     * False sends 1 as the direction argument of buildMultipleRankStream, true sends 0.
     */
    private var ascending: Boolean = false
    private var sortType: Int = 1

    /**
     * Row count from the last accepted response; while it is at most pageSize the scroll listener
     * never pages.
     */
    private var total = 0
    private lateinit var adapter: PreAfterStockAdapter
    private val market by lazy { arguments?.getString("key_market") ?: "hk" }
    private val code by lazy { arguments?.getString("KEY_US_PRE_AFTER") ?: "USPRE_ALL" }

    private val binding: FragmentPreAfterStockBinding get() = mViewBinding

    override fun getLayoutId(): Int {
        return R.layout.fragment_pre_after_stock
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // USPRE_ALL gets the pre-market column titles; every other code gets the after-hours
        // titles.
        if ("USPRE_ALL" == this.code) {
            binding.titleBar.priceTitle.setText(R.string.pre_close_price)
            binding.titleBar.rocTitle.setText(R.string.pre_roc)
        } else {
            binding.titleBar.priceTitle.setText(R.string.after_close_price)
            binding.titleBar.rocTitle.setText(R.string.after_roc)
        }

        binding.stateLayout.setOnReloadListener {
            onReload()
        }

        binding.refreshLayout.setOnRefreshListener { refreshLayout ->
            onRefresh(refreshLayout)
        }

        val titleContainer = binding.titleBar.titleContainer
        // Child 0 gets no click listener, so only columns from index 1 are sortable; each starts
        // with tag 0, meaning unsorted.
        for (i in 1 until titleContainer.childCount) {
            val div = titleContainer.getChildAt(i)
            div.tag = 0
            div.setOnClickListener {
                onSortHeaderClick(i, it)
            }
        }

        // Column 1 starts marked as sorted, with tag 1 (descending) because ascending starts
        // false, so its icon matches the first request.
        val tv = titleContainer.getChildAt(1) as TextView
        tv.tag = if (ascending) 2 else 1

        val drawable = getSortIcon(tv.tag as Int)
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

        this.adapter = PreAfterStockAdapter(mActivity, code)
        adapter.setItemClickListener(StockClickListener(adapter, this))

        binding.recyclerView.layoutManager = LinearLayoutManager(mActivity)
        binding.recyclerView.addItemDecoration(SimpleListDividerDecorator(SkinCompatResources.getDrawable(mActivity, R.drawable.line_divider), true))
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(scrollListener)
        // Only the after-hours page loads at creation; other codes wait for onVisibleChange to
        // start loading.
        if ("USAFT_ALL" == code) {
            loadData(false)
        }
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if (visible) {
            loadData(true)
        } else {
            streamDisposable?.dispose()
        }
    }

    private fun onRefresh(refreshLayout: RefreshLayout?) {
        loadData(true)
    }

    private fun onReload() {
        binding.stateLayout.showLoading()
        loadData(true)
    }


    private fun loadData(needRefresh: Boolean) {
        // Disposing first keeps an old stream from writing rows for a previous offset or sort into
        // the adapter.
        streamDisposable?.dispose()
        var permissionState = SingleManager.getUserInfo().getQuotePermission(market)
        // Permission values of 1 or lower become 0, and the adjusted value goes to both the stream
        // and the adapter.
        if (permissionState <= 1) {
            permissionState = 0
        }
        val stream = QuoteManager.buildMultipleRankStream(market, code, sortType, if (ascending) 0 else 1, this.offset, pageSize, 0, permissionState)
        adapter.setPermissionState(permissionState)
        // needRefresh passes the rank frequency from settings to beginWatchStream; false passes 0.
        val disposable = QuoteModelHelper.getQuoteManager().beginWatchStream(stream, if (needRefresh) GlobalSettingManager.getInstance().getRankFreq() else 0)
            .delay(200L, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // Runs on completion, error or disposal, so pull-to-refresh always stops.
                stopRefreshing()
            }
            .subscribe(
                {
                    if (it.isSuccessed) {
                        val signalRank = it.singleRank
                        // Accepts rows only for the current window: with offset 35, a late
                        // response with from 30 is skipped, while the empty or content state is
                        // still updated.
                        if (it.singleRankInfo != null && signalRank.from == offset) {
                            total = signalRank.total
                            adapter.setDataWithOffset(offset, total, signalRank.datas.map { data -> QuoteItem("MARGIN_ALL", data) })
                        }
                        if (adapter.itemCount > 0) {
                            binding.stateLayout.showContent()
                            // The tab title is set only when the host is PreAfterStockActivity;
                            // any other host returns here after showing content.
                            val activity = mActivity as? PreAfterStockActivity ?: return@subscribe
                            // Uses the first row's quote time, with 1 for after-hours and 0 for
                            // pre-market.
                            it.singleRank.datas.firstOrNull()?.let { first -> activity.setTabTitle(QuoteFormatter.getQuoteTime(first), if ("USPRE_ALL" != code) 1 else 0) }
                        } else {
                            binding.stateLayout.showEmpty()
                        }
                    } else {
                        // A failed response keeps rows already on screen; only an empty list shows
                        // the network or general error page.
                        if (adapter.itemCount > 0) {
                            binding.stateLayout.showContent()
                        } else {
                            if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                                binding.stateLayout.showNetworkError()
                            } else {
                                binding.stateLayout.showError()
                            }
                        }
                    }
                }, {
                    if (adapter.itemCount > 0) {
                        binding.stateLayout.showContent()
                    } else {
                        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                            binding.stateLayout.showNetworkError()
                        } else {
                            binding.stateLayout.showError()
                        }
                    }
                    // Stream errors also show a toast and are logged, unlike unsuccessful
                    // responses.
                    DialogHelper.showStringToast(R.string.network_error)
                    Logger.e(TAG, it.localizedMessage)
                }
            )
        this.streamDisposable = disposable

    }

    private fun stopRefreshing() {
        binding.refreshLayout.finishRefresh()
    }

    override fun onStateChanged(position: Int, state: Int) {
        if (position == 0) {
            return
        }
        // Position 0 is ignored; other positions set the sort column and state 2 sets ascending.
        sortType = SortType.fromIndex(position)
        ascending = state == 2

        loadData(true)
    }

    private fun onSortHeaderClick(position: Int, view: View) {
        // Tag cycle: 0→1, 1→2, 2→1, so the first tap sorts descending and later taps toggle.
        val newState = (view.tag as Int) % 2 + 1
        val titleContainer = binding.titleBar.titleContainer
        for (j in 1 until titleContainer.childCount) {
            val child = titleContainer.getChildAt(j)
            // Every other sortable header goes back to tag 0 and the unsorted icon.
            child.tag = if (j == position) newState else 0
            if (child is TextView) {
                child.setCompoundDrawablesWithIntrinsicBounds(null, null, getSortIcon(child.tag as Int), null)
            }
        }
        onStateChanged(position, newState)
    }

    /**
     * Maps tag state 0, 1, 2 to unsorted, descending and ascending icons; any other value gets the
     * unsorted icon.
     */
    private fun getSortIcon(state: Int): Drawable {
        val drawable = when (state) {
            0 -> ResourceUtils.getDrawable(mActivity, R.drawable.ic_sort_none)
            1 -> ResourceUtils.getDrawable(mActivity, R.drawable.ic_sort_desc)
            2 -> ResourceUtils.getDrawable(mActivity, R.drawable.ic_sort_asc)
            else -> ResourceUtils.getDrawable(context!!, R.drawable.ic_sort_none)
        }
        drawable.setBounds(0, 0, UiUtil.dp2px(6f), UiUtil.dp2px(9f))
        return drawable
    }

    // Shifts the loaded window by 5 rows when scrolling close to either edge of it
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // When all rows fit in one page there is no window to move.
            if (total <= pageSize) {
                return
            }
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            var loadOffset = offset
            val loadEnd = offset + pageSize
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            // With offset 30 and pageSize 30 the window ends at 60: scrolling down with
            // lastPosition 56 gives 60−56=4≤5, so offset becomes 35; scrolling up with
            // firstPosition 33 gives 3≤5, so offset becomes 25.
            if (loadOffset > 0 && firstPosition - loadOffset <= 5 && dy < 0) {
                loadOffset -= 5
            } else if (loadEnd - lastPosition <= 5 && dy > 0) {
                loadOffset += 5
            }
            // Reloads only when the window moved, so small scrolls inside it send no request.
            if (offset != loadOffset) {
                this@PreAfterStockFragment.offset = loadOffset
                loadData(true)
            }
        }
    }

    class StockClickListener(private val adapter: PreAfterStockAdapter, private val fragment: PreAfterStockFragment) : ItemClickListener {

        /**
         * Passes the stock ids of every row in the adapter and the clicked row's index to the
         * detail page; reports the click as handled even when no item is found.
         */
        override fun onItemClick(position: Int): Boolean {
            val itemData = adapter.getItem(position)
            if (itemData != null) {
                val activity = fragment.mActivity
                val stockInfoList = adapter.stockList
                StockDetailActivity.startActivity(activity, ArrayList(stockInfoList.map { it.quoteInfo.stockId }), adapter.stockList.indexOf(itemData))
            }
            return true
        }
    }

    companion object launcher {
        /**
         * Stores the market and code under the keys read by the lazy market and code properties.
         */
        fun newInstance(market: String, code: String): Fragment {
            return PreAfterStockFragment().apply { arguments = Bundle().apply { putString("key_market", market); putString("KEY_US_PRE_AFTER", code) } }
        }

    }
}
