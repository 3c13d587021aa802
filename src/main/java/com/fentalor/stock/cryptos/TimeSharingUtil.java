/*
 * Static helpers for intraday charts: a color palette loaded by init, session tables written as
 * {start, end} HHMM pairs, and routines that pick a table from a stock and a session-type code,
 * count its minute nodes and expand it into one HHMM value per minute. getTimeSharingType derives
 * the code from a stream, getTradeTimeSections maps stock plus code to a table,
 * getTradeTimeNodeCount sizes the node array, and buildTradeTimeNodes fills it. Adjacent sectors
 * that share a boundary minute count that minute once.
 */
package com.fentalor.stock.cryptos;

import app.util.CommonUtils;

import android.content.Context;
import android.content.res.Resources;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.TimeSharingProStream;

import chart.ChartBaseUtil;

public class TimeSharingUtil extends ChartBaseUtil {
    /**
     * Palette fields stay 0 until init assigns them; the getters return whatever init last loaded.
     */
    private static int sPriceLineColor;
    private static int sUsDashLineColor;
    private static int[] sPriceLineShadowColors;

    private static int sPriceRiseLineColor;
    private static int[] sPriceRiseLineShadowColors;

    private static int sPriceFallLineColor;
    private static int[] sPriceFallLineShadowColors;
    private static int sPricePCloseLineColor;
    private static int sPriceLineShadowColor;
    private static int sAvgLineColor;
    private static int sUsLightColor;

    /**
     * Each bound is HHMM and inclusive; this table is also the fallback for a null or unmatched
     * stock.
     */
    public static final int[][] sHSTradeTimeSectors = new int[][]{
            {930, 1130},
            {1300, 1500}
    };

    /**
     * Same as the HS table but closing at 1530; returned for STM or GEM stocks only when
     * isUseMutil is false.
     */
    public static final int[][] mStmTradeTimeSectors = new int[][]{
            {930, 1130},
            {1300, 1530}
    };

    /**
     * 港股交易时段
     */
    public static final int[][] sHKTradeTimeSectors = new int[][]{
            {930, 1200},
            {1300, 1600}
    };

    /**
     * 美股盘中交易时段
     */
    public static final int[][] sUSTradeTimeSectors = new int[][]{
            {930, 1245},
            {1245, 1600},
    };

    /**
     * 美股指数期权交易时段
     */
    public static final int[][] sUSIndexOptionTradeTimeSectors = new int[][]{
            {930, 1245},
            {1245, 1615},
    };

    /**
     * 美股盘前交易时段
     */
    public static final int[][] sUSBeforeTradeTimeSectors = new int[][]{
            {400, 645},
            {645, 930},
    };

    /**
     * 美股盘后时段
     */
    public static final int[][] sUSAfterTradeTimeSectors = new int[][]{
            {1600, 1800},
            {1800, 2000},
    };
    public static final int[][] sUSAfterHalfTradeTimeSectors = new int[][]{
            {1300, 1700},
    };

    /**
     * 美股交易日全部时段
     */
    public static final int[][] sUSAllTradeTimeSectors = new int[][]
            {
                    {400, 930},
                    {930, 1200},
                    {1200, 1600},
                    {1600, 2000},
            };

    /**
     * 美股交易日全部时段（早收市）
     */
    public static final int[][] sUSAllTradeHalfTimeSectors = new int[][]
            {
                    {400, 930},
                    {930, 1300},
                    {1300, 1700},
            };

    /**
     * 灰盘全日
     */
    public static final int[][] sGreyFullTimeSectors = new int[][]{
            {1615, 1830},
    };

    /**
     * 灰盘半日
     */
    public static final int[][] sGreyHalfTimeSectors = new int[][]{
            {1415, 1630},
    };

    /**
     * Gives 181 + 257 = 438 nodes, with no shared boundary.
     */
    public static final int[][] sSGTradeTimeSectors = new int[][]{
            {900, 1200},
            {1300, 1716}
    };

