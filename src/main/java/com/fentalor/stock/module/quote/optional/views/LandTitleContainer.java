/*
 * Shows the column headers of a landscape quote list and turns taps on them into a sort column and
 * a sort state (0 none, 1 descending, 2 ascending), drawn as an arrow on each enabled header.
 * Headers are this layout's children plus views added through addExtraView, numbered children
 * first and extra views after them. initClickListeners must run after all extra views are added,
 * because it sets every tag to 0 and the sorting code casts each tag to int. A tap works out the
 * next state, redraws every header through setSortState and then notifies the listener.
 */
package com.fentalor.stock.module.quote.optional.views;

import app.util.UiUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description:横屏板块标题，排序功能控制类
 */
public class LandTitleContainer extends LinearLayout implements View.OnClickListener {
    /**排序状态  0 不排序  1 倒序  2 顺序*/
    public OnStateChangeListener changeListener;
    /**
     * Views outside this layout that still act as sortable headers; their column number is
     * getChildCount() plus their index in this list.
     */
    private ArrayList<View> extraViews = new ArrayList<>();
    private boolean doubleStatus = false;//为true时只在倒序和顺序之间切换


    public LandTitleContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps a sort state to its arrow icon, with any value other than 1 or 2 giving the neutral
     * icon, and sizes it to 6 by 9 dp so it can be used as a compound drawable.
     */
    protected Drawable getSortDrawable(int i){
        Drawable ascDrawable = null;
        switch (i) {
            case 1:
                ascDrawable = ResourceUtils.getDrawable(R.drawable.ic_sort_desc);
                break;
            case 2:
                ascDrawable = ResourceUtils.getDrawable(R.drawable.ic_sort_asc);
                break;
            default:
                ascDrawable = ResourceUtils.getDrawable(R.drawable.ic_sort_none);
                break;
        }
        if (ascDrawable != null) {
            ascDrawable.setBounds(0, 0, UiUtil.dp2px(6.0F), UiUtil.dp2px(9.0F));
        }
        return ascDrawable;
    }

    /**添加全局监听的额外View*/
    public void addExtraView(View view) {
        extraViews.add(view);
    }

    /**初始化状态位置*/
    public void setSortState(int pos, int type) {
        Iterator<View> iterator = extraViews.iterator();
        while (iterator.hasNext()) {
            View cur = iterator.next();
            // Extra views come after the children, so with 5 children the second extra view is
            // column 6.
            int posIndex = extraViews.indexOf(cur) + getChildCount();
            if (cur instanceof TextView) {
                // Every header other than pos is reset to 0, so only one column shows a sort arrow
                // at a time.
                cur.setTag(posIndex == pos ? type : 0);
                // Disabled headers still get their tag updated, but their icon is left as it was.
                if (cur.isEnabled()) {
                        ((TextView) cur).setCompoundDrawablesWithIntrinsicBounds(null, null, getSortDrawable((int) cur.getTag()), null);
                }
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            View cur = getChildAt(i);
            if (cur instanceof TextView) {
                cur.setTag(i == pos ? type : 0);
                if (cur.isEnabled()) {
                        ((TextView) cur).setCompoundDrawablesWithIntrinsicBounds(null, null,getSortDrawable((int) cur.getTag()), null);
                }
            }
        }
    }

    /**
     * Switches off the columns that don't apply to a deal filter (values, numbered as in onClick); when the
     * sorted column is one of them, the sort goes back to the first column and true is returned.
     */
    public boolean applySortState(List<Integer> values, int direction, int type) {
        boolean sortedOff = false;
        // Walks the same numbering as onClick: children first, then extra views.
        for (int i = 0; i < getChildCount() + extraViews.size(); i++) {
            View view = i < getChildCount() ? getChildAt(i) : extraViews.get(i - getChildCount());
            boolean off = values.contains(i);
            view.setEnabled(!off);
            // A nonzero tag marks the column that is currently sorted.
            if (off && view.getTag() instanceof Integer && (int) view.getTag() != 0) {
                sortedOff = true;
            }
        }
        if (sortedOff) {
            // Falls back to column 0 in state 1 (descending); the listener is not called here, so
            // the caller has to act on the returned flag.
            setSortState(0, 1);
        }
        return sortedOff;
    }

    @Override
    public void onClick(View view) {
        // A view found in extraViews is numbered after the children; any other view uses its index
        // among the children.
        int colIndex = extraViews.contains(view) ? getChildCount() + extraViews.indexOf(view) : indexOfChild(view);

        int sortStatus = 0;
        if (!doubleStatus){
            // Cycles 0, 1, 2, 0, so a third tap on the same column clears the sort.
            sortStatus = ((int)view.getTag() + 1) % 3;
        }else{
            // Alternates between 1 and 2 (0 and 2 give 1, 1 gives 2), so the sort is never
            // cleared.
            sortStatus = ((int)view.getTag()) % 2 + 1;
        }

        setSortState(colIndex, sortStatus);
        OnStateChangeListener changeListener = this.changeListener;
        if (changeListener != null) {
            changeListener.onStateChanged(colIndex, sortStatus);
        }

    }

    /**
     * 状态改变后执行
     * @param changeListener changeListener
     */
    public void setChangeListener( OnStateChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnStateChangeListener{
        void onStateChanged(int position, int state);
    }

    public void setDoubleStatus(boolean doubleStatus) {
        this.doubleStatus = doubleStatus;
    }

    /**
     * 初始化事件监听
     */
    public void initClickListeners() {
        // With no children, the extra views get neither tags nor listeners.
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                view.setTag(0);
                view.setOnClickListener(this);
            }
            for (View view : extraViews) {
                view.setTag(0);
                view.setOnClickListener(this);
            }
        }
    }

}
