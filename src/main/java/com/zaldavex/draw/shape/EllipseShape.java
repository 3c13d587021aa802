/*
 * Draws an ellipse filling the box of its two points, with its text centred inside. The hit test
 * uses the box from the last draw.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/** Ellipse in the box spanned by two corner points, with its text in the middle. */
public class EllipseShape extends Shape {
    private final RectF box = new RectF();

    @Override
    public int getDrawType() {
        return 5;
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
                canvas.drawOval(box, lineShadowPaint);
            }
            canvas.drawOval(box, linePaint);
            String text = getDrawText();
            if (text != null) {
                // The text is centred horizontally, and its baseline sits on the centre line.
                canvas.drawText(text, box.centerX() - textPaint.measureText(text) / 2, box.centerY(), textPaint);
            }
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        float rx = box.width() / 2;
        float ry = box.height() / 2;
        // box is set only in draw. Before the first draw, or when both points share an x or a y,
        // nothing hits, and the division below never sees zero.
        if (rx == 0 || ry == 0) {
            return false;
        }
        float nx = (x - box.centerX()) / rx;
        float ny = (y - box.centerY()) / ry;
        // A normalised ellipse test. For a box 100 by 50 centred at (50, 25), the touch (90, 25)
        // gives nx 0.8 and a sum of 0.64, which is at most 1, so it hits.
        return nx * nx + ny * ny <= 1;
    }
}
