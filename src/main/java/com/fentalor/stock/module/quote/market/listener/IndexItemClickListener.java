/*
 * Turns single taps on a RecyclerView into adapter positions without consuming touches. attach
 * must be called before any tap, since the gesture callback reads the stored RecyclerView.
 * onInterceptTouchEvent feeds each event to the detector and returns false, so scrolling and the
 * cards' own touch handling go on as before.
 */
package com.fentalor.stock.module.quote.market.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Taps on the index cards at the top of a market page, reported by adapter position. */
public class IndexItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    public interface OnItemClick {
        void onItemClick(int position);
    }

    private final OnItemClick onItemClick;
    private final GestureDetector detector;
    private RecyclerView recyclerView;

    public IndexItemClickListener(Context context, OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A tap between cards, or on a card whose position is still pending, yields
                // NO_POSITION and is ignored.
                int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    IndexItemClickListener.this.onItemClick.onItemClick(position);
                }
                return true;
            }
        });
    }

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        detector.onTouchEvent(e);
        return false;
    }
}
