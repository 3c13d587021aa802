package com.fentalor.stock.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.finance.QuoteFormatter;

/**
 * Flashes over new ticks: a wash in the rise or fall colour of the direction (flat for 0) that
 * fades out.
 */
public class ChangeAnimLayout extends FrameLayout {
    private static final long DURATION_MS = 500;
    private ObjectAnimator animator;

    public ChangeAnimLayout(Context context) {
        this(context, null);
    }

    public ChangeAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops a running flash and hides the wash. */
    public void resetAnim() {
        if (animator != null) {
            animator.cancel();
        }
        setAlpha(0f);
    }

    /** A change of the value shown: a rise or fall flashes, no change does nothing. */
    public void setChangeValue(double change) {
        if (change != 0) {
            resetAnim();
            playAnim(change);
        }
    }

    public void playAnim(double direction) {
        setBackgroundColor(QuoteFormatter.getChangeColor(direction) & 0x33FFFFFF);
        animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animator.setDuration(DURATION_MS);
        animator.start();
    }
}
