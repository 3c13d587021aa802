/*
 * Keeps a horizontally scrollable child view and one optional offset listener in step with a
 * single shared x offset, and moves that offset when the user drags sideways on this layout.
 * onLayout finds the scroll view by its configured id and derives the largest allowed offset from
 * the width of the view's first child. setScrollXOffset clamps a new offset, scrolls the view and
 * passes the value to the listener. Touch events go through onInterceptTouchEvent and onTouchEvent
 * into the nested TouchHelper, which decides whether a gesture is a horizontal drag and, if it is,
 * feeds new offsets back into setScrollXOffset.
 */
package com.fentalor.stock.views.hvscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.fentalor.stock.R;
import com.yx.basic.base.BaseApplication;

import com.brirotix.support.skin.widget.SkinCompatLinearLayout;

public class HVScrollLayout extends SkinCompatLinearLayout implements scrolling.OffsetScrollable {

    /**
     * Receives each offset that setScrollXOffset accepts, so another OffsetScrollable can follow
     * this layout's scroll position.
     */
    private scrolling.OffsetScrollable offsetListener;
    private HVScrolllView scrollView ;
    private int scrollViewId;
    private int scrollOffset = 0;
    /**
     * Stays -1 until onLayout has measured the scroll view's content. After that it is the content
     * width minus the visible width, never below 0.
     */
    private int scrollOffsetMax = -1;
    private TouchHelper touchHelper;

    public HVScrollLayout(Context context, AttributeSet attrs) {
        this(context,attrs, 0);

    }

    public HVScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HVScrollLayout, defStyle, 0);
        // Reads hvs_scrollView. When it is absent the id is -1, scrollView stays null, and all
        // touch handling below is skipped.
        scrollViewId = a.getResourceId(R.styleable.HVScrollLayout_hvs_scrollView, -1);
        touchHelper = new TouchHelper(this);
        a.recycle();
    }

    /**
     * Puts the helper into its ignoring state, so later MOVE events do nothing until the next
     * ACTION_DOWN starts a new gesture.
     */
    protected final void resetTouch() {
        touchHelper.reset();
    }

    /**
     * Pushes the current offset to the new listener right away, so it starts aligned instead of
     * waiting for the next scroll.
     */
    protected final void setOffsetListener(scrolling.OffsetScrollable listener) {
        offsetListener = listener;
        if (offsetListener!= null) {
            offsetListener.setScrollXOffset(scrollOffset);
        }
    }

    @Override
    public int getScrollXOffset() {
        return scrollOffset;
    }

    @Override
    public int getScrollXOffsetMax() {
        return scrollOffsetMax;
    }

    /** Redraws the header after a row tap was handled. */
    public void updateTitle() {
        invalidate();
    }

    /**
     * Returns true only while the helper is dragging. Callers use this to take the gesture away
     * from child views.
     */
    protected final boolean handleTouch(View v, MotionEvent event) {
        return touchHelper.handleTouchEvent(v, event);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the helper reports a drag, returning true makes the framework send the rest of the
        // gesture to onTouchEvent and cancel it for the child that had it.
        if (scrollView != null) {
            if (handleTouch(this, ev)) {

                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The lookup happens here rather than in the constructor because inflated children are
        // added after the constructor returns. The first view found is kept for later layouts.
        if (scrollView == null) {
            scrollView = findViewById(scrollViewId);

        }
        if (scrollView != null) {
            if (scrollView.getChildCount() > 0) {
                View child = scrollView.getChildAt(0);
                // Example: content 900 px wide in a 600 px viewport gives a maximum offset of 300.
                // Content narrower than the viewport gives 0 after the clamp.
                int widthMax = child.getWidth() - scrollView.getWidth();
                widthMax = Math.max(widthMax, 0);
                if (scrollOffsetMax != widthMax) {
                    scrollOffsetMax = widthMax;
                    // Re-applying the stored offset clamps it to the new maximum. For example,
                    // with an offset of 250 and a maximum that shrinks to 100, the scroll position
                    // is pulled back to 100.
                    setScrollXOffset(scrollOffset);
                }
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are passed to the helper with this layout as the view, so they match the view
        // recorded at ACTION_DOWN. Returning true keeps the rest of the gesture coming here even
        // when no child consumed it.
        if (scrollView != null) {
            handleTouch(this, event);
        }
        return true;
    }

    @Override
    public void setScrollXOffset(int xOffset) {
        // Clamps the value to the range 0..scrollOffsetMax, so 350 with a maximum of 300 becomes
        // 300. An unchanged value returns early, so a listener that calls back with the same
        // offset ends the chain here.
        xOffset = Math.max(xOffset, 0);
        xOffset = Math.min(xOffset, scrollOffsetMax);
        if (scrollOffset == xOffset) {
            return;
        }
        scrollOffset = xOffset;


        if (scrollView != null) {
            scrollView.scrollTo(xOffset, 0);
        }
        if (offsetListener != null) {
            offsetListener.setScrollXOffset(scrollOffset);
        }

    }


    private static final class TouchHelper {
        /**
         * Read once from the application context, so every instance shares the same slop in
         * pixels.
         */
        private final static int touchSlop = ViewConfiguration.get(BaseApplication.getInstance()).getScaledTouchSlop();
        private boolean ignoreTouch;
        private boolean dragging;
        private View touchedView;
        private float downX;
        private float downY;
        /**
         * The offset at ACTION_DOWN. Drags are applied relative to it rather than added up per
         * MOVE event.
         */
        private int startOffset;
        private scrolling.OffsetScrollable scrollHost;

        private TouchHelper(scrolling.OffsetScrollable scrollHost) {
            this.scrollHost = scrollHost;
        }

        private void reset() {
            ignoreTouch = true;
            dragging = false;
            touchedView = null;
        }

        private boolean handleTouchEvent(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchedView = view;
                    downX = event.getX();
                    downY = event.getY();
                    startOffset = scrollHost.getScrollXOffset();
                    ignoreTouch = false;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only MOVE events for the view that received ACTION_DOWN count, and nothing
                    // happens once the gesture has been abandoned.
                    if (!ignoreTouch && touchedView == view) {
                        int dX = (int) (event.getX() - downX);
                        int dY = (int) (event.getY() - downY);
                        if (!dragging) {
                            // A mostly vertical movement past the slop abandons the gesture until
                            // the next ACTION_DOWN.
                            if (Math.abs(event.getY() - downY) > touchSlop && Math.abs(dY) > Math.abs(dX)) {
                                touchedView = null;
                                ignoreTouch = true;
                            } else if (dX < -touchSlop && scrollHost.getScrollXOffset() < scrollHost.getScrollXOffsetMax()
                                    || dX > touchSlop && scrollHost.getScrollXOffset() > 0) {
                                // A drag starts only when the finger has passed the slop in a
                                // direction the content can still scroll: left while the offset is
                                // below the maximum, right while it is above 0. The parent is then
                                // asked not to intercept the remaining events.
                                dragging = true;
                                ViewParent p = view.getParent();
                                if (p != null) {
                                    p.requestDisallowInterceptTouchEvent(true);
                                }
                            }
                        }
                        if (dragging) {
                            // Moving left makes dX negative and raises the offset. Starting at 100
                            // and moving 40 px left gives 140, which setScrollXOffset then clamps.
                            scrollHost.setScrollXOffset(startOffset - dX);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // UP releases the recorded view but leaves dragging set, so the return value
                    // for this event still reports the drag.
                    if (touchedView == view) {
                        touchedView = null;
                    }
                    break;
            }

            return dragging;
        }

    }

}
