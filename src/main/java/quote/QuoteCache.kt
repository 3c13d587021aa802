/*
 * Holds quotes in memory in concurrent maps keyed by id strings: regular quotes, grey-market
 * quotes, trend data and fund time-sharing items. getQuote chooses the grey or regular map from
 * the grey-stock configuration and then from the stock's greyMarket value. mergeQuotes routes each
 * incoming quote by its greyMarket value, then either overwrites the entry or merges it part by
 * part by timestamp, and pushes the latest price into any cached trend data. putFundQuotes builds
 * QuoteInfo objects from fund responses and places them in the regular map.
 */
package quote

import com.yx.basic.model.optstock.api.response.FundQuoteResponse
import com.yx.basic.model.optstock.api.response.FundTimeSharingResponse
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.QuoteData
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData
import com.yx.quote.domainmodel.model.quote.data.TrendData
import java.util.concurrent.ConcurrentHashMap
import app.model.Pair2
import app.util.CommonUtils
import app.util.DateUtil
import app.watchlist.GreyStockManager
import nee.FundTimeSharingItem

/**
 * 行情缓存，以行情的唯一标识为键
 */
class QuoteCache {
    //正式行情
    private val quotes = ConcurrentHashMap<String, QuoteInfo>()
    //暗盘行情
    private val greyQuotes = ConcurrentHashMap<String, QuoteInfo>()
    //缓存到本地的分时数据
    private val trendData = ConcurrentHashMap<String, TrendData>()

    /**
     * Written under each item's isin and read back under stock.code.
     */
    private val fundTimeSharings = ConcurrentHashMap<String, FundTimeSharingItem>()

    /***
     * 获取行情：有暗盘配置的股票先按其支持的暗盘市场取行情，取不到再按股票自身的暗盘市场取
     */
    fun getQuote(stock: Stock, isGreyQuoteEnable: Boolean): QuoteInfo? {
        // 获取暗盘股票配置
        val bean = GreyStockManager.getInstance().getBean(stock)
        // Only configured stocks take this branch, and a null result here still falls through to
        // the greyMarket lookup below.
        if (bean != null) {
            val isSettingGreyQuoteEnabled = GreyStockManager.getInstance().isGreyQuoteEnabled()
            // Value 2 always reads the grey map, value 3 depends on both flags, and any other
            // value reads the regular map.
            val quote = when (bean.supportGreyMarkets) {
                2 -> {
                    greyQuotes.get(stock.id)
                }
                3 -> {
                    // For supportGreyMarkets 3, grey quotes are read only when both the caller
                    // flag and the setting are on. Otherwise regular quotes are read.
                    if (isGreyQuoteEnable && isSettingGreyQuoteEnabled) greyQuotes.get(
                        stock.id
                    ) else quotes.get(stock.id)

                }
                else -> {
                    quotes.get(stock.id)
                }
            }
            // A miss is not final: with supportGreyMarkets 2 and no grey quote, a stock whose
            // greyMarket is not 2 can still get its regular quote below.
            if (quote != null) {
                return quote
            }
        }

        val info: QuoteInfo? = if (stock.greyMarket == 2) {
            greyQuotes.get(stock.id)
        } else {
            quotes.get(stock.id)
        }
        return info
    }


    fun putFundTimeSharings(timeSharings: List<FundTimeSharingResponse.ListDTO>?) {
        // A null list is ignored; when two items share an isin, the later one wins.
        if (timeSharings != null) {
            timeSharings.forEach { item ->
                val fundId = item.isin
                val value = FundTimeSharingItem.from(item)
                fundTimeSharings[fundId] = value
            }
        }
    }

    fun getFundTimeSharing(stock: Stock): FundTimeSharingItem? {
        return fundTimeSharings[stock.code]
    }

    /**
     * Each key names both the map entry and the Stock built for TrendData, and it replaces any
     * earlier entry.
     */
    fun putTrendData(datas: Map<String, List<TimeSharingData>>) {
        datas.forEach {
            val bsTradeInfos  = it.value
            val trendData = TrendData.buildInstance(Stock.newStock(it.key), bsTradeInfos)
            //将分时数据缓存到本地
            this.trendData.put(it.key, trendData)
        }
    }

    fun getTrendData(stock: Stock, isContainsGreyMarket: Boolean): TrendData? {
        return trendData[stock.id]
    }

