package com.fentalor.stock.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

/**
 * A cell that flashes in the rise or fall colour when its value moves (a new tick, a changed
 * order-book size) and fades back to clear.
 */
public class ChangeAnimLayout extends FrameLayout {

    private static final long DURATION_MS = 500;

    private ValueAnimator animator;

    public ChangeAnimLayout(Context context) {
        this(context, null);
    }

    public ChangeAnimLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** A change of the value: a rise flashes, a fall flashes, no change does nothing. */
    public void setChangeValue(double change) {
        if (change != 0) {
            resetAnim();
            playAnim(change);
        }
    }

    /** Flashes in the colour of the direction's sign (above zero rise, below fall). */
    public void playAnim(double direction) {
        int color = CommonUtils.getChangeColor(direction);
        animator = ValueAnimator.ofInt(0x66, 0);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(a -> setBackgroundColor(
                Color.argb((int) a.getAnimatedValue(), Color.red(color), Color.green(color), Color.blue(color))));
        animator.start();
    }

    /** Stops a running flash and clears the background. */
    public void resetAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setBackgroundColor(Color.TRANSPARENT);
    }
}