    /**
     * The first sector wraps past midnight (2200 to 1000), so getTradeTimeNodeCount(Stock, int)
     * returns 1439 for FX instead of counting these rows.
     */
    public final static int[][] sFXTradeTimeSectors = new int[][]{
            {2200, 1000},
            {1000, 2159}
    };
    /**
     * Non-wrapping FX day used for type 8: 2200..2359 gives 120 nodes and 0001..2159 gives 1319,
     * 1439 in all, matching the FX count; the bounds differ, so no start minute is skipped.
     */
    public final static int[][] sFXTradeTimeSectorsForChart = new int[][]{
            {2200, 2359},
            {1, 2159}
    };

    public static int[] getPriceLineShadowColors() {
        return sPriceLineShadowColors;
    }

    /**
     * The array is sized by getTradeTimeNodeCount, which applies the same shared-boundary rule, so
     * the two must stay in step or the write index overruns or leaves trailing zeros.
     */
    public static int[] buildTradeTimeNodes(Stock stock, int type) {
        final int[][] sections;

        if (type == 8) { // 外汇
            sections = sFXTradeTimeSectorsForChart;
        } else {
            sections = getTradeTimeSections(stock, type);
        }

        long endTime;
        long startTime;
        int[] nodes = new int[getTradeTimeNodeCount(stock, type)];
        int index = 0;

        for (int j = 0; j < sections.length; j++) {
            final int[] sector = sections[j];
            // HHMM to minutes since midnight: 1245 becomes 12 * 60 + 45 = 765.
            startTime = sector[0] / 100 * 60 + sector[0] % 100;
            endTime = sector[1] / 100 * 60 + sector[1] % 100;

            // 与上一时段首尾相接时跳过重复的起点
            boolean add = j > 0 && sector[0] == sections[j - 1][1];
            // The loop has no increment: add acts as a two-step toggle, so each pass either
            // records t and sets add, or clears add and advances t. Starting with add already true
            // skips a sector's first minute when it equals the previous sector's end, so the US
            // 1245 boundary appears once, giving 196 + 195 = 391 nodes.
            for (long t = startTime; t <= endTime;) {
                if (add) {
                    add = false;
                    t++;
                    continue;
                }

                int h = (int) (t / 60);
                int m = (int) (t % 60);
                // Back to HHMM: 765 gives 12 * 100 + 45 = 1245.
                nodes[index] = h * 100 + m;
                add = true;
                index++;
            }
        }


        return nodes;
    }

    public static int getPriceLineShadowColor() {
        return sPriceLineShadowColor;
    }

    public static int getAvgLineColor() {
        return sAvgLineColor;
    }

    /**
     * False only for an HS stock whose type1 is 4 or for an FX stock; a null stock yields true.
     */
    public static boolean isAvgLineAvailable(Stock stock) {
        if (stock != null) {
            if (stock.isHSStock()) {
                if (stock.getType1() == 4) {
                    return false;
                }
            }

            if (stock.isFXStock()) {
                return false;
            }
        }

        return true;
    }

    public static int getPricePCloseLineColor() {
        return sPricePCloseLineColor;
    }

    public static int getUsLightColor() {
        return sUsLightColor;
    }

    /**
     * A zero percent, as judged by CommonUtils.isZero, gives the neutral color. If lineColorHk is
     * 2, positive maps to the rise color and negative to the fall color; any other setting swaps
     * them.
     */
    public static int getPriceLineColor(double percent) {
        if (CommonUtils.isZero(percent)) {
            return sPriceLineColor;
        }

        int lineColorHk = SingleManager.getUserInfo().getLineColorHk();
        if (percent > 0) {
            return lineColorHk == 2 ? sPriceRiseLineColor : sPriceFallLineColor;
        } else {
            return lineColorHk == 2 ? sPriceFallLineColor : sPriceRiseLineColor;
        }
    }

    /**
     * 根据股票信息得到对应的交易时段
     *
     * @param stock stock
     * @return 交易时段
     */

    public static int[][] getTradeTimeSections(Stock stock) {
        // Uses type 0 with isUseMutil true, so US stocks get regular hours and HK stocks the
        // standard table.
        return getTradeTimeSections(stock, 0, true);
    }

    /**
     * 根据股票信息和推送类型得到各交易时段的节点数
     *
     * @param stock stock
     * @return 各交易时段的节点数
     */
    public static int[] getTradeTimeNodeCounts(Stock stock, int type) {
        // Per-sector counts keep a shared boundary minute in both sectors, so the US table yields
        // 196 and 196, while the total is 391.
        return getTradeTimeNodeCounts(getTradeTimeSections(stock, type));
    }

