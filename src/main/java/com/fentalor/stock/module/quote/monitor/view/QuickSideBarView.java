/*
 * Draws its letters in equal-height rows and turns touches into letter choices. A touch is mapped
 * to a clamped row index. The listener hears onConnected(true) on a down and onConnected(false) on
 * an up or cancel. onLetterChanged fires only when the row under the finger changes, with the
 * letter, its index and the row's centre y. choose is shared by touch handling and drawing so the
 * current letter is drawn in the accent colour.
 */
package com.fentalor.stock.module.quote.monitor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import app.quote.alert.PriceListener;
import app.util.UiUtil;

/**
 * A column of index letters. Touching it reports the letter under the finger, its position and the
 * letter's centre y to the listener, and reports touching on and off.
 */
public class QuickSideBarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Held by reference as passed; a null list becomes an empty one, so later code never checks
     * for null.
     */
    private List<String> letters = new ArrayList<>();
    /**
     * The highlighted row, or -1 when no letter is touched.
     */
    private int choose = -1;
    @Nullable
    private PriceListener listener;

    public QuickSideBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(UiUtil.spToPx(10));
    }

    public void setLetters(List<String> letters) {
        this.letters = letters == null ? new ArrayList<>() : letters;
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(PriceListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // Returns 0 for an empty list to avoid dividing by zero; with 260px and 26 letters, each
        // row is 10px.
        return letters.isEmpty() ? 0 : (float) getHeight() / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(ResourceUtils.getColor(i == choose ? R.color.colorAccent : R.color.flat));
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down until the glyphs are centred vertically in the row.
            float baseline = itemHeight * i + itemHeight / 2 - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters there is nothing to choose, so the event gets the default View handling
        // and the listener is not called.
        if (letters.isEmpty()) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        // Lifting or cancelling clears the highlight. Because choose is reset to -1, the first
        // letter of the next touch is always reported, even if it is the same row.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (listener != null) {
                listener.onConnected(false);
            }
            invalidate();
            return true;
        }
        float itemHeight = itemHeight();
        // Clamping keeps drags beyond the ends on the first and last letter. With 10px rows and 26
        // letters, y=-5 gives 0, y=57 gives 5, and y=305 gives 30, which is clamped to 25.
        int index = Math.max(0, Math.min(letters.size() - 1, (int) (event.getY() / itemHeight)));
        // The touch-on callback comes before the first onLetterChanged of the same down event.
        if (action == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onConnected(true);
        }
        // Moves inside the same row report nothing, so the listener hears each letter once per
        // visit.
        if (index != choose) {
            choose = index;
            if (listener != null) {
                // The centre y of the row, for example 55 for index 5 with 10px rows, in this
                // view's coordinates.
                listener.onLetterChanged(letters.get(index), index, itemHeight * index + itemHeight / 2);
            }
            invalidate();
        }
        return true;
    }
}
