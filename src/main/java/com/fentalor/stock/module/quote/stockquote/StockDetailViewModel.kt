/*
 * Holds one stock's detail-page state as LiveData that the page's fragments and views observe.
 * bindStock must run first: it fills the lateinit stock and secuId and works out the quote level
 * and section flags. loadQuoteInfo then opens the realtime quote stream and fires the
 * currency-ratio, score and event-tip requests. Each quote updates the quote, source and
 * bottom-bar LiveData, and the first quote also fills defaultQuoteLiveData. The chip stream is
 * tracked apart from the rest, and onCleared ends both.
 */
package com.fentalor.stock.module.quote.stockquote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.StockBaseObserver
import app.settings.GlobalSettingManager
import com.fentalor.stock.module.quote.api.bean.IpoInfo
import com.fentalor.stock.module.quote.stockquote.api.EventLoader
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader
import com.fentalor.stock.module.quote.stockquote.api.bean.StockWarrant
import com.fentalor.stock.module.quote.stockquote.api.response.CurrencyRatioResponse
import com.fentalor.stock.module.quote.stockquote.api.response.DiagnoseScoreResponse
import com.fentalor.stock.module.quote.stockquote.model.BottomBarState
import com.fentalor.stock.module.quote.stockquote.model.ListStatus
import com.fentalor.stock.module.trade.api.response.MarginRatioResp
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.api.event.request.EventCLoseRequest
import com.yx.basic.model.http.api.event.response.EventTipResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData
import com.yx.quote.domainmodel.model.quote.data.secu.bean.AHStockData
import com.yx.quote.domainmodel.model.secu.SecuID
import com.yx.quote.domainmodel.stream.ChipDistributionStream
import com.yx.quote.domainmodel.stream.RealtimeStream
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import optionchain.OptionChainViewState
import app.util.DateUtil
import app.util.KeyValueStore
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.common.GlobalConfig
import feature.FeatureKey
import stockmodel.StockKinds
import settings.KlineSettingsStore

/**
 * State of one stock's detail page, shared by the StockDetailFragment and every tab and view
 * below it. StockDetailFragment binds the stock; the quote fragments start the quote stream.
 */
class StockDetailViewModel : ViewModel(), OptionChainViewState {

    /**
     * Lateinit: reading it before bindStock throws UninitializedPropertyAccessException, and every
     * method below except the plain getters reads it.
     */
    lateinit var stock: Stock

    @JvmField
    var stockInfo: Stock? = null

    /**
     * Built from the stock's market and code in bindStock.
     */
    lateinit var secuId: SecuID

    /** Quote permission level of the stock's market. */
    var level = 0

    val levelLiveData = MutableLiveData<Int>()
    val quoteLiveData = MutableLiveData<QuoteInfo>()
    val quoteSourceLiveData = MutableLiveData<QuoteInfo>()
    val defaultQuoteLiveData = MutableLiveData<QuoteInfo>()
    val marginRatioLiveData = MutableLiveData<MarginRatioResp>()
    val bottomBarLiveData = MutableLiveData<BottomBarState>()
    val warrantLiveData = MutableLiveData<StockWarrant>()
    val relatedQuoteLiveData = MutableLiveData<QuoteInfo>()
    val adrLiveData = MutableLiveData<ADRHStockData?>()
    val ahLiveData = MutableLiveData<AHStockData?>()
    val viewPagerState = MutableLiveData<Int>()
    val scoreLiveData = MutableLiveData<DiagnoseScoreResponse>()
    val refreshQuoteEvent = MutableLiveData<Any?>()
    val chipLiveData = MutableLiveData<ChipDistributionData.ListData>()
    val eventTipLiveData = MutableLiveData<EventTipResponse?>()
    val pageModelLiveData = MutableLiveData<ListStatus>()
    val netLiveData = MutableLiveData<Any?>()
    val refreshEnabledLiveData = MutableLiveData<Boolean>()
    val ipoLiveData = MutableLiveData<IpoInfo>()
    /**
     * The only null it ever holds comes from consumeCurrencyRatioEvent, because loadCurrencyRatio
     * skips null answers.
     */
    private val currencyRatio = MutableLiveData<CurrencyRatioResponse>()
    /**
     * Nothing in this class writes it; callers set it through greyMarketData.
     */
    private val greyMarket = MutableLiveData<Int>()

