package com.fentalor.stock.utils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * Prepares quote lists: rows refreshed in place are rebound without the change (cross-fade)
 * animation, so frequent quote updates do not flicker.
 */
public final class RecyclerUtils {

    private RecyclerUtils() {
    }

    public static void setup(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    public static void init(RecyclerView recyclerView) {
        setup(recyclerView);
    }

    public static void initRecyclerView(RecyclerView recyclerView) {
        setup(recyclerView);
    }

    public static void resetAnimator(RecyclerView recyclerView) {
        setup(recyclerView);
    }
}
