/*
 * Container that paints a rounded rectangle in a background colour, with a drop shadow, behind its
 * children. The constructor fixes the paint, radius, offsets and corner radius from style
 * attributes. dispatchDraw paints the rectangle inside the padding before the children draw on
 * top, and setDrawShadow switches that step on or off and redraws. The padding is what leaves room
 * for the shadow to show around the rectangle.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

import widget.ContainerLayout;

public class NewShadowContainer extends ContainerLayout {
    private final Paint shadowPaint;
    private final float shadowRadius;
    private final float shadowDx;
    private final float shadowDy;
    private final float cornerRadius;
    private int shadowColor;
    private int backgroundColor;

    private boolean drawShadow;

    public NewShadowContainer(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewShadowContainer(final Context context, final AttributeSet attrs,
        final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowContainer);
        shadowColor = typedArray.getColor(R.styleable.ShadowContainer_sc_shadowColor, Color.RED);
        // The attribute is read as a resource id, so a literal colour value instead of a colour
        // resource falls back to R.color.white.
        backgroundColor = ResourceUtils.getColor(
            typedArray.getResourceId(R.styleable.ShadowContainer_sc_containerBackgroundColor, R.color.white));
        shadowRadius = typedArray.getDimension(R.styleable.ShadowContainer_sc_shadowRadius, 0);
        cornerRadius = typedArray.getDimension(R.styleable.ShadowContainer_sc_cornerRadius, 0);
        shadowDx = typedArray.getDimension(R.styleable.ShadowContainer_sc_shadowDx, 0);
        shadowDy = typedArray.getDimension(R.styleable.ShadowContainer_sc_shadowDy, 0);
        drawShadow = typedArray.getBoolean(R.styleable.ShadowContainer_sc_drawShadow, true);
        typedArray.recycle();
        // The rectangle and its shadow share this paint: the fill is the background colour, and
        // the shadow layer adds a blur in shadowColor offset by shadowDx and shadowDy.
        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(backgroundColor);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        if (drawShadow) {
            // Shadow layers on shapes need software rendering on many Android versions; the layer
            // type is switched once and left as software.
            if (getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            final int paddingStart = getPaddingLeft();
            final int paddingTop = getPaddingTop();
            final int width = getWidth() - getPaddingRight();
            final int height = getHeight() - getPaddingBottom();
            // Drawn before super.dispatchDraw so the children appear above the rectangle.
            canvas.drawRoundRect(paddingStart, paddingTop, width, height, cornerRadius, cornerRadius, shadowPaint);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Does nothing when the value is unchanged; postInvalidate can also be called off the UI
     * thread.
     */
    public void setDrawShadow(final boolean enable) {
        if (drawShadow == enable) {
            return;
        }
        drawShadow = enable;
        postInvalidate();
    }
}
