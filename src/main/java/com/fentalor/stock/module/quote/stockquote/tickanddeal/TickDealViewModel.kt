/*
 * Holds the state of a stock's tick and deal screen and exposes it as LiveData: tick records, the
 * realtime quote, deal statistics, exchange deal statistics and static days. updateStock must run
 * before any load or subscribe method, because it sets the lateinit stock, the permission level,
 * the polling delay and an empty tick list. Tick emissions are merged into a pending list, sorted
 * by time then seqId, de-duplicated by key, and published only while loadMode is 0. Each watched
 * stream's Disposable is stored, disposed before the same stream is subscribed again, and disposed
 * in onCleared.
 */
package com.fentalor.stock.module.quote.stockquote.tickanddeal

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.settings.GlobalSettingManager

import tracker.EventTracker
import io.reactivex.rxjava3.functions.Predicate
import stockmodel.StockKinds
import quotemodel.DealParams
import quotemodel.StockDetail
import io.reactivex.rxjava3.disposables.Disposable

import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.conduct.http.api.request.TickProRequest
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse
import com.yx.quote.conduct.http.api.response.StaticDaysResponse
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.constant.GreyType
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.DealStaticsData
import com.yx.quote.domainmodel.model.quote.data.DealStaticsExchangeData
import com.yx.quote.domainmodel.model.quote.data.TickData
import com.yx.quote.domainmodel.stream.DealStaticsExchangeStream
import com.yx.quote.domainmodel.stream.DealStaticsStream
import com.yx.quote.domainmodel.stream.RealtimeStream
import com.yx.quote.domainmodel.stream.TickProStream
import com.yx.quote.domainmodel.stream.TickStream

/**
 * Detail: 分时详情的VM
 */
class TickDealViewModel : ViewModel() {

    /**
     * Receives every realtime emission that passes both filters, including a null singleInfo; push
     * emissions update only this field.
     */
    var quoteInfoLiveData = MutableLiveData<QuoteInfo>()
    /**
     * Set to true the first time a request-sourced quote carries quote_data; nothing in this class
     * sets it back to false.
     */
    var quoteAvailableLiveData = MutableLiveData<Boolean>()
    var dealStaticsLiveData: MutableLiveData<DealStaticsData> = MutableLiveData()
    /**
     * Only non-empty lists reach this field, because loadStaticDays filters out failed responses
     * and empty lists first.
     */
    var staticDaysLiveData: MutableLiveData<List<Long>?> = MutableLiveData()
    /**
     * updateStock writes an empty list synchronously and publishTicks writes with postValue; the
     * tick handlers read value!!, so they rely on updateStock having run first.
     */
    var tickListLiveData: MutableLiveData<MutableList<TickData>?> = MutableLiveData()
    /**
     * Codes as written here: publishTicks posts 1 for a non-empty list and 3 for an empty one; a
     * failed emission posts 2 if the list is empty, else 1; a stream error sets 3 if the list is
     * empty, else 2.
     */
    var statusLiveData = MutableLiveData<Int>()
    /**
     * 1 after a successful statistics emission; 2 after a failed emission or a stream error.
     */
    val dealStaticsStatusLiveData = MutableLiveData<Int>()
    val detailLiveData: MutableLiveData<StockDetail> = MutableLiveData()
    val exchangeDealStaticsLiveData: MutableLiveData<DealStaticsExchangeData?> = MutableLiveData()
    val exchangeStatusLiveData: MutableLiveData<Int?> = MutableLiveData()

    /**
     * Every load and subscribe method reads this field, so calling one before updateStock throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stock: Stock

    /**
     * Together with lastTime, copied from the last element of each published tick list (the latest
     * by tickOrder) and passed to buildTickStream on the next loadTicks call.
     */
    private var lastSeqId: Long = 0
    private var lastTime: Long = 0
    /**
     * Updated only from request-sourced realtime emissions; it falls back to 0.0 when quote_data
     * is missing.
     */
    var prevClose: Double = 0.0

    // tick的相关参数
    var isPushSource: Boolean = false
        /**
         * Reassigned from the stream on every successful tick or TickPro emission.
         */
        private set
    var refreshCount: Int = 0
    /**
     * Set beside prevClose from request-sourced realtime data.
     */
    var nowPrice: Double = 0.0

