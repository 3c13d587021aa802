/*
 * Shows the detail of one new-stock subscription record chosen by the applyId and applyMode intent
 * extras. Modes "1" and "2" load an IPO record and mode "3" loads an ECM record; the load runs on
 * every onStart and on pull-to-refresh, and the matching bind method fills the shared detail views
 * from the stored record. An IPO load is followed by a config request that may put a notice in the
 * title bar, and an ECM load is chained to a reward request that decides the compensatory row.
 * Change, withdraw and reconfirm buttons open the subscribe screen or send a withdraw request,
 * retrying after trade login on server code 100058, then reload.
 */
package com.fentalor.stock.module.quote.market;

import app.util.CommonUtils;

import dialogs.DialogHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.message.MessageCenter;
import app.net.StockBaseObserver;
import app.quote.dialog.CommonDialog;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.module.quote.api.bean.CancelEcmResult;
import com.fentalor.stock.module.quote.api.bean.ECMRecordInfo;
import com.fentalor.stock.module.quote.api.bean.EcmRewardBean;
import com.fentalor.stock.module.quote.api.bean.IpoRecordInfo;
import com.fentalor.stock.module.quote.api.bean.ModifyIpoResult;
import com.fentalor.stock.module.quote.market.view.GapLayout;
import com.fentalor.stock.module.trade.api.response.ConfigListResponse;
import com.fentalor.stock.module.trade.api.response.SystemConfigResponse;
import com.fentalor.stock.module.user.MessageCenterActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.TradeAuthDefaults;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.bean.MessageStrategy;
import com.yx.basic.model.http.api.user.response.MessageResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 新股认购记录详情
 */
public class NewStockSubscribeRecordDetailActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Title bar whose right view carries the message-center badge added in initTitleBar and
     * removed in onDestroy; its notification bar also holds the notice built in showNoticeMessage.
     */
    private TitleBar titleBar;
    private TextView stockNameText;
    private TextView stockCodeText;
    private TextView statusNameText;
    private TextView statusDetailText;
    private TextView subscribeMoneyText;
    private TextView commissionText;
    /**
     * Action buttons: change and withdraw sit inside changeRevocationLayout and are shown per
     * record flags, while reconfirm is made visible only by the ECM bind. All three route to
     * onClick.
     */
    private TextView changeText, revocationText, reconfirmText;
    private GapLayout subscribeTimeLayout;
    private GapLayout subscribeTypeLayout;
    private GapLayout stockNumLayout;
    private GapLayout totalMoneyLayout;
    private GapLayout endTimeLayout;
    private GapLayout publishTimeLayout;
    private GapLayout holdStockNumLayout;
    private GapLayout refundMoneyLayout;
    private GapLayout subscribeModeLayout;
    /**
     * Financing rows filled only by bindModeViews for mode "2"; the other modes hide
     * financePropertyLayout and financeInterestLayout instead of clearing these values.
     */
    private GapLayout cashUsedLayout, financeAmountLayout, financeInterestRateLayout, rateDaysLayout;
    /**
     * Compensatory row; hidden by every bindModeViews call and made visible and clickable only by
     * a matching ECM reward response.
     */
    private GapLayout compensatoryLayout;
    private LinearLayout changeRevocationLayout;
    private SmartRefreshLayout refreshLayout;
    private View financePropertyLayout;
    private View financeInterestLayout;
    private TextView financeInterestText;

    /**
     * Record id sent to every load, withdraw and cancel request; read once from the intent and
     * never changed.
     */
    private String applyId;
    /**
     * Intent mode that picks the loader and the click branches: "1" and "2" use the IPO record,
     * "3" the ECM record. It is compared as a string in each switch.
     */
    private String applyMode;
    /**
     * Latest IPO record from loadIpoRecordInfo; replaced on each successful response, and null
     * before the first one or when a response carries no data. The change and withdraw handlers
     * for modes "1" and "2" read it.
     */
    private IpoRecordInfo ipoRecordInfo;
    /**
     * Currency name derived from the record's money type at the start of each bind; it has to be
     * set before bindModeViews, which formats amounts with it.
     */
    private String currencyUnit;
    /**
     * Latest ECM record; assigned inside the flatMap of loadEcmRecordInfo before the reward
     * request starts, so the reward observer can read its status.
     */
    private ECMRecordInfo ecmRecordInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_stock_subscribe_record_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads both extras and finishes the screen when either is null or empty, since every request
     * and mode switch below depends on them.
     */
    @Override
    protected void getBundleData() {
        super.getBundleData();
        applyId = getIntent().getStringExtra("applyId");
        applyMode = getIntent().getStringExtra("applyMode");
        if (TextUtils.isEmpty(applyId) || TextUtils.isEmpty(applyMode)) {
            finish();
        }
    }

    /**
     * Looks up all views, hides the logo icon on the three time rows and wires the click and
     * refresh listeners. initTitleBar runs first so titleBar exists before any badge or notice
     * call.
     */
    @Override
    protected void initBaseView() {
        super.initBaseView();
        initTitleBar();
        stockNameText = (TextView) findViewById(R.id.stock_name_tv);
        stockCodeText = (TextView) findViewById(R.id.stock_code_tv);
        statusNameText = (TextView) findViewById(R.id.tv_status_name);
        statusDetailText = (TextView) findViewById(R.id.status_detail_tv);
        subscribeMoneyText = (TextView) findViewById(R.id.subscribe_money_value);
        commissionText = (TextView) findViewById(R.id.subscribe_commission_charge_value);

        changeText = (TextView) findViewById(R.id.tv_subscribe_change);
        revocationText = (TextView) findViewById(R.id.tv_subscribe_revocation);
        changeRevocationLayout = (LinearLayout) findViewById(R.id.ll_subscribe_change_and_revocation);
        subscribeTimeLayout = (GapLayout) findViewById(R.id.gap_subscribe_time);
        subscribeTypeLayout = (GapLayout) findViewById(R.id.gap_subscribe_type);
        stockNumLayout = (GapLayout) findViewById(R.id.gap_subscribe_stock_num);
        totalMoneyLayout = (GapLayout) findViewById(R.id.gap_subscribe_total_money);
        endTimeLayout = (GapLayout) findViewById(R.id.gap_subscribe_end_time);
        publishTimeLayout = (GapLayout) findViewById(R.id.gap_subscribe_published_time);
        holdStockNumLayout = (GapLayout) findViewById(R.id.gap_subscribe_hold_stock_num);
        refundMoneyLayout = (GapLayout) findViewById(R.id.gap_subscribe_return_money);
        subscribeModeLayout = (GapLayout) findViewById(R.id.gap_subscribe_mode);
        cashUsedLayout = (GapLayout) findViewById(R.id.gap_cash_used);
        financeAmountLayout = (GapLayout) findViewById(R.id.gap_finance_amount);
        financeInterestRateLayout = (GapLayout) findViewById(R.id.gap_finance_interest_rate);
        rateDaysLayout = (GapLayout) findViewById(R.id.gap_rate_days);
        compensatoryLayout = (GapLayout) findViewById(R.id.gap_subscribe_compensatory);

        financePropertyLayout = findViewById(R.id.record_finance_property_layout);
        financeInterestLayout = findViewById(R.id.mFinanceInterestAmountLayout);
        financeInterestText = (TextView) findViewById(R.id.subscribe_finance_interest_amount_value);
        reconfirmText = (TextView) findViewById(R.id.tv_reconfirm);
        // The three time rows show plain text values, so their logo icons are hidden once here;
        // other GapLayout rows keep the layout's default.
        subscribeTimeLayout.setLogoIvVisibility(View.GONE);
        endTimeLayout.setLogoIvVisibility(View.GONE);
        publishTimeLayout.setLogoIvVisibility(View.GONE);
        // The compensatory row is not wired here; its listener is attached only when the ECM
        // reward response shows it.
        changeText.setOnClickListener(this);
        revocationText.setOnClickListener(this);
        reconfirmText.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // Pull-to-refresh reloads the current mode's record; each load path calls finishRefresh
        // from its callbacks, on error too, to end the spinner.
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadByApplyMode();
    }

    /**
     * Removes the badge added in initTitleBar, so MessageCenter stops tracking this screen's title
     * view once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().removeBadge(titleBar.getRightView());
    }

    /**
     * Reloading in onStart means that returning from the subscribe screen after a change or
     * reconfirm shows the updated record without a manual refresh.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadByApplyMode();
    }

    /**
     * Dispatches by applyMode: "1" and "2" share the IPO request, "3" uses the ECM request, and
     * any other value closes the screen because no binding exists for it.
     */
    private void loadByApplyMode() {
        switch (applyMode) {
            case "1":
            case "2":
                loadIpoRecordInfo();
                break;
            case "3":
                loadEcmRecordInfo();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Requests the IPO record for applyId. A successful response stores the record, binds it and
     * then asks for the title-bar notice; an unsuccessful one keeps the previous record and views.
     * The spinner is stopped in both onNext and onError.
     */
    private void loadIpoRecordInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("applyId", applyId);
        IPOLoader loader = new IPOLoader();
        loader.getIPORecordInfo(params)
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<IpoRecordInfo>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onNext(BaseResponse<IpoRecordInfo> responseBean) {
                        super.onNext(responseBean);
                        if (responseBean.isSuccess()) {
                            ipoRecordInfo = responseBean.getData();
                            bindIpoRecordInfo();
                            // The notice lookup runs after binding so it reads the freshly stored
                            // record's pro-cancel guide flag.
                            loadProCancelGuide();
                        }
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Requests the ECM record and, inside flatMap, stores and binds it before switching to the
     * reward request built from its apply amount, money type and stock code. The observer below
     * therefore receives only reward responses; the record itself never reaches onNext.
     */
    private void loadEcmRecordInfo() {
        IPOLoader loader = new IPOLoader();
        loader.getEcmRecordInfo(applyId)
                .compose(bindToLifecycle())
                .flatMap(rs -> {
                    if (rs.isSuccess()) {
                        NewStockSubscribeRecordDetailActivity.this.ecmRecordInfo = (ECMRecordInfo) rs.getData();
                        // Binding comes before the reward request, so bindModeViews("3") hides the
                        // compensatory row first and only a matching reward response reopens it.
                        bindEcmRecordInfo();
                        if (ecmRecordInfo != null) {
                            return loader.getEcmReward(ecmRecordInfo.getApplyAmount(),
                                    ecmRecordInfo.getMoneyType(),
                                    ecmRecordInfo.getStockCode())
                                    .compose(bindToLifecycle());
                        }
                    }
                    // On an unsuccessful response or a null record, no reward request is made. The
                    // chain continues with Observable.empty() instead.
                    refreshLayout.finishRefresh();
                    // An empty observable completes without calling onNext, which is why the
                    // spinner is stopped just above rather than in the observer.
                    return Observable.empty();
                })
                .subscribe(new StockBaseObserver<BaseResponse<EcmRewardBean>>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onNext(BaseResponse<EcmRewardBean> responseBean) {
                        super.onNext(responseBean);
                        // Example: a successful reward with a non-empty coupon name on a record in
                        // status 9 shows the row with that name; the same reward on a record in
                        // status 7 hides it. Null data or an empty name hides it whatever the
                        // status.
                        if (responseBean.isSuccess()) {
                            EcmRewardBean data = responseBean.getData();
                            if (data == null
                                    || TextUtils.isEmpty(data.getCouponName())
                                    || ecmRecordInfo.getStatus() != 9) {
                                compensatoryLayout.setVisibility(View.GONE);
                            } else {
                                compensatoryLayout.setVisibility(View.VISIBLE);
                                compensatoryLayout.setValue1(data.getCouponName());
                                compensatoryLayout.setOnClickListener(NewStockSubscribeRecordDetailActivity.this);
                            }
                        }
                        // A failed reward response leaves the compensatory row hidden, as
                        // bindModeViews("3") left it.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Fills the shared views from ipoRecordInfo and returns at once when no record is stored. The
     * mode rows follow the record's apply type, not the intent's applyMode: type 3 takes the ECM
     * branch, which sets no total amount, and a value outside 1 to 3 changes none of those rows.
     */
    private void bindIpoRecordInfo() {
        if (ipoRecordInfo == null) return;
        currencyUnit = YxUtils.getCurrencyName(this, ipoRecordInfo.getMoneyType());
        // currencyUnit is assigned on the line above first because bindModeViews formats amounts
        // with it.
        bindModeViews(ipoRecordInfo.getApplyType() + "");
        stockNameText.setText(CommonUtils.formatText(ipoRecordInfo.getStockName()));
        stockCodeText.setText(String.format("%s", CommonUtils.formatText(ipoRecordInfo.getStockCode())));
        // The status color comes from labelCode, not from status; codes 4 and 10 share a color,
        // and unlisted codes fall back to the same color as 0.
        int labelCode = ipoRecordInfo.getLabelCode();
        int color;
        switch (labelCode) {
            case 0:
                color = getResources().getColor(R.color.waiting_system_confirm_color);
                break;
            case 1:
                color = getResources().getColor(R.color.applied_color);
                break;
            case 4:
                color = getResources().getColor(R.color.revoked_color);
                break;
            case 6:
                color = getResources().getColor(R.color.waiting_balloted_color);
                break;
            case 7:
                color = getResources().getColor(R.color.textColorWarring);
                break;
            case 9:
                color = getResources().getColor(R.color.no_balloted_color);
                break;
            case 10:
                color = getResources().getColor(R.color.revoked_color);
                break;
            default:
                color = getResources().getColor(R.color.waiting_system_confirm_color);
                break;
        }
        statusNameText.setTextColor(color);
        statusNameText.setText(ipoRecordInfo.getStatusName());
        statusDetailText.setTextColor(color);
        // The detail line under the status shows a non-empty fail reason in the status color;
        // otherwise it is removed from layout.
        if (!TextUtils.isEmpty(ipoRecordInfo.getFailReason())) {
            statusDetailText.setText(ipoRecordInfo.getFailReason());
            statusDetailText.setVisibility(View.VISIBLE);
        } else {
            statusDetailText.setVisibility(View.GONE);
        }
        commissionText.setText(String.format(getResources().getString(R.string.num_unit),
                CommonUtils.formatDecimals(2, ipoRecordInfo.getHandlingFee()), currencyUnit));
        // The subscription amount is the apply amount minus the handling fee, e.g. apply amount
        // 10100 with fee 100 shows 10000.00 plus the currency name, while the commission line
        // shows 100.00.
        subscribeMoneyText.setText(String.format(getResources().getString(R.string.num_unit),
                CommonUtils.formatDecimals(2, ipoRecordInfo.getApplyAmount() - ipoRecordInfo.getHandlingFee()), currencyUnit));
        subscribeTimeLayout.setValue1(CommonUtils.formatText(ipoRecordInfo.getCreateTime()));
        subscribeTypeLayout.setValue1(ipoRecordInfo.getApplyTypeName());
        stockNumLayout.setValue1(String.format(Locale.ENGLISH, getResources().getString(R.string.unit_amount),
                CommonUtils.formatDecimals(0, ipoRecordInfo.getApplyQuantity())));
        // Keeps the first 16 characters of the end time, so a 19-character time with seconds loses
        // its last three; an end time shorter than 16 characters becomes empty text passed through
        // formatText.
        endTimeLayout.setValue1(CommonUtils.formatText(ipoRecordInfo.getEndTime().length() >= 16 ?
                ipoRecordInfo.getEndTime().substring(0, 16) : ""));
        publishTimeLayout.setValue1(CommonUtils.formatText(ipoRecordInfo.getPublishTime()));
        // Refund flag 0 shows "--", 1 the waiting text, 2 the refund amount or "--" when it is
        // zero; any other flag writes nothing, so the row keeps its previous text.
        switch (ipoRecordInfo.getRefundFlag()) {
            case 0:
                refundMoneyLayout.setValue1("--");
                break;
            case 1:
                refundMoneyLayout.setValue1(getResources().getString(R.string.waiting_for_return));
                break;
            case 2:
                if (ipoRecordInfo.getRefundAmount() == 0) {
                    refundMoneyLayout.setValue1("--");
                } else {
                    refundMoneyLayout.setValue1(String.format(Locale.ENGLISH, getResources().getString(R.string.num_unit),
                            CommonUtils.formatDecimals(2, ipoRecordInfo.getRefundAmount()), currencyUnit));
                }
                break;
        }
        // The change and withdraw row appears only when status is 1 or 20, IPO status is 1 and
        // channel is not 2. Inside it each button follows its own account flag, so the row can be
        // visible with one button or none.
        int status = ipoRecordInfo.getStatus();
        int ipoStatus = ipoRecordInfo.getIpoStatus();
        if ((status == 1 || status == 20)
                && ipoStatus == 1
                && ipoRecordInfo.getChannel() != 2) {
            changeRevocationLayout.setVisibility(View.VISIBLE);
            if (ipoRecordInfo.isAccountCanCancel()) {
                revocationText.setVisibility(View.VISIBLE);
            } else {
                revocationText.setVisibility(View.GONE);
            }
            if (ipoRecordInfo.isAccountCanModify()) {
                changeText.setVisibility(View.VISIBLE);
            } else {
                changeText.setVisibility(View.GONE);
            }
        } else {
            changeRevocationLayout.setVisibility(View.GONE);
        }
        // Allotted quantity is shown, with no decimals, only for status 7 or 8; every other status
        // shows "--".
        if (status == 7
                || status == 8) {
            holdStockNumLayout.setValue1(String.format(Locale.ENGLISH, getResources().getString(R.string.unit_amount),
                    CommonUtils.formatDecimals(0, ipoRecordInfo.getAllottedQuantity())));
        } else {
            holdStockNumLayout.setValue1("--");
        }
    }
    /**
     * Fills the shared views from ecmRecordInfo, returning when it is null. Unlike the IPO bind,
     * the color follows status itself, the detail line is always hidden, the apply amount is shown
     * without subtracting the fee, and the total comes from the record's total amount with its
     * capital status name.
     */
    private void bindEcmRecordInfo() {
        if (ecmRecordInfo == null) return;
        // The quantity row's key is relabeled on every ECM bind; the IPO bind never sets it, so
        // the layout's default key applies there.
        stockNumLayout.setKey(getResources().getString(R.string.reference_stock_price));
        currencyUnit = YxUtils.getCurrencyName(this, ecmRecordInfo.getMoneyType());
        // Mode "3" is passed as a literal; that branch reads no record and only sets the mode
        // label and hides the financing and compensatory rows.
        bindModeViews("3");
        stockNameText.setText(CommonUtils.formatText(ecmRecordInfo.getStockName()));
        // The code line joins stock code and listing exchanges with a space, each passed through
        // formatText.
        stockCodeText.setText(String.format("%s %s",
                CommonUtils.formatText(ecmRecordInfo.getStockCode()),
                CommonUtils.formatText(ecmRecordInfo.getListExchanges())));
        totalMoneyLayout.setValue1(String.format(Locale.ENGLISH, getResources().getString(R.string.sub_detail_total_momey_str),
                CommonUtils.formatDecimals(2, ecmRecordInfo.getTotalAmount()), currencyUnit, ecmRecordInfo.getCapitalStatusName()));
        int status = ecmRecordInfo.getStatus();
        int color;
        switch (status) {
            case 0:
                color = getResources().getColor(R.color.waiting_system_confirm_color);
                break;
            case 1:
                color = getResources().getColor(R.color.applied_color);
                break;
            case 4:
                color = getResources().getColor(R.color.revoked_color);
                break;
            case 6:
                color = getResources().getColor(R.color.waiting_balloted_color);
                break;
            case 7:
                color = getResources().getColor(R.color.textColorWarring);
                break;
            case 9:
                color = getResources().getColor(R.color.no_balloted_color);
                break;
            case 10:
                color = getResources().getColor(R.color.revoked_color);
                break;
            default:
                color = getResources().getColor(R.color.waiting_system_confirm_color);
                break;
        }
        statusNameText.setTextColor(color);
        statusNameText.setText(ecmRecordInfo.getStatusName());
        statusDetailText.setVisibility(View.GONE);
        commissionText.setText(String.format(getResources().getString(R.string.num_unit),
                CommonUtils.formatDecimals(2, ecmRecordInfo.getEcmFee()), currencyUnit));
        subscribeMoneyText.setText(String.format(getResources().getString(R.string.num_unit),
                CommonUtils.formatDecimals(2, ecmRecordInfo.getApplyAmount()), currencyUnit));
        subscribeTimeLayout.setValue1(CommonUtils.formatText(ecmRecordInfo.getOrderTime()));
        subscribeTypeLayout.setValue1(getResources().getString(R.string.cash_subscription));
        stockNumLayout.setValue1(String.format(Locale.ENGLISH, getResources().getString(R.string.unit_amount),
                CommonUtils.formatDecimals(0, ecmRecordInfo.getApplyQuantity())));
        // Same 16-character cut as the IPO end time, applied to the ECM end time.
        endTimeLayout.setValue1(CommonUtils.formatText(ecmRecordInfo.getEcmEndTime().length() >= 16 ?
                ecmRecordInfo.getEcmEndTime().substring(0, 16) : ""));
        publishTimeLayout.setValue1(CommonUtils.formatText(ecmRecordInfo.getPublishTime()));
        switch (ecmRecordInfo.getRefundFlag()) {
            case 0:
                refundMoneyLayout.setValue1("--");
                break;
            case 1:
                refundMoneyLayout.setValue1(getResources().getString(R.string.waiting_for_return));
                break;
            case 2:
                if (ecmRecordInfo.getRefundAmount() == 0) {
                    refundMoneyLayout.setValue1("--");
                } else {
                    refundMoneyLayout.setValue1(String.format(Locale.ENGLISH, getResources().getString(R.string.num_unit),
                            CommonUtils.formatDecimals(2, ecmRecordInfo.getRefundAmount()), currencyUnit));
                }
                break;
        }
        // ECM allocation is shown for status 7 or 9, where the IPO bind uses 7 or 8.
        if (status == 7
                || status == 9) {
            holdStockNumLayout.setValue1(String.format(Locale.ENGLISH, getResources().getString(R.string.unit_amount),
                    CommonUtils.formatDecimals(0, ecmRecordInfo.getAllocatQty())));
        } else {
            holdStockNumLayout.setValue1("--");
        }
        // Status 13 with ECM status 15 shows the reconfirm button and leaves
        // changeRevocationLayout at whatever visibility it had. Otherwise reconfirm is hidden and
        // the change and withdraw row appears for status 1 with ECM status 1 or 15 outside channel
        // 2, each button again gated by its account flag.
        if (status == 13 && ecmRecordInfo.getEcmStatus() == 15) {
            reconfirmText.setVisibility(View.VISIBLE);
        } else {
            reconfirmText.setVisibility(View.GONE);
            if (status == 1 && (ecmRecordInfo.getEcmStatus() == 1 || ecmRecordInfo.getEcmStatus() == 15)
                    && ecmRecordInfo.getChannel() != 2) {
                changeRevocationLayout.setVisibility(View.VISIBLE);
                if (ecmRecordInfo.isAccountCanCancel()) {
                    revocationText.setVisibility(View.VISIBLE);
                } else {
                    revocationText.setVisibility(View.GONE);
                }
                if (ecmRecordInfo.isAccountCanModify()) {
                    changeText.setVisibility(View.VISIBLE);
                } else {
                    changeText.setVisibility(View.GONE);
                }
            } else {
                changeRevocationLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the rows that depend on the subscription mode. Modes "1" and "2" need currencyUnit set
     * beforehand and return with no changes when ipoRecordInfo is null; mode "3" reads no record.
     * An unmatched mode string leaves every row untouched.
     */
    private void bindModeViews(String applyMode) {
        switch (applyMode) {
            case "1":
                if (ipoRecordInfo == null) return;
                financePropertyLayout.setVisibility(View.GONE);
                financeInterestLayout.setVisibility(View.GONE);
                compensatoryLayout.setVisibility(View.GONE);
                subscribeModeLayout.setValue1(getResources().getString(R.string.open_subscribe));
                // In mode "1" the total equals the apply amount, followed by the currency and the
                // deduct status name through sub_detail_total_momey_str.
                totalMoneyLayout.setValue1(String.format(Locale.ENGLISH, getResources().getString(R.string.sub_detail_total_momey_str),
                        CommonUtils.formatDecimals(2, ipoRecordInfo.getApplyAmount()), currencyUnit, ipoRecordInfo.getDeductStatusName()));
                break;
            case "2":
                if (ipoRecordInfo == null) return;
                financePropertyLayout.setVisibility(View.VISIBLE);
                financeInterestLayout.setVisibility(View.VISIBLE);
                compensatoryLayout.setVisibility(View.GONE);
                subscribeModeLayout.setValue1(getResources().getString(R.string.open_subscribe));
                // Mode "2" shows the cash part and the financing balance as two-decimal amounts
                // with the currency name.
                cashUsedLayout.setValue1(String.format(getResources().getString(R.string.num_unit),
                        CommonUtils.formatDecimals(2, ipoRecordInfo.getCash()), currencyUnit));
                financeAmountLayout.setValue1(String.format(getResources().getString(R.string.num_unit),
                        CommonUtils.formatDecimals(2, ipoRecordInfo.getFinancingBalance()), currencyUnit));
                // The stored rate is a fraction and is multiplied by 100 before formatting, e.g.
                // 0.035 becomes 3.5, followed by a literal percent sign written as "%%" in the
                // format.
                financeInterestRateLayout.setValue1(String.format("%s%%", CommonUtils.formatFixed(2, ipoRecordInfo.getInterestRate() * 100)));
                // The day count is turned into text and paired with the day label through the same
                // num_unit pattern used for money.
                rateDaysLayout.setValue1(String.format(getResources().getString(R.string.num_unit),
                        ipoRecordInfo.getInterestDay() + "", getResources().getString(R.string.day)));
                // When cancelDeductInterest is 2 or 3 the interest line adds the deducted label
                // through the three-argument total pattern; any other value shows the plain
                // amount.
                if (ipoRecordInfo.getCancelDeductInterest() == 2
                        || ipoRecordInfo.getCancelDeductInterest() == 3) {
                    financeInterestText.setText(String.format(getResources().getString(R.string
                                    .sub_detail_total_momey_str),
                            CommonUtils.formatDecimals(2, ipoRecordInfo.getFinancingAmount()), currencyUnit,
                            getResources().getString(R.string.detucted)));

                } else {
                    financeInterestText.setText(String.format(getResources().getString(R.string.num_unit),
                            CommonUtils.formatDecimals(2, ipoRecordInfo.getFinancingAmount()), currencyUnit));
                }
                // The mode "2" total adds the financing amount to the apply amount, e.g. 5000 plus
                // 500 shows 5500.00 with the currency and the deduct status name.
                totalMoneyLayout.setValue1(String.format(Locale.ENGLISH, getResources().getString(R.string.sub_detail_total_momey_str),
                        CommonUtils.formatDecimals(2, ipoRecordInfo.getApplyAmount() + ipoRecordInfo.getFinancingAmount()),
                        currencyUnit, ipoRecordInfo.getDeductStatusName()));
                break;
            case "3":
                subscribeModeLayout.setValue1(getResources().getString(R.string.international_ration));
                financePropertyLayout.setVisibility(View.GONE);
                financeInterestLayout.setVisibility(View.GONE);
                compensatoryLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void onMessageClick(View view) {
        MessageCenterActivity.openMessageCenter(this);
    }

    /**
     * Routes clicks from the reconfirm, change and withdraw buttons and the compensatory row. The
     * change and withdraw branches switch on the intent's applyMode, reading ipoRecordInfo in
     * modes "1" and "2" and ecmRecordInfo in mode "3".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reconfirm is made visible only by bindEcmRecordInfo, so this branch reads the ECM
            // record and passes its IPO id, the record itself and the stock code to the subscribe
            // screen.
            case R.id.tv_reconfirm:
                Intent intent = new Intent(this, NewStockSubscribeActivity.class);
                intent.putExtra("ipoID", ecmRecordInfo.getIpoId());
                intent.putExtra("ecmRecordInfo", ecmRecordInfo);
                intent.putExtra("stockCode", ecmRecordInfo.getStockCode());
                startActivity(intent);
                break;
            case R.id.tv_subscribe_change:
                switch (applyMode) {
                    case "1":
                    case "2":
                        // Modes "1" and "2" pass only the IPO record; mode "3" passes the same
                        // three extras as reconfirm.
                        Intent intent1 = new Intent(this, NewStockSubscribeActivity.class);
                        intent1.putExtra("ipoRecordInfo", ipoRecordInfo);
                        startActivity(intent1);
                        break;
                    case "3":
                        Intent intent2 = new Intent(this, NewStockSubscribeActivity.class);
                        intent2.putExtra("ipoID", ecmRecordInfo.getIpoId());
                        intent2.putExtra("ecmRecordInfo", ecmRecordInfo);
                        intent2.putExtra("stockCode", ecmRecordInfo.getStockCode());
                        startActivity(intent2);
                        break;
                }
                break;
            // Withdraw asks for confirmation first. Modes "1" and "2" call withdrawIpo directly
            // and go through trade login only when the server answers 100058; mode "3" goes
            // through trade login before cancelEcm.
            case R.id.tv_subscribe_revocation:
                switch (applyMode) {
                    case "1":
                        DialogHelper.showCancelableDialog(this,
                                getResources().getString(R.string.cancel_ipo_tips),
                                new DialogHelper.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        withdrawIpo();
                                    }
                                },
                                new DialogHelper.CancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                });
                        break;
                    case "2":
                        // A financed subscription gets a different warning when
                        // cancelDeductInterest is non-zero; both texts lead to the same
                        // withdrawIpo call.
                        if (ipoRecordInfo.getCancelDeductInterest() == 0) {
                            DialogHelper.showCancelableDialog(this,
                                    getResources().getString(R.string.cancel_ipo_tips),
                                    new DialogHelper.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            withdrawIpo();
                                        }
                                    },
                                    new DialogHelper.CancelListener() {
                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                        } else {
                            DialogHelper.showCancelableDialog(this,
                                    getResources().getString(R.string.cancel_financing_tips),
                                    new DialogHelper.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            withdrawIpo();
                                        }
                                    },
                                    new DialogHelper.CancelListener() {
                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                        break;
                    case "3":
                        DialogHelper.showCancelableDialog(this,
                                getResources().getString(R.string.cancel_ipo_tips),
                                new DialogHelper.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // cancelEcm runs only from onSuccess of the trade login
                                        // entry; the other callback methods hand over to
                                        // TradeAuthDefaults.
                                        TradeAuthUtil.showTradeLoginEntry(
                                                NewStockSubscribeRecordDetailActivity.this,
                                                new TradeAuthUtil
                                                        .TradeAuthCallback() {

                                                    @Override
                                                    public void onSuccess() {
                                                        cancelEcm();
                                                    }

                                                    @Override
                                                    public boolean isBioUnlockAvailable() {
                                                        // Inside the anonymous callback, this is the
                                                        // callback instance, not the activity, so
                                                        // TradeAuthDefaults receives the callback.
                                                        return TradeAuthDefaults
                                                                .isBioUnlockAvailable(this);
                                                    }

                                                    @Override
                                                    public void onBioUnlockClicked(
                                                            CommonDialog dialog) {
                                                        TradeAuthDefaults
                                                                .onBioUnlockClicked(this, dialog);
                                                    }

                                                    @Override
                                                    public boolean shouldShowError() {
                                                        return TradeAuthDefaults
                                                                .shouldShowError(this);
                                                    }

                                                    @Override
                                                    public void onFailed(int errorCode,
                                                            String errorMsg) {
                                                        TradeAuthDefaults
                                                                .onFailed(this, errorCode, errorMsg);
                                                    }

                                                    @Override
                                                    public void onTokenReceived(
                                                            BaseResponse data) {
                                                        TradeAuthDefaults
                                                                .onTokenReceived(this, data);
                                                    }
                                                });
                                    }
                                },
                                new DialogHelper.CancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                });
                        break;
                }
                break;
            // A listener is attached to this row only by the ECM reward observer; it opens the
            // award center web page with an empty title.
            case R.id.gap_subscribe_compensatory:
                CommonWebViewActivity.startWithTitleAndUrl(this, "",
                        ApiUrls.buildUrl("/webapp/marketing/award-center.html#/ch"));
                break;
        }
    }

    /**
     * Sends the withdraw request for applyId with the record's apply quantity cast to int, so a
     * fractional quantity is truncated, e.g. 1000.0 sends 1000. Success reloads the record and
     * shows the withdrawn message; code 100058 opens trade login; any other failure shows the
     * server's message.
     */
    private void withdrawIpo() {
        IPOLoader loader = new IPOLoader();
        loader.modifyIpo(1, applyId, (int) ipoRecordInfo.getApplyQuantity(), null)
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<ModifyIpoResult>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse<ModifyIpoResult> responseBean) {
                        super.onNext(responseBean);
                        if (responseBean.isSuccess()) {
                            loadIpoRecordInfo();
                            DialogHelper.showErrorMessage(getResources().getString(R.string.withdrawn_success));
                        } else if (responseBean.getCode() == 100058) {
                            TradeAuthUtil.showTradeLoginEntry(
                                    NewStockSubscribeRecordDetailActivity.this,
                                    new TradeAuthUtil.TradeAuthCallback() {

                                        @Override
                                        public void onSuccess() {
                                            withdrawIpo();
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
                                        public void onFailed(int errorCode, String errorMsg) {
                                            TradeAuthDefaults.onFailed(this, errorCode, errorMsg);
                                        }

                                        @Override
                                        public void onTokenReceived(BaseResponse data) {
                                            TradeAuthDefaults.onTokenReceived(this, data);
                                        }
                                    });
                        } else {
                            DialogHelper.showErrorMessage(responseBean.getMsg());
                        }
                    }
                });

    }

    /**
     * Same flow as withdrawIpo for an ECM record: success reloads through loadEcmRecordInfo, which
     * also redoes the reward row, 100058 retries after trade login, and other failures show the
     * server's message. There is no onError override, so errors get only StockBaseObserver's
     * handling.
     */
    private void cancelEcm() {
        IPOLoader loader = new IPOLoader();
        loader.postCancelEcm(applyId)
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<CancelEcmResult>>() {
                    @Override
                    public void onNext(BaseResponse<CancelEcmResult> responseBean) {
                        super.onNext(responseBean);
                        if (responseBean.isSuccess()) {
                            loadEcmRecordInfo();
                            DialogHelper.showErrorMessage(getResources().getString(R.string.withdrawn_success));
                        } else if (responseBean.getCode() == 100058) {
                            TradeAuthUtil.showTradeLoginEntry(
                                    NewStockSubscribeRecordDetailActivity.this,
                                    new TradeAuthUtil.TradeAuthCallback() {

                                        @Override
                                        public void onSuccess() {
                                            cancelEcm();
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
                                        public void onFailed(int errorCode, String errorMsg) {
                                            TradeAuthDefaults.onFailed(this, errorCode, errorMsg);
                                        }

                                        @Override
                                        public void onTokenReceived(BaseResponse data) {
                                            TradeAuthDefaults.onTokenReceived(this, data);
                                        }
                                    });
                        } else {
                            DialogHelper.showErrorMessage(responseBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Runs before any notice call, since showNoticeMessage and loadProCancelGuide use titleBar;
     * the badge added here is paired with removeBadge in onDestroy.
     */
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setRightImg(R.drawable.ic_message_black);
        MessageCenter.getInstance().addDotBadge(titleBar.getRightView());
        titleBar.getRightView().setOnClickListener(v -> onMessageClick(v));
    }

    /**
     * Puts one message with id 0 into the title bar's notification bar, or removes id 0 when the
     * text is null or empty. The message's strategy carries a jump to a web page URL built by
     * ApiUrls.buildUrl.
     */
    private void showNoticeMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            titleBar.getNotificationBar().removeMessagesById(0);
            return;
        }
        MessageStrategy messageStrategy = new MessageStrategy();
        messageStrategy.setClickClose(0);
        messageStrategy.setClickResult(3);
        messageStrategy.setJumpPageUrl(
                "fentaLor-goto://webview?url="
                        + ApiUrls.buildUrl("/hqzx/market/pro-account-center.html?source=%s"));

        List<MessageResponse.ResponseMessage> nemInfos = new ArrayList<>();
        MessageResponse.ResponseMessage nemInfo = new MessageResponse.ResponseMessage();
        nemInfo.setContent(message);
        nemInfo.setMessageStrategy(messageStrategy);
        nemInfos.add(nemInfo);
        // Id 0 matches the removeMessagesById(0) calls, so a later record without a notice clears
        // this one.
        titleBar.getNotificationBar().setMessages(nemInfos, 0);
    }

    /**
     * Runs after each successful IPO bind. Without a record or its pro-cancel guide flag it clears
     * the notice; otherwise it asks for the config list of a single type and shows the first
     * entry's content.
     */
    private void loadProCancelGuide() {
        if (ipoRecordInfo == null || !ipoRecordInfo.isProCancelGuide()) {
            titleBar.getNotificationBar().removeMessagesById(0);
            return;
        }
        List<String> types = new ArrayList<>();
        types.add("PRO-IPO4");
        IPOLoader loader = new IPOLoader();
        loader.getSystemConfigList(types)
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<ConfigListResponse>>() {
                    @Override
                    public void onNext(BaseResponse<ConfigListResponse> responseBean) {
                        super.onNext(responseBean);
                        if (responseBean.isSuccess() && responseBean.getData() != null) {
                            List<SystemConfigResponse> list = responseBean.getData().getList();
                            // A missing or empty list returns without clearing, so any earlier
                            // notice stays; an unsuccessful response does the same.
                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            // Only the first entry is used; its content goes to showNoticeMessage,
                            // which clears the notice when that content is empty.
                            String message = list.get(0).getContent();
                            showNoticeMessage(message);
                        }
                    }
                });
    }
}
