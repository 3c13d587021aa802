// Stand-in for androidWheelView's LoopView (com.weigan.loopview, not served; the app names it under
// com.fentalor.stock.views.loopview): a wheel of text items with one selected, the selected one in the
// middle between two lines, the others dimmer above and below; dragging moves the selection item by item.
package com.fentalor.stock.views.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;
    private int selectedItem;
    private float dragOffset;
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        itemHeight = textPaint.getTextSize() * 2.5f;
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        selectedItem = Math.max(0, Math.min(selectedItem, this.items.size() - 1));
        invalidate();
    }

    public void setCurrentPosition(int position) {
        if (position >= 0 && position < items.size()) {
            selectedItem = position;
            invalidate();
        }
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerTop = (getHeight() - itemHeight) / 2f;
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedItem + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            textPaint.setColor(i == 0 ? 0xFF333333 : Color.argb(Math.max(60, 200 - 50 * Math.abs(i)), 0x33, 0x33, 0x33));
            float baseline = centerTop + i * itemHeight + dragOffset + (itemHeight - textPaint.ascent() - textPaint.descent()) / 2f;
            canvas.drawText(items.get(index), getWidth() / 2f, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging stops at the first and last items; the library's LoopView wraps from
                // the last item back to the first by default unless setNotLoop is called.
                while (dragOffset > itemHeight / 2 && selectedItem > 0) {
                    dragOffset -= itemHeight;
                    selectedItem--;
                }
                while (dragOffset < -itemHeight / 2 && selectedItem < items.size() - 1) {
                    dragOffset += itemHeight;
                    selectedItem++;
                }
                invalidate();
                return true;
            // Lifting the finger drops the partial drag and redraws at the selected item at once,
            // with no fling or settling animation as the library has, and there is no selection
            // listener to notify.
            default:
                dragOffset = 0;
                invalidate();
                return true;
        }
    }
}
