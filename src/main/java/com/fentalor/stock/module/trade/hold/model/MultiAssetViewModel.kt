/*
 * Loads a user's account assets, attaches order lists to each holding card, streams realtime
 * quotes for the held stocks and recomputes their values, exposing the results through LiveData.
 * queryAssets drives the flow: on each response it prepares the assets, sets the currency,
 * attaches cached orders, restarts the quote streams, fills cached quotes, then starts the order
 * loaders and publishes the assets. The order loaders and quote streams run asynchronously and
 * write into per-card-type and per-stock caches; each order loader then reattaches orders to the
 * current assets and reposts that same instance. Quote pushes change the current assets in place
 * and only signal observers through a throttled refresh trigger. dispose, destroy and onCleared
 * tear down the same set of subscriptions.
 */
package com.fentalor.stock.module.trade.hold.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import calc.AssetsCalculator
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.AssetsResponse
import com.fentalor.stock.module.trade.api.response.ConditionOrderResponse
import com.fentalor.stock.module.trade.api.response.QuoteReadyState
import com.fentalor.stock.module.trade.api.response.SmartOrderResponse
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean
import com.fentalor.stock.utils.MarketUtils
import com.fentalor.stock.utils.livedata.MarkLiveData
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import lifecycle.Destroyable
import app.net.StockBaseObserver
import io.reactivex.rxjava3.core.Observable
import app.settings.GlobalSettingManager
import app.util.KeyValueStore
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Implements Destroyable so an owner can call destroy directly; onCleared calls it too, so
 * teardown can run more than once and each step only disposes.
 */
class MultiAssetViewModel : ViewModel(), Destroyable {

    private val logTag = "MultiAssetViewModel"
    /**
     * Holds the throttled refresh pipeline. subscribeHoldQuotes replaces it and
     * disposeSubscriptions disposes it.
     */
    private var refreshDisposable: Disposable? = null
    /**
     * The emitter is captured when the refresh Observable is subscribed. Quote streams push into
     * it to request a UI refresh.
     */
    private var debounceSubject: io.reactivex.rxjava3.core.ObservableEmitter<Boolean>? = null

    /**
     * The initial value is read from the store under a per-user key built from the uuid. The
     * callback writes each non-null value back under that same key.
     */
    private val assetsHideLiveData = MarkLiveData(KeyValueStore.getDefault()
        .getBoolean("assets_hide_${SingleManager.getUserInfo().uuid}", false), {
        it?.let {
            KeyValueStore.getDefault().putBoolean("assets_hide_${SingleManager.getUserInfo().uuid}", it)
        }
    })

    /**
     * Defaults to "HKD" when nothing is stored for this user. The first callback copies a non-null
     * currency into the fund, bond and other holders, then persists it, except on a model that
     * queried crypto assets: their USD must not replace the user's stored currency. The second
     * callback gives the holders "HKD" when handed null.
     */
    private val currencyLiveData = MarkLiveData(
        KeyValueStore.getDefault().getString(
            "key_currency_type_${SingleManager.getUserInfo().uuid}", "HKD"
        ), { currencyType ->
            currencyType?.let {
                getFund().currency = it
                getBond().currency = it
                getOther().currency = it
                if (!cryptoAssets) KeyValueStore.getDefault().putString(
                    "key_currency_type_${SingleManager.getUserInfo().uuid}", it
                )
            }
        }, { currencyType ->
            getFund().currency = currencyType ?: "HKD"
            getBond().currency = currencyType ?: "HKD"
            getOther().currency = currencyType ?: "HKD"
            SingleManager.getFeatureStrategy().resolveCurrency(currencyType)
        }
    )

    /**
     * Posted true when a query starts. It is set false after the query's onNext or onError.
     */
    private val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * Before a value is published, each holding card is bound to the first account item with the
     * same appCardType. A card with no matching item stays unbound. Order loaders repost the same
     * instance, which binds it again.
     */
    private val assetsLiveData = object : MutableLiveData<AssetsResponse>() {
        override fun setValue(value: AssetsResponse?) {
            // Bind each holding card to its matching account item
            value?.holdAssetRespVOS?.forEach { item ->
                getAccountTypes().firstOrNull { it.appCardType == item.appCardType }?.assetItem = item
            }
            super.setValue(value)
        }

        // The binding here runs on the calling thread right away, before LiveData dispatches the
        // posted value.
        override fun postValue(value: AssetsResponse?) {
            // Bind each holding card to its matching account item
            value?.holdAssetRespVOS?.forEach { item ->
                getAccountTypes().firstOrNull { it.appCardType == item.appCardType }?.assetItem = item
            }
            super.postValue(value)
        }
    }

