/*
 * Shows one sortable, paged window of constituent quotes for the stock held in a shared
 * StockDetailViewModel, and leaves the actual fetch to the subclass's loadData. initBaseView must
 * run first: it resolves the view model, wires the state layout, the sort headers and the adapter,
 * and attaches the scroll listener. Scrolling, sort-header clicks, retry, refresh and becoming
 * visible all end in loadData, after adjusting offset or the sort fields where relevant. Hiding
 * the fragment disposes any pending request held in requestDisposable.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import stockdetail.Refreshable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.market.StockRankListLandActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment;
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel;
import com.fentalor.stock.module.quote.stockquote.adapter.IndexRandAdapter;
import com.fentalor.stock.utils.StateController;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;

public abstract class BaseConsituentFragment extends BaseFragment implements Refreshable {

    protected RecyclerView recyclerView;
    private TextView priceSortView, chgSortView;
    protected IndexRandAdapter adapter;
    /**
     * Holds only the currently loaded window of rows, not the whole list; the adapter is built on
     * this same list instance.
     */
    protected List<QuoteInfo> quoteList = new ArrayList<>();
    protected Disposable requestDisposable;
    /**
     * Window size; the scroll listener also compares total against it to decide whether paging is
     * needed at all.
     */
    protected final int pageSize = 20;

    /**
     * 1 selects the change column and 2 the price column, as set by onChgSortClick and
     * onPriceSortClick; sortAscending false means descending, which is the default whenever a
     * column is newly picked.
     */
    protected int sortType = 1;
    protected boolean sortAscending = false;
    /**
     * Row count that refreshAdapter hands to the adapter, so the list can be longer than
     * quoteList.
     */
    protected int total;
    /**
     * Index in the full list of quoteList's first row; the scroll listener moves it and refresh
     * resets it to 0.
     */
    protected volatile int offset = 0;
    protected StockDetailViewModel viewModel;
    protected StateController stateHelper;
    protected boolean useServerTotal = true;

    private void addScrollListener() {
        recyclerView.addOnScrollListener(scrollListener);
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // When everything fits in one page there is nothing to slide, so the window stays
            // where it is.
            if (total <= pageSize) return;
            int first = offset, last = offset + pageSize;
            // Example with pageSize 20: at offset 20, scrolling up with row 23 first visible gives
            // 23 - 20 = 3 <= 5, so first becomes 15; at offset 0, scrolling down with row 16 last
            // visible gives 20 - 16 = 4 <= 5, so first becomes 5. Here and in refresh offset only
            // moves in steps of 5 from 0, so the first > 0 test keeps it from going negative.
            int dispFirst = layoutManager.findFirstVisibleItemPosition(),
                    dispLast = layoutManager.findLastVisibleItemPosition();
            //更随滑动做加减，使数据不会走完20条就会立刻跳转下一页
            if (first > 0 && dispFirst - first <= 5 && dy < 0) first -= 5;
            else if (last - dispLast <= 5 && dy > 0) {
                first += 5;
            }

            // Only a change of window triggers a reload, so scrolling that stays away from the
            // window's edges sends no request.
            if (offset != first) {
                offset = first;
                Logger.d(TAG, "first = " + offset + " 、dispFirst = " + dispFirst + " 、dispLast = " + dispLast);
                loadData();
            }

        }
    };

    /**
     * Picking price as a new sort column starts it descending and resets the change header's icon;
     * clicking it again flips the direction. The current offset is kept when the data is reloaded.
     */
    private void onPriceSortClick(View view) {
        if (sortType != 2) {
            sortType = 2;
            sortAscending = false;
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_sort_none);
            chgSortView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_sort_desc);
            priceSortView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        } else {
            sortAscending = !sortAscending;
            Drawable drawable;
            if (sortAscending) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_sort_asc);
                priceSortView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            } else {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_sort_desc);
                priceSortView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            }
        }

        loadData();
    }

    /**
     * Tells the adapter where the window starts and how many rows exist in total, then redraws
     * only the positions of the loaded rows, starting at offset.
     */
    protected void refreshAdapter() {
        adapter.setOffset(offset);
        adapter.setCount(total);
        adapter.notifyItemRangeChanged(offset, quoteList.size(), 0);
    }

    /**
     * Bound to the state layout's reload action; shows the loading state before refetching.
     */
    private void onRetry() {
        stateHelper.showLoading();
        loadData();
    }

    protected abstract void loadData();

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        // Walks up the parent chain to the nearest StockDetailFragment so the view model is shared
        // with it; if there is none, the loop ends at null and this fragment scopes its own view
        // model.
        Fragment parent = this;
        while (parent != null) {
            parent = parent.getParentFragment();
            if (parent instanceof StockDetailFragment) break;
        }
        viewModel = new ViewModelProvider(parent == null ? this : parent).get(StockDetailViewModel.class);

        StateLayout stateLayout = view.findViewById(R.id.state_view);
        stateLayout.setEmptySrc(R.drawable.ic_empty_stock_dark);
        stateLayout.setEmptyText(R.string.has_no_constituents);
        stateLayout.setOnReloadListener(this::onRetry);
        stateHelper = StateController.create(stateLayout);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        view.findViewById(R.id.iv_toland).setOnClickListener(this::openRankList);
        priceSortView = view.findViewById(R.id.tv_price);
        priceSortView.setOnClickListener(this::onPriceSortClick);
        chgSortView = view.findViewById(R.id.tv_chg);
        chgSortView.setOnClickListener(this::onChgSortClick);

        // viewModel.stock must already be set here, because the adapter is built with its market.
        adapter = new IndexRandAdapter(getContext(), viewModel.stock.getMarket(), quoteList);
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);
        addScrollListener();
    }

    /**
     * Opens the landscape rank list using the code with an _ALL suffix; ConstituentFragment
     * replaces this click listener with its own.
     */
    private void openRankList(View view) {
        Intent intent = new Intent(mActivity, StockRankListLandActivity.class);
        intent.putExtra("market", viewModel.stock.getMarket());
        intent.putExtra("platecode", viewModel.stock.getCode() + "_ALL");
        startActivity(intent);
    }

    /**
     * Only rows of view type 0 open details. The ids come from the loaded window in quoteList and
     * are passed with the adapter position. With no loaded rows, it falls back to the clicked
     * item's market and code.
     */
    private void onItemClick(int position, QuoteInfo item) {
        if (adapter.getItemViewType(position) == 0) {
            ArrayList<String> stockIds = new ArrayList<>();
            for (QuoteInfo quoteInfo : quoteList) {
                stockIds.add(quoteInfo.getStockId());
            }
            if (!stockIds.isEmpty())
                StockDetailActivity.startActivity(mActivity, stockIds, position);
            else if (item != null) {
                StockDetailActivity.startActivity(mActivity, item.getStock().getMarket(), item.getStock().getCode());
            } else Logger.d(TAG, "点击的position数据为空");
        }
    }

    /**
     * Mirrors onPriceSortClick for the change column (sortType 1), swapping which header is reset.
     */
    private void onChgSortClick(View view) {
        if (sortType != 1) {
            sortType = 1;
            sortAscending = false;
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_sort_none);
            priceSortView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_sort_desc);
            chgSortView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        } else {
            sortAscending = !sortAscending;
            Drawable drawable;
            if (sortAscending) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_sort_asc);
                chgSortView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            } else {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_sort_desc);
                chgSortView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            }
        }
        loadData();
    }

    @Override
    public void refresh() {
        offset = 0;
        loadData();
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        // Loads each time the fragment becomes visible, and cancels an in-flight request when it
        // is hidden so that results stop arriving while it is off screen.
        super.onVisibleChange(isVisible);
        if (isVisible) {
            loadData();
        } else {
            if (requestDisposable != null && !requestDisposable.isDisposed())
                requestDisposable.dispose();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_constituent_stock;
    }
}
