package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

/** Vertical line through one point, from the top of the chart to its bottom. */
public class VerticalLineShape extends Shape {

    @Override
    public int getDrawType() {
        return 13;
    }

    @Override
    public int maxPoint() {
        return 1;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        if (isDrawDone()) {
            float x = points.get(0).getX();
            drawLine(canvas, x, rect.top, x, rect.bottom);
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        return Math.abs(x - points.get(0).getX()) <= mConfig.pointShadowDiameter() / 2;
    }
}
