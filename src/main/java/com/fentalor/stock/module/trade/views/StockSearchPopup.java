/*
 * Shows a full-width popup for searching stocks by keyword and picking one, or picking the "all"
 * option, and broadcasts the choice as a StockSelectedEvent on the shared RxBus. The constructor
 * inflates the layout and calls initViews, which wires the input, the result list, the clear and
 * cancel buttons and the all checkbox. Each non-empty edit of the input cancels the pending
 * request through disposeRequest and starts a new one in search. Its result passes through
 * updateResults into the stocks list that SearchAdapter displays. A valid tap on a stock, or
 * checking all, notifies a host activity that implements NetFlowClickListener, posts the event and
 * dismisses.
 */
package com.fentalor.stock.module.trade.views;

import dialogs.DialogHelper;


import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import event.StockSelectedEvent;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.search.adpter.SearchAdapter;
import com.fentalor.stock.utils.ClickUtils;
import com.fentalor.stock.utils.DensityUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.SuccessObserver;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.StocksStream;

import netflow.NetFlowClickListener;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StockSearchPopup extends PopupWindow {

    private View contentView;
    private Context context;
    private LinearLayout containerLayout;
    private EditText searchInput;
    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    /**
     * Passed to SearchAdapter when it is built. updateResults changes it in place and then
     * notifies the adapter, and onStockSelected reads the picked stock from it.
     */
    private List<Stock> stocks = new ArrayList<>();
    /**
     * Subscription of the latest search, set in onSubscribe; disposing it drops a result that is
     * still waiting out its delay.
     */
    private Disposable disposable;
    private StateLayout stateLayout;
    private String[] markets;
    private int[] types;
    public CheckBox allCheckBox;
    private ImageView clearIcon;

    /**
     * context must be an Activity, since it is cast below. A null stock means nothing is selected
     * yet, so the all box starts checked. markets and types are passed unchanged to each search
     * request.
     */
    public StockSearchPopup(final Stock stock, Context context, boolean isFlow, String[] markets, int[] types) {
        this.markets = markets;
        this.types = types;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_pop_order_stock, null);
        containerLayout = contentView.findViewById(R.id.status_container_layout);
        allCheckBox = contentView.findViewById(R.id.checkbox_all);
        // This check happens before initViews attaches the change listener, so it neither posts an
        // event nor dismisses.
        if (stock == null) {
            allCheckBox.setChecked(true);
        }
        if (isFlow) {
            allCheckBox.setText(ResourceUtils.getString(R.string.option_type_all));
        } else{
            allCheckBox.setText(ResourceUtils.getString(R.string.all_stock));
        }

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


        setFocusable(true);
        Activity activity = (Activity) context;
        // FLAG_DIM_BEHIND dims the activity while the popup shows; the dismiss listener only
        // resets the window alpha to 1.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        initViews(activity);
    }

    /**
     * Sizes contain_layout to reach from the bottom of tabButton to the bottom of the screen, so
     * tabButton must already be laid out. Example: a screen height of 2000, a button top at 300
     * and a button height of 100 give 1600.
     */
    public void adjustHeightBelow(Context context, View tabButton) {
        int[] location = new int[2];
        tabButton.getLocationOnScreen(location);
        LinearLayout containLayout = contentView.findViewById(R.id.contain_layout);
        ViewGroup.LayoutParams layoutParams = containLayout.getLayoutParams();
        layoutParams.height = DensityUtils.getScreenHeight(context) - location[1] - tabButton.getHeight();
        containLayout.setLayoutParams(layoutParams);
    }

    private boolean onContentTouch(Activity activity, View v, MotionEvent event) {
        // A tap on the content outside any child dismisses the popup.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
            WindowManager.LayoutParams params = activity.getWindow()
                    .getAttributes();
            params.alpha = 1f;
            activity.getWindow().setAttributes(params);
        }
        // Returns true for every action, so the content view consumes all touches that reach it,
        // not just the final up.
        return true;
    }

    public View getRootView() {
        return contentView;
    }

    @Override
    public void setSoftInputMode(int mode) {
        super.setSoftInputMode(mode);
    }

    /**
     * 显示软键盘
     */
    public void focusSearchInput(){
        // 设置获取焦点
        searchInput.requestFocus();
        //调用系统输入法
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's visibility, so calling this while the keyboard is
        // already shown hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initViews(Activity activity) {
        // Every dismissal path, whether outside tap, cancel or selection, restores the window
        // alpha through the dismiss listener.
        contentView.setOnTouchListener((v, event) -> onContentTouch(activity, v, event));
        setOnDismissListener(() -> restoreWindowAlpha(activity));

        contentView.findViewById(R.id.search_cancel_tv).setOnClickListener(v -> onCancelClick(v));

        clearIcon = contentView.findViewById(R.id.search_clear_iv);
        clearIcon.setOnClickListener(v -> clearSearchText(v));

        searchInput = contentView.findViewById(R.id.search_key_et);


        // 设置进入页面时,获取输入框焦点
        searchInput.requestFocus();

        // Each change runs the search again. Clearing the input to empty only hides the clear icon
        // and cancels the in-flight request, and the last results stay listed.
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    clearIcon.setVisibility(View.VISIBLE);
                    // Typing unchecks all, and onAllCheckedChanged ignores an uncheck, so nothing
                    // is posted here.
                    allCheckBox.setChecked(false);
                    search(s.toString());
                } else {
                    clearIcon.setVisibility(View.INVISIBLE);
                    disposeRequest();
                }
            }
        });

        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener((v, actionId, e) -> onEditorAction(v, actionId, e));
        stateLayout = contentView.findViewById(R.id.layout_state);
        stateLayout.showContent();
        TextView emptyTextView = stateLayout.getEmptyTextView();
        emptyTextView.setText(R.string.search_empty);
        ResourceUtils.setTopDrawableRes(context, emptyTextView, R.drawable.ic_search_empty, DensityUtils.dpToPx(120.0F),
                DensityUtils.dpToPx(130.0F));

        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SearchAdapter(context, stocks);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((position, data) -> onStockSelected(activity, position, data));
        allCheckBox.setOnCheckedChangeListener(((buttonView, isChecked) -> onAllCheckedChanged(activity, buttonView, isChecked)));
        // hideKeyboard returns false, so the list still receives the touch and scrolls normally.
        recyclerView.setOnTouchListener((v, event) -> hideKeyboard(v, event));
    }

    private boolean hideKeyboard(View v, MotionEvent e) {
        //调用系统输入法
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        return false;
    }

    /**
     * Only a check acts: the host is told with a null stock, a StockSelectedEvent carrying null is
     * posted, and the popup closes.
     */
    private void onAllCheckedChanged(Activity activity, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (activity instanceof NetFlowClickListener){
                ((NetFlowClickListener) activity).onClick(null);
            }
            SingleManager.getRxBus().post(new StockSelectedEvent(null));
            dismiss();
        }
    }

    /**
     * Returning false leaves the search action to the default editor handling.
     */
    private static boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
        return false;
    }

    private void search(String text) {
        // The request goes out only while text still equals the input's current content.
        if (TextUtils.equals(text, searchInput.getText().toString())) {
            // The keyword is stored on the adapter first, so onSuccess can compare the keyword of
            // a returned stream with the newest query.
            adapter.setKeyword(text);
            // Cancelling the previous subscription before starting a new one keeps at most one
            // request active.
            disposeRequest();
            StocksStream stocksStream = QuoteManager.buildStocksStream(text, 0, 50, markets, null, types);
            // The response is held for 500 ms and then delivered on the main thread. A keystroke
            // within that window disposes it, so only results whose query stays unchanged until
            // delivery reach the list.
            QuoteModelHelper.getQuoteManager()
                    .requestStream(stocksStream)
                    .delay(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SuccessObserver<StocksStream>() {
                        @Override
                        public void onSuccess(StocksStream stream) {
                            super.onSuccess(stream);
                            if (stream.isSuccessed()) {
                                // A stream for an older keyword clears the list instead of showing
                                // stale matches.
                                if (!stream.getKeyword().equals(adapter.getKeyword())) {
                                    updateResults(null);
                                } else {
                                    if (stream.getStocks() != null) {
                                        updateResults(stream.getStocks());
                                    } else {
                                        updateResults(null);
                                    }
                                }
                            } else {
                                updateResults(null);
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On error the list keeps its previous contents and only a toast is
                            // shown.
                            DialogHelper.showStringToast(R.string.network_error_try_again);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Stored so that disposeRequest can cancel this request when the text
                            // changes again.
                            disposable = d;
                        }
                    });
        }
    }


    /**
     * null clears the list. The empty state shows whenever the adapter ends with no items, so a
     * failed or stale response shows the search-empty view.
     */
    private void updateResults(List<Stock> stockList) {
        stocks.clear();
        if (stockList != null) {
            stocks.addAll(stockList);
        }
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            stateLayout.showEmpty();
        } else {
            stateLayout.showContent();
        }
    }


    /**
     * ClickUtils.isValidClick gates only the notification, so a rejected tap still dismisses. A
     * valid tap on an empty list returns without dismissing. The stock is read from stocks by
     * position.
     */
    private void onStockSelected(Activity activity, int position, Stock stock) {
        if (ClickUtils.isValidClick()) {
            if (stocks.isEmpty()) {
                return;
            }
            Stock s = stocks.get(position);
            // The host activity is notified before the bus event is posted.
            if (activity instanceof NetFlowClickListener){
                ((NetFlowClickListener) activity).onClick(s);
            }
            SingleManager.getRxBus().post(new StockSelectedEvent(s));
        }
        dismiss();
    }

    private void disposeRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * Resets the activity window's alpha to fully opaque.
     */
    private static void restoreWindowAlpha(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow()
                .getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }

    private void clearSearchText(View v) {
        // Setting null fires the text watcher with empty text, which hides the clear icon and
        // cancels any pending request.
        searchInput.setText(null);
    }
}