    /**
     * Fires at most once per 300 ms window, however many quote pushes arrive in it.
     */
    private val refreshTriggerLiveData = MutableLiveData<Unit>()

    /** Set once this model queries crypto assets, which always come in USD. */
    private var cryptoAssets = false

    /**
     * Set in onSubscribe of queryAssets so that dispose can cancel a query that is still in
     * flight. A new query overwrites it without disposing the previous one.
     */
    private var assetsDisposable: Disposable? = null
    private var conditionOrderDisposable: Disposable? = null
    private var cryptoOrdersDisposable: Disposable? = null
    private var hkDisposable: Disposable? = null
    private var usDisposable: Disposable? = null
    private var usOptionDisposable: Disposable? = null
    private var hsDisposable: Disposable? = null
    private var smartOrderDisposable: Disposable? = null

    /**
     * Maps a market to whether its quote stream has delivered data yet. A stream enters false when
     * it is built and turns true on its first push. fillQuotes reads it to decide quote readiness.
     * Nothing shown ever clears it.
     */
    private val marketSubscribed = mutableMapOf<String, Boolean>()

    /**
     * Keyed by appCardType. A value may be null when a single-market response carried no data.
     */
    private val todayOrdersByType = hashMapOf<Int, List<TodayOrderListBean>?>()
    private val conditionOrdersByType = hashMapOf<Int, List<ConditionOrderResponse.ConditionOrderBean>>()
    private val smartOrdersByType = hashMapOf<Int, List<SmartOrderResponse.SmartOrderBean>>()

    /**
     * Filled by cacheQuotes under QuoteInfo.stockId and read through Stock.id. A later quote
     * replaces an earlier one for the same stock.
     */
    private val quoteInfoByStockId = hashMapOf<String, QuoteInfo>()

    /**
     * If any holding has card type 50, only today's orders for the CRYPTOOSL market are loaded
     * into type 50. Otherwise one unfiltered request is made and split by card type. Null assets
     * take the second path.
     */
    fun loadCryptoOrders(assets: AssetsResponse?) {
        val hasCrypto = assets?.holdAssetRespVOS?.any { it.appCardType == 50 } ?: false
        if (hasCrypto) {
            loadTodayOrders("cryptoosl", 50)
        } else {
            loadAllTodayOrders(assets)
        }
    }

    /**
     * Failed responses are dropped by the filter, so the cache keeps its old lists. A success
     * stores the data, reattaches orders to whatever getAssets holds at that moment, and reposts
     * that instance so observers see the new orders.
     */
    private fun loadTodayOrders(market: String, appCardType: Int) {
        TradeLoader.get()
            .queryTodayOrderRecord(market.uppercase())
            .filter { it.isSuccess }
            .subscribe(object : NextObserver<BaseResponse<List<TodayOrderListBean>>>() {

                override fun onNext(response: BaseResponse<List<TodayOrderListBean>>) {
                    super.onNext(response)
                    putTodayOrders(response.data, appCardType)
                    attachOrders(getAssets().value)
                    getAssets().value?.let { getAssets().postValue(it) }
                }
            })
    }

    /**
     * Splits one response using the card types of the assets passed in, but attaches the orders to
     * the assets current when the response arrives. Card type 10 gets "us", 11 gets "usoption", 30
     * gets "hk" and 40 gets the crypto markets. Other types store nothing.
     */
    private fun loadAllTodayOrders(assets: AssetsResponse?) {
        TradeLoader.get()
            .queryTodayOrderRecord()
            .filter { it.isSuccess }
            .subscribe(object : NextObserver<BaseResponse<List<TodayOrderListBean>>>() {

                override fun onNext(response: BaseResponse<List<TodayOrderListBean>>) {
                    super.onNext(response)
                    // Null data becomes an empty list, so each listed card type has its earlier
                    // orders replaced with nothing.
                    val tradeRecords = response.data ?: emptyList()
                    assets?.holdAssetRespVOS?.forEach { item ->
                        when (item.appCardType) {
                            10 -> {
                                putTodayOrders(tradeRecords!!.filter {
                                    it.market == "us"
                                }, item.appCardType)
                            }

                            11 -> {
                                putTodayOrders(tradeRecords!!.filter {
                                    it.market == "usoption"
                                }, item.appCardType)
                            }

                            30 -> {
                                putTodayOrders(tradeRecords!!.filter {
                                    it.market == "hk"
                                }, item.appCardType)
                            }

                            40 -> {
                                putTodayOrders(tradeRecords!!.filter {
                                    MarketUtils.isCryptoMarket(it.market)
                                }, item.appCardType)
                            }
                        }

                    }
                    attachOrders(getAssets().value)
                    getAssets().value?.let { getAssets().postValue(it) }
                }
            })
    }

