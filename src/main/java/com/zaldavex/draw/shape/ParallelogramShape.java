/*
 * Draws a parallelogram from three corners. While points are being placed, lines join consecutive
 * points to show the part built so far. Once all three are in, a fourth corner closes the figure.
 * draw() keeps that corner in a field, and checkInPath reuses it to test all four sides against
 * the halo radius.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaldavex.draw.DrawPoint;

/** Parallelogram: three corners, the fourth opposite the second (first + third - second). */
public class ParallelogramShape extends Shape {
    private final DrawPoint fourth = new DrawPoint(0, 0);

    @Override
    public int getDrawType() {
        return 25;
    }

    @Override
    public int maxPoint() {
        return 3;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        for (int i = 1; i < points.size(); i++) {
            drawLine(canvas, points.get(i - 1).getX(), points.get(i - 1).getY(), points.get(i).getX(), points.get(i).getY());
        }
        if (isDrawDone()) {
            DrawPoint a = points.get(0);
            DrawPoint c = points.get(2);
            // Example: a=(0,0), b=(10,0) and c=(15,10) give fourth=(5,10), so a-b and c-fourth are
            // equal and parallel.
            fourth.setX(a.getX() + c.getX() - points.get(1).getX());
            fourth.setY(a.getY() + c.getY() - points.get(1).getY());
            drawLine(canvas, c.getX(), c.getY(), fourth.getX(), fourth.getY());
            drawLine(canvas, fourth.getX(), fourth.getY(), a.getX(), a.getY());
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        return nearSegment(x, y, points.get(0), points.get(1)) || nearSegment(x, y, points.get(1), points.get(2))
                || nearSegment(x, y, points.get(2), fourth) || nearSegment(x, y, fourth, points.get(0));
    }
}
