/*
 * loadAssets fetches assets for market and publishes them on the main thread. It then calls
 * subscribeQuotes, which reads the just-published value, so the publish must come first. Each
 * quote batch from the stream marks its markets as answered in permissionMap, is cached in
 * quoteInfoMap, and reruns applyAssets. That run updates the holdings inside the same response
 * object and posts it again. A throttled emitter also re-posts the current value after bursts of
 * quote batches.
 */
package com.fentalor.stock.module.trade.hold.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import assets.AssetsCache
import calc.AssetsCalculator
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.AccountAssetsResponse
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import app.net.StockBaseObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import app.settings.GlobalSettingManager
import java.util.concurrent.TimeUnit

/**
 * Loads account assets for market, subscribes to realtime quotes for every holding, and
 * republishes the same response once quote data has been bound to it.
 */
class AssetsModel : ViewModel() {


    /**
     * 控制加载Loading
     */
    private val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * Keyed by QuoteInfo.stockId and read by Stock.id in findQuoteInfo, so a lookup only hits when
     * both give the same string. Only cacheQuoteInfos writes here and nothing removes entries, so
     * quotes from an earlier load are still applied after a reload.
     */
    private val quoteInfoMap = HashMap<String,QuoteInfo>()


    fun getLoadingLiveData(): MutableLiveData<Boolean> {
        return loadingLiveData
    }


    /**
     * 持仓数据获取完成
     */
    private var assetsLiveData = MutableLiveData<AccountAssetsResponse>()

    /**
     * 持仓数据获取完成
     */
    fun getAssetsLiveData(): MutableLiveData<AccountAssetsResponse> {
        return assetsLiveData
    }

    /**
     * fetchDisposable is set in onSubscribe and disposed only in onCleared; subscribeQuotes
     * replaces the other two after disposing the old ones.
     */
    private var fetchDisposable : Disposable? = null
    private var refreshDisposable : Disposable? = null
    private var streamDisposable : Disposable? = null

    /**
     * Set when refreshDisposable subscribes to Observable.create; each quote batch pushes into it
     * to feed the throttle.
     */
    private var readyEmitter : ObservableEmitter<Boolean>? = null

    /**
     * Used both as the query argument and as the key for the user's quote permission.
     */
    var market = "hk"
    /**
     * 各市场行情是否已返回
     */
    private val permissionMap = LinkedHashMap<String,Boolean>()

