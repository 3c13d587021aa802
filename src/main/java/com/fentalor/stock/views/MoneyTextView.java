/*
 * Shows a number as formatted money text in a TextView whose integer and decimal parts can each
 * have their own colour and size. setText(String) strips grouping separators, formats the value
 * with a DecimalFormat built from the styled attributes and can prefix "+"; buildSpannableText
 * then colours and sizes the two parts. fitTextSize runs inside buildSpannableText and sets
 * textScale, which the size spans read, shrinking it until the text fits the measured width.
 * onSizeChanged and setTextColor feed the shown text back through setText, so formatted output
 * must stay parseable.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.fentalor.stock.R;
import com.yx.basic.utils.log.Logger;
import com.brirotix.support.skin.widget.SkinCompatTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class MoneyTextView extends SkinCompatTextView {
    private int integerColor = 0;
    private int decimalColor = 0;
    /**
     * Pixel sizes from getDimension; both default to the view's own text size.
     */
    private float integerTextSize = 0;
    private float decimalTextSize = 0;
    private int decimalPlaces = 2;
    /**
     * 1 rounds half up, 2 rounds up, and 0 or any other value rounds down; see the switch in
     * setText.
     */
    private int roundingMode = 0;
    /**
     * Digits per group; 0 or less turns grouping off.
     */
    private int groupSize = 0;
    /**
     * Both paints are only used to measure text in fitTextSize, never to draw.
     */
    Paint integerPaint = new Paint();
    Paint decimalPaint = new Paint();
    /**
     * Written by fitTextSize and read by buildSpannableText straight after it; 1 means full size.
     */
    float textScale = 1;
    private String groupSeparator = ",";

    private boolean showSignForPositive;

    public MoneyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoneyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        //支持 小数点后面两个不同的组件大小
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MoneyTextView, defStyleAttr, 0);
        // The plain TextView colour and size are the fallbacks when the mtv_ attributes are
        // absent.
        int color = getCurrentTextColor();
        float textSize = getTextSize();
        try {
            integerColor = typedArray.getColor(R.styleable.MoneyTextView_mtv_integerColor, color);
            decimalColor = typedArray.getColor(R.styleable.MoneyTextView_mtv_decimalColor, color);
            integerTextSize = typedArray.getDimension(R.styleable.MoneyTextView_mtv_integerTextSize, textSize);
            decimalTextSize = typedArray.getDimension(R.styleable.MoneyTextView_mtv_decimalTextSize, textSize);
            decimalPlaces = typedArray.getInt(R.styleable.MoneyTextView_mtv_decimalPlaces, 2);//保留两位小数
            roundingMode = typedArray.getInt(R.styleable.MoneyTextView_mtv_roundingMode, 0);//默认下舍
            groupSize = typedArray.getInt(R.styleable.MoneyTextView_mtv_groupSize, 0);//分组数
            // getString returns null when the attribute is unset; setText checks with
            // TextUtils.isEmpty before using it, and in that case grouping keeps the locale's
            // separator.
            groupSeparator = typedArray.getString(R.styleable.MoneyTextView_mtv_groupSeparator);//分组间隔符号
            showSignForPositive = typedArray.getBoolean(R.styleable.MoneyTextView_mtv_showSignForPositive, false);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Splits at the first '.', giving the digits before it the integer colour and size and those
     * after it the decimal ones. The '.' itself is covered by no span, so it keeps the view's own
     * colour and size. Without a '.', the whole string gets the integer styling.
     */
    private SpannableString buildSpannableText(String content) {
        SpannableString spannable = new SpannableString(content);
        int split = content.indexOf(".");
        if (split != -1) {
            // Must run before the size spans are built so textScale matches this text; the integer
            // part passed here includes the '.', so its width is measured with the integer paint.
            fitTextSize(content.substring(0, split + 1), content.substring(split + 1));
            //整数部分颜色
            spannable.setSpan(new ForegroundColorSpan(integerColor), 0, split, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //小数部分颜色
            spannable.setSpan(new ForegroundColorSpan(decimalColor), split + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //整数部分字号
            spannable.setSpan(new AbsoluteSizeSpan((int) (integerTextSize * textScale)), 0, split, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //小数部分字号
            spannable.setSpan(new AbsoluteSizeSpan((int) (decimalTextSize * textScale)), split + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            fitTextSize(content, "");
            spannable.setSpan(new ForegroundColorSpan(integerColor), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan((int) (integerTextSize * textScale)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Tries scales from 20/20 down to 2/20 in steps of 1/20 and keeps the first at which both
     * parts, each measured at its own size, fit between the paddings. Example: if the full-size
     * text measures 300 px and 240 px are free, widths shrink roughly linearly and 16/20 = 0.8 is
     * the first that fits. If no step fits, including before the first layout when the measured
     * width is 0, textScale stays 1.
     */
    private void fitTextSize(String integerPart, String decimalPart) {
        textScale = 1;
        int ratio = 20;
        for (; ratio > 1; ratio--) {
            integerPaint.setTextSize(integerTextSize * ratio / 20);
            decimalPaint.setTextSize(decimalTextSize * ratio / 20);
            float width = integerPaint.measureText(integerPart);
            width += decimalPaint.measureText(decimalPart);
            if (width <= getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) {
                textScale = ratio / 20f;
                break;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reformats the shown text so fitTextSize sees the new width. This works because setText
        // strips the separators, and Float and BigDecimal both accept a leading '+'.
        setText(getText().toString());
    }

    /**
     * Only String arguments reach this overload; a CharSequence goes to TextView.setText and is
     * shown unformatted. Input that is null or empty after stripping leaves the current text
     * unchanged.
     */
    public void setText(String text) {
        if (text != null) {
            // Commas are always stripped, and the custom separator only when grouping is on, so
            // formatted output can be passed back in.
            text = text.replace(",", "");
            if (groupSize > 0 && !TextUtils.isEmpty(groupSeparator)) {
                text = text.replace(groupSeparator, "");
            }
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            // The parsed float is used only for the sign check below; a non-numeric string throws
            // here and is handled by the catch.
            float number = Float.parseFloat(text);
            // Example: groupSize 3 builds "#,##0", and decimalPlaces 2 then extends it to
            // "#,##0.00". DecimalFormat takes the group size from the digits after the last comma.
            StringBuilder pattern = new StringBuilder("#");
            if (groupSize > 0) {
                pattern.append(",");
                for (int index = 1; index < groupSize; index++) {
                    pattern.append("#");
                }
                pattern.append(0);
            }
            DecimalFormat decimalFormat;
            if (decimalPlaces > 0) {
                pattern.append(".");
                for (int i = 0; i < decimalPlaces; i++) {
                    pattern.append("0");
                }
                decimalFormat = new DecimalFormat(pattern.toString());
            } else {
                decimalFormat = new DecimalFormat(pattern.toString());
            }
            // The pattern always uses ',' for grouping; here the symbols swap in the first
            // character of groupSeparator for the output.
            if (groupSize > 0 && !TextUtils.isEmpty(groupSeparator)) {
                DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
                symbols.setGroupingSeparator(groupSeparator.charAt(0));
                decimalFormat.setDecimalFormatSymbols(symbols);
            }
            switch (roundingMode) {
                case 1://四舍五入
                    decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                    break;
                case 2://上舍
                    decimalFormat.setRoundingMode(RoundingMode.UP);
                    break;
                default://下舍
                    decimalFormat.setRoundingMode(RoundingMode.DOWN);
            }
            // Formatting a BigDecimal made from the string rounds its exact decimal digits.
            // Example: "1234.567" with groupSize 3 and 2 places gives "1,234.56" with DOWN, and
            // "1,234.57" with HALF_UP or UP.
            String presentation = decimalFormat.format(new BigDecimal(text));

            // Zero and negative values get no '+'; negative values keep DecimalFormat's own '-'.
            if (number > 0 && showSignForPositive) {
                presentation = "+" + presentation;
            }
            super.setText(buildSpannableText(presentation));
        } catch (Exception e) {
            // On any failure, the stripped input is shown as plain text without spans.
            Logger.error("MoneyTextView", e);
            super.setText(text);
        }
    }

    @Override
    public void setTextColor(int color) {
        // Overrides both part colours with one colour, then re-renders the current text so the
        // spans pick it up.
        super.setTextColor(color);
        integerColor = color;
        decimalColor = color;
        setText(getText().toString());
    }
}
