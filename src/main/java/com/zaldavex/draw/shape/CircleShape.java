/*
 * Draws a circle whose radius is the distance between its two points, with a highlight while
 * active. The hit test covers the whole disc.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaldavex.draw.DrawPoint;

/** Circle round the first point, through the second. */
public class CircleShape extends Shape {

    @Override
    public int getDrawType() {
        return 21;
    }

    @Override
    public int maxPoint() {
        return 2;
    }

    private float radius() {
        DrawPoint a = points.get(0);
        DrawPoint b = points.get(1);
        return (float) Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        if (isDrawDone()) {
            DrawPoint a = points.get(0);
            if (isActive()) {
                // The shadow is drawn first so the line is painted on top of it.
                canvas.drawCircle(a.getX(), a.getY(), radius(), lineShadowPaint);
            }
            canvas.drawCircle(a.getX(), a.getY(), radius(), linePaint);
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        DrawPoint a = points.get(0);
        // Any touch inside the circle counts, not only one near the outline. With points (0,0) and
        // (3,4) the radius is 5, so (2,2), at distance 2.83, is a hit.
        return Math.hypot(x - a.getX(), y - a.getY()) <= radius();
    }
}
