/*
 * Holds one market's rise/flat/fall breadth and turns a RankInfo into count text, an update time,
 * a three-part segment split and a row of bars. updateRankInfo is the only entry point. It sets
 * the texts on every call. When the info carries exactly 20 details, it builds the bar and segment
 * layout once through initChartData and then rewrites its percentages in place. Bars run from
 * falling (change -1) through flat (0) to rising (1), with extra limit-down and limit-up bars for
 * market "hs".
 */
package com.fentalor.stock.bean.market

import app.util.CommonUtils
import app.util.DateUtil
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.yx.quote.domainmodel.stream.bean.RankInfo

class MarketBreadth(private val market: String = "hk") : TaggedItem() {

    var fallCountText: String? = null
        private set
    var riseCountText: String? = null
        private set
    var updateTime: String? = null
        private set
    var chartData: ChartData? = null
        private set

    private fun initChartData() {
        // Built only once, so later updates mutate these same BarChart and SegmentChart objects
        // instead of replacing them.
        if (chartData != null) return

        val barChartList = mutableListOf<BarChart>()

        val percent5List = mutableListOf(
            R.string.us_market_overview_roc_1,
            R.string.us_market_overview_roc_2,
            R.string.us_market_overview_roc_3,
            R.string.us_market_overview_roc_4

        )
        //  添加跌停
        if (market == "hs") {
            // Inserted at index 0 so the limit-down bar sits left of the four falling ranges,
            // matching the order of valueList in updateRankInfo.
            percent5List.add(0, R.string.price_limit_down)
        }

        percent5List.forEach {
            barChartList.add(BarChart("", ResourceUtils.getString(it), -1, 0.0))
        }

        // The single flat bar sits between the falling and rising sides, and its value is
        // draw_num.
        barChartList.add(BarChart("", ResourceUtils.getString(R.string.us_market_overview_roc_5), 0, 0.0))

        mutableListOf(
            R.string.us_market_overview_roc_6,
            R.string.us_market_overview_roc_7,
            R.string.us_market_overview_roc_8,
            R.string.us_market_overview_roc_9

        ).apply {
            //  添加涨停
            if (market == "hs") {
                add(R.string.price_limit_up)
            }
        }.forEach {
            barChartList.add(BarChart("", ResourceUtils.getString(it), 1, 0.0))
        }

        val segmentChartList = mutableListOf<SegmentChart>()
        // updateRankInfo reads the segments by position: 0 is fall, 1 is flat and 2 is rise.
        segmentChartList.add(SegmentChart(-1, 0.0))
        segmentChartList.add(SegmentChart(0, 0.0))
        segmentChartList.add(SegmentChart(1, 0.0))

        chartData = ChartData(barChartList, segmentChartList)
    }

    fun updateRankInfo(info: RankInfo) {
        // 跌/平/涨
        fallCountText = CommonUtils.formatCount(info.fall_num.toLong())
        riseCountText = CommonUtils.formatCount(info.rise_num.toLong())

        // The time comes only from the first quote's data, so when that is absent updateTime keeps
        // its previous value.
        info.getQuoteInfo(0)?.quote_data?.let {
            val time = DateUtil.reformatDate(
                DateUtil.formatDateTimeWithSeparator(it.time, "/"), "yyyy/MM/dd HH:mm:ss",
                "yyyy/MM/dd HH:mm:ss"
            )
            updateTime =
                String.format(ResourceUtils.getString(R.string.update_date), time) + " ${if (market == "us") ResourceUtils.getString(R.string.us_time) else ""}"
        }

        val details = info.details
        // With any other size, chartData and its percentages stay unchanged, because the merge
        // below indexes details 0 to 19 directly.
        if (details.size != 20) return

        initChartData()

        // 跌/平/涨
        val fall_num = info.fall_num
        val draw_num = info.draw_num
        val rise_num = info.rise_num
        // Each segment gets its share of the total; for example, fall 600, flat 100 and rise 300
        // give 0.6, 0.1 and 0.3.
        var sum = fall_num + draw_num + rise_num
        chartData?.segmentChartList?.get(0)?.percent = fall_num.toDouble() / sum
        chartData?.segmentChartList?.get(1)?.percent = draw_num.toDouble() / sum
        chartData?.segmentChartList?.get(2)?.percent = rise_num.toDouble() / sum

        // 将 20 个 details 合并为各区间的数量
        val valueList = mutableListOf<Int>()
        // Details 0 to 9 fold into four falling ranges of 3, 2, 2 and 3 buckets, and details 10 to
        // 19 fold the same way on the rising side, with draw_num between them.
        valueList.add(details[0] + details[1] + details[2])
        valueList.add(details[3] + details[4])
        valueList.add(details[5] + details[6])
        valueList.add(details[7] + details[8] + details[9])
        //        平盘
        valueList.add(draw_num)
        valueList.add(details[10] + details[11] + details[12])
        valueList.add(details[13] + details[14])
        valueList.add(details[15] + details[16])
        valueList.add(details[17] + details[18] + details[19])

        //    添加涨跌停的数量
        if (market == "hs") {
            //            跌停--在第一个位置
            valueList.add(0, info.limit_down_num)
            // 涨停
            valueList.add(info.limit_up_num)
        }

        // Bars are scaled against the largest value, so the tallest bar is full height. A largest
        // value of 0 yields NaN.
        sum = valueList.maxOrNull() ?: sum
        // valueList is built to the same length as barChartList (9, or 11 for "hs"), so value i
        // fills bar i; for example, values 30 and 10 with a largest value of 30 give percents 1.0
        // and about 0.33.
        chartData?.barChartList?.forEachIndexed { index, barChart ->
            val value = valueList.getOrNull(index) ?: 0
            barChart.topText = value.toString()
            barChart.percent = value.toDouble() / sum
        }
    }

    /**
     * Equality covers both lists, and their elements are data classes, so two ChartData are equal
     * only when every label, count text and percent matches.
     */
    class ChartData(
        val barChartList: List<BarChart>,
        val segmentChartList: List<SegmentChart>
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ChartData) return false

            if (barChartList != other.barChartList) return false
            if (segmentChartList != other.segmentChartList) return false

            return true
        }

        override fun hashCode(): Int {
            var result = barChartList.hashCode()
            result = 31 * result + segmentChartList.hashCode()
            return result
        }

        override fun toString(): String {
            return "Data(barChartList=$barChartList, segmentChartList=$segmentChartList)"
        }
    }

    /**
     * topText and percent are var so updateRankInfo can rewrite them on the same instances.
     */
    data class BarChart(var topText: String, val bottomText: String, val change: Int,
                        var percent: Double) {

    }

    data class SegmentChart(val change: Int, var percent: Double) {
    }
}