    /**
     * 合并行情到缓存
     * @param isSelfStock true:与已有缓存逐项按时间合并 false:直接覆盖缓存
     * @param isSupportGreyMarkets 为3时不设置补线标记
     * @param isGreyQuoteSwitch 是否开启暗盘行情开关
     * @return second 为 true 表示需要补线或移除前收价
     */
    fun mergeQuotes(
        infos: List<QuoteInfo>,
        isSelfStock: Boolean,
        isSupportGreyMarkets: Int,
        isGreyQuoteSwitch: Boolean
    ): Pair2<Boolean, Boolean> {
        // Reassigned for every quote when isSelfStock is false, so it reflects the last quote in
        // infos.
        var isGreyMarketQuoteTimeBindRealStockMissingMinutes = false
        // Once set, it stays true for the rest of the call.
        var isMergeRemoved = false

        infos.forEach {

            val quoteMap = when (it.greyMarket) {
                2 -> {
                    greyQuotes
                }
                else -> {
                    this.quotes
                }
            }

            // Each of the three parts is replaced only when the incoming time is not older; a
            // missing cached part counts as time 0, so any incoming part wins. For example, cached
            // time 500 against incoming 400 keeps the cached part.
            if (isSelfStock) {
                val existingQuote = quoteMap[it.stockId]
                if (existingQuote != null) {

                    it.quote_data?.apply {
                        if (existingQuote.quote_data?.time ?: 0L <= it.quote_data.time) {
                            // Times are read in the yyyyMMddHHmmssSSS layout, so only the first
                            // eight digits are compared here, which flags a change of trading day.
                            if (existingQuote.quote_data != null && DateUtil.reformatDate(existingQuote.quote_data.time.toString(), "yyyyMMddHHmmssSSS", "yyyyMMdd") != DateUtil.reformatDate(it.quote_data.time.toString(), "yyyyMMddHHmmssSSS", "yyyyMMdd")
                            ) {
                                isMergeRemoved = true
                            }
                            // The cached QuoteInfo is updated in place and stays the object held
                            // in the map; the incoming one is not stored.
                            existingQuote.quote_data = it.quote_data
                        }
                    }
                    it.simple_quote?.apply {
                        if (existingQuote.simple_quote?.time ?: 0L <= it.simple_quote.time) {
                            existingQuote.simple_quote = it.simple_quote
                        }
                    }
                    it.market_status_info?.apply {
                        if (existingQuote.market_status_info?.time ?: 0L <= it.market_status_info.time) {
                            existingQuote.market_status_info = it.market_status_info
                        }
                    }

                } else {
                    quoteMap[it.stockId] = it
                }
            } else {
                // The whole entry is replaced, including parts that were newer in the cache.
                quoteMap[it.stockId] = it
            }
            if (!isSelfStock) {
                // For example, a grey-flagged stock with isSupportGreyMarkets 2 and the switch on
                // gives true; with 3 it gives false.
                isGreyMarketQuoteTimeBindRealStockMissingMinutes = it.stock.isGrey_flag && isSupportGreyMarkets != 3 && isGreyQuoteSwitch
            }
            //更新分时数据的最新价
            it.quote_data?.apply {
                // This runs whether or not the merge above kept this quote_data.
                trendData[it.stockId]?.latestPrice = now
            }
        }
        // The first element is always false.
        return Pair2(false, isGreyMarketQuoteTimeBindRealStockMissingMinutes || isMergeRemoved)
    }

    fun putFundQuotes(list: List<FundQuoteResponse.ListDTO>?, ) {
        if (list == null) {
            return
        }
        list.forEach {
            val fundId = it.getFundId()
            val quoteInfo = QuoteInfo()
            quoteInfo.stock = Stock.newStock(it.getFundId())
            quoteInfo.price_base = 4
            quoteInfo.stock.name = it.fundName
            val quoteData = QuoteData()
            quoteData.now = CommonUtils.parseDoubleOrZero(it.netPrice)
            // Rates are scaled by 100, so a dayRoc of 0.0125 is stored as 1.25.
            quoteData.roc = CommonUtils.parseDoubleOrZero(it.dayRoc) * 100
            quoteData.change = CommonUtils.parseDoubleOrZero(it.dayAmount)
            quoteData.thisYearRoc = CommonUtils.parseDoubleOrZero(it.yearRoc) * 100
            quoteInfo.quote_data = quoteData
            // Fund quotes share the regular map, so an entry under the same fund id is replaced.
            quotes.put(fundId, quoteInfo)
        }
    }
}
