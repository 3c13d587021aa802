/*
 * A FrameLayout that paints a speech-bubble background behind its children. The constructor reads
 * the bubble attributes, then pads the layout so children sit inside the bubble: the arrow size is
 * added on the arrow's side, and stroke and shadow are added on every side. Each onLayout rebuilds
 * the BubbleDrawable from the current size, and dispatchDraw paints it before the children.
 * Setters that change padding-related values remove the old padding, change the field and add it
 * back. The colour and corner setters only request a layout, so the change shows once the drawable
 * is rebuilt.
 */
package com.fentalor.stock.views.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.util.UiUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

import bubble.ArrowDirection;
import bubble.BubbleDrawable;

public class BubbleLayout extends FrameLayout {

    /**
     * Fallback for a missing bl_strokeWidth attribute, read when each layout is constructed. With
     * -1, addPadding adds nothing for the stroke, because it only pads when the width is above 0.
     */
    public static float defaultStrokeWidth = -1;
    private BubbleDrawable bubbleDrawable;
    private float arrowHeight;
    private float arrowWidth;
    private float arrowPosition;
    private float cornersRadius;
    private float strokeWidth;
    private int bubbleColor;
    private int strokeColor;
    private ArrowDirection arrowDirection;
    private int shadowColor;
    private int shadowSize;


    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every attribute must be read before a.recycle() below. Padding is then added on top of
        // whatever padding the XML already set.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleLayout);
        // Arrow width and height fall back to 8 dp, and the arrow position to 12 dp, each
        // converted through UiUtil.dp2px.
        arrowWidth = a.getDimension(R.styleable.BubbleLayout_bl_arrowWidth, UiUtil.dp2px(8));
        arrowHeight = a.getDimension(R.styleable.BubbleLayout_bl_arrowHeight, UiUtil.dp2px(8));
        cornersRadius = a.getDimension(R.styleable.BubbleLayout_bl_cornersRadius, 0);
        arrowPosition = a.getDimension(R.styleable.BubbleLayout_bl_arrowPosition, UiUtil.dp2px(12));
        // The colour is read as a resource id and resolved through ResourceUtils.getColorById;
        // white is used when the attribute is absent.
        if (a.hasValue(R.styleable.BubbleLayout_bl_bubbleColor)) {
            bubbleColor = ResourceUtils.getColorById( a.getResourceId(R.styleable.BubbleLayout_bl_bubbleColor,R.color.white));
        } else {
            bubbleColor = ResourceUtils.getColorById(R.color.white);
        }
        strokeWidth = a.getDimension(R.styleable.BubbleLayout_bl_strokeWidth, defaultStrokeWidth);
        strokeColor = a.getColor(R.styleable.BubbleLayout_bl_strokeColor, Color.GRAY);
        // The direction is stored as an int and mapped back through ArrowDirection.fromValue, with
        // LEFT as the default.
        int direction = a.getInt(R.styleable.BubbleLayout_bl_arrowDirection, ArrowDirection.LEFT.getValue());
        arrowDirection = ArrowDirection.fromValue(direction);
        shadowColor = a.getColor(R.styleable.BubbleLayout_bl_shadowColor, Color.parseColor("#33000000"));
        shadowSize = a.getDimensionPixelSize(R.styleable.BubbleLayout_bl_shadowSize, 0);
        a.recycle();

