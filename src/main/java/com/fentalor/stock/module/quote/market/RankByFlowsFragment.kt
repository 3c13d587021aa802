/*
 * Shows a paged ranking of stocks for one market, fetched through MarketLoader using the trade
 * date, the sort field and order, and the isNorth flag from its arguments. When the views are
 * ready it loads the selectable trade days, which fill the date label and picker. Picking a day or
 * changing the header sort reloads from offset 0 through requestRankPage, while scrolling to the
 * bottom appends the next slice. requestRankPage cancels any running request, merges the reply
 * into rankRecords with a shared end-of-list marker and rebinds the SlimAdapter. Values arrive as
 * scaled integers, and priceDigits from the latest reply sets how rows scale them back.
 */
package com.fentalor.stock.module.quote.market

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentRankFlowsBinding
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.module.quote.api.request.RankByCapitolFlowsRequest
import com.fentalor.stock.module.quote.api.request.TradeDayRequest
import com.fentalor.stock.module.quote.api.response.RankByCapitolFlowsResponse
import com.fentalor.stock.module.quote.api.response.TradeDayResponse
import com.fentalor.stock.module.quote.market.util.ScrollToBottomOrTopListener
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.utils.MarketUtils2
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.utils.log.Logger
import app.finance.QuoteFormatter
import io.reactivex.rxjava3.functions.Consumer
import com.jakewharton.rxbinding4.view.clicks
import dialogs.DialogHelper
import ui.tradeday.TradeDayPicker
import app.util.CommonUtils
import app.util.DateUtil
import app.util.EmptyCheckUtil
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit

class RankByFlowsFragment : RankFragment<FragmentRankFlowsBinding>() {
    /**
     * Records asked for per call; a reply with fewer records than this, but at least one, is
     * treated as the last slice and gets the end-of-list row.
     */
    private val pageSize = 15
    /**
     * Overwritten by priceBase on every successful rank reply and read on every row bind, so all
     * rows, old and new, use the scale of the latest reply.
     */
    var priceDigits = 0 //接口返回的整形数值 = 浮点数数值 * 10的priceDigits次方
    /**
     * Current sort column and direction, kept in step with the title header; a sortOrder of 1 is
     * sent to the server as true.
     */
    private var sortField = 1
    private var sortOrder = 1
    /**
     * Set while a trade-day request runs so that a tap on the date label cannot start a second
     * one; doFinally clears it, including when the request is disposed at DESTROY.
     */
    private var tradeDayLoading = false
    var loadingMore = false
    private var titleContainer: LandTitleContainer? = null
    private var recyclerView: RecyclerView? = null
    private val marketLoader = MarketLoader()
    var mAdapter: SlimAdapter? = null
    private val tradeDays = ArrayList<TradeDayResponse.TradeDay>() //日期可选列表
    private val rankRecords = ArrayList<RankByCapitolFlowsResponse.RecordsBean>() //排行列表
    /**
     * One shared instance serves as the end-of-list row, so it can be removed before each merge
     * and skipped when the offset is counted.
     */
    private val noMoreItem = RankByCapitolFlowsResponse.NoMoreItem()
    var market = "hs"
    /**
     * Selected trade day as a yyyyMMddHHmmssSSS number; it stays 0 until a day is picked in the
     * dialog, and every rank request sends it.
     */
    var lastTradeTime = 0L
    private var dateSelectDialog: TradeDayPicker? = null
    private var isNorth = true
    var dateView: TextView? = null //当前选中的交易日
    var updateDateView: TextView? = null //更新日期，hk 与 hs 的提示不同
    /**
     * Handle of the single rank request kept alive; each new request and each hide dispose it
     * first.
     */
    private var rankDisposable: Disposable? = null
    protected override fun getLayoutId(): Int {
        return R.layout.fragment_rank_flows
    }

    protected override fun getBundleData() {
        super.getBundleData()
        // Read back from the Bundle written by newInstance, falling back to hs and true when the
        // arguments or keys are missing.
        market = arguments?.getString("market", "hs") ?: "hs"
        isNorth = arguments?.getBoolean("isNorth", true) ?: true
    }

