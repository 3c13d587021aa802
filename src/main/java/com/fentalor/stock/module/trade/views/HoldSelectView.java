/*
 * Shows a titled row of four selectable text items and reports taps to an optional listener as
 * positions 0 to 3. The constructor reads a title and an item background from XML attributes, then
 * inflates the layout and wires the items in initView. Taps only notify the listener and never
 * change the highlight themselves, so callers mark the chosen item with setSelectPosition.
 */
package com.fentalor.stock.module.trade.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

public class HoldSelectView extends LinearLayout implements View.OnClickListener {

    private String title;
    private TextView titleView;

    private int itemBackgroundResId;
    /**
     * Fixed four slots, filled by view id in the order all, 21, 31, 41; the array index is the
     * position sent to the listener and the one setSelectPosition accepts.
     */
    private TextView[] itemViews = new TextView[4];
    private OnItemClickListener listener;

    public HoldSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public HoldSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by styleable index: 0 is the title and 1 the item background. The
        // default of -1 marks "no background given", so initView keeps the layout's own
        // backgrounds.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.HoldSelectView);
        title = obtainStyledAttributes.getString(0);
        itemBackgroundResId = obtainStyledAttributes.getResourceId(1, -1);
        obtainStyledAttributes.recycle();
        // initView uses title and itemBackgroundResId, so it must run after both are read.
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root and attachToRoot set to true makes the items direct
        // children, so findViewById finds them right away.
        LayoutInflater.from(context).inflate(R.layout.hold_select_view,this,true);
        itemViews[0] = findViewById(R.id.all_tv);
        itemViews[1] = findViewById(R.id.hold_21_tv);
        itemViews[2] = findViewById(R.id.hold_31_tv);
        itemViews[3] = findViewById(R.id.hold_41_tv);

        if (itemBackgroundResId != -1) {
            itemViews[0].setBackgroundResource(itemBackgroundResId);
            itemViews[1].setBackgroundResource(itemBackgroundResId);
            itemViews[2].setBackgroundResource(itemBackgroundResId);
            itemViews[3].setBackgroundResource(itemBackgroundResId);
        }

        itemViews[0].setOnClickListener(this);
        itemViews[1].setOnClickListener(this);
        itemViews[2].setOnClickListener(this);
        itemViews[3].setOnClickListener(this);

        titleView = findViewById(R.id.title_tv);

        // A null or empty title leaves whatever text the layout gives title_tv.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An id that matches none of the four items falls through with position 0, the same as the
        // all item.
        int selectPosition = 0;
        if (id == R.id.all_tv) {
            selectPosition = 0;
        } else if (id == R.id.hold_21_tv) {
            selectPosition = 1;
        } else if (id == R.id.hold_31_tv) {
            selectPosition = 2;
        } else if (id == R.id.hold_41_tv) {
            selectPosition = 3;
        }
        // With no listener set the tap is dropped; the highlight is not updated here.
        if (listener != null) {
            listener.onItemClick(selectPosition);
        }
    }

    public void setItemBackGroundResId(@DrawableRes int resId) {
        itemBackgroundResId = resId;
        itemViews[0].setBackgroundResource(itemBackgroundResId);
        itemViews[1].setBackgroundResource(itemBackgroundResId);
        itemViews[2].setBackgroundResource(itemBackgroundResId);
        itemViews[3].setBackgroundResource(itemBackgroundResId);
    }

    /**
     * Exactly one item is marked selected and coloured white, and the rest get the default text
     * colour; a position outside 0..3, such as -1, deselects all four.
     */
    public void setSelectPosition(int position) {
        for (int i = 0; i < itemViews.length; i++) {
            if (i == position) {
                itemViews[i].setSelected(true);
                itemViews[i].setTextColor(ResourceUtils.getColor(R.color.white));
            } else {
                itemViews[i].setSelected(false);
                itemViews[i].setTextColor(ResourceUtils.getColor(R.color.dark_default_text_color));
            }
        }
    }

    /**
     * Unlike the constructor, this sets the text even when title is null or empty, which clears
     * the layout's text.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
