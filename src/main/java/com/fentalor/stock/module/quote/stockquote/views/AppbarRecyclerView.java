package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list inside the stock page's collapsing header; it carries the page's refresh callback, which
 * the tick and order-book panels call when the user asks to reload.
 */
public class AppbarRecyclerView extends RecyclerView {

    public interface RefreshCallback {
        void onRefreshing(boolean refreshing);
    }

    private RefreshCallback refreshCallback;

    public AppbarRecyclerView(Context context) {
        super(context);
    }

    public AppbarRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshCallback getRefreshCallback() {
        return refreshCallback;
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }
}
