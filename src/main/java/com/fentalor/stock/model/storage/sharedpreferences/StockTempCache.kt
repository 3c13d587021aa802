/*
 * Keeps a list of stock ids with time stamps as one Gson-encoded JSON entry in a lazily created
 * MmkvStore. Each write loads the whole list, drops the last entry for that id, appends the new
 * one and saves the list back, so the newest entry for an id sits at the end.
 */
package com.fentalor.stock.model.storage.sharedpreferences

import com.google.gson.reflect.TypeToken
import com.yx.basic.common.MmkvStore
import com.yx.basic.common.SingleManager

class StockTempCache {

    companion object {
        @Volatile
        private var tempStore: MmkvStore? = null

        private fun getOrCreateTempStore(): MmkvStore? {
            if (tempStore == null) {
                synchronized(StockTempCache::class.java) {
                    if (tempStore == null) {
                        tempStore = MmkvStore("yxzq_temp_code")
                    }
                }
            }
            return tempStore
        }

        /**
         * Returns the last match, so if duplicates exist the most recently appended wins; a null
         * list counts as empty.
         */
        private fun findLastTemp(stockId: String, list: List<StockTemp>?): StockTemp? {
            return list.orEmpty()
                .filter { it.stockId == stockId }
                .lastOrNull()
        }

        fun addStockTemp(stockId: String) {
            replaceTemp(StockTemp(stockId, System.currentTimeMillis()))
        }

        /**
         * With a stored list [A@1, B@2] and a new A@3, the saved list becomes [B@2, A@3].
         */
        fun replaceTemp(temp: StockTemp) {
            val list = loadTempList().toMutableList()
            findLastTemp(temp.stockId, list)?.also {
                list.remove(it)
            }
            list.add(temp)
            saveTempList(list)
        }

        fun saveTempList(temps: List<StockTemp>) {
            getOrCreateTempStore()?.putString2(
                "key_stock_temp",
                SingleManager.getGson().toJson(temps)
            )
        }

        fun getStockTemp(stockId: String): StockTemp {
            // An unknown id gives a StockTemp with closeTime 0.
            return findLastTemp(stockId, loadTempList()) ?: StockTemp(stockId)
        }

        fun loadTempList(): List<StockTemp> {
            val storedTemp = getOrCreateTempStore()?.getStringOrEmpty("key_stock_temp")
            if (!storedTemp.isNullOrEmpty()) {
                val type = StockTempListType().type
                return SingleManager.getGson().fromJson(storedTemp, type)
            }
            return emptyList()
        }

        /**
         * The TypeToken subclass keeps the List<StockTemp> element type, so Gson builds StockTemp
         * objects rather than maps.
         */
        private class StockTempListType : TypeToken<List<StockTemp>>()
    }

    data class StockTemp(val stockId: String, val closeTime: Long = 0)
}
