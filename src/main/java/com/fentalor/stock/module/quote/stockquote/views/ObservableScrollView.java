package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A scroll view that tells its listener each scroll change (and whether a finger drags it) and each
 * change of scroll state: idle, dragged, flinging.
 */
public class ObservableScrollView extends NestedScrollView {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    public interface ScrollListener {
        void onScrollChange(ObservableScrollView view, boolean dragged, int l, int t, int oldl, int oldt);

        void onScrollStateChanged(ObservableScrollView view, int state);
    }

    private ScrollListener scrollListener;
    private boolean dragged;
    private int state = SCROLL_STATE_IDLE;
    private int lastY;
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // Still moving: look again shortly; settled: the fling is over.
            if (getScrollY() != lastY) {
                lastY = getScrollY();
                postDelayed(this, 50);
            } else {
                setState(SCROLL_STATE_IDLE);
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragged = true;
                removeCallbacks(idleCheck);
                setState(SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = false;
                setState(SCROLL_STATE_FLING);
                lastY = getScrollY();
                postDelayed(idleCheck, 50);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChange(this, dragged, l, t, oldl, oldt);
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, newState);
            }
        }
    }
}
