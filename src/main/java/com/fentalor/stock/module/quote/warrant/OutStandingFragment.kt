/*
 * Shows a stock's outstanding bull and bear cell data, filtered by a price range and a date, under
 * a live quote header. When the fragment becomes visible it refreshes the header, reloads the
 * filter ranges if the stock changed or a load was cut off, and subscribes to realtime quotes;
 * when hidden it cancels both. The range reply fills the two SimpleFilterPop lists and picks
 * defaults through onFilterSelected, whose date step starts loadOutStanding. That reply is
 * flattened into one list of title strings and cells for SlimAdapter. Both requests share
 * rangeDisposable, so starting either cancels whichever is pending.
 */
package com.fentalor.stock.module.quote.warrant

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.BytesBase
import app.finance.QuoteFormatter
import app.finance.isQuoteUnavailable
import app.quote.view.CollectionUtils
import app.settings.GlobalSettingManager
import dialogs.DialogHelper
import tracker.EventTracker
import app.util.DateUtil
import app.util.EmptyCheckUtil
import app.util.NetworkUtils
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.warrant.api.WarrantLoader
import com.fentalor.stock.module.quote.warrant.api.bean.OutStandingRangesResponse
import com.fentalor.stock.module.quote.warrant.api.bean.OutStandingResponse
import com.fentalor.stock.module.quote.warrant.view.OutStandingRatioView
import com.fentalor.stock.module.quote.warrant.view.SimpleFilterPop
import com.fentalor.stock.utils.ClickUtils
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.PercentRatioBar
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.state.StateLayout
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.stream.RealtimeStream
import java.util.Locale
import kotlin.math.min
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.functions.Consumer
import viewholder.ViewOps
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Acts as the listener of both filter pops, so each pick arrives in onFilterSelected together with
 * the pop that produced it.
 */
class OutStandingFragment : BaseFragment(), SimpleFilterPop.OnFilterSelectListener {

