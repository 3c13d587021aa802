/*
 * Lets the user find a US stock and open its option chain, showing saved history while the input
 * is empty and live results while typing. History is kept as Stock objects and persisted as JSON
 * StockSearchEntry records in the key-value store. Search responses are debounced, dropped once
 * the input is cleared, and checked against the adapter's keyword so stale answers show as empty.
 * Picking a stock moves it to the front of history, stores it in the static selectedStock, opens
 * the option chain and closes this screen.
 */
package com.fentalor.stock.module.option;

import dialogs.DialogHelper;

import app.util.KeyValueStore;


import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.content.Context;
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
import com.fentalor.stock.module.quote.warrant.adapter.WarrantSearchAdapter;
import com.fentalor.stock.module.user.UsQuoteStatementActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.LoginGuard;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.StocksStream;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import router.LinkOpener;
import io.reactivex.rxjava3.disposables.Disposable;

public class OptionSearchActivity extends BaseActivity {

    private final String historyKey = "KEY_OPTION_SEARCH";
    private final List<Stock> historyList = new ArrayList<>();
    private final List<Stock> resultList = new ArrayList<>();
    /**
     * Shared across launches: once set, startWithStock skips this screen and opens the chain for
     * it directly.
     */
    public static Stock selectedStock = null;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private View emptyView;
    private TextView historyHeader;
    private EditText searchInput;

    private ImageView trashCan;
    private ImageView clearButton;
    private Disposable searchDisposable;
    private WarrantSearchAdapter adapter;
    private int fromTrade;

    @Override
    protected void getBundleData() {
        super.getBundleData();
        fromTrade = getIntent().getIntExtra("from_trade", 0);
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
    }

