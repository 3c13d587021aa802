/*
 * Runs a stock search screen. Before any text is typed it shows a home list built by
 * refreshDisplayItems (history chips, popular stocks, fund rows, recommendations, multi-asset rows
 * or an empty placeholder). Typing switches to a result list filled by search(), which builds a
 * StocksStream from the mode and market extras, requests it with a 500 ms delay and drops replies
 * whose keyword no longer matches. Picked stocks move to the front of historyStocks, which is read
 * from and written back to OptionalStockStore. Depending on the mode, a pick either posts a
 * StockSelectedEvent and finishes, or opens a fund web page or the stock detail screen.
 * initBaseData must run before initBaseView because the view setup reads searchType.
 */
package com.fentalor.stock.module.quote.search;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import dialogs.DialogHelper;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle4.android.ActivityEvent;
import app.stockdb.OptionalStockStore;
import app.util.EmptyCheckUtil;

import event.ClientRequest;
import event.StockSelectedEvent;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.EmptyBean;
import com.fentalor.stock.bean.HistoryBean;
import com.fentalor.stock.bean.PopularSearchBean;
import com.fentalor.stock.bean.TitleBean;
import com.fentalor.stock.module.quote.api.bean.MultiassetBean;
import com.fentalor.stock.module.quote.api.response.FundHomePageResponse;
import com.fentalor.stock.module.quote.api.response.MultiFinanceResponse;
import com.fentalor.stock.module.quote.api.response.SearchRecommendResponse;
import com.fentalor.stock.module.quote.search.adpter.ETFAdapter;
import com.fentalor.stock.module.quote.search.adpter.SearchAdapter;
import com.fentalor.stock.module.quote.search.view.StockFlowLayout;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ClickUtils;
import com.fentalor.stock.utils.DensityUtils;
import com.fentalor.stock.utils.ImageLoader;
import com.fentalor.stock.utils.MarketUtils2;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.common.rx.SuccessObserver;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.StocksStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import stock.optional.ui.StockAddTipView;

import feature.FeatureKey;
import feature.FeatureStrategy;

import viewholder.ViewOps;

import io.reactivex.rxjava3.disposables.Disposable;

public class SearchActivity extends BaseActivity implements SearchAdapter.OnStockSelectedListener {

    private EditText searchEdit;
    private ImageView clearView;
    private RecyclerView fundRecyclerView;
    private ViewGroup afterSearchLayout;
    private RecyclerView resultRecyclerView;
    protected StateLayout stateLayout;

    private SearchAdapter resultAdapter;
    private ETFAdapter etfAdapter;
    private SlimAdapter multiAdapter;
    private StockAddTipView groupHelper;

    private PopularSearchBean popularBean;
    private FundHomePageResponse.NormalFundBean fundResponse;
    private SearchRecommendResponse recommendResponse;
    private MultiFinanceResponse multiFinanceResponse;

    /**
     * Mode read from the intent, -1 when absent; the code branches on 1, 3 and 4 and treats every
     * other value as the default search.
     */
    private int searchType;
    private String market;
    /**
     * Market list from the intent; when it is non-empty it overrides market in search() and
     * excludes non-listed markets from the mode 1 history.
     */
    private List<String> row;
    private int groupId;
    private String groupName;

    /**
     * Counts refreshDisplayItems calls; the empty placeholder is added only once this reaches 5.
     */
    private int searchRound;
    /**
     * Handle of the pending search request, kept so cancelSearchRequest can drop it before a new
     * search, when the text is cleared, and in onDestroy.
     */
    private Disposable searchDisposable;
    private final String fundTag = "fund";

