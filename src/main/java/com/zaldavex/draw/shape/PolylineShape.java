package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

/** Wave line: an open line through its points, 4 for the three-wave tool (type 22), 6 for the five-wave one (23). */
public class PolylineShape extends PenShape {
    private final int count;

    public PolylineShape(int count) {
        this.count = count;
    }

    @Override
    public int getDrawType() {
        return count == 4 ? 22 : 23;
    }

    @Override
    public int maxPoint() {
        return count;
    }

    @Override
    public boolean isDrawDone() {
        return points.size() >= count;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        super.draw(canvas, rect);
        drawKeyPoints(canvas);
    }
}
