/*
 * Draws a line through two points that reaches both edges of the chart, by extending it from the
 * first point by the chart's diagonal in both directions. draw() stores the two ends in a field,
 * and checkInPath reuses them.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaldavex.draw.DrawPoint;

/** Straight line: through two points, on to both edges of the chart. */
public class StraightLineShape extends Shape {
    private final float[] ends = new float[4];

    @Override
    public int getDrawType() {
        return 24;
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
            float dx = b.getX() - a.getX();
            float dy = b.getY() - a.getY();
            // stretched either way, so that it crosses the whole chart
            float k = RayLineShape.reach(a, b, rect);
            // Example: a=(100,100) and b=(110,100) on a 300x400 chart give k=500/10=50, so the
            // ends are (-400,100) and (600,100).
            ends[0] = a.getX() - dx * k;
            ends[1] = a.getY() - dy * k;
            ends[2] = a.getX() + dx * k;
            ends[3] = a.getY() + dy * k;
            drawLine(canvas, ends[0], ends[1], ends[2], ends[3]);
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        return distanceToSegment(x, y, ends[0], ends[1], ends[2], ends[3]) <= mConfig.pointShadowDiameter() / 2;
    }
}
