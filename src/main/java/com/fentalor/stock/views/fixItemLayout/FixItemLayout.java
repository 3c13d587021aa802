/*
 * A vertical LinearLayout that shows one child per adapter position with a FixItemAdapter. It
 * keeps every holder it has created, reuses them on each refresh, creates more when the count
 * grows, and hides surplus ones with GONE instead of removing them.
 */
package com.fentalor.stock.views.fixItemLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brirotix.support.skin.widget.SkinCompatLinearLayout;

import java.util.ArrayList;

import fixitem.FixItemHolder;

public class FixItemLayout extends SkinCompatLinearLayout {

    private ArrayList<FixItemHolder> itemViews = new ArrayList<>();
    private FixItemAdapter adapter ;

    public FixItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FixItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);



    }

    /**
     * Example of growth: with 3 holders and a count of 5, positions 0 to 2 are rebound and 3 to 4
     * are created. A new holder is added at the end and then read back at i, which only matches
     * when index does not exceed the holder count (callers pass 0). Example of shrinkage: with 4
     * holders and a count of 2, 0 to 1 are rebound and 2 to 3 go GONE, and index and end are
     * ignored.
     */
    protected void refreshItemsWithData(int index, int end, Object data) {
        if (adapter.getCount()>= itemViews.size()){
            for (int i = index; i < end; i++) {
                if (i<itemViews.size()){
                    itemViews.get(i).itemView.setVisibility(VISIBLE);
                    adapter.bindViewHolder(itemViews.get(i), i, data);

                }else {
                    FixItemHolder fixItemHolder = adapter.createViewHolder(this);
                    addView(fixItemHolder.itemView);
                    itemViews.add(fixItemHolder);
                    adapter.bindViewHolder(itemViews.get(i), i, data);
                }

            }
        }else {
            for (int i = 0; i < itemViews.size(); i++) {
                if (i < adapter.getCount()){
                    itemViews.get(i).itemView.setVisibility(VISIBLE);
                    adapter.bindViewHolder(itemViews.get(i), i, data);
                } else {
                    itemViews.get(i).itemView.setVisibility(GONE);

                }
            }
        }
        

    }
    protected void refreshItems(int index, int end){
        refreshItemsWithData(index,end,null);
    }
    /**
     * Unlike the adapter's notify methods, this first refresh runs at once, not posted.
     */
    public void setAdapter(FixItemAdapter adapter) {
        this.adapter = adapter;
        this.adapter.attach(this);

        refreshItems(0,this.adapter.getCount());
    }
}
