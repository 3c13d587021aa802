/*
 * Screen for converting money between two currencies inside one of the user's non-crypto fund
 * accounts. The user types an amount on either side, and the other side is worked out from the
 * current rate. A confirmation dialog, a re-check against fresh limits and a trade-login gate then
 * lead to the apply request. The chosen currencies live as String tags on sourceCurrencyLayout and
 * targetCurrencyLayout, and pickers, swaps and requests read them from there. currencyPairs limits
 * which targets may follow a source. While the screen is resumed, startRateRefresh polls
 * loadExchangeInfo. bindExchangeInfo copies the server's balance, limits and rate into fields that
 * the text watchers, the confirmation dialog and submitExchange all check against.
 */
package com.fentalor.stock.module.trade.exchange;

import dialogs.DialogHelper;

import app.util.CommonUtils;
import app.util.DecimalMath;
import app.util.KeyValueStore;


import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import network.NetStateListener;
import listener.OnFilterChangeListener;
import listener.OnOrderTypeChangeListener;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.market.view.GapLayout;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.response.ExchangeRateResp;
import com.fentalor.stock.module.trade.api.response.InitCurrencyExchangeResponse;
import com.fentalor.stock.module.trade.views.AccountSwitchPopup;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.DensityUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.TradeAuthDefaults;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.utils.ViewUtils;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.TitleBars;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.user.response.MessageResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;

import app.model.Pair2;
import app.net.StockBaseObserver;
import app.settings.GlobalSettingManager;
import app.quote.dialog.CommonDialog;
import kotlin.collections.CollectionsKt;

import popup.CurrencyPickerPopup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;

import com.jakewharton.rxbinding4.view.RxView;

import feature.FeatureKey;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Unit;

import currency.CurrencySymbolProvider;

import config.MarketConfig;

/**
 * 兑汇界面
 */
public class CurrencyExchangeActivity extends BaseActivity implements NetStateListener, OnOrderTypeChangeListener, OnFilterChangeListener {

    private TitleBar titleBar;
    private TextView availableMoneyTv;
    private TextView sourceMoneyTypeTv;
    private TextView targetMoneyTypeTv;
    /**
     * Last response stored by bindExchangeInfo. The confirmation dialog reads per-currency
     * balances from it, so it stays null until the first successful info load.
     */
    private InitCurrencyExchangeResponse exchangeInfo;
    private TextView sourceCurrencyTv;   // 兑出币种
    private TextView targetCurrencyTv;  // 兑入币种
    private EditText sourceAmountEdit;   // 兑出输入框
    private EditText targetAmountEdit;   // 兑入输入框
    /**
     * True while the source edit has focus. The source watcher validates and writes the target
     * side only when this is set, which stops a programmatic write into one edit from bouncing
     * back into the other. bindExchangeInfo also sets it directly to choose which side to
     * recompute.
     */
    private boolean leftInputFocused;
    /**
     * Counterpart flag for the target edit, set by onRightFocusChanged and by bindExchangeInfo.
     * While it is false, the target watcher does nothing beyond resizing the text.
     */
    private boolean rightInputFocused;
    private Button exchangeBtn;
    private TextView rateTv;  // 汇率
    private View leftIndicator;
    private View rightIndicator;
    private TextView tipsTv;
    private TextView hsTipsTv;
    /**
     * The two currency layouts double as state holders: their tags carry the selected source and
     * target currency codes, which the pickers, swaps, labels and requests read back.
     */
    private View sourceCurrencyLayout;
    private View targetCurrencyLayout;

    /**
     * Balance of the source currency that may be exchanged, taken from bindExchangeInfo. At its
     * initial zero, any positive typed amount is over the limit and the watchers leave the button
     * disabled.
     */
    private BigDecimal withdrawBalance = new BigDecimal(0);  // 可兑出的币种可提余额
    /**
     * Units of target currency per unit of source. bindExchangeInfo recomputes it as targetAmount
     * divided by sourceAmount at scale 10, so the initial value applies only before the first
     * response arrives.
     */
    private double exchangeRate = 7.8333;        // 汇率
    /**
     * Per-order cap, compared with the target amount in submitExchange. Starting at
     * Integer.MAX_VALUE keeps the cap from triggering before the limits are loaded.
     */
    private double canApplyAmount = (double) Integer.MAX_VALUE;   // 单笔可申请兑汇金额
    /**
     * Lower bound on the source amount. Both watchers, the button handler and submitExchange show
     * error_min_apply when an amount falls below it.
     */
    private BigDecimal minApplyAmount = new BigDecimal(0);    // 单笔可申请最低金额
    /**
     * Target amount at or above which submitExchange asks the user to accept manual review and
     * then submits with step 1 instead of 0. Like canApplyAmount, it starts at Integer.MAX_VALUE
     * so nothing triggers before the first load.
     */
    private double approveAmount = (double) Integer.MAX_VALUE;    // 需人工审核金额

    /**
     * Subscription to the polling interval started in startRateRefresh, kept so disposeRequests
     * can stop the loop.
     */
    private Disposable rateDisposable;
    /**
     * Holds the latest info request from loadExchangeInfo. Each poll tick overwrites it, so
     * disposeRequests cancels only the most recent request.
     */
    private Disposable submitDisposable;
    /**
     * Maps a source currency code to its allowed target codes, kept in response order. It is
     * filled by loadCurrencyPairs and consulted by the pickers, swapCurrencies and
     * onSourceCurrencySelected.
     */
    private final Map<String, List<String>> currencyPairs = new HashMap<>();
    /**
     * Shared by both amount edits. Each of its methods returns false, so no cut, copy or paste
     * menu appears.
     */
    private ActionMode.Callback actionModeCallback;

    /**
     * Selectable accounts: the user's account list with null and crypto entries removed, rebuilt
     * by loadAccountList.
     */
    protected List<LoginResponse.FundAccount> accountList;

    /**
     * Account whose number goes with every info and apply request through getFundAccountNo; set by
     * showAccount.
     */
    protected LoginResponse.FundAccount selectedAccount;
    private ViewGroup accountLayout;
    /**
     * Created lazily on the first dropdown and reused for later ones.
     */
    protected AccountSwitchPopup accountPopup;

    /**
     * Launches the screen, passing the caller's current market as the extra named market.
     */
    public static void start(Context context, String currentMarket) {
        Intent starter = new Intent(context, CurrencyExchangeActivity.class);
        starter.putExtra("market", currentMarket);
        context.startActivity(starter);
    }

    /**
     * Seeds the currency tags from the defaults that loadCurrencyPairs stored on an earlier visit,
     * falling back to HKD and USD, then redraws. Because it writes the layout tags, it relies on
     * initBaseView having already bound those views.
     */
    @Override
    protected void getBundleData() {
        super.getBundleData();
        sourceCurrencyLayout.setTag(KeyValueStore.getInstance().getString("key_default_source_currency", "HKD"));
        targetCurrencyLayout.setTag(KeyValueStore.getInstance().getString("key_default_target_currency", "USD"));
        refreshCurrencyViews();
    }

