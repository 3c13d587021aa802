/*
 * Generic bubble-shaped PopupWindow holding a vertical RecyclerView of items of type T. Subclasses
 * supply the data through initItemData, the item size and their own adapter. The constructor calls
 * initItemData before inflating anything, so overrides run before the subclass's own fields are
 * initialized. Selection is reported through SelectCallback. When mIsAlphaBack is on, subclasses
 * dim the host Activity's window when showing, and dismiss restores full brightness.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import app.util.UiUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.views.bubble.BubbleLayout;
import com.fentalor.stock.views.itemdivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import bubble.ArrowDirection;

public abstract class SelectPopup<T> extends PopupWindow {
    protected RecyclerView mRecyclerView;
    protected List<T> mData;
    protected BubbleLayout mBubbleLayout;
    protected SelectCallback<T> mCallback;
    /**
     * Off by default. Set it through setAlphaBack before showing, because dismiss checks the same
     * flag to undo the dim.
     */
    protected boolean mIsAlphaBack = false;

    public SelectPopup(Context context) {
        super(context);
        // Runs before the views below exist and before subclass fields are initialized, so
        // overrides should only fill mData.
        initItemData(context);

        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_pop_recycler_view, null);
        mBubbleLayout = rootView.findViewById(R.id.bubble_layout);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .setColorRes(R.color.dividerColor)
                .setSizeRes(R.dimen.divider_height)
                .setSpacingRes(R.dimen.divider_margin, R.dimen.divider_margin)
                .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setContentView(rootView);
        // 设置宽度和高度为warp_content
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景透明
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 可点击外部区域关闭
        setOutsideTouchable(true);
        // Focusable together with outside-touchable lets a touch outside reach the interceptor
        // below as ACTION_OUTSIDE.
        setFocusable(true);
        // 设置外部区域点击监听
        setTouchInterceptor((v, event) -> {
            // Outside touches are consumed after dismissing; every other event goes on to the
            // popup.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                // 如果开启遮罩，则对应也要关闭
                dismiss();
                return true;
            }
            return false;
        });
    }

    public SelectPopup(Context context, SelectCallback<T> callback) {
        this(context);
        mCallback = callback;
    }

    public void setBubbleLayoutArrowDirection(ArrowDirection arrowDirection) {
        if (mBubbleLayout != null) {
            mBubbleLayout.setArrowDirection(arrowDirection);
        }
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        if (data != null) {
            // Keeps the caller's list object itself. Null becomes an empty list, so size-based
            // code never sees null. Subclasses notify their adapter.
            this.mData = data;
        } else {
            this.mData = new ArrayList<>();
        }
    }

    public void setAlphaBack(boolean alphaBack) {
        mIsAlphaBack = alphaBack;
    }

    /**
     * 初始化子项数据
     */
    protected void initItemData(Context context) {
    }

    public void setCallback(SelectCallback<T> callback) {
        mCallback = callback;
    }

    /**
     * 获取子项高度
     */
    protected int getItemHeight(Context context) {
        // A value of 0 makes getRealHeight fall back to getHeight().
        return 0;
    }

    /**
     * @deprecated 获取子项宽度
     */
    @Deprecated
    protected int getItemWidth(Context context) {
        return 0;
    }

    /**
     * 获取真实高度
     */
    protected int getRealHeight(Context context) {
        if (getItemHeight(context) <= 0 || mData == null || mData.isEmpty()) {
            // Returns the height set in the constructor, WRAP_CONTENT (-2), unless setHeight was
            // called again.
            return getHeight();
        }
        // Sum of the item heights, the arrow, one divider between each pair of items and the
        // shadow on both ends; for GradePopup with three items that is 3 × 40dp + arrow + 2
        // dividers + 2 × shadow.
        return mData.size() * getItemHeight(context) + (int) mBubbleLayout.getArrowHeight() +
                (mData.size() - 1) * context.getResources().getDimensionPixelSize(R.dimen.divider_height)
                + mBubbleLayout.getShadowSize() * 2;
    }

    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public T getItemPosition(int position) {
        // Missing data or an out-of-range index gives null instead of throwing.
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public void dismiss() {
        // 如果开启遮罩，则对应也要关闭
        if (mIsAlphaBack) {
            // Restores full brightness before closing; the content view's context is cast to
            // Activity.
            UiUtil.setWindowDim(((Activity) getContentView().getContext()), 1.0f);
        }
        super.dismiss();
    }

    public interface SelectCallback<T> {
        void onItemSelected(int index, T item);
    }
}
