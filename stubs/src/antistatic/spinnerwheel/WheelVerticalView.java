// Stand-in for android-spinnerwheel (antistatic.spinnerwheel, not served): a vertical wheel that
// shows the visible items around the current one, dimmer further out, between two selection
// dividers (or all alike with the gradient off); the current item's view is marked selected and a
// text adapter gives it its selected text colour and size.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

public class WheelVerticalView extends AbstractWheel {
    private Drawable mSelectionDivider;
    private final int mSelectionDividerHeight;
    private final SparseArray<View> mItemViews = new SparseArray<>();
    private int mItemHeight;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fixed at 1 dp, and attrs are not read, where the library takes the divider, its height
        // and the other wheel settings from the XML attributes.
        mSelectionDividerHeight = (int) (context.getResources().getDisplayMetrics().density * 1 + 0.5f);
    }

    public void setSelectionDivider(Drawable selectionDivider) {
        mSelectionDivider = selectionDivider;
        invalidate();
    }

    @Override
    protected void invalidateItems() {
        mItemViews.clear();
        super.invalidateItems();
    }

    @Override
    protected float touchPosition(MotionEvent event) {
        return event.getY();
    }

    @Override
    protected int getItemDimension() {
        if (mItemHeight > 0) {
            return mItemHeight;
        }
        View item = itemView(mCurrentItemIdx);
        if (item == null) {
            return getHeight() / Math.max(1, mVisibleItems);
        }
        item.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mItemHeight = item.getMeasuredHeight();
        return mItemHeight;
    }

    private View itemView(int index) {
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return null;
        }
        int count = mViewAdapter.getItemsCount();
        if (mIsCyclic) {
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        View view = mItemViews.get(index);
        if (view == null) {
            // Each index's view is made once, with no convertView or parent, and kept until
            // invalidateItems, unlike the library, which recycles item views.
            view = mViewAdapter.getItem(index, null, null);
            mItemViews.put(index, view);
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mItemHeight = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int itemHeight = 0;
        View item = itemView(mCurrentItemIdx);
        if (item != null) {
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = item.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                width = Math.min(width, item.getMeasuredWidth());
            }
        }
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(itemHeight * mVisibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemDimension();
        if (itemHeight <= 0) {
            return;
        }
        int centerTop = (getHeight() - itemHeight) / 2;
        int half = mVisibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            View view = itemView(mCurrentItemIdx + i);
            if (view == null) {
                continue;
            }
            view.setSelected(i == 0);
            if (mViewAdapter instanceof AbstractWheelTextAdapter) {
                ((AbstractWheelTextAdapter) mViewAdapter).configureSelected(view, i == 0);
            }
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), itemHeight);
            int top = centerTop + i * itemHeight + mScrollingOffset;
            int alpha = i == 0 || !mGradientEnable ? 255 : (int) (255 * Math.max(0.2f, 1f - 0.3f * Math.abs(i)));
            canvas.saveLayerAlpha(0, top, getWidth(), top + itemHeight, alpha);
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }
        if (mSelectionDivider != null) {
            mSelectionDivider.setBounds(0, centerTop - mSelectionDividerHeight, getWidth(), centerTop);
            mSelectionDivider.draw(canvas);
            mSelectionDivider.setBounds(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight + mSelectionDividerHeight);
            mSelectionDivider.draw(canvas);
        }
    }
}
