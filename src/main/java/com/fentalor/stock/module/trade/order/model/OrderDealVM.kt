/*
 * Loads today's deals for a market, keeps their last price, quote level and session type current
 * from a realtime quote stream, and publishes them through deals, always followed by one
 * TripleValueHolder of column totals. Control runs loadTodayDeals, then watchQuotes; each stream
 * emission fills infoCache and calls applyQuotesToDeals, which posts buildSummaryList. infoCache
 * is shared by the stream callback and findQuote. Each disposable is disposed before reassignment,
 * and cancelRequests, also run from onCleared, stops both. Failures go to error as a code plus an
 * optional Throwable.
 */
package com.fentalor.stock.module.trade.order.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.TodayOrderDealResp
import com.fentalor.stock.module.trade.api.response.TripleValueHolder
import com.fentalor.stock.utils.MarketUtils
import com.fentalor.stock.utils.asLiveData
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.domainmodel.base.SubscribableStream
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.stream.RealtimeStream
import java.math.BigDecimal
import java.util.Locale
import io.reactivex.rxjava3.functions.Consumer
import trade.order.dialog.DoubleFormatter
import trade.order.dialog.formatPrice
import trade.order.dialog.marketPrice
import app.settings.GlobalSettingManager
import io.reactivex.rxjava3.disposables.Disposable

class OrderDealVM : ViewModel() {

    /**
     * Quote stream subscription, replaced each time watchQuotes runs.
     */
    private var watchDisposable: Disposable? = null
    /**
     * Today-deal query subscription; it is disposed before each new query and after its own result
     * arrives.
     */
    private var todayDisposable: Disposable? = null

    /**
     * Latest QuoteInfo per stockId. Emissions overwrite entries and nothing removes them, so a
     * deal keeps its last seen quote.
     */
    private val infoCache = HashMap<String, QuoteInfo>()
    private val dealsData = MutableLiveData<List<Any>>()
    val deals: LiveData<List<Any>> = dealsData.asLiveData()

    /**
     * Holds the server code with a null Throwable for a failed response, or -1 with the exception
     * for a failed request.
     */
    private val errorData = MutableLiveData<Pair<Int, Throwable?>>()
    val error: LiveData<Pair<Int, Throwable?>> = errorData.asLiveData()

    private fun buildSummary(second: String, first: String, third: String): TripleValueHolder {
        return TripleValueHolder().apply {
            setSecond(second)
            setFirst(first)
            setThird(third)
        }
    }

    /**
     * Returns the deals followed by one summary holder whose totals are summed exactly in
     * BigDecimal. Null fields are skipped, so balances "100.5", null and "200.25" total "300.75".
     * An empty list yields only a summary of "0" values.
     */
    private fun buildSummaryList(deals: List<TodayOrderDealResp>): MutableList<Any> {
        val list = mutableListOf<Any>()
        list.addAll(deals)
        var total = BigDecimal("0")
        var netTotal = BigDecimal("0")
        var refPLNetTotal = BigDecimal("0")
        deals.forEach { deal ->
            deal.businessBalance?.let { total = total.add(BigDecimal(it)) }
            deal.businessNetBalance?.let {
                netTotal = netTotal.add(BigDecimal(it)) }
            deal.refPL?.let { refPLNetTotal = refPLNetTotal.add(BigDecimal(it)) }
        }
        list.add(buildSummary(total.toPlainString(),
            netTotal.toPlainString(), refPLNetTotal.toPlainString()))
        return list
    }

    /**
     * Mutates each deal in place from its cached quote, skipping deals whose quote has not arrived
     * yet, then posts a freshly built list. postValue lets this run on the stream's callback
     * thread.
     */
    private fun applyQuotesToDeals(
        marketName: String?, deals: List<TodayOrderDealResp>
    ) {
        deals.forEach {
            val info = findQuote(Stock.newStock(it.lowerMarket, it.symbol))
            info?.let { i ->
                if (MarketUtils.isCrypto(marketName) && DoubleFormatter.isInvalid(marketPrice(i))) {
                    it.setLastPrice(i.cryptos_quote_data.now)
                } else if (!DoubleFormatter.isInvalid(marketPrice(i))) {
                    it.setLastPrice(
                        (marketPrice(i) ?: 0.0).formatPrice(3))
                }
                it.setQuoteLevel(info.quote_level)
                // 1: pre-market, 2: after-hours, 0: otherwise
                val sessionType = when {
                    i.isSimpleQuotePreHours -> {
                        1
                    }
                    i.isSimpleQuoteAfterHours -> {
                        2
                    }
                    else -> {
                        0
                    }
                }
                it.setSessionType(sessionType)
            }
        }
        dealsData.postValue(buildSummaryList(deals))
    }

