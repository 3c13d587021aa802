// Stand-in for MPAndroidChart 3.x (com.github.PhilJay:MPAndroidChart, JitPack only): a pie or
// donut chart. It draws one slice per entry, sized by its share of the sum, from the rotation
// angle clockwise, with an optional hole, the values (inside the slice or outside on a line) and
// the description; animateXY grows the slices in.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

/**
 * Draws the slices, hole, values, centre text and description straight from the data on each
 * onDraw, with animateXY driving one phase that scales every sweep. Unlike the library, this stub
 * never draws the legend or the transparent circle and handles no touches.
 */
public class PieChart extends View {
    private PieData mData;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    private float mCenterTextSizePx = -1f;
    private final RectF mExtraOffsets = new RectF();
    private boolean mUsePercentValues;
    private boolean mDrawEntryLabels = true;
    private boolean mRotationEnabled = true;
    private boolean mHighLightPerTapEnabled = true;
    private float mRotationAngle = 270f;
    private float mPhase = 1f;
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        mData = data;
    }

    public PieData getData() {
        return mData;
    }

    /** A null description draws none. */
    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadiusPercent;
    }

    public boolean isRotationEnabled() {
        return mRotationEnabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighLightPerTapEnabled;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public void setCenterTextSizePixels(float sizePx) {
        mCenterTextSizePx = sizePx;
    }

    /** Extra space (dp) kept free around the chart. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets.set(dp(left), dp(top), dp(right), dp(bottom));
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    /**
     * Stored only: this stub neither rotates on a drag nor highlights on a tap, unlike the
     * library.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = (angle % 360 + 360) % 360;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    /**
     * Both durations become one phase running for the longer of the two, whereas the library
     * animates separate X and Y phases.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(a -> {
            mPhase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSetCount() == 0) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mTextPaint.setColor(mNoDataTextColor);
                mTextPaint.setTextSize(dp(12f));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        IPieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getValues();
        float sum = mData.getYValueSum();
        boolean outside = set instanceof PieDataSet
                && ((PieDataSet) set).getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE && set.isDrawValuesEnabled();
        float left = getPaddingLeft() + mExtraOffsets.left;
        float top = getPaddingTop() + mExtraOffsets.top;
        float right = getWidth() - getPaddingRight() - mExtraOffsets.right;
        float bottom = getHeight() - getPaddingBottom() - mExtraOffsets.bottom;
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (outside) {
            radius *= 0.7f;
        }
        if (radius <= 0 || sum <= 0) {
            return;
        }
        RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
        RectF inner = new RectF(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);
        float gapDegrees = entries.size() > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;

        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / sum * 360f * mPhase;
            float drawn = Math.max(0f, sweep - gapDegrees);
            if (drawn > 0f) {
                mPaint.setColor(set.getColor(i));
                Path path = new Path();
                if (drawn >= 360f) {
                    path.addCircle(cx, cy, radius, Path.Direction.CW);
                    if (holeRadius > 0) {
                        path.addCircle(cx, cy, holeRadius, Path.Direction.CCW);
                    }
                } else {
                    path.arcTo(outer, angle + gapDegrees / 2, drawn);
                    if (holeRadius > 0) {
                        path.arcTo(inner, angle + gapDegrees / 2 + drawn, -drawn);
                    } else {
                        path.lineTo(cx, cy);
                    }
                    path.close();
                }
                canvas.drawPath(path, mPaint);
            }
            angle += sweep;
        }
        if (mDrawHole && holeRadius > 0 && Color.alpha(mHoleColor) > 0) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeRadius, mPaint);
        }
        drawValues(canvas, set, entries, sum, cx, cy, radius, holeRadius, outside);
        if (mDrawHole && mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setColor(mCenterTextColor);
            mTextPaint.setTextSize(mCenterTextSizePx > 0 ? mCenterTextSizePx : dp(12f));
            mTextPaint.setTypeface(null);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mCenterText.toString(), cx, cy + mTextPaint.getTextSize() / 3, mTextPaint);
        }
        // The Description's own colour, size, typeface and offsets are ignored: it is always drawn
        // black at 8dp, 5dp in from the bottom-right corner, whereas the library uses the
        // Description's settings.
        if (mDescription != null && mDescription.isEnabled() && mDescription.getText() != null && !mDescription.getText().isEmpty()) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(dp(8f));
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - dp(5f), getHeight() - getPaddingBottom() - dp(5f), mTextPaint);
        }
    }

    private void drawValues(Canvas canvas, IPieDataSet set, List<PieEntry> entries, float sum,
                            float cx, float cy, float radius, float holeRadius, boolean outside) {
        if (!set.isDrawValuesEnabled() && !mDrawEntryLabels) {
            return;
        }
        PieDataSet pieSet = set instanceof PieDataSet ? (PieDataSet) set : null;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(pieSet != null ? pieSet.getValueTextSize() : 13f));
        mTextPaint.setColor(pieSet != null ? pieSet.getValueTextColor() : Color.BLACK);
        mTextPaint.setTypeface(pieSet != null ? pieSet.getValueTypeface() : null);
        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getValue() / sum * 360f * mPhase;
            double mid = Math.toRadians(angle + sweep / 2);
            angle += sweep;
            float value = mUsePercentValues ? entry.getValue() / sum * 100f : entry.getValue();
            String text = set.isDrawValuesEnabled()
                    ? (mData.getValueFormatter() != null ? mData.getValueFormatter().getFormattedValue(value) : String.valueOf(value))
                    : "";
            if (mDrawEntryLabels && entry.getLabel() != null) {
                text = text.isEmpty() ? entry.getLabel() : entry.getLabel() + " " + text;
            }
            if (text.isEmpty()) {
                continue;
            }
            if (outside && pieSet != null) {
                float r1 = radius * pieSet.getValueLinePart1OffsetPercentage() / 100f;
                float r2 = radius + radius * pieSet.getValueLinePart1Length();
                float x1 = cx + (float) (r1 * Math.cos(mid));
                float y1 = cy + (float) (r1 * Math.sin(mid));
                float x2 = cx + (float) (r2 * Math.cos(mid));
                float y2 = cy + (float) (r2 * Math.sin(mid));
                float dx = (float) (radius * pieSet.getValueLinePart2Length()) * (Math.cos(mid) >= 0 ? 1 : -1);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(pieSet.getValueLineWidth()));
                mPaint.setColor(pieSet.getValueLineColor() != 0 ? pieSet.getValueLineColor() : set.getColor(i));
                canvas.drawLine(x1, y1, x2, y2, mPaint);
                canvas.drawLine(x2, y2, x2 + dx, y2, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
                mTextPaint.setTextAlign(dx >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(text, x2 + dx, y2 + mTextPaint.getTextSize() / 3, mTextPaint);
            } else {
                float r = holeRadius > 0 ? (radius + holeRadius) / 2 : radius * 0.6f;
                canvas.drawText(text, cx + (float) (r * Math.cos(mid)), cy + (float) (r * Math.sin(mid)) + mTextPaint.getTextSize() / 3, mTextPaint);
            }
        }
    }
}