    /**
     * A request that has not yet terminated or been disposed blocks a new one. In RxJava a lambda
     * subscriber reports disposed once its stream ends, so the next call can request again.
     */
    fun subscribeSmartOrders(assets: AssetsResponse?) {
        if (smartOrderDisposable != null && !smartOrderDisposable!!.isDisposed) {
            return // already subscribed or requesting
        }
        // The market names only serve as an emptiness check. For example, holdings of types 50 and
        // 60 add nothing, so no request is made. The request itself passes null.
        val markets = mutableListOf<String>()
        assets?.holdAssetRespVOS?.forEach { item ->
            when (item.appCardType) {
                10 -> {
                    markets.add(MarketUtils.cryptoMarket("us"))
                }

                11 -> {
                    markets.add(MarketUtils.cryptoMarket("usoption"))
                }

                30 -> {
                    markets.add(MarketUtils.cryptoMarket("hk"))
                }

                40 -> {
                    markets.add(MarketUtils.cryptoMarket("hs"))
                }
            }
        }

        if (markets.isEmpty()) {
            return
        }
        // The empty error handler swallows failures, so the previously cached smart orders stay
        // attached.
        smartOrderDisposable = TradeLoader.get()
            .requestInEffectSmartOrder(null)
            .subscribe({ response ->
                val orders = response.data ?: emptyList()
                assets?.holdAssetRespVOS?.forEach { item ->
                    when (item.appCardType) {
                        10 -> cacheSmartOrders(orders.filter { it.market == "us" }, item.appCardType)
                        11 -> cacheSmartOrders(orders.filter { it.market == "usoption" }, item.appCardType)
                        30 -> cacheSmartOrders(orders.filter { it.market == "hk" }, item.appCardType)
                        40 -> cacheSmartOrders(
                            orders.filter { MarketUtils.isCryptoMarket(it.market) },
                            item.appCardType
                        )
                    }
                }
                attachOrders(getAssets().value)
                getAssets().value?.let { getAssets().postValue(it) }
            }, {})
    }

    private fun cacheSmartOrders(data: List<SmartOrderResponse.SmartOrderBean>, appCardType: Int) {
        smartOrdersByType[appCardType] = data
    }


    /**
     * Mirrors subscribeSmartOrders for condition orders. It uses the same guard, the same
     * card-type check and the same split by market into conditionOrdersByType.
     */
    fun subscribeConditionOrders(assets: AssetsResponse?) {
        if (conditionOrderDisposable != null && !conditionOrderDisposable!!.isDisposed) {
            return // already subscribed or requesting
        }
        val markets = mutableListOf<String>()
        assets?.holdAssetRespVOS?.forEach { item ->
            when (item.appCardType) {
                10 -> {
                    markets.add(MarketUtils.cryptoMarket("us"))
                }

                11 -> {
                    markets.add(MarketUtils.cryptoMarket("usoption"))
                }

                30 -> {
                    markets.add(MarketUtils.cryptoMarket("hk"))
                }

                40 -> {
                    markets.add(MarketUtils.cryptoMarket("hs"))
                }
            }
        }
        if (markets.isEmpty()) {
            return
        }
        conditionOrderDisposable?.dispose()
        conditionOrderDisposable = TradeLoader.get()
            .requestInEffectConditionOrder(null)
            .subscribe({ response ->
                val orders = response.data ?: emptyList()
                assets?.holdAssetRespVOS?.forEach { item ->
                    when (item.appCardType) {
                        10 -> cacheConditionOrders(orders.filter { it.market == "us" }, item.appCardType)
                        11 -> cacheConditionOrders(orders.filter { it.market == "usoption" }, item.appCardType)
                        30 -> cacheConditionOrders(orders.filter { it.market == "hk" }, item.appCardType)
                        40 -> cacheConditionOrders(
                            orders.filter { MarketUtils.isCryptoMarket(it.market) },
                            item.appCardType
                        )
                    }
                }
                attachOrders(getAssets().value)
                getAssets().value?.let { getAssets().postValue(it) }
            }, {})
    }

