/*
 * Stops an AppBarLayout from bouncing when a fling handed on from a scrolling child keeps moving
 * it. The behavior uses reflection to put its own OverScroller into the inherited scroller field.
 * During non-touch nested pre-scrolls it can then cut the running fling short and, once the bar's
 * offset is back at zero, stop the nested scroll on the target.
 */
package com.fentalor.stock.module.information.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class FixBounceBehavior extends AppBarLayout.Behavior {
    private OverScroller scroller;

    public FixBounceBehavior() {
    }

    /**
     * Runs once per instance. The field is looked up two classes above the runtime class; if
     * reflection fails, the exception is dropped and the new scroller is simply not shared with
     * the parent.
     */
    private void initScroller(Context context) {
        if (scroller != null) {
            return;
        }
        scroller = new OverScroller(context);
        try {
            Field field = getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception ignored) {
        }
    }

    public FixBounceBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Only fling-driven passes are handled. The no-argument constructor skips initScroller, so
        // it is called lazily here.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            initScroller(child.getContext());
            if (scroller.computeScrollOffset()) {
                scroller.abortAnimation();
            }
            if (getTopAndBottomOffset() == 0) {
                ViewCompat.stopNestedScroll(target, type);
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }
}