    override val optionRelatedQuote = MutableLiveData<QuoteInfo?>()
    override val optionRelatedStock = MutableLiveData<Stock?>()
    override val optionChainStyle = MutableLiveData<Int>()
    override val optionChainLen = MutableLiveData<Int>()
    override val maturityDateLiveData = MutableLiveData<Long?>()
    override val maturityPeriodTypeLiveData = MutableLiveData<Int>()
    override val marginBottom = MutableLiveData<Int>()

    /**
     * Holds the quote subscription and every load request, so onCleared ends them together; the
     * chip subscription is kept apart in chipDisposable.
     */
    private val disposables = CompositeDisposable()
    /**
     * Also added to disposables, so it is ended both by the next loadQuoteInfo and by onCleared.
     */
    private var quoteDisposable: Disposable? = null
    private var chipDisposable: Disposable? = null

    /**
     * Sets stock and stockInfo to the same object. Binding again does not restart a running quote
     * stream.
     */
    fun bindStock(stock: Stock) {
        this.stock = stock
        this.stockInfo = stock
        this.secuId = SecuID(stock.market, stock.code)
        refreshQuoteLevel()
    }

    /**
     * For example, an HK stock at level 2 gives ListStatus(true, true, true, true), and an HK
     * index at level 1 gives all false.
     */
    fun refreshQuoteLevel() {
        level = SingleManager.getUserInfo().getQuotePermission(stock.market)
        levelLiveData.value = level
        // The broker queue and the cash flow are HK and A-share sections; ticks are realtime from
        // level 2 on.
        pageModelLiveData.value = ListStatus(
            stock.isHKStock && level >= 2, level >= 2,
            (stock.isHKStock || stock.isHSStock) && !stock.isIndexStock, !stock.isIndexStock
        )
    }

    /**
     * All four getters return the one quoteLiveData; their argument does not change which.
     */
    fun getQuoteLiveData(greyMarket: Int): LiveData<QuoteInfo> = quoteLiveData

    fun getQuoteInfo(quoteType: Int): LiveData<QuoteInfo> = quoteLiveData

    fun getQuoteInfoLiveData(): LiveData<QuoteInfo> = quoteLiveData

    fun quoteInfoLiveData(): LiveData<QuoteInfo> = quoteLiveData

    fun greyMarketData(): MutableLiveData<Int> = greyMarket

    fun currencyRatioLiveData(): LiveData<CurrencyRatioResponse> = currencyRatio

    /**
     * Watches the realtime quote of the stock: pushed at the quote resend frequency with realtime
     * permission, polled at the delayed frequency without it.
     */
    fun loadQuoteInfo() {
        // Ends the previous stream first, so repeated calls never leave two streams writing the
        // same LiveData.
        quoteDisposable?.dispose()
        // The level is re-read first, so the stream and its frequency match the user's current
        // permission.
        refreshQuoteLevel()
        val stream = QuoteManager.buildRealtimeStream(stock, 1, level)
        // At level 2 or above quotes are pushed at the resend frequency. Below that, push
        // subscription is turned off and the stream is polled at the delayed frequency.
        val freq = if (level >= 2) {
            GlobalSettingManager.getInstance().quotesResendFreq
        } else {
            stream.setSubscribeEnable(false)
            GlobalSettingManager.getInstance().delayQuoteRealtimeFreq
        }
        // The filter passes only successful updates with a non-null singleInfo, so onNext can use
        // info directly. Results move to the main thread because LiveData.setValue must be called
        // there.
        QuoteModelHelper.getQuoteManager().beginWatchStream(stream, freq)
            .filter { it.isSuccessed && it.singleInfo != null }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<RealtimeStream>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Kept so that the next loadQuoteInfo can dispose this subscription.
                    quoteDisposable = d
                    disposables.add(d)
                }

