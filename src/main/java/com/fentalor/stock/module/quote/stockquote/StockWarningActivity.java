/*
 * Screen that lists a stock's price and form warnings, shows a live quote header, and lets the
 * user add, edit, switch on or off and delete warnings. The stock comes from intent extras in
 * getBundleData. onResume then loads the warning list and starts a quote watch, and onPause
 * disposes that watch through watchDisposable. Warning rows live in OptionAdapter2, whose view
 * holders call back into the activity to send status changes and deletions through newsLoader.
 * selectedFormTypes mirrors the form show types of the loaded forms and is handed to the add and
 * edit screens; it is rebuilt on each load and trimmed on delete.
 */
package com.fentalor.stock.module.quote.stockquote;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.util.NetworkUtils;

import dialogs.DialogHelper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.adapter.StockWarningAdapter;
import com.fentalor.stock.module.quote.stockquote.adapter.StockWarningAdapter.ConditionItem;
import com.fentalor.stock.module.quote.stockquote.adapter.BaseProfileAdapter;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.SwipeMenuLayout;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.stock.remind.request.DeleteNotifyRequest;
import com.yx.basic.model.http.api.stock.remind.request.ModifyStockRemindRequestBody;
import com.yx.basic.model.http.api.stock.remind.response.StockWarningResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import java.util.ArrayList;
import java.util.List;

import app.finance.QuoteFormatter;

import warning.WarningUnitHelper;

import app.net.StockBaseObserver;

import io.reactivex.rxjava3.core.Observable;

import app.settings.GlobalSettingManager;

import io.reactivex.rxjava3.disposables.Disposable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * @desc: 个股 股票预警
 */
public class StockWarningActivity extends BaseActivity {
    /**
     * Compared with the user's per-market quote permission. refreshQuote treats every level from
     * PERMISSION_LEVEL_REALTIME_QUOTE up, including PERMISSION_LEVEL_REFERENCE_QUOTE, as realtime.
     * onAddClick instead blocks adding warnings for the delay and reference levels.
     */
    private static final int PERMISSION_LEVEL_DELAY_QUOTE = 0;
    private static final int PERMISSION_LEVEL_BMP = 1;
    private static final int PERMISSION_LEVEL_REALTIME_QUOTE = 2;
    private static final int PERMISSION_LEVEL_REFERENCE_QUOTE = 6;

    /**
     * EXTRA_STOCK carries a Parcelable Stock, as put by start(). EXTRA_MARKET and EXTRA_CODE are
     * read only when no Stock extra is present.
     */
    public static String EXTRA_STOCK = "stock_id";
    public static String EXTRA_MARKET = "market";
    public static String EXTRA_CODE = "code";
    // 是否展示新增预警toast
    public static String EXTRA_SHOW_HUD = "showHud";
    private SmartRefreshLayout refreshLayout;
    private TextView permissionTipTv;
    private StateLayout stateLayout;
    private Stock stock;
    private OptionAdapter2 optionAdapter;
    private TextView stockNameTv;
    private TextView priceTv;
    private TextView risePriceTv;
    private TextView changeTv;
    /**
     * Handle of the current quote watch. It is stored in onSubscribe and disposed before a new
     * watch starts and on pause.
     */
    private Disposable watchDisposable;

