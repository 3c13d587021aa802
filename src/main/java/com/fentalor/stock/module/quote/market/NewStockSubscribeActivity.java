/*
 * Runs the new-share subscription screen: it takes an ipo id and an optional existing HK or ECM
 * order from the Intent, loads the offering, then shows either HK public mode (cash or financed
 * payment over fixed share tiers) or US international mode handled by UsInternationalSubView.
 * Network replies fill shared fields (ipoInfo, accountInfo, ecmInfo) that the fee, interest, tip
 * and button methods read, so most return early or show zeros until those arrive. View tags carry
 * state: subscribeMoneyTv and subscribeFeeTv hold the chosen QtyAndCharge, crashUseEt holds the
 * financed amount as a Double. Submitting checks agreement and trade password, then applies or
 * modifies the order.
 */
package com.fentalor.stock.module.quote.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.banner.BannerPolicy;

import com.jakewharton.rxbinding4.view.RxView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.module.quote.api.bean.ApplyIpoResult;
import com.fentalor.stock.module.quote.api.bean.BannerData;
import com.fentalor.stock.module.quote.api.bean.CaptitalAccountInfo;
import com.fentalor.stock.module.quote.api.bean.ECMRecordInfo;
import com.fentalor.stock.module.quote.api.bean.EcmInfo;
import com.fentalor.stock.module.quote.api.bean.IpoInfo;
import com.fentalor.stock.module.quote.api.bean.IpoRecordInfo;
import com.fentalor.stock.module.quote.api.bean.ModifyIpoResult;
import com.fentalor.stock.module.quote.api.response.BannerResponse;
import com.fentalor.stock.module.quote.market.view.GapLayout;
import com.fentalor.stock.module.quote.market.view.UsInternationalSubView;
import com.fentalor.stock.module.trade.api.response.ConfigListResponse;
import com.fentalor.stock.module.trade.api.response.SystemConfigResponse;
import com.fentalor.stock.module.user.MessageCenterActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.DensityUtils;
import com.fentalor.stock.utils.ImageLoader;
import com.fentalor.stock.utils.TradeAuthDefaults;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.InputLimitWatcher;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.banner.CustomBanner;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.bean.MessageStrategy;
import com.yx.basic.model.http.api.user.response.MessageResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.model.Stock;

import dialogs.DialogHelper;

import kotlin.Unit;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.message.MessageCenter;

import app.net.StockBaseObserver;

import popup.SubscribeConfirmPopup;

import app.util.CommonUtils;
import app.util.DecimalMath;
import app.util.UiUtil;

import app.watchlist.OptStockManager;

import app.quote.dialog.CommonDialog;

/**
 * Listens to its own views' clicks, to both the mode tab group and the cash/financing group
 * through one onCheckedChanged, and to UsInternationalSubView for readiness and fee text in
 * international mode.
 */
public class NewStockSubscribeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,UsInternationalSubView.EcmSubCallback {

    /**
     * Its checked change drives onModeTabSelected, which swaps the public layout and the
     * international view.
     */
    private RadioGroup modeRadioGroup;//顶部模式半选择group
    private RadioButton internationalRb;
    private RadioButton publicRb;
    private LinearLayout availLayout;
    private CustomBanner banner;
    private TextView agreementTv, subscribeNowTv, stockNameTv, stockCodeTv, commissionOriginalTv, commissionDiscountTv;
    private TextView subscribeMoneyTv, tipsTv, goRechargeTv, subscribeFeeTv, subModeTipsTv, subAmountKeyTv;
    private TextView availValueTv;
    private CheckBox agreementCheckBox;
    /**
     * Read from the "ipoID" extra, otherwise taken from whichever record came in; initBaseData
     * finishes the activity when it is still empty.
     */
    private String ipoId;
    private IpoInfo ipoInfo;//ipo详细信息
    /**
     * Non-null means an HK order is being modified: it picks modifyIpoOrder over submitIpoApply,
     * locks the payment type, narrows the tiers and adds the committed money back into available
     * cash.
     */
    private IpoRecordInfo ipoRecordInfo;//认购单信息，用于修改
    private ECMRecordInfo ecmRecordInfo;//认购单详情
    private View publicModeLayout;
    private UsInternationalSubView internationalSubView;
    private CaptitalAccountInfo accountInfo;
    /**
     * Set from ipoInfo's money type in setupHkMode or from ecmInfo's in updateEcmView; appended to
     * every amount text and used as a search anchor in buildSubscribeMoneyText, so it must be set
     * before those texts are built.
     */
    private String currencyUnit;//当前币种
    private int subscribeMode;//认购模式 0 为公开认购 1 为美股网下认购
    private EcmInfo ecmInfo;
    private View tipsLayout;
    /**
     * Their checked state is turned into the "1" (cash) or "2" (financing) mode strings passed to
     * the fee and popup methods.
     */
    private RadioButton crashRb, financeRb;
    private ImageView fqaImage1, fqaImage2, fqaImage3, fqaImage4;//信息浮层
    private TextView financeAmountTv, financeAmountUnitTv, financeRateTv, financeRateValueTv, financeInterestTv, financeDayValueTv;//以融资结算属性
    private View financePropertyLayout;
    private RadioGroup subscriptRadioGroup;
    /**
     * Holds the cash part of a financed subscription; its tag holds the financed amount as a
     * Double, written by calcMaxFinancing or refreshSubscribeInfo and read back with unboxing
     * casts by the fee, interest and dialog code.
     */
    private EditText crashUseEt;
    private TextView crashTipsTv;
    private TextView crashUseUnitTv;
    /**
     * Shown by updateCrashTips; updateSubscribeButton reads its visibility, so tips must be
     * refreshed before the button.
     */
    private View crashTipsLayout;//借款不足提示
    private View crashUseLayout;
    private TextView getMoreAboutTv;
    private RelativeLayout subModeLayout;
    /**
     * The same list object is handed to banner.setPages in initBanner, and showBanners refills it
     * in place rather than replacing it.
     */
    private List<BannerData> bannerList = new ArrayList<>();
    private TitleBar titleBar;

