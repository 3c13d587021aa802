/*
 * Header row holding two horizontal scroll views, named by the cv_firstScrollView and
 * cv_secondScrollView attributes, whose x offsets it keeps, clamps and forwards. Each layout pass
 * measures how far each view can scroll, moves the first view to its end and applies the offsets
 * again. setScrollXOffset clamps each offset to 0..max, scrolls the views that changed and passes
 * the header's own offset array to the linked scroller, normally a CVRecyclerAdapter, so list rows
 * follow. TouchHelper turns horizontal drags on this header or on the linked list into new
 * offsets.
 */
package com.fentalor.stock.views.svscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.fentalor.stock.R;
import com.brirotix.support.skin.widget.SkinCompatLinearLayout;

import scroll.ScrollOffsetSync;

public class CVScrollLayout extends SkinCompatLinearLayout implements ScrollOffsetSync {

    private final TouchHelper touchHelper;
    /**
     * Resource ids of the two scroll views; -1 when the attribute is absent.
     */
    private final int[] scrollViewIds = new int[2];
    /**
     * Filled lazily by id in onLayout, so a view that is not found yet can be picked up on a later
     * pass.
     */
    protected CVScrollView[] scrollViews = new CVScrollView[2];
    /**
     * Current offset per scroll view; this array itself is handed to the linked scroller, which
     * keeps it.
     */
    private final int[] scrollXOffsets = {0, 0};
    /**
     * Scratch array kept apart from scrollXOffsets so setScrollXOffset can compare new values with
     * the current ones.
     */
    private final int[] targetOffsets = new int[2];
    /**
     * -1 until onLayout has measured the view.
     */
    private final int[] scrollXOffsetMaxes = {-1, -1};
    private ScrollOffsetSync linkedScroller;

