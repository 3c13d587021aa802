/*
 * Shows the daily margin stock list and keeps realtime quotes subscribed for the rows on screen.
 * loadData fetches the list through TradeLoader and passes it to IntraDayStockVM. The view model's
 * stocks LiveData then fills the adapter and the status view. After each non-empty load, and
 * whenever scrolling stops, the visible slice and the full list go to the view model's realtime
 * subscription. A header sort button cycles through three states, changing its icon and asking the
 * view model to re-sort. Tapping a row either posts a selection event and closes the activity in
 * search mode, or opens stock detail.
 */
package com.fentalor.stock.module.quote.optional

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentIntradedayStockMarketBinding
import com.fentalor.stock.module.quote.optional.adapter.OptStockListAdapter
import com.fentalor.stock.module.quote.optional.viewmodel.IntraDayStockVM
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.DailyMarginStockResp
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.RecyclerUtils
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.Stock
import dialogs.DialogHelper
import event.StockSelectedEvent
import java.net.SocketException
import java.net.SocketTimeoutException
import listener.ItemClickListener

class OptIntradayStockMarketFragment : BaseBindFragment<FragmentIntradedayStockMarketBinding>() {

    private val searchFlag: Boolean by lazy {
        arguments?.getBoolean("ARGS_IS_SEARCH", false) ?: false
    }
    /**
     * Assigned at the start of initBaseView; any access before that throws.
     */
    private lateinit var intraDayStockVM: IntraDayStockVM
    private val adapter: OptStockListAdapter by lazy { OptStockListAdapter(mActivity) }

