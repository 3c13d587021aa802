/*
 * A vertical RecyclerView paired with an HVScrollLayout title that drives horizontal scrolling of
 * every row. Touches go to the title's handleTouch first, and horizontal scroll checks compare the
 * adapter's offset with the title's maximum. setAdapter accepts only an HVSRecyclerAdapter,
 * attaches it, finds the title by the hvs_titleLayout id by searching upward through the parents,
 * and registers the adapter as the title's offset listener. setTitleView sets the title directly
 * instead.
 */
package com.fentalor.stock.views.hvscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.yx.basic.utils.log.Logger;

public class HVSRecyclerView extends RecyclerView {
    /**
     * View.NO_ID means there is no lookup; the title then comes only from setTitleView.
     */
    private int titleViewId = View.NO_ID;
    private HVSRecyclerAdapter hvAdapter;
    private HVScrollLayout titleView;

    public HVSRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HVSRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HVSRecyclerView, defStyle, 0);
        titleViewId = a.getResourceId(R.styleable.HVSRecyclerView_hvs_titleLayout, View.NO_ID);
        a.recycle();

        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    /**
     * Searches each ancestor's subtree with findViewById, moving one parent up per miss, until a
     * match is found or the parent is null or not a ViewGroup. Example: if the parent lacks the id
     * but the grandparent contains it, the grandparent's match is returned.
     */
    private HVScrollLayout findTitleView(ViewParent view, int headerId) {
        if (null != view && headerId != View.NO_ID && view instanceof ViewGroup) {
            HVScrollLayout titleView = ((ViewGroup) view).findViewById(headerId);
            return null != titleView ? titleView : findTitleView(view.getParent(), headerId);
        }

        return null;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Example: with the offset at 0, direction -1 returns false, and with the offset at the
        // title's max, direction 1 returns false. Direction 0, or a missing adapter or title,
        // falls back to RecyclerView's own check.
        if (null != hvAdapter && null != titleView) {
            Logger.debug("HVSRecyclerView", "offset=" + hvAdapter.getScrollXOffset() + ";max=" + titleView.getScrollXOffsetMax());
            if (direction > 0) {
                return hvAdapter.getScrollXOffset() < titleView.getScrollXOffsetMax();
            } else if (direction < 0) {
                return hvAdapter.getScrollXOffset() > 0;
            } else {
                return super.canScrollHorizontally(direction);
            }
        }
        return super.canScrollHorizontally(direction);
    }

    public HVScrollLayout getTitleView() {
        return titleView;
    }

    protected void updateTitleView() {
        if (null != titleView) {
            titleView.updateTitle();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The event is taken only when the title's handleTouch accepts it and no smooth scroll is
        // running, so horizontal drags that start over rows go to the title.
        if (null != getLayoutManager() && !getLayoutManager().isSmoothScrolling()
            && (null != titleView && titleView.handleTouch(this, ev))) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (null != getLayoutManager() && !getLayoutManager().isSmoothScrolling()
            && (null != titleView && titleView.handleTouch(this, e))) {
            return true;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        if (null != adapter) {
            // The check runs after super.setAdapter; any adapter that is not an HVSRecyclerAdapter
            // throws.
            if (!(adapter instanceof HVSRecyclerAdapter)) {
                throw new RuntimeException("adapter must inherit HVSRecyclerAdapter");
            }

            hvAdapter = (HVSRecyclerAdapter) adapter;
            hvAdapter.attachRecyclerView(this);
            // When no id is set, the title from setTitleView is kept. The lookup starts at
            // getParent, so it finds nothing if this view has no parent yet.
            titleView = titleViewId != View.NO_ID ? findTitleView(getParent(), titleViewId) : titleView;
            if (null != titleView) {
                titleView.setOffsetListener(hvAdapter);
            }
        }
    }

    /**
     * Clearing the id stops a later setAdapter from replacing this title by lookup. hvAdapter may
     * still be null here, and setAdapter registers it later.
     */
    public void setTitleView(HVScrollLayout titleView) {
        titleViewId = View.NO_ID;
        this.titleView = titleView;
        if (null != this.titleView) {
            this.titleView.setOffsetListener(hvAdapter);
        }
    }

}