    private NewsHttpLoader newsLoader;
    /**
     * Form show types of the loaded form warnings, in server order. getFormShowTypes hands them as
     * an int array to WaringTypeActivity and WarningSetActivity.
     */
    private ArrayList<Integer> selectedFormTypes = new ArrayList<>();
    /**
     * Only the value "1" enables the success message after warnings load.
     */
    private String showHud;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_warning;
    }

    @Override
    protected void getBundleData() {
        super.getBundleData();
        // With no extras at all, stock stays null, and loadWarnings and refreshQuote then do
        // nothing.
        if (getIntent().getExtras() != null) {
            stock = getIntent().getParcelableExtra(EXTRA_STOCK);
            if (stock == null) {
                String market = getIntent().getStringExtra(EXTRA_MARKET);
                String code = getIntent().getStringExtra(EXTRA_CODE);
                // showHud is read only on this branch, so a launch through start(), which puts a
                // Stock extra, never sets it.
                showHud = getIntent().getStringExtra(EXTRA_SHOW_HUD);
                // When either market or code is missing, a fixed hk stock is used instead.
                if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(code)) {
                    stock = Stock.newStock(market, code);
                } else {
                    //hk 腾讯
                    stock = Stock.newStock("hk", "00700");
                }
            }

        }
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        RecyclerView rv = findViewById(R.id.warning_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        optionAdapter = new OptionAdapter2(this);
        optionAdapter.setShowMode(2);
        rv.setAdapter(optionAdapter);
        stateLayout = findViewById(R.id.warning_state_layout);
        stateLayout.setStateHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The retry action of the error state reloads only the warning list, not the quote.
        stateLayout.setOnReloadListener(() -> {
            loadWarnings();
        });
        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh reloads both the warnings and the quote. The spinner is stopped by the
        // quote watch (on data, on a stream error or on failure), not by the warning load.
        refreshLayout.setOnRefreshListener(layout -> {
            onRefresh(layout);
        });
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getRightView().setText(R.string.mine_remind);
        titleBar.setRightViewOnClickListener(v -> {
            onRightViewClick(v);

        });
        permissionTipTv = findViewById(R.id.tv_permission_tip);

        stockNameTv = findViewById(R.id.stock_name_tv);
        priceTv = findViewById(R.id.stock_price_tv);
        risePriceTv = findViewById(R.id.stock_rise_price_tv);
        changeTv = findViewById(R.id.stock_chg_tv);
        newsLoader = new NewsHttpLoader();

        findViewById(R.id.btn_add_container).setOnClickListener(v->onAddClick(v));
    }

    @Override
    protected void onPause() {
        super.onPause();
        disposeWatch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up warnings added or edited on the screens started from
        // here.
        loadWarnings();
        refreshQuote();

    }

    private void loadWarnings() {
        if (stock == null) {
            return;
        }
        // Only a successful response replaces the adapter rows. A failed response leaves the old
        // rows in place but still switches the layout to the empty state, because result stays
        // empty.
        newsLoader.getWarning(stock.getCode(), stock.getMarket()).subscribe(new NextObserver<BaseResponse<StockWarningResponse>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                stateLayout.showError();
            }

            @Override
            public void onNext(BaseResponse<StockWarningResponse> response) {
                super.onNext(response);
                List<StockWarningAdapter.ConditionItem> result = new ArrayList<>();
                if (response.isSuccess()) {
                    // Notification warnings come first and form warnings second;
                    // ConditionItem.bind wraps each of them into the one row type.
                    List<Object> dst = new ArrayList<>();
                    List<StockWarningResponse.StockNtfsBean> ntfs = response.getData().getStockNtfs();
                    if (ntfs != null) {
                        dst.addAll(ntfs);
                    }
                    List<StockWarningResponse.StockFormsBean> forms = response.getData().getStockForms();
                    // Cleared before the null check, so a response without forms also empties it.
                    selectedFormTypes.clear();
                    if (forms != null) {
                        dst.addAll(forms);
                        for (int i = 0; i < forms.size(); i++) {
                            selectedFormTypes.add(forms.get(i).getFormShowType());
                        }
                    }
                    if (dst.size() != 0) {
                        for (Object item : dst) {
                            result.add(new StockWarningAdapter.ConditionItem().bind(item));
                        }
                    }
                    optionAdapter.setDataList(result);
                    optionAdapter.notifyDataSetChanged();
                }
                if (result.isEmpty()) {
                    stateLayout.showEmpty();
                } else {
                    stateLayout.showContent();
                }

                // Shown whenever a load finishes while the flag is "1" and the adapter has rows,
                // including reloads on resume and on refresh.
                if ("1".equals(showHud) && optionAdapter.getItemCount() > 0) {
                    DialogHelper.showMessage(getString(R.string.setting_success_tip), true);
                }
            }
        });
    }


    /**
     * 点击添加预警
     */
    private void onAddClick(View v) {
        // Delay (0) or reference (6) permission opens a dialog with the matching tip; its confirm
        // button opens the quotes web page for the us or hk market. Realtime (2) or BMP (1)
        // permission opens the warning-type screen with the current form types.
        int quotePermission = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
        if (quotePermission == PERMISSION_LEVEL_DELAY_QUOTE
                || quotePermission == PERMISSION_LEVEL_REFERENCE_QUOTE) {
            String message = ResourceUtils.getString(R.string.remind_set_delay_tips);
            if (quotePermission == PERMISSION_LEVEL_REFERENCE_QUOTE) {
                message = ResourceUtils.getString(R.string.remind_set_refer_tips);
            }
            DialogHelper.showDialog(this, "", message, ResourceUtils.getString(R.string.quote_get), new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Any stock that is not a US stock gets the hk parameter.
                    String param = stock.isUSStock() ? "?market=us" : "?market=hk";
                    CommonWebViewActivity.startWithTitleAndUrl(StockWarningActivity.this, "", ApiUrls.getH5Url("/transaction/marketing/quotes.html#/index") + param);
                }
            }, ResourceUtils.getString(R.string.close), null, false);
        } else {
            /**
             * 设置提醒
             */
            WaringTypeActivity.start(StockWarningActivity.this, stock,getFormShowTypes());
        }
    }

    /**
     * Nulls the field after disposing, so a later call finds nothing to release.
     */
    private void disposeWatch() {
        if (watchDisposable != null && !watchDisposable.isDisposed()) {
            watchDisposable.dispose();
            watchDisposable = null;
        }
    }

    private void onRightViewClick(View v) {
        startActivity(new Intent(StockWarningActivity.this, com.fentalor.stock.module.quote.stockquote.MyWarningActivity.class));

    }

    /**
     * The old watch is always disposed first, so resume and refresh never leave two watches
     * running.
     */
    private void refreshQuote() {
        if (stock != null && !TextUtils.isEmpty(stock.getId())) {
            disposeWatch();
            int quotePermission = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
            // Levels 2 and above, including 6, get a subscribed stream refreshed at the quote
            // resend frequency. Level 0 gets an unsubscribed stream at the delayed frequency, and
            // level 1 an unsubscribed stream with period 0. Any other level below 2 starts no
            // watch but still shows the tip view.
            if (quotePermission >= PERMISSION_LEVEL_REALTIME_QUOTE) {
                //有实时权限
                RealtimeStream stream = QuoteManager.buildRealtimeStream(stock, 1, quotePermission);
                int period = GlobalSettingManager.getInstance().getQuotesResendFreq();
                watchStream(stream, period);
            } else {
                permissionTipTv.setVisibility(View.VISIBLE);
                RealtimeStream delayStream = QuoteManager.buildRealtimeStream(stock, 1, quotePermission);
                if (quotePermission == PERMISSION_LEVEL_DELAY_QUOTE) {
                    // 延时链接不订阅
                    delayStream.setSubscribeEnable(false);
                    permissionTipTv.setText(R.string.tip_quote_permission_delay);
                    watchStream(delayStream, GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq());
                } else if (quotePermission == PERMISSION_LEVEL_BMP) {
                    delayStream.setSubscribeEnable(false);
                    permissionTipTv.setText(R.string.stock_bmp_tips);
                    watchStream(delayStream, 0);
                }
            }
        }
    }

    /**
     * Used as the stream filter, so only successful streams pass on to onNext. An error is logged
     * and ends the refresh spinner, and a network toast appears only when offline. The method is
     * declared to throw Throwable to match the filter's functional interface.
     */
    private boolean checkStream(RealtimeStream s) throws Throwable {
        if (s.getError() != null) {
            Logger.error(TAG, "receive RealtimeStream error:" + s.getError().toString());
            refreshLayout.finishRefresh();
            if (!NetworkUtils.isNetworkAvailable(this)) {
                DialogHelper.showToast(getString(R.string.network_error));
            }
        }
        return s.isSuccessed();
    }

    /**
     * The status sent is 2 when the item is now active and 1 when not, the same encoding passed to
     * WarningSetActivity.
     */
    private void updateWarningStatus(StockWarningAdapter.ConditionItem item) {
        Observable<BaseResponse<Object>> request;
        ModifyStockRemindRequestBody body = new ModifyStockRemindRequestBody();
        body.setId(item.id);
        body.setStockCode(stock.getCode());
        body.setStockMarket(stock.getMarket());
        body.setNotifyType(item.notifyType);
        body.setStatus(item.isActive ? 2 : 1);
        // Captured so that a later failure can tell whether the item still holds the value that
        // was sent.
        final boolean sentActive = item.isActive;
        // Types 11 to 17 and 18 are form warnings and go to the form endpoint with a form show
        // type. Every other type is sent as a price condition with its value.
        if (item.type == 18 || (item.type >= 11 && item.type <= 17)) {
            body.setFormShowType(item.type);
            request = newsLoader.stockFormWarning(body);
        } else {
            body.setConditionShowType(item.type);
            body.setConditionValue(item.value);
            request = newsLoader.stockPriceWarning(body);
        }
        request.subscribe(new StockBaseObserver<BaseResponse<Object>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Rolls back the change that onSwitchChanged already made to the item before the
                // request.
                revertWarningStatus(item, sentActive);
            }

            @Override
            public void onNext(BaseResponse<Object> response) {
                super.onNext(response);
                if (!response.isSuccess()) {
                    DialogHelper.showErrorMessage(response.getMsg());
                    revertWarningStatus(item, sentActive);
                }
            }
        });
    }

    /**
     * Flips the item back only if it still holds the sent value, so a newer toggle made meanwhile
     * is kept. notifyDataSetChanged rebinds the switch to match the item, and that rebind sends no
     * request.
     */
    private void revertWarningStatus(StockWarningAdapter.ConditionItem item, boolean sentActive) {
        if (item.isActive == sentActive) {
            item.isActive = !sentActive;
            optionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the stock as a Parcelable, so getBundleData takes the first branch and ignores
     * market, code and showHud.
     */
    public static void start(Context context, Stock stock) {
        Intent intent = new Intent(context, StockWarningActivity.class);
        intent.putExtra(EXTRA_STOCK, (android.os.Parcelable) stock);
        context.startActivity(intent);

    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadWarnings();
        refreshQuote();
    }

    /**
     * checkStream filters before the switch to the main thread, and onNext then updates the header
     * views there.
     */
    private void watchStream(RealtimeStream s, int period) {
        QuoteModelHelper.getQuoteManager()
                .beginWatchStream(s, period).filter(stream -> {
            return checkStream(stream);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new NextObserver<RealtimeStream>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Kept so that disposeWatch can stop this watch on pause or before the next
                // refreshQuote.
                watchDisposable = d;
            }

            @Override
            public void onNext(RealtimeStream realtimeStream) {
                super.onNext(realtimeStream);
                if (realtimeStream.getSingleInfo() != null
                        && realtimeStream.getSingleInfo().getQuote_data() != null) {
                    QuoteInfo quote = realtimeStream.getSingleInfo();
                    if (!TextUtils.isEmpty(quote.getStock().getName())) {
                        String name = quote.getStock().getName();
                        // Names longer than 16 characters are cut: a 20-character name shows its
                        // first 16 characters followed by "...". An empty name keeps the previous
                        // text.
                        if (name.length() > 16) {
                            stockNameTv.setText(String.format("%s...", name.substring(0, 16)));
                        } else {
                            stockNameTv.setText(name);
                        }
                    }

                    priceTv.setText(QuoteFormatter.formatPrice(quote));
                    priceTv.setTextColor(QuoteFormatter.getPriceColor(quote));

                    risePriceTv.setText(QuoteFormatter.formatRisePrice(quote));
                    risePriceTv.setTextColor(QuoteFormatter.getPriceColor(quote));

                    changeTv.setText(QuoteFormatter.formatChangePercent(quote));
                    changeTv.setTextColor(QuoteFormatter.getChangeColor(quote));
                }
                // Every stream that passes the filter ends the pull-to-refresh, even one without
                // quote data.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Rows for the warning list. loadWarnings fills them through setDataList into mDataList, which
     * the holders edit directly on delete and on switch changes.
     */
    class OptionAdapter2 extends BaseProfileAdapter<OptionAdapter2.OptionViewHolder, ConditionItem> {

        private OptionAdapter2(Context context) {
            super(context);
        }

        @Override
        protected OptionViewHolder onCreateView(@NonNull ViewGroup parent) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_stock_warning_option, parent, false);
            OptionViewHolder holder = new OptionViewHolder(v);
            return holder;
        }

        @Override
        protected void onBindView(OptionViewHolder holder, int position) {
            ConditionItem item = mDataList.get(position);
            holder.bind(item);
        }

        class OptionViewHolder extends RecyclerView.ViewHolder {
            SwipeMenuLayout swipeLayout;
            View contentView;
            TextView nameTv;
            TextView frequencyTv;
            TextView valueTv;
            TextView deleteTv;
            ImageView iconView;
            Switch switchView;

            public OptionViewHolder(View v) {
                super(v);
                // The inflated row root is cast here, so the item layout's root must be a
                // SwipeMenuLayout.
                swipeLayout = (SwipeMenuLayout) v;
                contentView = v.findViewById(R.id.warning_option_content);
                contentView.setOnClickListener(v1 -> {
                    onEditClick(v, v1);
                });
                nameTv = v.findViewById(R.id.condition_name_tv);
                frequencyTv = v.findViewById(R.id.condition_frequency_tv);
                valueTv = v.findViewById(R.id.condition_value_tv);
                deleteTv = v.findViewById(R.id.condition_delete_tv);
                iconView = v.findViewById(R.id.warning_option_iv);
                deleteTv.setOnClickListener(v1 -> {
                    onDeleteClick(v1);
                });
                switchView = v.findViewById(R.id.condition_switch);
                switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    onSwitchChanged(buttonView, isChecked);
                });

            }

            /**
             * The row leaves the list and the screen before the server replies; a failed reply
             * only shows the server message as a toast. Casting to Integer makes remove() drop the
             * first matching type value, not the element at that index.
             */
            private void onDeleteClick(View v) {
                int position = getAdapterPosition();
                // getAdapterPosition gives -1 for a row that is being removed or not yet laid out,
                // and the bounds check skips such clicks.
                if (0 <= position && position < mDataList.size()) {
                    ConditionItem item = mDataList.get(position);
                    mDataList.remove(position);
                    selectedFormTypes.remove((Integer) item.type);
                    optionAdapter.notifyItemRemoved(position);
                    deleteWarning(item);
                }
            }

            private void onEditClick(View v, View view) {
                int position = getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    ConditionItem item = (ConditionItem) getItemPosition(position);
                    // Passes status 2 for active and 1 for inactive, the same encoding that
                    // updateWarningStatus sends.
                    WarningSetActivity.launchFull(v.getContext(), stock, item.id, item.isActive ? 2 : 1, item.type, item.valueText, item.notifyType,getFormShowTypes());

                }
            }

            /**
             * The switch shows checked when the item is not active (see bind), so a real toggle
             * makes isChecked equal to item.isActive. The item is then set to !isChecked and sent.
             * For example, an active item is bound with checked false; switching it on gives
             * isChecked true, so isActive becomes false and status 1 is sent.
             */
            private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
                int position = getAdapterPosition();
                if (0 <= position && position < mDataList.size()) {
                    ConditionItem item = mDataList.get(position);
                    if (item.isActive == isChecked) {
                        item.isActive = !isChecked;
                        updateWarningStatus(item);
                    }
                }
            }

            public void bind(ConditionItem item) {
                iconView.setImageDrawable(WarningUnitHelper.getIcon(item.type));
                nameTv.setText(WarningUnitHelper.getTypeName(item.type));
                frequencyTv.setText(WarningUnitHelper.getNotifyTypeText(item.notifyType));
                // Value text and unit are joined with no separator.
                valueTv.setText(item.valueText + item.unit);
                switchView.setChecked(!item.isActive);
            }
        }
    }


    /**
     * Builds a new array on each call, so the started screen gets a snapshot of the current form
     * types.
     */
    private int[] getFormShowTypes(){
        int[] formShowTypes = new int[selectedFormTypes.size()];
        for(int i=0;i<selectedFormTypes.size();i++){
            formShowTypes[i]=selectedFormTypes.get(i);
        }
        return formShowTypes;
    }

    private void deleteWarning(ConditionItem item) {
        DeleteNotifyRequest body = new DeleteNotifyRequest();
        body.setStockCode(stock.getCode());
        body.setStockMarket(stock.getMarket());
        ArrayList<String> list = new ArrayList<>();
        // Uses the same type split as updateWarningStatus: form warnings go in delStockForms and
        // all others in delStockNtfs, each with only this item's id.
        if (item.type == 18 || (item.type >= 11 && item.type <= 17)) {
            list.add(item.id);
            body.setDelStockForms(list);
        } else {
            list.add(item.id);
            body.setDelStockNtfs(list);
        }
        newsLoader.deleteWarning(body).compose(bindToLifecycle()).subscribe(new StockBaseObserver<BaseResponse<Object>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(BaseResponse<Object> response) {
                super.onNext(response);
                if (response.isSuccess()) {
                    DialogHelper.showStringToast(R.string.delete_success);
                } else {
                    DialogHelper.showToast(response.getMsg());
                }
            }
        });
    }

}
