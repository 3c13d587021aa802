/*
 * Supplies a quote screen's column layouts as arrays of string resource IDs, and hands every
 * data-handling override to InfoItemHelper with this instance as the first argument. buildLayout
 * picks one of six arrays from pageType, subType and fullMode, and initModel returns the 12-entry
 * default. Each array is built by its private Function0 object on first use and then cached, so
 * every caller gets the same array object. For pageType 2 and for pageType 1 or below, the
 * collapsed and expanded arrays split the default's twelve IDs between them; the expanded array
 * does not contain the collapsed one.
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
class AdrColumnSet : InfoItemProcessor {

    /**
     * Built on first access and then cached. Kotlin's default lazy mode runs the initializer at
     * most once, even when threads race, and every later read returns the same array object.
     */
    private val fullColumns: IntArray by lazy { AdrFullColumns.invoke() }

    private val tradeColumns: IntArray by lazy { AdrTradeColumns.invoke() }

    private val basicColumns: IntArray by lazy { AdrBasicColumns.invoke() }

    private val shortColumns: IntArray by lazy { AdrShortColumns.invoke() }

    private val minColumns: IntArray by lazy { AdrMinColumns.invoke() }

    private val extendedColumns: IntArray by lazy { AdrExtendedColumns.invoke() }

    /**
     * 返回默认字段
     */
    override fun initModel(): IntArray {
        // The else branch of buildLayout also returns this array, so a change to AdrFullColumns
        // affects both paths.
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
        // The branches are tested in order, so the pageType 3 / subType 10 case is checked first.
        // pageType 3 with any other subType, and any pageType above 3, fall through to the
        // default. Example: buildLayout(3, 4, true) returns the 12 default IDs, and
        // buildLayout(-1, 0, false) takes the pageType <= 1 branch and returns the 4 minimum IDs.
        return when {
            pageType == 3 && subType == 10 -> tradeColumns

            pageType == 2 -> {
                // Collapsed gives the first seven default IDs and expanded gives the remaining
                // five, both in default order. Together the two modes make up the default list.
                if (fullMode) shortColumns else basicColumns
            }

            pageType <= 1 -> {
                // The 4 collapsed IDs and the 8 expanded IDs together cover the same 12 IDs as the
                // default. The expanded list uses its own order.
                if (fullMode) extendedColumns else minColumns
            }

            // 默认字段
            else -> initModel()
        }
    }

    override fun bindQuote(quoteInfo: QuoteInfo, infoItem: InfoItem) {
        // This override, like each one below, only forwards to InfoItemHelper. It passes this
        // instance first, then the caller's arguments in the order it received them.
        InfoItemHelper.bindQuote(this, quoteInfo, infoItem)
    }

    override fun updateQuote(quoteInfo: QuoteInfo, infoItem: InfoItem) {
        InfoItemHelper.updateQuote(this, quoteInfo, infoItem)
    }

    /**
     * Takes infoItem before quoteInfo, the reverse of bindQuote, and forwards them in that same
     * order. updateItem does the same.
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
     * The ADRHStockData overload returns the InfoItem built by processAdrData. The QuoteInfo
     * overload below returns nothing and forwards to fillAllItems.
     */
    override fun processData(data: ADRHStockData, hStockDataSet: LinkedHashMap<*, *>): InfoItem {
        return InfoItemHelper.processAdrData(this, data, hStockDataSet)
    }

    override fun processData(quoteInfo: QuoteInfo, hStockDataSet: LinkedHashMap<*, *>) {
        InfoItemHelper.fillAllItems(this, quoteInfo, hStockDataSet)
    }

    /**
     * Forwards the given view to InfoItemHelper.showCloseDialog.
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
    private object AdrFullColumns : Function0<IntArray> {
        /**
         * Creates a new array on each call. The lazy field is what turns it into one shared
         * instance per AdrColumnSet.
         */
        override fun invoke(): IntArray {
            return intArrayOf(
                R.string.v1b,
                R.string.v1m,
                R.string.v0c,
                R.string.vq5,
                R.string.vwz,
                R.string.v0l,
                R.string.v0f,
                R.string.las,
                R.string.v0e,
                R.string.vq4,
                R.string.vq3,
                R.string.v0q
            )
        }
    }

    /**
     * pageType 为 3 且 subType 为 10 时的字段
     */
    private object AdrTradeColumns : Function0<IntArray> {
        override fun invoke(): IntArray {
            // Holds the same 12 IDs as the default in a different order. buildLayout returns it
            // for pageType 3 with subType 10, whatever fullMode is.
            return intArrayOf(
                R.string.v1b,
                R.string.v1m,
                R.string.v0c,
                R.string.v0e,
                R.string.vq5,
                R.string.vq4,
                R.string.vwz,
                R.string.vq3,
                R.string.las,
                R.string.v0l,
                R.string.v0f,
                R.string.v0q
            )
        }
    }

    /**
     * pageType 为 2 且非展开时的字段
     */
    private object AdrBasicColumns : Function0<IntArray> {
        override fun invoke(): IntArray {
            return intArrayOf(
                R.string.v1b,
                R.string.v1m,
                R.string.v0c,
                R.string.vq5,
                R.string.vwz,
                R.string.v0l,
                R.string.v0f
            )
        }
    }

    /**
     * pageType 为 2 且展开时的字段
     */
    private object AdrShortColumns : Function0<IntArray> {
        override fun invoke(): IntArray {
            // These are exactly the last five IDs of the default list, in the same order.
            return intArrayOf(
                R.string.las,
                R.string.v0e,
                R.string.vq4,
                R.string.vq3,
                R.string.v0q
            )
        }
    }

    /**
     * pageType 不大于 1 且非展开时的字段
     */
    private object AdrMinColumns : Function0<IntArray> {
        override fun invoke(): IntArray {
            return intArrayOf(
                R.string.v1b,
                R.string.v1m,
                R.string.v0c,
                R.string.v0f
            )
        }
    }

    /**
     * pageType 不大于 1 且展开时的字段
     */
    private object AdrExtendedColumns : Function0<IntArray> {
        override fun invoke(): IntArray {
            return intArrayOf(
                R.string.las,
                R.string.v0e,
                R.string.vq5,
                R.string.vq4,
                R.string.vwz,
                R.string.vq3,
                R.string.v0l,
                R.string.v0q
            )
        }
    }
}
