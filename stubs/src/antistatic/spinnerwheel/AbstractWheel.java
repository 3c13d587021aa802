// Stand-in for android-spinnerwheel (antistatic.spinnerwheel, not served): a wheel of items from an
// adapter with one current item; dragging scrolls it item by item and it settles on the nearest.
package antistatic.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends View {
    protected WheelViewAdapter mViewAdapter;
    protected int mCurrentItemIdx;
    protected boolean mIsCyclic;
    protected int mVisibleItems = 5;
    /** Whether the items further from the current one are drawn dimmer (the fork's gradient). */
    protected boolean mGradientEnable = true;
    /** Pixels the items are dragged off their resting place. */
    protected int mScrollingOffset;
    private float mLastTouch;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems();
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract int getItemDimension();

    protected abstract float touchPosition(MotionEvent event);

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(mDataObserver);
        }
        invalidateItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return mViewAdapter;
    }

    protected void invalidateItems() {
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItemIdx;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * animated is ignored and the change takes effect at once, without the scroll animation the
     * library runs.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mViewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!mIsCyclic) {
                return;
            }
            index = (index % count + count) % count;
        }
        if (index != mCurrentItemIdx) {
            int old = mCurrentItemIdx;
            mCurrentItemIdx = index;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public boolean isCyclic() {
        return mIsCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        mIsCyclic = isCyclic;
        invalidateItems();
    }

    public void setGradientEnable(boolean gradientEnable) {
        mGradientEnable = gradientEnable;
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mViewAdapter == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouch = touchPosition(event);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float pos = touchPosition(event);
                mScrollingOffset += (int) (pos - mLastTouch);
                mLastTouch = pos;
                int itemSize = Math.max(1, getItemDimension());
                int count = mViewAdapter.getItemsCount();
                while (mScrollingOffset > itemSize / 2 && (mIsCyclic || mCurrentItemIdx > 0)) {
                    mScrollingOffset -= itemSize;
                    setCurrentItem(mCurrentItemIdx - 1);
                }
                while (mScrollingOffset < -itemSize / 2 && (mIsCyclic || mCurrentItemIdx < count - 1)) {
                    mScrollingOffset += itemSize;
                    setCurrentItem(mCurrentItemIdx + 1);
                }
                invalidate();
                return true;
            }
            // There is no fling or animated settling: releasing drops the leftover offset at once,
            // where the library's scroller flings and animates to the nearest item.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrollingOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