    // 权限相关的参数
    private var quotePermission = 0
    /**
     * Derived in updateStock and passed as the enable flag of the realtime stream.
     */
    private var realtimeEnabled: Boolean = false

    // 普通切换与持续加载的 存到临时
    private var pendingTicks: MutableList<TickData>? = ArrayList()

    // 最近一次已投递（postValue）的列表
    private var publishedTicks: MutableList<TickData>? = null

    /**
     * Passed unchanged to buildTickProStream; only the TickPro branch of loadTicks reads it.
     */
    var requestMode: Int = 1
    /**
     * Every assignment calls publishTicks. While the value is not 0, merged ticks pile up in
     * pendingTicks; setting it back to 0 posts the whole accumulated batch at once.
     */
    var loadMode: Int = 0
        set(value) {
            field = value
            publishTicks()
        }

    /**
     * updateStock turns a null grey type into 1; the value is used wherever a StockID is built
     * with a grey type.
     */
    private var _greyType: Int = 1

    private var dealStaticsDisposable: Disposable? = null
    private var exchangeDisposable: Disposable? = null

    /**
     * Shared mutable arguments for both statistics loaders; callers set the time range, sequence
     * and page size here before calling loadDealStatics or loadDealStaticsExchange.
     */
    val dealStaticsArgs = DealParams()

    private var tickDisposable: Disposable? = null
    private var quoteInfoDisposable: Disposable? = null

    // 按时间排序，时间相同时按 seqId 排序
    private val tickOrder = Comparator<TickData> { data, other ->
        (if (data.time == other.time) data.seqId - other.seqId else data.time - other.time).toInt()
    }
    /**
     * Starts as (0, 0, 0); handleTickProStream overwrites it from request-sourced emissions, so
     * the next TickPro request continues from the last page returned.
     */
    private val pageContext = TickProRequest.PageContextBean(0L, 0L, 0)
    /**
     * Polling delay chosen in updateStock; only subscribeRealtime uses it.
     */
    private var watchDelay: Int = 0

    /**
     * Picks one of three streams, each with a page size of 50. A grey_flag stock gets a tick
     * stream keyed by StockID with the grey type; a TickPro stock gets a TickPro stream paged by
     * pageContext and requestMode; any other stock gets a tick stream resuming from lastSeqId and
     * lastTime.
     */
    fun loadTicks() {
        // Disposing first keeps at most one tick subscription alive, since both subscribe helpers
        // overwrite tickDisposable.
        disposeTickDisposable()

        if (stock.isGrey_flag()) {
            val stockID = StockID(stock, _greyType)
            subscribeTickStream(
                QuoteManager.buildTickStream(
                    stockID,
                    lastSeqId,
                    lastTime,
                    50,
                    quotePermission,
                ).apply {
                    // 港股实时免费，不请求延时。
                    if (this@TickDealViewModel.stock.isHKStock && SingleManager.getFeatureStrategy().isHkDelayFree) {
                        // Turns off the push subscription for the stream when Hong Kong realtime
                        // quotes are free.
                        setSubscribeEnable(false)
                    }
                },
            )
        } else if (StockKinds.isTickPro(stock)) {
            subscribeTickProStream(
                QuoteManager.buildTickProStream(
                    stock,
                    pageContext,
                    requestMode,
                    50,
                    quotePermission,
                ),
            )
        } else {
            subscribeTickStream(
                QuoteManager.buildTickStream(
                    stock,
                    lastSeqId,
                    lastTime,
                    50,
                    quotePermission,
                ).apply {
                    // 港股实时免费，不请求延时。
                    if (this@TickDealViewModel.stock.isHKStock && SingleManager.getFeatureStrategy().isHkDelayFree) {
                        setSubscribeEnable(false)
                    }
                },
            )
        }
    }

    fun setTickDisposable(d: Disposable?) {
        tickDisposable = d
    }

    fun disposeTickDisposable() {
        if (tickDisposable != null && !tickDisposable!!.isDisposed) {
            tickDisposable!!.dispose()
        }
    }

