/*
 * Draws a single-point note, and hit-tests it against a box around the mark and its text.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaldavex.draw.DrawPoint;

/** A note pinned to one point: the point's mark with the text beside it. */
public class AttachTextShape extends Shape {

    @Override
    public int getDrawType() {
        return 11;
    }

    @Override
    public int maxPoint() {
        return 1;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        if (isDrawDone()) {
            DrawPoint p = points.get(0);
            canvas.drawCircle(p.getX(), p.getY(), pointRadius, pointPaint);
            String text = getDrawText();
            if (text != null) {
                // The text begins two radii right of the point, with its baseline on the point's
                // y.
                canvas.drawText(text, p.getX() + pointRadius * 2, p.getY(), textPaint);
            }
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        DrawPoint p = points.get(0);
        String text = getDrawText();
        float right = p.getX() + pointRadius * 2 + (text == null ? 0 : textPaint.measureText(text));
        // The hit box runs from one radius left of the point to the right end of the text.
        // Vertically it runs from one text size above the point to one radius below, so taps on
        // the text itself count. The point must already be placed.
        return x >= p.getX() - pointRadius && x <= right
                && y >= p.getY() - textPaint.getTextSize() && y <= p.getY() + pointRadius;
    }
}
