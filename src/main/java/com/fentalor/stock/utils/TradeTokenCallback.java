/*
 * Handles the trade-token result for TradePasswordListener, taking the activity and callback from
 * it. Success sets UserInfo's trade-login flag and hands the response to onTokenReceived; unlike
 * the 2FA login flow, it stores no password or login time in SecureManager.
 */
package com.fentalor.stock.utils;

import android.app.Activity;

import com.fentalor.stock.R;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.response.TradeTokenResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.net.StockBaseObserver;
import dialogs.DialogHelper;

/**
 * 输入交易密码后获取交易 token 的结果处理。
 */
class TradeTokenCallback extends StockBaseObserver<BaseResponse<TradeTokenResponse>> {
    final TradePasswordListener listener;

    TradeTokenCallback(TradePasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        TradeAuthUtil.TradeAuthCallback callback = listener.callback;
        if (callback != null) {
            callback.onFailed(-1, throwable.getMessage());
        }
    }

    @Override
    public void onNext(BaseResponse<TradeTokenResponse> response) {
        super.onNext(response);
        Activity activity = listener.activity;
        TradeAuthUtil.TradeAuthCallback callback = listener.callback;
        if (response.isSuccess()) {
            SingleManager.getUserInfo().setTradeLogin(true);
            if (callback != null) {
                callback.onTokenReceived(response);
            }
        } else if (response.getCode() == 600003 || response.getCode() == 600007) {
            BaseResponse errResp = new BaseResponse();
            errResp.setCode(response.getCode());
            errResp.setMsg(response.getMsg());
            TradeAuthUtil.showRetryDialog(activity, errResp, callback, () -> {
                TradeAuthUtil.showTradeTokenPasswordDialog(activity, callback);
            });
        } else if (response.getCode() == 600006) {
            BaseResponse errResp = new BaseResponse();
            errResp.setCode(response.getCode());
            errResp.setMsg(response.getMsg());
            TradeAuthUtil.showAccountLockedDialog(activity, errResp, callback);
        } else if (response.getCode() == 409948 || response.getCode() == 301005) {
            DialogHelper.showTitledDialog(activity, response.getMsg(), null, ResourceUtils.getString(R.string.i_know));
        } else {
            // Any other code toasts unless the callback declines, then reports onFailed with the
            // server code and message.
            if (callback == null || callback.shouldShowError()) {
                DialogHelper.showToast(response.getMsg());
            }
            if (callback != null) {
                callback.onFailed(response.getCode(), response.getMsg());
            }
        }
    }
}
