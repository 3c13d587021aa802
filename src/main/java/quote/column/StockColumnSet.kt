/*
 * Maps a page type, subtype and expanded flag to an ordered array of string resource IDs that
 * names the columns to show, with a 15-entry default. Each data-handling override, such as
 * binding, updating, filling and merging quotes or showing the dialog, is handed to InfoItemHelper
 * with this instance as the first argument. This class itself holds no quote data. The six arrays
 * are built once per instance by private Function0 objects behind lazy fields, and the same array
 * objects are returned on every call.
 */
package quote.column

import android.view.View
import app.quote.strategy.InfoItem
import app.quote.strategy.InfoItemHelper
import app.quote.strategy.InfoItemProcessor
import com.cni.sec.hk.R
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData
import java.util.LinkedHashMap

/**
 * 字段组合实现
 * 实现 InfoItemProcessor 接口，按页面类型提供字段布局，数据处理交给 InfoItemHelper
 */
class StockColumnSet : InfoItemProcessor {

    /**
     * Each lazy initializer runs at most once per instance under Kotlin's default synchronized
     * mode. Later reads return that same cached array object.
     */
    private val fullColumns: IntArray by lazy { StockFullColumns.invoke() }
    private val tradeColumns: IntArray by lazy { StockTradeColumns.invoke() }
    private val basicColumns: IntArray by lazy { StockBasicColumns.invoke() }
    private val shortColumns: IntArray by lazy { StockShortColumns.invoke() }
    private val minColumns: IntArray by lazy { StockMinColumns.invoke() }
    private val extendedColumns: IntArray by lazy { StockExtendedColumns.invoke() }

    /**
     * 返回默认字段
     */
    override fun initModel(): IntArray {
        // The else branch of buildLayout also returns this array.
        return fullColumns
    }

    /**
     * 根据页面类型构建字段布局
     * @param pageType 页面类型
     * @param subType 页面子类型
     * @param fullMode 是否展开模式
     * @return 字段资源ID数组
     */
    override fun buildLayout(pageType: Int, subType: Int, fullMode: Boolean): IntArray {
        // The order matters: pageType 3 with subType 10 is matched before the other checks.
        // pageType 3 with any other subType, and anything above 3, fall to the default. Example:
        // buildLayout(3, 10, false) returns the 15 trade IDs whatever fullMode is. buildLayout(2,
        // 0, true) returns the 7 short IDs, and buildLayout(0, 0, false) returns the 7 minimum
        // IDs.
        return when {
            pageType == 3 && subType == 10 -> tradeColumns

            pageType == 2 -> {
                // The 8 collapsed IDs and the 7 expanded IDs share no entries and together are
                // exactly the 15 default IDs. The expanded list therefore replaces the collapsed
                // one rather than adding to it.
                if (fullMode) shortColumns else basicColumns
            }

            pageType <= 1 -> {
                // Collapsed is the first seven default IDs. Expanded holds the other eight in its
                // own order, so together they again cover all 15.
                if (fullMode) extendedColumns else minColumns
            }

            // 默认字段
            else -> initModel()
        }
    }

    override fun bindQuote(quoteInfo: QuoteInfo, infoItem: InfoItem) {
        // Each override below only forwards. It passes this instance plus the caller's arguments,
        // in the order received, to the matching InfoItemHelper method.
        InfoItemHelper.bindQuote(this, quoteInfo, infoItem)
    }

    override fun updateQuote(quoteInfo: QuoteInfo, infoItem: InfoItem) {
        InfoItemHelper.updateQuote(this, quoteInfo, infoItem)
    }

    /**
     * fillItem and updateItem take infoItem before quoteInfo, the reverse of the quote-first
     * methods, and keep that order when forwarding.
     */
    override fun fillItem(infoItem: InfoItem, quoteInfo: QuoteInfo) {
        InfoItemHelper.fillItem(this, infoItem, quoteInfo)
    }

    override fun applyUpdateTime(infoItem: InfoItem, updateTime: String) {
        InfoItemHelper.applyUpdateTime(this, infoItem, updateTime)
    }

    override fun updateItem(infoItem: InfoItem, quoteInfo: QuoteInfo) {
        InfoItemHelper.updateItem(this, infoItem, quoteInfo)
    }

