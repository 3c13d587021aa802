/*
 * Lays the 27 index labels evenly down the view's padded height and turns a touch's y position
 * into one of them. A down or move picks the slot under the finger, stores it in selected, redraws
 * and tells the listener. An up or cancel clears the selection. onDraw reads selected to colour
 * that label and shift it left by waveOffset.
 */
package com.fentalor.stock.views.siderbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fentalor.stock.R;

/**
 * The A-Z index beside a list: touching or sliding over a letter reports it, and the touched
 * letter is drawn bulging out to the left.
 */
public class WaveSideBarView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor;
    private final int selectedColor;
    private final float waveOffset;
    private OnSelectIndexItemListener listener;
    /**
     * Index into LETTERS of the highlighted label; -1 means none, which no i in onDraw matches.
     */
    private int selected = -1;

    public WaveSideBarView(Context context) {
        this(context, null);
    }

    public WaveSideBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textColor = ContextCompat.getColor(context, R.color.core_sticky_header_text);
        selectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        float density = context.getResources().getDisplayMetrics().density;
        waveOffset = 24 * density;
        paint.setTextSize(11 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // Slot height as a float so slots don't drift: a 540px view with no padding gives 540 / 27
        // = 20px per label.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float x = getWidth() - getPaddingRight() - paint.getTextSize();
        for (int i = 0; i < LETTERS.length; i++) {
            boolean isSelected = i == selected;
            paint.setColor(isSelected ? selectedColor : textColor);
            // Centres the text vertically in slot i: ascent is negative, so subtracting half of
            // descent + ascent moves the baseline down by half the glyph height.
            float y = getPaddingTop() + itemHeight * (i + 0.5f) - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], isSelected ? x - waveOffset : x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // With 20px slots, y = 105 gives 5.25, which the cast turns into 5, "F".
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight());
                // Keeps touches past either end on the end labels: y = 600 gives 30, clamped to
                // 26, "#".
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // The listener fires only when the slot changes, not on every move within the same
                // slot.
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (listener != null) {
                        listener.onSelectIndexItem(LETTERS[index]);
                    }
                }
                // Consuming the down is what keeps the move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the highlight without calling the listener.
                selected = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
