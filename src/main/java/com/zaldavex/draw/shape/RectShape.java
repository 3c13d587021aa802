/*
 * Draws the box spanned by two corner points, with a halo while active. If the shape has text, it
 * is written near the box's left edge at its vertical centre. draw() fills the box field, which
 * checkInPath and subclasses read, so a hit test uses the box of the last draw.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/** Rectangle spanned by two corner points, with its text inside. */
public class RectShape extends Shape {
    protected final RectF box = new RectF();

    @Override
    public int getDrawType() {
        return 2;
    }

    @Override
    public int maxPoint() {
        return 2;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        if (isDrawDone()) {
            spanBox(box);
            if (isActive()) {
                canvas.drawRect(box, lineShadowPaint);
            }
            canvas.drawRect(box, linePaint);
            String text = getDrawText();
            if (text != null) {
                canvas.drawText(text, box.left + pointRadius, box.centerY(), textPaint);
            }
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        return box.contains(x, y);
    }
}
