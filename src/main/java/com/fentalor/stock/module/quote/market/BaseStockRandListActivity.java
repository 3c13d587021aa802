/*
 * Shows a portrait, pull-to-refresh rank list of quotes for the market, plate or industry given in
 * the launch intent, and leaves the request itself to refreshRankData in subclasses. The sort
 * column and direction come from the intent or from taps on the title container, which map a
 * column index to a server sort type. Each sort change restarts the window at row 0. A scroll
 * listener slides the requested window as the user nears its edges, and a row tap opens stock
 * detail.
 */
package com.fentalor.stock.module.quote.market;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.QuoteItem;
import com.fentalor.stock.module.quote.market.adapter.StockRankAdapter;
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.views.TitleBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yx.basic.base.BaseActivity;

import java.util.ArrayList;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Portrait rank list: one window of pageSize ranked rows from firstIndex, moved by the scroll
 * listener, re-sorted from the title columns. Subclasses request the window in refreshRankData.
 */
public abstract class BaseStockRandListActivity extends BaseActivity implements LandTitleContainer.OnStateChangeListener {

    // server sort type of each title column, by index (as the rank list page)
    private static final int[] SORT_TYPES = {2, 1, 4, 12, 15, 5, 62, 16, 10, 20, 14, 11, 21, 61, 40};

    /**
     * Rows per request; the scroll listener also uses it as the window length, so a list of at
     * most this many rows never moves the window.
     */
    protected final int pageSize = 30;
    protected String market, plateCode, industry;
    protected int sortType = 1;
    protected boolean sortDescending = false;
    /**
     * firstIndex is the rank of the window's first row. total starts at 0 and is only read in this
     * class, so the window stays put until total exceeds pageSize.
     */
    protected int firstIndex = 0, total;
    protected boolean useServerTotal = true;
    protected ArrayList<QuoteItem> rankList = new ArrayList<>();
    protected StockRankAdapter rankAdapter;
    protected Disposable refreshDisposable;
    protected RefreshLayout refreshLayout;
    protected RecyclerView rankRecyclerView;
    protected TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a saved state that carries firstIndex changes it; otherwise the window starts at
        // row 0.
        if (savedInstanceState != null) {
            firstIndex = savedInstanceState.getInt("firstIndex", firstIndex);
        }
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
        market = getIntent().getStringExtra("market");
        plateCode = getIntent().getStringExtra("platecode");
        industry = getIntent().getStringExtra("industry");
        // Missing extras keep the defaults: sort type 1, not descending.
        sortType = getIntent().getIntExtra("SORT_TYPE", sortType);
        sortDescending = getIntent().getBooleanExtra("SORT_ASC", sortDescending);
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(layout -> refreshRankData());
        LandTitleContainer titleContainer = findViewById(R.id.land_title_container);
        titleContainer.setDoubleStatus(true);
        titleContainer.initClickListeners();
        int column = 0;
        // Finds the title column whose sort type equals sortType. For example, sortType 4 stops at
        // column 2, while a type not in the table runs to 15, which the modulo below turns into
        // column 0.
        while (column < SORT_TYPES.length && SORT_TYPES[column] != sortType) {
            column++;
        }
        // The second argument is 2 for descending and 1 otherwise, the same codes onStateChanged
        // reads back.
        titleContainer.setSortState(column % SORT_TYPES.length, sortDescending ? 2 : 1);
        titleContainer.setChangeListener(this);
        rankAdapter = new StockRankAdapter(this, market);
        rankAdapter.setPortMode(true);
        rankAdapter.setItemClickListener(position -> {
            // The whole window is handed on so the detail screen can page through it.
            ArrayList<String> codes = new ArrayList<>();
            for (QuoteItem item : rankList) {
                codes.add(item.marketCode + item.stockCode);
            }
            QuoteItem item = rankAdapter.getItem(position);
            // With no loaded rows, only the tapped item is opened, if there is one. Otherwise the
            // detail screen gets every row's market-plus-stock code and the tapped position mapped
            // through positionToIndex.
            if (codes.isEmpty() && item != null) {
                StockDetailActivity.startActivity(this, item.marketCode, item.stockCode);
            } else if (!codes.isEmpty()) {
                StockDetailActivity.startActivity(this, codes, rankAdapter.positionToIndex(position));
            }
            return true;
        });
        rankRecyclerView = findViewById(R.id.recycler_view);
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        rankRecyclerView.setAdapter(rankAdapter);
        rankRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The window moves by 5 rows when the visible rows come within 5 of its edges.
                if (total <= pageSize) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = firstIndex;
                // Visible positions are compared directly with firstIndex. Example: with
                // firstIndex 10 and pageSize 30, scrolling down with row 36 last visible gives 10
                // + 30 - 36 = 4, so the window moves to 15; scrolling up with row 13 first visible
                // moves it to 5.
                if (first > 0 && manager.findFirstVisibleItemPosition() - first <= 5 && dy < 0) {
                    first -= 5;
                } else if (firstIndex + pageSize - manager.findLastVisibleItemPosition() <= 5 && dy > 0) {
                    first += 5;
                }
                // Only a real move sends a request, so scrolling inside the window sends none.
                if (first != firstIndex) {
                    firstIndex = first;
                    refreshRankData();
                }
            }
        });
    }

    @Override
    public void onStateChanged(int index, int sort) {
        // An index outside the table keeps the previous sort type but still applies the new
        // direction.
        if (index >= 0 && index < SORT_TYPES.length) {
            sortType = SORT_TYPES[index];
        }
        sortDescending = sort == 2;
        // A new order starts again from the top rank.
        firstIndex = 0;
        refreshRankData();
    }

    protected abstract void refreshRankData();
}
