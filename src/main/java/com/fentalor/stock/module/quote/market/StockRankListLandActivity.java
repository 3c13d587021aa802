/*
 * Shows a landscape ranking list of quotes with sortable column titles and a 30-row request window
 * that follows scrolling, polling rank data through a watch stream. onCreate reads market, plate,
 * industry and the constituent flag from the intent before initViews, since the title layout and
 * the adapter depend on them. Resume, pull-to-refresh, reload, a window shift in the scroll
 * listener and a sort change all call loadRankData, which disposes the previous subscription and
 * starts a new one from the current firstIndex, sortType and sortDescending. Each emission is
 * checked by checkRankSuccess and hasCachedRank, then parseRankStream replaces rankList and total,
 * and onRankLoaded pushes them into the adapter.
 */
package com.fentalor.stock.module.quote.market;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.util.NetworkUtils;

import dialogs.DialogHelper;

import app.settings.GlobalSettingManager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.QuoteItem;
import com.fentalor.stock.module.quote.market.adapter.StockRankAdapter;
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;
import com.fentalor.stock.module.quote.stockquote.land.StockQuoteLandActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.hvscroll.HVSRecyclerView;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.MultipleRankStream;

import skin.support.content.res.SkinCompatResources;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.disposables.Disposable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class StockRankListLandActivity extends BaseActivity implements LandTitleContainer.OnStateChangeListener, OnRefreshListener {
    private HVSRecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private StateLayout stateLayout;
    private StockRankAdapter rankAdapter;
    /**
     * Rows per request, and also the window width the scroll listener measures against.
     */
    private final int pageSize = 30;
    /**
     * Replaced rather than cleared by parseRankStream; the item click listener reads whichever
     * list is current at click time.
     */
    private List<QuoteItem> rankList = new ArrayList<>();
    private boolean fromConstituent = false;
    private String market, industry, plateCode;
    /**
     * Matches the title's initial sort state (1, 1): factor 1 maps to type 1 in both tables, and
     * state 1 is not descending.
     */
    private int sortType = 1;
    private boolean sortDescending = false;
    private LandTitleContainer titleContainer;
    private Disposable refreshDisposable;
    /**
     * firstIndex is the first row of the requested window and moves in steps of 5; total is the
     * row count given to the adapter and checked by the scroll listener.
     */
    private int firstIndex = 0, total;
    /**
     * Never changed in this class, so total always comes from the stream.
     */
    private boolean useServerTotal = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_rank_land);
        plateCode = getIntent().getStringExtra("platecode");
        market = getIntent().getStringExtra("market");
        industry = getIntent().getStringExtra("industry");
        fromConstituent = getIntent().getBooleanExtra("from_consituent", false);
        // The extras must be read first because initViews picks the title layout and builds the
        // adapter from them.
        initViews();
        if (savedInstanceState != null) {
            // The restored window start is set before onResume makes the first request.
            firstIndex = savedInstanceState.getInt("firstIndex", firstIndex);
        }
    }

    /**
     * Drops failed emissions: stops the refresh animation, shows the no-network or error page when
     * nothing is loaded, and otherwise keeps the rows and toasts only when offline.
     */
    private boolean checkRankSuccess(MultipleRankStream stream) throws Throwable {
        if (!stream.isSuccessed()) {
            Logger.log(TAG, stream.getError().toString());
            refreshLayout.finishRefresh();
            if (rankList.size() == 0) {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    stateLayout.showNoNetwork();
                } else {
                    stateLayout.showError();
                }
            } else {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    DialogHelper.showStringToast(R.string.network_error);
                }
            }
            return false;
        }
        return true;
    }

    private List parseRankStream(MultipleRankStream stream) throws Throwable {
        rankList = new ArrayList<>();
        // Iterates getSingleRankInfo() directly, the value hasCachedRank has already checked for
        // null.
        for (QuoteInfo quote : stream.getSingleRankInfo()) {
            rankList.add(new QuoteItem(stream.getSingleRank().getCode(), quote));
        }
        // If the stream total were off, 12 rows would give 20 and 35 rows would give 35.
        total = useServerTotal ? stream.getSingleRank().getTotal() : Math.max(20, rankList.size());
        return rankList;
    }

    /**
     * Reached when the stream ends with an error; loaded rows stay, an empty list shows the
     * no-network or error page, and the toast is shown in every case.
     */
    private void onLoadError(Throwable e) throws Throwable {
        if (rankList.size() > 0) {
            stateLayout.showContent();
        } else {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                stateLayout.showNoNetwork();
            }else {
                stateLayout.showError();
            }
        }
        DialogHelper.showStringToast(R.string.network_error);
        Logger.log(TAG, e.getLocalizedMessage());
        refreshLayout.finishRefresh();
    }

    // Only accepts rank data that starts at the currently requested index
    private boolean hasCachedRank(MultipleRankStream stream) throws Throwable {
        if (stream.getSingleRankInfo() == null || stream.getSingleRank().getFrom() != firstIndex) {
            // Only a screen with no rows is switched to empty; rows already shown stay.
            if (rankList.size() == 0) {
                stateLayout.showEmpty();
            }
            return false;
        }
        return true;
    }

    /**
     * Ignores its argument and reads rankList and total, which parseRankStream has just set.
     */
    private void onRankLoaded(List ret) throws Throwable {
        rankAdapter.setData(firstIndex, total, rankList);
        if (rankList.size() > 0) {
            stateLayout.showContent();
        } else {
            stateLayout.showEmpty();
        }
        refreshLayout.finishRefresh();
    }

    protected void initViews() {
        stateLayout = findViewById(R.id.state_view);
        stateLayout.setOnReloadListener(this::reloadData);
        stateLayout.setBackgroundColor(ResourceUtils.getColor(this, R.color.mainBackground));
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        ViewStub recyclerViewTitle = findViewById(R.id.recycler_view_title);
        // Constituent pages get a different title layout, and the same flag later makes
        // onStateChanged use mapLandSortType instead of mapPortSortType for its column indexes.
        if (fromConstituent) {
            recyclerViewTitle.setLayoutResource(R.layout.layout_stocks_consituent_rank_title);
        } else {
            recyclerViewTitle.setLayoutResource(R.layout.layout_stocks_rank_title);
        }

        // title_container exists only after the stub is inflated, so the lookup has to follow this
        // call.
        recyclerViewTitle.inflate();
        titleContainer = findViewById(R.id.title_container);
        titleContainer.setDoubleStatus(true);
        titleContainer.initClickListeners();
        titleContainer.setSortState(1, 1);
        titleContainer.setChangeListener(this);
        //recycler view
        rankAdapter = new StockRankAdapter(this, market);
        rankAdapter.setConstituentMode(fromConstituent);
        // A click passes every loaded row's market plus stock code to the quote screen, with the
        // clicked row's index from positionToIndex; only when no rows are loaded does it open the
        // single stock the adapter holds at that position.
        rankAdapter.setItemClickListener(new listener.ItemClickListener() {
            @Override
            public boolean onItemClick(int i) {
                ArrayList<String> codes = new ArrayList<>();
                for (QuoteItem item : rankList) {
                    codes.add(item.marketCode + item.stockCode);
                }
                if (codes.isEmpty()) {
                    QuoteItem item = rankAdapter.getItem(i);
                    if (item != null && item.quoteInfo != null) {
                        StockQuoteLandActivity.startActivity(StockRankListLandActivity.this, item.quoteInfo.getStock());
                    }
                } else {
                    StockQuoteLandActivity.startActivity(StockRankListLandActivity.this, codes, rankAdapter.positionToIndex(i), true);
                }
                return true;
            }
        });

        // Gives the adapter the initial empty list; later results arrive through setData.
        rankAdapter.setDataList(rankList);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(SkinCompatResources.getDrawable(this, R.drawable.line_divider), true));
        recyclerView.setAdapter(rankAdapter);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        // Registered after the layout manager is set, which the listener casts on every scroll.
        registerScrollListener();
    }

    private void reloadData() {
        stateLayout.showLoading();
        loadRankData();
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadRankData();
    }

    // Moves the requested page window by 5 rows when the visible rows come near its edges
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // When total fits in one page there is no window to shift.
            if (total <= pageSize) {
                return;
            }
            LinearLayoutManager layoutMgr = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = firstIndex;
            int last = firstIndex + pageSize;
            int dispFirst = layoutMgr.findFirstVisibleItemPosition();
            int dispLast = layoutMgr.findLastVisibleItemPosition();
            // Example with firstIndex 0 and total 100: scrolling down with the last visible
            // position at 26 leaves 30 - 26 = 4, so the start moves to 5. Scrolling up from start
            // 10 with the first visible position at 14 leaves 4, so the start moves back to 5; at
            // start 0 it never moves up.
            if (first > 0 && (dispFirst - first) <= 5 && dy < 0) {
                first = first - 5;
            } else if (((last - dispLast) <= 5) && dy > 0) {
                first = first + 5;
            }

            // Only a changed start triggers a request, and loadRankData cancels the previous
            // subscription, so each shift replaces the last one.
            if (firstIndex != first) {
                firstIndex = first;
                Logger.log(TAG, "first = " + firstIndex + " 、dispFirst = " + dispFirst + " 、dispLast = " + dispLast);
                loadRankData();
            }
        }
    };

    private void registerScrollListener() {
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRankData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("firstIndex", firstIndex);
    }

    private void loadRankData() {
        // When a live subscription is cancelled here, the new one holds its emissions for 200 ms;
        // otherwise it delivers at once.
        long delay = 0;
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
            delay = 200;
        }
        rankAdapter.setShowDelay(false);
        rankAdapter.setTipEnabled(false);
        int quotePermission = SingleManager.getUserInfo().getQuotePermission(market);
        // The saved rank frequency is used for every market here.
        int freq = GlobalSettingManager.getInstance().getRankFreq();

        MultipleRankStream stream;
        // Any permission below 2 ends up requesting with level 0 and the delay flag on, in either
        // branch. Example: permission 1 passes 0, permission 3 passes 3. The direction argument is
        // 0 for descending and 1 otherwise.
        if (quotePermission < 2 && !TextUtils.isEmpty(industry)) {
            rankAdapter.setShowDelay(true);
            stream = QuoteManager.buildMultipleRankStream(market, plateCode, sortType, sortDescending ? 0 : 1, firstIndex, 30, 0, 0);
        } else {
            if (quotePermission <= 1) {
                rankAdapter.setShowDelay(true);
                quotePermission = 0;
            }
            stream = QuoteManager.buildMultipleRankStream(market, plateCode, sortType, sortDescending ? 0 : 1, firstIndex, 30, 0, quotePermission);
        }

        // Emissions move to the main thread before the filters because the filters touch views;
        // bindToLifecycle ties the subscription to the activity's lifecycle.
        refreshDisposable =
                QuoteModelHelper.getQuoteManager()
                        .beginWatchStream(stream, freq)
                        .delay(delay, TimeUnit.MILLISECONDS)
                        .compose(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(this::checkRankSuccess)
                        .filter(this::hasCachedRank)
                        .map(this::parseRankStream)
                        .subscribe(this::onRankLoaded, this::onLoadError);
    }

    /**
     * Maps a column index from the constituent title layout to the sort type sent with the
     * request; an index outside 0–9 leaves sortType unchanged.
     */
    private void mapLandSortType(int sortFactor) {
        switch (sortFactor) {
            case 0:
                sortType = 2;
                break;
            case 1:
                sortType = 1;
                break;
            case 2:
                sortType = 12;
                break;
            case 3:
                sortType = 10;
                break;
            case 4:
                sortType = 4;
                break;
            case 5:
                sortType = 5;
                break;
            case 6:
                sortType = 14;
                break;
            case 7:
                sortType = 20;
                break;
            case 8:
                sortType = 11;
                break;
            case 9:
                sortType = 21;
                break;
            default:
                break;
        }
    }

    /**
     * Maps a column index from the standard title layout, 0–14, to the sort type sent with the
     * request; any other index leaves sortType unchanged.
     */
    private void mapPortSortType(int sortFactor) {
        switch (sortFactor) {
            case 0:
                sortType = 2;
                break;
            case 1:
                sortType = 1;
                break;
            case 2:
                sortType = 4;
                break;
            case 3:
                sortType = 12;
                break;
            case 4:
                sortType = 15;
                break;
            case 5:
                sortType = 5;
                break;
            case 6:
                sortType = 62;
                break;
            case 7:
                sortType = 16;
                break;
            case 8:
                sortType = 10;
                break;
            case 9:
                sortType = 20;
                break;
            case 10:
                sortType = 14;
                break;
            case 11:
                sortType = 11;
                break;
            case 12:
                sortType = 21;
                break;
            case 13:
                sortType = 61;
                break;
            case 14:
                sortType = 40;
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(int sortFactor, int sortState) {
        if (fromConstituent) {
            mapLandSortType(sortFactor);
        } else {
            mapPortSortType(sortFactor);
        }

        // Sort state 2 means descending and any other state ascending. The new sort is requested
        // from the current firstIndex.
        sortDescending = (sortState == 2);
        loadRankData();
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }
}
