/*
 * Shows a paged, scrollable list of upper-limit warning records for one market, with the market
 * code passed in through the fragment arguments. initBaseView wires the scroll listener and a
 * two-type adapter. onVisibleChange and refresh start or stop loading. requestRank fetches a page
 * and merges it into the shared records cache, adding a "no more" footer after a partial page. The
 * loading flag and the single disposable keep at most one request in flight, and doFinally clears
 * the flag. Row taps are throttled and open the stock detail screen over the whole cached list.
 */
package com.fentalor.stock.module.quote.market

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding4.view.clicks
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentUpperLimitWarnBinding
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.module.quote.api.request.UpperLimitWarnRequest
import com.fentalor.stock.module.quote.api.response.UpperLimitWarnResponse
import com.fentalor.stock.module.quote.market.util.ScrollToBottomOrTopListener
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.utils.log.Logger
import kotlin.Unit
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.disposables.Disposable
import dialogs.DialogHelper
import app.util.CommonUtils
import app.util.DateUtil
import viewholder.ViewOps
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class UpperLimitWarnFragment : RankFragment<FragmentUpperLimitWarnBinding>() {
    override fun getLayoutId(): Int = R.layout.fragment_upper_limit_warn

    companion object {
        /**
         * The market is stored under the "market" key, and getBundleData reads it back from there.
         */
        fun newInstance(market: String): UpperLimitWarnFragment =
            UpperLimitWarnFragment().apply {
                arguments = Bundle().apply {
                    putString("market", market)
                }
            }

        @Suppress("NOTHING_TO_INLINE")
        private inline fun UpperLimitWarnFragment.bindRecordItem(
            bean: UpperLimitWarnResponse.RecordsBean,
            holder: ViewOps<*>
        ) {
            // Both numbers are scaled by priceBase from the latest response. For example, with
            // priceBase 2, a holdVolume of 12345 shows as 123.45 and a ratio of 1234 shows as
            // 12.34%, because the ratio always uses two decimals.
            holder
                .setText(R.id.tv_name, bean.name)
                .setText(R.id.tv_code, "${bean.code}.${bean.market.uppercase(Locale.getDefault())}")
                .setText(
                    R.id.tv_date,
                    DateUtil.reformatDate(bean.tradeDay, "yyyy-MM-dd", "yyyy-MM-dd")
                )
                .setText(
                    R.id.tv_hold_mount,
                    CommonUtils.formatFixed(
                        priceBase,
                        bean.holdVolume / 10.0.pow(priceBase)
                    )
                )
                .setText(
                    R.id.tv_rate,
                    "${CommonUtils.formatFixed(2, bean.ratio / 10.0.pow(priceBase))}%"
                )
            // 防止重复点击
            holder.itemView.clicks()
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(RecordClickObserver(this, bean, holder))
        }

        @Suppress("UNUSED_PARAMETER", "NOTHING_TO_INLINE", "UNCHECKED_CAST")
        private inline fun bindFooter(footer: UpperLimitWarnResponse.Footer, holder: ViewOps<*>) {
            return
        }

        /**
         * This runs from doFinally on every request, so loading is cleared after success, error or
         * disposal.
         */
        private fun UpperLimitWarnFragment.resetLoading() {
            loading = false
        }
    }

    /**
     * This is null until initBaseView creates it and attaches it to the recycler view.
     */
    var mAdapter: SlimAdapter? = null
        private set

    /**
     * This is kept so that onCreateView hands back the same view, with its recycler and adapter,
     * when the fragment's view is created again.
     */
    private var rootView: View? = null

    /**
     * This holds the decimal scale from the last successful response and is read when each row is
     * bound.
     */
    var priceBase = 0

    /**
     * While this is true, further scroll-to-bottom triggers are ignored.
     */
    var loading = false

    private var recyclerView: RecyclerView? = null
    /**
     * Each new request disposes the previous one first, so only the latest response is applied.
     */
    private var disposable: Disposable? = null
    private val pageSize = 15
    private val marketLoader = MarketLoader()
    /**
     * Holds the fetched records, plus the footer at most once and always in last place.
     */
    private val records = arrayListOf<UpperLimitWarnResponse.RecordsBean>() //缓存数据
    /**
     * There is a single instance, and it is found only by identity (===) when it is removed or
     * skipped.
     */
    private val footer = UpperLimitWarnResponse.Footer()
    private var market = "hs"

    override fun getBundleData() {
        super.getBundleData()
        // If the argument is missing or null, the list falls back to "hs".
        market = arguments?.getString("market", "hs") ?: "hs"
    }

    override fun initBaseView(view: View) {
        rootView = view
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = LinearLayoutManager(mActivity)
            addOnScrollListener(object : ScrollToBottomOrTopListener() {
                override fun loadMore() {
                    if (!loading) {
                        loading = true
                        // The next page starts at the count of records already cached, not
                        // counting the footer. The loading
                        // flag blocks repeat scroll triggers until doFinally clears it.
                        requestRank(records.count { it !== footer })
                    }
                }
            })
        }

        // Rows are matched by class: RecordsBean items use item_upper_limit_warn and the Footer
        // uses item_no_more.
        mAdapter = SlimAdapter
            .create()
            .addType(
                R.layout.item_upper_limit_warn,
                UpperLimitWarnResponse.RecordsBean::class.java
            ) { bean, holder ->
                bindRecordItem(bean, holder)
            }
            .addType(R.layout.item_no_more, UpperLimitWarnResponse.Footer::class.java) { footer, holder ->
                bindFooter(footer, holder)
            }
            .attachTo(recyclerView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return if (rootView != null) rootView else super.onCreateView(
            inflater,
            container,
            savedInstanceState
        )
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if (visible) {
            // The first time the list becomes visible, it loads from offset 0. Later, it only
            // re-sets the cached records with no network call.
            if (records.isEmpty()) {
                requestRank(0)
                return
            } else {
                //可见重新设置
                mAdapter?.setData(records)
            }
        } else {
            // 不可见了 停止请求
            disposable?.dispose()
            // This is cleared here so that a later scroll can start a load again.
            loading = false
        }
    }

    /**
     * Reloads from offset 0, which replaces the cache when the request succeeds.
     */
    override fun refresh() {
        requestRank(0)
    }

    /**
     * start is the record offset, sent as a string, and pageSize is fixed at 15.
     */
    private fun requestRank(start: Int) {
        disposable?.dispose()
        disposable =
            marketLoader.queryRankByUpperLimit(
                UpperLimitWarnRequest(
                    market,
                    start.toString(),
                    pageSize
                )
            ).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doFinally { resetLoading() }
                .subscribe({
                    if (it.isSuccess && it.data != null) {
                        priceBase = it.data.priceBase
                        // A request at offset 0 replaces the cache, and any other offset appends
                        // to it.
                        if (start == 0) {
                            records.clear()
                        }
                        // The footer is removed before the new page is appended, so it can be
                        // re-added at the end.
                        records.removeAll { item -> item === footer }
                        records.addAll(it.data.records)

                        // 不足一页时追加“没有更多”尾部
                        if (it.data.records.size in 1 until pageSize) {
                            // Traced through the code: a first page returns 15 records, so no
                            // footer is added. The next request, at offset 15, returns 7, so the
                            // footer follows the 22 records. A page of 0 or 15 records adds no
                            // footer.
                            records.add(footer)
                        }
                        mAdapter?.setData(records)
                        // The footer is only added when at least one record exists, so the empty
                        // view depends on real data only.
                        mViewBinding.emptyView.visibility =
                            if (records.isNotEmpty()) View.GONE
                            else View.VISIBLE
                    } else {
                        // A failed response leaves the cached records and the adapter unchanged.
                        DialogHelper.showErrorMessage(it.msg)
                    }
                }, {
                    // Stream errors are only logged, and doFinally still clears loading.
                    Logger.error(TAG, it)
                })
    }

    /**
     * Captures the fragment, the tapped record and its row holder, so that a click can open the
     * detail screen.
     */
    private class RecordClickObserver(
        private val fragment: UpperLimitWarnFragment,
        private val bean: UpperLimitWarnResponse.RecordsBean,
        private val holder: ViewOps<*>
    ) : NextObserver<Unit>() {
        override fun onNext(unit: Unit) {
            val data = arrayListOf<String>()
            // Passes every cached record as market plus code, so the detail screen can move between
            // them starting at the tapped position.
            data.addAll(fragment.records.filter { it !== fragment.footer }.mapNotNull {
                "${it.market}${it.code}"
            })
            // This happens only when the cache holds no real records, so the tapped record is
            // opened on its own.
            if (data.isEmpty()) {
                StockDetailActivity.startActivity(
                    fragment.mActivity,
                    bean.market,
                    bean.code
                )
            } else {
                // The footer is always last, so a record's adapter position equals its index in
                // data.
                StockDetailActivity.startActivity(
                    fragment.mActivity,
                    data,
                    holder.adapterPosition
                )
            }
        }

    }

}
