/*
 * Turns the 2FA check or login result into stored state and dialogs; the loading dialog is
 * dismissed first on every outcome. Success stores the encoded 2FA password, plus the login time
 * and trade-login flag for a real login, then calls onSuccess.
 */
package com.fentalor.stock.utils;

import com.fentalor.stock.R;
import com.fentalor.stock.common.secure.SecureManager;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.net.StockBaseObserver;
import dialogs.DialogHelper;

class TwoFaVerifyCallback extends StockBaseObserver<BaseResponse<Object>> {
    final TwoFaPasswordListener listener;
    private final String tradePassword;

    TwoFaVerifyCallback(TwoFaPasswordListener listener, String password) {
        this.listener = listener;
        this.tradePassword = password;
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        DialogHelper.dismissLoading();
        TradeAuthUtil.TradeAuthCallback callback = listener.callback;
        if (callback != null) {
            callback.onFailed(-1, throwable.getMessage());
        }
    }

    @Override
    public void onNext(BaseResponse<Object> response) {
        super.onNext(response);
        DialogHelper.dismissLoading();
        TradeAuthUtil.TradeAuthCallback callback = listener.callback;
        if (response.isSuccess()) {
            SecureManager.INSTANCE.setTradePassword2fa(PasswordEncoder.encode(tradePassword));
            if (!listener.checkOnly) {
                SecureManager.INSTANCE.markTradeLoginTime();
                SingleManager.getUserInfo().setTradeLogin(true);
            }
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (response.getCode() == 600003 || response.getCode() == 600007 || response.getCode() == 50002) {
            DialogHelper.showMessage(response.getMsg(), true);
        } else if (response.getCode() == 600006) {
            TradeAuthUtil.showAccountLockedDialog(listener.activity, response, callback);
        } else if (response.getCode() == 409948 || response.getCode() == 301005) {
            DialogHelper.showTitledDialog(listener.activity, response.getMsg(), null, ResourceUtils.getString(R.string.i_know));
        } else {
            if (callback == null || callback.shouldShowError()) {
                DialogHelper.showToastWithFlag(response.getMsg(), true);
            }
            if (callback != null) {
                callback.onFailed(response.getCode(), response.getMsg());
            }
        }
    }
}
