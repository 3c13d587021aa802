package com.fentalor.stock.views.recycler;

import android.view.View;

/**
 * Row holder of {@link SlimAdapter}.
 */
public class SlimViewHolder<D> extends ViewCacheHolder {

    public SlimViewHolder(View itemView) {
        super(itemView);
    }
}
