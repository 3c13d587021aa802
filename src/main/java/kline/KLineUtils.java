package kline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import app.quote.kline.KLineSnapshot;
import app.util.DateUtil;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.YxUtils;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.model.Stock;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Drawing helpers of the K-line, intraday and indicator charts: colours, text placement, number
 * texts and sizes. {@link #init} gives the context the colours are read with.
 */
public final class KLineUtils {
    /** Horizontal placement of {@link #drawText}: the x is the left edge, the right edge or the centre. */
    public static final int ALIGN_LEFT = 1, ALIGN_RIGHT = 2, ALIGN_CENTER_H = 32;
    /** Vertical placement: the y is the top, the bottom or the centre of the text. */
    public static final int ALIGN_TOP = 4, ALIGN_BOTTOM = 8, ALIGN_CENTER_V = 16;
    /** With a rectangle: the top or bottom placement moves a quarter of its height inwards. */
    public static final int INSET_QUARTER = 256;

    private static final int[] LINE_COLORS = {R.color.kline_line_0, R.color.kline_line_1, R.color.kline_line_2,
            R.color.kline_line_3, R.color.kline_line_4, R.color.kline_line_5};
    private static final String[] UNITS = {"", "K", "M", "B", "T"};

    private static Context context;
    private static PathEffect dashPathEffect;

    private KLineUtils() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void logOut(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    private static int color(int res) {
        return context != null ? ContextCompat.getColor(context, res) : Resources.getSystem().getColor(android.R.color.darker_gray, null);
    }

    public static int getTextColorDefault() {
        return color(R.color.kline_text_default);
    }

    public static int getTextColorTitle() {
        return color(R.color.kline_text_title);
    }

    public static int getTextColorLabel() {
        return color(R.color.kline_text_label);
    }

    public static int getDividerColor() {
        return color(R.color.kline_divider);
    }

    public static int getCrossLineColor() {
        return color(R.color.kline_cross_line);
    }

    public static int getCrossTextColor() {
        return color(R.color.kline_cross_text);
    }

    /** Gradient colours of the cross-line label; null: the label takes the solid colour below. */
    public static int[] getCrossTextColorsBg() {
        return null;
    }

    public static int getCrossTextColorBg() {
        return color(R.color.kline_cross_text_bg);
    }

    public static int getCostDashLineColor() {
        return color(R.color.kline_cost_dash);
    }

    public static int getPriceDashLineColor() {
        return color(R.color.kline_price_dash);
    }

    public static int getOrderBuyColor() {
        return color(R.color.kline_order_buy);
    }

    public static int getOrderSellColor() {
        return color(R.color.kline_order_sell);
    }

    public static int getOrderDoubleColor() {
        return color(R.color.kline_order_double);
    }

    public static int getCheckTimeTextColor() {
        return color(R.color.kline_check_time_text);
    }

    public static int getCheckTimeShareBg() {
        return color(R.color.kline_check_time_bg);
    }

    /** Rise and fall follow the user's red/green setting. */
    public static int getRiseColor() {
        return color(YxUtils.getRiseColorRes());
    }

    public static int getFallColor() {
        return color(YxUtils.getFallColorRes());
    }

    public static int getFlatColor() {
        return color(R.color.kline_flat);
    }

    /** Rise colour above zero, fall colour below it, flat at zero (MACD bars). */
    public static int getCandleColor(double value) {
        return value > 0 ? getRiseColor() : value < 0 ? getFallColor() : getFlatColor();
    }

    /** A candle rises when it closes above its open; a doji takes the sign of its change. */
    public static int getCandleColor(KLineSnapshot node) {
        return getCandleColor(node.close != node.open ? node.close - node.open : node.change);
    }

    /** The colour of the index-th line of an indicator; the palette repeats. */
    public static int getLineColor(int index) {
        return color(LINE_COLORS[Math.abs(index) % LINE_COLORS.length]);
    }

    /** The dash of an order marker's stem: the chart's dash. */
    public static PathEffect getOrderDashPathEffect() {
        return getDashPathEffect();
    }

    /** The trade marks on a candle: T for both buys and sells, S for sells, B for buys. */
    public static Bitmap getTradeMarkT(int width, int height) {
        return tradeMark("T", getOrderDoubleColor(), width, height);
    }

    public static Bitmap getTradeMarkS(int width, int height) {
        return tradeMark("S", getOrderSellColor(), width, height);
    }

    public static Bitmap getTradeMarkB(int width, int height) {
        return tradeMark("B", getOrderBuyColor(), width, height);
    }

    private static Bitmap tradeMark(String letter, int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        float radius = Math.min(width, height) / 4f;
        canvas.drawRoundRect(0, 0, width, height, radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height * 0.7f);
        paint.setTypeface(getTextMediumTypeFace());
        drawText(canvas, paint, letter, width / 2f, height / 2f, ALIGN_CENTER_H | ALIGN_CENTER_V);
        return bitmap;
    }

    /** K-line types as the charts ask for them (KLineView.getKLineType): 1 to 6 the minute K-lines, from 7 days, weeks and longer. */
    private static boolean isMinutes(int klineType) {
        return klineType >= 1 && klineType < 7;
    }

    /** A node's time (yyyyMMddHHmmssSSS) on the date axis: MM-dd HH:mm for minute K-lines, else yyyy-MM-dd. */
    public static String formatDate(int klineType, long time) {
        return isMinutes(klineType) ? DateUtil.formatMonthDayMinute(time / 100000) : DateUtil.formatFullDate(time);
    }

    /** The cross line's date label: with the year and the minute for minute K-lines. */
    public static String formatDateForCrossline(int klineType, long time) {
        return isMinutes(klineType) ? DateUtil.formatDateMinute(time) : DateUtil.formatFullDate(time);
    }

    public static PathEffect getDashPathEffect() {
        if (dashPathEffect == null) {
            dashPathEffect = new DashPathEffect(new float[]{dip2px(3), dip2px(3)}, 0);
        }
        return dashPathEffect;
    }

    public static Typeface getTextTypeFace() {
        return Typeface.DEFAULT;
    }

    public static Typeface getTextMediumTypeFace() {
        return Typeface.DEFAULT_BOLD;
    }

    public static int dip2px(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metricsResources().getDisplayMetrics()) + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metricsResources().getDisplayMetrics()) + 0.5f);
    }

    private static Resources metricsResources() {
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static int getTextWidth(String text, Paint paint) {
        return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
    }

    public static int getTextHeight(Paint.FontMetrics fm) {
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public static boolean doubleEqualsZero(double value) {
        return Math.abs(value) < 1e-7;
    }

    public static boolean isHkIndex(Stock stock) {
        return stock != null && stock.isHKStock() && stock.isIndexStock();
    }

    /** The value with exactly precision decimals. */
    public static String reBuildNum(int precision, double value) {
        return BigDecimal.valueOf(value).setScale(Math.max(precision, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /** The value (a volume, as it is) with priceBase decimals: the charts pass the count of decimals (the stock's priceBase). */
    public static String formatNumPriceBase(double value, int priceBase) {
        return reBuildNum(priceBase, value);
    }

    /** The value (as it is) shortened with K/M/B/T, with priceBase decimals. */
    public static String formatNumWithUnitPriceBase(double value, int priceBase) {
        int unit = 0;
        double v = Math.abs(value);
        while (v >= 1000 && unit < UNITS.length - 1) {
            v /= 1000;
            unit++;
        }
        return (value < 0 ? "-" : "") + reBuildNum(priceBase, v) + UNITS[unit];
    }

    /** Shortened with K/M/B/T and two decimals once it reaches a thousand. */
    public static String formatNumWithUnit(double value) {
        return formatNumWithUnitPriceBase(value, Math.abs(value) < 1000 ? 0 : 2);
    }

    /** The value divided by the chart's unit, with digits decimals. */
    public static String formatNumWithoutUnit(int digits, double value, double unit) {
        return reBuildNum(digits, unit == 0 ? value : value / unit);
    }

    /** Draws along a path so that a dash effect on the paint applies. */
    public static void drawLineWithPath(Canvas canvas, Paint paint, float startX, float startY, float stopX, float stopY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(stopX, stopY);
        canvas.drawPath(path, paint);
    }

    /** Draws text placed at (x, y) by the ALIGN_* flags. */
    public static void drawText(Canvas canvas, Paint paint, String text, float x, float y, int flags) {
        if (text == null) {
            return;
        }
        float width = paint.measureText(text);
        if ((flags & ALIGN_RIGHT) != 0) {
            x -= width;
        } else if ((flags & ALIGN_CENTER_H) != 0) {
            x -= width / 2;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        if ((flags & ALIGN_TOP) != 0) {
            y -= fm.ascent;
        } else if ((flags & ALIGN_BOTTOM) != 0) {
            y -= fm.descent;
        } else if ((flags & ALIGN_CENTER_V) != 0) {
            y -= (fm.ascent + fm.descent) / 2;
        }
        canvas.drawText(text, x, y, paint);
    }

    /** Draws text at the left of the rectangle, at its top, bottom or middle by the flags. */
    public static void drawText(Canvas canvas, Paint paint, String text, Rect rect, int flags) {
        float y;
        float inset = (flags & INSET_QUARTER) != 0 ? rect.height() / 4f : 0;
        if ((flags & ALIGN_TOP) != 0) {
            y = rect.top + inset;
        } else if ((flags & ALIGN_BOTTOM) != 0) {
            y = rect.bottom - inset;
        } else {
            y = rect.exactCenterY();
        }
        float x = (flags & ALIGN_RIGHT) != 0 ? rect.right : (flags & ALIGN_CENTER_H) != 0 ? rect.exactCenterX() : rect.left;
        drawText(canvas, paint, text, x, y, flags & ~INSET_QUARTER);
    }
}
