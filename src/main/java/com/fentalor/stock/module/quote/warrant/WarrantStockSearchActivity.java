/*
 * Lets the user search quotes by keyword and pick one, showing saved search history whenever the
 * box is empty. Typing triggers a delayed stream search. Only the newest request is kept, and
 * responses whose keyword no longer matches the adapter are dropped. A pick either opens
 * WarrantActivity (non-zero search type) or is returned to the caller as market and symbol. When a
 * derivative type is supplied, an asset list is fetched into fundIds, and picks missing from it
 * are refused. History is held newest-first in memory and written as JSON StockRecord lists on a
 * pool thread.
 */
package com.fentalor.stock.module.quote.warrant;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.util.EmptyCheckUtil;
import app.util.KeyValueStore;

import dialogs.DialogHelper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.MarketLoader;
import com.fentalor.stock.module.quote.api.bean.AssetQuote;
import com.fentalor.stock.module.quote.api.response.AssetListResponse;
import com.fentalor.stock.module.quote.warrant.adapter.WarrantSearchAdapter;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.fentalor.stock.views.adapter.SimpleRecyclerAdapter;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.StocksStream;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Warrant 搜索
 *
 */

public class WarrantStockSearchActivity extends BaseActivity {

    /**
     * Read from the key_show_all extra; it controls whether the "all" button is visible.
     */
    private boolean showAll;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView allButton;
    private View emptyView;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private TextView historyHeaderView;
    private ImageView trashCanView;
    private WarrantSearchAdapter searchAdapter;
    /**
     * Storage key shared by loadHistory and persistHistory; the value is a JSON list of
     * StockRecord.
     */
    private final String historyKey = "key_warrant_search_2";

    /**
     * Fixed market, used both to restrict the search stream and as the key_market result extra.
     */
    private String market = "hk";
    /**
     * Zero returns the pick to the caller through setResult; 1 and 2 open WarrantActivity instead
     * and choose the "all" button label.
     */
    private int searchType;
    /**
     * Newest first; addToHistory moves a repeated id to the front instead of duplicating it.
     */
    private List<Stock> historyStocks = new ArrayList<>();
    /**
     * Results of the latest search shown; the keyboard search action auto-picks when it holds
     * exactly one entry.
     */
    private List<Stock> searchResults = new ArrayList<>();
    /**
     * The in-flight search, disposed before each new search and in onDestroy.
     */
    private Disposable searchDisposable;
    /**
     * Keys built as market plus symbol. While empty, finishWithStock applies no availability
     * check.
     */
    private HashSet<String> fundIds = new HashSet<>();
    private String derivativeType;

