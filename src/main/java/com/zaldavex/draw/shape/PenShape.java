/*
 * Keeps a free-hand stroke as a list of points with no upper limit and draws it as one path, with
 * a wider, faint halo under it while the shape is active. addPoint is overridden so that no point
 * is refused, and the stroke counts as done at two points. Its draw shows no key points.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.zaldavex.draw.DrawPoint;

/** Free-hand line: every point of the stroke is kept. */
public class PenShape extends Shape {
    private final Path path = new Path();

    @Override
    public int getDrawType() {
        return 9;
    }

    @Override
    public int maxPoint() {
        return Integer.MAX_VALUE;
    }

    /** A stroke of two points or more is a drawing. */
    @Override
    public boolean isDrawDone() {
        return points.size() >= 2;
    }

    @Override
    public void addPoint(DrawPoint point) {
        points.add(point);
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        // The path is rebuilt from the points on every draw, so added or moved points show up.
        // Without the reset, the segments of earlier frames would stay in the path.
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            DrawPoint p = points.get(i);
            if (i == 0) {
                path.moveTo(p.getX(), p.getY());
            } else {
                path.lineTo(p.getX(), p.getY());
            }
        }
        if (isActive()) {
            canvas.drawPath(path, lineShadowPaint);
        }
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        for (int i = 1; i < points.size(); i++) {
            if (nearSegment(x, y, points.get(i - 1), points.get(i))) {
                return true;
            }
        }
        return false;
    }
}