    public CVScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CVScrollLayout, defStyleAttr, 0);
        scrollViewIds[0] = a.getResourceId(R.styleable.CVScrollLayout_cv_firstScrollView, -1);
        scrollViewIds[1] = a.getResourceId(R.styleable.CVScrollLayout_cv_secondScrollView, -1);
        a.recycle();

        touchHelper = new TouchHelper(this);
    }

    final protected void resetTouch() {
        touchHelper.reset();
    }

    @Override
    public int[] getScrollXOffset() {
        return scrollXOffsets;
    }

    @Override
    public int[] getScrollXOffsetMax() {
        return scrollXOffsetMaxes;
    }

    /**
     * Pushes the current offsets at once so a newly linked list lines up before any drag.
     */
    final protected void setLinkedScroller(ScrollOffsetSync linkedScroller) {
        this.linkedScroller = linkedScroller;
        if (this.linkedScroller != null) {
            linkedScroller.setScrollXOffset(scrollXOffsets);
        }
    }

    final protected boolean handleTouch(View v, MotionEvent event) {
        return touchHelper.handleTouch(v, event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepts once a horizontal drag starts, taking the rest of the gesture from the scroll
        // views.
        if (scrollViews != null && handleTouch(this, event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int scrollViewCount = scrollViews.length;
        for (int scrollViewIndex = 0; scrollViewIndex < scrollViewCount; scrollViewIndex++) {
            if (scrollViews[scrollViewIndex] == null) {
                scrollViews[scrollViewIndex] = findViewById(scrollViewIds[scrollViewIndex]);
            }
            if (scrollViews[scrollViewIndex] != null && scrollViews[scrollViewIndex].getChildCount() > 0) {
                // Content width minus visible width, never below 0: content 900 px wide in a 600
                // px view gives 300.
                final int newScrollXOffsetMax = Math.max(scrollViews[scrollViewIndex].getChildAt(0).getWidth() - scrollViews[scrollViewIndex].getWidth(), 0);
                // The first view is moved to its end on every layout; the second keeps its offset,
                // which the clamp fits to the new max.
                if (scrollViewIndex == 0) {
                    targetOffsets[scrollViewIndex] = newScrollXOffsetMax;
                } else {
                    targetOffsets[scrollViewIndex] = scrollXOffsets[scrollViewIndex];
                }
                if (scrollXOffsetMaxes[scrollViewIndex] != newScrollXOffsetMax) {
                    scrollXOffsetMaxes[scrollViewIndex] = newScrollXOffsetMax;
                }
            }
        }
        setScrollXOffset(targetOffsets);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollViews != null) {
            handleTouch(this, event);
        }
        // Returning true keeps the rest of the gesture coming here after ACTION_DOWN.
        return true;
    }

    @Override
    public void setScrollXOffset(int[] scrollXOffsets) {
        // Loops over the argument's length, which must not exceed two.
        for (int viewIndex = 0; viewIndex < scrollXOffsets.length; viewIndex++) {
            int newScrollXOffset = scrollXOffsets[viewIndex];
            newScrollXOffset = Math.max(newScrollXOffset, 0);
            // Example: with a max of 300, 350 becomes 300 and -20 becomes 0.
            newScrollXOffset = Math.min(newScrollXOffset, scrollXOffsetMaxes[viewIndex]);
            // The clamped value is also written back into the caller's array.
            scrollXOffsets[viewIndex] = newScrollXOffset; // stop scrolling after max/min reached

            // A view whose offset did not change is not scrolled again.
            if (this.scrollXOffsets[viewIndex] != newScrollXOffset) {
                this.scrollXOffsets[viewIndex] = newScrollXOffset;
                final View view = scrollViews[viewIndex];
                if (view != null) {
                    view.scrollTo(newScrollXOffset, 0);
                }
            } else {
                continue;
            }
        }
        if (linkedScroller != null) {
            // The linked scroller is told even when no offset changed.
            linkedScroller.setScrollXOffset(this.scrollXOffsets);
        }
    }

    /**
     * Drag state shared by the header and the list. The view that got ACTION_DOWN owns the
     * gesture, offsets are saved at that point, and every move sets the offsets from that saved
     * state plus the finger's x distance.
     */
    private final static class TouchHelper {

        private final ScrollOffsetSync scroller;
        private boolean dragging;
        private boolean ignoreGesture;

        private float downX, downY;
        private final int[] startOffsets = {0, 0};
        private final int[] currentOffsets = {0, 0};
        private View touchedView;

        private TouchHelper(ScrollOffsetSync scroller) {
            this.scroller = scroller;
        }

        /**
         * Called after a row click is consumed: later moves of the current gesture are dropped
         * until the next ACTION_DOWN.
         */
        private void reset() {
            ignoreGesture = true;
            dragging = false;
            touchedView = null;
        }

        private boolean handleTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchedView = view;
                    downX = event.getX();
                    downY = event.getY();
                    for (int viewIndex = 0; viewIndex < startOffsets.length; viewIndex++) {
                        // Each move is computed from this saved state, not from the previous move.
                        startOffsets[viewIndex] = scroller.getScrollXOffset()[viewIndex];
                        currentOffsets[viewIndex] = startOffsets[viewIndex];
                    }
                    ignoreGesture = false;
                    dragging = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Moves from a view other than the one that got ACTION_DOWN are ignored.
                    if (ignoreGesture || touchedView != view) {
                        break;
                    }
                    final int offsetX = (int) (event.getX() - downX);
                    final int offsetY = (int) (event.getY() - downY);

                    if (!dragging) {
                        // A vertical move of more than 8 px that outweighs the horizontal one
                        // leaves the gesture to vertical scrolling until the next ACTION_DOWN.
                        if (Math.abs(event.getY() - downY) > 8 && Math.abs(offsetY) > Math.abs(offsetX)) {
                            touchedView = null;
                            ignoreGesture = true;
                        } else {
                            // A drag starts only if some view can still move that way: dx of -12
                            // with a view at 40 of max 200 starts one, while dx of -12 with every
                            // view at its max does not.
                            for (int viewIndex = 0; viewIndex < scroller.getScrollXOffset().length; viewIndex++) {
                                if (offsetX < -8 && scroller.getScrollXOffset()[viewIndex] < scroller.getScrollXOffsetMax()[viewIndex]
                                        || offsetX > 8 && scroller.getScrollXOffset()[viewIndex] > 0) {
                                    dragging = true;
                                    // Stops ancestors from intercepting the rest of the gesture.
                                    final ViewParent parent = view.getParent();
                                    if (parent != null)
                                        parent.requestDisallowInterceptTouchEvent(true);
                                    break;
                                }
                            }
                        }
                    }

                    // The move that starts dragging is applied at once.
                    if (dragging) {
                        // The first scroll view moves opposite to the others; which way depends on the half the gesture started in
                        if (touchedView != null) {
                            // Example: with start offsets {100, 50} and dx 30, the left half gives
                            // view 0 an offset of 70 and view 1 an offset of 80, while the right
                            // half gives 130 and 20.
                            if (downX < touchedView.getWidth() / 2f) {
                                for (int viewIndex = 0; viewIndex < startOffsets.length; viewIndex++) {
                                    if (viewIndex != 0) {
                                        currentOffsets[viewIndex] = startOffsets[viewIndex] + offsetX;
                                    } else {
                                        currentOffsets[viewIndex] = startOffsets[viewIndex] - offsetX;
                                    }
                                }
                            } else {
                                for (int viewIndex = 0; viewIndex < startOffsets.length; viewIndex++) {
                                    if (viewIndex != 0) {
                                        currentOffsets[viewIndex] = startOffsets[viewIndex] - offsetX;
                                    } else {
                                        currentOffsets[viewIndex] = startOffsets[viewIndex] + offsetX;
                                    }
                                }
                            }
                        } else {
                            for (int viewIndex = 0; viewIndex < startOffsets.length; viewIndex++) {
                                if (viewIndex != 0) {
                                    currentOffsets[viewIndex] = startOffsets[viewIndex] - offsetX;
                                } else {
                                    currentOffsets[viewIndex] = startOffsets[viewIndex] + offsetX;
                                }
                            }
                        }
                        // Values outside 0..max are clamped by the scroller.
                        scroller.setScrollXOffset(currentOffsets);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // Only the owning view ends the gesture; dragging stays set, so the ACTION_UP
                    // of a drag is also reported as consumed.
                    if (touchedView == view) {
                        touchedView = null;
                    }
                    break;
                }
            }
            // True while a drag is active, telling callers to consume the event.
            return dragging;
        }
    }
}
