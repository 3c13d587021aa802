/*
 * Abstract frame layout that forwards quote-panel commands to an optional TickPanelBaseLayout kept
 * in tickLayout. Every forwarding method does nothing while tickLayout is null. updateStock runs
 * the subclass hook onStockUpdated before the tick layout receives the stock. Visibility is driven
 * from here: showWhenReady turns the view visible only when the tick layout allows it, and
 * clearStall hides the tick layout and this view together.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.GreyType;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

public abstract class BaseStallView extends FrameLayout {

    /**
     * Never assigned in this class; while it stays null, every delegate is a no-op and
     * isStallReady returns false.
     */
    protected TickPanelBaseLayout tickLayout;

    public BaseStallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void onStockUpdated(Stock newStock);

    public void pauseTicking() {
        if (tickLayout != null) {
            tickLayout.cancelTickSubscription();
        }
    }

    public void showWhenReady() {
        // The && short-circuits, so showIfAllowed runs only when a tick layout exists, and a false
        // result leaves the current visibility as it is.
        if (tickLayout != null && tickLayout.showIfAllowed()) {
            setVisibility(View.VISIBLE);
        }
    }

    public TickPanelBaseLayout getBaseStallTickLayout() {
        return tickLayout;
    }

    public void updateStock(Stock newStock) {
        // The subclass hook runs first, so it handles the new stock before the tick layout does.
        onStockUpdated(newStock);
        if (tickLayout != null) {
            tickLayout.setStock(newStock);
        }
    }

    public void resumeTicking() {
        if (tickLayout != null) {
            tickLayout.resumeTickData();
        }
    }

    public void clearStall() {
        if (tickLayout != null) {
            tickLayout.hide();
        }
        // The view goes GONE even with no tick layout, while showWhenReady needs one before it can
        // make the view visible.
        setVisibility(View.GONE);
    }

    public boolean isStallReady() {
        if (tickLayout != null) {
            return tickLayout.isShowable();
        }
        return false;
    }

    public void setFiveStall(QuoteInfo quoteInfo) {
        if (tickLayout != null) {
            tickLayout.setFiveStall(quoteInfo);
        }
    }

    public void setGreyType(@GreyType int type) {
        if (tickLayout != null) {
            tickLayout.setGreyType(type);
        }
    }

    public void setQuoteSession(int session) {
        if (tickLayout != null) {
            tickLayout.setQuoteSession(session);
        }
    }

    public void setRefreshCallback(AppbarRecyclerView.RefreshCallback callback) {
        if (tickLayout != null) {
            tickLayout.setRefreshCallback(callback);
        }
    }

    public void setStallLayoutMode(int mode) {
        if (tickLayout != null) {
            tickLayout.updateMarketStatus(mode);
        }
    }
}
