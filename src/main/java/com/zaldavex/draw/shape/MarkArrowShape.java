package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaldavex.draw.DrawPoint;

/** Rising (type 26) or falling (27) arrow: an arrow pointing up or down onto one point. */
public class MarkArrowShape extends Shape {
    private static final float LENGTH = 60f;
    private final boolean rising;

    public MarkArrowShape(boolean rising) {
        this.rising = rising;
    }

    @Override
    public int getDrawType() {
        return rising ? 26 : 27;
    }

    @Override
    public int maxPoint() {
        return 1;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        if (isDrawDone()) {
            DrawPoint p = points.get(0);
            // a rising arrow comes up from below the point, a falling one down from above it
            float tail = rising ? p.getY() + LENGTH : p.getY() - LENGTH;
            float head = rising ? LENGTH / 3 : -LENGTH / 3;
            drawLine(canvas, p.getX(), tail, p.getX(), p.getY());
            drawLine(canvas, p.getX() - LENGTH / 4, p.getY() + head, p.getX(), p.getY());
            drawLine(canvas, p.getX() + LENGTH / 4, p.getY() + head, p.getX(), p.getY());
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        DrawPoint p = points.get(0);
        float tail = rising ? p.getY() + LENGTH : p.getY() - LENGTH;
        return distanceToSegment(x, y, p.getX(), tail, p.getX(), p.getY()) <= mConfig.pointShadowDiameter() / 2;
    }
}
