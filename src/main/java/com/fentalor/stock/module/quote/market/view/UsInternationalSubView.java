/*
 * A subscription form where the user enters a share quantity or a money amount; it derives the
 * other figure from the maximum price, validates the entry and sends apply or modify requests.
 * bindData must run first: it stores the offering, optional record and account, fills labels and
 * selects a mode; the radios stay disabled until then. Every edit passes through
 * AmountTextWatcher, which updates the reference value, pushes fee text and readiness to
 * EcmSubCallback, and shows or hides the error tip that isReadyToSubmit reads. ApplyObserver and
 * ModifyObserver call back into this view.
 */
package com.fentalor.stock.module.quote.market.view;

import app.util.CommonUtils;
import app.util.DecimalMath;

import dialogs.DialogHelper;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import app.quote.dialog.CommonDialog;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.R;
import com.fentalor.stock.base.PdfActivity;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.module.quote.api.bean.CaptitalAccountInfo;
import com.fentalor.stock.module.quote.api.bean.ECMRecordInfo;
import com.fentalor.stock.module.quote.api.bean.EcmInfo;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.StockTradeUtils;
import com.fentalor.stock.views.InputLimitWatcher;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.common.rx.NextObserver;
import com.yx.quote.domainmodel.model.Stock;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.view.RxView;

import app.watchlist.OptStockManager;

import kotlin.Unit;

/**
 * Acts as its own listener for clicks, the mode radio group and the agreement checkbox; the two
 * onCheckedChanged overloads are told apart by their parameter types.
 */
public class UsInternationalSubView extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {



    /**
     * Each switch clears the input and relabels the form; ids other than the two radios are
     * ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.mStockNumRb:
                switchToStockNumMode();
                break;
            case R.id.mMoneyAmountRb:
                switchToAmountMode();
                break;
        }
    }

    /**
     * Opens the deposit page, then closes the shortfall dialog it was called from.
     */
    private void openDepositPage(MaterialDialog dialog, View confirm_btn) {
        CommonWebViewActivity.startWithTitleAndUrl(activity,
                getResources().getString(R.string.op_deposit),
                ApiUrls.buildUrl("/transaction/open-account-sg/deposit.html#/"));

        dialog.dismiss();
    }

    private AppCompatTextView stockNameText;
    private TextView stockCodeText;
    private TextView unitText;
    private EditText subscribeInput;
    private ImageView faqImage;
    private TextView referenceValue;
    private TextView commissionOriginal;
    private TextView commissionDiscount;
    private TextView availableValue;
    private TextView rechargeText;
    private LinearLayout ecmTipsLayout;
    private LinearLayout tipsLayout;
    private TextView tipsCrashText;
    private TextView tipsText;
    private TextView stallTips;
    private RadioGroup subscribeRadioGroup;
    private RadioButton stockNumRadio;
    private RadioButton moneyAmountRadio;
    private TextView subMoneyKey;
    private TextView referenceKey;
    private CheckBox agreementCheck;
    private TextView agreementText;
    private ImageView subMoneyImage;
    /**
     * Set in bindData from the offering's money type and appended to every amount shown; null
     * before that.
     */
    private String currencyUnit;
    /**
     * Null until bindData gets a non-null offering; the mode switches, submits and link setup read
     * it directly, so they rely on bindData having run.
     */
    private EcmInfo ecmInfo;
    /**
     * Optional; when non-null it picks the prefilled mode and value and adds its total to the
     * available balance in the shortfall dialog.
     */
    private ECMRecordInfo recordInfo;
    /**
     * Read only by the shortfall dialog, for the IPO balance.
     */
    private CaptitalAccountInfo accountInfo;
    private EcmSubCallback listener;
    /**
     * The constructor's context; package-private so the observers can open pages, set the result
     * and finish it.
     */
    Activity activity;


    private static void dismissDialog(MaterialDialog dialog, View v) {
        dialog.dismiss();
    }

