/*
 * Draws the segment between two points, with a halo while the shape is active. A touch is a hit
 * when it lies within half the point halo's diameter of that segment, and the test needs both
 * points to be placed.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaldavex.draw.DrawPoint;

/** Trend line: the segment between two points. */
public class TrendLineShape extends Shape {

    @Override
    public int getDrawType() {
        return 1;
    }

    @Override
    public int maxPoint() {
        return 2;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        if (isDrawDone()) {
            DrawPoint a = points.get(0);
            DrawPoint b = points.get(1);
            drawLine(canvas, a.getX(), a.getY(), b.getX(), b.getY());
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        return nearSegment(x, y, points.get(0), points.get(1));
    }
}
