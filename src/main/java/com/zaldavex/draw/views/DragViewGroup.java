/*
 * Moves the whole layout by the distance a finger drags the handle view, and clamps the position
 * so the layout stays inside its parent.
 */
package com.zaldavex.draw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the drawing tool bar. Dragging the handle given by setDragView moves the whole group,
 * kept inside its parent.
 */
public class DragViewGroup extends FrameLayout {
    private float lastX;
    private float lastY;

    public DragViewGroup(Context context) {
        super(context);
    }

    public DragViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragView(View handle) {
        handle.setOnTouchListener(this::onHandleTouch);
    }

    private boolean onHandleTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the group moves under the finger, so
                // coordinates relative to the handle would shift with each move.
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Returning true on the down event is what makes the handle receive the move
                // events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) getParent();
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // The last position is updated on every move, so each step applies only the new
                // change.
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (parent != null) {
                    // Clamps x to the range 0 to the parent's width minus this view's width. If
                    // the group is wider than the parent, the upper limit is negative and max
                    // keeps x at 0.
                    setX(Math.max(0, Math.min(getX() + dx, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(getY() + dy, parent.getHeight() - getHeight())));
                }
                return true;
            default:
                return false;
        }
    }
}
