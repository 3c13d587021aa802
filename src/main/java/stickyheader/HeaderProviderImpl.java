/*
 * Supplies the sticky header view for a list position by the adapter's header id. The first
 * request for an id creates a holder through the adapter, binds it with that position, measures
 * and lays it out against the list, and keeps the view. Later requests for the same id return the
 * kept view without binding again.
 */
package stickyheader;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.utils.StickyHeaderProvider;

import sticky.StickyHeaderAdapter;

/**
 * Creates, binds and lays out one header view per header id and keeps it for later frames.
 */
public class HeaderProviderImpl implements HeaderProvider {

    private final StickyHeaderAdapter adapter;
    private final StickyHeaderProvider recyclerHelper;
    /**
     * One view per header id, bound from whichever position first asked for it; entries are not
     * removed here, so that view keeps its first binding.
     */
    private final LongSparseArray<View> headerViews = new LongSparseArray<>();

    public HeaderProviderImpl(StickyHeaderAdapter adapter, StickyHeaderProvider recyclerHelper) {
        this.adapter = adapter;
        this.recyclerHelper = recyclerHelper;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getHeaderView(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        View header = headerViews.get(headerId);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            // getChildMeasureSpec below reads the params' width and height, so a header built
            // without params gets wrap-content ones first.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A vertical list gives its headers the list's width, a horizontal one its height.
            int widthSpec, heightSpec;
            if (recyclerHelper.getHeaderId(parent) == RecyclerView.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
            }
            // The list's padding is taken off the parent spec: a 1080 px wide vertical list with
            // 16 px side padding gives a MATCH_PARENT header exactly 1048 px, a WRAP_CONTENT one
            // at most 1048 px.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            // Placed at 0,0, so whoever draws it moves the canvas to the header's place instead of
            // relying on the view's bounds.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerViews.put(headerId, header);
        }
        return header;
    }
}
