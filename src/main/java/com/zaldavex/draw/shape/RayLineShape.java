package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaldavex.draw.DrawPoint;

/** Ray: from the first point through the second, on to the edge of the chart. */
public class RayLineShape extends Shape {
    private float endX;
    private float endY;

    @Override
    public int getDrawType() {
        return 8;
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
            float k = reach(a, b, rect);
            endX = a.getX() + (b.getX() - a.getX()) * k;
            endY = a.getY() + (b.getY() - a.getY()) * k;
            if (isActive()) {
                canvas.drawLine(a.getX(), a.getY(), endX, endY, lineShadowPaint);
            }
            canvas.drawLine(a.getX(), a.getY(), endX, endY, linePaint);
        }
        drawKeyPoints(canvas);
    }

    /** The factor that stretches the step from a to b by the chart's diagonal, so that it always leaves the chart. */
    protected static float reach(DrawPoint a, DrawPoint b, Rect rect) {
        float len = (float) Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
        return len == 0 ? 0 : (float) Math.hypot(rect.width(), rect.height()) / len;
    }

    @Override
    public boolean checkInPath(float x, float y) {
        DrawPoint a = points.get(0);
        return distanceToSegment(x, y, a.getX(), a.getY(), endX, endY) <= mConfig.pointShadowDiameter() / 2;
    }
}