    /**
     * 根据股票信息和推送类型得到得到对应的交易时段节点总数
     *
     * @param stock stock
     * @return 节点总数
     */
    public static int getTradeTimeNodeCount(Stock stock, int type) {
        // The stock must be non-null because isFXStock is called on it; FX returns 1439 without
        // counting sections.
        int[][] sections = getTradeTimeSections(stock, type);
        if (stock.isFXStock()) {
            return 1439;
        }
        return getTradeTimeNodeCount(sections);
    }

    /**
     * 根据股票信息和推送类型得到得到对应的交易时段
     *
     * @param stock      stock
     * @param isUseMutil 是否启动分市场
     * @return 交易时段
     */

    public static int[][] getTradeTimeSections(Stock stock, int type) {
        return getTradeTimeSections(stock, type, true);
    }

    /**
     * Checks run in order HK, US or US option, STM or GEM, SG, then FX; anything else falls to the
     * HS table. Type codes matter only for HK (1, 2) and US (4, 5, 6, 7, 71); other codes, 8
     * included, get the market default.
     */
    public static int[][] getTradeTimeSections(Stock stock, int type, boolean isUseMutil) {
        if (stock != null) {
            if (stock.isHKStock()) {
                if (type == 1) { // 灰盘全日
                    return sGreyFullTimeSectors;
                } else if (type == 2) { // 灰盘半日
                    return sGreyHalfTimeSectors;
                }
                return sHKTradeTimeSectors;

            } else if (stock.isUSStock() || stock.isUSStockOpt()) {
                switch (type) {
                    case 4://美股盘前
                        return sUSBeforeTradeTimeSectors;

                    case 5://美股盘后
                        return sUSAfterTradeTimeSectors;
                    case 6:
                        return sUSAfterHalfTradeTimeSectors;
                    case 71://美股全天（早收市）
                        return sUSAllTradeHalfTimeSectors;
                    case 7://美股全天
                        return sUSAllTradeTimeSectors;
                    default:
                        // A null anywhere in the option-info chain falls through to the regular US
                        // table.
                        if ((null != stock.getOptionInfo()) && (null != stock.getOptionInfo().getRelative_stock()) && (stock.getOptionInfo().getRelative_stock().isIndexStock())) {
                            return sUSIndexOptionTradeTimeSectors;
                        }
                        return sUSTradeTimeSectors;
                }
            } else if (stock.isStmStock() || stock.isGemStock()) {
                if(isUseMutil){
                    return sHSTradeTimeSectors;
                }else{
                    return mStmTradeTimeSectors;
                }

            }else {
                if(stock.isSGStock()){
                    return sSGTradeTimeSectors;
                }else if(stock.isFXStock()){
                    return sFXTradeTimeSectors;
                }
            }
        }

        return sHSTradeTimeSectors;
    }

    public static int[] getTradeTimeNodeCounts(int[][] sections) {
        int[] counts = new int[sections.length];
        for (int i = 0; i < sections.length; i++) {
            counts[i] = getTradeTimeNodeCount(sections[i]);
        }
        return counts;
    }

    /**
     * Sums inclusive minutes per sector, subtracting one when a sector starts at the previous end.
     * For HS, 690 - 570 + 1 = 121 twice gives 242. Each sector's end must not precede its start.
     */
    public static int getTradeTimeNodeCount(int[][] sections) {
        int result = 0;
        for (int j = 0; j < sections.length; j++) {
            final int[] section = sections[j];
            long startTime = section[0] / 100 * 60 + section[0] % 100;
            long endTime = section[1] / 100 * 60 + section[1] % 100;
            if (j > 0 && section[0] == sections[j - 1][1]) {
                startTime = startTime + 1;
            }
            result += endTime - startTime + 1;
        }
        return result;
    }

    /**
     * For a single pair, {930, 1200} gives 720 - 570 + 1 = 151.
     */
    public static int getTradeTimeNodeCount(int[] tradeTimes) {
        long startTime = tradeTimes[0] / 100 * 60 + tradeTimes[0] % 100;
        long endTime = tradeTimes[1] / 100 * 60 + tradeTimes[1] % 100;
        return (int) (endTime - startTime + 1);
    }


