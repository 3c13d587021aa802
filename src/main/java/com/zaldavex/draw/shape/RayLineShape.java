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
            float dx = b.getX() - a.getX();
            float dy = b.getY() - a.getY();
            // The ray is stretched by the chart's diagonal so it always leaves the chart.
            float len = (float) Math.hypot(dx, dy);
            float k = len == 0 ? 0 : (float) Math.hypot(rect.width(), rect.height()) / len;
            endX = a.getX() + dx * k;
            endY = a.getY() + dy * k;
            if (isActive()) {
                canvas.drawLine(a.getX(), a.getY(), endX, endY, lineShadowPaint);
            }
            canvas.drawLine(a.getX(), a.getY(), endX, endY, linePaint);
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        DrawPoint a = points.get(0);
        return distanceToSegment(x, y, a.getX(), a.getY(), endX, endY) <= mConfig.pointShadowDiameter() / 2;
    }
}
