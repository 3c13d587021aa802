/*
 * Draws Andrews' pitchfork from three points: a median from the first point toward the midpoint of
 * the other two, parallels in the same direction from those two points, and the segment joining
 * them. draw() writes the three long lines into the lines array, four floats per line. checkInPath
 * tests against that array, so it sees only the lines of the last draw and ignores the joining
 * segment.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaldavex.draw.DrawPoint;

/**
 * Andrews' pitchfork: a median line from the first point through the middle of the second and
 * third, and parallels to it through those two points.
 */
public class PitchForkShape extends Shape {
    private final float[] lines = new float[12];

    @Override
    public int getDrawType() {
        return 6;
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
            float mx = (b.getX() + c.getX()) / 2;
            float my = (b.getY() + c.getY()) / 2;
            float dx = mx - a.getX();
            float dy = my - a.getY();
            float len = (float) Math.hypot(dx, dy);
            // k stretches the median's direction to the length of the chart's diagonal, so every
            // line runs off the chart. Example: a 300x400 chart and a median 100 long give
            // k=500/100=5. A zero-length median gives k=0 and avoids dividing by zero.
            float k = len == 0 ? 0 : (float) Math.hypot(rect.width(), rect.height()) / len;
            float[] starts = {a.getX(), a.getY(), b.getX(), b.getY(), c.getX(), c.getY()};
            for (int i = 0; i < 3; i++) {
                lines[i * 4] = starts[i * 2];
                lines[i * 4 + 1] = starts[i * 2 + 1];
                lines[i * 4 + 2] = starts[i * 2] + dx * k;
                lines[i * 4 + 3] = starts[i * 2 + 1] + dy * k;
            }
            canvas.drawLine(b.getX(), b.getY(), c.getX(), c.getY(), linePaint);
            if (isActive()) {
                canvas.drawLines(lines, lineShadowPaint);
            }
            canvas.drawLines(lines, linePaint);
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        for (int i = 0; i < 3; i++) {
            if (distanceToSegment(x, y, lines[i * 4], lines[i * 4 + 1], lines[i * 4 + 2], lines[i * 4 + 3])
                    <= mConfig.pointShadowDiameter() / 2) {
                return true;
            }
        }
        return false;
    }
}