    private fun watchQuotes(marketName: String?, deals: List<TodayOrderDealResp>?) {
        // Disposing first means a reload never leaves the previous stocks' stream running.
        watchDisposable?.dispose()
        // With null or empty deals, only a zero summary row is posted and no stream starts.
        if (deals.isNullOrEmpty()) {
            dealsData.postValue(buildSummaryList(arrayListOf()))
            return
        }
        val stocks = arrayListOf<StockID>()
        deals.forEach { deal ->
            val stock = Stock.newStock(deal.lowerMarket, deal.symbol)
            stocks.add(StockID(stock))
        }
        // A permission level of 2 or above picks the resend frequency and enables subscription;
        // lower levels use the delayed-quote frequency without subscription.
        val quoteLevel = SingleManager.getUserInfo()
            .getQuotePermission(marketName)
        val realtimeFreq = if (quoteLevel >= 2)
            GlobalSettingManager.getInstance().quotesResendFreq else GlobalSettingManager.getInstance().delayQuoteRealtimeFreq
        val stream: RealtimeStream = QuoteManager.buildRealtimeStream(stocks, 1, quoteLevel)
        stream.setSubscribeEnable(quoteLevel >= 2)
        // The two filters pass only successful data-source emissions with non-null infos. On error
        // the deals are still posted with the cached quotes, and RxJava ends the stream, so
        // updates stop until loadTodayDeals runs again.
        watchDisposable = QuoteModelHelper.getQuoteManager()
            .beginWatchStream(stream, realtimeFreq)
            .filter(RealtimeSuccessFilter)
            .filter(RealtimeInfosFilter)
            .subscribe(Consumer<RealtimeStream> { stream ->
                stream.infos.forEach {
                    infoCache[it.stockId] = it
                }
                applyQuotesToDeals(marketName, deals)
            }, Consumer<Throwable> { error ->
                applyQuotesToDeals(marketName, deals)
                error.printStackTrace()
            })
    }

    /**
     * A lookup hits only when the stock's id matches a stockId key written from the stream; it
     * returns null until that quote arrives.
     */
    private fun findQuote(stock: Stock?): QuoteInfo? {
        return infoCache[stock?.id.orEmpty()]
    }

    /**
     * The market name is uppercased with the default locale for the query. Null data on success
     * still reaches watchQuotes and produces the zero summary.
     */
    fun loadTodayDeals(marketName: String?) {
        todayDisposable?.dispose()
        todayDisposable = TradeLoader.get()
            .queryTodayOrderDeal(marketName?.uppercase(Locale.getDefault()))
            .subscribe(Consumer<BaseResponse<List<TodayOrderDealResp>>> {
                if (it.isSuccess) {
                    watchQuotes(marketName, it.data)
                } else {
                    // For code 107005, both the query and the quote stream are cancelled before
                    // the error is posted.
                    if (it.code == 107005) cancelRequests()
                    errorData.postValue(Pair(it.code, null))
                }
                // Each callback disposes its own subscription once its single response has been
                // handled.
                todayDisposable?.dispose()
            }, Consumer<Throwable> { e ->
                errorData.postValue(Pair(-1, e))
                todayDisposable?.dispose()
            })
    }

    fun cancelRequests() {
        todayDisposable?.dispose()
        watchDisposable?.dispose()
    }

    /**
     * Stops the query and the stream when the ViewModel is cleared, so nothing posts afterwards.
     */
    override fun onCleared() {
        super.onCleared()
        cancelRequests()
    }

}
