/*
 * Turns the server's reply to an edit of a subscription, sent by
 * UsInternationalSubView.submitModify, into actions on that view. It follows ApplyObserver but
 * never touches the watchlist and does not override onError. Success opens the record page, shows
 * a toast and finishes with RESULT_OK; code 100058 runs trade login and retries through
 * ModifyRetryCallback; code 409919 shows the shortfall dialog for the kept amount; any other reply
 * shows the server message.
 */
package com.fentalor.stock.module.quote.market.view;

import dialogs.DialogHelper;

import android.app.Activity;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.bean.CancelEcmResult;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.model.http.engine.base.BaseResponse;
import app.net.StockBaseObserver;

class ModifyObserver extends StockBaseObserver<BaseResponse<CancelEcmResult>> {
    final UsInternationalSubView subView;
    final String ecmId;
    final String ecmCode;
    final double amount;

    ModifyObserver(UsInternationalSubView subView, String ecmId, String ecmCode, double amount) {
        this.subView = subView;
        this.ecmId = ecmId;
        this.ecmCode = ecmCode;
        this.amount = amount;
    }

    @Override
    public void onNext(BaseResponse<CancelEcmResult> response) {
        super.onNext(response);
        // Unlike the apply path, success is checked before the special codes, and the confirmation
        // is a toast rather than a dialog.
        if (response.isSuccess()) {
            CommonWebViewActivity.startWithTitleAndUrl(subView.activity, "",
                    ApiUrls.buildUrl(String.format("/acct/ecm/index.html#/subscription-record?exchangeType=%s", 5)));
            DialogHelper.showToast(subView.getResources().getString(R.string.subscribe_commited));
            subView.activity.setResult(Activity.RESULT_OK);
            subView.activity.finish();
        } else if (response.getCode() == 100058) {
            // Trade login required; retry after it
            TradeAuthUtil.showTradeLoginEntry(subView.activity, new ModifyRetryCallback(this));
        } else if (response.getCode() == 409919) {
            // Balance not enough
            subView.showInsufficientBalanceDialog(amount + "");

        } else {
            DialogHelper.showErrorMessage(response.getMsg());
        }
    }
}