    @Override
    protected void initBaseView() {
        // History is loaded before the views exist and is first shown by the final refreshList
        // call.
        loadHistory();
        emptyView = findViewById(R.id.search_empty);
        emptyText = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WarrantSearchAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClicked);
        adapter.setListener(this::removeHistoryItem);
        historyHeader = findViewById(R.id.history_header_tv);
        clearButton = findViewById(R.id.search_clear_iv);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this::onClearClicked);
        trashCan = findViewById(R.id.trash_can_iv);
        trashCan.setOnClickListener(this::onTrashClicked);
        searchInput = findViewById(R.id.search_key_et);
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text starts a search and hides the trash icon; clearing the text
                // switches back to the history list.
                if (!TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.VISIBLE);
                    trashCan.setVisibility(View.GONE);
                    search(s.toString());
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    trashCan.setVisibility(View.VISIBLE);
                    refreshList();
                }
            }
        });
        searchInput.requestFocus();
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(this::onEditorAction);
        refreshList();
    }

    /**
     * With exactly one result, the search key opens it as if it were tapped; otherwise the key
     * only hides the keyboard. Returning true marks the action as handled.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            if (resultList.size() == 1) {
                addToHistory(resultList.get(0));
                openOptionChain(resultList.get(0));
            }
            hideKeyboard(searchInput);
            return true;
        }
        return false;

    }


    /**
     * List.remove finds the entry through Stock equality; the shortened list is then redrawn and
     * persisted.
     */
    private void removeHistoryItem(Stock stock) {
        historyList.remove(stock);
        refreshList();
        saveHistory();
    }

    private void onClearClicked(View view) {
        searchInput.setText(null);
    }

    private void search(final String keyword) {
        // Skips keywords that no longer match the input, so only the current text is searched.
        if (!TextUtils.equals(keyword, searchInput.getText().toString())) {
            return;
        }
        adapter.setKeyword(keyword);
        // Cancels the previous request so its results cannot arrive after this one.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        StocksStream stocksStream = QuoteManager.buildStocksStream(keyword, 0, 50,
                new String[]{"us"}, null, null, null, null, 0, null,
                new int[]{103}, null);
        // A response is delivered only after 500 ms with no newer emission, on the main thread,
        // and only while the input still holds non-blank text.
        searchDisposable = QuoteModelHelper.getQuoteManager().requestStream(stocksStream).toObservable()
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::hasKeyword)
                .subscribe(this::onSearchResult, this::onSearchError);
    }

    /**
     * Ignores the stream itself; results are dropped when the input is empty or only spaces.
     */
    private boolean hasKeyword(StocksStream abstractStream) throws Throwable {
        return !TextUtils.isEmpty(searchInput.getText().toString().trim());
    }

    private void onSearchResult(StocksStream stocksStream) throws Throwable {
        if (stocksStream.isSuccessed()) {
            // A response for an older keyword, or one with no stock list, is shown as an empty
            // search rather than mixed into the current one.
            if (!stocksStream.getKeyword().equals(adapter.getKeyword()) || stocksStream.getStocks() == null) {
                showSearchResults(null);
            } else {
                showSearchResults(stocksStream.getStocks());
            }
        } else {
            showSearchResults(null);
            if (stocksStream.getError() != null) {
                // A failure with error code 806000 clears the list without a toast; other errors
                // also show a network-error toast.
                if (stocksStream.getError().getErrorCode() != 806000) {
                    DialogHelper.showStringToast(R.string.network_error_try_again);
                }
            }
        }
    }

    private void onSearchError(Throwable throwable) throws Throwable {
        Logger.error(TAG, throwable);
        DialogHelper.showStringToast(R.string.network_error_try_again);
    }

    /**
     * Passing null shows the empty-result message. The list is rebuilt in resultList, which
     * onEditorAction reads for the single-match shortcut.
     */
    private void showSearchResults(List<Stock> stocks) {
        resultList.clear();
        historyHeader.setText(R.string.search_result);
        if (stocks != null) {
            resultList.addAll(stocks);
        }
        adapter.setShowDelete(false);
        adapter.setDataList(resultList);
        if (adapter.getItemCount() == 0) {
            showEmptyMessage(getString(R.string.search_empty));
        } else {
            showResults();
        }
    }

    /**
     * Switches the shared adapter back to history mode: no keyword highlight, delete buttons
     * shown, and the trash icon visible only when history exists.
     */
    private void refreshList() {
        historyHeader.setText(R.string.search_history);
        adapter.setKeyword(null);
        adapter.setShowDelete(true);
        adapter.setDataList(historyList);
        if (adapter.getItemCount() == 0) {
            showEmptyMessage(getString(R.string.search_option_empty));
            trashCan.setVisibility(View.GONE);
        } else {
            trashCan.setVisibility(View.VISIBLE);
            showResults();
        }
    }

    private void showEmptyMessage(String msg) {
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(msg);
        recyclerView.setVisibility(View.GONE);
    }

    private void showResults() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Entries are copied on the calling thread so the pool task never reads historyList while the
     * UI changes it; only the write runs on the pool.
     */
    private void saveHistory() {
        ArrayList<OptionSearchActivity.StockSearchEntry> entryList = new ArrayList<>();
        for (Stock stock : historyList) {
            entryList.add(new OptionSearchActivity.StockSearchEntry(stock.getCode(), stock.getMarket(), stock.getName()));
        }
        SingleManager.getThreadPool().execute(() -> persistHistory(entryList));
    }

    private void persistHistory(ArrayList<OptionSearchActivity.StockSearchEntry> entryList) {
        KeyValueStore.getInstance().putString(historyKey, SingleManager.getGson().toJson(entryList));
    }

    private void loadHistory() {
        try {
            // Missing stored data leaves history empty through the null check, and parse errors
            // are only logged.
            List<OptionSearchActivity.StockSearchEntry> entries = SingleManager.getGson().fromJson(KeyValueStore.getInstance().getString(historyKey, ""), new TypeToken<List<OptionSearchActivity.StockSearchEntry>>() {
            }.getType());
            if (entries != null) {
                for (OptionSearchActivity.StockSearchEntry entry : entries) {
                    // Entries that are null, or that Stock.newStock turns into null, are skipped.
                    if (entry != null && Stock.newStock(entry.market, entry.code, entry.name) != null) {
                        historyList.add(Stock.newStock(entry.market, entry.code, entry.name));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Disposing keeps a pending search from updating views after the screen is destroyed.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    private void onItemClicked(int position, Stock stock) {
        addToHistory(stock);
        openOptionChain(stock);
    }

    private void onTrashClicked(View view) {
        historyList.clear();
        refreshList();
        saveHistory();
        DialogHelper.showStringMessage(R.string.warrants_remove);
    }

    /**
     * Moves the stock to the front, first removing any entry with the same id so it is not
     * duplicated; for example, [A, B, C] plus B gives [B, A, C].
     */
    private void addToHistory(Stock stock) {

        Stock existItem = null;
        for (Stock item : historyList) {
            if (TextUtils.equals(item.getId(), stock.getId())) {
                existItem = item;
                break;
            }
        }
        if (existItem != null) {
            historyList.remove(existItem);
        }
        historyList.add(0, stock);
        saveHistory();
    }

    private void openOptionChain(Stock stock) {
        // Stored statically before finishing so the next startWithStock call reopens this chain.
        OptionSearchActivity.selectedStock = stock;
        OptionChainActivity.start(OptionSearchActivity.this, stock, true, fromTrade);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // The keyboard is hidden only when a press lands outside both the focused view and the
            // clear button, so tapping clear does not interrupt typing.
            boolean isClearButton = isShouldHideInput(view, event) && isShouldHideInput(clearButton, event);
            if (isClearButton) {
                hideKeyboard(view);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected boolean isShouldHideInput(View v, MotionEvent event) {
        boolean shouldHide = false;
        if ((v != null)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            shouldHide = !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
        }
        return shouldHide;
    }

    public static void startFrom(Activity activity, int fromTrade) {
        startWithStock(activity, fromTrade, null);
    }


    /**
     * Once the checks pass, a given stock replaces selectedStock. With a stored stock the search
     * screen is skipped and the chain opens directly; otherwise the search screen starts.
     */
    public static void startWithStock(Context context, int fromTrade, Stock stock) {
        if (!checkPermission(context)) {
            return;
        }

        if (stock != null) {

            OptionSearchActivity.selectedStock = stock;
        }
        if (OptionSearchActivity.selectedStock == null) {
            Intent intent = new Intent(context, OptionSearchActivity.class);
            intent.putExtra("from_trade", fromTrade);
            context.startActivity(intent);
        } else {
            OptionChainActivity.start(context, OptionSearchActivity.selectedStock, true, fromTrade);

        }
    }

    /**
     * Runs its checks in order and stops at the first failure, each failure starting its own
     * follow-up: login, the US quote statement flag, the login guard's refresh flow, and then the
     * US option quote level, where a value below 2 shows a dialog that can open a web page.
     */
    public static boolean checkPermission(Context context) {
        if (!SingleManager.getUserInfo().isLogin()) {
            LinkOpener.open(context, "fentaLor-goto://user_login");
            return false;
        }
        //判断是否签署usquote
        boolean userCanQuote = (SingleManager.getUserInfo().getExtendStatus() & 2) == 2;
        // The statement counts as signed when the bit with value 2 is set in the extended status;
        // the context must be an Activity to start the statement screen.
        if (!userCanQuote) {
            UsQuoteStatementActivity.start((Activity) context);
            return false;
        }
        // Only RxAppCompatActivity contexts reach the login guard; when it intercepts, the lambda
        // refreshes user info with a loading indicator bound to the activity's lifecycle.
        if (context instanceof RxAppCompatActivity && LoginGuard.interceptLogin((Activity) context, b -> {
            TradeAuthUtil.refreshUserInfoWithLoading((Activity) context, true, ((RxAppCompatActivity) context).bindToLifecycle(), null);
            return null;
        })) {
            return false;
        }


        if (SingleManager.getUserInfo().getUSOQuotePermission() < 2) {
            //美股期权行情
            DialogHelper.showDialog(
                    (Activity) context,
                    "",
                    ResourceUtils.getString(R.string.option_right_tip),
                    ResourceUtils.getString(R.string.option_right_button),
                    () -> OptionSearchActivity.openOptionQuoteWeb(context),
                    ResourceUtils.getString(R.string.cancel),
                    OptionSearchActivity::onPermissionDeclined, false);
            return false;
        }

        return true;
    }

    private static void onPermissionDeclined() {

    }

    /**
     * Opens the quotes page with the usoption market parameter and an empty title.
     */
    private static void openOptionQuoteWeb(Context context) {
        String titleUs = "";
        String linkUs = ApiUrls.buildUrl("/transaction/marketing/quotes.html#/index");
        linkUs = linkUs + "?market=usoption";
        CommonWebViewActivity.startWithTitleAndUrl(
                context,
                titleUs,
                linkUs
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_option_search;
    }

    /**
     * Public fields and a plain constructor let Gson write and read history entries, keeping only
     * code, market and name.
     */
    public static class StockSearchEntry {
        public String code;
        public String market;
        public String name;

        public StockSearchEntry(String code, String market, String name) {
            this.code = code;
            this.market = market;
            this.name = name;
        }
    }
}
