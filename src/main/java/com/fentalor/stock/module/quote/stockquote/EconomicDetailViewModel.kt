/*
 * Drives a detail screen for one entry in an economic list attached to a stock. It tracks which
 * entry is selected, streams realtime quotes for the stock, and pages through history records for
 * the selected entry's broker code. initialize must run before anything else, because it sets the
 * lateinit stock, list and selection and derives the quote permission and poll interval that
 * loadQuoteInfo uses. Results reach the UI only through the three LiveData fields. Each loader
 * disposes its previous subscription before starting a new one, and onCleared disposes both.
 */
package com.fentalor.stock.module.quote.stockquote

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicHistoryResponse
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicResponse
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.stream.RealtimeStream
import math.MathUtils
import app.net.StockBaseObserver
import app.settings.GlobalSettingManager
import io.reactivex.rxjava3.disposables.Disposable

class EconomicDetailViewModel : ViewModel() {
    lateinit var stock: Stock
    lateinit var currentBroker: EconomicResponse.Economic
    /**
     * Index into economicList that decides currentBroker and the broker code used by
     * loadBrokerHistory; it changes only in initialize and moveSelection.
     */
    var currentIndex = 0
        private set
    /**
     * The first page replaces this list, and each later page is appended to it.
     */
    var historyList = mutableListOf<EconomicHistoryResponse.ListBean>()
    lateinit var economicList: List<EconomicResponse.Economic>
    private var quotePermission = 0
    private var hasFullQuote = false
    var quoteInfoLiveData: MutableLiveData<QuoteInfo> = MutableLiveData()
    var historyLiveData: MutableLiveData<EconomicHistoryResponse> = MutableLiveData()
    // 加载状态：0 刷新，1 成功，2 失败，3 无数据，4 加载更多
    var loadStateLiveData: MutableLiveData<Int> = MutableLiveData()
    var quoteInfoDisposable: Disposable? = null
    var historyDisposable: Disposable? = null
    private var pollInterval = 0
    /**
     * Largest latestTime seen in any history response since this view model was created; it starts
     * at 0 and never decreases.
     */
    var latestTime = 0L
    private val newsLoader = NewsHttpLoader()

    fun initialize(
        stock: Stock,
        currentIndex: Int,
        economicList: List<EconomicResponse.Economic>
    ) {
        this.stock = stock
        this.currentIndex = currentIndex
        this.economicList = economicList
        // currentIndex must be a valid index of economicList, otherwise this line throws.
        currentBroker = economicList[currentIndex]

        // A low ADR forces permission 0 and the grey flag forces 3; otherwise the user's
        // permission for the stock's market is used. hasFullQuote is true for 2 and above.
        quotePermission = if (stock.isLowAdr) {
            0
        } else if (stock.isGrey_flag) {
            3
        } else {
            SingleManager.getUserInfo().getQuotePermission(stock.market)
        }
        hasFullQuote = quotePermission >= 2
        // Permission 0 polls at the delayed realtime frequency and 2 or 3 at the resend frequency;
        // any other value, such as 1, gets 0.
        pollInterval = if (quotePermission == 0) {
            GlobalSettingManager.getInstance().delayQuoteRealtimeFreq
        } else if (quotePermission == 2 || quotePermission == 3) {
            GlobalSettingManager.getInstance().quotesResendFreq
        } else {
            0
        }
    }

    fun loadQuoteInfo() {
        val stream = QuoteManager.buildRealtimeStream(
            stock, 1, hasFullQuote, quotePermission
        )
        // Disposing first keeps two streams from writing to quoteInfoLiveData at the same time.
        disposeQuoteInfo()
        QuoteModelHelper.getQuoteManager().beginWatchStream(stream, pollInterval)
            .filter { realtimeStream -> realtimeStream.isDataSource } // 过滤没有数据源的stream
            .filter { realtimeStream -> realtimeStream.isSuccessed }
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : NextObserver<RealtimeStream>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // The handle is kept so that disposeQuoteInfo and onCleared can stop the
                    // stream.
                    quoteInfoDisposable = d
                }

                override fun onNext(t: RealtimeStream) {
                    super.onNext(t)
                    val quoteInfo = t.singleInfo
                    // setValue must run on the main thread, which is why the chain switches with
                    // observeOn before this subscriber.
                    quoteInfoLiveData.setValue(quoteInfo)
                }
            })
    }

    /**
     * With more set to false, the first page is requested with a null reference; with more set to
     * true, the request uses the nextPageRef of the last response held in historyLiveData.
     */
    fun loadBrokerHistory(more: Boolean) {
        if (more) {
            loadStateLiveData.setValue(4)
        } else {
            loadStateLiveData.setValue(0)
        }
        disposeHistory()
        var nextRef: String? = null
        if (more) {
            // If no response has arrived yet, nextRef stays null, but the result is still
            // appended.
            nextRef = historyLiveData.getValue()?.nextPageRef
        }
        // Call this after moveSelection to load history for the newly selected entry.
        newsLoader.getStockBrokerHistory(
            stock.market, stock.code, economicList[currentIndex].brokerCode, nextRef, "0"
        ).subscribe(object : StockBaseObserver<BaseResponse<EconomicHistoryResponse>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                // Transport errors and unsuccessful responses both end in state 2.
                loadStateLiveData.setValue(2)
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                historyDisposable = d
            }

            override fun onNext(t: BaseResponse<EconomicHistoryResponse>) {
                super.onNext(t)
                if (!t.isSuccess) {
                    loadStateLiveData.setValue(2)
                    return
                }
                // Example: if latestTime is 100 and the response carries 90, latestTime stays 100.
                latestTime = MathUtils.maxLong(latestTime, t.data.latestTime)
                // When appending, an empty page still reports state 1; state 3 is reported only
                // for an empty first page.
                if (more) {
                    loadStateLiveData.setValue(1)
                    historyList.addAll(t.data.list ?: emptyList())
                } else {
                    if (t.data.list == null || t.data.list.isEmpty()) {
                        loadStateLiveData.setValue(3)
                    } else {
                        loadStateLiveData.setValue(1)
                    }
                    historyList = t.data.list ?: mutableListOf()
                }
                // The whole page response is published, and its nextPageRef feeds the next call
                // with more set to true.
                historyLiveData.setValue(t.data)
            }
        })
    }

    /**
     * Returns true only when the index actually moved. Example: with 3 entries at index 2, moving
     * down returns false and nothing changes.
     */
    fun moveSelection(down: Boolean): Boolean {
        var update = false
        if (down && currentIndex + 1 < economicList.size) {
            ++currentIndex
            update = true
        } else if (!down && currentIndex - 1 >= 0) {
            --currentIndex
            update = true
        }
        if (update) {
            currentBroker = economicList[currentIndex]
        }
        return update
    }

    fun disposeHistory() {
        // The comparison with false skips a null handle as well as one that is already disposed.
        if (historyDisposable?.isDisposed == false) {
            historyDisposable?.dispose()
        }
    }

    fun disposeQuoteInfo() {
        if (quoteInfoDisposable?.isDisposed == false) {
            quoteInfoDisposable?.dispose()
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposeQuoteInfo()
        disposeHistory()
    }
}