    override fun applyQuote(quoteInfo: QuoteInfo, infoItem: InfoItem) {
        InfoItemHelper.applyQuote(this, quoteInfo, infoItem)
    }

    override fun refreshQuote(quoteInfo: QuoteInfo, infoItem: InfoItem) {
        InfoItemHelper.refreshQuote(this, quoteInfo, infoItem)
    }

    /**
     * This overload returns the InfoItem that processAdrData builds. The QuoteInfo overload
     * returns nothing and forwards to fillAllItems.
     */
    override fun processData(data: ADRHStockData, hStockDataSet: LinkedHashMap<*, *>): InfoItem {
        return InfoItemHelper.processAdrData(this, data, hStockDataSet)
    }

    override fun processData(quoteInfo: QuoteInfo, hStockDataSet: LinkedHashMap<*, *>) {
        InfoItemHelper.fillAllItems(this, quoteInfo, hStockDataSet)
    }

    /**
     * Forwards the view to InfoItemHelper.showCloseDialog.
     */
    override fun showCeilFloorDialog(view: View) {
        InfoItemHelper.showCloseDialog(this, view)
    }

    override fun mergeQuote(quoteInfo: QuoteInfo, infoItem: InfoItem) {
        InfoItemHelper.mergeQuote(this, quoteInfo, infoItem)
    }

    /**
     * 默认字段
     */
    private object StockFullColumns : Function0<IntArray> {
        /**
         * Builds a fresh array on each call. Only the lazy field makes it a single shared
         * instance.
         */
        override fun invoke(): IntArray {
            return intArrayOf(
                R.string.v1b,
                R.string.v1m,
                R.string.laj,
                R.string.lan,
                R.string.v11,
                R.string.v0l,
                R.string.v0f,
                R.string.lu9,
                R.string.v0p,
                R.string.pb9,
                R.string.lai,
                R.string.v0e,
                R.string.v0c,
                R.string.las,
                R.string.v0q
            )
        }
    }

    /**
     * pageType 为 3 且 subType 为 10 时的字段
     */
    private object StockTradeColumns : Function0<IntArray> {
        override fun invoke(): IntArray {
            // Holds the same 15 IDs as the default, in a different order.
            return intArrayOf(
                R.string.v1b,
                R.string.v1m,
                R.string.laj,
                R.string.lan,
                R.string.v11,
                R.string.lu9,
                R.string.v0c,
                R.string.las,
                R.string.v0l,
                R.string.v0f,
                R.string.pb9,
                R.string.v0e,
                R.string.lai,
                R.string.v0p,
                R.string.v0q
            )
        }
    }

    /**
     * pageType 为 2 且非展开时的字段
     */
    private object StockBasicColumns : Function0<IntArray> {
        override fun invoke(): IntArray {
            // These are the first seven default IDs followed by v0q, which the default lists last.
            return intArrayOf(
                R.string.v1b,
                R.string.v1m,
                R.string.laj,
                R.string.lan,
                R.string.v11,
                R.string.v0l,
                R.string.v0f,
                R.string.v0q
            )
        }
    }

    /**
     * pageType 为 2 且展开时的字段
     */
    private object StockShortColumns : Function0<IntArray> {
        override fun invoke(): IntArray {
            // These are the seven default IDs that the collapsed list leaves out, in default
            // order.
            return intArrayOf(
                R.string.lu9,
                R.string.v0p,
                R.string.pb9,
                R.string.lai,
                R.string.v0e,
                R.string.v0c,
                R.string.las
            )
        }
    }

    /**
     * pageType 不大于 1 且非展开时的字段
     */
    private object StockMinColumns : Function0<IntArray> {
        override fun invoke(): IntArray {
            return intArrayOf(
                R.string.v1b,
                R.string.v1m,
                R.string.laj,
                R.string.lan,
                R.string.v11,
                R.string.v0l,
                R.string.v0f
            )
        }
    }

    /**
     * pageType 不大于 1 且展开时的字段
     */
    private object StockExtendedColumns : Function0<IntArray> {
        override fun invoke(): IntArray {
            // These are the eight default IDs that StockMinColumns leaves out, in their own order.
            return intArrayOf(
                R.string.v0c,
                R.string.v0e,
                R.string.lu9,
                R.string.lai,
                R.string.v0p,
                R.string.las,
                R.string.pb9,
                R.string.v0q
            )
        }
    }
}
