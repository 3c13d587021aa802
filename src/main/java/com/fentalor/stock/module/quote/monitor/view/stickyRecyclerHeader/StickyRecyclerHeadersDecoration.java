/*
 * Draws sticky section headers on a RecyclerView as an item decoration. getItemOffsets reserves
 * room in front of each item that StickyHeaderHelper reports as starting a header, and onDrawOver
 * later measures and paints those headers over the children. Header views come from a
 * HeaderProvider built on the adapter. The same StickyHeaderProvider and MarginProvider instances
 * are shared by the renderer, the header provider and the helper, all wired together by the
 * chained constructors. Measured header rectangles are kept per adapter position and reused
 * between frames.
 */
package com.fentalor.stock.module.quote.monitor.view.stickyRecyclerHeader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.utils.StickyHeaderProvider;
import com.fentalor.stock.utils.StickyHeaderProviderImpl;

import stickyheader.HeaderProvider;
import stickyheader.HeaderProviderImpl;
import stickyheader.HeaderRenderer;
import stickyheader.MarginProvider;
import sticky.StickyHeaderAdapter;
import stickyheader.StickyHeaderHelper;

/**
 * 描述：RecyclerView添加Sticky Header的ItemDecoration
 **/
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    /**
     * Scratch rect refilled by marginProvider on every applyHeaderOffset call, shared across items
     * instead of allocating one per item.
     */
    private final Rect headerMargins = new Rect();
    private final StickyHeaderAdapter adapter;
    /**
     * Header rectangles keyed by adapter position; an entry is created the first time that
     * position is drawn and is then updated in place by measureHeader on later frames.
     */
    private final SparseArray<Rect> headerRects = new SparseArray<>();
    private final HeaderProvider headerProvider;
    private final StickyHeaderProvider recyclerHelper;
    private final HeaderRenderer headerRenderer;

    private final MarginProvider marginProvider;
    private final StickyHeaderHelper stickyHeaderHelper;

    /**
     * Only public entry point: it supplies a default StickyHeaderProviderImpl and MarginProvider,
     * and the private constructors below build the renderer, header provider and helper from them.
     */
    public StickyRecyclerHeadersDecoration(StickyHeaderAdapter adapter) {
        this(adapter, new StickyHeaderProviderImpl(), new MarginProvider());
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //获取item在adapter中的位置，为-1说明无效
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION)return;
        // Only items that begin a new header group get extra space; all other items keep the
        // offsets set by super.
        boolean isHeader = stickyHeaderHelper.isStickyHeader(position, recyclerHelper.getItemCount(parent));
        if (isHeader) {
            View header = getHeaderView(parent, position);
            // The value returned by recyclerHelper.getHeaderId is what applyHeaderOffset compares
            // against RecyclerView.VERTICAL.
            applyHeaderOffset(outRect, header, recyclerHelper.getHeaderId(parent));
        }

    }

    public View getHeaderView(RecyclerView listView, int position) {
        return this.headerProvider.getHeaderView(listView, position);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDrawOver(canvas, recyclerView, state);
        int childCount = recyclerView.getChildCount();
        // Nothing to draw when no child is laid out or the adapter is empty.
        if (childCount <= 0 || adapter.getItemCount() <= 0)return;
        //下面的forloop实现了两个功能：
        //1.绘制最新的表头即RecyclerView列表中第一个可见item对应的表头布局
        //2.更新被推出屏幕的表头位置
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            // Children being removed or not yet bound have no adapter position and are skipped.
            if (position == RecyclerView.NO_POSITION)continue;
            boolean headerChanged = stickyHeaderHelper.isHeaderChanged(child, recyclerHelper.getHeaderId(recyclerView), position);
            // A header is drawn for a child either when the helper reports the header changed at
            // this child or when the position starts a header group.
            if (headerChanged || stickyHeaderHelper.isStickyHeader(position, recyclerHelper.getItemCount(recyclerView))) {
                View header = headerProvider.getHeaderView(recyclerView, position);
                Rect headerOffset = headerRects.get(position);
                if (headerOffset == null) {
                    headerOffset = new Rect();
                    headerRects.put(position, headerOffset);
                }
                //get the dimension of current header and its layout/translation parameters
                stickyHeaderHelper.measureHeader(headerOffset, recyclerView, header, child, headerChanged);
                //render the new header rect using canvas
                headerRenderer.drawHeader(recyclerView, canvas, header, headerOffset);
            }
        }
    }

    /**
     * Reserves the header's full size plus its margins before the item along one axis. For
     * example, vertical with header height 40 and margins top 8, bottom 4 gives outRect.top = 52;
     * otherwise the width plus the left and right margins go into outRect.left.
     */
    private void applyHeaderOffset(Rect outRect, View view, int orientation) {
        marginProvider.getMargins(headerMargins, view);
        if (orientation == RecyclerView.VERTICAL) {
            outRect.top = view.getHeight() + headerMargins.top + headerMargins.bottom;
        } else {
            outRect.left = view.getWidth() + headerMargins.left + headerMargins.right;
        }
    }

    private StickyRecyclerHeadersDecoration(StickyHeaderAdapter adapter, StickyHeaderProvider recyclerHelper, MarginProvider marginProvider) {
        this(adapter, recyclerHelper, marginProvider, new HeaderRenderer(recyclerHelper),
                new HeaderProviderImpl(adapter, recyclerHelper));
    }

    private StickyRecyclerHeadersDecoration(StickyHeaderAdapter adapter, StickyHeaderProvider recyclerHelper,
                                            MarginProvider marginProvider,
                                            HeaderRenderer headerRenderer, HeaderProvider headerProvider) {
        // StickyHeaderHelper receives the same adapter, header provider, recycler helper and
        // margin provider, so its measurements match what getItemOffsets and drawing use.
        this(adapter, headerRenderer, recyclerHelper, marginProvider,
                headerProvider, new StickyHeaderHelper(adapter, headerProvider, recyclerHelper, marginProvider));
    }

    private StickyRecyclerHeadersDecoration(StickyHeaderAdapter adapter, HeaderRenderer headerRender,
                                            StickyHeaderProvider recyclerHelper, MarginProvider marginProvider,
                                            HeaderProvider headerProvider, StickyHeaderHelper headerHelper) {
        this.adapter = adapter;
        this.headerProvider = headerProvider;
        this.recyclerHelper = recyclerHelper;
        this.headerRenderer = headerRender;
        this.marginProvider = marginProvider;
        this.stickyHeaderHelper = headerHelper;

    }
}
