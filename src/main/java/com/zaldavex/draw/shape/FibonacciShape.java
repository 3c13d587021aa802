/*
 * Draws horizontal level lines between the screen heights of its two points, each labelled with
 * its percentage. The lines run from the leftmost point to the chart's right edge. Subclasses
 * change only levels(), and both drawing and hit-testing read it, so the two stay in step.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaldavex.draw.DrawPoint;

import java.util.Locale;

/** Fibonacci retracement: levels between two points' prices, across the chart. */
public class FibonacciShape extends Shape {
    private static final float[] LEVELS = {0f, 0.236f, 0.382f, 0.5f, 0.618f, 1f};

    @Override
    public int getDrawType() {
        return 3;
    }

    @Override
    public int maxPoint() {
        return 2;
    }

    /** The levels drawn, as fractions of the way from the first point's price to the second's. */
    protected float[] levels() {
        return LEVELS;
    }

    private float levelY(float level) {
        float y0 = points.get(0).getY();
        // Interpolates screen y, with level 0 at the first point and 1 at the second. With y
        // values 100 and 200, level 0.382 gives 138.2.
        return y0 + (points.get(1).getY() - y0) * level;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        if (isDrawDone()) {
            float left = Math.min(points.get(0).getX(), points.get(1).getX());
            for (float level : levels()) {
                float y = levelY(level);
                if (isActive()) {
                    canvas.drawLine(left, y, rect.right, y, lineShadowPaint);
                }
                canvas.drawLine(left, y, rect.right, y, linePaint);
                // Locale.US keeps a decimal point whatever the device language, so 0.618 prints as
                // "61.8%".
                canvas.drawText(String.format(Locale.US, "%.1f%%", level * 100), left, y, textPaint);
            }
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        DrawPoint a = points.get(0);
        DrawPoint b = points.get(1);
        for (float level : levels()) {
            float ly = levelY(level);
            // Each level is treated as a segment reaching far to the right. A touch within half
            // the halo diameter of any level hits; that is lineWidth times 6, so 12 px at width 2.
            if (distanceToSegment(x, y, Math.min(a.getX(), b.getX()), ly, Float.MAX_VALUE / 4, ly)
                    <= mConfig.pointShadowDiameter() / 2) {
                return true;
            }
        }
        return false;
    }
}
