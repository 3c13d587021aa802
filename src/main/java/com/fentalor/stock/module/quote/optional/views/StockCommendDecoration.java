/*
 * Sets item offsets for a RecyclerView so that only adapter positions 0, 1 and 2 get gaps, sized
 * from the spacing given in dp and converted to pixels. Position 0 gets a right and bottom gap, 1
 * only a bottom gap, 2 only a right gap, and every other item gets none.
 */
package com.fentalor.stock.module.quote.optional.views;

import app.util.UiUtil;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class StockCommendDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap size in dp; converted with UiUtil.dp2px each time an offset is set.
     */
    private float spacing;


    public StockCommendDecoration(float spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view that is being removed can report RecyclerView.NO_POSITION (-1), which falls to
        // the default branch and gets zero offsets.
        int pos = parent.getChildAdapterPosition(view);
        switch (pos){
            case 0:
                outRect.set(0,0, UiUtil.dp2px(spacing),UiUtil.dp2px(spacing));
                break;
            case  1:
                outRect.set(0,0,0,UiUtil.dp2px(spacing));
                break;
            case 2:
                outRect.set(0,0,UiUtil.dp2px(spacing),0);
                break;

                default:outRect.set(0,0,0,0);

        }


    }
}
