package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

/** The eraser: it draws nothing and is never hit. */
public class ClearShape extends Shape {

    @Override
    public int getDrawType() {
        return 10;
    }

    @Override
    public int maxPoint() {
        return 0;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
    }

    @Override
    public boolean checkInPath(float x, float y) {
        return false;
    }
}