                override fun onNext(t: RealtimeStream) {
                    super.onNext(t)
                    val info = t.singleInfo
                    // the page opens from market and code: an option's contract comes with its quote
                    if (stock.optionInfo == null) stock.optionInfo = info.stock?.optionInfo
                    // Nothing here resets it, so it keeps the first quote even after the stream is
                    // restarted.
                    if (defaultQuoteLiveData.value == null) {
                        defaultQuoteLiveData.value = info
                    }
                    quoteLiveData.value = info
                    quoteSourceLiveData.value = info
                    // Rebuilt on every quote because whether trading is enabled depends on the
                    // quote.
                    bottomBarLiveData.value = bottomBarOf(info)
                }
            })
        // These requests start at once, without waiting for the stream, and each call to
        // loadQuoteInfo sends them again.
        loadCurrencyRatio()
        loadScore()
        loadEventTip()
    }

    /**
     * The bottom bar for a quote: the trade button (a grey-market stock's leads to its IPO page),
     * enabled once the security is listed, and the alerts for what can be traded; the quote-style
     * switch where the classic quote is offered, its icon the style a tap changes to.
     */
    private fun bottomBarOf(info: QuoteInfo): BottomBarState {
        // The stored quote-style choice. The icon shows the other style: when traditional is true,
        // the standard icon is drawn.
        val traditional = KeyValueStore.getInstance().getBoolean("key_user_quote_type", GlobalConfig.getVersionCode() != 26)
        // Only isEnabled depends on the quote. Warning and buy visibility both follow
        // canTradeStock, and every field not named here keeps its default.
        return BottomBarState(
            greyType = if (stock.isGrey_flag) 1 else 0,
            text = ResourceUtils.getString(R.string.trade),
            backgroundRes = R.drawable.shape_btn_positive,
            drawableRes = if (traditional) R.drawable.ic_quote_standard else R.drawable.ic_quote_traditional,
            isEnabled = StockKinds.isTradable(info),
            isTradeVisible = stock.isHKStock && SingleManager.getFeatureStrategy().isEnabled(FeatureKey.STOCK_CLASSICS_QUOTE),
            isWarningVisible = stock.canTradeStock(),
            isBuyVisible = stock.canTradeStock()
        )
    }

    /** Each answer that succeeds is handed on; the request ends with the view model. */
    private fun <T> load(request: Observable<BaseResponse<T>>, onData: (T?) -> Unit) {
        // StockBaseObserver handles the answer. Only a response whose isSuccess is true reaches
        // onData, and failed answers are dropped here.
        request.subscribe(object : StockBaseObserver<BaseResponse<T>>() {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                disposables.add(d)
            }

            override fun onNext(t: BaseResponse<T>) {
                super.onNext(t)
                if (t.isSuccess) {
                    // The data may be null. The event-tip and score callers pass null on to their
                    // LiveData, while the currency-ratio caller skips it.
                    onData(t.data)
                }
            }
        })
    }

    private fun loadEventTip() = load(EventLoader().getEventTip(stock.id)) { eventTipLiveData.value = it }

    private fun loadCurrencyRatio() =
        load(NewsHttpLoader().getCurrencyRatio()) { if (it != null) currencyRatio.value = it }

    private fun loadScore() = load(NewsHttpLoader().getStockDiagnoseScore(stock.id)) { scoreLiveData.value = it }

    /** The ratio dialog was shown; the next ratio update is a new event. */
    fun consumeCurrencyRatioEvent() {
        // Observers receive this null and must treat it as "nothing to show".
        currencyRatio.value = null
    }

    /** Latest chip distribution of the stock, with the default price right. */
    fun loadChip() {
        // Disposes any running chip stream first, so only one stream feeds chipLiveData.
        disposeChip()
        // The query time is the current clock turned into quote time by DateUtil, and the price
        // adjustment comes from the K-line settings.
        val stream = QuoteManager.buildChipDistributionStream(
            stock.id, DateUtil.toQuoteTime(System.currentTimeMillis()), 88, KlineSettingsStore.getAdjustType()
        )
        // The filter guarantees a non-empty list, so last() cannot throw. The empty error handler
        // swallows stream errors, and chipLiveData then keeps its last value.
        chipDisposable = QuoteModelHelper.getQuoteManager().beginWatchStream(stream)
            .filter { it.isSuccessed() && it.data != null && !it.data.list.isNullOrEmpty() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ s: ChipDistributionStream -> chipLiveData.value = s.data.list.last() }, { })
    }

    fun disposeChip() {
        chipDisposable?.dispose()
        chipDisposable = null
    }

    /** The user closed an event tip: the server is told (StockEventView drops the note). */
    fun closeEventTip(request: EventCLoseRequest) {
        // The answer is ignored; the request is tied to disposables like the other loads.
        load(EventLoader().closeEventTip(request)) { }
    }

    override fun onCleared() {
        super.onCleared()
        // Needed because the chip subscription is not in disposables.
        disposeChip()
        // Once the composite is disposed, any request added to it later, for example by a late
        // closeEventTip, is disposed as soon as it subscribes.
        disposables.dispose()
    }
}