    private fun getConditionOrders(appCardType: Int): List<ConditionOrderResponse.ConditionOrderBean>? {
        return conditionOrdersByType[appCardType]
    }

    private fun getSmartOrders(appCardType: Int): List<SmartOrderResponse.SmartOrderBean>? {
        return smartOrdersByType[appCardType]
    }

    private fun getTodayOrders(appCardType: Int): List<TodayOrderListBean>? {
        return todayOrdersByType[appCardType]
    }

    private fun cacheConditionOrders(data: List<ConditionOrderResponse.ConditionOrderBean>, cardType: Int) {
        conditionOrdersByType[cardType] = data
    }

    private fun putTodayOrders(it: List<TodayOrderListBean>?, appCardType: Int) {
        todayOrdersByType[appCardType] = it
    }

    /**
     * The lookup key is the stock's id, which must match the stockId that cacheQuotes stored.
     */
    private fun getQuoteInfo(stock: Stock?): QuoteInfo? {
        return quoteInfoByStockId[stock?.id ?: ""]
    }

    /**
     * Collects stock ids from holdings whose card type the feature strategy enables, skipping card
     * types 60, 61, 41 and 999. The old streams are disposed before the empty check, so an account
     * with no eligible holdings also stops its old streams.
     */
    private fun subscribeHoldQuotes(assets: AssetsResponse?) {
        val stockIds = mutableListOf<StockID>()
        assets?.holdAssetRespVOS?.forEach { assets ->
            assets.holdInfos?.forEach { item ->
                if (SingleManager.getFeatureStrategy().isEnabledFor(assets.appCardType)) {
                    // Holdings of these card types get no realtime quotes
                    if (assets.appCardType !in arrayOf(60, 61, 41, 999)) {
                        stockIds.add(StockID(Stock.newStock(item.stockMarket, item.symbol)))
                    }
                }
            }
        }
        disposeSubscriptions()
        if (stockIds.isEmpty()) {
            return
        }
        // Quote updates are collapsed into one refresh signal
        refreshDisposable = Observable.create<Boolean> { debounceSubject = it }
            .throttleLast(300, TimeUnit.MILLISECONDS)
            .subscribe {
                getRefreshTrigger().postValue(Unit)
            }

        // Disposes the market slot's previous stream and registers the first id's own market as
        // not yet delivered. It then builds a stream and keeps only successful data-source pushes
        // that carry infos. A permission of 2 or more uses quotesResendFreq with subscription
        // enabled. Lower permissions use delayQuoteRealtimeFreq with subscription disabled.
        fun subscribeDisposable(d: Disposable?, ids: List<StockID>, permission: Int): Disposable {
            d?.dispose()
            val firstId = ids.firstOrNull()
            if (firstId != null && marketSubscribed.containsKey(firstId.market).not()) {
                marketSubscribed[firstId.market] = false
            }
            val frequency = if (permission >= 2) {
                GlobalSettingManager.getInstance().quotesResendFreq
            } else {
                GlobalSettingManager.getInstance().delayQuoteRealtimeFreq
            }
            return QuoteManager.buildRealtimeStream(ids, 1, permission)
                .apply {
                    setSubscribeEnable(permission >= 2)
                }
                .let {
                    QuoteModelHelper.getQuoteManager().beginWatchStream(it, frequency)
                }
                .filter { it.isSuccessed && it.isDataSource }
                .filter { it.infos != null }
                .subscribe({ stream ->
                    stream.infos.forEach { marketSubscribed[it.stock.market] = true }
                    // Quotes are cached before fillQuotes so the fill can read them. fillQuotes
                    // changes the current assets in place without posting them, so the refresh
                    // signal is what tells observers.
                    cacheQuotes(stream.infos)
                    fillQuotes(getAssets().value)
                    debounceSubject?.onNext(true)
                }, {
                    it.printStackTrace()
                })
        }

        // Crypto ids are grouped under "hs" and share hsDisposable. For example, ids in hk, us and
        // a crypto market form three groups and three streams. Groups with other names get no
        // stream.
        val groupedByMarket = stockIds.groupBy { item ->
            if (MarketUtils.isCryptoMarket(item.market)) "hs" else item.market
        }
        groupedByMarket.forEach { (market, ids) ->
            val quotePermission = SingleManager.getUserInfo().getQuotePermission(market)
            if (market.equals("hk", ignoreCase = true)) {
                hkDisposable = subscribeDisposable(hkDisposable, ids, quotePermission)
            }
            if (market.equals("us", ignoreCase = true)) {
                usDisposable = subscribeDisposable(usDisposable, ids, quotePermission)
            }
            if (market.equals("usoption", ignoreCase = true)) {
                usOptionDisposable = subscribeDisposable(usOptionDisposable, ids, quotePermission)
            }
            if (market.equals("hs", ignoreCase = true)) {
                hsDisposable = subscribeDisposable(hsDisposable, ids, quotePermission)
            }
            if (market.equals("cryptoosl", ignoreCase = true)) {
                cryptoOrdersDisposable = subscribeDisposable(cryptoOrdersDisposable, ids, quotePermission)
            }
        }
    }

