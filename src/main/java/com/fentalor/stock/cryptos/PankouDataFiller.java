/*
 * Fills a caller-supplied ordered map of quote-panel rows from one candle and the stock. Each key
 * is a string resource ID naming the row, and its value is the PankouData that is changed in
 * place; the map is neither resized nor reordered. Price, change and rate rows show "--" in the
 * flat color when no candle is given. Volume and amount rows show "--" for FX stocks. The two
 * post-session rows are visible only when sessionType is 7 or more. Keys that match no case are
 * left untouched.
 */
package com.fentalor.stock.cryptos;

import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class PankouDataFiller {

    public static void fillPankouData(
            IKInfoStrategy strategy,
            int sessionType,
            Stock stock,
            KLineNode kLineNode,
            int klineType,
            LinkedHashMap pankouMap) {
        // The map is raw, so entries are cast unchecked; each row is filled on its own, so
        // iteration order does not change the result.
        for (Map.Entry entry : (Set<Map.Entry>) pankouMap.entrySet()) {
            PankouData pankouData = (PankouData) entry.getValue();
            // Keys are unboxed from Integer, so a null key throws NullPointerException; paired
            // case labels map a crypto row ID and a stock row ID to the same field.
            switch ((Integer) entry.getKey()) {
                case R.string.cryptos_open: // 开盘
                case R.string.open_price: // 开盘
                    // Null-candle fallback sets both text and the flat color, so a rise or fall
                    // color left from an earlier candle is overwritten.
                    if (kLineNode == null) {
                        pankouData.setValue("--");
                        pankouData.setColor(ResourceUtils.getColorValue(R.color.flat));
                    } else {
                        pankouData.setValue(LineChartUtil.processOpen(kLineNode, klineType));
                        // Color follows the sign of open minus previous close; for example, open
                        // 10.5 against previous close 10.0 passes +0.5 to getChangeColorRes.
                        pankouData.setColor(YxUtils.getChangeColorRes(kLineNode.mOpen - kLineNode.mPClose));
                    }
                    break;
                // Close, high and low repeat the open pattern, each comparing its own price with
                // mPClose.
                case R.string.close_price: // 收盘
                    if (kLineNode == null) {
                        pankouData.setValue("--");
                        pankouData.setColor(ResourceUtils.getColorValue(R.color.flat));
                    } else {
                        pankouData.setValue(LineChartUtil.processClose(kLineNode, klineType));
                        pankouData.setColor(YxUtils.getChangeColorRes(kLineNode.mClose - kLineNode.mPClose));
                    }
                    break;
                case R.string.cryptos_high: // 最高
                case R.string.stock_detail_high: // 最高
                    if (kLineNode == null) {
                        pankouData.setValue("--");
                        pankouData.setColor(ResourceUtils.getColorValue(R.color.flat));
                    } else {
                        pankouData.setValue(LineChartUtil.processHigh(kLineNode, klineType));
                        pankouData.setColor(YxUtils.getChangeColorRes(kLineNode.mHigh - kLineNode.mPClose));
                    }
                    break;
                case R.string.cryptos_low: // 最低
                case R.string.stock_detail_low: // 最低
                    if (kLineNode == null) {
                        pankouData.setValue("--");
                        pankouData.setColor(ResourceUtils.getColorValue(R.color.flat));
                    } else {
                        pankouData.setValue(LineChartUtil.processLow(kLineNode, klineType));
                        pankouData.setColor(YxUtils.getChangeColorRes(kLineNode.mLow - kLineNode.mPClose));
                    }
                    break;
                case R.string.cryptos_volume: // 成交量
                case R.string.stock_detail_vol: // 成交量
                    // These two rows never set a color, so the PankouData keeps whatever color it
                    // already held.
                    if (stock.isFXStock()) {
                        pankouData.setValue("--");
                    } else {
                        pankouData.setValue(
                                LineChartUtil.processVolume(
                                        kLineNode,
                                        stock.isUSStockOpt(),
                                        stock.isCryptosCoin()));
                    }
                    break;
                case R.string.stock_detail_24_amount: // 成交额
                case R.string.stock_detail_sum_trade: // 成交额
                    if (stock.isFXStock()) {
                        pankouData.setValue("--");
                    } else {
                        pankouData.setValue(LineChartUtil.processAmount(kLineNode));
                    }
                    break;
                // Change and rate rows take their color from the sign of the candle's own mChange
                // or mRoc, not from a price difference.
                case R.string.optionalStockManager_change:
                    if (kLineNode == null) {
                        pankouData.setValue("--");
                        pankouData.setColor(ResourceUtils.getColorValue(R.color.flat));
                    } else {
                        pankouData.setValue(LineChartUtil.processChangeWithSign(kLineNode, klineType));
                        pankouData.setColor(YxUtils.getChangeColorRes(kLineNode.mChange));
                    }

                    break;
                case R.string.optionalStockManager_roc:
                    if (kLineNode == null) {
                        pankouData.setValue("--");
                        pankouData.setColor(ResourceUtils.getColorValue(R.color.flat));
                    } else {
                        pankouData.setValue(LineChartUtil.processRocWithSign(kLineNode));
                        pankouData.setColor(YxUtils.getChangeColorRes(kLineNode.mRoc));
                    }

                    break;

                // Visibility is recomputed on every call, so a row hidden for sessionType 5
                // reappears once sessionType is 7 or higher, and 71 counts as well.
                case R.string.stockdetail_post_anount:
                    if (kLineNode == null) {
                        pankouData.setValue("--");
                    } else {
                        pankouData.setValue(QuoteUtil.formatNumWithUnitKeep2Decimal(kLineNode.mPostAmount));
                    }
                    // 仅在分时类型不小于 7 时显示
                    pankouData.setVisibility(sessionType >= 7 ? View.VISIBLE : View.GONE);

                    break;

                case R.string.stockdetail_post_volume:
                    if (kLineNode == null) {
                        pankouData.setValue("--");
                    } else {
                        // Post volume is additionally wrapped in the unit_amount format string.
                        pankouData.setValue(ResourceUtils.getFormattedString(R.string.unit_amount, QuoteUtil.formatNumWithUnitKeep2Decimal(kLineNode.mPostVolume)));
                    }
                    pankouData.setVisibility(sessionType >= 7 ? View.VISIBLE : View.GONE);

                    break;
                default:
                    break;
            }
        }
    }
}