    /**
     * Extra keys here must match those read in initBaseData; the pick comes back to the caller
     * under requestCode.
     */
    public static void start(Activity activity, int type, boolean showAll, String derivativeType, int requestCode) {
        Intent intent = new Intent(activity, WarrantStockSearchActivity.class);
        intent.putExtra("key_search_type", type);
        intent.putExtra("DerivativeType", derivativeType);
        intent.putExtra("key_show_all", showAll);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Missing extras fall back to type 0, showAll false and a null derivativeType, which also
     * skips loading the fund list.
     */
    @Override
    protected void initBaseData() {
        super.initBaseData();
        derivativeType = getIntent().getStringExtra("DerivativeType");
        searchType = getIntent().getIntExtra("key_search_type", 0);
        showAll = getIntent().getBooleanExtra("key_show_all", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_warrant_search;
    }

    @Override
    protected void initBaseView() {
        // Loaded before the adapter exists so the showHistory call at the end of this method
        // already has data.
        loadHistory();

        emptyView = findViewById(R.id.search_empty);
        emptyText = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        searchAdapter = new WarrantSearchAdapter(this);
        recyclerView.setAdapter(searchAdapter);
        // Rows in both history and result mode go through the same path: record in history, then
        // finish.
        searchAdapter.setOnItemClickListener((SimpleRecyclerAdapter.OnItemClickListener<Stock>) (position, stock) -> {
            this.onHistoryItemClick(position, stock);
        });
        // Delete taps only occur in history mode, since showSearchResults turns the delete control
        // off.
        searchAdapter.setListener(stock -> {
            this.removeHistory(stock);
        });

        historyHeaderView = (TextView) findViewById(R.id.history_header_tv);

        clearButton = findViewById(R.id.search_clear_iv);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(v -> {
            this.onClearClick(v);
        });

        allButton = (TextView) findViewById(R.id.search_all_tv);
        allButton.setVisibility(showAll ? View.VISIBLE : View.GONE);
        // Type 2 and type 1 get their own label; any other type gets the plain "all" text at 16
        // size.
        if (searchType == 2) {
            allButton.setText(getString(R.string.all_inline_warrant));
        } else if (searchType == 1) {
            allButton.setText(getString(R.string.check_all_warrant));
        } else {
            allButton.setText(R.string.all);
            allButton.setTextSize(16);
        }
        allButton.setOnClickListener(v -> {
            this.onAllClick(v);
        });

        findViewById(R.id.search_cancel_tv).setOnClickListener((v) -> {
            this.onCancelClick(v);
        });

        trashCanView = findViewById(R.id.trash_can_iv);
        trashCanView.setOnClickListener((v) -> {
            this.onTrashClick(v);
        });

        // 关键词改变后 搜
        searchEdit = (EditText) findViewById(R.id.search_key_et);
        // Fires on every edit. Non-empty text starts a search and hides the trash icon; empty text
        // restores the history view.
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.VISIBLE);
                    trashCanView.setVisibility(View.GONE);
                    search(s.toString());
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    trashCanView.setVisibility(View.VISIBLE);
                    showHistory();
                }
            }
        });
        searchEdit.requestFocus();

        // 在EditText上点键盘的搜索出结果
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            return this.onEditorAction(v, actionId, event);
        });

        // 如果没有搜索词 显示搜索历史
        showHistory();
    }

    /**
     * Consumes only the search action. With exactly one result it is picked as if tapped;
     * otherwise only the keyboard closes. Returning false for other actions leaves them to default
     * handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH: {
                if (searchResults.size() == 1) {
                    addToHistory(searchResults.get(0));
                    finishWithStock(searchResults.get(0));
                }
                hideKeyboard(searchEdit);
                return true;
            }
        }

        return false;
    }

    /**
     * Empties history on screen and in storage, then confirms with a message.
     */
    private void onTrashClick(View v) {
        historyStocks.clear();
        showHistory();
        saveHistory();
        DialogHelper.showStringMessage(R.string.warrants_remove);
    }

    private void onCancelClick(View v) {
        finish();
    }

    private void removeHistory(Stock stock) {
        historyStocks.remove(stock);
        showHistory();
        saveHistory();
    }

    private void onHistoryItemClick(int position, Stock stock) {
        addToHistory(stock);
        finishWithStock(stock);
    }

    private void onAllClick(View v) {
        finishWithStock(null);
    }

    /**
     * Clearing fires the text watcher with empty text, which switches back to history.
     */
    private void onClearClick(View v) {
        searchEdit.setText(null);
    }

    /**
     * True when the touch lies outside the view's window bounds; edges count as outside. For
     * example, left 10 and width 100 treats only x strictly between 10 and 110 as inside. A null
     * view gives false.
     */
    @Override
    protected boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);//获取输入框当前的location位置
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. The keyboard hides only when the touch misses both the
        // focused view and the clear button, so tapping clear keeps typing going. The event is
        // always passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev) && isShouldHideInput(clearButton, ev)) {
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start but loads only while fundIds is empty, so a failed or empty load is
        // retried on the next start.
        if (fundIds.isEmpty() && derivativeType != null) {
            loadFundList();
        }
    }

    @Override
    public void onDestroy() {
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    private void loadFundList() {
        // bindToLifecycle ties the request to this activity. The filter drops failed or empty
        // responses, leaving fundIds untouched, and errors are only printed.
        new MarketLoader().queryAssetList(derivativeType, 1, 1)
                .compose(bindToLifecycle())
                .filter(response -> isAssetListSuccess(response))
                .subscribe(response -> {
                    this.onFundListLoaded(response);
                }, Throwable::printStackTrace);
    }

    /**
     * Replaces the set, joining market and symbol with no separator: market hk and symbol 00700
     * give hk00700. finishWithStock compares these keys against stock.getId().
     */
    private void onFundListLoaded(BaseResponse<AssetListResponse> response) throws Throwable {
        fundIds.clear();
        for (AssetQuote quote : response.getData().getList()) {
            fundIds.add(quote.getMarket() + quote.getSymbol());
        }
    }

    /**
     * Text-watcher calls can arrive with a key that no longer matches the box; those are ignored.
     * The adapter keyword is set before requesting so onSearchResult can tell stale responses
     * apart.
     */
    private void search(String key) {
        String text = searchEdit.getText().toString();
        if (!TextUtils.equals(key, text)) {
            return;
        }

        searchAdapter.setKeyword(key);
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }

        // 去网络上搜
        StocksStream stream = QuoteManager.buildStocksStream(key, 0, 50,
                TextUtils.isEmpty(market) ? null : new String[]{market}, null, new int[]{1, 6, 2});
        // Results wait 500 ms, move to the main thread, and are dropped if the box has since been
        // emptied so the history view is not overwritten.
        searchDisposable = QuoteModelHelper.getQuoteManager()
                .requestStream(stream)
                .delay(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::hasKeyword)
                .subscribe(this::onSearchResult, this::onSearchError);
    }

    /**
     * Ignores the response and checks only the current text; whitespace-only text counts as empty.
     */
    private boolean hasKeyword(StocksStream res) throws Throwable {
        return !TextUtils.isEmpty(this.searchEdit.getText().toString().trim());
    }

    /**
     * A success whose keyword differs from the adapter's, or whose stocks are null, is shown as an
     * empty result. A failure also empties the list, and it toasts unless the error code is
     * 806000.
     */
    private void onSearchResult(StocksStream res) throws Throwable {
        if (res.isSuccessed()) {
            if (res.getKeyword().equals(searchAdapter.getKeyword()) && res.getStocks() != null) {
                showSearchResults(res.getStocks());
            } else {
                showSearchResults(null);
            }
        } else {
            showSearchResults(null);
            if (res.getError() != null && res.getError().getErrorCode() != 806000) {
                DialogHelper.showStringToast(R.string.network_error_try_again);
            }
        }
    }

    /**
     * Stream errors are logged and toasted; the list on screen is left as it was.
     */
    private void onSearchError(Throwable throwable) throws Throwable {
        Logger.error(TAG, throwable);
        DialogHelper.showStringToast(R.string.network_error_try_again);
    }

    /**
     * Null is treated as no results and shows the empty-search message. The delete control is
     * turned off because these rows are not history.
     */
    private void showSearchResults(List<Stock> stocks) {
        searchResults.clear();
        historyHeaderView.setText(R.string.search_result);
        if (stocks != null) {
            searchResults.addAll(stocks);
        }
        searchAdapter.setShowDelete(false);
        searchAdapter.setDataList(searchResults);
        if (searchAdapter.getItemCount() == 0) {
            showEmpty(getString(R.string.search_empty));
        } else {
            showList();
        }
    }

    /**
     * Clearing the keyword and turning on delete marks rows as history. The trash icon is shown
     * only when there is something to remove.
     */
    private void showHistory() {
        historyHeaderView.setText(R.string.search_history);
        searchAdapter.setKeyword(null);
        searchAdapter.setShowDelete(true);
        searchAdapter.setDataList(historyStocks);
        if (searchAdapter.getItemCount() == 0) {
            showEmpty(getString(R.string.search_history_empty));
            trashCanView.setVisibility(View.GONE);
        } else {
            trashCanView.setVisibility(View.VISIBLE);
            showList();
        }
    }

    private void showEmpty(String text) {
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(text);
        recyclerView.setVisibility(View.GONE);
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Matching is by id, and the chosen stock always lands at index 0: history [A,B,C] after
     * picking B becomes [B,A,C]. Callers add before finishWithStock, so a pick that is later
     * refused still enters history.
     */
    private void addToHistory(Stock stock) {
        Stock findOne = null;
        for (Stock item : historyStocks) {
            if (TextUtils.equals(item.getId(), stock.getId())) {
                findOne = item;
                break;
            }
        }
        if (findOne != null) {
            historyStocks.remove(findOne);
        }
        historyStocks.add(0, stock);
        saveHistory();
    }

    /**
     * For non-zero types it only starts WarrantActivity and does not finish. For type 0, a stock
     * missing from a non-empty fundIds shows an error and keeps the screen open. fundIds can only
     * be filled when derivativeType is non-null, so the equals call has a value. A null stock from
     * the "all" button skips the check and returns a null symbol.
     */
    private void finishWithStock(Stock stock) {
        if (searchType != 0) {
            WarrantActivity.start(
                    this,
                    stock != null ? stock.getCode() : null,
                    market, null, 0, 4, false, false);
        } else {

            if (!fundIds.isEmpty() && stock != null && !fundIds.contains(stock.getId())) {
                String warrantStr = ResourceUtils.getString(derivativeType.equals("cbbc") ? R.string.cbbc : R.string.warrant);
                DialogHelper.showErrorMessage(ResourceUtils.getFormattedString(R.string.tips_no_fund_cbbc_data, warrantStr));
            } else {
                Intent data = new Intent();
                data.putExtra("key_market", market);
                data.putExtra("key_symbol", stock != null ? stock.getCode() : null);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * The records are copied on the calling thread so the pool task never reads historyStocks
     * while the UI changes it.
     */
    private void saveHistory() {
        ArrayList<StockRecord> history = new ArrayList<>();
        for (Stock stock : historyStocks) {
            history.add(new StockRecord(stock.getCode(), stock.getMarket(), stock.getName()));
        }
        SingleManager.getThreadPool().execute(() -> {
            this.persistHistory(history);
        });
    }

    /**
     * A null parse result leaves history empty. Parse or storage exceptions are logged and
     * likewise leave it empty.
     */
    private void loadHistory() {
        try {
            List<StockRecord> records = SingleManager.getGson().fromJson(
                    KeyValueStore.getInstance().getString(historyKey, ""),
                    new TypeToken<List<StockRecord>>() {
                    }.getType());
            if (records != null) {
                for (StockRecord record : records) {
                    historyStocks.add(Stock.newStock(record.market, record.code, record.name));
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // region 内部类与实用方法

    private void persistHistory(ArrayList list) {
        KeyValueStore.getInstance().putString(historyKey, SingleManager.getGson().toJson(list));
    }

    /**
     * Requires both a success flag and a non-empty list, so an empty list never clears fundIds.
     */
    private static boolean isAssetListSuccess(BaseResponse<AssetListResponse> response) throws Throwable {
        return response.isSuccess() && EmptyCheckUtil.isNotEmptyCollection(response.getData().getList());
    }

    /**
     * Persisted form of a history entry; Gson uses these field names as the JSON keys. Note that
     * loadHistory passes them to Stock.newStock as market, code, name, which differs from this
     * constructor's code, market, name order.
     */
    public static class StockRecord {
        public String code;
        public String market;
        public String name;

        public StockRecord(String code, String market, String name) {
            this.code = code;
            this.market = market;
            this.name = name;
        }
    }

    // endregion
}
