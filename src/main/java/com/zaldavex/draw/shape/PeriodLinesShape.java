/*
 * Draws full-height vertical lines starting at the leftmost of two points and repeating every gap
 * between their x values, until a line passes the chart's right edge. checkInPath works out the
 * same spacing again from the points instead of keeping the drawn lines.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

/** Equal-period lines: vertical lines at the first point and at each step of the two points' distance to the right. */
public class PeriodLinesShape extends Shape {

    @Override
    public int getDrawType() {
        return 28;
    }

    @Override
    public int maxPoint() {
        return 2;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        if (isDrawDone()) {
            float step = Math.abs(points.get(1).getX() - points.get(0).getX());
            float x = Math.min(points.get(0).getX(), points.get(1).getX());
            do {
                drawLine(canvas, x, rect.top, x, rect.bottom);
                x += step;
            } while (step > 0 && x <= rect.right);
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        float step = Math.abs(points.get(1).getX() - points.get(0).getX());
        float offset = x - Math.min(points.get(0).getX(), points.get(1).getX());
        float reach = mConfig.pointShadowDiameter() / 2;
        // The offset is compared with the nearest multiple of step. Example: step 50 and offset 98
        // round to 100, leaving a distance of 2, which hits if it is within reach.
        return offset >= -reach && (step == 0 ? Math.abs(offset) <= reach : Math.abs(offset - Math.round(offset / step) * step) <= reach);
    }
}
