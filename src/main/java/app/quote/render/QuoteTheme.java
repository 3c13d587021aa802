/*
 * Holds the drawing theme for quote views as static state: initResources caches colors, a typeface
 * and a dash effect once, and the plain getters return those cached values. Other color lookups go
 * to ResourceUtils on every call, some keyed by market code or index symbol. The text helpers
 * place a string's baseline from the paint's font metrics, reading alignment from bit flags in
 * drawText and from a vertical fraction in drawTextInRect. The formatting helpers scale amounts by
 * a divisor chosen by the SDK mode and reformat digit-encoded timestamps for display.
 */
package app.quote.render;

import app.finance.QuoteFormatter;
import app.util.CommonUtils;
import app.util.DateUtil;
import app.util.UiUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.utils.log.Logger;

public class QuoteTheme {

    /**
     * Cached by initResources; they read as 0 until it has run.
     */
    private static int backgroundColor, labelColor, highlightColor, secondaryColor, primaryColor,
        accentColor, gridColor;
    /**
     * Six colors, filled in the fixed order listed in initResources.
     */
    private static int[] chartColors;

    private static int indexColor;

    private static DashPathEffect dashEffect;
    private static Typeface typeface;

    /**
     * Must run before getBackgroundColor, getLabelColor, getPrimaryColor, getSecondaryColor or
     * getTypeface, otherwise those return 0 or null; typeface and indexColor use the ResourceUtils
     * overloads that take no context.
     */
    public static void initResources(Context context) {
        chartColors =
            new int[] {
                ResourceUtils.getColor(context, R.color.ul),
                ResourceUtils.getColor(context, R.color.uv),
                ResourceUtils.getColor(context, R.color.uf),
                ResourceUtils.getColor(context, R.color.ub),
                ResourceUtils.getColor(context, R.color.uy),
                ResourceUtils.getColor(context, R.color.ug),
            };

        primaryColor = ResourceUtils.getColor(context, R.color.up);
        labelColor = ResourceUtils.getColor(context, R.color.uo);
        backgroundColor = ResourceUtils.getColor(context, R.color.uk);
        highlightColor = ResourceUtils.getColor(context, R.color.ud);
        secondaryColor = ResourceUtils.getColor(context, R.color.u8);
        accentColor = ResourceUtils.getColor(context, R.color.q);
        gridColor = ResourceUtils.getColor(context, R.color.qp);
        typeface = ResourceUtils.getFont(R.font.f);
        // Interval array of alternating on and off lengths: 8 drawn, 8 skipped, repeated, starting
        // at phase 0.
        dashEffect = new DashPathEffect(new float[] {8, 8, 8, 8}, 0);

        indexColor = ResourceUtils.getColor(R.color.r5);
    }

    /**
     * Switching on a null String throws NullPointerException; each pair of codes shares one color
     * and any other code gets l_.
     */
    public static int getMarketColor(String market) {
        switch (market) {
            case "SZSCHK":
            case "HKSCSZ":
                return ResourceUtils.getColor(R.color.lf);
            case "SHSCHK":
            case "HKSCSH":
                return ResourceUtils.getColor(R.color.ll);
        }
        return ResourceUtils.getColor(R.color.l_);
    }

    public static int toPixel(float dp) {
        return UiUtil.dp2px(dp);
    }

    public static int getDefaultColor() {
        return ResourceUtils.getColor(R.color.q);
    }

    public static int getNeutralColor() {
        return ResourceUtils.getColor(R.color.y4);
    }

    public static int getGridColor() {
        return ResourceUtils.getColor(R.color.qp);
    }

    public static int getBackgroundColor() {
        return backgroundColor;
    }

    public static int getLabelColor() {
        return labelColor;
    }

    public static int getPrimaryColor() {
        return primaryColor;
    }

    public static int getSecondaryColor() {
        return secondaryColor;
    }

    /**
     * Only "399001" gets lv and every other symbol gets lp; a null symbol throws
     * NullPointerException.
     */
    public static int getIndexColor(String symbol) {
        switch (symbol) {
            case "399001":
                return ResourceUtils.getColor(R.color.lv);

            default:
                return ResourceUtils.getColor(R.color.lp);
        }
    }

    public static Typeface getTypeface() {
        return typeface;
    }

    /**
     * FontMetrics.top is negative above the baseline, so top -30 and bottom 8 give a height of 38.
     */
    public static float getTextHeight(Paint.FontMetrics fm) {
        return fm.bottom - fm.top;
    }

    /**
     * Truncating and then adding 1 rounds up, so 40.3 becomes 41; an exact 40.0 also becomes 41.
     */
    public static int measureTextWidth(String text, Paint paint) {
        return (int) paint.measureText(text) + 1;
    }

