/*
 * Vertical list that first offers each touch to a linked CVScrollLayout header, so horizontal
 * drags on rows move the header's scroll views and, through the adapter, every row. The header is
 * found by the cv_titleLayout attribute id when an adapter is set. setAdapter accepts only a
 * CVRecyclerAdapter, attaches it and links it to the header. While the list is smooth-scrolling,
 * touches skip the header and go straight to RecyclerView's own handling.
 */
package com.fentalor.stock.views.svscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;

public class CVRecyclerView extends RecyclerView {

    /**
     * Stays -1 when the attribute is not given, and then no header is searched for.
     */
    private int scrollLayoutId = -1;
    private CVRecyclerAdapter cvAdapter;
    private CVScrollLayout scrollLayout;

    public CVRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.recyclerViewStyle);
    }

    public CVRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CVRecyclerView, defStyleAttr, 0);
        scrollLayoutId = a.getResourceId(R.styleable.CVRecyclerView_cv_titleLayout, -1);
        a.recycle();

        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports true for every direction, even though horizontal movement comes from the
        // header's offsets.
        return true;
    }

    // Walks up the parent chain until a view with the given id is found
    private CVScrollLayout findScrollLayout(ViewParent parent, int id) {
        // Each ancestor's findViewById searches its whole subtree, so siblings of this list are
        // found too. The search ends with null at a non-ViewGroup parent or when no id was given.
        if (parent == null || id == -1 || !(parent instanceof ViewGroup)) {
            return null;
        }
        // The view found by this id must be a CVScrollLayout.
        final CVScrollLayout layout = ((ViewGroup) parent).findViewById(id);
        return layout == null ? findScrollLayout(parent.getParent(), id) : layout;
    }

    protected void resetScrollLayout() {
        if (scrollLayout != null) {
            scrollLayout.resetTouch();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getLayoutManager() != null && !getLayoutManager().isSmoothScrolling() && scrollLayout != null) {
            // Once the helper reports a drag, the event is consumed so vertical scrolling does not
            // also act on it.
            if (scrollLayout.handleTouch(this, event)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getLayoutManager() != null && !getLayoutManager().isSmoothScrolling() && scrollLayout != null) {
            if (scrollLayout.handleTouch(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof CVRecyclerAdapter) {
            cvAdapter = (CVRecyclerAdapter) adapter;
            // attachTo runs first because linking calls the adapter's setScrollXOffset, which
            // walks this list's children.
            cvAdapter.attachTo(this);
            scrollLayout = findScrollLayout(this.getParent(), scrollLayoutId);
            if (scrollLayout != null) scrollLayout.setLinkedScroller(cvAdapter);
        } else {
            // Any other adapter, including null, is rejected after super.setAdapter has already
            // applied it.
            throw new RuntimeException("adapter must inherit CVRecyclerAdapter");
        }
    }
}