    final void showInsufficientBalanceDialog(String applyAmount) {
        MaterialDialog dialog = DialogHelper.showCustomViewDialog(activity, R.layout.ipo_balance_not_enough_dialog, false, false);
        GapLayout totalMoneyGap = dialog.findViewById(R.id.gap_subscribe_total_money);
        GapLayout financeInterestGap = dialog.findViewById(R.id.gap_finance_interest);
        GapLayout availableMoneyGap = dialog.findViewById(R.id.gap_available_money);
        GapLayout marginMoneyGap = dialog.findViewById(R.id.gap_margin_money);
        // The finance interest row is always hidden in this form.
        financeInterestGap.setVisibility(GONE);
        TextView cancel_btn = dialog.findViewById(R.id.cancel_btn);
        TextView confirm_btn = dialog.findViewById(R.id.confirm_btn);

        // Without offering or account data, no values or button listeners are set and the dialog
        // keeps its layout content.
        if (ecmInfo == null || accountInfo == null) {
            return;
        }

        // Total is the requested amount plus the offering fee, e.g. applyAmount "1200.0" and fee
        // 15 give 1215.
        double total = DecimalMath.add2(Double.parseDouble(applyAmount), ecmInfo.getEcmFee());
        double available;
        // With a record present, its total amount is added to the IPO balance, e.g. balance 500
        // plus record 300 gives 800 available.
        if (recordInfo == null) {
            available = Double.parseDouble(accountInfo.getYxIpoBalance());
        } else {
            available = DecimalMath.add2(Double.parseDouble(accountInfo.getYxIpoBalance()), recordInfo.getTotalAmount());
        }

        totalMoneyGap.setKey(getResources().getString(R.string.subscribe_total_money));
        totalMoneyGap.setValue1(CommonUtils.formatFixed(2, total) + currencyUnit);
        availableMoneyGap.setValue1(CommonUtils.formatFixed(2, available) + currencyUnit);
        // Shortfall is total minus available: 1215 − 800 = 415 in the example above.
        marginMoneyGap.setValue1(CommonUtils.formatFixed(2, DecimalMath.subtract2(total, available)) + currencyUnit);

        cancel_btn.setOnClickListener(v -> {
            dismissDialog(dialog, v);
        });

        confirm_btn.setOnClickListener(v -> {
            openDepositPage(dialog, v);
        });
    }


    /**
     * By default the discounted fee is shown in the original-fee view; the two-view layout is used
     * only when an original fee is given and differs from it.
     */
    private void refreshFeeDisplay() {
        if (ecmInfo == null) {
            return;
        }
        String feeOriginal = ecmInfo.getEcmFeeOriginal();
        double feeDiscount = ecmInfo.getEcmFee();
        commissionOriginal.setTextColor(getResources().getColor(R.color.dark_default_text_color));
        commissionOriginal.setText(String.format(getResources().getString(R.string.num_unit), CommonUtils.formatFixed(2, feeDiscount), currencyUnit));
        if (!TextUtils.isEmpty(feeOriginal)) {
            // Exact double comparison: original "20" against 15 shows 15.00 in the discount view
            // and a recolored, struck-through 20.00 in the original view, while "15" against 15
            // hides the discount view.
            if (Double.valueOf(feeOriginal) != feeDiscount) {
                commissionDiscount.setVisibility(VISIBLE);
                commissionDiscount.setText(String.format(getResources().getString(R.string.num_unit),
                        CommonUtils.formatFixed(2, feeDiscount), currencyUnit));
                commissionOriginal.setTextColor(getResources().getColor(R.color.textColorCancel));
                SpannableString spannableString = new SpannableString(String.format(getResources().getString(R.string.num_unit),
                        CommonUtils.formatFixedString(2, feeOriginal), currencyUnit));
                spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                commissionOriginal.setText(spannableString);
            } else {
                commissionDiscount.setVisibility(GONE);
            }
        } else {
            commissionDiscount.setVisibility(GONE);
        }
    }

