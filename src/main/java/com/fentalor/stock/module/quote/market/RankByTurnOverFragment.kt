/*
 * Shows a paged ranking of stocks by trade amount for one market and isNorth value, both read from
 * the fragment arguments, with a trade-day filter. Visibility changes start or cancel loadRanking,
 * which fills the shared records list that the SlimAdapter renders; scrolling to the bottom
 * extends that list, and a single footer item marks a short final page. loadTradeDays fetches the
 * trade-day list once, and the date label opens a TradeDayPicker over it. A pick sets dateMillis
 * and reloads from the start, and tapping a row opens stock details with every loaded stock.
 */
package com.fentalor.stock.module.quote.market

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentRankTurnoverBinding
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.module.quote.api.request.RankByTurnOverRequest
import com.fentalor.stock.module.quote.api.request.TradeDayRequest
import com.fentalor.stock.module.quote.api.response.RankByTurnOverResponse
import com.fentalor.stock.module.quote.api.response.TradeDayResponse
import com.fentalor.stock.module.quote.market.util.ScrollToBottomOrTopListener
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.utils.MarketUtils2
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.utils.log.Logger
import dialogs.DialogHelper
import app.finance.QuoteFormatter
import com.jakewharton.rxbinding4.view.clicks
import ui.tradeday.TradeDayPicker
import app.util.DateUtil
import app.util.EmptyCheckUtil
import viewholder.ViewOps
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class RankByTurnOverFragment : RankFragment<FragmentRankTurnoverBinding>() {

    /**
     * These defaults match the ones used in getBundleData, so a fragment created without arguments
     * still queries market "hs" with isNorth true.
     */
    private var market: String = "hs"
    private var isNorth: Boolean = true

    private var recyclerView: RecyclerView? = null
    var mAdapter: SlimAdapter? = null
        private set
    /**
     * Holds the loaded rows plus at most one footerItem, which is only ever added last, so each
     * row's adapter position equals its index among the non-footer rows.
     */
    private val records = ArrayList<RankByTurnOverResponse.RecordsBean>()
    /**
     * One shared instance, so identity checks (!==) and remove() find it.
     */
    private val footerItem = RankByTurnOverResponse.NoMoreItem()
    /**
     * The decimal shift from the latest response; amounts are divided by 10^priceBase before
     * display.
     */
    var priceBase: Int = 0
    private val marketLoader = MarketLoader()
    private var datePopup: TradeDayPicker? = null
    private val tradeDays = ArrayList<TradeDayResponse.TradeDay>()
    var dateView: TextView? = null
        private set
    /**
     * Millis from MarketUtils2.parseMillis for the picked trade day. It stays 0 until a day is
     * picked and is sent with every ranking request.
     */
    var dateMillis = 0L

    override fun getBundleData() {
        super.getBundleData()
        market = arguments?.getString("market", "hs") ?: "hs"
        isNorth = arguments?.getBoolean("isNorth", true) ?: true
    }

    override fun initBaseView(fragmentRootView: View) {
        dateView = fragmentRootView.findViewById(R.id.tv_date_filter)
        dateView?.setOnClickListener { v -> onDateFilterClick(v) }
        recyclerView = fragmentRootView.findViewById(R.id.recycler_view)
        recyclerView?.also {
            it.layoutManager = LinearLayoutManager(mActivity)
            it.addOnScrollListener(object : ScrollToBottomOrTopListener() {
                override fun onScrollToBottom() {
                    // The loading flag stops repeated bottom scrolls from starting a second
                    // request while one is pending.
                    if (!loading) {
                        loading = true
                        // The count of rows already shown (footer excluded) is passed as the
                        // paging argument, so the next request starts after them.
                        loadRanking(records.count { it !== footerItem })
                    }
                }
            })
        }

        // Rows and the footer are matched to separate layouts by item class, so one list can hold
        // both.
        mAdapter = SlimAdapter.create()
                .register(R.layout.item_rank_by_turnover, RankByTurnOverResponse.RecordsBean::class.java) { data, view -> bindRecord(data, view) }
                .register(R.layout.item_no_more, RankByTurnOverResponse.NoMoreItem::class.java) { data, view -> bindFooter(data, view) }
                .attachTo(recyclerView)
    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        if (isVisible) {
            // The first visit loads offset 0. Later visits only push the cached records back to
            // the adapter, without a new request.
            if (records.isEmpty()) {
                loadRanking(0)
            } else {
                mAdapter?.updateData(records)
            }
            // Returns at once when trade days are already cached.
            loadTradeDays()
        } else {
            // Cancelling the pending request and clearing loading while hidden lets the next
            // scroll or visit start a fresh load.
            requestDisposable?.dispose()
            loading = false
        }
    }

    override fun refresh() {
        loadRanking(0)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank_turnover
    }

    private var requestDisposable: Disposable? = null
    var loading = false
    val pageSize = 15
    private fun loadRanking(page: Int) {
        // Disposing the previous request first stops a stale response, such as an earlier date's
        // page, from being merged into records after a refresh or date change.
        requestDisposable?.dispose()
        loading = true
        requestDisposable = marketLoader.queryRankByTurnOver(RankByTurnOverRequest(isNorth, market, dateMillis, page, pageSize))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doFinally { clearLoading() }
                .subscribe({ response ->
                    if (response.isSuccess && response.data != null) {
                        priceBase = response.data.priceBase
                        // Offset 0 means a new list (first visit, refresh or date change), so the
                        // old rows are cleared.
                        if (page == 0) {
                            records.clear()
                        }
                        // The footer is removed before appending so that new rows never land after
                        // it.
                        records.remove(footerItem)
                        records.addAll(response.data.records)
                        // A short page marks the end. With pageSize 15, a page of 7 rows adds the
                        // footer, a page of 15 adds none so more can load, and a page of 0 also
                        // adds none.
                        if (response.data.records.size in 1..(pageSize - 1)) {
                            records.add(footerItem)
                        }
                        mAdapter?.updateData(records)
                        // The empty view shows only when the list holds nothing, not even the
                        // footer.
                        mViewBinding.emptyView.isVisible = records.isEmpty()
                    } else {
                        DialogHelper.showErrorMessage(response.msg)
                    }
                }, { e -> Logger.e(TAG, e) })
    }

    private fun clearLoading() {
        loading = false
    }


    @SuppressLint("CheckResult")
    private fun bindRecord(data: RankByTurnOverResponse.RecordsBean, view: ViewOps<*>) {
        // Each amount is divided by 10^priceBase, so with priceBase 2 a raw bid of 12345 is
        // formatted as 123.45. The code label joins the code with the upper-cased market, so
        // market "sz" gives "<code>.SZ". The net-flow colour comes from getColorByValue on the
        // same scaled value.
        view.setText3(R.id.tv_name, data.name)
                .setText3(R.id.tv_code, data.code + "." + data.market.uppercase(Locale.getDefault()))
                .setText3(R.id.tv_buy, QuoteFormatter.formatAmount(data.bid.div(10.0.pow((this.priceBase).toDouble()))))
                .setText3(R.id.tv_sell, QuoteFormatter.formatAmount(data.ask.div(10.0.pow((this.priceBase).toDouble()))))
                .setText3(R.id.tv_total_balance, QuoteFormatter.formatAmount(data.total.div(10.0.pow((this.priceBase).toDouble()))))
                .setText3(R.id.tv_flows, QuoteFormatter.formatSigned(data.netFlow.div(10.0.pow((this.priceBase).toDouble())), this.priceBase, true))
                .setTextColor3(R.id.tv_flows, QuoteFormatter.getColorByValue(data.netFlow.div(10.0.pow((this.priceBase).toDouble()))))
        // throttleFirst keeps only the first tap within 500 ms, so a double tap opens the detail
        // screen once.
        view.getItemView().clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(StockOpenSubscriber(this, data, view))
    }

    //加载提示项
    private fun bindFooter(data: RankByTurnOverResponse.NoMoreItem, view: ViewOps<*>) {
    }

    /*
     * 加载成交日期列表
     */
    @SuppressLint("CheckResult")
    private fun loadTradeDays() {
        // Trade days load at most once per fragment. Only this method fills the list, and it
        // returns early once the list is filled, so the list never changes under the picker built
        // from it.
        if (tradeDays.isNotEmpty()) {
            return
        }
        marketLoader.queryTradeDay(TradeDayRequest(market, 0))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({ response ->
                    if (response.isSuccess && response.data != null && EmptyCheckUtil.isNotEmptyCollection(response.data.dateInfo)) {
                        tradeDays.clear()
                        tradeDays.addAll(response.data.dateInfo)
                        // The label shows the first returned day, while dateMillis stays unchanged
                        // until a day is picked.
                        dateView?.text = "${tradeDays[0].dateText} ${tradeDays[0].dayText}"
                    } else {
                        // "--" marks a failed or empty load. Tapping the label then retries the
                        // load.
                        dateView?.text = "--"
                    }
                }, { t ->
                    t.printStackTrace()
                    dateView?.text = "--"
                })
    }

    /*
     * 选择日期
     */
    private fun onDateSelected(tradeDay: TradeDayResponse.TradeDay) {
        // The picker's yyyy-MM-dd date is rewritten in the 17-digit yyyyMMddHHmmssSSS pattern
        // before it is passed to MarketUtils2.parseMillis.
        val date = DateUtil.reformatDate(tradeDay.date, "yyyy-MM-dd", "yyyyMMddHHmmssSSS")
        this.dateMillis = MarketUtils2.parseMillis(date)
        dateView?.text = "${tradeDay.dateText} ${tradeDay.dayText}"
        // A new date restarts paging at offset 0, which clears the previous date's rows.
        loadRanking(0)
    }

    /*
     * 显示成交日期列表
     */
    private fun onDateFilterClick(v: View?) {
        // With no days cached yet, a tap only retries the load, so the picker appears on a later
        // tap.
        if (tradeDays.isEmpty()) {
            loadTradeDays()
        } else {
            // The picker is built once, given tradeDays, and reused for later taps.
            if (datePopup == null) {
                datePopup = TradeDayPicker(mActivity, tradeDays) { tradeDay ->
                    onDateSelected(tradeDay)
                }
            }
            datePopup?.show()
        }
    }

    /**
     * Handles a row tap. It holds the fragment, the bound bean and the row view so it can open
     * stock details.
     */
    class StockOpenSubscriber(private val baseAty: RankByTurnOverFragment, private val bean: RankByTurnOverResponse.RecordsBean, private val view: ViewOps<*>) : NextObserver<Unit>() {
        override fun onNext(t: Unit) {
            // Builds a market+code key for every non-footer row. Because the footer can only be
            // last, view.adapterPosition indexes the tapped row in this list.
            val stocks = baseAty.records.filter { it !== baseAty.footerItem }.map {
                it.market + it.code
            }.toList()
            // Falls back to opening only the tapped stock when no rows are held.
            if (stocks.isEmpty()) {
                StockDetailActivity.startActivity(baseAty.mActivity, bean.market, bean.code)
            } else {
                StockDetailActivity.startActivity(baseAty.mActivity, ArrayList(stocks), view.adapterPosition)
            }
        }
    }

    companion object Factory {
        /**
         * These argument keys are the ones getBundleData reads back.
         */
        fun newInstance(market: String, isNorth: Boolean): RankByTurnOverFragment {
            val fragment = RankByTurnOverFragment()
            val args = Bundle().apply {
                putString("market", market)
                putBoolean("isNorth", isNorth)
            }
            fragment.arguments = args
            return fragment
        }
    }


}