    /**
     * Stops only the quote streams and the refresh pipeline. The order and asset requests, the
     * caches and marketSubscribed are left as they are.
     */
    private fun disposeSubscriptions() {
        hkDisposable?.dispose()
        usDisposable?.dispose()
        usOptionDisposable?.dispose()
        hsDisposable?.dispose()
        refreshDisposable?.dispose()
        cryptoOrdersDisposable?.dispose()
    }

    /**
     * Readiness holds when no market is registered or none is still false. For example, {hk:true,
     * us:false} counts one pending market, so the state is not set. Nothing shown sets it back to
     * false.
     */
    private fun fillQuotes(assets: AssetsResponse?) {
        val allSubscribed = if (marketSubscribed.isEmpty()) true else {
            marketSubscribed.count { !it.value } == 0
        }
        if (allSubscribed) {
            QuoteReadyState.setReady(true)
        }

        // Only holdings of enabled card types that have a cached quote are updated. applyQuote
        // runs before recalculate, so the recalculation uses the new price data.
        assets?.holdAssetRespVOS
            ?.filter { SingleManager.getFeatureStrategy().isEnabledFor(it.appCardType) }
            ?.forEach { item ->
                item.holdInfos?.forEach { holdInfo ->
                    getQuoteInfo(Stock.newStock(holdInfo.stockMarket, holdInfo.symbol))?.let {
                        AssetsCalculator.applyQuote(holdInfo, it)
                        AssetsCalculator.recalculate(holdInfo)
                    }
                }
            }
        // Currency conversion runs after the per-holding updates, using the current currency or an
        // empty string when none is set.
        assets?.let {
            AssetsCalculator.applyCurrency(it, currencyLiveData.value ?: "")
            AssetsCalculator.applyCurrencyTotals(it, currencyLiveData.value ?: "")
        }
    }

    private fun cacheQuotes(infos: List<QuoteInfo>) {
        infos.forEach { quoteInfoByStockId[it.stockId] = it }
    }

    /**
     * Changes the items in place. A card type with no cached list keeps its existing orders. Card
     * type 50 can only receive today's orders, because the condition and smart loaders never cache
     * type 50.
     */
    fun attachOrders(assets: AssetsResponse?) {
        assets?.holdAssetRespVOS?.forEach { item ->
            // Order lists are attached to these card types only
            if (item.appCardType in arrayOf(10, 11, 30, 40, 50)) {
                getTodayOrders(item.appCardType)?.let { item.setTodayOrders(it) }
                getConditionOrders(item.appCardType)?.let { item.setConditionOrders(it) }
                getSmartOrders(item.appCardType)?.let { item.setSmartOrders(it) }
            }
        }
    }

    /**
     * Does the same teardown as destroy. It does not clear debounceSubject or the caches.
     */
    fun dispose() {
        assetsDisposable?.dispose()
        conditionOrderDisposable?.dispose()
        smartOrderDisposable?.dispose()
        disposeSubscriptions()
    }

    override fun destroy() {
        assetsDisposable?.dispose()
        conditionOrderDisposable?.dispose()
        smartOrderDisposable?.dispose()
        disposeSubscriptions()
    }

