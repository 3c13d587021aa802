/*
 * Draws two equal parallel segments from three points: the first point to the second, and a copy
 * of that segment starting at the third point. draw() stores the copy's far end in c2, and
 * checkInPath reads that stored end, so a hit test matches only the lines of the last draw.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaldavex.draw.DrawPoint;

/** Parallel lines: the segment of the first two points and the same segment moved to the third. */
public class ParallelLineShape extends Shape {
    private final DrawPoint c2 = new DrawPoint(0, 0);

    @Override
    public int getDrawType() {
        return 4;
    }

    @Override
    public int maxPoint() {
        return 3;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        if (isDrawDone()) {
            DrawPoint a = points.get(0);
            DrawPoint b = points.get(1);
            DrawPoint c = points.get(2);
            // Example: a=(0,0), b=(10,5) and c=(0,20) give c2=(10,25).
            c2.setX(c.getX() + b.getX() - a.getX());
            c2.setY(c.getY() + b.getY() - a.getY());
            drawLine(canvas, a.getX(), a.getY(), b.getX(), b.getY());
            drawLine(canvas, c.getX(), c.getY(), c2.getX(), c2.getY());
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        return nearSegment(x, y, points.get(0), points.get(1)) || nearSegment(x, y, points.get(2), c2);
    }
}
