/*
 * Marks two times with full-height vertical lines and joins them with a horizontal line at the
 * first point's y. Only the joining line gets the active halo, because the vertical lines are
 * drawn straight with linePaint.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

/** Time range: the two points' times marked across the chart, joined at the first point's height. */
public class TimeSectionShape extends Shape {

    @Override
    public int getDrawType() {
        return 20;
    }

    @Override
    public int maxPoint() {
        return 2;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        if (isDrawDone()) {
            float x0 = points.get(0).getX();
            float x1 = points.get(1).getX();
            float y = points.get(0).getY();
            canvas.drawLine(x0, rect.top, x0, rect.bottom, linePaint);
            canvas.drawLine(x1, rect.top, x1, rect.bottom, linePaint);
            drawLine(canvas, x0, y, x1, y);
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        // y is not checked, so a touch anywhere in the column between the two x values is a hit.
        return x >= Math.min(points.get(0).getX(), points.get(1).getX())
                && x <= Math.max(points.get(0).getX(), points.get(1).getX());
    }
}
