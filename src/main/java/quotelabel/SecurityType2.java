/*
 * Draws a label in place of the spanned characters: getSize reserves the label's width plus
 * padding on both sides, and draw fills a rounded box in that space and writes the label inside
 * it.
 */
package quotelabel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * The quote permission label in the detail title's status line: the label drawn in its text
 * colour on a rounded background.
 */
public class SecurityType2 extends ReplacementSpan {
    private final int backgroundColor;
    private final int textColor;
    private String label;

    public SecurityType2(int backgroundColor, int textColor, String label) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.label = label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private float padding(Paint paint) {
        // Padding and corner radius scale with the text: at 40px text, 10px on each side.
        return paint.getTextSize() / 4;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left unchanged, so the label does not alter the line's height.
        return Math.round(paint.measureText(label) + padding(paint) * 2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        float padding = padding(paint);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The box spans from the font's ascent to its descent around baseline y.
        RectF rect = new RectF(x, y + metrics.ascent, x + paint.measureText(label) + padding * 2, y + metrics.descent);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, padding, padding, paint);
        paint.setColor(textColor);
        canvas.drawText(label, x + padding, y, paint);
        // Restores the paint's colour, since the same paint draws the rest of the line.
        paint.setColor(color);
    }
}