    /**
     * Stocks shown as search history, newest first and capped at 50 by addToHistory; the history
     * flow layout is bound to this same list.
     */
    private ArrayList<Stock> historyStocks = new ArrayList<>();
    /**
     * Backing list shared with resultAdapter, so showSearchResults mutates it in place and then
     * notifies the adapter.
     */
    private List<Stock> resultStocks = new ArrayList<>();
    private List<Object> displayItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_new;
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
        // Each extra has a default (-1 for the mode, 0 for the group), and the string extras may
        // be null; later code checks market and row for null or empty before using them.
        searchType = getIntent().getIntExtra("key_search_type", -1);
        market = getIntent().getStringExtra("key_search_market");
        row = getIntent().getStringArrayListExtra("key_search_markets");
        groupId = getIntent().getIntExtra("group_id", 0);
        groupName = getIntent().getStringExtra("group_name");
    }

    @Override
    protected void initBaseView() {
        groupHelper = new StockAddTipView(this, null);
        clearView = findViewById(R.id.search_clear_iv);
        // The feature check hides the icon at start, and the text watcher checks it again when
        // the field is cleared.
        if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_IMPORT))
            clearView.setVisibility(View.GONE);
        // Mode 3 never shows the clear/import icon, whatever the feature flag says.
        if (searchType == 3) {
            clearView.setVisibility(View.GONE);
        }
        clearView.setOnClickListener(this::onClearInputClick);
        View cancelView = findViewById(R.id.search_cancel_tv);
        if (cancelView != null) {
            cancelView.setOnClickListener(this::onCancelClick);
        }
        searchEdit = findViewById(R.id.search_key_et);
        searchEdit.requestFocus();
        // The watcher uses fundRecyclerView and afterSearchLayout, which are assigned further
        // down; it only fires on later text changes, so they are set by then.
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    clearView.setVisibility(View.VISIBLE);
                    // The selected state marks the icon as a clear button; onClearInputClick reads
                    // it to choose between clearing the text and opening the picture import.
                    clearView.setSelected(true);
                    search(s.toString());
                    fundRecyclerView.setVisibility(View.GONE);
                    afterSearchLayout.setVisibility(View.VISIBLE);
                } else {
                    // An empty field cancels any pending request, so a late reply cannot refill
                    // the hidden result list.
                    cancelSearchRequest();
                    if (searchType == 3 || !SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_IMPORT)) {
                        clearView.setVisibility(View.GONE);
                    } else {
                        clearView.setVisibility(View.VISIBLE);
                    }
                    clearView.setSelected(false);
                    fundRecyclerView.setVisibility(View.VISIBLE);
                    afterSearchLayout.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(this::onSearchAction);
        fundRecyclerView = findViewById(R.id.layout_fund);
        fundRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // SlimAdapter picks the layout and bind method by the class of each item in displayItems;
        // history and popular rows share one flow layout but bind differently.
        multiAdapter = SlimAdapter.create() //
                .register(R.layout.layout_search_flow, HistoryBean.class, this::bindHistory) //
                .register(R.layout.layout_search_flow, PopularSearchBean.class, this::bindPopularSearch) //
                .register(R.layout.layout_item_title, TitleBean.class, this::bindTitle) //
                .register(R.layout.layout_search_fund, FundHomePageResponse.NormalFundBean.DataBean.class, this::bindFundItem) //
                .register(R.layout.layout_search_investment, SearchRecommendResponse.ListBean.ItemsBean.class, this::bindInvestmentItem) //
                .register(R.layout.layout_search_multi_finance, MultiassetBean.class, this::bindMultiFinance) //
                .register(R.layout.layout_search_empty, EmptyBean.class, this::bindEmpty) //
                .attachTo(fundRecyclerView);

        afterSearchLayout = findViewById(R.id.layout_after_search);
        stateLayout = findViewById(R.id.layout_state);
        stateLayout.showContent();

        // Configures the empty view of the result state layout, which showSearchResults shows when
        // a search returns nothing.
        TextView textView = stateLayout.getEmptyTextView();
        textView.setText(R.string.search_empty);
        ResourceUtils.setTopDrawableRes(this, textView, R.drawable.ic_search_empty, DensityUtils.dpToPx(120), DensityUtils.dpToPx(130));

        resultRecyclerView = findViewById(R.id.recycler_view);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the OnStockSelectedListener, so onStockSelected below handles
        // the adapter's add/remove action.
        resultAdapter = new SearchAdapter(this, resultStocks, this);
        // The adapter receives the same mode value that drives this activity's branches.
        resultAdapter.setMode(searchType);
        resultRecyclerView.setAdapter(resultAdapter);

        resultAdapter.setOnItemClickListener(this::onResultItemClick);
        etfAdapter = new ETFAdapter(null, this);
        // Must run after multiAdapter is created, because loadHistory ends in refreshDisplayItems,
        // which hands the list to multiAdapter.
        loadHistory();

        // The subscription ends on DESTROY. A ClientRequest whose name equals this class closes
        // the screen; openStockDetail posts the same kind of event, named for StockDetailActivity.
        SingleManager.getRxBus()
                .toAutoLifecycleObservable(this, ClientRequest.class, ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(SearchActivity::isSearchActivityEvent)
                .subscribe(new NextObserver<ClientRequest>() {
                    @Override
                    public void onNext(ClientRequest value) {
                        finish();
                    }
                });

    }

    /**
     * Copies the optional stocks that pass the mode's filter into historyStocks, keeping the
     * store's order, then builds the home list.
     */
    private void loadHistory() {
        List<Stock> optionalList = OptionalStockStore.getInstance().getAll();
        for (Stock stock : optionalList) {
            if (passesHistoryFilter(stock)) {
                historyStocks.add(stock);
            }
        }
        refreshDisplayItems();
    }

    /**
     * sz, sh and hk count as one group here: a stock matches if it is either an HS or an HK stock.
     * Any other market needs an exact match with the stock's market string.
     */
    private boolean matchesMarket(Stock stock) {
        if ("sz".equals(market) || "sh".equals(market) || "hk".equals(market)) {
            return stock.isHSStock() || stock.isHKStock();
        }
        return stock.getMarket().equals(market);
    }

    private boolean isExcludedByMarkets(Stock stock) {
        // False when row is null or empty, so a missing market list excludes nothing.
        return row != null && !row.isEmpty() && !row.contains(stock.getMarket());
    }

    private static boolean isSearchActivityEvent(ClientRequest event) throws Throwable {
        // Objects.equals yields false for a null event name rather than throwing.
        return Objects.equals(event.getName(), SearchActivity.class.getName());
    }

    private void search(String keyword) {
        // Stale calls are ignored: the keyword must still equal the field's current text.
        if (!TextUtils.equals(keyword, searchEdit.getText().toString())) {
            return;
        }
        resultAdapter.setKeyword(keyword);
        cancelSearchRequest();
        // Example: market "sh" gives {sz, sh, hk}, and market "us" gives {us}. A non-empty row
        // replaces either. With no market and no row, markets stays null and the us step below is
        // skipped.
        String[] markets = null;
        if (!TextUtils.isEmpty(market)) {
            if ("sz".equals(market) || "sh".equals(market) || "hk".equals(market)) {
                markets = new String[]{"sz", "sh", "hk"};
            } else {
                markets = new String[]{market};
            }
        }
        if (row != null && !row.isEmpty()) {
            markets = row.toArray(new String[]{});
        }

        if (markets != null && !SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_US)) {
            // Runs only when a market list exists, passing it through MarketUtils2.addMarket with
            // "us".
            markets = MarketUtils2.addMarket(markets, "us");
        }
        StocksStream stocksStream;
        // Mode 1 limits types by whether a market was given, and mode 3 searches US only. All
        // other modes take the search types and markets from the feature strategy instead of the
        // intent.
        if (searchType == 1) {
            stocksStream = QuoteManager.buildStocksStream(keyword, 0, 50, markets, null, //
                    !TextUtils.isEmpty(market)
                            ? new int[]{1, 2, 6} //
                            : new int[]{1, 2, 3, 4, 5});
        } else if (searchType == 3) {
            stocksStream = QuoteManager.buildStocksStream(keyword, 0, 50, new String[]{"us"}, null, //
                    new int[]{1});
        } else {
            FeatureStrategy strategy = SingleManager.getFeatureStrategy();
            List<Integer> searchTypes = strategy.getSearchTypes();
            int[] searchTypeArray = new int[searchTypes.size()];
            for (int i = 0; i < searchTypes.size(); i++) {
                searchTypeArray[i] = searchTypes.get(i);
            }
            List<String> markets_tmp = strategy.getOptionalMarkets();
            stocksStream = QuoteManager.buildStocksStream(keyword, 0, 50,
                    markets_tmp.toArray(new String[markets_tmp.size()]), //
                    null, null, null, null, 0, null, new int[]{202}, //
                    searchTypeArray);
        }

        // The extra setExcludeNotSHSC flag is set only when OPTIONAL_ZHT is on and OPTIONAL_CN is
        // off.
        if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_ZHT) &&
                !SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_CN))
            stocksStream.setExcludeNotSHSC(1);
        QuoteModelHelper.getQuoteManager()
                .requestStream(stocksStream)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuccessObserver<StocksStream>() {
                    @Override
                    public void onSuccess(StocksStream stocksStream) {
                        super.onSuccess(stocksStream);
                        if (stocksStream.isSuccessed()) {
                            // A reply for an older keyword clears the list rather than showing
                            // mismatched results.
                            if (stocksStream.getKeyword().equals(resultAdapter.getKeyword()) && stocksStream.getStocks() != null) {
                                showSearchResults(stocksStream.getStocks());
                            } else {
                                showSearchResults(null);
                            }
                        } else {
                            showSearchResults(null);
                            if (stocksStream.getError() != null) {
                                // Error code 806000 clears the results without a toast; every
                                // other error code shows the network toast.
                                if (stocksStream.getError().getErrorCode() != 806000) {
                                    DialogHelper.showStringToast(R.string.network_error_try_again);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DialogHelper.showStringToast(R.string.network_error_try_again);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Stores the handle as soon as the subscription starts, so a cancel can
                        // reach a request that is still in flight.
                        searchDisposable = disposable;
                    }
                });
    }

    private void cancelSearchRequest() {
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        cancelSearchRequest();
        super.onDestroy();
    }

    /**
     * A null list behaves like an empty one. The state layout switches to its empty view whenever
     * the adapter ends up with zero items.
     */
    private void showSearchResults(List<Stock> stocks) {
        resultStocks.clear();
        if (stocks != null) {
            resultStocks.addAll(stocks);
        }
        resultAdapter.notifyDataSetChanged();
        if (resultAdapter.getItemCount() == 0) {
            stateLayout.showEmpty();
        } else {
            stateLayout.showContent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds existing results on return, so rows reflect changes made on another screen, such
        // as optional-stock membership.
        if (resultStocks != null && !resultStocks.isEmpty())
            resultAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // On a finger-down the keyboard hides only when the touch lands outside both the
            // focused view and the clear icon, so tapping the icon keeps the keyboard up.
            if (isShouldHideInput(v, ev) && isShouldHideInput(clearView, ev)) {
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean isShouldHideInput(View v, MotionEvent event) {
        // Mode 4 never hides the keyboard on outside touches.
        if (searchType == 4) {
            return false;
        }
        // A null view counts as not outside, so with nothing focused the keyboard is left alone.
        if (v != null) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Hide the keyboard only when the touch falls outside the view
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void saveHistory() {
        // This replaces the whole optional store with historyStocks. In modes 1 and 3, loadHistory
        // kept only the matching entries, so the stored entries outside that filter are kept after them.
        ArrayList<Stock> allStocks = new ArrayList<>(historyStocks);
        // Example in mode 3: the store holds US stock A and HK stock B, and history holds A. A
        // passes the filter and is skipped, B fails it and is appended, and [A, B] is saved. In
        // modes other than 1 and 3 every stock passes, so the store becomes exactly historyStocks.
        for (Stock stock : OptionalStockStore.getInstance().getAll()) {
            if (passesHistoryFilter(stock)) continue;
            boolean inHistory = false;
            // The id check stops an entry already in history from being appended a second time.
            for (Stock s : historyStocks) {
                if (TextUtils.equals(s.getId(), stock.getId())) {
                    inHistory = true;
                    break;
                }
            }
            if (!inHistory) allStocks.add(stock);
        }
        OptionalStockStore.getInstance().replaceAll(allStocks);
    }

    private boolean passesHistoryFilter(Stock stock) {
        if (searchType == 1) {
            int type1 = stock.getType1();
            // Mode 1 keeps type1 values 1 to 5. When market is null, every market passes that
            // check, and the row list is applied afterwards.
            return type1 >= 1 && type1 <= 5 && !(market != null && !matchesMarket(stock)) && !isExcludedByMarkets(stock);
        } else if (searchType == 3) {
            return stock.isUSStock() && stock.isStandStock();
        }
        return true;
    }

    /**
     * 将该股票加入刚刚访问并保存。
     */
    private void addToHistory(Stock stock) {
        // Example with 50 entries: a stock already present is removed first, leaving 49, so
        // nothing else drops. A new stock drops the last (oldest) entry, and the total stays at
        // 50.
        if (stock == null) return;
        int index = -1;
        for (int i = 0; i < historyStocks.size(); i++) {
            if (TextUtils.equals(stock.getId(), historyStocks.get(i).getId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            historyStocks.remove(index);
        }
        if (historyStocks.size() >= 50) {
            historyStocks.remove(historyStocks.size() - 1);
        }
        historyStocks.add(0, stock);
        saveHistory();
        refreshDisplayItems();
    }

    private void openStockDetail(Stock stock) {
        // Posts a ClientRequest named for StockDetailActivity, the same event kind this screen's
        // own subscription uses to finish itself, and then starts the detail screen.
        SingleManager.getRxBus().post(new ClientRequest(StockDetailActivity.class.getName()));
        StockDetailActivity.startActivity(SearchActivity.this, stock.getMarket(), stock.getCode());
    }

    private static void onRecommendItemClick(SearchRecommendResponse.ListBean.ItemsBean itemsBean, View view) {
        if (ClickUtils.checkClick()) {
            // Opens the link from the top activity using the item's own jumpType and jumpUrl.
            YxUtils.openLink(BaseApplication.getTopActivity(), itemsBean.jumpType, itemsBean.jumpUrl);
        }
    }

    private void onFundItemClick(FundHomePageResponse.NormalFundBean.DataBean fundItem, View view) {
        if (ClickUtils.checkClick()) {
            // Fund rows open a web detail page keyed by fundId; the code-based branches below use
            // the stock code instead.
            CommonWebViewActivity.startWithTitleAndUrl(this, "", ApiUrls.buildUrl("/hqzx/market/fund.html#/detail/" + fundItem.fundId));
        }
    }

    private void onPopularStockClick(Stock stock) {
        if (ClickUtils.checkClick()) {
            // OTC funds always go to the web page. Modes 1 and 4 return the stock to the caller as
            // an event and close, and other modes open the detail screen. Unlike result clicks,
            // this does not touch history.
            if (stock.isOtcFundStock()) {
                CommonWebViewActivity.startWithTitleAndUrl(this, "", ApiUrls.buildUrl("/hqzx/market/fund.html#/detail/" + stock.getCode()));
            } else if (searchType == 1 || searchType == 4) {
                StockSelectedEvent event = new StockSelectedEvent(stock);
                // fromSearch is true exactly when a market extra was supplied.
                event.setFromSearch(!TextUtils.isEmpty(market));
                SingleManager.getRxBus().post(event);
                finish();
            } else {
                openStockDetail(stock);
            }
        }
    }

    private void onHistoryStockClick(Stock stock) {
        if (ClickUtils.checkClick()) {
            if (stock.isOtcFundStock()) {
                CommonWebViewActivity.startWithTitleAndUrl(this, "", ApiUrls.buildUrl("/hqzx/market/fund.html#/detail/" + stock.getCode()));
            } else if (searchType == 1 || searchType == 4) {
                StockSelectedEvent event = new StockSelectedEvent(stock);
                event.setFromSearch(!TextUtils.isEmpty(market));
                SingleManager.getRxBus().post(event);
                finish();
            } else {
                openStockDetail(stock);
            }
        }
    }

    private void onCancelClick(View view) {
        onBackPressed();
    }

    private void onClearHistoryClick(View view) {
        // Clearing empties historyStocks and then rewrites the store. In modes 1 and 3,
        // saveHistory keeps the stored stocks that the filter had hidden.
        historyStocks.clear();
        saveHistory();
        refreshDisplayItems();
    }

    private void onClearInputClick(View view) {
        // The icon works as clear while text is present (selected); with an empty field it opens
        // the picture-based stock import.
        if (view.isSelected()) {
            searchEdit.setText(null);
        } else {
            PictureToLoadStockActivity.start(this);
        }
    }

    private void onTitleMoreClick(TitleBean titleBean, View view) {
        // Only the fund section's title carries fundTag as its key; other titles are built with a
        // null key, so their clicks do nothing.
        if (TextUtils.equals(fundTag, titleBean.getKey())) {
            if (ClickUtils.checkClick()) {
                SingleManager.getGotoNativeTools().open(this, "fentaLor-goto://main_fund");
            }
        }
    }

    private void onResultItemClick(int position, Stock stock) {
        if (ClickUtils.checkClick()) {
            if (resultStocks.isEmpty()) return;
            // The stock is re-read from resultStocks by position, and the callback's stock
            // argument is not used.
            Stock resultStock = resultStocks.get(position);
            // Every result click is recorded in history, including mode 3, which otherwise opens
            // nothing.
            addToHistory(resultStock);
            if (resultStock.isOtcFundStock()) {
                CommonWebViewActivity.startWithTitleAndUrl(this, "", ApiUrls.buildUrl("/hqzx/market/fund.html#/detail/" + resultStock.getCode()));
            } else {
                if (searchType == 1 || searchType == 4) {
                    StockSelectedEvent event = new StockSelectedEvent(resultStock);
                    event.setFromSearch(!TextUtils.isEmpty(market));
                    SingleManager.getRxBus().post(event);
                    finish();
                } else if (searchType == 3) {
                    // Search type 3 opens nothing on click
                } else {
                    openStockDetail(resultStock);
                }
            }
        }
    }

    private boolean onSearchAction(TextView tv, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            // The search key acts only when exactly one result is listed. It always hides the
            // keyboard and returns true, so the action is consumed even with zero or many results.
            if (resultStocks.size() == 1) {
                Stock stock = resultStocks.get(0);
                addToHistory(stock);
                if (searchType == 1 || searchType == 4) {
                    StockSelectedEvent stockSelectedEvent = new StockSelectedEvent(stock);
                    stockSelectedEvent.setFromSearch(!TextUtils.isEmpty(market));
                    SingleManager.getRxBus().post(stockSelectedEvent);
                    finish();
                } else {
                    openStockDetail(stock);
                }
            }
            hideKeyboard(searchEdit);
            return true;
        }
        return false;
    }

    private void refreshDisplayItems() {
        // Example: loadHistory makes the first call, so searchRound becomes 1 and no placeholder
        // is added, even if every section is empty.
        searchRound++;
        displayItems.clear();
        // Sections are added in a fixed order: history, popular, funds, recommendations,
        // multi-asset. Each appears only when its source holds data.
        if (!historyStocks.isEmpty()) {
            displayItems.add(new HistoryBean());
        }
        if (null != popularBean && EmptyCheckUtil.isNotEmptyCollection(popularBean.getStocks())) {
            displayItems.add(popularBean);
        }
        if (fundResponse != null && EmptyCheckUtil.isNotEmptyCollection(fundResponse.data)) {
            displayItems.add(new TitleBean(fundResponse.masterTitle, null, ResourceUtils.getString(R.string.more), fundTag));
            for (int i = 0; i < fundResponse.data.size(); i++) {
                // The index written here lets bindFundItem give the first fund row a different
                // icon.
                fundResponse.data.get(i).position = i;
                displayItems.add(fundResponse.data.get(i));
            }
        }
        if (recommendResponse != null && EmptyCheckUtil.isNotEmptyCollection(recommendResponse.list)) {
            for (SearchRecommendResponse.ListBean listBean : recommendResponse.list) {
                if (EmptyCheckUtil.isNotEmptyCollection(listBean.items)) {
                    displayItems.add(new TitleBean(listBean.title, listBean.subTitle, null, null));
                    displayItems.addAll(listBean.items);
                }
            }
        }
        if (multiFinanceResponse != null && EmptyCheckUtil.isNotEmptyCollection(multiFinanceResponse.multiasset)) {
            for (MultiassetBean multiassetBean : multiFinanceResponse.multiasset) {
                if (EmptyCheckUtil.isNotEmptyCollection(multiassetBean.getBlocks())) {
                    // All multi-asset rows share one etfAdapter, and each qualifying entry sets
                    // its column id on it in turn.
                    etfAdapter.setColumnId(multiassetBean.getClomunId());
                    displayItems.add(new TitleBean(multiassetBean.getColumnHeading(), multiassetBean.getColumnSubhead(), null, null));
                    displayItems.add(multiassetBean);
                }
            }
        }

        if (searchRound >= 5 && displayItems.isEmpty()) {
            // Mode 3 uses its own empty text; all other modes use the history empty text.
            if (searchType == 3)
                displayItems.add(new EmptyBean(R.string.search_option_empty));
            else
                displayItems.add(new EmptyBean(R.string.search_history_empty));
        }
        // The list object passed here is reused; each refresh clears it and fills it again before
        // calling setData.
        multiAdapter.setData(displayItems);
    }

    //热门搜索
    private void bindPopularSearch(PopularSearchBean popularBean, ViewOps<?> holder) {
        // Popular chips have no clear button, and their More toggle only folds or unfolds the
        // layout.
        StockFlowLayout flowLayout = holder.findView(R.id.layout_stock_flow);
        flowLayout.setShowClear(false);
        flowLayout.setTitle(ResourceUtils.getString(R.string.popular_searches));
        flowLayout.getMoreV().setOnClickListener(view -> toggleFlowMore(flowLayout, view));
        flowLayout.setCallBack(SearchActivity.this::onPopularStockClick);
        flowLayout.setStocks(popularBean.getStocks());
    }

    //历史搜索
    private void bindHistory(HistoryBean historyBean, ViewOps<?> holder) {
        StockFlowLayout flowLayout = holder.findView(R.id.layout_stock_flow);
        flowLayout.setTitle(ResourceUtils.getString(R.string.search_history));
        flowLayout.setCallBack(SearchActivity.this::onHistoryStockClick);
        flowLayout.getMoreV().setOnClickListener(v -> toggleHistoryMore(flowLayout, v));
        flowLayout.getClearV().setOnClickListener(SearchActivity.this::onClearHistoryClick);
        // Binds the live historyStocks list, so the chips show the order addToHistory left.
        flowLayout.setStocks(historyStocks);
    }

    //折叠、展开 热门搜索
    private static void toggleFlowMore(StockFlowLayout flowLayout, View v) {
        // Flips the fold state of the layout whose More view was tapped.
        flowLayout.applyFold(!flowLayout.isFold());
    }

    //折叠、展开 历史搜索
    private static void toggleHistoryMore(StockFlowLayout flowLayout, View v) {
        flowLayout.applyFold(!flowLayout.isFold());
    }

    private void bindTitle(TitleBean titleBean, ViewOps holder) {
        holder.setText(R.id.tv_title, titleBean.getTitle());
        holder.setText(R.id.tv_sub_title, titleBean.getSubTitle());
        // The subtitle and More views collapse when their text is empty, so titles built with
        // nulls show only the heading.
        holder.setVisibility(R.id.tv_sub_title, EmptyCheckUtil.isEmptyText(titleBean.getSubTitle()) ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_more, titleBean.getMore());
        holder.setVisibility(R.id.tv_more, EmptyCheckUtil.isEmptyText(titleBean.getMore()) ? View.GONE : View.VISIBLE);
        // The whole title row is clickable, and onTitleMoreClick decides by key whether anything
        // happens.
        holder.getItemView().setOnClickListener(v -> onTitleMoreClick(titleBean, v));
    }

    private void bindFundItem(FundHomePageResponse.NormalFundBean.DataBean fundItem, ViewOps holder) {
        // position 0 gets the gold icon and every later row the silver one, using the index set in
        // refreshDisplayItems.
        holder.setImageResource(R.id.iv_logo, fundItem.position == 0 ? R.drawable.ic_fund_gold
                : R.drawable.ic_fund_silver);
        holder.setText(R.id.tv_title, fundItem.title);
        holder.setText(R.id.tv_profit, fundItem.getProfit());
        holder.setTextColor(R.id.tv_profit, fundItem.getProfitColor());
        holder.setText(R.id.tv_desc, fundItem.getTypeDesc());
        holder.setText(R.id.tv_profit_type, fundItem.apyTypeName);
        holder.getItemView().setOnClickListener(v -> onFundItemClick(fundItem, v));
    }

    private void bindInvestmentItem(SearchRecommendResponse.ListBean.ItemsBean itemsBean, ViewOps holder) {
        // The default icon is used as the placeholder while itemsBean.icon loads.
        ImageLoader.load(this, itemsBean.icon, R.drawable.icon_multi_default, (ImageView) holder.findView(R.id.iv_logo));
        holder.setText(R.id.tv_name, itemsBean.title);
        holder.setText(R.id.tv_desc, itemsBean.subTitle);
        holder.getItemView().setOnClickListener(v -> onRecommendItemClick(itemsBean, v));
    }

    private void bindMultiFinance(MultiassetBean multiassetBean, ViewOps<?> holder) {
        RecyclerView etfRecyclerView = holder.findView(R.id.recycler_view);
        etfRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is reattached only when the row shows a different one, so recycled rows keep
        // their attachment.
        if (etfRecyclerView.getAdapter() != etfAdapter) {
            etfRecyclerView.setAdapter(etfAdapter);
        }
        // The shared adapter receives this row's blocks, replacing whatever an earlier bound row
        // set.
        etfAdapter.setBlocks(multiassetBean.getBlocks());
    }

    private void bindEmpty(EmptyBean emptyBean, ViewOps<?> holder) {
        holder.setTextResource(R.id.tv_empty, emptyBean.getTextRes());
        TextView tv = holder.findView(R.id.tv_empty);
        ResourceUtils.setTopDrawableRes(this, tv, R.drawable.ic_search_empty, DensityUtils.dpToPx(120), DensityUtils.dpToPx(130));
    }

    @Override
    public void onStockSelected(Stock stock) {
        // Acts as a toggle. A stock not yet held is added to groupId, recorded in history and
        // announced with a tip naming the group (groupName above 10, otherwise the "all" label). A
        // stock already held is removed through remove(0, stock), the tip is dismissed and a toast
        // is shown.
        if (!SingleManager.getOptStockManager().contains(stock)) {
            SingleManager.getOptStockManager().add(groupId, stock);
            addToHistory(stock);
            String name = null;
            if (groupId > 10)
                name = groupName;
            else
                name = ResourceUtils.getString(R.string.all);
            groupHelper.showTip(name, stock);
        } else {
            SingleManager.getOptStockManager().remove(0, stock);
            groupHelper.dismiss();
            DialogHelper.showToast(getString(R.string.stock_remove));
        }
    }

}
