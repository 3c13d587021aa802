/*
 * Grid listener for showTradeTokenPasswordDialog: when the grid is full, it dismisses the dialog,
 * encodes the password and requests a trade token under a delayed tip. Its package-visible fields
 * hold the dialog, loader, activity and callback, and TradeTokenCallback reads them to show
 * follow-up dialogs and report the result.
 */
package com.fentalor.stock.utils;

import android.app.Activity;

import com.fentalor.stock.views.GridPasswordView;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;

import app.quote.dialog.CommonDialog;

/**
 * 九宫格输入交易密码后获取交易 token。
 */
class TradePasswordListener implements GridPasswordView.OnPasswordChangedListener {
    final CommonDialog dialog;
    final UserLoader loader;
    final Activity activity;
    final TradeAuthUtil.TradeAuthCallback callback;

    TradePasswordListener(CommonDialog commonDialog, UserLoader userLoader, Activity activity, TradeAuthUtil.TradeAuthCallback callback) {
        this.dialog = commonDialog;
        this.loader = userLoader;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Partial input triggers nothing; only a full grid starts the request.
     */
    @Override
    public void onPasswordChanged(String password) {
    }

    @Override
    public void onInputComplete(final String password) {
        dialog.dismiss();
        // 获取交易凭证
        loader.getTradeToken(PasswordEncoder.encode(password))
                .compose(new DelayedTipTransformer<>(activity))
                .subscribe(new TradeTokenCallback(this));
    }
}
