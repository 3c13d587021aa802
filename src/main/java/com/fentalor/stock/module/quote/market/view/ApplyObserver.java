/*
 * Turns the server's reply to a subscription request from UsInternationalSubView.submitApply into
 * actions on that view and its activity. It keeps ecmId and ecmCode so the request can be sent
 * again after trade login, and amount for the insufficient-balance dialog. On success it opens the
 * subscription record page, shows a confirmation and finishes the activity with RESULT_OK. Other
 * replies start trade login, show the shortfall dialog or show the server message.
 */
package com.fentalor.stock.module.quote.market.view;

import dialogs.DialogHelper;

import android.app.Activity;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.EcmApplyResponse;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.model.http.engine.base.BaseResponse;
import app.net.StockBaseObserver;

class ApplyObserver extends StockBaseObserver<BaseResponse<EcmApplyResponse>> {
    final UsInternationalSubView subView;
    final String ecmId;
    final String ecmCode;
    final double amount;

    ApplyObserver(UsInternationalSubView subView, String ecmId, String ecmCode, double amount) {
        this.subView = subView;
        this.ecmId = ecmId;
        this.ecmCode = ecmCode;
        this.amount = amount;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // A failed request still attempts the watchlist add; its boolean result is ignored here,
        // so no extra message is shown.
        subView.addToOptionalStock();
    }

    @Override
    public void onNext(BaseResponse<EcmApplyResponse> response) {
        super.onNext(response);
        // Code 100058 returns before the watchlist step, so that step runs on the reply to the
        // retried request instead.
        if (response.getCode() == 100058) {
            // Trade login required; retry after it
            TradeAuthUtil.showTradeLoginEntry(subView.activity, new ApplyRetryCallback(this));
            return;
        } else {
            //即使申购失败，也尝试加入自选股
            boolean optionalAdded = subView.addToOptionalStock();
            if (response.isSuccess()) {
                CommonWebViewActivity.startWithTitleAndUrl(subView.activity, "",
                        ApiUrls.buildUrl(String.format("/acct/ecm/index.html#/subscription-record?exchangeType=%s", 5)));
                // The confirmation carries the watchlist line only when addToOptionalStock really
                // added the stock; it returns false when the stock was already there or the
                // watchlist is full.
                if (optionalAdded) {
                    DialogHelper.showErrorMessage(String.format("%s\n%s",
                            subView.getResources().getString(R.string.subscribe_commited),
                            subView.getResources().getString(R.string.subscribe_add_opt)));
                } else {
                    DialogHelper.showErrorMessage(subView.getResources().getString(R.string.subscribe_commited));
                }
                // RESULT_OK reports the committed subscription to the calling activity before this
                // screen closes.
                subView.activity.setResult(Activity.RESULT_OK);
                subView.activity.finish();
            } else if (response.getCode() == 409919) {
                // Balance not enough
                subView.showInsufficientBalanceDialog(amount + "");

            } else {
                DialogHelper.showErrorMessage(response.getMsg());
            }
        }
    }
}