    /**
     * 输入框输入规则：限制小数点前 9 位，小数点后两位
     */
    private InputFilter amountInputFilter = new InputFilter() {
        // Returning null accepts the typed text and returning "" rejects it. Traces: typing "."
        // into an empty field becomes "0."; with "123.45", a digit inserted after the point is
        // rejected; with "123456789", another digit is rejected but "." is accepted.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (dest.length() == 0 && source.equals(".")) {
                return "0.";
            }
            String etText = dest.toString();
            if (etText.contains(".")) {
                // String.split drops trailing empty strings, so "12." splits into one part; that
                // case is handled by the length-1 branch below.
                String[] split = etText.split("\\.");
                if (split.length > 1) {
                    // dstart after the point's index means the insertion lands in the decimals,
                    // which are capped at two; inserts before the point are checked against the
                    // nine-digit integer cap instead.
                    if (split[1].length() >= 2 && dstart > etText.indexOf(".")) {
                        return "";
                    } else if (split[0].length() >= 9 && dstart <= etText.indexOf(".")) {
                        return "";
                    }
                } else if (split.length == 1) {
                    if (split[0].length() >= 9 && dstart <= etText.indexOf(".")) {
                        return "";
                    }
                }
            } else if (etText.length() >= 9 && !source.equals(".")) {
                return "";
            }
            return null;
        }
    };

    /**
     * Puts a single message into the title bar's notification bar, carrying a jump URL to a web
     * page built from ApiUrls; an empty message leaves the bar untouched.
     */
    private void showNoticeMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        MessageStrategy messageStrategy = new MessageStrategy();
        messageStrategy.setClickClose(0);
        messageStrategy.setClickResult(3);
        String scheme = "fentaLor-goto://webview?url=";
        String url = "/hqzx/market/pro-account-center.html?source=%s";
        url = scheme + ApiUrls.fullUrl(url);
        messageStrategy.setJumpPageUrl(url);

        List<MessageResponse.ResponseMessage> messageList = new ArrayList<>();
        MessageResponse.ResponseMessage responseMessage = new MessageResponse.ResponseMessage();
        responseMessage.setContent(msg);
        responseMessage.setMessageStrategy(messageStrategy);
        messageList.add(responseMessage);
        // Replaces whatever messages the bar held with this one-item list.
        titleBar.getNotificationBar().setMessages(messageList, 0);
    }

    /**
     * Sets the banner height to a quarter of the screen width less both side margins; for example
     * a 1080 px screen with 40 px of total margin gives a width of 1040 and a height of 260.
     */
    private void adjustBannerHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        int width = (int) (UiUtil.getScreenWidth(this) - getResources().getDimension(R.dimen.common_margin) * 2);
        layoutParams.height = width / 4;
        banner.setLayoutParams(layoutParams);
    }

    /**
     * Fills the HK public-mode views from ipoInfo: it picks a tier, pre-fills or zeroes the
     * financing fields, then builds the amount, hint and total texts. It needs ipoInfo and
     * currencyUnit set, which setupHkMode does before calling it.
     */
    private void refreshSubscribeInfo() {
        stockNameTv.setText(CommonUtils.escapeText(ipoInfo.getStockName()));
        stockCodeTv.setText(String.format("(%s)", CommonUtils.escapeText(ipoInfo.getStockCode())));
        // The booking fee is updated first because it only needs ipoInfo, not a tier.
        updateBookingFee(crashRb.isChecked() ? "1" : "2");
        List<IpoInfo.QtyAndCharge> qtyAndCharges = ipoInfo.getQtyAndCharges();
        if (qtyAndCharges.size() > 0) {
            IpoInfo.QtyAndCharge selectedCharge = null;
            // A new order starts on the first tier; a modification looks for the tier whose share
            // count equals the recorded quantity.
            if (ipoRecordInfo == null) {
                selectedCharge = qtyAndCharges.get(0);
            } else {
                Iterator<IpoInfo.QtyAndCharge> it = qtyAndCharges.iterator();
                while (it.hasNext()) {
                    IpoInfo.QtyAndCharge qac = it.next();
                    if (ipoRecordInfo.getApplyQuantity() == qac.getShared_applied()) {
                        selectedCharge = qac;
                    } else if (ipoRecordInfo.getApplyQuantity() > qac.getShared_applied() && ipoRecordInfo.getApplyType() == Integer.valueOf("2")) {
                        qac.setSelectable(false);
                        it.remove();
                    }
                }
            }
            // Without a matching tier the method returns here, skipping the tip text and the
            // currency unit labels as well.
            if (selectedCharge == null) {
                return;
            }
            // When modifying with financing supported, the fields show the recorded cash, financed
            // balance, amount, rate and days; otherwise they show zeros with the offering's base
            // rate and days.
            if (ipoInfo.isSupportFinance() && ipoRecordInfo != null) {
                crashUseEt.setText(CommonUtils.formatFixed(2, ipoRecordInfo.getCash()));
                crashUseEt.setSelection(crashUseEt.getText().length());
                // The tag must be a Double because later code unboxes it straight into double
                // parameters.
                crashUseEt.setTag(ipoRecordInfo.getFinancingBalance());
                financeAmountTv.setText(CommonUtils.formatFixed(2, ipoRecordInfo.getFinancingBalance()));
                financeInterestTv.setText(String.format(getResources().getString(R.string.num_unit),
                        CommonUtils.formatFixed(2, ipoRecordInfo.getFinancingAmount()),
                        currencyUnit));
                // Rates are fractions, so a rate of 0.035 is shown as "3.50%".
                financeRateValueTv.setText(CommonUtils.formatFixed(2, ipoRecordInfo.getInterestRate() * 100) + "%");
                financeDayValueTv.setText(ipoRecordInfo.getInterestDay() + "");
            } else {
                crashUseEt.setTag(0d);
                financeAmountTv.setText("0.00");
                financeInterestTv.setText(String.format(getResources().getString(R.string.num_unit), "0.00", currencyUnit));
                financeRateValueTv.setText(CommonUtils.formatFixed(2, ipoInfo.getInterestRate() * 100) + "%");
                financeDayValueTv.setText(ipoInfo.getInterestDay() + "");
            }
            float keyWidth = subAmountKeyTv.getPaint().measureText(getResources().getString(R.string.subscribe_money));
            // The amount text may use the screen width minus both margins, the measured width of
            // the label text and two fixed gaps, so it stays on the label's row.
            subscribeMoneyTv.setMaxWidth((int) (DensityUtils.getScreenWidth(NewStockSubscribeActivity.this) - getResources().getDimension(R.dimen.common_margin) * 2 - keyWidth - getResources().getDimension(R.dimen.dp_6) - getResources().getDimension(R.dimen.dp_18)));
            subscribeMoneyTv.setText(buildSubscribeMoneyText(selectedCharge));
            subscribeMoneyTv.setTag(selectedCharge);

            // The hint shows the tier's least cash rounded up to two decimals.
            crashUseEt.setHint(String.format(getResources().getString(R.string.least_input_number), CommonUtils.ceilScale(getLeastCash(selectedCharge), 2) + ""));

            // The starting total uses the recorded financed balance for a modification and no loan
            // for a new order.
            updateTotalFee(crashRb.isChecked() ? "1":"2",
                    selectedCharge,
                    ipoRecordInfo == null ? 0d : ipoRecordInfo.getFinancingBalance());
        }
        updateTips();
        crashUseUnitTv.setText(currencyUnit);
        financeAmountUnitTv.setText(currencyUnit);
    }

    /**
     * Fetches the capital account for ipoInfo's money type. On success it stores accountInfo,
     * which getAvailableCash, updateCrashTips and updateSubscribeButton depend on, then wires the
     * subscribe button and tier picker and refreshes tips and button. Called by setupHkMode and
     * again on every resume once ipoInfo is set.
     */
    private void loadCapitalAccount() {
        Map<String, String> params = new HashMap<>();
        params.put("moneyType", ipoInfo.getMoneyType() + "");
        new IPOLoader().fetchCapitalAccountInfo(params)
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<CaptitalAccountInfo>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onNext(BaseResponse<CaptitalAccountInfo> data) {
                        super.onNext(data);
                        if (data.isSuccess()) {
                            accountInfo = data.getData();
                            updateAvailableCashView();
                            // The subscribe button gets its click listener only once account data
                            // has arrived, so earlier taps do nothing.
                            subscribeNowTv.setOnClickListener(NewStockSubscribeActivity.this);
                            // throttleFirst keeps the first tap in any 500 ms window and drops the
                            // rest, so a quick double tap opens one popup.
                            RxView.clicks(subscribeMoneyTv).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new NextObserver<Unit>() {
                                @Override
                                public void onNext(Unit unit) {
                                    if (ipoInfo.getQtyAndCharges() != null && ipoInfo.getQtyAndCharges().size() > 0) {
                                        showConfirmPopup();
                                    }
                                }
                            });
                            // Tips are recomputed before the button because updateSubscribeButton
                            // reads the tip layout's visibility.
                            updateCrashTips(crashUseEt.getText().toString().trim(), ipoInfo.getFinancingMultiple());
                            updateSubscribeButton();
                            // If ECM data is also present, its available money is refreshed from
                            // the new account.
                            if (ecmInfo != null) {
                                ecmInfo.setAvaiableUseMoney(getAvailableCash());
                                internationalSubView.showAvailableCash(ecmInfo.getAvaiableUseMoney());
                            }
                        } else {
                            DialogHelper.showErrorMessage(data.getMsg());
                        }
                    }
                });
    }

    /**
     * Total = tier amount + fee + interest, where cash mode ("1") uses the booking fee and no
     * interest, and financing ("2") uses the financing fee plus interest on loanCash. Example:
     * tier 10,000, financing fee 200, loan 9,000 at 5% for 7 days gives 10,000 + 200 + 8.63 =
     * 10,208.63.
     */
    private void updateTotalFee(String type , IpoInfo.QtyAndCharge selectedCharge, double loanCash) {
        if(ipoInfo == null || selectedCharge == null) return;
        double bookFee =  type.equals("1") ? ipoInfo.getBookingFee() : ipoInfo.getFinancingFee();
        double interest = type.equals("1") ? 0.0 :calcFinanceInterest(loanCash, ipoInfo.getInterestRate());
        double totalFee = selectedCharge.getApplied_amount() + bookFee + interest;
        String showText = String.format(getResources().getString(R.string.total_subscribe_fee),
                CommonUtils.formatDecimals(2, totalFee),
                currencyUnit);
        // Size spans split the text at its first space and its decimal point: 12sp up to the
        // space, 20sp for the integer part, 16sp for the point and two decimals, 12sp for the
        // rest. The format string must put a space before the amount, or indexOf returns -1 and
        // setSpan fails.
        int intEndIndex = showText.indexOf(".");
        SpannableString spannableString = new SpannableString(showText);
        if (intEndIndex != -1) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_default_text_color)), 0, showText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_12)), 0, showText.indexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_20)), showText.indexOf(" "), intEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_16)), intEndIndex, intEndIndex + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_12)), intEndIndex + 3, showText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        subscribeFeeTv.setText(spannableString);
        // The chosen tier is also kept here; showConfirmPopup and the balance-shortfall dialog
        // read it back.
        subscribeFeeTv.setTag(selectedCharge);
    }

    /**
     * Entry load started from initBaseView. On success it sets ipoInfo, picks the mode, then runs
     * HK or US setup by exchange type or hides the whole layout for any other type; errors are
     * only logged.
     */
    private void loadIpoInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("ipoId", ipoId);
        new IPOLoader().getIPOInfo(params)
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<IpoInfo>>() {

                    @Override
                    public void onError(Throwable e) {
                        Logger.info(TAG, e.toString());
                        super.onError(e);

                    }

                    @Override
                    public void onNext(BaseResponse<IpoInfo> data) {
                        super.onNext(data);
                        if (data.isSuccess()) {
                            ipoInfo = data.getData();
                            // Mode selection comes first because the setup methods return early
                            // unless the matching tab was made visible here.
                            initModeByExchange();
                            if ("hk".equalsIgnoreCase(ipoInfo.getExchangeType())) {
                                setupHkMode();
                            } else if ("us".equalsIgnoreCase(ipoInfo.getExchangeType())) {
                                setupUsMode();
                            } else {
                                findViewById(R.id.activity_stock_subscribe_root_layout).setVisibility(View.GONE);
                            }
                            // For non-pro users whose financing account differs (flag 1), the
                            // notice text is fetched from system config and shown in the title
                            // bar.
                            if (ipoInfo.getFinancingAccountDiff() == 1 && !SingleManager.getUserInfo().isProUser()) {
                                List<String> list = new ArrayList<>();
                                list.add("PRO-IPO3");
                                loadNoticeConfig(list);
                            }
                        }
                    }
                });
    }

    /**
     * Same account endpoint as loadCapitalAccount but keyed by the ECM money type; available money
     * is stored on ecmInfo before updateEcmView binds the international view, and the button is
     * refreshed afterwards.
     */
    private void loadEcmCapitalAccount() {
        if (ecmInfo == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("moneyType", ecmInfo.getMoneyType() + "");
        new IPOLoader().fetchCapitalAccountInfo(params)
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<CaptitalAccountInfo>>() {

                    @Override
                    public void onNext(BaseResponse<CaptitalAccountInfo> data) {
                        super.onNext(data);
                        if (data.isSuccess()) {
                            accountInfo = data.getData();
                            ecmInfo.setAvaiableUseMoney(getAvailableCash());
                            updateEcmView();
                            subscribeNowTv.setOnClickListener(NewStockSubscribeActivity.this);
                            updateSubscribeButton();
                        } else {
                            DialogHelper.showErrorMessage(data.getMsg());
                        }
                    }
                });
    }

    /**
     * 展示轮播图
     *
     * @param data 轮播图数据
     */
    private void showBanners(List<BannerData> data) {
        // A null or empty list hides the banner and leaves bannerList as it was.
        if (data == null || data.isEmpty()) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        bannerList.clear();
        bannerList.addAll(data);
        // A single page gets no autoplay, no swiping and no indicator; two or more rotate every
        // 5000 ms with swiping and an indicator.
        if (data.size() == 1) {
            banner.stopAutoPlay();
            banner.setScroll(false);
            banner.setIndicatorMode(CustomBanner.IndicatorMode.NONE);
        } else {
            banner.setInterval(5000);
            banner.setScroll(true);
            banner.setIndicatorMode(CustomBanner.IndicatorMode.ORDINARY);
        }
        banner.start();
    }

    /**
     * 从融资比例列表中查找当前融资金额对应的利率
     *
     * @param financeAmount 融资金额
     * @return 利率
     */
    private double getFinancingRate(double financeAmount) {
        if (ipoInfo == null) {
            return 0d;
        }
        List<IpoInfo.IpoFinancingRatio> ipoFinancingRatios = ipoInfo.getIpoFinancingRatios();
        // Ranges are half-open, begin inclusive and end exclusive, and the first match wins; with
        // ranges [0, 100000) at 3% and [100000, 500000) at 2.5%, an amount of exactly 100000 gets
        // 2.5%. The ratio list must not be null.
        for (IpoInfo.IpoFinancingRatio fr : ipoFinancingRatios) {
            if (financeAmount >= fr.getFinancing_amount_begin() && financeAmount < fr.getFinancing_amount_end()) {
                return fr.getInterest_rate();
            }
        }
        return ipoInfo.getInterestRate(); //区间内找不到就返回基准利率
    }

    /**
     * 更新手续费
     */
    private void updateBookingFee(String mode) {
        if (ipoInfo == null) {
            return;
        }
        double bookingFee ;
        String originalFee ;
        if ("1".equals(mode)) {
            commissionOriginalTv.setVisibility(View.VISIBLE);
            originalFee = ipoInfo.getBookFeeOriginal();
            bookingFee = ipoInfo.getBookingFee();
        } else {
            originalFee = ipoInfo.getBookFeeOriginalFinancing();
            bookingFee = ipoInfo.getFinancingFee();
        }
        commissionOriginalTv.setTextColor(getResources().getColor(R.color.dark_default_text_color));
        commissionOriginalTv.setText(String.format(getResources().getString(R.string.num_unit),
                CommonUtils.formatFixed(2, bookingFee),
                currencyUnit));
        // The original fee arrives as a string, so it must be empty or numeric; for example
        // original "50" against an effective 30 shows "50.00" struck through and "30.00" as the
        // discount.
        if (TextUtils.isEmpty(originalFee) || Double.valueOf(originalFee) == bookingFee) {
            commissionDiscountTv.setVisibility(View.GONE);
        } else {
            commissionDiscountTv.setVisibility(View.VISIBLE);
            commissionDiscountTv.setText(String.format(getResources().getString(R.string.num_unit),
                    CommonUtils.formatFixed(2, bookingFee),
                    currencyUnit));
            commissionOriginalTv.setTextColor(getResources().getColor(R.color.textColorCancel));
            SpannableString spannableString = new SpannableString(String.format(getResources().getString(R.string.num_unit),
                    CommonUtils.formatFixedString(2, originalFee),
                    currencyUnit));
            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            commissionOriginalTv.setText(spannableString);
        }
    }

    /**
     * Registers how pages are built and clicked: each page inflates the banner item, hides its
     * description and loads the picture with 4 dp rounded corners and a placeholder. Looping and
     * page width come from BannerPolicy, and a click hands the item's jump type, URL and news id
     * to YxUtils.openBanner.
     */
    private void initBanner() {
        banner.setPages(new CustomBanner.BannerViewFactory<BannerData>() {

            @Override
            public View createView(Context context, int position) {
                return LayoutInflater.from(context).inflate(R.layout.item_info_banner, null);
            }

            @Override
            public void bindView(Context context, View view, int position, BannerData data) {
                ImageView imageView = view.findViewById(R.id.banner_image_iv);
                View desLayout = view.findViewById(R.id.mBannerDesLayout);
                desLayout.setVisibility(View.GONE);
                if (data != null) {
                    ImageLoader.display(NewStockSubscribeActivity.this, data.getPictureUrl(),
                            UiUtil.dp2px(4.0F), R.drawable.banner_placeholder_4_1, imageView);
                }
            }

            @Override
            public boolean isLoop() {
                // Here this is the page factory itself, not the activity.
                return BannerPolicy.isEnabled(this);
            }

            @Override
            public float getPageWidth(int position) {
                return BannerPolicy.getScale(this, position);
            }
        },bannerList);
        banner.setOnBannerClickListener(new CustomBanner.OnBannerClickListener<BannerData>() {
            @Override
            public void onBannerClick(int position, BannerData data) {
                YxUtils.openBanner(NewStockSubscribeActivity.this, data.getNewsJumpType(), data.getStepUrl(), data.getNewsId());
            }

            @Override
            public void onBannerPageSelected(int position, BannerData data) {

            }
        });
        banner.setInterval(5000);
    }

    private void onMessageClick(View view) {
        MessageCenterActivity.openMessageCenter(this);
    }

    /**
     * Must run before loadIpoInfo's reply, since initModeByExchange sets the title; the badge
     * added here is removed in onDestroy.
     */
    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setRightImg(R.drawable.ic_message_black);
        MessageCenter.getInstance().addDotBadge(titleBar.getRightView());
        titleBar.getRightView().setOnClickListener(this::onMessageClick);
    }

    /**
     * 从选中的档位来计算融资的费用
     */
    private double calcFinancingFee(IpoInfo.QtyAndCharge financingQtyCharge) {
        if (ipoInfo == null) {
            return 0d;
        }
        if (financingQtyCharge == null) {
            return 0d;
        }
        return DecimalMath.add2(financingQtyCharge.getApplied_amount(), ipoInfo.getFinancingFee());
    }

    /**
     * 账户可用资金小于所需资金时弹窗
     */
    private void showBalanceNotEnoughDialog(IpoInfo.QtyAndCharge qtyAndCharge) {
        MaterialDialog materialDialog = DialogHelper.showCustomViewDialog(this, R.layout.ipo_balance_not_enough_dialog, false, false);
        GapLayout subscribeTotalLayout = (GapLayout) materialDialog.findViewById(R.id.gap_subscribe_total_money);
        GapLayout financeInterrestLayout = (GapLayout) materialDialog.findViewById(R.id.gap_finance_interest);
        GapLayout availableLayout = (GapLayout) materialDialog.findViewById(R.id.gap_available_money);
        GapLayout marginLayout = (GapLayout) materialDialog.findViewById(R.id.gap_margin_money);
        TextView cancelBtn = (TextView) materialDialog.findViewById(R.id.cancel_btn);
        TextView confirmBtn = (TextView) materialDialog.findViewById(R.id.confirm_btn);
        if (ipoInfo == null || qtyAndCharge == null || accountInfo == null) {
            return;
        }
        double subscribeTotalMoney = 0;
        // With financing the total is the typed cash; with cash it is tier amount plus booking
        // fee, e.g. 10,000 + 100 = 10,100.
        if (financeRb.isChecked()) {
            String crashUseStr = crashUseEt.getText().toString().trim();
            if (CommonUtils.isDouble(crashUseStr)) {
                subscribeTotalMoney = Double.valueOf(crashUseStr);
            }
        } else {
            subscribeTotalMoney = qtyAndCharge.getApplied_amount() + ipoInfo.getBookingFee();
        }
        double availableCash = getAvailableCash();
        // Interest comes from the financed amount in crashUseEt's tag, which must already hold a
        // Double.
        double financeInterest = calcFinanceInterest((Double) crashUseEt.getTag(), ipoInfo.getInterestRate());
        if (crashRb.isChecked()) {
            subscribeTotalLayout.setKey(getResources().getString(R.string.subscribe_total_money));
            financeInterrestLayout.setVisibility(View.GONE);
            subscribeTotalLayout.setValue1(String.format(getResources().getString(R.string.num_unit),
                    CommonUtils.formatFixed(2, subscribeTotalMoney), currencyUnit));
            availableLayout.setValue1(String.format(getResources().getString(R.string.num_unit),
                    CommonUtils.formatFixed(2, availableCash), currencyUnit));
            // Shortfall = total minus available cash; e.g. 10,100 − 6,000 shows 4,100.00.
            marginLayout.setValue1(String.format(getResources().getString(R.string.num_unit),
                    CommonUtils.formatFixed(2, (subscribeTotalMoney - availableCash)), currencyUnit));
        } else {
            subscribeTotalLayout.setKey(getResources().getString(R.string.sub_cash));
            financeInterrestLayout.setVisibility(View.VISIBLE);
            subscribeTotalLayout.setValue1(String.format(getResources().getString(R.string.num_unit),
                    CommonUtils.formatFixed(2, subscribeTotalMoney), currencyUnit));
            financeInterrestLayout.setValue1(String.format(getResources().getString(R.string.num_unit),
                    CommonUtils.formatFixed(2, financeInterest), currencyUnit));
            availableLayout.setValue1(String.format(getResources().getString(R.string.num_unit),
                    CommonUtils.formatFixed(2, availableCash), currencyUnit));
            // For financing the shortfall also counts interest: typed cash + interest − available.
            marginLayout.setValue1(String.format(getResources().getString(R.string.num_unit),
                    CommonUtils.formatFixed(2, (subscribeTotalMoney + financeInterest - availableCash)), currencyUnit));
        }
        cancelBtn.setOnClickListener(v -> dismissBalanceDialog(materialDialog, v));
        confirmBtn.setOnClickListener(v -> onDepositClick(materialDialog, v));
    }

    /**
     * 如果自选股中没有则添加到自选股
     */
    private boolean addStockToOptional() {
        Stock stock = Stock.newStock(ipoInfo.getMarket(), ipoInfo.getStockCode());
        OptStockManager optStockManager = SingleManager.getOptStockManager();
        boolean isInOptional = optStockManager.isInOptional(stock);
        if (!isInOptional && !optStockManager.isStockLimitReached()) {
            int groupId = 0;
            switch (ipoInfo.getMarket()) {
                case "hk":
                    groupId = 1;
                    break;
                case "us":
                    groupId = 2;
                    break;
                case "hs":
                    groupId = 3;
                    break;
            }
            optStockManager.addStockToGroupIfAbsent(groupId, stock);
            return true;
        }
        return false;
    }

    /**
     * Requests banner position 18; an error hides the banner and an unsuccessful reply leaves it
     * as it is.
     */
    private void loadBannerData() {
        new IPOLoader().getBanner(18)
                .compose(this.bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<BannerResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        banner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseResponse<BannerResponse> data) {
                        super.onNext(data);
                        if (!data.isSuccess()) {
                            return;
                        }
                        List<BannerData> items = data.getData().getBannerList();
                        showBanners(items);
                    }
                });
    }

    /**
     * 选中新档位之后的回调
     *
     * @param qtyAndCharge 选中的档位
     */
    private void onChargeSelected(IpoInfo.QtyAndCharge qtyAndCharge) {
        // Refreshes everything tied to the tier: the financed amount is recomputed from the
        // current cash input for the new tier, then rate, amount, interest, total, tips and button
        // follow in that order. Example: new tier 20,000, financing fee 200, input 5,000 gives
        // 15,200 financed.
        if (qtyAndCharge != null) {
            subscribeMoneyTv.setText(buildSubscribeMoneyText(qtyAndCharge));
            subscribeMoneyTv.setTag(qtyAndCharge);
            String crashUseStr = crashUseEt.getText().toString().trim();
            crashUseEt.setHint(String.format(getResources().getString(R.string.least_input_number), CommonUtils.ceilScale(getLeastCash(qtyAndCharge), 2) + ""));
            // Empty input counts as 0, which gives no financing unless the tier's least cash is 0.
            crashUseEt.setTag(calcMaxFinancing(qtyAndCharge, TextUtils.isEmpty(crashUseStr) ? 0d : Double.valueOf(crashUseStr)));
            financeRateValueTv.setText(CommonUtils.formatFixed(2, getFinancingRate((Double) crashUseEt.getTag()) * 100) + "%");
            financeAmountTv.setText(CommonUtils.formatFixedNullable(2, (Double) crashUseEt.getTag()));
            financeInterestTv.setText(String.format(getResources().getString(R.string.num_unit),
                    CommonUtils.formatFixed(2, calcFinanceInterest((Double) crashUseEt.getTag(), ipoInfo.getInterestRate())),
                    currencyUnit));
            updateTotalFee(financeRb.isChecked() ? "2":"1", qtyAndCharge, (Double)crashUseEt.getTag());
            updateCrashTips(crashUseEt.getText().toString().trim(), ipoInfo.getFinancingMultiple());
            updateSubscribeButton();
        }
    }

    /**
     * 展示选档弹窗
     */
    private void showConfirmPopup() {
        //弹选档框
        SubscribeConfirmPopup subscribeConfirmPopup = new SubscribeConfirmPopup(this,
                ipoInfo,
                accountInfo,
                (IpoInfo.QtyAndCharge) subscribeFeeTv.getTag(),
                getAvailableCash(),
                financeRb.isChecked() ? "2" : "1");
        subscribeConfirmPopup.setOnChargeSelectedListener(this::onChargeSelected);
        subscribeConfirmPopup.showAtLocation((View) findViewById(R.id.activity_stock_subscribe_root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * International mode follows the sub-view's readiness; public mode needs account data, and
     * with financing also no visible tip and cash input at least the tier's least cash. Cash mode
     * is enabled once account data exists.
     */
    private void updateSubscribeButton() {
        if (internationalRb.isChecked()) {
            subscribeNowTv.setEnabled(internationalSubView.isReadyToSubmit());
            return;
        }
        if (accountInfo == null) {
            subscribeNowTv.setEnabled(false);
            return;
        }
        if (financeRb.isChecked()) {
            IpoInfo.QtyAndCharge qtyAndCharge = (IpoInfo.QtyAndCharge) subscribeMoneyTv.getTag();
            double leastCash = getLeastCash(qtyAndCharge);
            if (crashTipsLayout.getVisibility() == View.VISIBLE) {
                subscribeNowTv.setEnabled(false);
                return;
            }
            String crashUseStr = crashUseEt.getText().toString();
            if (TextUtils.isEmpty(crashUseStr) || leastCash > Double.valueOf(crashUseStr)) {
                subscribeNowTv.setEnabled(false);
                return;
            }
        }
        subscribeNowTv.setEnabled(true);
    }

    /**
     * Opens the deposit web page and closes the shortfall dialog.
     */
    private void onDepositClick(MaterialDialog materialDialog, View view) {
        CommonWebViewActivity.startWithTitleAndUrl(this, getString(R.string.op_deposit),
                ApiUrls.fullUrl("/transaction/open-account-sg/deposit.html#/"));
        materialDialog.dismiss();
    }

    /**
     * 构建认购金额的文字
     */
    private SpannableString buildSubscribeMoneyText(IpoInfo.QtyAndCharge qtyAndCharge) {
        // Locale.ENGLISH keeps the share count's digits ASCII. Sizes: 10sp up to and including the
        // closing parenthesis (full-width checked first, then ASCII), 18sp from there to the
        // currency unit, 12sp from the unit on. The text must contain a parenthesis and the unit
        // after it, or the indexes are -1.
        String showText = String.format(Locale.ENGLISH, getResources().getString(R.string.subscribe_money_text),
                qtyAndCharge.getShared_applied(), CommonUtils.formatFixed(2, qtyAndCharge.getApplied_amount()), currencyUnit);
        int dotStart = showText.contains("）") ? showText.indexOf("）") : showText.indexOf(")");
        int amountStart = showText.indexOf(currencyUnit);
        SpannableString spannableString = new SpannableString(showText);
        spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_10)), 0, dotStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_18)), dotStart + 1, amountStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_12)), amountStart, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 获取通知配置
     */
    private void loadNoticeConfig(List<String> keys) {
        new IPOLoader().getSystemConfigList(keys).compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<ConfigListResponse>>() {
                    @Override
                    public void onNext(BaseResponse<ConfigListResponse> data) {
                        super.onNext(data);
                        // Only the first config item's content is shown; an empty or missing list
                        // shows nothing.
                        if (data.isSuccess() && data.getData() != null) {
                            List<SystemConfigResponse> list = data.getData().getList();
                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            String msg = list.get(0).getContent();
                            showNoticeMessage(msg);
                        }
                    }
                });
    }

    /**
     * 显示借款不足提示信息
     */
    private void updateCrashTips(String crashInput, int financeMultiple) {
        // Tips are checked in order: no financing or no account hides them; available cash below
        // least cash shows the shortfall tip with the financing multiple; then empty input hides,
        // input below least cash, above the tier amount plus fee, or above available cash each
        // show their tip. Example with least 2,000, cap 10,200, available 8,000: 1,500 shows the
        // minimum tip, 9,000 the available-cash tip, 11,000 the over-need tip.
        if (!financeRb.isChecked()) {
            crashTipsLayout.setVisibility(View.GONE);
            return;
        }
        if (accountInfo == null) {
            crashTipsLayout.setVisibility(View.GONE);
            return;
        }
        double crashUse = 0;
        if (!TextUtils.isEmpty(crashInput)) {
            // Non-empty input must parse as a number, since Double.valueOf throws otherwise.
            crashUse = Double.valueOf(crashInput);
        }
        double leastCash = getLeastCash((IpoInfo.QtyAndCharge) subscribeMoneyTv.getTag());
        double financeLimit = calcFinancingFee((IpoInfo.QtyAndCharge) subscribeMoneyTv.getTag());
        if (getAvailableCash() < leastCash) {
            crashTipsTv.setText(String.format(getResources().getString(R.string.crash_not_enough_tips), CommonUtils.ceilScale(leastCash, 2) + "", financeMultiple));
            crashTipsLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(crashInput)) {
            crashTipsLayout.setVisibility(View.GONE);
        } else if (crashUse < leastCash) {
            crashTipsLayout.setVisibility(View.VISIBLE);
            crashTipsTv.setText(String.format(getString(R.string.least_input_num_tips), CommonUtils.ceilScale(leastCash, 2) + "", currencyUnit));
        } else if (crashUse > financeLimit) {
            crashTipsLayout.setVisibility(View.VISIBLE);
            // String.valueOf prints the raw double, so a cap of 10,200 appears as "10200.0" rather
            // than with two fixed decimals.
            crashTipsTv.setText(String.format(getResources().getString(R.string.input_num_over_need), String.valueOf(financeLimit)));
        } else if (crashUse > getAvailableCash()) {
            crashTipsLayout.setVisibility(View.VISIBLE);
            crashTipsTv.setText(getResources().getString(R.string.input_num_over_avaiable_cash_tips));
        } else {
            crashTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 通过最低起购满足的金额
     */
    private double getLeastCash(IpoInfo.QtyAndCharge qtyAndCharge) {
        // Returns the tier's own least cash, or 0 without ipoInfo or a tier; callers then treat
        // any input as enough.
        if (ipoInfo == null) {
            return 0d;
        }
        if (qtyAndCharge == null) {
            return 0d;
        }
        return qtyAndCharge.getLeastCash();
    }

    /**
     * 判断融资认购是否结束，融资截止时间为空或解析失败时视为已结束
     *
     * @param financingEndTime 融资结束时间
     * @param serverTime       当前时间
     * @return 是否结束
     */
    private boolean isFinancingEnded(String financingEndTime, String serverTime) {
        // Financing is open only while server time is strictly before the end time; equal times
        // count as ended, and any exception, including a null or unparseable server time, is
        // logged and also counts as ended.
        if (TextUtils.isEmpty(financingEndTime)) {
            return true;
        }
        try {
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date serverTayDate = simpleDateFormat.parse(serverTime);
            Date financingEndDate = simpleDateFormat.parse(financingEndTime);
            if ((serverTayDate.getTime() - financingEndDate.getTime()) < 0) {
                return false;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return true;
    }

    /**
     * 根据数据初始化界面显示的模式、标题
     */
    private void initModeByExchange() {
        // US offerings go to international mode; HK offerings go to public mode only with cash or
        // financing support and remaining time above 0; anything else finishes the activity.
        if (ipoInfo == null) {
            return;
        }
        if ("us".equalsIgnoreCase(ipoInfo.getExchangeType())) {
            subscribeMode = 1;
        } else if ("hk".equalsIgnoreCase(ipoInfo.getExchangeType())
                && (ipoInfo.isSupportCash() || ipoInfo.isSupportFinance()) && ipoInfo.getIpoRemainingTime() > 0) {
            subscribeMode = 0;
        } else {
            finish();
            return;
        }
        // Checking the tab fires onCheckedChanged, since listeners are bound in initBaseView, so
        // onModeTabSelected runs before the HK or US setup; the other tab is hidden so only one
        // mode can be chosen.
        switch (subscribeMode) {
            case 0:
                publicRb.setChecked(true);
                publicRb.setVisibility(View.VISIBLE);
                publicRb.setBackground(null);
                publicRb.setPadding(0, 0, 0, 0);
                internationalRb.setVisibility(View.GONE);
                titleBar.setTitle(getString(R.string.open_subscribe));
                break;
            case 1:
                internationalRb.setChecked(true);
                publicRb.setVisibility(View.GONE);
                internationalRb.setVisibility(View.VISIBLE);
                internationalRb.setBackground(null);
                titleBar.setTitle(getString(R.string.international_ration));
                break;
        }
    }

    /**
     * 刷新认购界面展示的信息
     */
    private void updateEcmView() {
        // Without ECM data nothing changes; otherwise the currency follows the ECM money type and
        // the sub-view is bound with the offering, any existing ECM record and the account.
        if (ecmInfo == null) {
            return;
        }
        currencyUnit = YxUtils.getCurrencyName(this, ecmInfo.getMoneyType());
        internationalSubView.bindData(ecmInfo, ecmRecordInfo, accountInfo);
    }

    /**
     * 更新底部的提示文字
     */
    private void updateTips() {
        String tips;
        // Picks cash or financing tips by the checked radio and renders them as HTML; needs
        // ipoInfo set.
        tips = crashRb.isChecked() ? ipoInfo.getTips() : ipoInfo.getFinancingTips();
        if (TextUtils.isEmpty(tips)) {
            tipsLayout.setVisibility(View.GONE);
        } else {
            tipsLayout.setVisibility(View.VISIBLE);
            tipsTv.setText(Html.fromHtml(tips));
        }
    }

    /**
     * 关闭融资信息的弹出dialog
     *
     * @param dialog 展示信息的dialog
     */
    private static void dismissDepositDialog(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 切换认购模式时的处理：隐藏或展示某些布局，计算手续费、费用
     *
     * @param mode 认购模式 1 为一次性付款 2 为融资认购
     */
    private void onSubscribeModeChanged(String mode) {
        // Tips and button are refreshed first with the old input. Clearing the input then fires
        // SubscribeAmountWatcher, which recomputes the financed amount, total, tips and button for
        // empty input, so the earlier refresh is replaced when ipoInfo is set.
        if (accountInfo != null) {
            updateCrashTips(crashUseEt.getText().toString().trim(), ipoInfo.getFinancingMultiple());
            updateSubscribeButton();
        }
        if (ipoInfo != null) {
            updateTips();
            crashUseEt.setText(""); //切换模式时清空输入
        }
        switch (mode) {
            case "2":
                fqaImage1.setVisibility(View.VISIBLE);
                crashUseLayout.setVisibility(View.VISIBLE);
                financePropertyLayout.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the dividers' space while the financing rows are shown; cash
                // mode makes them visible again.
                publicModeLayout.findViewById(R.id.divider_2).setVisibility(View.INVISIBLE);
                publicModeLayout.findViewById(R.id.divider_3).setVisibility(View.INVISIBLE);
                if (ipoInfo != null) {
                    updateBookingFee("2");
                    // The financed amount is read from the tag just recomputed by the watcher
                    // after the input was cleared.
                    updateTotalFee("2", (IpoInfo.QtyAndCharge) subscribeMoneyTv.getTag(), (Double) crashUseEt.getTag());
                }
                getMoreAboutTv.setVisibility(View.VISIBLE);
                break;
            case "1":
                fqaImage1.setVisibility(View.GONE);
                crashUseLayout.setVisibility(View.GONE);
                financePropertyLayout.setVisibility(View.GONE);
                publicModeLayout.findViewById(R.id.divider_2).setVisibility(View.VISIBLE);
                publicModeLayout.findViewById(R.id.divider_3).setVisibility(View.VISIBLE);
                if (ipoInfo != null) {
                    updateBookingFee("1");
                    // Cash mode totals with no loan, whatever the tag holds.
                    updateTotalFee("1", (IpoInfo.QtyAndCharge) subscribeMoneyTv.getTag(), 0d);
                }
                getMoreAboutTv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Locks the payment choice: a new order starts on cash and hides financing when it is
     * unsupported or ended; a modification shows only the record's type. Then the currency is set,
     * the view filled and the account loaded, in that order because refreshSubscribeInfo embeds
     * currencyUnit and loadCapitalAccount's reply reads the chosen tier.
     */
    private void setupHkMode() {
        if (publicRb.getVisibility() != View.VISIBLE) {
            return;
        }
        if (ipoInfo == null || !"hk".equalsIgnoreCase(ipoInfo.getExchangeType())) {
            return;
        }
        if (ipoRecordInfo == null) {
            // If this changes the checked radio, onCheckedChanged runs the mode handlers now,
            // before refreshSubscribeInfo has chosen a tier; those handlers skip the total when no
            // tier tag is set.
            crashRb.setChecked(true);
            if (!ipoInfo.isSupportFinance() || isFinancingEnded(ipoInfo.getFinancingEndTime(), ipoInfo.getServerTime())) {
                financeRb.setVisibility(View.GONE);
                crashRb.setBackground(null);
                // Clearing background and button drawable makes the single remaining radio look
                // like a plain label.
                crashRb.setButtonDrawable(null);
            }
        } else if (ipoRecordInfo.getApplyType() == Integer.valueOf("1")) {
            crashRb.setChecked(true);
            financeRb.setVisibility(View.GONE);
            crashRb.setBackground(null);
            crashRb.setButtonDrawable(null);
        } else if (ipoRecordInfo.getApplyType() == Integer.valueOf("2")) {
            financeRb.setBackground(null);
            financeRb.setButtonDrawable(null);
            financeRb.setChecked(true);
            crashRb.setVisibility(View.GONE);
        }
        currencyUnit = YxUtils.getCurrencyName(this, ipoInfo.getMoneyType());
        refreshSubscribeInfo();
        loadCapitalAccount();
    }

    /**
     * 修改认购单的方法
     */
    private void modifyIpoOrder() {
        // Sends the record's apply id, the chosen tier's share count, and the cash only with
        // financing. Code 100058 opens the trade login entry and reruns this method on success. A
        // success with status 20 shows a dialog whose action opens the subscription record page
        // and finishes; any other success opens that page, shows the committed message and
        // finishes. Failure codes 406593 and 409919 show the balance-shortfall dialog; other
        // failures show the server message.
        new IPOLoader().modifyIpo(0, ipoRecordInfo.getApplyId(),
                (((IpoInfo.QtyAndCharge) subscribeMoneyTv.getTag()).getShared_applied()),
                financeRb.isChecked() ? crashUseEt.getText().toString().trim() : null)
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<ModifyIpoResult>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onNext(BaseResponse<ModifyIpoResult> data) {
                        super.onNext(data);

                        if(data.getCode() == 100058){
                            TradeAuthUtil.showTradeLoginEntry(NewStockSubscribeActivity.this, new TradeAuthUtil.TradeAuthCallback() {

                                @Override
                                public void onSuccess() {
                                    modifyIpoOrder();
                                }

                                @Override
                                public boolean isBioUnlockAvailable() {
                                    return TradeAuthDefaults.isBioUnlockAvailable(this);
                                }

                                @Override
                                public void onBioUnlockClicked(CommonDialog dialog) {
                                    TradeAuthDefaults.onBioUnlockClicked(this, dialog);
                                }

                                @Override
                                public boolean shouldShowError() {
                                    return TradeAuthDefaults.shouldShowError(this);
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    TradeAuthDefaults.onFailed(this, code, msg);
                                }

                                @Override
                                public void onTokenReceived(BaseResponse response) {
                                    TradeAuthDefaults.onTokenReceived(this, response);
                                }
                            });
                        }
                        else
                        {
                            if (data.isSuccess()) {
                                if(data.getData() != null && data.getData().getStatus() == 20){
                                    // this::openSubscriptionRecord refers to the observer's
                                    // private method below, not the activity.
                                    DialogHelper.showTitledDialog(NewStockSubscribeActivity.this, data.getMsg(), this::openSubscriptionRecord, ResourceUtils.getString(R.string.i_know));
                                }else{
                                    CommonWebViewActivity.startWithTitleAndUrl(NewStockSubscribeActivity.this, "",
                                            ApiUrls.fullUrl(String.format("/acct/ecm/index.html#/subscription-record?exchangeType=%s", 0)));
                                    DialogHelper.showErrorMessage(getResources().getString(R.string.subscribe_commited));
                                    finish();
                                }
                            } else {
                                if(data.getCode() == 406593 || data.getCode() == 409919){
                                    showBalanceNotEnoughDialog((IpoInfo.QtyAndCharge)subscribeFeeTv.getTag());
                                }
                                else
                                    DialogHelper.showErrorMessage(data.getMsg());
                            }
                        }
                    }

                    private void openSubscriptionRecord() {
                        CommonWebViewActivity.startWithTitleAndUrl(NewStockSubscribeActivity.this, "",
                                ApiUrls.fullUrl(String.format("/acct/ecm/index.html#/subscription-record?exchangeType=%s", 0)));
                        finish();
                    }
                });
    }

    /**
     * Runs only when initModeByExchange made the international tab visible for a US offering; it
     * starts the ECM order load, which then loads the ECM account.
     */
    private void setupUsMode() {
        if (internationalRb.getVisibility() != View.VISIBLE) {
            return;
        }
        if (ipoInfo == null || !"us".equalsIgnoreCase(ipoInfo.getExchangeType())) {
            return;
        }
        loadEcmOrderInfo();
    }

    /**
     * 通过档位和当前的用户输入金额计算最大可以融资多少的钱
     */
    private double calcMaxFinancing(IpoInfo.QtyAndCharge chargeAndQtyAndCharge, double inputMoney) {
        // Financed amount = tier amount + financing fee − cash input, floored at 0, and 0 when the
        // input is below least cash. Example: 10,000 + 200 − 3,000 = 7,200; an input of 12,000
        // gives 0.
        if (ipoInfo == null) {
            return 0d;
        }
        if (chargeAndQtyAndCharge == null) {
            return 0d;
        }
        if (inputMoney < getLeastCash(chargeAndQtyAndCharge)) {
            return 0d;
        }
        double financeSupport = DecimalMath.add2(chargeAndQtyAndCharge.getApplied_amount(), ipoInfo.getFinancingFee());
        double result = DecimalMath.subtract2(financeSupport, inputMoney);
        return result < 0 ? 0 : result;
    }

    private static void dismissBalanceDialog(MaterialDialog materialDialog, View v) {
        materialDialog.dismiss();
    }

    /**
     * 获取用户可用的资金
     */
    private double getAvailableCash() {
        // Starts from the account's IPO balance string, which must be numeric. A modification adds
        // back money the record already holds: the apply amount for a cash order, cash plus
        // financed amount for a financed order, or the total for an ECM record. Example: balance
        // "5000" with a 10,000 cash order gives 15,000.
        if (accountInfo == null) {
            return 0;
        }
        if(ipoRecordInfo == null && ecmRecordInfo == null) return Double.valueOf(accountInfo.getYxIpoBalance()); //首次申购
        if (ipoRecordInfo != null) {
            switch (ipoRecordInfo.getApplyType() + "") {
                case "1":
                    return Double.valueOf(accountInfo.getYxIpoBalance()) + ipoRecordInfo.getApplyAmount();
                case "2":
                    return Double.valueOf(accountInfo.getYxIpoBalance()) + ipoRecordInfo.getCash() + ipoRecordInfo.getFinancingAmount();
                default:
                    return Double.valueOf(accountInfo.getYxIpoBalance());
            }
        }
        else
        {
            return DecimalMath.add2(Double.parseDouble(accountInfo.getYxIpoBalance()), ecmRecordInfo.getTotalAmount());
        }
    }

    /**
     * 刷新页面可用资金、去充值等
     */
    private void updateAvailableCashView() {
        // In financing mode when ipoInfo reports funds not enough, the row turns vertical and
        // right-aligned with a deposit tip that includes the financing multiple; otherwise it is
        // one line "available <amount> <unit>" with the plain deposit label.
        if (ipoInfo == null) {
            return;
        }
        double availableCash = getAvailableCash();
        String availCash = String.format(getResources().getString(R.string.available_cash) + " %s %s",
                CommonUtils.formatNullableOr(2, availableCash, "0"),
                currencyUnit);
        if (!ipoInfo.isEnableEnough() && (financeRb.isChecked())) {
            availLayout.setOrientation(LinearLayout.VERTICAL);
            availLayout.setGravity(Gravity.END);
            availValueTv.setText(String.format(getResources().getString(R.string.deposit_tips2),
                    CommonUtils.formatNullableOr(2, availableCash, "0"),
                    currencyUnit,
                    ipoInfo.getFinancingMultiple() + ""));
            goRechargeTv.setText(getResources().getString(R.string.deposit_tips1));
        } else {
            availLayout.setOrientation(LinearLayout.HORIZONTAL);
            availLayout.setGravity(Gravity.CENTER_VERTICAL);
            availValueTv.setText(availCash);
            goRechargeTv.setText(getResources().getString(R.string.deposit_money));
        }
    }

    /**
     * 获取国际认购详情
     */
    private void loadEcmOrderInfo() {
        // Needs an ipo id; on success it stores ecmInfo and chains into loadEcmCapitalAccount,
        // while errors are only logged.
        if (TextUtils.isEmpty(ipoId)) {
            return;
        }
        new IPOLoader().getEcmOrderInfo(ipoId).compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<EcmInfo>>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.info(TAG, e.toString());

                    }

                    @Override
                    public void onNext(BaseResponse<EcmInfo> data) {
                        super.onNext(data);
                        if (data.isSuccess()) {
                            ecmInfo = data.getData();
                            loadEcmCapitalAccount();
                        }
                    }
                });
    }

    private void submitIpoApply() {
        Map<String, String> params = new HashMap<>();
        // The chosen tier's share count is sent; the caller has already checked that the tier tag
        // is set.
        params.put("applyQuantity", ((IpoInfo.QtyAndCharge) subscribeMoneyTv.getTag()).getShared_applied() + "");
        params.put("applyType", crashRb.isChecked() ? "1" : "2");
        // Cash is sent only for financing; applyType is "1" for cash and "2" for financing.
        if (financeRb.isChecked()) params.put("cash", crashUseEt.getText().toString().trim());
        params.put("ipoId", ipoInfo.getIpoId());
        new IPOLoader().applyIpo(params).compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(NewStockSubscribeActivity.this))
                .subscribe(new StockBaseObserver<BaseResponse<ApplyIpoResult>>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The stock is offered to the watchlist even when the request errors.
                        addStockToOptional();

                    }

                    @Override
                    public void onNext(BaseResponse<ApplyIpoResult> data) {
                        super.onNext(data);

                        // This response opens the trade login entry, and a successful login
                        // re-runs the same submission through onSuccess().
                        if(data.getCode() == 100058){
                            TradeAuthUtil.showTradeLoginEntry(NewStockSubscribeActivity.this, new TradeAuthUtil.TradeAuthCallback() {

                                @Override
                                public void onSuccess() {
                                    submitIpoApply();
                                }

                                @Override
                                public boolean isBioUnlockAvailable() {
                                    return TradeAuthDefaults.isBioUnlockAvailable(this);
                                }

                                @Override
                                public void onBioUnlockClicked(CommonDialog dialog) {
                                    TradeAuthDefaults.onBioUnlockClicked(this, dialog);
                                }

                                @Override
                                public boolean shouldShowError() {
                                    return TradeAuthDefaults.shouldShowError(this);
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    TradeAuthDefaults.onFailed(this, code, msg);
                                }

                                @Override
                                public void onTokenReceived(BaseResponse response) {
                                    TradeAuthDefaults.onTokenReceived(this, response);
                                }
                            });
                        }
                        else
                        {
                            // Runs before the success check, so it also runs for rejected replies;
                            // its result only changes the success message, which adds the
                            // watchlist line when the stock was newly added.
                            boolean b = addStockToOptional();

                            if (data.isSuccess()) {
                                if(data.getData() != null && data.getData().getStatus() == 20){
                                    DialogHelper.showTitledDialog(NewStockSubscribeActivity.this, data.getMsg(), this::openSubscriptionRecord, ResourceUtils.getString(R.string.i_know));
                                }else{
                                    CommonWebViewActivity.startWithTitleAndUrl(NewStockSubscribeActivity.this, "",
                                            ApiUrls.fullUrl(String.format("/acct/ecm/index.html#/subscription-record?exchangeType=%s", 0)));
                                    if (b)
                                        DialogHelper.showErrorMessage(String.format("%s\n%s",
                                                getResources().getString(R.string.subscribe_commited),
                                                getResources().getString(R.string.subscribe_add_opt)));
                                    else
                                        DialogHelper.showErrorMessage(getResources().getString(R.string.subscribe_commited));

                                    finish();
                                }
                            } else {
                                // Same shortfall codes as in modifyIpoOrder, leading to the
                                // balance-shortfall dialog built from the tier in subscribeFeeTv.
                                if (data.getCode() == 409919 || data.getCode() == 406593) {
                                    showBalanceNotEnoughDialog((IpoInfo.QtyAndCharge)subscribeFeeTv.getTag());
                                }else{
                                    DialogHelper.showErrorMessage(data.getMsg());
                                }
                            }
                        }
                    }

                    private void openSubscriptionRecord() {
                        CommonWebViewActivity.startWithTitleAndUrl(NewStockSubscribeActivity.this, "",
                                ApiUrls.fullUrl(String.format("/acct/ecm/index.html#/subscription-record?exchangeType=%s", 0)));
                        finish();
                    }
                });
    }

    /**
     * 计算融资金额的利息
     *
     * @param financeAmount 融资金额
     * @param baseRate      基准利率
     * @return 利息
     */
    private double calcFinanceInterest(double financeAmount, double baseRate) {
        if (ipoInfo == null) {
            return 0d;
        }
        if (financeAmount <= 0) {
            return 0d;
        }
        // Uses the first ratio range containing the amount, else baseRate, then interest = amount
        // × rate × days / 365; 9,000 at 0.05 for 7 days gives 8.63. Amounts of zero or less give
        // 0.
        double finalRate = baseRate;
        List<IpoInfo.IpoFinancingRatio> ipoFinancingRatios = ipoInfo.getIpoFinancingRatios();
        for (IpoInfo.IpoFinancingRatio fr : ipoFinancingRatios) {
            if (financeAmount >= fr.getFinancing_amount_begin() && financeAmount < fr.getFinancing_amount_end()) {
                finalRate = fr.getInterest_rate();
                break;
            }
        }
        return financeAmount * finalRate * ipoInfo.getInterestDay() / 365;
    }

    /**
     * 公开认购、国际配售tab切换的处理
     *
     * @param index 1 为公开认购 2 为国际配售
     */
    private void onModeTabSelected(int index) {
        // By the time this runs the new tab is already checked, so the button reflects the tab
        // being opened.
        updateSubscribeButton();
        switch (index) {
            case 1: //切换到公开认购模式
                publicModeLayout.setVisibility(View.VISIBLE);
                internationalSubView.setVisibility(View.GONE);
                // Public mode recomputes the total from the tier tag, with no loan for cash or the
                // tag's financed amount for financing.
                if (ipoInfo != null) {
                    if (crashRb.isChecked()) {
                        updateTotalFee("1", (IpoInfo.QtyAndCharge) subscribeMoneyTv.getTag(), 0d);
                    }else if(financeRb.isChecked()) updateTotalFee("2", (IpoInfo.QtyAndCharge) subscribeMoneyTv.getTag(), (Double)crashUseEt.getTag());
                }
                break;
            case 2: //切换到国际配售模式
                publicModeLayout.setVisibility(View.GONE);
                internationalSubView.setVisibility(View.VISIBLE);
                // International mode rebuilds the fee text from the sub-view's current amount and
                // the ECM fee; onFeeTextChanged writes it only while that tab is checked.
                if (ecmInfo != null) {
                    EditText subAmountEt = internationalSubView.findViewById(R.id.ecm_sub_money);
                    onFeeTextChanged(internationalSubView.buildFeeText(subAmountEt.getText().toString().trim(), ecmInfo.getEcmFee()));
                }
                break;
        }
    }

    private void applyOrModifyEcm() {
        // ipoInfo's applied flag picks modifying the existing ECM record by its apply id or
        // applying with the ECM id; ecmRecordInfo must be present for the modify path.
        if (ipoInfo.getApplied())
            internationalSubView.submitModify(ecmRecordInfo.getApplyId(), ecmInfo.getDefineName(), true);
        else
            internationalSubView.submitApply(ecmInfo.getEcmId(), ecmInfo.getDefineName(), true);
    }

    private void submitEcmOrder() {
        // Without a trade password the set-password dialog is shown first and the order is
        // submitted from its onSuccess; failures there are ignored.
        if (SingleManager.getUserInfo().isTradePassword()) {
            applyOrModifyEcm();
        } else {
            TradeAuthUtil.showSetTradePasswordDialogWithId(NewStockSubscribeActivity.this, new TradeAuthUtil.TradeAuthCallback() {

                @Override
                public void onSuccess() {
                    applyOrModifyEcm();
                }

                @Override
                public boolean isBioUnlockAvailable() {
                    return TradeAuthDefaults.isBioUnlockAvailable(this);
                }

                @Override
                public void onBioUnlockClicked(CommonDialog dialog) {
                    TradeAuthDefaults.onBioUnlockClicked(this, dialog);
                }

                @Override
                public boolean shouldShowError() {
                    return true;
                }

                @Override
                public void onFailed(int code, String msg) {

                }

                @Override
                public void onTokenReceived(BaseResponse response) {
                    TradeAuthDefaults.onTokenReceived(this, response);
                }
            });
        }
    }

    @Override
    public void onReadyChanged(boolean b) {
        // The sub-view reports readiness directly, bypassing the public-mode checks in
        // updateSubscribeButton.
        subscribeNowTv.setEnabled(b);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener; their ids are distinct. Cash and financing also
        // refresh the available-cash row because its layout depends on financing being checked.
        switch (checkedId) {
            case R.id.mPublicRb:
                onModeTabSelected(1);
                break;
            case R.id.mInternationalRb:
                onModeTabSelected(2);
                break;
            case R.id.mCrashRb:
                onSubscribeModeChanged("1");
                updateAvailableCashView();
                break;
            case R.id.mFinanceRb:
                onSubscribeModeChanged("2");
                updateAvailableCashView();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All four info icons open the same specification dialog, closed by its confirm text.
            case R.id.mFQAImage_1:
            case R.id.mFQAImage_2:
            case R.id.mFQAImage_3:
            case R.id.mFQAImage_4:
                CommonDialog commonDialog = DialogHelper.createLayoutDialog(this, R.layout.finance_specification_dialog_layout, false);
                TextView confirmTv = (TextView) commonDialog.findViewById(R.id.mConfirmTv);
                confirmTv.setOnClickListener(v1 -> {
                    dismissDepositDialog(commonDialog, v1);
                });
                break;
            case R.id.tv_agreement:
                CommonWebViewActivity.startWithTitleAndUrl(this, "",
                        ApiUrls.fullUrl("/webapp/market/generator.html?key=AGR0101"));
                break;
            case R.id.tv_go_recharge:
                CommonWebViewActivity.startWithTitleAndUrl(this, getString(R.string.op_deposit),
                        ApiUrls.fullUrl("/transaction/open-account-sg/deposit.html#/"));
                break;
            case R.id.tv_subscribe_now:
                // International orders submit only after validation and, for ECM exchange type 5,
                // after the risk dialog is confirmed. Without a trade password, one is set first
                // and the submit runs in onSuccess().
                if (internationalRb.isChecked()) {
                    // The typed ECM amount is copied onto ecmInfo and any existing ECM record
                    // before submitting.
                    if (internationalSubView.validateInput(subscribeNowTv)) {
                        EditText subAmountEt = (EditText) internationalSubView.findViewById(R.id.ecm_sub_money);
                        if (ecmInfo != null) ecmInfo.setSubMoney(subAmountEt.getText().toString().trim());
                        if (null != ecmRecordInfo)
                            ecmRecordInfo.setSubMoney(subAmountEt.getText().toString().trim());
                        if (null != internationalSubView && null != ecmInfo && ecmInfo.getExchangeType() == 5){
                            DialogHelper.showDialog(NewStockSubscribeActivity.this, getString(R.string.usStock_subs_risk_tip), getString(R.string.usStock_subs_risk_message), getString(R.string.continue_subscribe), new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    submitEcmOrder();
                                }
                            }, getString(R.string.cancel), new DialogHelper.CancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            }, false);
                        } else if (null != ecmInfo) {
                            submitEcmOrder();
                        }
                    }
                } else {
                    // The public path needs the agreement checkbox ticked and a chosen tier; then
                    // it applies a new order or modifies the record, after setting a trade
                    // password first if the user has none.
                    if (!agreementCheckBox.isChecked()) {
                        DialogHelper.showStringMessage(R.string.apply_statement);
                    } else {
                        if (subscribeMoneyTv.getTag() == null) {
                            return;
                        }
                        if (SingleManager.getUserInfo().isTradePassword()) {
                            if (ipoRecordInfo == null) {
                                submitIpoApply();
                            } else {
                                modifyIpoOrder();
                            }
                        } else {
                            TradeAuthUtil.showSetTradePasswordDialogWithId(this, new TradeAuthUtil.TradeAuthCallback() {

                                @Override
                                public void onSuccess() {
                                    if (ipoRecordInfo == null) {
                                        submitIpoApply();
                                    } else {
                                        modifyIpoOrder();
                                    }
                                }

                                @Override
                                public boolean isBioUnlockAvailable() {
                                    return TradeAuthDefaults.isBioUnlockAvailable(this);
                                }

                                @Override
                                public void onBioUnlockClicked(CommonDialog dialog) {
                                    TradeAuthDefaults.onBioUnlockClicked(this, dialog);
                                }

                                @Override
                                public boolean shouldShowError() {
                                    return true;
                                }

                                @Override
                                public void onFailed(int code, String msg) {

                                }

                                @Override
                                public void onTokenReceived(BaseResponse response) {
                                    TradeAuthDefaults.onTokenReceived(this, response);
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.mGetMoreAboutTv:
                // The more-info page depends on the checked payment radio; with neither checked
                // nothing opens.
                if (crashRb.isChecked()) {
                    CommonWebViewActivity.startWithTitleAndUrl(this, "", ApiUrls.fullUrl("/webapp/market/generator.html?key=XY020"));
                } else if (financeRb.isChecked()) {
                    CommonWebViewActivity.startWithTitleAndUrl(this, "", ApiUrls.fullUrl("/webapp/market/generator.html?key=XY019"));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the badge added in initTitleBar.
        MessageCenter.getInstance().removeBadge(titleBar.getRightView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before ipoInfo arrives this does nothing; afterwards each resume refetches the account
        // so available cash and checks use current data.
        if (ipoInfo != null) loadCapitalAccount();
    }

    @Override
    public void onFeeTextChanged(SpannableString spannableString) {
        // The sub-view may report fee text at any time; it is shown only while the international
        // tab is checked.
        if (internationalRb.isChecked()) {
            subscribeFeeTv.setText(spannableString);
        }
    }

    /**
     * Recomputes the financing chain on each edit of crashUseEt: financed amount tag, rate,
     * amount, interest, total, tips, then the button, in that order because each later step reads
     * values the earlier ones set.
     */
    class SubscribeAmountWatcher extends InputLimitWatcher {
        public SubscribeAmountWatcher(int digits, int decimals, EditText editText) {
            super(digits, decimals, editText);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Before ipoInfo loads only the base watcher runs.
            if (ipoInfo == null) {
                return;
            }
            // Empty input counts as 0; a missing tier tag makes the financed amount 0.
            crashUseEt.setTag(calcMaxFinancing((IpoInfo.QtyAndCharge) subscribeMoneyTv.getTag(), TextUtils.isEmpty(s.toString().trim()) ? 0d : Double.valueOf(s.toString().trim())));
            financeRateValueTv.setText(CommonUtils.formatFixed(2, getFinancingRate((Double) crashUseEt.getTag()) * 100) + "%");
            financeAmountTv.setText(CommonUtils.formatFixedNullable(2, (Double) crashUseEt.getTag()));
            financeInterestTv.setText(String.format(getResources().getString(R.string.num_unit),
                    CommonUtils.formatFixed(2, calcFinanceInterest((Double) crashUseEt.getTag(), ipoInfo.getInterestRate())),
                    currencyUnit));
            updateTotalFee(financeRb.isChecked() ? "2":"1", (IpoInfo.QtyAndCharge) subscribeMoneyTv.getTag(), (Double)crashUseEt.getTag());
            updateCrashTips(s.toString().trim(), ipoInfo.getFinancingMultiple());
            updateSubscribeButton();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_stock_subscribe;
    }

    /**
     * 绑定点击、选中和输入监听
     */
    private void bindListeners() {
        // Listeners are bound before any data loads, so later setChecked and setText calls made by
        // the setup code also fire these handlers.
        modeRadioGroup.setOnCheckedChangeListener(this);
        goRechargeTv.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
        fqaImage1.setOnClickListener(this);
        fqaImage2.setOnClickListener(this);
        fqaImage3.setOnClickListener(this);
        fqaImage4.setOnClickListener(this);
        subscriptRadioGroup.setOnCheckedChangeListener(this);
        crashUseEt.addTextChangedListener(new SubscribeAmountWatcher(0, Integer.MAX_VALUE, crashUseEt));
        financeAmountTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the financed share of the tier amount: financed × 100 / tier amount, e.g.
                // 7,200 on a 10,000 tier shows 72.00%; it hides at 0 and ignores text that is not
                // a number.
                if (CommonUtils.isDouble(s.toString().trim())) {
                    double finance = Double.valueOf(s.toString().trim());
                    if (finance > 0) {
                        financeRateTv.setVisibility(View.VISIBLE);
                        if (subscribeMoneyTv.getTag() != null) {
                            double applyMoney = ((IpoInfo.QtyAndCharge) subscribeMoneyTv.getTag()).getApplied_amount();
                            financeRateTv.setText(String.format(getResources().getString(R.string.finance_real_rate), CommonUtils.formatFixed(2, (finance * 100 / applyMoney)) + "%"));
                        }
                    } else {
                        financeRateTv.setVisibility(View.GONE);
                    }
                }
            }
        });
        getMoreAboutTv.setOnClickListener(this);
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
        Intent intent = getIntent();
        // The id comes from the "ipoID" extra, else the HK record, else the ECM record; with none
        // the activity finishes.
        ipoId = intent.getStringExtra("ipoID");
        ipoRecordInfo = (IpoRecordInfo) intent.getSerializableExtra("ipoRecordInfo");
        ecmRecordInfo = (ECMRecordInfo) intent.getSerializableExtra("ecmRecordInfo");
        if (TextUtils.isEmpty(ipoId)) {
            if (ipoRecordInfo != null) ipoId = ipoRecordInfo.getIpoId();
        }
        if (TextUtils.isEmpty(ipoId)) {
            if (ecmRecordInfo != null) ipoId = ecmRecordInfo.getIpoId();
        }
        if (TextUtils.isEmpty(ipoId)) {
            finish();
        }
    }

    @Override
    protected void initBaseView() {
        // Order matters: the title bar and views are found first, input rules and banner size set,
        // listeners bound, then the banner and offering loads start, since their replies write
        // into these views.
        super.initBaseView();
        initTitleBar();
        subscribeFeeTv = findViewById(R.id.tv_1);
        subscribeNowTv = findViewById(R.id.tv_subscribe_now);
        banner = findViewById(R.id.banner);
        subModeLayout = findViewById(R.id.mSubModeLayout);
        modeRadioGroup = findViewById(R.id.mModeRadioGroup);
        publicRb = findViewById(R.id.mPublicRb);
        internationalRb = findViewById(R.id.mInternationalRb);
        subModeTipsTv = findViewById(R.id.mSubModeTipsTv);
        publicModeLayout = findViewById(R.id.mPublicModeLayout);
        internationalSubView = findViewById(R.id.mInternationalModeLayout);
        internationalSubView.setmIEcmSubView(this);
        stockNameTv = publicModeLayout.findViewById(R.id.stock_name_tv);
        stockCodeTv = publicModeLayout.findViewById(R.id.stock_code_tv);
        subscribeMoneyTv = publicModeLayout.findViewById(R.id.tv_subscribe_money_value);
        subAmountKeyTv = publicModeLayout.findViewById(R.id.mSubAmountKeyTv);
        commissionOriginalTv = publicModeLayout.findViewById(R.id.tv_commission_charge_original);
        commissionDiscountTv = publicModeLayout.findViewById(R.id.tv_commission_charge_discount);
        availValueTv = publicModeLayout.findViewById(R.id.tv_avail_value);
        availLayout = publicModeLayout.findViewById(R.id.ll_avail);
        goRechargeTv = publicModeLayout.findViewById(R.id.tv_go_recharge);
        agreementCheckBox = publicModeLayout.findViewById(R.id.checkbox_agreement);
        agreementTv = publicModeLayout.findViewById(R.id.tv_agreement);
        tipsTv = publicModeLayout.findViewById(R.id.mTipsTv);
        tipsLayout = publicModeLayout.findViewById(R.id.mTipsLayout);
        // The agreement starts ticked.
        agreementCheckBox.setChecked(true);
        financeAmountTv = publicModeLayout.findViewById(R.id.mFinanceAmountValueTv);
        financeAmountUnitTv = publicModeLayout.findViewById(R.id.mFinanceAmountUnitTv);
        financeRateTv = publicModeLayout.findViewById(R.id.mFinanceRateTv);
        financeRateValueTv = publicModeLayout.findViewById(R.id.mFinanceInterestRateValueTv);
        financeDayValueTv = publicModeLayout.findViewById(R.id.mFinanceDayValueTv);
        financeInterestTv = publicModeLayout.findViewById(R.id.mFinanceInterestValueTv);
        fqaImage1 = publicModeLayout.findViewById(R.id.mFQAImage_1);
        fqaImage2 = publicModeLayout.findViewById(R.id.mFQAImage_2);
        fqaImage3 = publicModeLayout.findViewById(R.id.mFQAImage_3);
        fqaImage4 = publicModeLayout.findViewById(R.id.mFQAImage_4);
        crashTipsLayout = publicModeLayout.findViewById(R.id.tips_layout);
        crashTipsTv = publicModeLayout.findViewById(R.id.mTipsCrashNotEnoughTv);
        crashUseUnitTv = publicModeLayout.findViewById(R.id.tv_crash_use_unit);
        crashUseEt = publicModeLayout.findViewById(R.id.et_crash_use);
        subscriptRadioGroup = publicModeLayout.findViewById(R.id.mSubscriptRadioGroup);
        crashRb = publicModeLayout.findViewById(R.id.mCrashRb);
        financeRb = publicModeLayout.findViewById(R.id.mFinanceRb);
        financePropertyLayout = publicModeLayout.findViewById(R.id.finance_property_layout);
        crashUseLayout = publicModeLayout.findViewById(R.id.mCrashUseLayout);
        getMoreAboutTv = publicModeLayout.findViewById(R.id.mGetMoreAboutTv);
        // The same amount filter, nine integer digits and two decimals, applies to the cash input
        // and to the ECM amount field.
        crashUseEt.setFilters(new InputFilter[]{amountInputFilter});
        EditText ecmSubMoney = internationalSubView.findViewById(R.id.ecm_sub_money);
        ecmSubMoney.setFilters(new InputFilter[]{amountInputFilter});
        adjustBannerHeight();
        bindListeners();
        initBanner();
        loadBannerData();
        loadIpoInfo();
    }
}
