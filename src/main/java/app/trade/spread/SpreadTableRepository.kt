/*
 * Supplies the trading spread table: fetchTable requests it from TradeLoader, cacheTable saves a
 * response as JSON under one settings key, and loadCachedTable reads that key back, dividing every
 * bound and step by 10^priceBase. Until cacheTable has stored something, loadCachedTable returns a
 * built-in set of four tables instead.
 */
package app.trade.spread

import com.fentalor.stock.model.storage.sharedpreferences.AppSettings
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.SpreadTableResponse
import com.fentalor.stock.module.trade.api.response.SpreadTableResponse.SpreadTabe
import com.fentalor.stock.module.trade.bean.PriceGap
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.base.BaseResponse
import io.reactivex.rxjava3.core.Observable

/**
 * interactor for load spread table from remote or cache
 */
class SpreadTableRepository {

    /**
     * load spread table from remote
     */
    fun fetchTable(): Observable<BaseResponse<SpreadTableResponse>> {
        // The market argument is fixed, so only this one table is ever requested.
        return TradeLoader.get().queryPriceGapTableV2("hk")
    }

    /**
     * 加载缓存表格(无缓存时返回默认价差表)
     * @return 价差表列表, 价格已按 priceBase 换算
     */
    fun loadCachedTable(): List<SpreadTabe> {
        val rawData = AppSettings.getSettings().getStringOrEmpty("key_trade_price_table_v2")
        // A missing or empty cache entry gives the default tables, whose prices are already in
        // display units and are not scaled.
        if (rawData.isNullOrEmpty()) {
            return getDefaultTable()
        }
        val data = SingleManager.getGson().fromJson(rawData, SpreadTableResponse::class.java)
        val spreadTabe = data.spreadTabe
        // For example, priceBase 3 gives a divisor of 1000, so a stored bound of 250 becomes 0.25.
        val priceBase = Math.pow(10.0, data.priceBase.toDouble())
        // Scaling changes the freshly parsed objects in place, so each call divides only once.
        spreadTabe.forEach {
            it.data.forEach { data ->
                data.from = data.from / priceBase
                data.to = data.to / priceBase
                data.value = data.value / priceBase
            }
        }
        return spreadTabe
    }

    /**
     * 获取默认的价差表
     */
    private fun getDefaultTable(): List<SpreadTabe> {
        val spreadTableA = SpreadTabe().apply {
            stc = TableType.A.code
            data = arrayListOf<PriceGap>().also {
                it.add(PriceGap(0.01, 0.25, 0.001))
                it.add(PriceGap(0.25, 0.5, 0.005))
                it.add(PriceGap(0.5, 10.0, 0.01))
                it.add(PriceGap(10.0, 20.0, 0.02))
                it.add(PriceGap(20.0, 100.0, 0.05))
                it.add(PriceGap(100.0, 200.0, 0.1))
                it.add(PriceGap(200.0, 500.0, 0.2))
                it.add(PriceGap(500.0, 1000.0, 0.5))
                it.add(PriceGap(1000.0, 2000.0, 1.0))
                it.add(PriceGap(2000.0, 5000.0, 2.0))
                it.add(PriceGap(5000.0, 9995.0, 5.0))
            }
        }
        val spreadTableB = SpreadTabe().apply {
            stc = TableType.B.code
            data = arrayListOf<PriceGap>().also {
                it.add(PriceGap(0.50, 9999.95, 0.05))
            }
        }
        val spreadTableC = SpreadTabe().apply {
            stc = TableType.C.code
            // C reuses A's list instance, so a change to either list shows in both.
            data = spreadTableA.data
        }
        val spreadTableD = SpreadTabe().apply {
            stc = TableType.D.code
            data = arrayListOf<PriceGap>().also {
                it.add(PriceGap(0.01, 1.0, 0.001))
                it.add(PriceGap(1.0, 5.0, 0.002))
                it.add(PriceGap(5.0, 10.0, 0.005))
                it.add(PriceGap(10.0, 20.0, 0.01))
                it.add(PriceGap(20.0, 100.0, 0.02))
                it.add(PriceGap(100.0, 200.0, 0.05))
                it.add(PriceGap(200.0, 500.0, 0.1))
                it.add(PriceGap(500.0, 1000.0, 0.2))
                it.add(PriceGap(1000.0, 2000.0, 0.5))
                it.add(PriceGap(2000.0, 9999.0, 1.0))
            }
        }
        // The tables come in order A, B, C, D, with stc codes 1, 3, 4 and 5.
        return listOf(spreadTableA, spreadTableB, spreadTableC, spreadTableD)
    }

    /**
     * 缓存表格
     */
    fun cacheTable(data: SpreadTableResponse) {
        val json = SingleManager.getGson().toJson(data)
        // Any earlier cache entry is overwritten, and the stored values stay unscaled, so
        // priceBase is applied again on every read.
        AppSettings.getSettings().putString("key_trade_price_table_v2", json)
    }

    /**
     * These codes are the stc values set on each SpreadTabe, and no entry has code 2.
     */
    enum class TableType(val code: Int) {
        A(1),
        B(3),
        C(4),
        D(5)
    }
}
