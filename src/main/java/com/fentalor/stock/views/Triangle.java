/*
 * Fills the view's bounds with a triangle pointing right, left, down or up, chosen by a direction
 * code from XML or setDirection. Its color comes from a resource and is resolved again each time
 * the skin is applied.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

import skinapi.Skinnable;

public class Triangle extends View implements Skinnable {

    /**
     * Reused and rebuilt on every draw, so size changes need no extra handling.
     */
    private Path path;
    private Paint paint;
    private int direction;

    @ColorRes
    private int colorRes = 0;

    public Triangle(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Triangle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initAttributes(context, attrs);

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Triangle);
        // Defaults to 1 (right). A colorRes of 0 means the backgroundSecond color is used instead.
        direction = array.getInt(R.styleable.Triangle_triangle_direction, 1);
        colorRes = array.getResourceId(R.styleable.Triangle_triangle_color, 0);
        array.recycle();
        if(colorRes != 0) {
            paint.setColor(resolveColor(colorRes));
        } else {
            paint.setColor(resolveColor(R.color.backgroundSecond));
        }
        path = new Path();
    }

    @ColorInt
    private int resolveColor(@ColorRes int colorRes) {
        if (!isInEditMode()) {
            return ResourceUtils.getColor(colorRes);
        } else {
            return getResources().getColor(colorRes);
        }
    }

    @Override
    public void applySkin() {
        if(colorRes != 0) {
            paint.setColor(resolveColor(colorRes));
        } else {
            paint.setColor(resolveColor(R.color.backgroundSecond));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After reset the path starts at (0,0), so the right and down shapes begin at the top-left
        // corner without moveTo. Any code other than 1, 2 or 3 draws the upward triangle.
        path.reset();
        if(direction == 1) {    // 右
            path.lineTo(getWidth(), getHeight() / 2f);
            path.lineTo(0, getHeight());
            path.close();
        } else if(direction == 2) { // 左
            path.moveTo(0, getHeight() / 2f);
            path.lineTo(getWidth(), 0);
            path.lineTo(getWidth(), getHeight());
            path.close();
        } else if(direction == 3) { // 下
            path.lineTo(getWidth(), 0);
            path.lineTo(getWidth() / 2f, getHeight());
            path.close();
        } else {    // 上
            path.moveTo(0, getHeight());
            path.lineTo(getWidth() / 2f, 0);
            path.lineTo(getWidth(), getHeight());
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Takes effect on the next draw, which invalidate requests.
     */
    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }
}
