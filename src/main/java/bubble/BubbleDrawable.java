/*
 * Builds one path when constructed: a rounded box, shrunk on the arrow's side, joined to a
 * triangular arrow. It then paints that path with a fill that may carry a shadow, and with an
 * optional stroke on top. Every geometry value is final, and the path is never rebuilt, so later
 * bounds changes do not reshape the bubble.
 */
package bubble;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The bubble a {@code BubbleLayout} draws behind its children: a rounded box filled with the
 * bubble colour, an arrow on the side its {@link ArrowDirection} names at the given position,
 * an optional stroke and a shadow of the given size.
 */
public class BubbleDrawable extends Drawable {

    /**
     * The full area, arrow included; the box is this rect less the arrow's depth on one side.
     */
    private final RectF rect;
    private final float arrowWidth;
    private final float cornersRadius;
    private final float arrowHeight;
    /**
     * The offset of the arrow's base from the rect's top edge for left and right arrows, or from
     * its left edge for top and bottom arrows.
     */
    private final float arrowPosition;
    private final float strokeWidth;
    private final ArrowDirection arrowDirection;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public BubbleDrawable(RectF rect, float arrowWidth, float cornersRadius, float arrowHeight, float arrowPosition,
                          float strokeWidth, int strokeColor, int bubbleColor, ArrowDirection arrowDirection,
                          int shadowSize, int shadowColor) {
        this.rect = rect;
        this.arrowWidth = arrowWidth;
        this.cornersRadius = cornersRadius;
        this.arrowHeight = arrowHeight;
        this.arrowPosition = arrowPosition;
        this.strokeWidth = strokeWidth;
        this.arrowDirection = arrowDirection;
        fillPaint.setColor(bubbleColor);
        // With no shadow size, the fill paint gets no shadow layer.
        if (shadowSize > 0) {
            fillPaint.setShadowLayer(shadowSize, 0, 0, shadowColor);
        }
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        // Runs after the fields are set, because the path reads all of them and is built only this
        // once.
        buildPath();
    }

    /** The box less the arrow's side, then the arrow as a triangle on that side. */
    private void buildPath() {
        RectF box = new RectF(rect);
        // The left and right arrows take arrowWidth off the box, and the top and bottom arrows
        // take arrowHeight. NONE keeps the whole rect and gets no arrow.
        switch (arrowDirection) {
            case LEFT:
            case LEFT_CENTER:
                box.left += arrowWidth;
                break;
            case RIGHT:
            case RIGHT_CENTER:
                box.right -= arrowWidth;
                break;
            case TOP:
            case TOP_CENTER:
            case TOP_RIGHT:
                box.top += arrowHeight;
                break;
            case BOTTOM:
            case BOTTOM_CENTER:
            case BOTTOM_RIGHT:
                box.bottom -= arrowHeight;
                break;
            default:
                break;
        }
        path.addRoundRect(box, cornersRadius, cornersRadius, Path.Direction.CW);
        // The CENTER and TOP_RIGHT or BOTTOM_RIGHT variants draw the same as their plain side;
        // only arrowPosition places the arrow.
        switch (arrowDirection) {
            case LEFT:
            case LEFT_CENTER:
                // Worked example: rect left 0, top 0, arrowWidth 10, arrowPosition 20 and
                // arrowHeight 16 give a box starting at x 10. The arrow is then the triangle
                // (10,20), (0,28), (10,36): its base lies on the box edge and its tip sits on the
                // rect edge.
                addArrow(box.left, rect.top + arrowPosition, rect.left, rect.top + arrowPosition + arrowHeight / 2,
                        box.left, rect.top + arrowPosition + arrowHeight);
                break;
            case RIGHT:
            case RIGHT_CENTER:
                addArrow(box.right, rect.top + arrowPosition, rect.right, rect.top + arrowPosition + arrowHeight / 2,
                        box.right, rect.top + arrowPosition + arrowHeight);
                break;
            case TOP:
            case TOP_CENTER:
            case TOP_RIGHT:
                // For top and bottom arrows the roles swap: arrowWidth sets the spread along the
                // edge, and arrowHeight sets how far the tip reaches.
                addArrow(rect.left + arrowPosition, box.top, rect.left + arrowPosition + arrowWidth / 2, rect.top,
                        rect.left + arrowPosition + arrowWidth, box.top);
                break;
            case BOTTOM:
            case BOTTOM_CENTER:
            case BOTTOM_RIGHT:
                addArrow(rect.left + arrowPosition, box.bottom, rect.left + arrowPosition + arrowWidth / 2, rect.bottom,
                        rect.left + arrowPosition + arrowWidth, box.bottom);
                break;
            default:
                break;
        }
    }

    private void addArrow(float x1, float y1, float tipX, float tipY, float x2, float y2) {
        Path arrow = new Path();
        arrow.moveTo(x1, y1);
        arrow.lineTo(tipX, tipY);
        arrow.lineTo(x2, y2);
        arrow.close();
        // The union merges the triangle into the box's path, so the fill and stroke trace one
        // outline with no seam where they meet.
        path.op(arrow, Path.Op.UNION);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, fillPaint);
        // The stroke is drawn after the fill so that it stays visible on top; a zero width skips
        // it.
        if (strokeWidth > 0) {
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter is set on the fill paint only; the stroke paint keeps its colour.
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
