package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Locale;

/** Price range: the box between two points, with the price change from the first to the second. */
public class PriceSectionShape extends RectShape {

    @Override
    public int getDrawType() {
        return 19;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        super.draw(canvas, rect);
        if (isDrawDone()) {
            double from = points.get(0).getPrice();
            double change = points.get(1).getPrice() - from;
            String text = from == 0 ? String.format(Locale.US, "%.3f", change)
                    : String.format(Locale.US, "%.3f (%.2f%%)", change, change / from * 100);
            canvas.drawText(text, box.left, points.get(1).getY(), textPaint);
        }
    }
}
