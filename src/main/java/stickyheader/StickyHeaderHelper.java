package stickyheader;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.utils.StickyHeaderProvider;

import sticky.StickyHeaderAdapter;

/**
 * Where the headers go: above the first row of each group, and, for the group of the first visible
 * row, stuck to the list's leading edge until the next group's header pushes it out.
 */
public class StickyHeaderHelper {

    private final StickyHeaderAdapter adapter;
    private final HeaderProvider headerProvider;
    private final StickyHeaderProvider recyclerHelper;
    private final MarginProvider marginProvider;
    private final Rect margins = new Rect();

    public StickyHeaderHelper(StickyHeaderAdapter adapter, HeaderProvider headerProvider,
                              StickyHeaderProvider recyclerHelper, MarginProvider marginProvider) {
        this.adapter = adapter;
        this.headerProvider = headerProvider;
        this.recyclerHelper = recyclerHelper;
        this.marginProvider = marginProvider;
    }

    /** Whether the row at position starts a group (its header differs from the row before); negative ids have none. */
    public boolean isStickyHeader(int position, int itemCount) {
        if (position < 0 || position >= itemCount || adapter.getHeaderId(position) < 0) {
            return false;
        }
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
    }

    /** Whether the row is at (or past) the list's leading edge, so its group's header sticks there. */
    public boolean isHeaderChanged(View child, int orientation, int position) {
        if (adapter.getHeaderId(position) < 0) {
            return false;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        View parent = (View) child.getParent();
        if (orientation == RecyclerView.VERTICAL) {
            return child.getTop() - params.topMargin <= parent.getPaddingTop();
        }
        return child.getLeft() - params.leftMargin <= parent.getPaddingLeft();
    }

    /** Puts into bounds the header's place for the row child; sticky headers keep to the leading edge. */
    public void measureHeader(Rect bounds, RecyclerView recyclerView, View header, View child, boolean sticky) {
        marginProvider.getMargins(margins, header);
        boolean vertical = recyclerHelper.getHeaderId(recyclerView) == RecyclerView.VERTICAL;
        int left, top;
        if (vertical) {
            left = child.getLeft() + margins.left;
            top = child.getTop() - header.getHeight() - margins.bottom;
            if (sticky) {
                top = Math.max(top, recyclerView.getPaddingTop() + margins.top);
            }
        } else {
            top = child.getTop() + margins.top;
            left = child.getLeft() - header.getWidth() - margins.right;
            if (sticky) {
                left = Math.max(left, recyclerView.getPaddingLeft() + margins.left);
            }
        }
        if (sticky) {
            // The next group's header, once it comes up, pushes this one out.
            int itemCount = recyclerHelper.getItemCount(recyclerView);
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View next = recyclerView.getChildAt(i);
                int position = recyclerView.getChildAdapterPosition(next);
                if (next == child || position == RecyclerView.NO_POSITION || !isStickyHeader(position, itemCount)
                        || adapter.getHeaderId(position) == adapter.getHeaderId(recyclerView.getChildAdapterPosition(child))) {
                    continue;
                }
                View nextHeader = headerProvider.getHeaderView(recyclerView, position);
                if (vertical) {
                    int nextTop = next.getTop() - nextHeader.getHeight() - margins.bottom - margins.top;
                    if (nextTop > top && nextTop < top + header.getHeight()) {
                        top = nextTop - header.getHeight();
                    }
                } else {
                    int nextLeft = next.getLeft() - nextHeader.getWidth() - margins.right - margins.left;
                    if (nextLeft > left && nextLeft < left + header.getWidth()) {
                        left = nextLeft - header.getWidth();
                    }
                }
                break;
            }
        }
        bounds.set(left, top, left + header.getWidth(), top + header.getHeight());
    }
}