        addPadding();

    }

    /**
     * Adds to the current padding rather than setting it, so each call must be undone by
     * removePadding before any value it depends on changes. A compound float add truncates: left
     * 10 plus arrowWidth 8.7 becomes 18.
     */
    private void addPadding() {
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        // Only one side gets the arrow's size. NONE and any direction not listed fall to default,
        // so they get no arrow padding.
        switch (arrowDirection) {
            case LEFT_CENTER:
            case LEFT: {
                left += arrowWidth;
                break;
            }
            case RIGHT_CENTER:
            case RIGHT: {
                right += arrowWidth;
                break;
            }
            case TOP_RIGHT:
            case TOP_CENTER:
            case TOP: {
                top += arrowHeight;
                break;
            }
            case BOTTOM_RIGHT:
            case BOTTOM_CENTER:
            case BOTTOM: {
                bottom += arrowHeight;
                break;
            }
            default: {
                break;
            }

        }
        if (strokeWidth > 0) {
            left += strokeWidth;
            right += strokeWidth;
            top += strokeWidth;
            bottom += strokeWidth;
        }
        if (shadowSize > 0) {
            left += shadowSize;
            right += shadowSize;
            top += shadowSize;
            bottom += shadowSize;
        }

        setPadding(left, top, right, bottom);

    }

    /**
     * Undoes addPadding using the current field values, so it must run before those fields change.
     * The (int) casts match addPadding's truncation: 18 - (int) 8.7 = 10 restores the example
     * above.
     */
    private void removePadding() {
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();


        switch (arrowDirection) {

            case LEFT_CENTER:
            case LEFT: {
                left -= (int) arrowWidth;
                break;
            }
            case RIGHT_CENTER:
            case RIGHT: {
                right -= (int) arrowWidth;
                break;
            }
            case TOP_RIGHT:
            case TOP_CENTER:
            case TOP: {
                top -= (int) arrowHeight;
                break;
            }
            case BOTTOM_RIGHT:
            case BOTTOM_CENTER:
            case BOTTOM: {
                bottom -= (int) arrowHeight;
                break;
            }
            default: {
                break;
            }
        }
        if (strokeWidth > 0) {
            left -= (int) strokeWidth;
            right -= (int) strokeWidth;
            top -= (int) strokeWidth;
            bottom -= (int) strokeWidth;
        }
        if (shadowSize > 0) {
            left -= shadowSize;
            right -= shadowSize;
            top -= shadowSize;
            bottom -= shadowSize;
        }
        setPadding(left, top, right, bottom);


    }


    /**
     * w and h are used as the right and bottom edges; onLayout passes 0, width, 0, height. An
     * inverted box leaves the previous drawable in place.
     */
    private void updateBubble(int l, int w, int t, int h) {
        if (w < l || h < t) {
            return;
        }
        // The bubble rect is inset by shadowSize on every side so the shadow has room. Example:
        // 200x100 with shadow 4 gives 4,4,196,96, which is 192 wide and 92 high.
        RectF rectF = new RectF(l + shadowSize, t + shadowSize, w - shadowSize, h - shadowSize);
        float actualPosition = arrowPosition;
        float arrowWidth = this.arrowWidth;
        float arrowHeight = this.arrowHeight;
        // The arrow offset is derived here. With the example rect and 8 px arrows, LEFT_CENTER
        // gives (92 - 8) / 2 = 42 and TOP_RIGHT gives 192 - 12 - 8 = 172, both counted from the
        // start edge. Directions not listed, such as RIGHT, use arrowPosition unchanged.
        switch (arrowDirection) {
            case NONE:
                // This zeroes only the local copies, so the stored fields keep their values.
                arrowHeight = arrowWidth = 0;
                break;
            case LEFT:
                break;
            case LEFT_CENTER:
            case RIGHT_CENTER:
                actualPosition = (rectF.height() - arrowHeight) / 2;
                break;
            case BOTTOM_RIGHT:
            case TOP_RIGHT:
                actualPosition = rectF.width() - arrowPosition - arrowWidth;
                break;
            case TOP_CENTER:
            case BOTTOM_CENTER:
                actualPosition = (rectF.width() - arrowWidth) / 2;
                break;
        }

        // A new drawable is built on every layout and replaces the one that dispatchDraw paints.
        bubbleDrawable = new BubbleDrawable(rectF, arrowWidth, cornersRadius, arrowHeight, actualPosition, strokeWidth, strokeColor, bubbleColor, arrowDirection, shadowSize, shadowColor);
    }

    /**
     * requestLayout leads to onLayout, which rebuilds the drawable with the new colour.
     */
    public BubbleLayout setBubbleColor(int bubbleColor) {
        this.bubbleColor = bubbleColor;
        requestLayout();
        return this;
    }

    public int getBubbleColor() {
        return bubbleColor;
    }

    /**
     * The order matters: removing the padding while the old direction is still stored takes it off
     * the correct side before it is added on the new side.
     */
    public BubbleLayout setArrowDirection(ArrowDirection arrowDirection) {
        removePadding();
        this.arrowDirection = arrowDirection;
        addPadding();
        return this;
    }

    public ArrowDirection getArrowDirection() {
        return arrowDirection;
    }

    public BubbleLayout setArrowPosition(float arrowPosition) {
        removePadding();
        this.arrowPosition = arrowPosition;
        addPadding();
        return this;
    }

    public float getArrowPosition() {
        return arrowPosition;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getArrowWidth() {
        return arrowWidth;
    }

    public BubbleLayout setArrowHeight(float arrowHeight) {
        removePadding();
        this.arrowHeight = arrowHeight;
        addPadding();
        return this;
    }

    public float getArrowHeight() {
        return arrowHeight;
    }

    public BubbleLayout setCornersRadius(float cornersRadius) {
        this.cornersRadius = cornersRadius;
        requestLayout();
        return this;
    }

    public float getCornersRadius() {
        return cornersRadius;
    }

    /**
     * Until the first layout, bubbleDrawable is null and nothing is painted.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBubble(0, getWidth(), 0, getHeight());
    }

    /**
     * Painting before super.dispatchDraw keeps the bubble underneath the children.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (bubbleDrawable != null) {
            bubbleDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    public BubbleLayout setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        requestLayout();
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    /**
     * Shadow padding is on every side, so it is removed with the old size before the new size is
     * added.
     */
    public BubbleLayout setShadowSize(int shadowSize) {
        removePadding();
        this.shadowSize = shadowSize;
        addPadding();
        return this;

    }

    public int getShadowSize() {
        return shadowSize;
    }
}
