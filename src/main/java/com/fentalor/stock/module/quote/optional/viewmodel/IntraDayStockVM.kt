/*
 * Keeps a list of daily margin stocks, optionally sorted by leverage ratio, and merges realtime
 * quotes into it before publishing it through stocks. updateStocks replaces the master list and
 * re-sorts it. subscribeRealtimeStream watches quotes for the shown stocks, stores the latest
 * infos and runs the same sort again, so every quote push republishes the whole list. Sorting runs
 * on a copy on Dispatchers.Default, while quote merging and the direct value set run on the main
 * thread. The stored sort type persists between calls, so both new rows and new quotes keep the
 * chosen order.
 */
package com.fentalor.stock.module.quote.optional.viewmodel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.net.StockBaseObserver
import app.settings.GlobalSettingManager
import com.fentalor.stock.module.trade.api.response.DailyMarginStockResp
import com.fentalor.stock.utils.asLiveData
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.stream.RealtimeStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.disposables.Disposable

class IntraDayStockVM : ViewModel() {
    private val logTag = "IntraDayStockVM"
    private val mutableStocks = MutableLiveData<List<DailyMarginStockResp>>()
    val stocks: LiveData<List<DailyMarginStockResp>> = mutableStocks.asLiveData()
    private val allStocks = ArrayList<DailyMarginStockResp>()
    private var subscription: Disposable? = null
    private var quoteInfos: List<QuoteInfo>? = null
    private var sortType = 0
    /**
     * Null or non-numeric text becomes 0.0, so such rows sort as if their leverage were zero.
     */
    private fun parseDoubleSafely(input: String?): Double {
        return runCatching {
            input?.toDoubleOrNull() ?: 0.0
        }.getOrDefault(0.0)
    }

    private fun updateQuoteInfoList(
        data: List<DailyMarginStockResp>,
        quoteInfos: List<QuoteInfo>?
    ) {
        // With no rows or no quotes, the list is published unmerged; postValue is needed because
        // this may run on the Default dispatcher of the sort.
        if (data.isNotEmpty() && !quoteInfos.isNullOrEmpty()) {
            viewModelScope.launch(Dispatchers.Main) {
                quoteInfos.forEach {
                    // Quotes without a stock are skipped, and each quote updates only the first
                    // row with the same market and code.
                    val stock = it.stock ?: return@forEach
                    for (d in data) {
                        if (d.lowerMarket == stock.market && d.stockCode == stock.code) {
                            // Rows are changed in place, so the same objects in allStocks carry
                            // the quote data too.
                            d.updateQuoteData(it)
                            break
                        }
                    }
                }

                // Runs on the main thread, so the value is set directly.
                mutableStocks.value = data
            }
        } else {
            mutableStocks.postValue(data)
        }
    }
    /**
     * 设置排序字段，0未排序
     * 负债率，高到低
     * 负债率，低到高
     * @param sortType Int
     */
    fun sortedByLeverageRatio(sortType: Int) {
        // Stored so that updateStocks and each quote push reuse the last chosen order.
        this.sortType = sortType
        // Zero or one row needs no sorting and goes straight to merging.
        if (allStocks.size < 2) {
            updateQuoteInfoList(ArrayList(allStocks), quoteInfos)
            return
        }
        // The copy is taken before launching, so a later updateStocks that clears allStocks cannot
        // change the list being sorted.
        val snapshot = ArrayList(allStocks)
        viewModelScope.launch(Dispatchers.Default) {
            // Example: ratios "0.5", "1.2" and null give 1.2, 0.5, null for type 1 and null, 0.5,
            // 1.2 for type 2; any other type keeps the incoming order.
            val sortData = when (sortType) {
                1 -> {
                    snapshot.sortedByDescending { parseDoubleSafely(it.leverageRatio) }
                }
                2 -> {
                    snapshot.sortedBy { parseDoubleSafely(it.leverageRatio) }
                }
                else -> {
                    snapshot
                }
            }
            updateQuoteInfoList(sortData, quoteInfos)
        }
    }

    fun disposeSubscription() {
        subscription?.dispose()
        subscription = null
    }
    fun updateStocks(list: List<DailyMarginStockResp>?) {
        allStocks.clear()
        allStocks.addAll(list ?: emptyList())
        sortedByLeverageRatio(sortType)
    }

    fun subscribeRealtimeStream(
        showStocks: List<DailyMarginStockResp>?,
        currShowStocksList: List<DailyMarginStockResp>
    ) {
        // Any earlier stream is cancelled first, so only one stream feeds quoteInfos.
        disposeSubscription()
        if(showStocks.isNullOrEmpty()){
            return
        }
        // The permission level of the first stock's market is applied to every stock in the list.
        val level1Code =
            SingleManager.getUserInfo().getQuotePermission(showStocks.first().lowerMarket)
        val stockIDs =
            showStocks.map { com.yx.quote.conduct.http.api.StockID(it.lowerMarket, it.stockCode) }
        //这个用来处理当前展示列表
        val realtimeStream = QuoteManager.buildRealtimeStream(stockIDs, 0, level1Code)
        // Level 2 or higher turns on subscription with the resend frequency; level 0 uses the
        // delayed-quote frequency instead, and other levels use 0.
        val quoteFreq = if (level1Code >= 2) {
            realtimeStream.setSubscribeEnable(true)
            GlobalSettingManager.getInstance().quotesResendFreq
        } else {
            realtimeStream.setSubscribeEnable(false)
            0
        }
        val freq = if (level1Code == 0) {
            GlobalSettingManager.getInstance().delayQuoteRealtimeFreq
        } else quoteFreq
        // Errors are only logged, and only data-source, successful events reach the observer.
        QuoteModelHelper.getQuoteManager().beginWatchStream(realtimeStream, freq).filter {
            if (it.error != null) {
                Logger.log(logTag, "receive TimeSharingStream error:" + it.error)
            }
            it.isDataSource
        }.observeOn(AndroidSchedulers.mainThread()).filter { it.isSuccessed }.subscribe(object : StockBaseObserver<RealtimeStream>() {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // The handle is kept so that disposeSubscription and onCleared can stop the
                // stream.
                subscription = d
            }

            override fun onNext(realtimeStream: RealtimeStream) {
                super.onNext(realtimeStream)
                Logger.log(logTag, "receive RealtimeStream:$realtimeStream")
                // The new infos replace the previous ones as a whole rather than being merged.
                quoteInfos = realtimeStream.infos
                sortedByLeverageRatio(sortType)
            }
        })
    }


    override fun onCleared() {
        disposeSubscription()
        super.onCleared()
    }
}
