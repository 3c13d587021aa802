/*
 * Draws a sticky group title over the top of a RecyclerView that uses a LinearLayoutManager.
 * Subclasses say which title each item belongs to and which items are header rows themselves.
 * onDrawOver finds the first visible item, lazily builds one reusable header view through
 * initHeaderView, sets its text and draws it through drawHeader. While the next group's row pushes
 * into the header, it shifts the header upward. items must match the adapter's rows by position.
 */
package com.fentalor.stock.module.trade.views;

import app.util.UiUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;

import java.util.List;

public abstract class TickTitleDecoration<T> extends RecyclerView.ItemDecoration {
    private View headerView;
    private TextView dateView;
    private Context context;
    private List<T> items;
    /**
     * Passed to TextView.setTextSize, which reads it as sp.
     */
    private float textSize = 20;
    /**
     * Height the push-up check compares against, and also the exact height used when the header's
     * layout height is a fixed value.
     */
    private int headerHeight = UiUtil.dp2px(40);

    public TickTitleDecoration(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public TickTitleDecoration(Context context, List<T> items, float textSize) {
        this.context = context;
        this.items = items;
        this.textSize = textSize;
    }

    /**
     * A null title means no sticky header is drawn while that item is first visible; neighbouring
     * items with equal titles belong to the same group.
     */
    public abstract String getTitle(T t);

    /**
     * True for a group's own title row. While such a row is first visible and still below the top
     * edge, no sticky header is drawn, so the title does not appear twice.
     */
    public abstract boolean isHeaderItem(T t);

    private void initHeaderView(RecyclerView parent) {
        // The header is measured and laid out only on first use; later frames reuse that size and
        // position.
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.order_record_title_item, parent, false);
            dateView = headerView.findViewById(R.id.tv_date);
            ViewGroup.LayoutParams lp = headerView.getLayoutParams();

            // Inflating with attachToRoot set to false gives layout params generated by parent.
            // When there are none, MATCH_PARENT by WRAP_CONTENT params are supplied.
            RecyclerView.LayoutParams layoutParams1 = (RecyclerView.LayoutParams) lp;
            if (layoutParams1 == null) {
                layoutParams1 = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                headerView.setLayoutParams(layoutParams1);
            }

            headerView.setLayoutParams(layoutParams1);

            int widthSpec;
            int width = layoutParams1.width;
            int heightSpec;
            int height = layoutParams1.height;

            // Width: MATCH_PARENT fills the parent width exactly, WRAP_CONTENT may use up to it,
            // and any other value is taken as a pixel size.
            if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            } else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            }

            // Height: the two special values use the parent height minus its vertical padding, and
            // any fixed value is replaced by headerHeight.
            if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.EXACTLY);
            } else if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.AT_MOST);
            } else {
                heightSpec = View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY);
            }

            headerView.measure(widthSpec, heightSpec);
            // Placed at the parent's top-left padding corner; drawHeader translates the canvas to
            // this position.
            headerView.layout(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingLeft() + headerView.getMeasuredWidth(), parent.getPaddingTop() + headerView.getMeasuredHeight());
        }
    }

    private void drawHeader(Canvas c) {
        c.save();
        // The view's own left and top are applied by hand because it is drawn outside any view
        // hierarchy.
        c.translate(headerView.getLeft(), headerView.getTop());
        headerView.draw(c);
        c.restore();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

        // Nothing is drawn when no item is visible (position -1) or when the first visible row
        // lies beyond the end of items.
        if (firstVisibleItemPosition < 0 || firstVisibleItemPosition >= items.size()) {
            return;
        }

        String title = getTitle(items.get(firstVisibleItemPosition));
        View itemView = parent.findViewHolderForLayoutPosition(firstVisibleItemPosition).itemView;

        if (title == null) {
            return;
        }

        if (isHeaderItem(items.get(firstVisibleItemPosition)) && itemView.getY() > 0) {
            return;
        }

        // With a next item, the header is pushed only when that item starts a new title and the
        // current row's bottom is above headerHeight. Example: with headerHeight 120 px, a row top
        // of -30 and a height of 60 give a bottom of 30, so the canvas shifts by 30 - 120 = -90
        // and only the header's lower 30 px stay visible.
        if (firstVisibleItemPosition + 1 < items.size()) {
            String nextTitle = getTitle(items.get(firstVisibleItemPosition + 1));

            // Push the sticky header up while the next group's title scrolls in
            if (!title.equals(nextTitle) && itemView.getHeight() + itemView.getTop() < headerHeight) {
                c.save();
                c.translate(0, itemView.getHeight() + itemView.getTop() - headerHeight);
                initHeaderView(parent);
                dateView.setText(title);
                dateView.setTextSize(textSize);
                drawHeader(c);
                c.restore();
            } else {
                initHeaderView(parent);
                dateView.setText(title);
                dateView.setTextSize(textSize);
                drawHeader(c);
            }
        } else {
            initHeaderView(parent);
            dateView.setText(title);
            dateView.setTextSize(textSize);
            drawHeader(c);
        }
    }
}