    /**
     * Resets the tick state and derives the permission. isLowAdr wins over grey_flag, so a low-ADR
     * grey stock gets 0. A grey stock gets 3, and any other stock gets the user's permission for
     * its market. For example, permission 3 on a non-HK stock enables realtime; permission 3 on an
     * HK stock with free delay does not.
     */
    fun updateStock(stock: Stock, @GreyType greyType: Int? = null) {
        this.stock = stock
        _greyType = greyType ?: 1
        // Written synchronously rather than posted, so later value!! reads in the tick handlers
        // see a non-null empty list straight away.
        tickListLiveData.value = ArrayList()
        publishedTicks = null
        // Clearing the pending batch and dropping publishedTicks stops the next merge from mixing
        // in the previous stock's ticks.
        pendingTicks?.clear()

        quotePermission = when {
            stock.isLowAdr -> 0
            stock.isGrey_flag -> 3
            else -> SingleManager.getUserInfo().getQuotePermission(stock.market)
        }
        realtimeEnabled = quotePermission >= 2 &&
            !(stock.isHKStock && SingleManager.getFeatureStrategy().isHkDelayFree)

        // Permission 0 polls at the delayed-quote frequency; 2, 3 and 5 poll at the resend
        // frequency; any other value gives 0.
        watchDelay = when (quotePermission) {
            0 -> GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq()
            5, 2, 3,
            -> GlobalSettingManager.getInstance().getQuotesResendFreq()

            else -> 0
        }

        // 港股免费，关闭轮询
        if (stock.isHKStock && SingleManager.getFeatureStrategy().isHkDelayFree) {
            watchDelay = 0
        }
    }

    /**
     * Builds a realtime stream at level 1, with the grey type only for grey_flag stocks, replaces
     * any earlier realtime subscription, and polls with watchDelay.
     */
    fun subscribeRealtime() {
        val realtimeStream: RealtimeStream = if (stock.isGrey_flag) {
            QuoteManager.buildRealtimeStream(
                StockID(stock, _greyType),
                1,
                realtimeEnabled,
                quotePermission,
            )
        } else {
            QuoteManager.buildRealtimeStream(
                StockID(stock),
                1,
                realtimeEnabled,
                quotePermission,
            )
        }
        // Cancels the previous quote subscription so that a stock change does not leave two
        // streams writing quoteInfoLiveData.
        quoteInfoDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // Only successful emissions from the data module pass the filters, and they are delivered
        // on the main thread, so setValue is used in onNext.
        QuoteModelHelper.getQuoteManager().beginWatchStream(realtimeStream, watchDelay)
            .filter(RealtimeDataSourceFilter()).filter(RealtimeSuccessFilter())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<RealtimeStream>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    setQuoteInfoDisposable(d)
                }