    /**
     * Calls ChartBaseUtil.init first, then loads this class's colors; the color getters rely on
     * this having run.
     */
    public static void init(Context context) {
        ChartBaseUtil.init(context);

        Resources resources = context.getResources();

        sPriceLineColor = resources.getColor(R.color.timesharingPriceLineColor);
        sAvgLineColor = resources.getColor(R.color.timesharingAvgLineColor);
        sPricePCloseLineColor = resources.getColor(R.color.timesharingPCloseLineColor);
        sPriceLineShadowColor = resources.getColor(R.color.timesharingPirceLineShadowColor);
        sPriceLineShadowColors = new int[]{
                ResourceUtils.getColorValue(R.color.line_start_color),
                ResourceUtils.getColorValue(R.color.line_end_color)
        };


        sUsLightColor = ResourceUtils.getColorValue(R.color.us_ts_light_color_bg);

        sUsDashLineColor= ResourceUtils.getColorValue(R.color.us_dash_line_color);
        sPriceRiseLineColor = resources.getColor(R.color.rise);
        sPriceRiseLineShadowColors = new int[] {
                ResourceUtils.getColorValue(R.color.transparent),
                ResourceUtils.getColorValue(R.color.line_rise_end_color)
        };
        sPriceFallLineColor = resources.getColor(R.color.fall);
        sPriceFallLineShadowColors = new int[] {
                ResourceUtils.getColorValue(R.color.transparent),
                ResourceUtils.getColorValue(R.color.line_fall_end_color)
        };
    }

    public static int getUsDashLineColor() {
        return sUsDashLineColor;
    }


    public static int getPriceLineColor() {
        return sPriceLineColor;
    }

    public static int getPriceBaseWithStock(Stock stock) {
        return QuoteUtil.getPriceBaseWithStock(stock);
    }

    /**
     * The first matching flag wins in this order, so a stream that is both US after-session and
     * dark-pool yields 5 or 6. All-session data yields 71 only for a one-day stream with half-day
     * after-session data, and no match yields 0.
     */
    public static int getTimeSharingType(TimeSharingProStream timeSharingProStream) {
        if (timeSharingProStream.isUsAllSessionData()) {//美股盘前盘中盘后
            if((timeSharingProStream.getDays()==1) && timeSharingProStream.hasUsHalfAfterData()){
                return 71;
            }else{
                return 7;
            }
        } else if (timeSharingProStream.isUsPreSessionData()) {//盘前
            return 4;
        } else if (timeSharingProStream.isUsAfterSessionData()) {//盘后
            if((timeSharingProStream.hasUsHalfAfterData())){
                return 6;
            }else{
                return 5;
            }
        } else if (timeSharingProStream.hasDarkPollData()) {
            return 1;
        } else if (timeSharingProStream.hasDarkPollHalfData()) {
            return 2;
        } else if (timeSharingProStream.isFX()) {
            return 8;
        }


        return 0;
    }

    /**
     * A positive marketTimeType with all-session data decides half-day from that bean: 71 when it
     * holds key 6, otherwise 7, including when the bean is null.
     */
    public static int getTimeSharingType(TimeSharingProStream timeSharingProStream, int marketTimeType) {
        if (marketTimeType > 0 && timeSharingProStream.isUsAllSessionData()) {//盘前盘中盘后
            TimeSharingProStream.TimeSharingBean bean = timeSharingProStream.getTimeSharingBean(marketTimeType);
            boolean isHalf = bean != null && bean.indexOfKey(6) >= 0;
            return isHalf ? 71 : 7;
        } else {
            return getTimeSharingType(timeSharingProStream);
        }
    }


    /**
     * Keeps the last four digits as HHMM and leaves hours unpadded: 20930 becomes 930, shown as
     * "9:30".
     */
    public static String getTimeHHmmStr(long value) {
        long mm = value % 10000;

        return String.format("%d:%02d", mm / 100, mm % 100);
    }

    public static String getTimeMMDDStr(long value) {
        return DateUtils2.formatTime12(value, R.string.format_MM_DD);
    }

}