    override fun initBaseView(view: View?) {

        intraDayStockVM = ViewModelProvider(this).get(IntraDayStockVM::class.java)

        with(mViewBinding) {
            refreshLayout.setOnRefreshListener {
                loadData()
            }
            statusView.setOnReloadListener {
                loadData()
            }
            val sortViewBinding = headerRow

            // The sort state is stored in the view's tag, starting at 0. It must be set before the
            // click handler casts the tag to Int.
            sortViewBinding.sortView.tag = 0
            sortViewBinding.sortView.setOnClickListener {
                // Cycles 0→1→2→0; for example, tag 2 gives (2+1)%3 = 0. Index 1 shows the
                // descending icon, 2 the ascending icon and 0 no sort.
                val index = (sortViewBinding.sortView.tag as Int + 1) % 3
                sortViewBinding.sortView.tag = index
                sortViewBinding.sortView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getSortDrawable(index),
                    null
                )
                intraDayStockVM.sortedByLeverageRatio(index)
            }

            sortViewBinding.tipsView.setOnClickListener {
                DialogHelper.showTitledDialog(
                    this@OptIntradayStockMarketFragment.mActivity,
                    ResourceUtils.getString(R.string.low_limit_balance_tips),
                    {},
                    ResourceUtils.getString(R.string.i_know)
                )
            }

            setupRecyclerView()
        }
        // Each emission replaces the adapter data and then passes isEmpty true. A list with rows
        // therefore shows content, and an empty list shows the empty state.
        intraDayStockVM.stocks.observe(viewLifecycleOwner) {
            adapter.setDataList(it)
            updateStatusView(true, null)
        }
        loadData()
    }

    /**
     * Rows already in the adapter take priority, so any loaded row keeps the content visible
     * whatever the arguments. With zero rows, isEmpty picks the empty state, socket timeouts and
     * socket errors show the network error, and anything else, null included, shows the generic
     * error.
     */
    private fun updateStatusView(isEmpty: Boolean, throwable: Throwable?) {
        if (adapter.itemCount > 0) {
            mViewBinding.statusView.showContent()
        } else {
            if (isEmpty) {
                mViewBinding.statusView.showEmpty()
            } else if (throwable is SocketTimeoutException || throwable is SocketException) {
                mViewBinding.statusView.showNetworkError()
            } else {
                mViewBinding.statusView.showError()
            }
        }
    }

    private fun updateVisibleRange(datas: List<DailyMarginStockResp>?) {

        if (datas.isNullOrEmpty()) {
            return
        }

        val firstItemPosition = getFirstVisiblePosition(mViewBinding.recyclerView)
        val lastItemPosition = getLastVisiblePosition(mViewBinding.recyclerView)
        // Positions are -1 when the layout manager is not a LinearLayoutManager, or when no item
        // is currently laid out.
        if (firstItemPosition < 0 || lastItemPosition < 0) {
            return
        }
        val size = datas.size
        // A single-item list subscribes the whole list, whatever the reported positions.
        if (size == 1) {
            intraDayStockVM.subscribeRealtimeStream(datas, datas)
        } else if (lastItemPosition >= firstItemPosition) {
            // subList's end is exclusive, hence +1; for example, first 3 and last 10 give items 3
            // to 10, eight rows.
            val visibleRange = datas.subList(firstItemPosition, lastItemPosition + 1)
            intraDayStockVM.subscribeRealtimeStream(visibleRange, datas)
        }
    }

    private fun loadData() {
        TradeLoader.get().queryDailyMarginStockList()
            .compose(bindToLifecycle()).subscribe({
                // Both the success and failure paths stop the pull-to-refresh indicator first.
                mViewBinding.refreshLayout.finishRefresh()
                if (it.isSuccess) {
                    val datas = it.data
                    // Rendering happens through the stocks observer, not here.
                    intraDayStockVM.updateStocks(datas)

                    if (datas.isNullOrEmpty()) {
                        // With no rows, the existing realtime subscription is dropped rather than
                        // renewed.
                        intraDayStockVM.disposeSubscription()
                    } else {
                        // Visible positions are read 500 ms later, giving the RecyclerView time to
                        // lay out the new rows before the layout manager is asked for positions.
                        mViewBinding.recyclerView.postDelayed({
                            updateVisibleRange(datas)
                        }, 500L)
                    }

                } else {
                    // A non-success response shows the generic error only if no rows are already
                    // displayed.
                    updateStatusView(false, null)
                }
            }, {
                mViewBinding.refreshLayout.finishRefresh()
                // Request failures pass the throwable, so socket errors can be shown as network
                // errors.
                updateStatusView(false, it)
            })
    }

    private fun getFirstVisiblePosition(view: RecyclerView): Int {
        return when (val lm = view.layoutManager) {
            is LinearLayoutManager -> {
                lm.findFirstVisibleItemPosition()
            }
            else -> -1
        }
    }

    private fun getLastVisiblePosition(view: RecyclerView): Int {
        return when (val lm = view.layoutManager) {
            is LinearLayoutManager -> {
                lm.findLastVisibleItemPosition()
            }
            else -> -1
        }
    }

    /**
     * Maps the sort index to an icon: 1 descending, 2 ascending, and 0 or any other value to the
     * no-sort icon.
     */
    private fun getSortDrawable(index: Int): Drawable? {
        val drawable: Drawable? = when (index) {
            2 -> {
                ResourceUtils.getDrawable(R.drawable.ic_sort_asc)
            }
            1 -> {
                ResourceUtils.getDrawable(R.drawable.ic_sort_desc)
            }
            0 -> {
                ResourceUtils.getDrawable(R.drawable.ic_sort_none)
            }
            else -> {
                ResourceUtils.getDrawable(R.drawable.ic_sort_none)
            }
        }
        drawable?.setBounds(0, 0, DensityUtils.dpToPx(6.0f), DensityUtils.dpToPx(9.0f))
        return drawable
    }

    private fun setupRecyclerView() {
        with(mViewBinding) {
            RecyclerUtils.resetAnimator(recyclerView)

            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = adapter
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        // Subscriptions are refreshed only once scrolling settles, not for every
                        // dragging or settling state.
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            updateVisibleRange(adapter.getDataList())
                        }
                        else -> {
                        }
                    }
                }
            })

            adapter.setItemClickListener(object : ItemClickListener {
                override fun onItemClick(position: Int): Boolean {
                    val item = adapter.getItem(position)
                    // In search mode the tapped stock is broadcast on the Rx bus and the host
                    // activity closes; otherwise stock detail opens.
                    if (searchFlag) {
                        val stock = Stock.newStock(
                            item.lowerMarket,
                            item.stockCode ?: ""
                        )
                        SingleManager.getRxBus()
                            .post(StockSelectedEvent(stock))
                        requireActivity().finish()
                    } else {
                        StockDetailActivity.startActivity(
                            mActivity,
                            item.lowerMarket,
                            item.stockCode ?: ""
                        )
                    }

                    return true
                }
            })
        }
    }

    companion object {
        fun newInstance(
            market: String,
            isSearch: Boolean
        ): OptIntradayStockMarketFragment {
            return OptIntradayStockMarketFragment().apply {
                // The flag is stored under "ARGS_IS_SEARCH", the same key searchFlag reads.
                arguments = bundleOf(
                    "argsMarket" to market,
                    "ARGS_IS_SEARCH" to isSearch
                )
            }
        }
    }

}