    protected override fun initBaseView(view: View) {
        updateDateView = mViewBinding.tvUpdateDate
        dateView = mViewBinding.tvDate
        if (dateView != null) {
            dateView!!.setOnClickListener{
                // An empty list means the earlier load failed or is still running; the tap
                // retries, and the guard in loadTradeDays drops the tap if a load is in flight.
                if (tradeDays.isEmpty()) {
                    loadTradeDays()
                } else {
                    // The picker is built once around tradeDays; that list is only filled while it
                    // is empty, so the days the picker holds never change afterwards.
                    if (null == dateSelectDialog) {
                        // Picking a day rewrites its yyyy-MM-dd date in the 17-digit
                        // yyyyMMddHHmmssSSS pattern, reads it as a Long, relabels the date view
                        // and reloads from offset 0, so the old day's rows are replaced.
                        dateSelectDialog = TradeDayPicker(mActivity, tradeDays) { tradeDay ->
                            lastTradeTime =
                                MarketUtils2.parseLong(DateUtil.changeDateFormat(tradeDay.date, "yyyy-MM-dd", "yyyyMMddHHmmssSSS"))
                            dateView?.setText(tradeDay.displayDate + " " + tradeDay.dateSuffix)
                            //加载数据
                            requestRankPage(0)
                        }
                    }
                    if (dateSelectDialog != null) {
                        dateSelectDialog?.show()
                    }
                }

            }
        }
        titleContainer = view.findViewById(R.id.container)
        if (titleContainer != null) {
            titleContainer!!.initClickListeners()
            titleContainer!!.setDoubleStatus(true)
            titleContainer!!.setSortState(sortField, sortOrder)
            // The listener stores the new field and order before reloading, because
            // requestRankPage reads both from these fields.
            titleContainer!!.setChangeListener { field, order ->
                sortField = field
                sortOrder = order
                //加载数据
                requestRankPage(0)
            }
        }
        recyclerView = view.findViewById(R.id.recycler_view)
        if (recyclerView != null) {
            recyclerView!!.setLayoutManager(LinearLayoutManager(mActivity))
            recyclerView!!.addOnScrollListener(object : ScrollToBottomOrTopListener() {
                override fun onScrollToBottom() {
                    // This stops repeated bottom-scroll events from starting more page requests.
                    // The flag is cleared by the callback passed to doFinally when the request ends, and
                    // when the fragment becomes invisible.
                    if (!loadingMore) {
                        loadingMore = true
                        // The argument is the number of records already held (footer excluded), so
                        // paging is by offset. Only offset 0 replaces the list.
                        requestRankPage(rankRecords.count { it !== noMoreItem })
                    }
                }
            })
        }
        // Two row types are registered: records bind as stock rows, and the NoMoreItem marker
        // binds as a footer with nothing to fill. Stock rows divide volume, amount and ratio by
        // 10^priceDigits; with priceDigits 2, a ratio of 1234 becomes 12.34 before it is formatted
        // and gets its % sign.
        mAdapter = SlimAdapter.create()
            .register(R.layout.item_rank_by_flows, RankByCapitolFlowsResponse.RecordsBean::class.java
            ) { data, injector ->
                injector.setText3(R.id.tv_name, data.name).setText3(
                    R.id.tv_code,
                    data.code + "." + data.market.uppercase(Locale.getDefault())
                )
                    .setText3(
                        R.id.tv_stock_vol, CommonUtils.formatSigned(
                            0, (data.volume / Math.pow(
                                10.0,
                                priceDigits.toDouble()
                            )).toString(), true
                        )
                    )
                    .setTextColor3(R.id.tv_stock_vol, QuoteFormatter.getColorByValue(data.volume))
                    .setText3(R.id.tv_amount, QuoteFormatter.formatWithUnit(data.amount / Math.pow(10.0, priceDigits.toDouble()), priceDigits, true))
                    .setTextColor3(R.id.tv_amount, QuoteFormatter.getColorByValue(data.amount))
                    .setText3(
                        R.id.tv_rate,
                        CommonUtils.formatFixed(
                            priceDigits,
                            data.ratio / Math.pow(10.0, priceDigits.toDouble())
                        ) + "%"
                    )
                // Clicks within 500 ms of an accepted click are dropped, so a double tap opens one
                // detail screen.
                injector.itemView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(object : NextObserver<Unit>() {
                        override fun onNext(unit: Unit) {
                            // The detail screen gets every held code, prefixed with its market, in
                            // list order; the marker only ever sits at the end, so a row's adapter
                            // position equals its index in this list.
                            val items = ArrayList<String>()
                            items.addAll(rankRecords.filter { rec -> rec !is RankByCapitolFlowsResponse.NoMoreItem }.mapNotNull { rec -> rec.market+rec.code })
                            if (items.isEmpty()) {
                                StockDetailActivity.startActivity(mActivity, data.market, data.code)
                            } else {
                                StockDetailActivity.startActivity(mActivity, items, injector.getAdapterPosition())
                            }
                        }
                    })
            }.register(R.layout.item_no_more, RankByCapitolFlowsResponse.NoMoreItem::class.java
            ) { data, injector -> }.attachTo(recyclerView)
        // Trade days are requested once the views exist, since the reply writes into dateView and
        // updateDateView.
        loadTradeDays()
    }