    public UsInternationalSubView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UsInternationalSubView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be an Activity; the submits later cast it further to
        // RxAppCompatActivity.
        activity = (Activity) context;
        initViews(context);
    }

    private void initViews(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.us_stock_mode_layout, this);
        stockNameText = findViewById(R.id.stock_name_tv);
        stockCodeText = findViewById(R.id.stock_code_tv);
        unitText = findViewById(R.id.tv_crash_use_unit);
        subscribeInput = findViewById(R.id.ecm_sub_money);
        faqImage = findViewById(R.id.mFQAImage);
        referenceValue = findViewById(R.id.mReferenceValueTv);
        commissionOriginal = findViewById(R.id.tv_commission_charge_original);
        commissionDiscount = findViewById(R.id.tv_commission_charge_discount);
        availableValue = findViewById(R.id.tv_avail_value);
        rechargeText = findViewById(R.id.tv_go_recharge);
        ecmTipsLayout = findViewById(R.id.mEcmTipsLayout);
        tipsLayout = findViewById(R.id.ecm_tips_layout);
        tipsCrashText = findViewById(R.id.mEcmTipsCrashNotEnoughTv);
        tipsText = findViewById(R.id.mTipsTv);
        stallTips = findViewById(R.id.mStallTipsTv);
        subscribeRadioGroup = findViewById(R.id.mSubscriptRadioGroup);
        stockNumRadio = findViewById(R.id.mStockNumRb);
        moneyAmountRadio = findViewById(R.id.mMoneyAmountRb);
        subMoneyKey = findViewById(R.id.tv_sub_money_key);
        referenceKey = findViewById(R.id.mRefKeyTv);
        agreementCheck = findViewById(R.id.checkbox_agreement);
        agreementText = findViewById(R.id.tv_agreement);
        subMoneyImage = findViewById(R.id.mSubMoneyImage);
        // The listener is attached before setChecked(true), but listener is still null here, so no
        // readiness callback goes out.
        agreementCheck.setOnCheckedChangeListener(this);
        agreementCheck.setChecked(true);

        agreementText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);

        // Every later change to the input, typed or set in code, runs AmountTextWatcher.
        subscribeInput.addTextChangedListener(new AmountTextWatcher(0,Integer.MAX_VALUE,subscribeInput));
        subscribeRadioGroup.setOnCheckedChangeListener(this);
        // Both mode radios stay disabled until bindData sets ecmInfo, which the mode switches
        // read.
        moneyAmountRadio.setEnabled(false);
        stockNumRadio.setEnabled(false);
    }

    // Reference amount: quantity at the maximum price with a 1.2 factor
    private double estimateAmount(double inputValue, double refPrice) {
        // e.g. 100 shares at a maximum price of 10 give 100 × 10 × 1.2 = 1200.
        return DecimalMath.multiply2(DecimalMath.multiply2(inputValue, refPrice), 1.2);
    }

    // Reference quantity: inverse of estimateAmount, never below zero
    private int estimateQuantity(double inputAmount, double refPrice) {
        // e.g. 1000 at price 10 gives 1000 / 10 / 1.2 ≈ 83.33, which the int cast truncates to 83
        // shares; a negative result becomes 0.
        double result = DecimalMath.divide2(DecimalMath.divide2(inputAmount, refPrice), 1.2);
        return (int) (result < 0 ? 0 : result);
    }

    /**
     * Chooses between the error tip (tipsLayout) and the neutral stall hint; isReadyToSubmit
     * treats a visible error tip as invalid input.
     */
    private void updateTipsState(String inputText) {
        if (ecmInfo == null) {
            tipsLayout.setVisibility(GONE);
            return;
        }
        // Empty input, including the null passed from bindData, counts as neutral rather than as
        // an error.
        if (TextUtils.isEmpty(inputText)) {
            tipsLayout.setVisibility(GONE);
            stallTips.setVisibility(VISIBLE);
            return;
        }
        double inputValue;
        // Non-numeric text is treated as 0, which then fails the minimum check.
        if (!TextUtils.isEmpty(inputText) && CommonUtils.isDouble(inputText)) {
            inputValue = Double.parseDouble(inputText);
        } else {
            inputValue = 0.0;
        }
        if (moneyAmountRadio.isChecked()) {
            StringBuilder largeLoan = new StringBuilder();
            largeLoan.append(String.format(getContext().getResources().getString(R.string.international_sub_us_lease_money),
                            CommonUtils.formatDecimals(2, ecmInfo.getLeastAmount()),
                            CommonUtils.formatDecimals(2, ecmInfo.getIncrementalAmount())))
                    .append(getResources().getString(R.string.comma))
                    .append(getResources().getString(R.string.input_num_over_avaiable_cash_tips));
            // Money mode first checks cash: if the input or the minimum itself exceeds the
            // available money, the minimum-and-step text is shown with the over-available-cash
            // notice added.
            if (inputValue > ecmInfo.getAvaiableUseMoney() || ecmInfo.getLeastAmount() > ecmInfo.getAvaiableUseMoney()) {
                tipsLayout.setVisibility(VISIBLE);
                stallTips.setVisibility(GONE);
                tipsCrashText.setText(largeLoan);
            } else if (inputValue < ecmInfo.getLeastAmount()
                    || ecmInfo.getIncrementalAmount() != 0 &&
                    DecimalMath.subtract2(inputValue, ecmInfo.getLeastAmount()) % ecmInfo.getIncrementalAmount() != 0) {
                // Input below the minimum or not an exact step above it fails, e.g. minimum 1000
                // and step 100: 1250 leaves 250 % 100 = 50 and shows the tip, 1300 leaves 0 and
                // passes; a step of 0 skips the step check.
                tipsLayout.setVisibility(VISIBLE);
                stallTips.setVisibility(GONE);
                tipsCrashText.setText(String.format(getContext().getResources().getString(R.string.international_sub_us_lease_money),
                        CommonUtils.formatDecimals(2, ecmInfo.getLeastAmount()),
                        CommonUtils.formatDecimals(2, ecmInfo.getIncrementalAmount())));
            } else {
                tipsLayout.setVisibility(GONE);
                stallTips.setVisibility(VISIBLE);
            }
        } else if(stockNumRadio.isChecked()) {
            // Share mode uses the same minimum-and-step rule on quantity, with no cash check; when
            // neither radio is checked, nothing changes.
            if (inputValue < ecmInfo.getLeastQuantity()
                    || ecmInfo.getIncrementalQuantity() != 0 &&
                    DecimalMath.subtract2(inputValue, ecmInfo.getLeastQuantity()) % ecmInfo.getIncrementalQuantity() != 0) {
                tipsLayout.setVisibility(VISIBLE);
                stallTips.setVisibility(GONE);
                tipsCrashText.setText(String.format(getContext().getResources().getString(R.string.international_sub_least_stock_tips),
                        CommonUtils.formatDecimals(0, ecmInfo.getLeastQuantity()),
                        CommonUtils.formatDecimals(0, ecmInfo.getIncrementalQuantity())));
            } else {
                tipsLayout.setVisibility(GONE);
                stallTips.setVisibility(VISIBLE);
            }
        }
    }

    private void switchToAmountMode() {
        faqImage.setVisibility(GONE);
        subMoneyImage.setVisibility(VISIBLE);
        // Clearing the input fires AmountTextWatcher, so the reference value and fee text reset to
        // their empty-input state.
        subscribeInput.setText("");
        subscribeInput.setHint(getContext().getResources().getString(R.string.please_input_sub_money));
        subMoneyKey.setText(getResources().getString(R.string.subscribe_money));
        unitText.setText(currencyUnit);
        referenceKey.setText(getResources().getString(R.string.reference_stock_num));
        referenceValue.setText("");
        // throttleFirst keeps only the first tap in any 500 ms window on the info image.
        RxView.clicks(subMoneyImage).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        CommonDialog dialog = DialogHelper.showDialogConfirm(activity,
                                getResources().getString(R.string.declare),
                                getResources().getString(R.string.ecm_us_refrence_tips), null);
                        TextView textView = dialog.findViewById(R.id.lah);
                        // Left-aligns the declaration dialog's message after it is shown.
                        textView.setGravity(Gravity.LEFT);
                    }
                });
        // The stall hint shows the minimum and step amounts to two decimals.
        stallTips.setText(String.format(getContext().getResources().getString(R.string.international_sub_us_lease_money),
                CommonUtils.formatDecimals(2, ecmInfo.getLeastAmount()),
                CommonUtils.formatDecimals(2, ecmInfo.getIncrementalAmount())));
    }

    private void switchToStockNumMode() {
        // Counterpart of switchToAmountMode for quantity: faqImage is the info icon, the unit is
        // the share unit and the reference shows money.
        faqImage.setVisibility(VISIBLE);
        subMoneyImage.setVisibility(GONE);
        subscribeInput.setText("");
        subscribeInput.setHint(getContext().getResources().getString(R.string.please_input_stock_num));
        subMoneyKey.setText(getResources().getString(R.string.subscribe_shares_num));
        unitText.setText(getResources().getString(R.string.stock_unit));
        referenceKey.setText(getResources().getString(R.string.reference_money_amount));
        referenceValue.setText("");
        RxView.clicks(faqImage).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        CommonDialog dialog = DialogHelper.showDialogConfirm(activity,
                                getResources().getString(R.string.declare),
                                getResources().getString(R.string.ecm_us_refrence_tips), null);
                        TextView textView = dialog.findViewById(R.id.lah);
                        textView.setGravity(Gravity.LEFT);
                    }
                });
        // Minimum and step quantities are shown with no decimals.
        stallTips.setText(String.format(getContext().getResources().getString(R.string.international_sub_least_stock_tips),
                CommonUtils.formatDecimals(0, ecmInfo.getLeastQuantity()),
                CommonUtils.formatDecimals(0, ecmInfo.getIncrementalQuantity())));
    }

    private void setupProspectusLinks() {
        String stringText;
        // The ecm_us_sub_tips template takes three values: the bracketed prospectus label, a
        // separator and the bracketed app-link name; without a link name the last two are empty.
        if (ecmInfo.getEcmAppLinkDto() != null && !TextUtils.isEmpty(ecmInfo.getEcmAppLinkDto().getName())) {
            stringText = String.format(activity.getString(R.string.ecm_us_sub_tips),
                    activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron),
                    "\u3001", activity.getString(R.string.left_chevron) + ecmInfo.getEcmAppLinkDto().getName() + activity.getString(R.string.right_chevron));
        } else {
            stringText = String.format(activity.getString(R.string.ecm_us_sub_tips),
                    activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron),
                    "", "");
        }
        // Each span is placed at the first occurrence of its bracketed text in the formatted
        // string, covering that text's length.
        SpannableString spannableString = new SpannableString(stringText);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.textColorPrimary)),
                stringText.indexOf(activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron)),
                stringText.indexOf(activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron))
                        + (activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron)).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // An empty link does nothing; links ending in .pdf open in PdfActivity and the
                // rest in the web view.
                String prospectusLink = ecmInfo.getProspectusLink();
                if (TextUtils.isEmpty(prospectusLink)) {
                    return;
                }
                if (prospectusLink.endsWith(".pdf")) {
                    PdfActivity.startWithTitleAndUrl(activity, "", prospectusLink);
                } else {
                    CommonWebViewActivity.startWithTitleAndUrl(activity, "", prospectusLink);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the default underline; the color comes from the ForegroundColorSpan.
                ds.setUnderlineText(false);
            }

        }, stringText.indexOf(activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron)),
                stringText.indexOf(activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron))
                        + (activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron)).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The app link gets the same color and click handling, found by its bracketed name.
        if (ecmInfo.getEcmAppLinkDto() != null && !TextUtils.isEmpty(ecmInfo.getEcmAppLinkDto().getName())) {
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.textColorPrimary)),
                    stringText.indexOf(activity.getString(R.string.left_chevron) + ecmInfo.getEcmAppLinkDto().getName() + activity.getString(R.string.right_chevron)),
                    stringText.indexOf(activity.getString(R.string.left_chevron) + ecmInfo.getEcmAppLinkDto().getName() + activity.getString(R.string.right_chevron))
                            + (activity.getString(R.string.left_chevron) + ecmInfo.getEcmAppLinkDto().getName() + activity.getString(R.string.right_chevron)).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    String link = ecmInfo.getEcmAppLinkDto().getLink();
                    if (TextUtils.isEmpty(link)) {
                        return;
                    }
                    if (link.endsWith(".pdf")) {
                        PdfActivity.startWithTitleAndUrl(activity, "", link);
                    } else {
                        CommonWebViewActivity.startWithTitleAndUrl(activity, "", link);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }

            }, stringText.indexOf(activity.getString(R.string.left_chevron) + ecmInfo.getEcmAppLinkDto().getName() + activity.getString(R.string.right_chevron)),
                    stringText.indexOf(activity.getString(R.string.left_chevron) + ecmInfo.getEcmAppLinkDto().getName() + activity.getString(R.string.right_chevron))
                            + (activity.getString(R.string.left_chevron) + ecmInfo.getEcmAppLinkDto().getName() + activity.getString(R.string.right_chevron)).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        agreementText.setText(spannableString);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
        // highlight hides the tap background.
        agreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateKindlyReminder() {
        String tips = ecmInfo.getKindlyReminder();
        if (TextUtils.isEmpty(tips)) {
            ecmTipsLayout.setVisibility(GONE);
        } else {
            ecmTipsLayout.setVisibility(VISIBLE);
            // The reminder is rendered as HTML; empty text hides the whole block instead.
            tipsText.setText(Html.fromHtml(tips));
        }
    }

    public SpannableString buildFeeText(String amountText, double fee) {
        // Input that is empty, non-numeric, below the current mode's minimum, or arrives before
        // ecmInfo is set becomes 0 with no fee, so the total reads 0.
        if (stockNumRadio.isChecked() ? (TextUtils.isEmpty(amountText) || ecmInfo == null || !CommonUtils.isDouble(amountText) || Double.parseDouble(amountText) < ecmInfo.getLeastQuantity())
                : (TextUtils.isEmpty(amountText) || ecmInfo == null || !CommonUtils.isDouble(amountText) || Double.parseDouble(amountText) < ecmInfo.getLeastAmount())
        ) {
            amountText = "0";
            fee = 0;
        }
        // Share mode first converts the quantity to an estimated amount, e.g. 100 shares at max
        // price 10 plus fee 15 give 1200 + 15 = 1215; money mode just adds the fee to the input.
        double totalMoney = stockNumRadio.isChecked() && ecmInfo != null ?
                DecimalMath.add2(estimateAmount(Double.parseDouble(amountText), ecmInfo.getPriceMax()), fee)
                : DecimalMath.add2(Double.parseDouble(amountText), fee);
        String resultText = String.format(getResources().getString(R.string.total_subscribe_fee), CommonUtils.formatDecimals(2, totalMoney), currencyUnit);

        // Sizing follows the first space and the first dot: text before the space is sp_12, from
        // the space to the dot sp_20, the dot and next two characters sp_16, the rest sp_12; with
        // no dot the text gets no spans.
        int index = resultText.indexOf(".");
        SpannableString spannableString = new SpannableString(resultText);
        if (index != -1) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_default_text_color)), 0, resultText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_12)), 0, resultText.indexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_20)), resultText.indexOf(" "), index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_16)), index, index + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_12)), index + 3, resultText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Returns false without changes when the stock is already in the watchlist or the watchlist is
     * at its limit; otherwise it adds the stock and returns true, and ApplyObserver picks its
     * confirmation text from that result.
     */
    final boolean addToOptionalStock() {
        String stockMarket = StockTradeUtils.getMarketNameByCode(ecmInfo.getExchangeType());
        String stockCode = ecmInfo.getStockCode();
        Stock stockByCode = Stock.newStock(StockTradeUtils.getMarketNameByCode(Integer.valueOf(ecmInfo.getExchangeType())), stockCode);
        OptStockManager optStockManager = SingleManager.getOptStockManager();
        if (optStockManager.isInOptional(stockByCode) || optStockManager.isStockLimitReached()) {
            return false;
        } else {
            // Group type comes from the market name: hk gives 1, us gives 2, hs gives 3, any other
            // gives 0.
            int groupType = 0;
            switch (stockMarket) {
                case "hk":
                    groupType = 1;
                    break;
                case "hs":
                    groupType = 3;
                    break;
                case "us":
                    groupType = 2;
                    break;
                default:
                    break;
            }
            // 将申购标的加入自选股
            optStockManager.addStockToGroupIfAbsent(groupType, stockByCode);
            return true;
        }
    }

    public EcmSubCallback getmIEcmSubView() {
        return listener;
    }

    /**
     * Reads the field at call time, so a retry after trade login sends whatever it holds then;
     * non-numeric input returns without a request, and minimums are not checked here.
     */
    public void submitModify(String ecmId, String ecmCode, boolean isSilent) {
        String inputAmountStr = subscribeInput.getText().toString().trim();
        if (!CommonUtils.isDouble(inputAmountStr)) {
            return;
        }
        double amount;
        double quantity;
        int subs_select;
        // subs_select is 1 in share mode and 2 in money mode; the other figure is estimated from
        // priceMax, e.g. money input 1000 sends amount "1000.0" and quantity "83.0".
        if (stockNumRadio.isChecked()) {
            subs_select = 1;
            quantity = Double.parseDouble(inputAmountStr);
            amount = estimateAmount(Double.parseDouble(inputAmountStr), ecmInfo.getPriceMax());
        } else {
            subs_select = 2;
            amount = Double.parseDouble(inputAmountStr);
            quantity = estimateQuantity(amount, ecmInfo.getPriceMax());
        }
        // bindToLifecycle ties the request to the activity; the observer keeps amount for a
        // possible shortfall dialog.
        new IPOLoader()
                .postEcmModify(ecmId, amount + "", quantity + "", ecmCode, isSilent, subs_select)
                .compose(((RxAppCompatActivity) activity).bindToLifecycle())
                .compose(new DelayedTipTransformer<>(activity))
                .subscribe(new ModifyObserver(this, ecmId, ecmCode, amount));
    }

    @Override
    public void onClick(View v) {
        if (activity == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_go_recharge:
                CommonWebViewActivity.startWithTitleAndUrl(activity,
                        activity.getResources().getString(R.string.op_deposit),
                        ApiUrls.buildUrl("/transaction/open-account-sg/deposit.html#/"));
                break;
            case R.id.tv_agreement:
                // Tapping the agreement text toggles the checkbox, which fires onCheckedChanged
                // and reports readiness again.
                if (agreementCheck.isChecked()) {
                    agreementCheck.setChecked(false);
                } else {
                    agreementCheck.setChecked(true);
                }
                break;
        }
    }

    public void submitApply(String ecmId, String ecmCode, boolean isSilent) {
        String inputAmountStr = subscribeInput.getText().toString().trim();
        if (!CommonUtils.isDouble(inputAmountStr)) {
            return;
        }
        double amount;
        double quantity;
        int subs_select;
        if (stockNumRadio.isChecked()) {
            subs_select = 1;
            quantity = Double.parseDouble(inputAmountStr);
            amount = estimateAmount(Double.parseDouble(inputAmountStr), ecmInfo.getPriceMax());
        } else {
            subs_select = 2;
            amount = Double.parseDouble(inputAmountStr);
            quantity = estimateQuantity(amount, ecmInfo.getPriceMax());
        }
        // Same derivation as submitModify; "3" is passed to postEcmApply as is, and the argument
        // order differs from postEcmModify.
        new IPOLoader().postEcmApply(amount + "", quantity + "", ecmId, ecmCode, "3", isSilent, subs_select).compose(((RxAppCompatActivity) activity).bindToLifecycle()).compose(new DelayedTipTransformer<>(activity)).subscribe(new ApplyObserver(this, ecmId, ecmCode, amount));
    }

    /**
     * Implemented by the host: onReadyChanged receives isReadyToSubmit after each edit or
     * agreement toggle, and onFeeTextChanged receives the styled total from buildFeeText.
     */
    public interface EcmSubCallback {

        void onReadyChanged(boolean isReady);

        void onFeeTextChanged(SpannableString spannableString);
    }

    /**
     * Set this before bindData or any typing, because AmountTextWatcher calls onFeeTextChanged on
     * it directly.
     */
    public void setmIEcmSubView(EcmSubCallback listener) {
        this.listener = listener;
    }

    public void showAvailableCash(double availBalance) {
        // Two decimals, with "0" passed as the fallback text, followed by the currency unit.
        String balanceStr = CommonUtils.formatNullableOr(2, availBalance, "0");
        String balance = String.format(getResources().getString(R.string.available_cash) + " %s %s", balanceStr, currencyUnit);
        availableValue.setText(balance);
    }

    /**
     * Checks in order and stops at the first failure: empty input (mode-specific prompt),
     * unchecked agreement, non-numeric text, no ecmInfo, then the minimum-and-step rule; it
     * returns true only if a listener is also set. Unlike updateTipsState, it has no cash check.
     */
    public boolean validateInput(TextView view) {
        String inputAmountStr = subscribeInput.getText().toString().trim();
        if (TextUtils.isEmpty(inputAmountStr)) {
            if (moneyAmountRadio.isChecked()) {
                DialogHelper.showErrorMessage(getResources().getString(R.string.please_input_sub_money));
            } else {
                DialogHelper.showErrorMessage(getResources().getString(R.string.please_input_stock_num));
            }
            return false;
        }
        if (!agreementCheck.isChecked()) {
            DialogHelper.showStringMessage(R.string.apply_statement);
            return false;
        }
        if (!CommonUtils.isDouble(inputAmountStr)) {
            return false;
        }
        if(ecmInfo == null){
            return false;
        }
        // e.g. minimum 1000 and step 100: 1250 leaves 250 % 100 = 50 and fails, 1300 passes; a
        // step of 0 checks only the minimum.
        if (moneyAmountRadio.isChecked() && (Double.parseDouble(inputAmountStr) < ecmInfo.getLeastAmount() ||
                ecmInfo.getIncrementalAmount() != 0 &&
                (Double.parseDouble(inputAmountStr) - ecmInfo.getLeastAmount()) % ecmInfo.getIncrementalAmount() != 0)) {
            DialogHelper.showErrorMessage(String.format(getResources().getString(R.string.international_sub_us_lease_money),
                    CommonUtils.formatDecimals(2, ecmInfo.getLeastAmount()), CommonUtils.formatDecimals(2, ecmInfo.getIncrementalAmount())));
            return false;
        } else if (!moneyAmountRadio.isChecked() && (Double.parseDouble(inputAmountStr) < ecmInfo.getLeastQuantity() ||
                ecmInfo.getIncrementalQuantity() != 0 &&
                (Double.parseDouble(inputAmountStr) - ecmInfo.getLeastQuantity()) % ecmInfo.getIncrementalQuantity() != 0)) {
            DialogHelper.showErrorMessage(String.format(getResources().getString(R.string.international_sub_least_stock_tips),
                    CommonUtils.formatDecimals(0, ecmInfo.getLeastQuantity()), CommonUtils.formatDecimals(0, ecmInfo.getIncrementalQuantity())));
            return false;
        }
        if (listener == null) {
            return false;
        } else {
            return true;
        }
    }

    public void bindData(EcmInfo ecmInfo, ECMRecordInfo recordInfo, CaptitalAccountInfo accountInfo) {
        // A null offering is ignored, and the previous data stays.
        if (ecmInfo == null) {
            return;
        }
        this.ecmInfo = ecmInfo;
        this.recordInfo = recordInfo;
        this.accountInfo = accountInfo;
        // currencyUnit and ecmInfo are set before a radio is checked, because the mode switch
        // reads both.
        currencyUnit = YxUtils.getCurrencyName(getContext(), this.ecmInfo.getMoneyType());
        moneyAmountRadio.setEnabled(true);
        stockNumRadio.setEnabled(true);
        stockNameText.setText(CommonUtils.nullToEmpty(this.ecmInfo.getStockName()));
        stockCodeText.setText(String.format("(%s %s)", CommonUtils.nullToEmpty(this.ecmInfo.getStockCode()), CommonUtils.nullToEmpty(this.ecmInfo.getListExchanges())));
        // Checking a radio runs the mode switch, which clears the input, so the prefill has to
        // come after the check; a saved mode of 1 matches the subs_select share mode of the
        // submits.
        if (recordInfo != null) {
            if (recordInfo.getSubscripSelect() == 1) {
                subscribeRadioGroup.check(R.id.mStockNumRb);
                subscribeInput.setText(CommonUtils.formatFixed(0, recordInfo.getApplyQuantity()));
            } else {
                subscribeRadioGroup.check(R.id.mMoneyAmountRb);
                subscribeInput.setText(CommonUtils.formatFixed(2, recordInfo.getApplyAmount()));
            }
        } else {
            subscribeRadioGroup.check(R.id.mMoneyAmountRb);
        }
        // Moves the cursor to the end of any prefilled text.
        subscribeInput.setSelection(subscribeInput.getText().length());
        // Null input resets the tips to the neutral state after the prefill's watcher run.
        updateTipsState(null);
        refreshFeeDisplay();
        updateKindlyReminder();
        showAvailableCash(this.ecmInfo.getAvaiableUseMoney());
        setupProspectusLinks();
    }

    /**
     * Does not parse the input again; it relies on updateTipsState having run on the latest text.
     */
    public boolean isReadyToSubmit() {
        return agreementCheck.isChecked()
                && tipsLayout.getVisibility() != VISIBLE;
    }

    /**
     * Only the agreement checkbox registers for this overload.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onReadyChanged(isReadyToSubmit());
        }
    }

    /**
     * Runs after each change to the input, including setText calls from the mode switches and
     * bindData.
     */
    class AmountTextWatcher extends InputLimitWatcher {

        public AmountTextWatcher(int beforeChangedNum, int afterChangedNum, EditText editText) {
            super(beforeChangedNum, afterChangedNum, editText);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            if (ecmInfo == null) {
                return;
            }
            // Non-numeric text counts as 0 for the reference value, while the raw text goes to
            // buildFeeText.
            String text = subscribeInput.getText().toString().trim();
            double amount = 0.0;
            if (CommonUtils.isDouble(text)) {
                amount = Double.parseDouble(text);
            }
            if (moneyAmountRadio.isChecked()) {
                // Money mode shows the estimated share count, e.g. 1200 at max price 10 gives 100
                // shares.
                double stockNum = estimateQuantity(amount, ecmInfo.getPriceMax());
                referenceValue.setText(String.format(getResources().getString(R.string.num_unit), CommonUtils.formatDecimals(0, stockNum), getResources().getString(R.string.stock_unit)));
                listener.onFeeTextChanged(buildFeeText(text, ecmInfo.getEcmFee()));
            } else {
                // Share mode shows the estimated money amount, with "--" passed as the fallback
                // text.
                double applyAmount= estimateAmount(amount, ecmInfo.getPriceMax());
                String applyAmountStr= CommonUtils.formatNullableOr(2,applyAmount,"--");
                referenceValue.setText(String.format(getResources().getString(R.string.num_unit), applyAmountStr, currencyUnit));
                listener.onFeeTextChanged(buildFeeText(text, ecmInfo.getEcmFee()));
            }
            // Tips are updated before readiness is reported, because isReadyToSubmit reads the
            // error tip's visibility.
            updateTipsState(text);
            if (listener != null) {
                listener.onReadyChanged(isReadyToSubmit());
            }
        }
    }
}
