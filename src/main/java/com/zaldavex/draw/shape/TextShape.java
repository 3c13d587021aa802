/*
 * Writes the shape's text with its baseline at the single point. Nothing is written until text is
 * set.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaldavex.draw.DrawPoint;

/** Text written at one point. */
public class TextShape extends Shape {

    @Override
    public int getDrawType() {
        return 15;
    }

    @Override
    public int maxPoint() {
        return 1;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        String text = getDrawText();
        if (isDrawDone() && text != null) {
            DrawPoint p = points.get(0);
            canvas.drawText(text, p.getX(), p.getY(), textPaint);
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        String text = getDrawText();
        DrawPoint p = points.get(0);
        float width = text == null ? 0 : textPaint.measureText(text);
        // The hit box runs from the point rightward by the text's width and upward by one text
        // size from the baseline. With no text the width is 0, so only the point's own x matches.
        return x >= p.getX() && x <= p.getX() + width && y <= p.getY() && y >= p.getY() - textPaint.getTextSize();
    }
}