    private fun loadTradeDays() {
        if (tradeDays.isEmpty() && !tradeDayLoading) {
            tradeDayLoading = true
            marketLoader.queryTradeDay(
                TradeDayRequest(
                    market,
                    if (market == "hk") 2 else 0
                )
            ).compose(bindUntilEvent(FragmentEvent.DESTROY)).doFinally(fx@{ tradeDayLoading = false })
                .subscribe(object : Consumer<BaseResponse<TradeDayResponse>> {
                    override fun accept(tradeDayResponseBaseResponse: BaseResponse<TradeDayResponse>) {
                        if (tradeDayResponseBaseResponse.isSuccess && tradeDayResponseBaseResponse.getData() != null && EmptyCheckUtil.isNotEmptyCollection(
                                tradeDayResponseBaseResponse.getData()!!.tradeDataList
                            )
                        ) {
                            tradeDays.clear()
                            tradeDays.addAll(tradeDayResponseBaseResponse.getData()!!.getDateInfo())
                            if (32 == tradeDays.size) {
                                tradeDays.removeAt(0) //数据为32条时移除前两条
                                tradeDays.removeAt(0)
                            }
                            // Only the labels use the first remaining entry; lastTradeTime is not
                            // set here, so rank requests keep sending 0 until a day is picked.
                            if (dateView != null) {
                                dateView!!.setText(tradeDays[0].displayDate + " " + tradeDays[0].dateSuffix)
                            }
                            if (updateDateView != null) {
                                // For hk the settlement tip receives +2 as its format argument,
                                // and every other market passes an empty string.
                                updateDateView!!.setText(
                                    ResourceUtils.getFormattedString(
                                        mActivity,
                                        R.string.update_date,
                                        tradeDays[0].displayDate
                                    ) + "（" + ResourceUtils.getFormattedString(
                                        mActivity,
                                        R.string.tips_of_jys_jiesuan,
                                        if (TextUtils.equals(
                                                market,
                                                "hk"
                                            )
                                        ) "+2" else ""
                                    ) + "）"
                                )
                            }
                        } else {
                            // A failed reply, or one with no days, leaves tradeDays empty, so the
                            // next tap on the date label retries.
                            if (dateView != null) {
                                dateView!!.setText("--")
                            }
                        }
                    }
                }, object : Consumer<Throwable> {
                    // Errors also leave tradeDays empty and show the same placeholder.
                    override fun accept(throwable: Throwable) {
                        throwable.printStackTrace()
                        if (dateView != null) {
                            dateView!!.setText("--")
                        }
                    }
                })
        }
    }