    override fun onCleared() {
        super.onCleared()
        destroy()
    }

    fun getAssetsHidden(): MutableLiveData<Boolean> {
        return assetsHideLiveData
    }

    fun getAssets(): MutableLiveData<AssetsResponse> {
        return assetsLiveData
    }

    /**
     * Rereads the persisted flag and sets it only when it differs, which avoids a redundant
     * notification. It uses setValue, so it must be called on the main thread.
     */
    fun refreshAssetsHidden() {
        val current = assetsHideLiveData.value
        val hidden = KeyValueStore.getDefault().getBoolean("assets_hide_${SingleManager.getUserInfo().uuid}", false)
        if (current != hidden) {
            assetsHideLiveData.value = hidden
        }
    }

    /**
     * The currency comes from the argument first, then the current currency. If both are null it
     * returns before loading starts. For example, queryAssets() with "HKD" stored queries in HKD.
     * isCrypto picks the endpoint, and cryptoOnly skips all order loading.
     */
    fun queryAssets(currency: String? = null, isCrypto: Boolean = false, cryptoOnly: Boolean = false) {
        val queryCurrency = currency ?: currencyLiveData.value ?: return
        loadingLiveData.postValue(true)
        when (isCrypto) {
            false -> TradeLoader.get().queryAssets(queryCurrency)
            true -> TradeLoader.get().queryAssetsCrypto(queryCurrency)
        }.subscribe(object : StockBaseObserver<BaseResponse<AssetsResponse>>() {

            // setValue here and in onNext is accepted by LiveData only on the main thread.
            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                getLoading().value = false
            }

            override fun onSubscribe(disposable: Disposable) {
                super.onSubscribe(disposable)
                assetsDisposable = disposable
            }

            override fun onNext(response: BaseResponse<AssetsResponse>) {
                super.onNext(response)
                response.data?.let {
                    // The assets are prepared before any quotes or currency are applied to them.
                    AssetsCalculator.prepare(it)
                }
                response.data?.let { assets ->
                    getCurrency().value = assets.currency
                    run {
                        // The steps run in order: attach the cached orders, restart the quote
                        // streams, fill the quotes cached so far so values show at once, then
                        // start the order loaders.
                        attachOrders(assets)
                    }
                    run {
                        // Subscribe quotes for assets
                        subscribeHoldQuotes(assets)
                    }
                    run {
                        fillQuotes(assets)
                    }
                    run {
                        if (!cryptoOnly) {
                            loadCryptoOrders(assets)
                            if (!isCrypto) {
                                // Condition and smart orders load only for non-crypto queries on
                                // an account that is not a US option, US short or daily margin
                                // account, and only when the matching feature is available.
                                val isPlainAccount = !SingleManager.getUserInfo()
                                    .currentIsUSOptionAccount() && !SingleManager.getUserInfo()
                                    .currentIsUSShortAccount() && !SingleManager.getUserInfo()
                                    .currentIsDailyMarginAccount()
                                val supportConditionOrder =
                                    isPlainAccount && SingleManager
                                        .getFeatureStrategy()
                                        .isConditionOrderAvailable(null)
                                val isOpenSmartFeature =
                                    isPlainAccount && SingleManager.getFeatureStrategy()
                                        .isSmartConditionAvailable(null)
                                if (supportConditionOrder) {
                                    subscribeConditionOrders(assets)
                                }
                                if (isOpenSmartFeature) {
                                    subscribeSmartOrders(assets)
                                }

                            }
                        }

                    }
                    // Publishes after all the synchronous steps. The async loaders repost this
                    // same instance later.
                    getAssets().value = assets
                }
                // Runs even when the response carried no data, so loading always ends after
                // onNext.
                getLoading().value = false
            }
        })
    }

    fun getLoading(): MutableLiveData<Boolean> {
        return loadingLiveData
    }

    /**
     * Sets the flag before querying so that the USD currency this query returns is not persisted.
     * Nothing shown resets the flag afterwards.
     */
    fun queryCryptoAssets(cryptoOnly: Boolean = false) {
        cryptoAssets = true
        queryAssets("USD", true, cryptoOnly)
    }

    fun getCurrency(): MutableLiveData<String> {
        return currencyLiveData
    }

    fun getRefreshTrigger(): MutableLiveData<Unit> {
        return refreshTriggerLiveData
    }
}
