/*
 * Draws a trend line and, once both points are placed, adds a two-stroke head at the second point.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaldavex.draw.DrawPoint;

/** Arrow from the first point to the second, with its head at the second. */
public class ArrowShape extends TrendLineShape {

    @Override
    public int getDrawType() {
        return 12;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        super.draw(canvas, rect);
        if (isDrawDone()) {
            DrawPoint a = points.get(0);
            DrawPoint b = points.get(1);
            double angle = Math.atan2(b.getY() - a.getY(), b.getX() - a.getX());
            // Each head stroke is half the halo diameter long and turns 150 degrees either way
            // from the line's direction. With lineWidth 2 and a line from (0,0) to (100,0), the
            // strokes end near (89.6, 6) and (89.6, -6).
            float head = mConfig.pointShadowDiameter() / 2;
            for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
                canvas.drawLine(b.getX(), b.getY(), (float) (b.getX() + head * Math.cos(angle + side)),
                        (float) (b.getY() + head * Math.sin(angle + side)), linePaint);
            }
        }
    }
}
