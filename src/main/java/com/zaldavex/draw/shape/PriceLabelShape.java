/*
 * Writes the first point's price, to three decimals, just to the right of the point. checkInPath
 * hits a box that runs from the point's x to the end of the text, and from one text size above the
 * baseline to one point radius below it.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zaldavex.draw.DrawPoint;

import java.util.Locale;

/** Price label: the price at one point, written beside it. */
public class PriceLabelShape extends Shape {

    @Override
    public int getDrawType() {
        return 16;
    }

    @Override
    public int maxPoint() {
        return 1;
    }

    private String label() {
        // Locale.US keeps a dot as the decimal separator whatever the device's locale.
        return String.format(Locale.US, "%.3f", points.get(0).getPrice());
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        if (isDrawDone()) {
            DrawPoint p = points.get(0);
            canvas.drawText(label(), p.getX() + pointRadius * 2, p.getY(), textPaint);
        }
        drawKeyPoints(canvas);
    }

    @Override
    public boolean checkInPath(float x, float y) {
        DrawPoint p = points.get(0);
        return x >= p.getX() && x <= p.getX() + pointRadius * 2 + textPaint.measureText(label())
                && y >= p.getY() - textPaint.getTextSize() && y <= p.getY() + pointRadius;
    }
}