    fun loadAssets(){

        // setValue must run on the main thread, so loadAssets has to be called from it.
        loadingLiveData.value = true


        // onNext and onError run on the main thread 500 ms after the response arrives.
        TradeLoader.get().queryAccountAssets(market)
            .delay(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())

            .subscribe(object : StockBaseObserver<BaseResponse<AccountAssetsResponse>>(){



                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Observers get null assets on failure and must handle it.
                    loadingLiveData.value = false
                    assetsLiveData.value = null


                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    fetchDisposable = d
                }

                override fun onNext(t: BaseResponse<AccountAssetsResponse>) {
                    super.onNext(t)

                    t.data?.let {
                        // The raw response is cached before any quote is bound to it; applyAssets
                        // later saves the quote-updated version.
                        AssetsCache.cacheAssets(it)
                    }

                    assetsLiveData.value = t.data
                    loadingLiveData.value = false
                    subscribeQuotes()
                    // Runs at once so quotes already in quoteInfoMap are applied before the new
                    // stream sends anything.
                    applyAssets()
                }
            })
    }


    /**
     * Subscribe quotes
     */
    private fun subscribeQuotes(){


        val list = arrayListOf<StockID>()

        assetsLiveData.value?.holdInfos?.forEach {
            list.add(StockID(Stock.newStock(it.stockMarket,it.symbol)))
        }

        // Old subscriptions are disposed before the empty check, so an account with no holdings
        // also stops the earlier quote updates.
        streamDisposable?.dispose()
        refreshDisposable?.dispose()

        if(list.isEmpty()){
            return
        }

        // Init permission map
        list.firstOrNull()?.let {
            // Only the first holding's market is seeded as false. Example: holdings in "us" then
            // "hk" give {us=false}, and the flag stays unset until a quote arrives for a "us"
            // stock. Other markets only ever enter the map as true.
            val mk = it.market
            if(!permissionMap.containsKey(mk)){
                permissionMap[mk] = false
            }
        }

        // throttleLast emits at most the latest event per 300 ms window. For example, batches at
        // 0, 100 and 250 ms lead to one repost near 300 ms. That repost runs on RxJava's
        // computation scheduler, which is why it uses postValue.
        refreshDisposable =
            Observable.create<Boolean> {
                readyEmitter = it
            }
                .throttleLast(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    assetsLiveData.value?.let {
                        assetsLiveData.postValue(it)
                    }
                }



        val qp = SingleManager.getUserInfo().getQuotePermission(market)
        // A permission of 2 or more selects quotesResendFreq and enables subscription on the
        // stream; anything lower selects delayQuoteRealtimeFreq with subscription off.
        val refreshFreq = if (qp >= 2) {
            GlobalSettingManager.getInstance().quotesResendFreq
        } else {
            GlobalSettingManager.getInstance().delayQuoteRealtimeFreq
        }
        val realtimeStream =
            QuoteManager.buildRealtimeStream(list, 1, qp)
        realtimeStream.setSubscribeEnable(qp >= 2)
        streamDisposable = QuoteModelHelper.getQuoteManager().beginWatchStream(realtimeStream, refreshFreq)
            .filter {

                // Batches that failed, are not a data source or carry no infos are dropped before
                // they touch any state.
                it.isSuccessed && it.isDataSource
            }
            .filter {
                it.infos != null
            }
            .subscribe( {
                // Markets are marked and quotes cached before applyAssets, so the same batch
                // counts toward the flag and the holdings.
                it.infos.forEach {
                    permissionMap[it.stock.market] = true
                }
                cacheQuoteInfos(it.infos)
                applyAssets()
                readyEmitter?.onNext(true)
            }, {
                // An error ends the stream, so quotes stop until subscribeQuotes runs again.
                it.printStackTrace()
            })
    }


    private fun applyAssets(){

        val assets = assetsLiveData.value


        // Counts markets that still have no quote. An empty map counts as zero, so the flag is set
        // when nothing was seeded.
        var pendingLockCount = 0
        if(permissionMap.isNotEmpty()) {
            permissionMap.entries.forEach {
                if(!it.value){
                    pendingLockCount++
                }
            }
        }

        if(pendingLockCount == 0){
            // The flag is only ever set true here, never reset to false.
            assets?.setFetchQuoteDataFlagLocal(true)
        }

        assets?.holdInfos?.forEach { hold ->
            val quoteInfo = findQuoteInfo(Stock.newStock(hold.stockMarket, hold.symbol))
            quoteInfo?.let {
                // applyQuote binds the quote to the holding and recalculate runs after it;
                // holdings with no cached quote are left untouched.
                AssetsCalculator.applyQuote(hold, it)
                AssetsCalculator.recalculate(hold)
            }
        }


        assets?.let {
            AssetsCache.saveAssets(it)
        }
        // postValue is used because this runs both on the main thread and on the quote stream's
        // thread.
        assetsLiveData.postValue(assets)
    }


    private fun cacheQuoteInfos(list: List<QuoteInfo>) {
        for (item in list) {
            val stockId = item.stockId
            quoteInfoMap[stockId] = item
        }
    }


    private fun findQuoteInfo(stock: Stock?): QuoteInfo? {
        val key = stock?.id ?: ""
        return quoteInfoMap[key]
    }



    /**
     * Disposing all three stops the pending fetch, the quote stream and the throttle once the
     * ViewModel is dropped.
     */
    override fun onCleared() {
        super.onCleared()

        streamDisposable?.dispose()
        fetchDisposable?.dispose()
        refreshDisposable?.dispose()

    }


}