    /**
     * Loads one slice of the ranking at the given offset and merges it into rankRecords; on
     * success, offset 0 replaces the list and any other offset appends.
     */
    private fun requestRankPage(curPage: Int) {
        // Disposing the previous request runs its doFinally, which clears loadingMore; setting the
        // flag afterwards keeps it true for this request, and only this request's reply can reach
        // rankRecords.
        if (rankDisposable != null) {
            rankDisposable!!.dispose()
        }
        loadingMore = true
        rankDisposable = marketLoader.queryRankByFlows(
            RankByCapitolFlowsRequest(
                isNorth,
                market,
                lastTradeTime,
                curPage,
                pageSize,
                sortField,
                sortOrder == 1
            )
        ).compose(bindUntilEvent(FragmentEvent.DESTROY)).doFinally(fx@{ loadingMore = false })
            .subscribe(object : Consumer<BaseResponse<RankByCapitolFlowsResponse>> {
                override fun accept(resp: BaseResponse<RankByCapitolFlowsResponse>) {
                    if (resp.isSuccess && resp.getData() != null) {
                        // The scale is taken before the rows are rebound, so every row divides by
                        // the new value.
                        priceDigits = resp.getData()!!.priceBase
                        if (0 == curPage) {
                            rankRecords.clear()
                        }
                        // The marker is removed before appending so it stays last; if a later
                        // slice returns 0 records, it is not added back.
                        rankRecords.remove(noMoreItem)
                        rankRecords.addAll(resp.getData()!!.records)
                        // With pageSize 15, a reply of 15 records adds no marker and allows
                        // another bottom load, 7 records add the marker, and 0 records add none.
                        if (resp.getData()!!.records.size in 1 until pageSize) {
                            rankRecords.add(noMoreItem)
                        }
                        if (mAdapter != null) {
                            mAdapter!!.updateData(rankRecords)
                        }
                        // The marker counts as an element, so the empty view shows only when
                        // neither records nor the marker are held.
                        mViewBinding.emptyView
                            .setVisibility(if (rankRecords.isEmpty()) View.VISIBLE else View.GONE)
                    } else {
                        // A rejected reply leaves the held list unchanged.
                        DialogHelper.show(resp.msg)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    // Errors are only logged; doFinally still clears loadingMore, so a later
                    // bottom scroll can retry.
                    Logger.e(TAG, throwable)
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // When isShowing() is false on resume, rows already held are rebound, and the first slice
        // is fetched only if none are held.
        if (!isShowing()) {
            if (rankRecords.isEmpty()) {
                requestRankPage(0)
            } else {
                if (mAdapter != null) {
                    mAdapter!!.updateData(rankRecords)
                }
            }
        }
    }

    protected override fun onSkinChanged(darkMode: Boolean) {
        super.onSkinChanged(darkMode)
        if (titleContainer != null) {
            // Pushes the stored sort field and order back into the header after a skin change.
            titleContainer!!.setSortState(sortField, sortOrder)
        }
    }

    override fun refresh() {
        // Always restarts from offset 0, replacing the list on success.
        requestRankPage(0)
    }

    protected override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        if (isVisible) {
            // Showing the fragment again reuses the held rows without refetching; only an empty
            // list triggers a first-slice load.
            if (rankRecords.isEmpty()) {
                requestRankPage(0)
            } else {
                if (mAdapter != null) {
                    mAdapter!!.updateData(rankRecords)
                }
            }
        } else {
            // Hiding cancels the running rank request, so its reply does not reach the list.
            if (rankDisposable != null) {
                rankDisposable!!.dispose()
            }
            loadingMore = false
        }
    }

    companion object {
        /**
         * Arguments are stored under the keys getBundleData reads.
         */
        fun newInstance(market: String, isNorth: Boolean): RankByFlowsFragment {
            val fragment = RankByFlowsFragment()
            val bundle = Bundle()
            bundle.putString("market", market)
            bundle.putBoolean("isNorth", isNorth)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