    var stateLayout: StateLayout? = null
    private var filterLayout: View? = null
    private var recyclerView: RecyclerView? = null
    var ratioBar: PercentRatioBar? = null
    private var bullView: View? = null
    private var bearView: View? = null
    private var updateTimeText: TextView? = null
    private var stockLayout: View? = null
    var stockNameText: TextView? = null
    private var stockCodeText: TextView? = null
    var delayText: TextView? = null
    var priceText: TextView? = null
    var changeText: TextView? = null
    var rocText: TextView? = null
    var priceRangeText: TextView? = null
    var dateText: TextView? = null
    private var popLineView: View? = null
    private val warrantLoader = WarrantLoader()
    var priceFilterPop: SimpleFilterPop<Int>? = null
    var dateFilterPop: SimpleFilterPop<Long>? = null
    private var adapter: SlimAdapter? = null
    /**
     * Set whenever stock is assigned and when a hide interrupts a pending request; cleared by any
     * reply or error of the range request, and checked on show to decide whether ranges are
     * reloaded.
     */
    var needsRefresh: Boolean = false
    /**
     * Assigning a stock, even the same one, only marks the data stale; nothing loads until the
     * fragment is next shown.
     */
    var stock: Stock? = null
        set(stock) {
            field = stock
            this.needsRefresh = true
        }
    /**
     * Power of ten that raw range values are scaled by, taken from the range reply; e.g. 3 means a
     * raw 25000 stands for 25.
     */
    var priceBase: Int = 0
    /**
     * Raw, unscaled value of the chosen price range as read from the price pop; it is divided by
     * 10^priceBase before being sent.
     */
    private var selectedRange: Int = 0
    /**
     * Chosen date in the yyyyMMddHHmmss digit form that the date formatting below expects.
     */
    private var selectedDate: Long = 0L
    /**
     * Holds whichever of the range or outstanding requests was started last, so cancelling it
     * stops either one.
     */
    private var rangeDisposable: Disposable? = null
    /**
     * Filled in onSubscribe of the realtime observer so that disposeRealtime can stop the quote
     * stream.
     */
    var realtimeDisposable: Disposable? = null
    /**
     * Reused list handed to the adapter; it is cleared and refilled on each outstanding reply.
     */
    private var items = ArrayList<Any>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_outstanding
    }

    override fun initBaseView(view: View?) {
        super.initBaseView(view)
        // Every view lookup is null-safe, so a missing view leaves its field null and later
        // updates skip it.
        view?.findViewById<View>(R.id.warrant_search_tv)?.setOnClickListener { v -> onSearchClick(this, v) }

        stockLayout = view?.findViewById(R.id.layout_stock)
        stockLayout?.setOnClickListener { v -> onStockClick(this, v) }

        stockNameText = view?.findViewById(R.id.tv_stock_name)
        stockCodeText = view?.findViewById(R.id.tv_stock_code)
        delayText = view?.findViewById(R.id.tv_delay)
        priceText = view?.findViewById(R.id.tv_price)
        changeText = view?.findViewById(R.id.tv_change)
        rocText = view?.findViewById(R.id.tv_roc)
        popLineView = view?.findViewById(R.id.v_line_pop)

        filterLayout = view?.findViewById(R.id.layout_filter)
        stateLayout = view?.findViewById(R.id.layout_state)
        // Reload repeats both the range request and the realtime subscription.
        stateLayout?.setOnReloadListener { onReload(this@OutStandingFragment) }
        priceRangeText = view?.findViewById(R.id.tv_price_range)
        priceRangeText?.setOnClickListener { v -> onPriceRangeClick(this@OutStandingFragment, v) }
        dateText = view?.findViewById(R.id.tv_duo_date)
        dateText?.setOnClickListener { v -> onDateClick(this, v) }
        updateTimeText = view?.findViewById(R.id.tv_update_time)

        ratioBar = view?.findViewById(R.id.percent_bar)
        bullView = view?.findViewById(R.id.v_bull)
        bearView = view?.findViewById(R.id.v_bear)

        recyclerView = view?.findViewById(R.id.list_view)
        recyclerView?.layoutManager = LinearLayoutManager(mActivity)

        // String items render as titles and CellBean items as ratio rows; bindResponse mixes both
        // kinds in one list.
        adapter = SlimAdapter.create()
            .register(R.layout.item_outstanding_title, String::class.java) { data, injector ->
                bindTitle(data, injector)
            }
            .register(R.layout.item_outstanding_ratio, OutStandingResponse.CellBean::class.java) { data, injector ->
                bindRatioItem(this, data, injector)
            }
            .attachTo(recyclerView)

        priceFilterPop = object : SimpleFilterPop<Int>(mActivity, null, this@OutStandingFragment) {
            // Divides by 10^priceBase, read at each call, and drops the fraction for results of at
            // least 1; e.g. with priceBase 3, 25000 gives "25HKD" and 500 gives "0.5HKD".
            fun formatRange(item: Int): String {
                val res = item / Math.pow(10.0, this@OutStandingFragment.priceBase.toDouble())
                return ((if (res >= 1) res.toInt() else res).toString() + "HKD")
            }

            override fun formatItem(item: Int): String {
                return formatRange(item)
            }

            /**
             * 收起筛选框
             */
            override fun onDismiss() {
                // Clears the price label's selected state 50 ms after the pop closes, not at once.
                this@OutStandingFragment.priceRangeText?.postDelayed({ resetSelected(this@OutStandingFragment) }, 50L)
            }

            private fun resetSelected(fragment: OutStandingFragment) {
                fragment.priceRangeText?.isSelected = false
            }
        }

        dateFilterPop = object : SimpleFilterPop<Long>(mActivity, null, this@OutStandingFragment) {
            // The date text comes from reading the value's digits as yyyyMMddHHmmss; the weekday
            // in brackets is computed separately from the value times 1000.
            fun formatDate(item: Long): String {
                return DateUtil.reformatDate(item.toString(), "yyyyMMddHHmmss", "yyyy/MM/dd") + "(" + DateUtil.formatWeekdayShort(
                    item * 1000
                ) + ")"
            }

            override fun formatItem(item: Long): String {
                return formatDate(item)
            }

            /**
             * 收起筛选框
             */
            override fun onDismiss() {
                // Same delayed reset as the price pop, applied to the date label.
                this@OutStandingFragment.dateText?.postDelayed({ resetSelected(this@OutStandingFragment) }, 50L)
            }

            private fun resetSelected(fragment: OutStandingFragment) {
                fragment.dateText?.isSelected = false
            }
        }
    }

    /**
     * Visibility drives all loading: showing restarts the realtime feed every time but reloads
     * ranges only when needsRefresh is set.
     */
    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if (visible) {
            updateStockHeader()
            if (this.needsRefresh) {
                loadOutStandingRange()
            }
            // Colours are reapplied on every show, with the positive-sign colour for the buy and
            // bull parts and the negative-sign colour for the sell and bear parts.
            ratioBar?.setBuyColor(QuoteFormatter.getColorBySign(1.0))
            ratioBar?.setSellColor(QuoteFormatter.getColorBySign(-1.0))
            bullView?.setBackgroundColor(QuoteFormatter.getColorBySign(1.0))
            bearView?.setBackgroundColor(QuoteFormatter.getColorBySign(-1.0))
            this.subscribeRealtime()
        } else {
            // Requests are cancelled when hidden. A request cancelled before it replied sets
            // needsRefresh, so the data is loaded again on the next show.
            if (this.rangeDisposable?.isDisposed() == false) {
                this.needsRefresh = true
            }
            // Cancelling comes after the check above, because once disposed the pending state can
            // no longer be seen.
            this.cancelRangeRequest()
            disposeRealtime()
        }
    }

    /**
     * Fetches the available price ranges and dates for the stock; its success path selects
     * defaults and chains into loadOutStanding.
     */
    private fun loadOutStandingRange() {
        // With no stock, both filters are emptied and both labels go back to their plain titles.
        if (this.stock == null) {
            this.stateLayout?.showEmpty()
            this.stateLayout?.showEmpty()
            priceFilterPop?.setData(CollectionUtils.emptyList())
            dateFilterPop?.setData(CollectionUtils.emptyList())
            priceRangeText?.text = ResourceUtils.getString(R.string.call_price_range)
            dateText?.text = ResourceUtils.getString(R.string.type_date)
            return
        }
        // Loading stays shown until loadOutStanding replies, since this reply never calls
        // showContent itself.
        this.stateLayout?.showLoading()
        this.cancelRangeRequest()
        // bindUntilEvent ends the request at DESTROY; hiding the fragment ends it earlier through
        // cancelRangeRequest.
        this.rangeDisposable = warrantLoader.getOutStandingRange(this.stock!!.getCode(), this.stock!!.getMarket())
            .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(
                Consumer<BaseResponse<OutStandingRangesResponse>> { t ->
                    needsRefresh = false
                    // Content needs a successful reply with non-empty range and date lists; a
                    // success with either list empty shows the empty state, and a failure shows
                    // the error state but leaves the pop lists as they were.
                    if (t.isSuccess() && t.getData() != null && EmptyCheckUtil.isNotEmptyCollection(
                            t.getData().getRange()
                        ) && EmptyCheckUtil.isNotEmptyCollection(
                            t.getData().getDate()
                        )
                    ) {
                        // priceBase is stored first so the label built by onFilterSelected below
                        // uses the new scale.
                        priceBase = t.getData().getPriceBase()
                        priceFilterPop?.setData(t.getData().getRange())
                        // The list is known non-empty here, so min(1, size) is 1; a list of 5
                        // ranges starts on its second entry.
                        priceFilterPop?.setSelectedPosition(min(1, t.getData().getRange()!!.size))
                        // With isDate false, this only updates selectedRange and the price label,
                        // and only when the picked value differs from the current one; no request
                        // starts.
                        onFilterSelected(0, priceFilterPop, false)
                        dateFilterPop?.setData(t.getData().getDate())
                        // min(0, size) is always 0, so the first date is picked.
                        dateFilterPop?.setSelectedPosition(min(0, t.getData().getDate()!!.size))
                        // With isDate true, this sets selectedDate and the labels, then starts
                        // loadOutStanding.
                        onFilterSelected(0, dateFilterPop, true)
                        // The page event is tracked only for the hk market.
                        if ("hk" == stock?.getMarket()) {
                            EventTracker.trackPage(
                                "Market-Warrants-Warrants-CBBC",
                                1, stock?.getId()
                            )
                        }
                    } else if (t.isSuccess()) {
                        stateLayout?.showEmpty()
                        priceFilterPop?.setData(CollectionUtils.emptyList())
                        dateFilterPop?.setData(CollectionUtils.emptyList())
                        priceRangeText?.text = ResourceUtils.getString(R.string.call_price_range)
                        dateText?.text = ResourceUtils.getString(R.string.type_date)
                    } else {
                        stateLayout?.showError()
                        priceRangeText?.text = ResourceUtils.getString(R.string.call_price_range)
                        dateText?.text = ResourceUtils.getString(R.string.type_date)
                    }
                },
                Consumer<Throwable> { e ->
                    Logger.error(TAG, e.message)
                    stateLayout?.showError()
                    // An error also clears needsRefresh, so the next show does not retry; only the
                    // reload action does.
                    needsRefresh = false
                })
    }


    /**
     * Fetches cells for the current stock, price range and date; both filter values must already
     * have been set by onFilterSelected.
     */
    private fun loadOutStanding() {
        if (this.stock == null) {
            return
        }
        // Shares rangeDisposable with the range request, so a pending range load is cancelled too.
        // The price sent is scaled, e.g. selectedRange 25000 with priceBase 3 becomes 25.0.
        this.cancelRangeRequest()
        this.rangeDisposable = warrantLoader.getOutStanding(
            this.stock!!.getCode(), this.stock!!.getMarket(),
            this.selectedRange / Math.pow(10.0, this.priceBase.toDouble()),
            this.selectedDate
        )
            .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(
                Consumer<BaseResponse<OutStandingResponse>> { t ->
                    if (t.isSuccess() && t.getData() != null && EmptyCheckUtil.isNotEmptyCollection(
                            t.getData().getBearCell()
                        ) && EmptyCheckUtil.isNotEmptyCollection(
                            t.getData().getBullCell()
                        )
                    ) {
                        // Content requires both the bear and bull lists to be non-empty; one empty
                        // side alone shows the empty state. The bar takes bull first, then bear.
                        ratioBar?.setValues(t.getData().getBullRatio(), t.getData().getBearRatio())
                        bindResponse(t.getData())
                        stateLayout?.showContent()
                    } else if (t.isSuccess()) {
                        stateLayout?.showEmpty()
                    } else {
                        stateLayout?.showError()
                    }
                },
                Consumer<Throwable> { e ->
                    Logger.error(TAG, e.message)
                    stateLayout?.showError()
                })
    }

    /**
     * Restarts the quote stream for the header; called on each show and on reload.
     */
    private fun subscribeRealtime() {
        if (this.stock == null) {
            this.stateLayout?.showEmpty()
            return
        }
        // Any earlier subscription is disposed first, so only one stream updates the header.
        this.disposeRealtime()
        val level: Int = this.getPermissionLevel()
        // The delay label starts from the permission level and is corrected on each update from
        // the stream's own quote level.
        delayText?.visibility = if (this.isDelayed()) View.VISIBLE else View.GONE
        val stream: RealtimeStream
        val freq: Int
        // Levels 2 and above get a stream at that level with the resend frequency; lower levels
        // get a delayed stream with the delayed-quote frequency.
        if (level >= 2) {
            freq = GlobalSettingManager.getInstance().getQuotesResendFreq()
            stream = QuoteManager.buildRealtimeStream(this.stock, 1, level)
        } else {
            stream = QuoteManager.buildRealtimeStream(this.stock, 1, false, 0)
            freq = GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq()
        }
        // DataSourceFilter drops streams not marked as data sources, and the subscription ends at
        // STOP if a hide has not disposed it earlier.
        QuoteModelHelper.getQuoteManager().beginWatchStream(stream, freq)
            .filter(DataSourceFilter)
            .compose(this.bindUntilEvent(FragmentEvent.STOP))
            .observeOn(AndroidSchedulers.mainThread())
            .filter(object : Predicate<RealtimeStream> {
                @Throws(
                    Exception::class
                )
                // A stream error produces a toast only when the device is offline; unsuccessful
                // streams are dropped either way.
                override fun test(o: RealtimeStream): Boolean {
                    if (o.getError() != null && !NetworkUtils.isConnected(mActivity)) {
                        DialogHelper.showToast(this@OutStandingFragment.getString(R.string.network_error))
                    }
                    return o.isSuccessed()
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<RealtimeStream>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    stateLayout?.showError()
                }

                // Storing the disposable here lets a hide stop the stream before STOP.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    realtimeDisposable = d
                }

                override fun onNext(stream1: RealtimeStream) {
                    super.onNext(stream1)
                    // Availability is judged from the fragment's stock, not from the update; when
                    // the quote is unavailable, the price shows "--" in the flat colour and change
                    // and rate are hidden.
                    if (isQuoteUnavailable(stock)) {
                        priceText?.text = "--"
                        priceText?.setTextColor(ResourceUtils.getColor(R.color.flat))
                        changeText?.visibility = View.INVISIBLE
                        rocText?.visibility = View.INVISIBLE
                    } else {
                        priceText?.text = QuoteFormatter.formatPrice(stream1.getSingleInfo())
                        priceText?.setTextColor(QuoteFormatter.getChangeColor(stream1.getSingleInfo()))
                        rocText?.visibility = View.VISIBLE
                        rocText?.text = QuoteFormatter.formatRoc(stream1.getSingleInfo())
                        rocText?.setTextColor(QuoteFormatter.getChangeColor(stream1.getSingleInfo()))
                        changeText?.visibility = View.VISIBLE
                        changeText?.text = QuoteFormatter.formatChange(stream1.getSingleInfo())
                        changeText?.setTextColor(QuoteFormatter.getChangeColor(stream1.getSingleInfo()))
                        stockNameText?.text = stream1.getSingleInfo().getStock().getName()
                        // Quote levels above 1 count as real-time and hide the delay label.
                        delayText?.visibility = if (stream1.getQuoteLevel() > 1) View.GONE else View.VISIBLE
                    }
                }
            })
    }

    /**
     * Levels 0 and 1 count as delayed, so HK index codes, which get level 0, are always delayed.
     */
    private fun isDelayed(): Boolean {
        return this.getPermissionLevel() <= 1
    }

    /**
     * HK index codes always get 0; other stocks use the user's quote permission for their market.
     */
    private fun getPermissionLevel(): Int {
        return if (QuoteModelHelper.isHKIndexCode(
                this.stock?.getMarket(),
                this.stock?.getCode()
            )
        ) 0 else SingleManager.getUserInfo().getQuotePermission(
            this.stock?.getMarket()
        )
    }

    /**
     * The header and filter rows are hidden without a stock, which also keeps the stock row from
     * being tapped when stock is null.
     */
    private fun updateStockHeader() {
        if (this.stock == null) {
            stockLayout?.visibility = View.GONE
            filterLayout?.visibility = View.GONE
        } else {
            stockLayout?.visibility = View.VISIBLE
            filterLayout?.visibility = View.VISIBLE
            stockNameText?.text = this.stock?.getName()
            stockCodeText?.text = "${this.stock?.getCode()}.${this.stock?.getMarket()?.uppercase(Locale.getDefault())}"
        }
        val emptyView: TextView? =
            stateLayout?.getEmptyView()?.findViewById<TextView>(R.id.tv_empty)
        if (emptyView != null) {
            // No stock or a non-HK stock asks for a choice, an HK index or stand stock says there
            // is no data, and any other HK stock again asks for a choice.
            emptyView.setText(
                if (this.stock == null || !this.stock!!.isHKStock()) R.string.pls_choice_one_stock_or_index else if (this.stock!!.isIndexStock() || this.stock!!.isStandStock()) R.string.no_outstanding_data else R.string.pls_choice_one_stock_or_index
            )
        }
        // The icon is the search icon without a stock and the empty-stock icon otherwise, sized
        // 120 dp square.
        ResourceUtils.setTopDrawableRes(
            this.mActivity,
            emptyView,
            if (this.stock == null) R.drawable.ic_search_empty else R.drawable.ic_empty_stock_dark,
            UiUtil.dp2px(120.0f),
            UiUtil.dp2px(120.0f)
        )
    }

    /**
     * Builds the list in this order: description title, bear cells, a middle line with close price
     * and hedge ratio, then bull cells.
     */
    private fun bindResponse(data: OutStandingResponse) {
        // These are set on OutStandingRatioView itself rather than on one row, so every ratio row
        // bound after this reads the same base and max cell.
        OutStandingRatioView.priceBase = data.getPriceBase()
        OutStandingRatioView.maxCellBean = data.getMaxCellBean()
        items.clear()
        // Index stocks get the index description and all others the stock description; stock was
        // checked for null by loadOutStanding before the request.
        items.add(
            if (this.stock!!.isIndexStock()) ResourceUtils.getString(
                this.mActivity,
                R.string.cbbc_index_desc
            ) else ResourceUtils.getString(this.mActivity, R.string.cbbc_stock_desc)
        )
        items.addAll(data.getBearCell()!!)
        items.add((ResourceUtils.getString(R.string.current_close_price) + "：" + data.getClose()) + "  " + ResourceUtils.getString(R.string.bull_bear_hedge_ratio) + "：" + data.getBullAndBearRate())
        items.addAll(data.getBullCell()!!)
        this.adapter?.updateData(items)
    }

    /**
     * 更新筛选条件
     */
    override fun onFilterSelected(position: Int, pop: SimpleFilterPop<*>?, isDate: Boolean) {
        // An unchanged price range falls through to the date check
        if (pop == priceFilterPop && this.selectedRange != priceFilterPop!!.selected) {
            // The new value is read from the pop's selected property.
            this.selectedRange = priceFilterPop!!.selected
            priceRangeText?.text = ResourceUtils.getString(R.string.call_price_range) + "  " + priceFilterPop?.formatItem(this.selectedRange)
            // For the price pop, isDate asks for a reload; with false only the label changes, as
            // in the default pick after a range reply.
            if (isDate) {
                this.loadOutStanding()
            }
        } else if (pop == dateFilterPop) {
            // A date pick is applied even when it is unchanged, unlike the price branch.
            this.selectedDate = dateFilterPop!!.selected
            dateText?.text = dateFilterPop!!.formatItem(this.selectedDate)
            // The update time shows the chosen date as yyyy-MM-dd.
            updateTimeText?.text = ResourceUtils.getString(R.string.last_update_time) + ": " +
                DateUtil.reformatDate(
                    this.selectedDate.toString(),
                    "yyyyMMddHHmmss", "yyyy-MM-dd"
                )
            if (isDate) {
                this.loadOutStanding()
            }
        }

        // Every call dismisses the pop that sent it, including the default picks made after a
        // range reply.
        pop?.dismiss()
    }

    /**
     * Disposes only when the request is still active; the reference is kept, so the hide check in
     * onVisibleChange can read isDisposed.
     */
    private fun cancelRangeRequest() {
        this.rangeDisposable?.let {
            if (!it.isDisposed()) {
                rangeDisposable?.dispose()
            }
        }
    }

    private fun disposeRealtime() {
        realtimeDisposable?.let {
            if (!it.isDisposed()) {
                realtimeDisposable?.dispose()
            }
        }
    }

    companion object {
        /**
         * Uses stock!!; the stock row is visible only when a stock is set.
         */
        private fun onStockClick(fragment: OutStandingFragment, v: View?) {
            StockDetailActivity.startActivity(fragment.mActivity, fragment.stock!!.market, fragment.stock!!.code)
        }

        /**
         * Toggles the label's selected state and opens the pop under popLineView; the pop's
         * onDismiss clears that state again.
         */
        private fun onPriceRangeClick(fragment: OutStandingFragment, v: View) {
            v.isSelected = !v.isSelected
            fragment.priceFilterPop?.showAsDropDown(fragment.popLineView)
        }

        private fun onSearchClick(fragment: OutStandingFragment, v: View?) {
            // Fast repeated taps are ignored.
            if (ClickUtils.isNotFastClick()) {
                WarrantStockSearchActivity.start(
                    fragment.mActivity,
                    1,
                    false, null as String?, 100
                )
            }
        }

        private fun bindRatioItem(
            fragment: OutStandingFragment, data: OutStandingResponse.CellBean,
            injector: ViewOps<*>
        ) {
            // The cell is handed to the row view, and tapping the row posts that cell's price
            // bounds on the bus.
            injector.findView<OutStandingRatioView>(R.id.tv_content).mBean = data
            injector.setOnClickListener2(
                R.id.tv_content
            ) { view -> onRatioItemClick(data, fragment, view) }
        }

        private fun onRatioItemClick(data: OutStandingResponse.CellBean, fragment: OutStandingFragment, view: View?) {
            // Posts an event on the Rx bus carrying 4 when the cell's call-put flag is 4 and 3
            // otherwise, plus the cell's lower and upper price strings formatted with the current
            // priceBase.
            SingleManager.getRxBus().post(
                BytesBase(
                    (if (data.getCallPutFlag() != 4) 3 else 4),
                    data.getPrcLowerStr(fragment.priceBase), data.getPrcUpperStr(
                        fragment.priceBase
                    )
                )
            )
        }

        private fun bindTitle(data: String?, injector: ViewOps<*>) {
            injector.setText3(R.id.tv_title, data)
            // Position 0, the description line, gets size 10 on a transparent background; every
            // other title, such as the middle close-price line, gets size 12 on the divider
            // colour.
            injector.setTextSize2(R.id.tv_title, if (injector.getAdapterPosition() == 0) 10 else 12)
            injector.findView<TextView>(R.id.tv_title)
                .setBackgroundColor(ResourceUtils.getColor(if (injector.getAdapterPosition() == 0) R.color.transparent else R.color.dividerColor))
        }

        /**
         * Reloads ranges whatever needsRefresh holds, and restarts the quote feed.
         */
        private fun onReload(fragment: OutStandingFragment) {
            fragment.loadOutStandingRange()
            fragment.subscribeRealtime()
        }

        private fun onDateClick(fragment: OutStandingFragment, v: View) {
            // Same toggle and drop-down as the price label, for the date pop.
            v.isSelected = !v.isSelected
            fragment.dateFilterPop?.showAsDropDown(fragment.popLineView)
        }
    }
}