    // vAlign: 0 = top, >= 1 = bottom, otherwise the fraction of the rect height to center on
    public static void drawTextInRect(
            Canvas canvas, Paint paint, String text, Rect rect, int align, float vAlign) {
        // A negative fraction draws nothing.
        if (vAlign < 0) {
            return;
        }

        Paint.FontMetrics fm = paint.getFontMetrics();

        float x, y;

        // The center bit is tested first, so it wins when both center and right are set; both
        // halves use integer division, e.g. left 10, width 100, text 41 gives x = 10 + 50 - 20 =
        // 40.
        if ((align & ALIGN_CENTER) == ALIGN_CENTER) {
            x = rect.left + rect.width() / 2 - measureTextWidth(text, paint) / 2;
        } else if ((align & ALIGN_RIGHT) == ALIGN_RIGHT) {
            x = rect.right - measureTextWidth(text, paint);
        } else {
            x = rect.left;
        }

        // For 0 the glyph top sits on rect.top; for 1 or more the descent bottom sits on
        // rect.bottom; otherwise the text's vertical middle lands at the fraction, e.g. top 0,
        // height 100, 0.5, metrics -30/8 gives 0 + 50 + 19 - 8 = 61, spanning 31 to 69 around 50.
        if (vAlign == 0) {
            y =
                    rect.top
                            + getTextHeight(paint.getFontMetrics())
                            - (int) fm.bottom;
        } else if (vAlign >= 1) {
            y = rect.bottom - (int) fm.bottom;
        } else {
            y = rect.top + rect.height() * vAlign + getTextHeight(fm) / 2f - fm.bottom;
        }
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Bit flags for drawText; no set bit means left and top, and drawTextInRect reads only the
     * center and right bits.
     */
    private static final int ALIGN_CENTER = 32;
    private static final int ALIGN_RIGHT = 2;
    private static final int ALIGN_BOTTOM = 8;
    private static final int ALIGN_MIDDLE = 16;

    /**
     * Leaves the chosen Paint.Align set on the paint, so later draws with the same paint keep it.
     */
    public static void drawText(Canvas canvas, Paint paint, String text, int x, int y, int align) {
        Paint.FontMetrics fm = paint.getFontMetrics();

        if ((align & ALIGN_CENTER) == ALIGN_CENTER) {
            paint.setTextAlign(Paint.Align.CENTER);
        } else if ((align & ALIGN_RIGHT) == ALIGN_RIGHT) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
        }

        float startY;
        // Middle is tested before bottom; with metrics -30/8, middle at y = 100 gives baseline 100
        // + 19 - 8 = 111, bottom gives 92 and the default top gives 130.
        if ((align & ALIGN_MIDDLE) == ALIGN_MIDDLE) {
            startY = y + getTextHeight(fm) / 2 - fm.bottom;
        } else if ((align & ALIGN_BOTTOM) == ALIGN_BOTTOM) {
            startY = y - fm.bottom;
        } else {
            startY = y + getTextHeight(paint.getFontMetrics()) - fm.bottom;
        }

        canvas.drawText(text, x, startY, paint);
    }

    // SDK mode 3 scales by 1e9, every other mode by 1e8
    public static String formatAmount(double amount) {
        // The magnitude is formatted first and the sign prefixed afterwards, e.g. -123456789
        // outside mode 3 gives "-1.23"; a tiny negative such as -1000 gives "-0.00".
        double value = Math.abs(amount);
        String retStr;
        if(GlobalConfig.getSdkMode() == 3){
            retStr= String.format("%1$.2f", value / 1e9);
        }else{
            retStr= String.format("%1$.2f", value / 1e8);
        }

        if (amount < 0) {
            retStr = "-" + retStr;
        }
        return retStr;
    }

    public static String getAmountUnit(double amount) {
        String retStr;
        // Zero and negative amounts get an empty unit, so a negative value from formatAmount is
        // shown without one; the unit resource follows the same mode 3 test.
        if(amount <= 0){
            retStr="";
        }else  if(GlobalConfig.getSdkMode() == 3){
            retStr= ResourceUtils.getFormattedString(R.string.v21, "");
        }else{
            retStr= ResourceUtils.getFormattedString(R.string.v2l, "");
        }

        return retStr;
    }

    public static String formatPrice(int precision, double price) {
        return CommonUtils.formatFixed(precision, price);
    }

    public static String formatDate(long time) {
        // The long's decimal digits are parsed as the pattern yyyyMMddHHmmssSSS, not as epoch
        // milliseconds, and only month and day are kept.
        return DateUtil.reformatDate(time + "", "yyyyMMddHHmmssSSS", "MM/dd");
    }

    public static String formatDateTime(long time) {
        // "%1s" sets a minimum width of 1, so an empty part would become a single space; the time
        // half comes from QuoteFormatter.formatTime on the same value.
        return String.format(
                "%1s %2s",
                DateUtil.reformatDate(time + "", "yyyyMMddHHmmssSSS", "yyyy/MM/dd"),
                QuoteFormatter.formatTime(time));
    }

    public static void logMessage(String text, String message) {
        Logger.print(text, message);
    }
}
