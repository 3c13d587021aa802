package com.fentalor.stock.module.quote.optional.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Taps and long presses on the rows of a watchlist. A touch first closes any open popup; a tap on
 * a stock row gives onItemClick, a long press onItemLongClick, and the end of every touch
 * onItemTouchEnd. The other hooks are there for the lists' own headers and footers.
 */
public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    /** Anything that handles a list's touches. */
    public interface Holder {
    }

    public abstract static class Callback implements Holder {
        public void onItemClick(View itemView, int position) {
        }

        public void onItemLongClick(View itemView, int position) {
        }

        public void onPopupDismiss() {
        }

        public void onDismissPopup() {
        }

        public void onItemTouchEnd() {
        }

        public void onPictureClick() {
        }

        public void onSearchClick() {
        }

        public void openSearch() {
        }

        public void onAddStock() {
        }

        public void onDataRefresh() {
        }

        public void onDataChanged() {
        }

        public void onExtraAction() {
        }
    }

    public abstract static class ItemClickListener extends Callback {
    }

    public abstract static class ItemClickCallback extends Callback {
    }

    private final RecyclerView recyclerView;
    private final Callback callback;
    private final GestureDetector detector;

    public RecyclerClickListener(Context context, RecyclerView recyclerView, Callback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = rowUnder(e);
                if (child != null) {
                    callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = rowUnder(e);
                if (child != null) {
                    callback.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    /** The stock row under the touch; the watchlists' last row is their footer (the add entries), no stock. */
    private View rowUnder(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION && position < recyclerView.getAdapter().getItemCount() - 1 ? child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            callback.onPopupDismiss();
            callback.onDismissPopup();
        }
        detector.onTouchEvent(e);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            callback.onItemTouchEnd();
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