                override fun onNext(t: RealtimeStream) {
                    super.onNext(t)
                    val quoteInfo = t.singleInfo
                    // Only request-sourced emissions refresh prevClose and nowPrice and can mark
                    // the quote as available.
                    if (t.isRequestSource()) {
                        prevClose = quoteInfo?.quote_data?.pclose ?: 0.0
                        nowPrice = quoteInfo?.quote_data?.now ?: 0.0
                        if (quoteInfo != null && quoteInfo.quote_data != null) {
                            // Writes true only on the first change, so observers are not notified
                            // again with the same value.
                            if (quoteAvailableLiveData.value != true) {
                                quoteAvailableLiveData.value = true
                            }
                        }
                    }
                    quoteInfoLiveData.value = t.singleInfo
                }
            })
    }

    fun setQuoteInfoDisposable(d: Disposable?) {
        quoteInfoDisposable = d
    }

    fun disposeQuoteInfo() {
        if (quoteInfoDisposable != null && !quoteInfoDisposable!!.isDisposed) {
            quoteInfoDisposable!!.dispose()
        }
    }

    /**
     * One-shot query for the stock's market; no Disposable is kept, and failed or empty responses
     * never reach staticDaysLiveData.
     */
    fun loadStaticDays() {
        QuoteModelHelper.getHttpLoader()
            .queryStaticDays(stock.market)
            .filter(ResponseSuccessFilter())
            .filter(StaticDaysNonEmptyFilter())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<QuoteHttpResponse<StaticDaysResponse>>() {
                override fun onNext(t: QuoteHttpResponse<StaticDaysResponse>) {
                    super.onNext(t)
                    staticDaysLiveData.value = t.data?.list
                }
            })
    }

    /**
     * Grey stocks are addressed by StockID with the grey type, other stocks by market and code.
     * Both take every paging and sort field from dealStaticsArgs, and polling runs every 30 unless
     * Hong Kong delay is free, which gives 0.
     */
    fun loadDealStatics() {
        disposeDealStatics()
        val dealStaticsStream = if (stock.isGrey_flag) {
            QuoteManager.buildDealStaticsStream(
                StockID(stock, _greyType),
                dealStaticsArgs.startTime,
                dealStaticsArgs.endTime,
                dealStaticsArgs.startSeq,
                dealStaticsArgs.pageSize,
                dealStaticsArgs.sortType,
                dealStaticsArgs.filterType,
            )
        } else {
            QuoteManager.buildDealStaticsStream(
                stock.market,
                stock.code,
                dealStaticsArgs.startTime,
                dealStaticsArgs.endTime,
                dealStaticsArgs.startSeq,
                dealStaticsArgs.pageSize,
                dealStaticsArgs.sortType,
                dealStaticsArgs.filterType,
            )
        }
        // 港股实时免费，不请求延时。
        val delay =
            if (stock.isHKStock && SingleManager.getFeatureStrategy().isHkDelayFree) 0 else 30
        QuoteModelHelper.getQuoteManager().beginWatchStream(dealStaticsStream, delay)
            .filter(DealStaticsDataSourceFilter()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<DealStaticsStream>() {
                override fun onNext(t: DealStaticsStream) {
                    super.onNext(t)
                    if (t.isSuccessed()) {
                        dealStaticsStatusLiveData.value = 1
                        dealStaticsLiveData.value = t.getDealStaticsData()
                        //事件追踪
                        if ("hk" == dealStaticsStream.getMarket()) {
                            EventTracker.trackPage(stock.pageId, stock.accessFlag, stock.id)
                        }
                    } else {
                        dealStaticsStatusLiveData.value = 2
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dealStaticsStatusLiveData.value = 2
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    setDealStaticsDisposable(d)
                }
            })
    }

    private fun disposeDealStatics() {
        if (dealStaticsDisposable != null && !dealStaticsDisposable!!.isDisposed) {
            dealStaticsDisposable!!.dispose()
        }
    }

    fun setDealStaticsDisposable(d: Disposable?) {
        dealStaticsDisposable = d
    }

    private fun disposeExchangeStatics() {
        if (exchangeDisposable != null && !exchangeDisposable!!.isDisposed) {
            exchangeDisposable!!.dispose()
        }
    }

    /**
     * Always addresses the stock by StockID with the grey type and fixes the sort and filter
     * arguments at 4 and 0, taking only time, sequence and page size from dealStaticsArgs. It
     * polls every 30 with no Hong Kong exception.
     */
    fun loadDealStaticsExchange() {
        disposeExchangeStatics()

        val stream = QuoteManager.buildDealStaticsExchangeStream(
            StockID(stock, _greyType),
            dealStaticsArgs.startTime,
            dealStaticsArgs.endTime,
            dealStaticsArgs.startSeq,
            dealStaticsArgs.pageSize,
            4,
            0,
        )
        QuoteModelHelper.getQuoteManager().beginWatchStream(
            stream,
            30,
        )
            .filter(DealStaticsExchangeDataSourceFilter())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<DealStaticsExchangeStream>() {
                override fun onNext(t: DealStaticsExchangeStream) {
                    super.onNext(t)
                    if (t.isSuccessed()) {
                        exchangeDealStaticsLiveData.value = t.getDealStaticsData()
                        exchangeStatusLiveData.value = 1
                    } else {
                        exchangeStatusLiveData.value = 2
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    exchangeStatusLiveData.value = 2
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    setExchangeDisposable(d)
                }
            })
    }

    fun setExchangeDisposable(d: Disposable?) {
        exchangeDisposable = d
    }

    /**
     * Releases the quote, tick and both statistics subscriptions; the static-days request is not
     * tracked and is not disposed here.
     */
    override fun onCleared() {
        super.onCleared()
        disposeQuoteInfo()
        disposeTickDisposable()
        disposeAll()
    }

    /**
     * Covers only the two statistics streams; tick and quote subscriptions have their own dispose
     * methods.
     */
    fun disposeAll() {
        disposeDealStatics()
        disposeExchangeStatics()
    }

    /**
     * No observeOn is applied here, so onNext runs on whatever thread the stream emits on; the
     * handlers therefore post LiveData values instead of setting them.
     */
    private fun subscribeTickStream(stream: TickStream) {
        QuoteModelHelper.getQuoteManager().beginWatchStream(stream)
            .filter(TickDataSourceFilter()).subscribe(object : NextObserver<TickStream>() {
                override fun onNext(stream: TickStream) {
                    super.onNext(stream)
                    handleTickStream(stream)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Relies on updateStock having put a non-null list into tickListLiveData.
                    if (tickListLiveData.value!!.isEmpty()) {
                        statusLiveData.setValue(3)
                    } else {
                        statusLiveData.setValue(2)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    setTickDisposable(d)
                }
            })
    }

    /**
     * Merges one emission into the tick list. The base list is the unpublished pendingTicks if
     * present, otherwise the last published list, otherwise the LiveData value. It is copied, the
     * fresh ticks are appended, and the result is sorted and de-duplicated before publishTicks is
     * called.
     */
    private fun handleTickStream(stream: TickStream) {
        if (stream.isSuccessed()) {
            isPushSource = stream.isPushSource()
            val freshDatas = stream.getDatas()
            // toMutableList copies, so the list already handed to LiveData is never mutated in
            // place.
            pendingTicks = (pendingTicks ?: publishedTicks ?: tickListLiveData.value)?.toMutableList() ?: arrayListOf()
            pendingTicks!!.addAll(freshDatas)
            // sortWith is stable, so for equal time and seqId the older entry stays ahead of the
            // newly appended one.
            pendingTicks!!.sortWith(tickOrder)
            val set = HashSet<Any?>()
            val result = ArrayList<TickData>()
            // The first item with a given key wins. For example, existing A(10,1) and B(12,2)
            // merged with fresh B(12,2) and C(11,5) sort to A, C, B, B, and the fresh B is
            // dropped.
            for (item in pendingTicks as MutableList) {
                val key = item.getKey()
                if (set.add(key)) {
                    result.add(item)
                }
            }
            pendingTicks = result
            publishTicks()
            // 事件追踪
            if ("hk" == stream.getMarket()) {
                EventTracker.trackPage(stock.pageId, stock.accessFlag, stock.id)
            }
        } else {
            // A failed emission keeps the current list and only reports status: 2 when nothing is
            // shown yet, 1 otherwise.
            if (tickListLiveData.value!!.isEmpty()) {
                statusLiveData.postValue(2)
            } else {
                statusLiveData.postValue(1)
            }
        }
    }

    private fun subscribeTickProStream(stream: TickProStream) {
        QuoteModelHelper.getQuoteManager().beginWatchStream(stream)
            .filter(TickProDataSourceFilter())
            .subscribe(object : NextObserver<TickProStream>() {
                override fun onNext(stream: TickProStream) {
                    super.onNext(stream)
                    handleTickProStream(stream)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (tickListLiveData.value!!.isEmpty()) {
                        statusLiveData.setValue(3)
                    } else {
                        statusLiveData.setValue(2)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    setTickDisposable(d)
                }
            })
    }

    /**
     * Same merge as handleTickStream, with one addition: request-sourced emissions also advance
     * pageContext for the next TickPro request.
     */
    private fun handleTickProStream(stream: TickProStream) {
        if (stream.isSuccessed()) {
            isPushSource = stream.isPushSource()
            val freshDatas = stream.getDatas()
            pendingTicks = (pendingTicks ?: publishedTicks ?: tickListLiveData.value)?.toMutableList() ?: arrayListOf()
            pendingTicks!!.addAll(freshDatas)
            pendingTicks!!.sortWith(tickOrder)
            val set = HashSet<Any?>()
            val result = ArrayList<TickData>()
            for (item in pendingTicks as MutableList) {
                val key = item.getKey()
                if (set.add(key)) {
                    result.add(item)
                }
            }
            pendingTicks = result
            // 请求时变更参数
            if (stream.isRequestSource) {
                // Updated before publishTicks so that any later loadTicks call builds its request
                // from this page position.
                pageContext.from = stream.tradeTime
                pageContext.seq = stream.startSeqId
                pageContext.session = stream.pageSession
            }
            publishTicks()
            // 事件追踪
            if ("hk" == stream.getMarket()) {
                EventTracker.trackPage(stock.pageId, stock.accessFlag, stock.id)
            }
        } else {
            if (tickListLiveData.value!!.isEmpty()) {
                statusLiveData.postValue(2)
            } else {
                statusLiveData.postValue(1)
            }
        }
    }

    /**
     * Does nothing unless loadMode is 0. It posts the pending list, remembers it as
     * publishedTicks, records the last tick's seqId and time, and posts status 3 for an empty list
     * or 1 otherwise.
     */
    private fun publishTicks() {
        if (loadMode == 0) {
            pendingTicks?.let {
                tickListLiveData.postValue(it)
                publishedTicks = it

                if (pendingTicks?.isEmpty() == true) {
                    statusLiveData.postValue(3)
                } else {
                    lastSeqId = pendingTicks?.lastOrNull()?.seqId ?: 0L
                    lastTime = pendingTicks?.lastOrNull()?.time ?: 0L
                    statusLiveData.postValue(1)
                }
                // Nulling the batch makes the next merge start from publishedTicks, so each tick
                // is posted in exactly one batch.
                pendingTicks = null
            }
        }
    }

    /**
     * Predicates used in the Rx filter chains above; each one only forwards the success or
     * data-source flag of its response or stream.
     */
    companion object {

        /**
         * 过滤成功的结果
         */
        class ResponseSuccessFilter : Predicate<QuoteHttpResponse<StaticDaysResponse>> {
            override fun test(t: QuoteHttpResponse<StaticDaysResponse>): Boolean {
                return t.isSuccess()
            }
        }

        /**
         * 过滤非空的结果
         */
        class StaticDaysNonEmptyFilter : Predicate<QuoteHttpResponse<StaticDaysResponse>> {
            override fun test(t: QuoteHttpResponse<StaticDaysResponse>): Boolean {
                // A null data object, or a null or empty list, fails the check.
                return t.data?.let { !it.list.isNullOrEmpty() } ?: false
            }
        }

        /**
         * 过滤成功的实时行情结果
         */
        class RealtimeSuccessFilter : Predicate<RealtimeStream> {
            override fun test(t: RealtimeStream): Boolean {
                return t.isSuccessed()
            }
        }

        /**
         * 过滤到的价数据源是从数据模块取得的数据
         */
        class RealtimeDataSourceFilter : Predicate<RealtimeStream> {
            override fun test(t: RealtimeStream): Boolean {
                return t.isDataSource()
            }
        }

        /**
         * 过滤到的价数据源是从数据模块取得的数据
         */
        class TickProDataSourceFilter : Predicate<TickProStream> {
            override fun test(t: TickProStream): Boolean {
                return t.isDataSource()
            }
        }

        /**
         * 过滤到的成交统计源是从数据模块取得的数据
         */
        class DealStaticsDataSourceFilter : Predicate<DealStaticsStream> {
            override fun test(t: DealStaticsStream): Boolean {
                return t.isDataSource()
            }
        }

        /**
         * 过滤到的逐笔源是从数据模块取得的数据
         */
        class TickDataSourceFilter : Predicate<TickStream> {
            override fun test(t: TickStream): Boolean {
                return t.isDataSource()
            }
        }

        /**
         * 过滤到的成交统计源是从数据模块取得的数据
         */
        class DealStaticsExchangeDataSourceFilter : Predicate<DealStaticsExchangeStream> {
            override fun test(t: DealStaticsExchangeStream): Boolean {
                return t.isDataSource()
            }
        }
    }
}
