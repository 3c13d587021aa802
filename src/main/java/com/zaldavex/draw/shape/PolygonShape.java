/*
 * Draws an outline through the points as one path. It shows an open line while points are still
 * being placed and closes the path once maxPoint points are in. checkInPath tests every edge,
 * including the one from the last point back to the first.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

/** Closed polygon through its points: the triangle tool's three. */
public class PolygonShape extends Shape {
    private final Path path = new Path();

    @Override
    public int getDrawType() {
        return 7;
    }

    @Override
    public int maxPoint() {
        return 3;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).getX(), points.get(i).getY());
            } else {
                path.lineTo(points.get(i).getX(), points.get(i).getY());
            }
        }
        if (isDrawDone()) {
            // The halo is drawn only for a finished shape that is active; an unfinished one shows
            // just the line and its key points.
            path.close();
            if (isActive()) {
                canvas.drawPath(path, lineShadowPaint);
            }
        }
        canvas.drawPath(path, linePaint);
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        int n = points.size();
        for (int i = 0; i < n; i++) {
            // (i + 1) % n wraps the last index back to 0. With one point, the only edge runs from
            // that point to itself.
            if (nearSegment(x, y, points.get(i), points.get((i + 1) % n))) {
                return true;
            }
        }
        return false;
    }
}
