/*
 * Shows the full, paged list of signals for one type and an optional stock id, with
 * pull-to-refresh and load-more. Each response returns two cursors, nextPageSeqNum and
 * nextPageUnixTime, which are sent with the next request. A refresh resets both cursors to 0 to
 * ask for the first page again. Pages are appended to signalList, which is the same list the
 * adapter shows. After every request, the spinners are stopped and the status view switches to
 * content or empty depending on whether any rows are held.
 */
package com.fentalor.stock.module.quote.market

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentTrendSignalListBinding
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.module.quote.api.response.PbSignalResponse
import com.fentalor.stock.module.quote.market.view.BullAndBearItemView
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import app.util.EmptyCheckUtil
import io.reactivex.rxjava3.disposables.Disposable
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * 多空趋势优质分析查看更多
 */
class TrendSignalListFragment : BaseBindFragment<FragmentTrendSignalListBinding>() {
    private var requestDisposable: Disposable? = null
    /**
     * Both cursors start at 0 and are only replaced by a successful, non-empty page. A seq number
     * of 0 is what marks the next response as a first page that replaces the list.
     */
    private var nextPageUnixTime = 0L
    private var nextPageSeqNum = 0L
    private val pageSize = 30

    private val marketLoader = MarketLoader()

    // Lazy初始化 type
    private val typeLazy = lazy(LazyThreadSafetyMode.NONE) {
        (arguments?.getString("Type") ?: SignalTypes.defaultType())!!
    }
    private val type : String
        get() = typeLazy.value
    private val stockIdLazy = lazy {
        arguments?.getString("stockId")
    }
    private val stockId : String?
        get() = stockIdLazy.value

    /**
     * The adapter is given this exact instance. The list is changed in place and then
     * notifyDataSetChanged is called.
     */
    private val signalList = ArrayList<PbSignalResponse.ListBean>()

    // Lazy初始化 adapter
    private val adapterLazy = lazy {
        return@lazy SlimAdapter.create().register(
            R.layout.item_trend_signal_list,
            PbSignalResponse.ListBean::class.java
        ) { item, injector ->
            val itemView = injector.findView<BullAndBearItemView>(R.id.item_layout)
            itemView.setData(item)
        }.attachTo(mViewBinding.recyclerView).updateData(signalList)
    }
    private val adapter : SlimAdapter
        get() = adapterLazy.value

    private fun onReloadClicked() {
        resetAndReload()
    }

    private fun onRefresh(it: RefreshLayout) {
        resetAndReload()
    }

    private fun onLoadMore(it: RefreshLayout) {
        loadSignalPage()
    }

    private fun resetAndReload() {
        // Clears the no-more-data flag and resets both cursors so the next request starts from the
        // first page. signalList itself is not cleared here, so old rows stay visible until a
        // non-empty first page replaces them.
        mViewBinding.refreshLayout.setNoMoreData(false)
        nextPageSeqNum = 0L
        nextPageUnixTime = 0L
        loadSignalPage()
    }

    // 请求结束后收起刷新和加载更多
    private fun onRequestFinally() {
        // Runs from doFinally, so success, error and disposal all stop the refresh and load-more
        // indicators.
        mViewBinding.refreshLayout.finishRefresh().finishLoadMore()
    }

    private fun loadSignalPage() {
        // Disposing the previous request also fires its doFinally, which ends any spinner that was
        // still running.
        requestDisposable?.dispose()
        requestDisposable = marketLoader.queryPbSignalList(
            type,
            nextPageSeqNum,
            nextPageUnixTime,
            pageSize,
            stockId
        )
            .compose(bindToLifecycle())
            .doFinally {
                onRequestFinally()
            }
            .subscribe({
                if (it.isSuccess) {
                    it.getData().list?.run {
                        if (EmptyCheckUtil.isNotEmptyCollection(this@run)) {
                            // For example, a refresh sets the cursor to 0. A reply with 30 items
                            // then clears the old rows and adds the 30, and later pages append
                            // after them.
                            if (nextPageSeqNum == 0L) {
                                signalList.clear()
                            }
                            signalList.addAll(this@run)
                            nextPageSeqNum = it.getData().nextPageSeqNum
                            nextPageUnixTime = it.getData().nextPageUnixTime
                            // Load-more is turned off once the server reports hasMore as false.
                            mViewBinding.refreshLayout.setNoMoreData(!it.getData().hasMore)
                        }
                    }
                }
                // Notifies the adapter even for failed or empty replies, because the list may
                // still hold earlier pages.
                adapter.notifyDataSetChanged()
                if (signalList.isNotEmpty()) {
                    mViewBinding.statusView.showContent()
                } else {
                    mViewBinding.statusView.showEmpty()
                }
            }, {
                it.printStackTrace()
                // On error, rows that are already loaded are kept, and empty is shown only when
                // none are held.
                if (signalList.isNotEmpty()) {
                    mViewBinding.statusView.showContent()
                } else {
                    mViewBinding.statusView.showEmpty()
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reload from the status view restarts from the first page.
        mViewBinding.statusView.setOnReloadListener {
            onReloadClicked()
        }
        mViewBinding.refreshLayout.setOnRefreshListener { onRefresh(it) }
        mViewBinding.refreshLayout.setOnLoadMoreListener { onLoadMore(it) }
        mViewBinding.recyclerView.run {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = this@TrendSignalListFragment.adapter
        }
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        // Loads on any visibility change, whether shown or hidden, but only while nothing is held
        // yet. Pages that were already loaded are therefore kept when the user comes back.
        if (signalList.isEmpty()) {
            resetAndReload()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_trend_signal_list

    companion object {
        /**
         * Writes the "Type" and "stockId" keys that the lazy type and stockId read. A null type
         * falls back to SignalTypes.defaultType() when read.
         */
        fun newInstance(type: String?, stockId: String?): TrendSignalListFragment {
            val fragment = TrendSignalListFragment()
            val args = Bundle()
            args.putString("Type", type)
            args.putString("stockId", stockId)
            fragment.arguments = args
            return fragment
        }
    }
}