    /**
     * Rebuilds accountList from the user's accounts, keeping only those isAccountSelectable
     * accepts; a null source list gives an empty list. With zero or one account left, the switch
     * arrow is hidden and no click handler is attached, so the shown account cannot be changed.
     */
    private void loadAccountList() {
        List<LoginResponse.FundAccount> allAccounts = SingleManager.getUserInfo().getAccountStatusInfoList();
        if (allAccounts != null) {
            accountList = CollectionsKt.filter(allAccounts, item -> isAccountSelectable(item));
        } else {
            accountList = new ArrayList<>();
        }
        if (accountList.size() <= 1) {
            findViewById(R.id.iv_switch_trade_account).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_switch_trade_account).setVisibility(View.VISIBLE);
            ViewUtils.setOnSingleClick(accountLayout, this::onAccountSwitchClick);
        }
    }

    /**
     * Accepts any non-null account that is not a crypto account.
     */
    private static Boolean isAccountSelectable(LoginResponse.FundAccount fundAccount) {
        return fundAccount != null && !fundAccount.isCrypto();
    }

    // 点击列表icon
    private void onHistoryClick(View view) {
        // Click adapter for the history entry; it delegates to openHistory.
        openHistory();
    }

    // 历史入口
    private void openHistory() {
        // Opens the history page in a web view with an empty title and the cashType query
        // parameter set as given. It is also the confirm action of both dialogs in
        // showSubmitResult.
        CommonWebViewActivity.startWithTitleAndUrl(this, "", ApiUrls.getUrl("/transaction/open-account-sg/history.html", Pair2.of("cashType", "2")));
    }

    // 点击帮助按钮
    private void openHelp(View view) {
        // Help page opened from the title bar's right-hand button.
        CommonWebViewActivity.startWithTitleAndUrl(this, "", ApiUrls.getUrl("/webapp/market/help.html"));
    }

    // 点击兑出全部
    private void fillAllAmount(View view) {
        // Focus is requested before setText so onLeftFocusChanged has already set
        // leftInputFocused. Without it, the watcher would skip validation and the target amount
        // would not be recomputed. The balance is written with two fixed decimals, and the cursor
        // is moved to the end.
        sourceAmountEdit.requestFocus();
        sourceAmountEdit.setText(CommonUtils.formatFixed(2, withdrawBalance.doubleValue()));
        sourceAmountEdit.setSelection(sourceAmountEdit.getText().length());
    }

    // 清空兑出数值
    private void clearSourceInput(View view) {
        // Emptying the source while it has focus makes its watcher clear the target too and hide
        // both tip views.
        sourceAmountEdit.setText("");
        tipsTv.setVisibility(View.GONE);
    }

    // 清空兑入数值
    private void clearTargetInput(View view) {
        // When the target edit has focus, its watcher reacts to the empty text by clearing the
        // source edit as well.
        targetAmountEdit.setText("");
        tipsTv.setVisibility(View.GONE);
    }

    // 获取汇率
    private void onRateClick(View view) {
        // Restarts polling, which fetches a fresh rate immediately because the interval's first
        // tick has no delay.
        startRateRefresh();
    }

    // 切换货币
    private void swapCurrencies(View view) {
        // The old target becomes the source. The new target is the old source when the pair map
        // lists it, or when the new source has no known pairs; otherwise it is the first listed
        // target of the new source. Example: source HKD, target USD, and pairs mapping USD to
        // [CNH] give source USD, and since HKD is not listed, target CNH. Both edits are then
        // cleared and polling restarts for the new pair.
        String sourceTag = (String) sourceCurrencyLayout.getTag();
        String targetTag = (String) targetCurrencyLayout.getTag();

        sourceCurrencyLayout.setTag(targetTag);
        List<String> targets = currencyPairs.get(targetTag);
        if (targets == null || targets.isEmpty() || targets.contains(sourceTag)) {
            targetCurrencyLayout.setTag(sourceTag);
        } else {
            targetCurrencyLayout.setTag(targets.get(0));
        }
        refreshCurrencyViews();
        startRateRefresh();
    }

    // 兑出选择币种
    private void showSourceCurrencyPicker(View view) {
        // The source picker receives the current source tag twice, the pair map and true. The
        // target picker below passes the current target first, then the source, and false.
        CurrencyPickerPopup popup = new CurrencyPickerPopup(this, (String) sourceCurrencyLayout.getTag(), currencyPairs, (String) sourceCurrencyLayout.getTag(), true);
        popup.setOnSelectListener(this::onSourceCurrencySelected);
        // Both pickers are shown at the bottom centre of the root layout.
        popup.showAtLocation((View) findViewById(R.id.activity_exchange), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 兑入选择币种
    private void showTargetCurrencyPicker(View view) {
        CurrencyPickerPopup popup = new CurrencyPickerPopup(this, (String) targetCurrencyLayout.getTag(), currencyPairs, (String) sourceCurrencyLayout.getTag(), false);
        popup.setOnSelectListener(this::onTargetCurrencySelected);
        popup.showAtLocation((View) findViewById(R.id.activity_exchange), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 兑出币种
    private void onSourceCurrencySelected(String symbol) {
        // Picking the currency that is currently the target swaps the two, because the target
        // takes the old source first. The target is then replaced by the first listed pair of the
        // new source if the map has entries for it that do not include the current target; with no
        // entries, the target stays as it is. Example: with HKD to USD, picking USD as source
        // makes the target HKD, and if USD's list lacks HKD, the target becomes that list's first
        // entry.
        String oldTag = (String) sourceCurrencyLayout.getTag();
        if (symbol.equals(targetCurrencyLayout.getTag())) {
            targetCurrencyLayout.setTag(oldTag);
        }

        sourceCurrencyLayout.setTag(symbol);
        List<String> targets = currencyPairs.get(symbol);
        if (targets != null && !targets.isEmpty() && !targets.contains(targetCurrencyLayout.getTag())) {
            targetCurrencyLayout.setTag(targets.get(0));
        }
        refreshCurrencyViews();
        startRateRefresh();
    }

    // 兑入币种
    private void onTargetCurrencySelected(String symbol) {
        // Choosing the current source as the target swaps them, because the source takes the old
        // target. The resulting pair is not checked against currencyPairs in this method.
        String sourceTag = (String) sourceCurrencyLayout.getTag();
        String oldTag = (String) targetCurrencyLayout.getTag();
        if (symbol.equals(sourceTag)) {
            sourceCurrencyLayout.setTag(oldTag);
        }

        targetCurrencyLayout.setTag(symbol);
        refreshCurrencyViews();
        startRateRefresh();
    }

    // 刷新币种显示
    private void refreshCurrencyViews() {
        // Redraws the symbols for both currencies and resets the form: tips hidden, refresh icon
        // on the rate text, source edit and button enabled, and both amounts emptied. Emptying the
        // edits runs the text watchers, which act only on the side whose focus flag is set.
        updateSourceCurrencyText();
        updateTargetCurrencyText();
        sourceMoneyTypeTv.setText(formatCurrencyName((String) sourceCurrencyLayout.getTag()));
        targetMoneyTypeTv.setText(formatCurrencyName((String) targetCurrencyLayout.getTag()));
        tipsTv.setVisibility(View.GONE);
        hsTipsTv.setVisibility(View.GONE);
        sourceAmountEdit.setEnabled(true);
        // Only the right compound drawable is set, and the other three positions are cleared; the
        // drawable is loaded with the application context.
        rateTv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(BaseApplication.getInstance(), R.drawable.ic_refresh), null);
        exchangeBtn.setEnabled(true);
        // Puts back the focused border for the source indicator if that edit still holds focus
        // after the reset.
        if (sourceAmountEdit.hasFocus()) {
            leftIndicator.setBackgroundResource(R.drawable.shape_border_edit_bg_focus);
        }
        sourceAmountEdit.setText("");
        targetAmountEdit.setText("");
    }

    /**
     * Skips the update while no source tag has been set yet, leaving the previous text in place.
     */
    private void updateSourceCurrencyText() {
        Object tag = sourceCurrencyLayout.getTag();
        if (tag == null) {
            return;
        }
        sourceCurrencyTv.setText(formatCurrencyName((String) tag));
    }

    /**
     * Same null-tag guard for the target currency label.
     */
    private void updateTargetCurrencyText() {
        Object targetTag = targetCurrencyLayout.getTag();
        if (targetTag == null) {
            return;
        }
        targetCurrencyTv.setText(formatCurrencyName((String) targetTag));
    }

    /**
     * Maps a currency code to its display symbol through CurrencySymbolProvider. Labels, the rate
     * line and the confirmation dialog rows use it.
     */
    private String formatCurrencyName(String tag) {
        return CurrencySymbolProvider.INSTANCE.getSymbol(tag);
    }

    /**
     * Binds views and listeners, blocks paste on both amount edits, installs the two input
     * watchers and the throttled submit button. The currency pairs are loaded last, because their
     * callback writes tags and redraws views that are bound here.
     */
    @Override
    protected void initBaseView() {
        super.initBaseView();
        titleBar = findViewById(R.id.title_bar);
        titleBar.setRightViewOnClickListener(this::openHelp);

        // The account header is set up before the other views because initAccount fills it in
        // directly through findViewById.
        accountLayout = findViewById(R.id.accountLayout);
        initAccount();

        availableMoneyTv = findViewById(R.id.tv_available_money);
        sourceMoneyTypeTv = findViewById(R.id.tv_money_type);
        targetMoneyTypeTv = findViewById(R.id.tv_money_type_in);
        sourceAmountEdit = findViewById(R.id.input_money);
        targetAmountEdit = findViewById(R.id.input_money_in);
        leftIndicator = findViewById(R.id.indicator);
        rightIndicator = findViewById(R.id.indicator_in);
        tipsTv = findViewById(R.id.tv_tips);
        hsTipsTv = findViewById(R.id.tv_hs_tips);
        ImageView imageCleanIn = findViewById(R.id.image_clean_in);
        ImageView imageCleanOut = findViewById(R.id.image_clean_out);
        sourceCurrencyTv = findViewById(R.id.tv_coin_left);
        targetCurrencyTv = findViewById(R.id.tv_coin_right);
        exchangeBtn = findViewById(R.id.exchange_btn);
        rateTv = findViewById(R.id.tv_exchange_rate);
        sourceCurrencyLayout = findViewById(R.id.mCurrencyLeftLayout);
        targetCurrencyLayout = findViewById(R.id.mCurrencyRightLayout);

        rateTv.setOnClickListener(this::onRateClick);
        findViewById(R.id.iv_exchange).setOnClickListener(this::swapCurrencies);
        sourceCurrencyLayout.setOnClickListener(this::showSourceCurrencyPicker);
        targetCurrencyLayout.setOnClickListener(this::showTargetCurrencyPicker);

        // Returning false from onCreateActionMode cancels the action mode, so selecting text or
        // placing the cursor offers no cut, copy or paste menu.
        actionModeCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        sourceAmountEdit.setCustomSelectionActionModeCallback(actionModeCallback);
        // 禁用长按粘贴
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The insertion callback setter exists only from API 23. Older devices rely on the
            // long-click and selectable flags set next.
            sourceAmountEdit.setCustomInsertionActionModeCallback(actionModeCallback);
        }
        sourceAmountEdit.setLongClickable(false);
        sourceAmountEdit.setTextIsSelectable(false);

        // The target edit gets the same paste blocking as the source edit.
        targetAmountEdit.setCustomSelectionActionModeCallback(actionModeCallback);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            targetAmountEdit.setCustomInsertionActionModeCallback(actionModeCallback);
        }
        targetAmountEdit.setLongClickable(false);
        targetAmountEdit.setTextIsSelectable(false);

        // Focus listeners keep the two focus flags current and toggle each edit's clear icon and
        // border.
        sourceAmountEdit.setOnFocusChangeListener((v, hasFocus) -> onLeftFocusChanged(imageCleanOut, v, hasFocus));
        targetAmountEdit.setOnFocusChangeListener((v, hasFocus) -> onRightFocusChanged(imageCleanIn, v, hasFocus));

        imageCleanOut.setOnClickListener(this::clearSourceInput);
        imageCleanIn.setOnClickListener(this::clearTargetInput);

        findViewById(R.id.tv_all_exchange).setOnClickListener(this::fillAllAmount);

        // Source watcher: onTextChanged converts and validates, and afterTextChanged normalises
        // the text. Editing the Editable inside afterTextChanged fires the watcher again, so each
        // correction runs as a fresh pass.
        sourceAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            private int maxDigits = 12;        //小数点前最多位数
            private int scales = 2;            //小数点后最多位数

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String newText = s.toString();
                // The text grows to the larger size once there is any content, whether or not the
                // edit has focus.
                if (TextUtils.isEmpty(newText)) {
                    sourceAmountEdit.getPaint().setTextSize(getResources().getDimension(R.dimen.sp_18));
                } else {
                    sourceAmountEdit.getPaint().setTextSize(getResources().getDimension(R.dimen.sp_22));
                }
                // Normalisation runs only for typing in this edit. Programmatic writes coming from
                // the target side arrive while leftInputFocused is false.
                if (!leftInputFocused) {
                    return;
                }
                try {
                    if (TextUtils.isEmpty(newText)) {
                        imageCleanOut.setVisibility(View.GONE);
                    } else {
                        imageCleanOut.setVisibility(View.VISIBLE);
                    }
                    //首位为0
                    if (newText.length() > 1 && newText.startsWith("0") && !newText.contains(".")) {
                        // A leading zero is dropped from a whole number, so 0123 becomes 123. 0.5
                        // keeps its zero because it contains a point.
                        s.delete(0, 1);
                    }
                    //首位为点
                    if (newText.length() == 1 && newText.startsWith(".")) {
                        // A lone point becomes 0., which gives a parsable value on the next pass.
                        s.insert(0, "0");
                    }
                    //点前的位数
                    int dotIndex = newText.indexOf(".");
                    //最多两位有效数字
                    if (dotIndex > 0) {
                        // Digits after the point are cut to scales. For 12.345 the point is at
                        // index 2, three decimals exceed two, and deleting from index 5 leaves
                        // 12.34. A leading point, at index 0, is not handled by this check.
                        int length = newText.length() - dotIndex - 1;
                        if (length > scales) {
                            s.delete(dotIndex + scales + 1, newText.length());
                        }
                    }
                    //最多max位整数
                    if (dotIndex < 0) {
                        // Without a point, anything past maxDigits characters is cut, so a
                        // thirteenth digit is removed.
                        if (newText.length() > maxDigits) {
                            s.delete(maxDigits, newText.length());
                        }
                    }
                } catch (Exception e) {
                    // Failures are logged and swallowed so a bad edit does not crash the input.
                    Logger.error(TAG, e);
                }
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (!leftInputFocused) {
                    return;
                }
                // onTextChanged runs before afterTextChanged, so a lone point reaches parseDouble,
                // throws and is only logged. The 0. written by afterTextChanged then parses as
                // zero on the next pass.
                try {
                    if (!TextUtils.isEmpty(s)) {
                        double source = Double.parseDouble(s.toString());
                        // The balance is checked first, then the minimum. An amount inside that
                        // range hides the tip only when it is positive, so a zero leaves any
                        // earlier tip visible.
                        if (source > withdrawBalance.doubleValue()) {
                            showErrorTips();
                            tipsTv.setText(R.string.error_max_apply);
                        } else if (source < minApplyAmount.doubleValue()) {
                            showErrorTips();
                            tipsTv.setText(String.format(getString(R.string.error_min_apply), CommonUtils.formatTruncated(2, minApplyAmount.doubleValue())));
                        } else if (source > 0) {
                            tipsTv.setVisibility(View.GONE);
                        }
                        // The target is rewritten even while a limit tip is shown. The target
                        // watcher normally ignores this write because rightInputFocused is false
                        // while this edit has focus.
                        targetAmountEdit.setText(convertTargetAmount(sourceAmountEdit));
                    } else {
                        tipsTv.setVisibility(View.GONE);
                        hsTipsTv.setVisibility(View.GONE);
                        // convertTargetAmount(null) yields an empty builder, which clears the
                        // target.
                        targetAmountEdit.setText(convertTargetAmount(null));
                    }
                    // The button depends only on a positive balance, not on whether the amount
                    // passed the checks; the click handler repeats those checks itself.
                    if (withdrawBalance.doubleValue() > 0) {
                        exchangeBtn.setEnabled(true);
                    } else {
                        exchangeBtn.setEnabled(false);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        });

        // The target watcher mirrors the source one, but its onTextChanged derives the source
        // amount from the typed target and writes that into the source edit.
        targetAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            private int maxDigits = 12;        //小数点前最多位数
            private int scales = 2;            //小数点后最多位数

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String newText = s.toString();
                if (TextUtils.isEmpty(newText)) {
                    targetAmountEdit.getPaint().setTextSize(getResources().getDimension(R.dimen.sp_18));
                } else {
                    targetAmountEdit.getPaint().setTextSize(getResources().getDimension(R.dimen.sp_22));
                }
                if (!rightInputFocused) {
                    return;
                }
                try {
                    // Same clear-icon, leading-zero, point and digit rules as the source edit.
                    if (TextUtils.isEmpty(newText)) {
                        imageCleanIn.setVisibility(View.GONE);
                    } else {
                        imageCleanIn.setVisibility(View.VISIBLE);
                    }
                    //首位为0
                    if (newText.length() > 1 && newText.startsWith("0") && !newText.contains(".")) {
                        s.delete(0, 1);
                    }
                    //首位为点
                    if (newText.length() == 1 && newText.startsWith(".")) {
                        s.insert(0, "0");
                    }
                    //点前的位数
                    int dotIndex = newText.indexOf(".");
                    //最多两位有效数字
                    if (dotIndex > 0) {
                        int length = newText.length() - dotIndex - 1;
                        if (length > scales) {
                            s.delete(dotIndex + scales + 1, newText.length());
                        }
                    }
                    //最多max位整数
                    if (dotIndex < 0) {
                        if (newText.length() > maxDigits) {
                            s.delete(maxDigits, newText.length());
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (!rightInputFocused) {
                    return;
                }
                try {
                    if (!TextUtils.isEmpty(s)) {
                        // The typed target is first converted back to a source amount, and it is
                        // that derived source, not the typed target, that is checked against the
                        // balance and minimum. Example: with rate 7.8 and balance 100, typing 800
                        // gives a source of about 102.6, so error_max_apply is shown.
                        String targetTest = convertSourceAmount(targetAmountEdit).toString();
                        double target = Double.parseDouble(targetTest);
                        if (target > withdrawBalance.doubleValue()) {
                            showErrorTips();
                            tipsTv.setText(R.string.error_max_apply);
                        } else if (target < minApplyAmount.doubleValue()) {
                            showErrorTips();
                            tipsTv.setText(String.format(getString(R.string.error_min_apply), CommonUtils.formatTruncated(2, minApplyAmount.doubleValue())));
                        } else if (target > 0) {
                            tipsTv.setVisibility(View.GONE);
                        }
                        // The derived source is written while leftInputFocused is false, so the
                        // source watcher only resizes its text and does not write back into the
                        // target.
                        sourceAmountEdit.setText(targetTest);
                    } else {
                        tipsTv.setVisibility(View.GONE);
                        hsTipsTv.setVisibility(View.GONE);
                        // Clearing the target also clears the source, using the same empty result
                        // that convertTargetAmount(null) gives.
                        sourceAmountEdit.setText(convertTargetAmount(null));
                    }
                    if (withdrawBalance.doubleValue() > 0) {
                        exchangeBtn.setEnabled(true);
                    } else {
                        exchangeBtn.setEnabled(false);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        });

        findViewById(R.id.tv_history).setOnClickListener(this::onHistoryClick);

        // Taps within 500 ms of an accepted tap are dropped, so a double tap opens a single
        // confirmation dialog.
        RxView.clicks(exchangeBtn)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit ignored) {
                        super.onNext(ignored);
                        // Validation order is: empty, not positive, above balance, below minimum.
                        // Only the first two move focus to the source edit and raise the keyboard.
                        if (TextUtils.isEmpty(sourceAmountEdit.getText())) {
                            sourceAmountEdit.requestFocus();
                            showKeyboard(sourceAmountEdit);
                            showErrorTips();
                            tipsTv.setText(R.string.exchange_hint);
                            return;
                        }
                        double sourceAmount = Double.parseDouble(sourceAmountEdit.getText().toString());
                        if (sourceAmount <= 0) {
                            sourceAmountEdit.requestFocus();
                            showKeyboard(sourceAmountEdit);
                            showErrorTips();
                            tipsTv.setText(R.string.exchange_hint);
                            return;
                        }
                        if (sourceAmount > withdrawBalance.doubleValue()) {
                            showErrorTips();
                            tipsTv.setText(R.string.error_max_apply);
                            return;
                        }
                        if (sourceAmount < minApplyAmount.doubleValue()) {
                            showErrorTips();
                            tipsTv.setText(String.format(getString(R.string.error_min_apply), CommonUtils.formatTruncated(2, minApplyAmount.doubleValue())));
                            return;
                        }

                        // A fresh confirmation dialog is built on each accepted tap. Its four rows
                        // show the pair direction, the two amounts, the source balance afterwards
                        // and the target balance afterwards.
                        CommonDialog commonDialog = DialogHelper.createLayoutDialog(CurrencyExchangeActivity.this, R.layout.exchange_confirm_dialog, true);
                        GapLayout gapLayout1 = (GapLayout) commonDialog.findViewById(R.id.mGap1);
                        GapLayout gapLayout2 = (GapLayout) commonDialog.findViewById(R.id.mGap2);
                        GapLayout gapLayout3 = (GapLayout) commonDialog.findViewById(R.id.mGap3);
                        GapLayout gapLayout4 = (GapLayout) commonDialog.findViewById(R.id.mGap4);
                        // Logo icons are hidden on all four rows.
                        gapLayout1.setLogoIvVisibility(View.GONE);
                        gapLayout2.setLogoIvVisibility(View.GONE);
                        gapLayout3.setLogoIvVisibility(View.GONE);
                        gapLayout4.setLogoIvVisibility(View.GONE);

                        TextView tvConfirm = (TextView) commonDialog.findViewById(R.id.tv_confirm);
                        TextView tvCancel = (TextView) commonDialog.findViewById(R.id.tv_cancel);
                        gapLayout1.setValue1(formatCurrencyName((String) targetCurrencyLayout.getTag()));
                        gapLayout1.setValue2(formatCurrencyName((String) sourceCurrencyLayout.getTag()));
                        ResourceUtils.setRightDrawableRes(CurrencyExchangeActivity.this, gapLayout1.getmValue2Tv(), R.drawable.ic_exchange_direction, DensityUtils.dpToPx(15.0F), DensityUtils.dpToPx(15.0F));
                        // Row two's second value is pinned between the key and the first value,
                        // kept to one line and auto-sized between sp_6 and sp_14 in one-pixel
                        // steps, so long amounts shrink instead of wrapping.
                        gapLayout2.getmValue2Tv().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        RelativeLayout.LayoutParams det2Params = (RelativeLayout.LayoutParams) gapLayout2.getmValue2Tv().getLayoutParams();
                        det2Params.setMarginStart(DensityUtils.dpToPx(10.0F));
                        det2Params.addRule(RelativeLayout.RIGHT_OF, R.id.gap_key);
                        det2Params.addRule(RelativeLayout.LEFT_OF, R.id.gap_value1);
                        det2Params.addRule(RelativeLayout.CENTER_VERTICAL);
                        gapLayout2.getmValue2Tv().setLayoutParams(det2Params);
                        gapLayout2.getmValue2Tv().setMaxLines(1);
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(gapLayout2.getmValue2Tv(), (int) getResources().getDimension(R.dimen.sp_6), (int) getResources().getDimension(R.dimen.sp_14), 1, TypedValue.COMPLEX_UNIT_PX);
                        // Rows three and four get the same treatment on their first value,
                        // anchored to the right of the key.
                        gapLayout3.getmValue1Tv().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) gapLayout3.getmValue1Tv().getLayoutParams();
                        p3.setMarginStart(DensityUtils.dpToPx(10.0F));
                        p3.addRule(RelativeLayout.RIGHT_OF, R.id.gap_key);
                        p3.addRule(RelativeLayout.CENTER_VERTICAL);
                        gapLayout3.getmValue1Tv().setLayoutParams(p3);
                        gapLayout3.getmValue1Tv().setMaxLines(1);
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(gapLayout3.getmValue1Tv(), (int) getResources().getDimension(R.dimen.sp_6), (int) getResources().getDimension(R.dimen.sp_14), 1, TypedValue.COMPLEX_UNIT_PX);
                        gapLayout4.getmValue1Tv().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        RelativeLayout.LayoutParams p4 = (RelativeLayout.LayoutParams) gapLayout4.getmValue1Tv().getLayoutParams();
                        p4.setMarginStart(DensityUtils.dpToPx(10.0F));
                        p4.addRule(RelativeLayout.RIGHT_OF, R.id.gap_key);
                        p4.addRule(RelativeLayout.CENTER_VERTICAL);
                        gapLayout4.getmValue1Tv().setLayoutParams(p4);
                        gapLayout4.getmValue1Tv().setMaxLines(1);
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(gapLayout4.getmValue1Tv(), (int) getResources().getDimension(R.dimen.sp_6), (int) getResources().getDimension(R.dimen.sp_14), 1, TypedValue.COMPLEX_UNIT_PX);
                        // The target amount shown is the source times exchangeRate, truncated to
                        // two decimals, with -- as the fallback passed to formatOrDefault.
                        gapLayout2.setValue1(String.format(getString(R.string.num_unit), CommonUtils.formatOrDefault(2, CommonUtils.formatTruncated(2, DecimalMath.multiply2(Double.parseDouble(sourceAmountEdit.getText().toString()), exchangeRate)), "--"), formatCurrencyName((String) targetCurrencyLayout.getTag())));
                        // The source amount is labelled with the text already shown in
                        // sourceMoneyTypeTv, not with a fresh symbol lookup.
                        gapLayout2.setValue2(String.format(getString(R.string.num_unit), CommonUtils.formatNullableOr(2, Double.parseDouble(sourceAmountEdit.getText().toString()), "--"), sourceMoneyTypeTv.getText().toString()));
                        ResourceUtils.setRightDrawableRes(CurrencyExchangeActivity.this, gapLayout2.getmValue2Tv(), R.drawable.ic_exchange_direction, DensityUtils.dpToPx(15.0F), DensityUtils.dpToPx(15.0F));
                        // The keys of rows three and four name the currency whose balance after
                        // the exchange each row shows.
                        gapLayout3.setKey(String.format(getString(R.string.after_exchange_currency_avaiable), formatCurrencyName((String) sourceCurrencyLayout.getTag())));
                        gapLayout4.setKey(String.format(getString(R.string.after_exchange_currency_avaiable), formatCurrencyName((String) targetCurrencyLayout.getTag())));

                        // Per-currency balances come from exchangeInfo, so this path relies on
                        // bindExchangeInfo having stored a response. An empty balance string shows
                        // -- instead of a number.
                        String sourceBalance = exchangeInfo.getWithdrawBalanceByCurrentType((String) sourceCurrencyLayout.getTag());
                        String targetBalance = exchangeInfo.getWithdrawBalanceByCurrentType((String) targetCurrencyLayout.getTag());
                        if (!TextUtils.isEmpty(sourceBalance)) {
                            // The source balance afterwards is the balance minus the typed amount,
                            // and a negative result takes the warning colour. Example: a balance
                            // of 500 and an amount of 600 give -100 in the warning colour.
                            double sample = DecimalMath.subtract2(Double.parseDouble(sourceBalance),
                                    Double.parseDouble(TextUtils.isEmpty(sourceAmountEdit.getText().toString()) ? "0" : sourceAmountEdit.getText().toString()));
                            if (sample >= 0) gapLayout3.setValue1TvTextColor(R.color.dark_second_text_color);
                            else gapLayout3.setValue1TvTextColor(R.color.textColorWarring);
                            gapLayout3.setValue1(String.format(getString(R.string.num_unit), CommonUtils.formatOrDefault(2, CommonUtils.formatTruncated(2, sample), "--"), formatCurrencyName((String) sourceCurrencyLayout.getTag())));
                        } else {
                            gapLayout3.setValue1(String.format(getString(R.string.num_unit), "--", formatCurrencyName((String) sourceCurrencyLayout.getTag())));
                        }
                        if (!TextUtils.isEmpty(targetBalance)) {
                            // The target balance afterwards adds the converted amount, source
                            // times rate passed through floorScale at scale 2 as in
                            // convertTargetAmount. The sign check matters only when the stored
                            // target balance is already negative.
                            double sample = DecimalMath.add2(Double.parseDouble(targetBalance),
                                    TextUtils.isEmpty(sourceAmountEdit.getText().toString()) ? 0.0
                                            : CommonUtils.floorScale(DecimalMath.multiply2(Double.parseDouble(sourceAmountEdit.getText().toString()), exchangeRate), 2));
                            if (sample >= 0) gapLayout4.setValue1TvTextColor(R.color.dark_second_text_color);
                            else gapLayout4.setValue1TvTextColor(R.color.textColorWarring);
                            gapLayout4.setValue1(String.format(getString(R.string.num_unit),
                                    CommonUtils.formatOrDefault(2, CommonUtils.formatTruncated(2, sample), "--"), formatCurrencyName((String) targetCurrencyLayout.getTag())));
                        } else {
                            gapLayout4.setValue1(String.format(getString(R.string.num_unit), "--", formatCurrencyName((String) targetCurrencyLayout.getTag())));
                        }

                        // Cancel just closes the dialog.
                        RxView.clicks(tvCancel).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new NextObserver<Unit>() {
                            @Override
                            public void onNext(Unit ignored) {
                                super.onNext(ignored);
                                commonDialog.dismiss();
                            }
                        });

                        // Confirm closes the dialog and re-checks that the amount is present and
                        // positive, since the edit may have changed while the dialog was open;
                        // then it submits both amounts.
                        RxView.clicks(tvConfirm)
                                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                                .subscribe(new NextObserver<Unit>() {
                                    @Override
                                    public void onNext(Unit ignored) {
                                        super.onNext(ignored);
                                        commonDialog.dismiss();
                                        tipsTv.setVisibility(View.GONE);
                                        if (TextUtils.isEmpty(sourceAmountEdit.getText())) {
                                            sourceAmountEdit.requestFocus();
                                            showKeyboard(sourceAmountEdit);
                                            showErrorTips();
                                            tipsTv.setText(R.string.exchange_hint);
                                            return;
                                        }
                                        Double sourceAmount = Double.parseDouble(sourceAmountEdit.getText().toString());
                                        if (sourceAmount <= 0) {
                                            sourceAmountEdit.requestFocus();
                                            showKeyboard(sourceAmountEdit);
                                            showErrorTips();
                                            tipsTv.setText(R.string.exchange_hint);
                                            return;
                                        }
                                        // The target is parsed from the target edit as it stands,
                                        // and submitExchange compares it with the per-order and
                                        // review limits.
                                        submitExchange(sourceAmount, Double.parseDouble(targetAmountEdit.getText().toString()));
                                        // After submitting, the source is rewritten with two fixed
                                        // decimals and the cursor is placed at the end.
                                        sourceAmountEdit.setText(CommonUtils.formatFixedNullable(2, sourceAmount));
                                        sourceAmountEdit.setSelection(sourceAmountEdit.getText().length());
                                    }
                                });

                    }
                });
        loadCurrencyPairs();
    }

    /**
     * Fetches the allowed currency pairs once, groups the targets by source and stores the first
     * pair as the default for the next visit. If the current tags differ from that first pair, the
     * screen switches to it, redraws and restarts polling; otherwise the tags from getBundleData
     * stay. A failed response shows its message, and a null list changes nothing.
     */
    private void loadCurrencyPairs() {
        TradeLoader.get().queryCurrencyExchangeRate()
                .subscribe(new StockBaseObserver<BaseResponse<List<ExchangeRateResp>>>() {
                    @Override
                    public void onNext(BaseResponse<List<ExchangeRateResp>> t) {
                        super.onNext(t);
                        if (!t.isSuccess()) {
                            DialogHelper.showErrorMessage(t.getMsg());
                            return;
                        }
                        List<ExchangeRateResp> exchangeRateResps = t.getData();
                        if (exchangeRateResps == null) {
                            return;
                        }
                        for (ExchangeRateResp c : exchangeRateResps) {
                            // A list is created the first time a source appears, and targets are
                            // appended in response order, so the first entry of each list is the
                            // fallback target used by swaps and source selection.
                            if (!currencyPairs.containsKey(c.getSourceCurrency())) {
                                currencyPairs.put(c.getSourceCurrency(), new ArrayList<>());
                            }
                            currencyPairs.get(c.getSourceCurrency()).add(c.getTargetCurrency());
                        }
                        if (!exchangeRateResps.isEmpty()) {
                            // The pair is stored before the comparison, so getBundleData on a
                            // later launch starts from it.
                            KeyValueStore.getInstance().putString("key_default_source_currency", exchangeRateResps.get(0).getSourceCurrency());
                            KeyValueStore.getInstance().putString("key_default_target_currency", exchangeRateResps.get(0).getTargetCurrency());
                            String sourceTag = (String) sourceCurrencyLayout.getTag();
                            String targetTag = (String) targetCurrencyLayout.getTag();
                            if (!sourceTag.equals(exchangeRateResps.get(0).getSourceCurrency())
                                    || !targetTag.equals(exchangeRateResps.get(0).getTargetCurrency())) {
                                sourceCurrencyLayout.setTag(exchangeRateResps.get(0).getSourceCurrency());
                                targetCurrencyLayout.setTag(exchangeRateResps.get(0).getTargetCurrency());
                                refreshCurrencyViews();
                                startRateRefresh();
                            }
                        }
                    }
                });
    }

    /**
     * Records focus for the source watcher, shows the clear icon only when the edit is focused and
     * holds text, and swaps the indicator border between focused and normal.
     */
    private void onLeftFocusChanged(ImageView imageCleanOut, View v, boolean hasFocus) {
        leftInputFocused = hasFocus;
        if (hasFocus) {
            if (!TextUtils.isEmpty(sourceAmountEdit.getText().toString())) {
                imageCleanOut.setVisibility(View.VISIBLE);
            }
            leftIndicator.setBackgroundResource(R.drawable.shape_border_edit_bg_focus);
        } else {
            imageCleanOut.setVisibility(View.GONE);
            leftIndicator.setBackgroundResource(R.drawable.shape_border_edit_bg_normal);
        }
    }

    /**
     * Same handling for the target edit; here the imageCleanOut parameter receives the target's
     * clear icon.
     */
    private void onRightFocusChanged(ImageView imageCleanOut, View v, boolean hasFocus) {
        rightInputFocused = hasFocus;
        if (hasFocus) {
            if (!TextUtils.isEmpty(targetAmountEdit.getText().toString())) {
                imageCleanOut.setVisibility(View.VISIBLE);
            }
            rightIndicator.setBackgroundResource(R.drawable.shape_border_edit_bg_focus);
        } else {
            imageCleanOut.setVisibility(View.GONE);
            rightIndicator.setBackgroundResource(R.drawable.shape_border_edit_bg_normal);
        }
    }

    /**
     * Fetches notice messages for this screen's link. When present, they are shown in the title
     * bar's marquee, capped at two lines, with a fixed background colour. A failed response or
     * null data leaves the bar untouched.
     */
    private void loadNoticeMarquee() {
        new UserLoader().getNoteMessage("fentaLor-goto://currency_exchange")
                .subscribe(new NextObserver<BaseResponse<MessageResponse>>() {
                    @Override
                    public void onNext(BaseResponse<MessageResponse> t) {
                        super.onNext(t);
                        if (!t.isSuccess() || t.getData() == null || t.getData().getMessageList() == null) {
                            return;
                        }
                        TitleBars.getNotificationBar(titleBar).setMarqueeMaxLine(2);
                        TitleBars.getNotificationBar(titleBar).setMarqueeDatasList(t.getData().getMessageList());
                        TitleBars.getNotificationBar(titleBar).setMarqueeNotificationBgColor(Color.parseColor("#CC3C78FA"));
                    }
                });
    }

    /**
     * 断开进行中的请求
     */
    private void disposeRequests() {
        // Stops polling and the latest info request. The one-off request in submitExchange is not
        // tracked here, and the apply request is bound to the lifecycle instead.
        if (rateDisposable != null && !rateDisposable.isDisposed()) {
            rateDisposable.dispose();
        }
        if (submitDisposable != null && !submitDisposable.isDisposed()) {
            submitDisposable.dispose();
        }
    }

    /**
     * Picking another account redraws the header and restarts polling, because balance, limits and
     * rate are fetched per account number.
     */
    private void onAccountSelected(int position, LoginResponse.FundAccount item) {
        showAccount(item);
        startRateRefresh();
    }

    /**
     * 账号切换
     */
    private Unit onAccountSwitchClick(final ViewGroup layout) {
        // Adapts the single-click callback, which expects a Unit result, to showAccountDropdown.
        showAccountDropdown();
        return null;
    }

    /**
     * 显示下拉账号选择
     */
    private void showAccountDropdown() {
        // The popup and its listener are built once. The account list is reloaded first if it is
        // still empty, and the current selection is passed along for display.
        if (accountPopup == null) {
            accountPopup = new AccountSwitchPopup(this);
            accountPopup.setSelectListener(this::onAccountSelected);
        }
        if (accountList == null || accountList.isEmpty()) {
            loadAccountList();
        }
        accountPopup.setAccounts(accountList, selectedAccount);
        accountPopup.showAsDropDown(accountLayout);
    }

    /**
     * 初始化账号
     */
    private void initAccount() {
        // Shows the account whose number matches the user's current fund account, then builds the
        // selectable list. With no account list at all it returns early, leaving selectedAccount
        // null; requests then send an empty account number, and no switch handler is wired.
        List<LoginResponse.FundAccount> fundAccountList = SingleManager.getUserInfo().getAccountStatusInfoList();
        if (fundAccountList == null) {
            return;
        }
        String fundAccount = SingleManager.getUserInfo().getFundAccount();
        for (int i = 0; i < fundAccountList.size(); i++) {
            LoginResponse.FundAccount acc = fundAccountList.get(i);
            if (TextUtils.equals(acc.getFundAccount(), fundAccount)) {
                showAccount(acc);
                break;
            }
        }
        loadAccountList();
    }

    /**
     * 显示账号
     *
     * @param fundAccount 资金账号
     */
    private void showAccount(LoginResponse.FundAccount fundAccount) {
        // Records the account used by later requests and fills the header with its type title and
        // type text, plus its number in parentheses when present. An empty number leaves the
        // previous number text in place.
        TextView hintTitle = findViewById(R.id.account_type_iv);
        TextView hintSubtitle = findViewById(R.id.title_tv);
        TextView hintSubtit = findViewById(R.id.fund_account_tv);

        this.selectedAccount = fundAccount;

        hintTitle.setText(accountTypeTitle(fundAccount));
        hintSubtitle.setText(accountTypeText(fundAccount));
        if (!TextUtils.isEmpty(fundAccount.getFundAccount())) {
            hintSubtit.setText("(" + fundAccount.getFundAccount() + ")");
        }

    }

    /**
     * Future and option accounts get their own labels only when the MarketConfig code check
     * passes. Otherwise, and for other account kinds, the label is margin or cash according to
     * isMargin.
     */
    private String accountTypeTitle(
            LoginResponse.FundAccount account) {
        if (55 == MarketConfig.FUCHANG.getCode()) {
            account.getAccountType();
            if (account.isFuture()) {
                return getString(R.string.future_account_label);
            } else if (account.isOption()) {
                return getString(R.string.option_account_label);
            }
        }

        return ResourceUtils.getString(account.isMargin() ? R.string.margin_account_label : R.string.cash_account_label);
    }

    /**
     * Same branching for the descriptive text beside the title, using the account_type strings in
     * the fallback case.
     */
    private String accountTypeText(
            LoginResponse.FundAccount account) {
        if (55 == MarketConfig.FUCHANG.getCode()) {
            account.getAccountType();
            if (account.isFuture()) {
                return getString(R.string.future_account_text);
            } else if (account.isOption()) {
                return getString(R.string.option_account_label);
            }
        }

        return getString(account.isMargin() ? R.string.account_type_margin
                : R.string.account_type_cash);
    }

    /**
     * Shows or hides the title bar's network warning as connectivity changes.
     */
    @Override
    public void onNetStateChanged(boolean isOn) {
        if (isOn) {
            titleBar.hideNetworkTip();
        } else {
            titleBar.showNetworkTip();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_currency_exchange;
    }

    /**
     * Polling stops whenever the screen leaves the foreground and restarts in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        disposeRequests();
    }

    /**
     * Each resume restarts polling, which fetches the rate immediately, and reloads the notice
     * marquee.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startRateRefresh();
        loadNoticeMarquee();
    }

    /**
     * Disposes again at stop. The isDisposed checks in disposeRequests make this repeat call
     * harmless.
     */
    @Override
    public void onStop() {
        super.onStop();
        disposeRequests();
    }

    /**
     * 刷新汇率
     */
    private void startRateRefresh() {
        // Old subscriptions are disposed first, so only one polling loop runs. The interval's zero
        // initial delay makes the first load immediate, followed by one load every
        // getCurrencyRateFreq seconds.
        disposeRequests();
        // createBottomSheet is called before polling starts, and loadExchangeInfo's callbacks call
        // dismissLoading on both a response and an error.
        DialogHelper.createBottomSheet(this, false);
        Observable.interval(0L, GlobalSettingManager.getInstance().getCurrencyRateFreq(), TimeUnit.SECONDS)
                .subscribe(new NextObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        loadExchangeInfo();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Storing the disposable here is what lets disposeRequests stop the loop.
                        rateDisposable = d;
                    }
                });
    }

    /**
     * Returns an empty string while no account has been shown.
     */
    private String getFundAccountNo() {
        return selectedAccount != null ? selectedAccount.getFundAccount() : "";
    }

    /**
     * Multiplies the source text by exchangeRate, passes the product through floorScale at scale
     * 2, round-trips it through a BigDecimal plain string and formats it truncated to two
     * decimals. A null view or empty text yields an empty builder. Example: 100 at rate 7.8333
     * gives 783.33.
     */
    private SpannableStringBuilder convertTargetAmount(TextView sourceAmountEdit) {
        SpannableStringBuilder targetSb = new SpannableStringBuilder();
        double sourceDouble = 0.0;
        // 解析失败时仍按 0 写入结果，异常继续抛出
        try {
            if (sourceAmountEdit != null) {
                sourceDouble = Double.parseDouble(sourceAmountEdit.getText().toString());
            }
        } finally {
            if (sourceAmountEdit != null && !TextUtils.isEmpty(sourceAmountEdit.getText().toString())) {
                double target = CommonUtils.floorScale(DecimalMath.multiply2(sourceDouble, exchangeRate), 2);
                targetSb.append(CommonUtils.formatTruncated(2, Double.parseDouble(BigDecimal.valueOf
                        (target).toPlainString())));
            } else {
                targetSb.append("");
            }
        }
        return targetSb;
    }

    /**
     * Inverse of convertTargetAmount. The quotient target divided by rate, floored at scale 2, is
     * kept only if multiplying it back reaches the target; otherwise the quotient is rounded up at
     * scale 2 so the source covers the target. Example: at rate 7.8, a target of 100 gives about
     * 12.8205; the floored 12.82 times 7.8 is 99.996, below 100, so 12.83 is used.
     */
    private SpannableStringBuilder convertSourceAmount(TextView targetAmountEdit) {
        SpannableStringBuilder sourceSb = new SpannableStringBuilder();
        double targetDouble = 0.0;
        // 解析失败时仍按 0 写入结果，异常继续抛出
        try {
            if (targetAmountEdit != null) {
                targetDouble = Double.parseDouble(targetAmountEdit.getText().toString());
            }
        } finally {
            if (targetAmountEdit != null && !TextUtils.isEmpty(targetAmountEdit.getText().toString())) {
                double temp = CommonUtils.floorScale(DecimalMath.divide(targetDouble, exchangeRate), 2);
                double source;
                if (temp * exchangeRate < targetDouble) {
                    source = CommonUtils.ceilScale(targetDouble / exchangeRate, 2);
                } else {
                    source = temp;
                }
                sourceSb.append(CommonUtils.formatTruncated(2, Double.parseDouble(BigDecimal.valueOf
                        (source).toPlainString())));
            } else {
                sourceSb.append("");
            }
        }
        return sourceSb;
    }

    /**
     * Fetches balance, limits, rate and status for the current pair and account, and skips
     * silently while either tag is unset. Each call replaces submitDisposable. A failed response
     * shows its message, while an error only dismisses loading.
     */
    private void loadExchangeInfo() {
        String sourceTag = (String) sourceCurrencyLayout.getTag();
        if (sourceTag == null) {
            return;
        }
        String targetTag = (String) targetCurrencyLayout.getTag();
        if (targetTag == null) {
            return;
        }

        TradeLoader.get().initCurrencyExchange(sourceTag,
                targetTag, getFundAccountNo())
                .subscribe(new StockBaseObserver<BaseResponse<InitCurrencyExchangeResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DialogHelper.dismissLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        submitDisposable = d;
                    }

                    @Override
                    public void onNext(BaseResponse<InitCurrencyExchangeResponse> t) {
                        super.onNext(t);
                        DialogHelper.dismissLoading();
                        if (t.isSuccess()) {
                            bindExchangeInfo(t.getData());
                        } else {
                            DialogHelper.showErrorMessage(t.getMsg());
                        }
                    }
                });
    }

    /**
     * Copies a response into the screen: balance text, limit fields and rate. It then recomputes
     * whichever amount is not being typed and redraws the rate line. The string fields are parsed
     * directly, so they are expected to hold numbers.
     */
    private void bindExchangeInfo(InitCurrencyExchangeResponse data) {
        if (data == null) {
            return;
        }
        this.exchangeInfo = data;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
        // Only the balance number carries the primary-colour span; the symbol appended after it
        // keeps the default colour.
        spannableStringBuilder.append(CommonUtils.formatDecimals(2, Double.parseDouble(data.getWithdrawBalance())),
                new ForegroundColorSpan(ResourceUtils.getColor(this, R.color.textColorPrimary)),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(formatCurrencyName((String) sourceCurrencyLayout.getTag()));
        availableMoneyTv.setText(spannableStringBuilder);
        withdrawBalance = new BigDecimal(data.getWithdrawBalance());
        minApplyAmount = new BigDecimal(data.getMinApplyAmount());
        // The rate is target units per one source unit. Example: sourceAmount 1 and targetAmount
        // 7.8 give 7.8, so typing 10 in the source produces 78 in the target.
        exchangeRate = DecimalMath.divideWithScale(Double.parseDouble(data.getTargetAmount()), Double.parseDouble(data.getSourceAmount()), 10);
        approveAmount = Double.parseDouble(data.getApproveAmount());
        canApplyAmount = Double.parseDouble(data.getCanApplyAmount());

        // The button is disabled first and re-enabled only when there is a positive balance, so a
        // zero balance keeps it off even when an amount is present.
        exchangeBtn.setEnabled(false);
        boolean focused = sourceAmountEdit.isFocused();
        if (TextUtils.isEmpty(sourceAmountEdit.getText())) {
            if (withdrawBalance.doubleValue() > 0) {
                exchangeBtn.setEnabled(true);
            }
            targetAmountEdit.setText(convertTargetAmount(null));
        } else {
            // The focused side is the one being typed, so it stays as it is and the other side is
            // recomputed with the new rate. The flags are set before setText so the written side's
            // watcher returns early and nothing is written back.
            if (focused) {
                leftInputFocused = true;
                rightInputFocused = false;
                targetAmountEdit.setText(convertTargetAmount(sourceAmountEdit));
            } else {
                leftInputFocused = false;
                rightInputFocused = true;
                sourceAmountEdit.setText(convertSourceAmount(targetAmountEdit));
            }
            if (withdrawBalance.doubleValue() > 0) {
                exchangeBtn.setEnabled(true);
            }
        }
        sourceMoneyTypeTv.setText(formatCurrencyName((String) sourceCurrencyLayout.getTag()));
        targetMoneyTypeTv.setText(formatCurrencyName((String) targetCurrencyLayout.getTag()));
        // The rate line shows both raw amounts truncated to four decimals with their symbols,
        // joined by an equals sign.
        rateTv.setText(String.format("%s = %s",
                String.format(getString(R.string.num_unit),
                        CommonUtils.formatTruncated(4, Double.parseDouble(data.getSourceAmount())),
                        formatCurrencyName((String) sourceCurrencyLayout.getTag())),
                String.format(getString(R.string.num_unit),
                        CommonUtils.formatTruncated(4, Double.parseDouble(data.getTargetAmount())),
                        formatCurrencyName((String) targetCurrencyLayout.getTag())))
        );
    }

    /**
     * Makes tipsTv the only visible tip; callers set its text right after.
     */
    private void showErrorTips() {
        hsTipsTv.setVisibility(View.GONE);
        tipsTv.setVisibility(View.VISIBLE);
    }

    /**
     * Re-fetches the exchange info so the checks run against fresh values, binds it, then runs the
     * checks in a fixed order; the first failing check shows its message and stops. When all pass,
     * it goes to trade login with step 1 after the user accepts manual review, or with step 0
     * otherwise. Example: with approveAmount 50000, a target of 50000 asks for review, while
     * 49999.99 submits directly.
     */
    private void submitExchange(double sourceAmount, double targetAmount) {
        String sourceTag = (String) sourceCurrencyLayout.getTag();
        if (sourceTag == null) {
            return;
        }
        String targetTag = (String) targetCurrencyLayout.getTag();
        if (targetTag == null) {
            return;
        }
        // The loading shown here is dismissed in both the response and error callbacks.
        DialogHelper.createBottomSheet(this, false);
        TradeLoader.get().initCurrencyExchange(sourceTag,
                targetTag, getFundAccountNo())
                .subscribe(new StockBaseObserver<BaseResponse<InitCurrencyExchangeResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DialogHelper.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<InitCurrencyExchangeResponse> t) {
                        super.onNext(t);
                        DialogHelper.dismissLoading();
                        InitCurrencyExchangeResponse data = t.getData();
                        if (t.isSuccess() && data != null) {
                            bindExchangeInfo(data);
                            // Clears the tip and restores the focused border before the checks
                            // below may show a new tip.
                            tipsTv.setVisibility(View.GONE);
                            leftIndicator.setBackgroundResource(R.drawable.shape_border_edit_bg_focus);
                            // The balance and minimum checks use the source amount, while the
                            // per-order limit and review checks use the target amount.
                            if (sourceAmount > withdrawBalance.doubleValue()) {
                                showErrorTips();
                                tipsTv.setText(R.string.error_max_apply);
                            } else if (sourceAmount < minApplyAmount.doubleValue()) {
                                showErrorTips();
                                tipsTv.setText(String.format(getString(R.string.error_min_apply),
                                        CommonUtils.formatTruncated(2, minApplyAmount.doubleValue())));
                            } else if (data.getUserStatus() == 1 || data.getAccountStatus() == 1) {
                                //账号冻结
                                DialogHelper.showConfirmWithAlt(CurrencyExchangeActivity.this, "", getString(R.string.account_freeze), () -> {
                                }, getString(R.string.get_it));
                            } else if (!data.isCanApplyExchangeFlag()) {
                                //不可申请兑汇
                                DialogHelper.showConfirmWithAlt(CurrencyExchangeActivity.this, "", getString(R.string.exchange_no), () -> {
                                }, getString(R.string.get_it));
                            } else if (!data.isCanApplyExchangeDateFlag()) {
                                //不在可申请兑汇期内
                                DialogHelper.showConfirmWithAlt(CurrencyExchangeActivity.this, "", getString(R.string.exchange_no_date), () -> {
                                }, getString(R.string.get_it));
                            } else if (!data.isCanTradeInUS() || !data.isCanTradeInHK()) {
                                //美股或港股不可交易
                                DialogHelper.showConfirmWithAlt(CurrencyExchangeActivity.this, "", getString(R.string.trade_liquidate), () -> {
                                }, getString(R.string.get_it));
                            } else if (targetAmount > canApplyAmount) {
                                //单笔可申请兑汇金额小于此交易数量
                                String confirmMsg = canApplyAmount > 0 ? String.format(getString(R.string.exchange_remain), CommonUtils.formatTruncated(2,
                                        canApplyAmount) + formatCurrencyName((String) targetCurrencyLayout.getTag())) : getString(R.string.exchange_over);
                                // When canApplyAmount is positive, the message names the remaining
                                // amount with the target symbol, for example 2000 remaining
                                // against a 3000 target. At zero or below, a fixed over-limit
                                // message is shown instead.
                                DialogHelper.showConfirmWithAlt(CurrencyExchangeActivity.this, "", confirmMsg, () -> {
                                }, getString(R.string.get_it));
                            } else if (targetAmount >= approveAmount) {
                                //需要人工审核
                                DialogHelper.showCancelableDialog(CurrencyExchangeActivity.this, getString(R.string.exchange_examine),
                                        () -> ensureTradeLogin(1), () -> {
                                        });
                            } else {
                                //正常提交
                                ensureTradeLogin(0);
                            }
                        } else {
                            // A failed or empty response only toasts its message, and none of the
                            // checks run.
                            DialogHelper.showToast(t.getMsg());
                        }
                    }
                });

    }

    /**
     * Gate before applyExchange. With the ACCOUNT_LOGIN feature on, or with a trade session
     * already open, it applies at once. Otherwise it shows trade login if a trade password exists,
     * or asks the user to set one first. Each success path ends in applyExchange with the same
     * step.
     */
    private void ensureTradeLogin(int step) {
        if (SingleManager.getFeatureStrategy().isFeatureEnabled(FeatureKey.ACCOUNT_LOGIN)) {
            applyExchange(step);
        } else {
            if (SingleManager.getUserInfo().isTradeLogin()) {
                applyExchange(step);
            } else {
                if (SingleManager.getUserInfo().isTradePassword()) {
                    // The callback methods other than onSuccess delegate to TradeAuthDefaults,
                    // passing the callback itself as this.
                    TradeAuthUtil.showTradeLoginEntry(this, new TradeAuthUtil.TradeAuthCallback() {
                        @Override
                        public void onSuccess() { applyExchange(step); }
                        @Override public boolean isBioUnlockAvailable() { return TradeAuthDefaults.isBioUnlockAvailable(this); }
                        @Override public void onBioUnlockClicked(CommonDialog dialog) { TradeAuthDefaults.onBioUnlockClicked(this, dialog); }
                        @Override public boolean shouldShowError() { return TradeAuthDefaults.shouldShowError(this); }
                        @Override public void onFailed(int code, String msg) { TradeAuthDefaults.onFailed(this, code, msg); }
                        @Override public void onTokenReceived(BaseResponse response) { TradeAuthDefaults.onTokenReceived(this, response); }
                    });
                } else {
                    // Confirming this dialog opens trade-password setup through
                    // checkTradePasswordThen.
                    DialogHelper.showTitledDialog(this, BaseApplication.getInstance().getString(R.string.no_trade_password),
                            () -> checkTradePasswordThen(step), getString(R.string.ok));
                }
            }
        }
    }

    /**
     * Opens trade-password setup and applies the exchange once setup succeeds, keeping the step
     * chosen earlier.
     */
    private void checkTradePasswordThen(int step) {
        TradeAuthUtil.showSetTradePasswordDialogWithId(CurrencyExchangeActivity.this, new TradeAuthUtil.TradeAuthCallback() {
            @Override
            public void onSuccess() { applyExchange(step); }
            @Override public boolean isBioUnlockAvailable() { return TradeAuthDefaults.isBioUnlockAvailable(this); }
            @Override public void onBioUnlockClicked(CommonDialog dialog) { TradeAuthDefaults.onBioUnlockClicked(this, dialog); }
            @Override public boolean shouldShowError() { return TradeAuthDefaults.shouldShowError(this); }
            @Override public void onFailed(int code, String msg) { TradeAuthDefaults.onFailed(this, code, msg); }
            @Override public void onTokenReceived(BaseResponse response) { TradeAuthDefaults.onTokenReceived(this, response); }
        });
    }

    /**
     * Sends the source amount, both currency codes and the account number. bindToLifecycle ends
     * the request with the screen, and DelayedTipTransformer wraps it. A zero amount passes the
     * guard here; positivity was checked before the confirmation.
     */
    private void applyExchange(int step) {
        if (TextUtils.isEmpty(sourceAmountEdit.getText())) {
            return;
        }
        final double applySource = Double.parseDouble(sourceAmountEdit.getText().toString());
        if (applySource < 0) {
            return;
        }
        String sourceTag = (String) sourceCurrencyLayout.getTag();
        if (sourceTag == null) {
            return;
        }
        String targetTag = (String) targetCurrencyLayout.getTag();
        if (targetTag == null) {
            return;
        }
        TradeLoader.get().applyCurrencyExchange(applySource, sourceTag, targetTag, getFundAccountNo()).compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this)).subscribe(new StockBaseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        super.onNext(t);
                        if (t.isSuccess()) {
                            // On success the result dialog opens, and the info is reloaded so
                            // balances and limits reflect the exchange.
                            showSubmitResult(step);
                            loadExchangeInfo();
                        } else {
                            // Error codes map to the same messages that submitExchange shows
                            // before sending. The first branch clears the trade login flag and
                            // re-enters ensureTradeLogin, so after the user logs in again the
                            // request is sent again with the same step.
                            if (t.getCode() == 100058) {
                                //交易未登录
                                SingleManager.getUserInfo().setTradeLogin(false);
                                ensureTradeLogin(step);
                            } else if (t.getCode() == 408962) {
                                //不可申请兑汇
                                DialogHelper.showConfirmWithAlt(CurrencyExchangeActivity.this, "", getString(R.string.exchange_no), () -> {
                                }, getString(R.string.get_it));
                            } else if (t.getCode() == 408963) {
                                //不在可申请兑汇期内
                                DialogHelper.showConfirmWithAlt(CurrencyExchangeActivity.this, "", getString(R.string.exchange_no_date), () -> {
                                }, getString(R.string.get_it));
                            } else if (t.getCode() == 408964) {
                                //单笔可申请兑汇金额小于此交易数量
                                String confirmMsg = canApplyAmount > 0 ? String.format(getString(R.string.exchange_remain), CommonUtils.formatTruncated(2,
                                        canApplyAmount) + formatCurrencyName((String) sourceCurrencyLayout.getTag())) : getString(R.string.exchange_over);
                                DialogHelper.showConfirmWithAlt(CurrencyExchangeActivity.this, "", confirmMsg, () -> {
                                }, getString(R.string.get_it));
                            } else if (t.getCode() == 408965) {
                                //需要人工审核
                                DialogHelper.showCancelableDialog(CurrencyExchangeActivity.this, getString(R.string.exchange_examine), () -> ensureTradeLogin(1), () -> {
                                });
                            } else if (t.getCode() == 408966) {
                                // This code and the next one disable the button and show an inline
                                // tip instead of a dialog. The button comes back when the user
                                // edits the amount or new info is bound.
                                showErrorTips();
                                tipsTv.setText(getString(R.string.error_less_min));
                                exchangeBtn.setEnabled(false);
                            } else if (t.getCode() == 408967) {
                                //金额不可大于可提余额
                                showErrorTips();
                                tipsTv.setText(R.string.error_max_apply);
                                exchangeBtn.setEnabled(false);
                            } else {
                                // Any other code toasts the server's message.
                                DialogHelper.showToast(t.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Step 0 shows the success dialog, and step 1, the manual-review path, shows the submitted
     * dialog. Both open the history page on confirm.
     */
    private void showSubmitResult(int step) {
        if (step == 0) {
            //直接申请成功
            DialogHelper.showTitledDialog(CurrencyExchangeActivity.this, getString(R.string.exchange_success), this::openHistory, getString(R.string.ok));
        } else {
            DialogHelper.showDialog(CurrencyExchangeActivity.this, getString(R.string.submit_success), getString(R.string.exchange_submit),
                    getString(R.string.ok), this::openHistory, "", null, false);
        }
    }
}
