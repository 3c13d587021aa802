/*
 * Grid listener for the 2FA trade password dialog. On a full grid it dismisses the dialog, shows a
 * loading dialog, and sends the encoded password to checkTradePwd2FA when checkOnly is set or to
 * tradeLogin2FA otherwise. TwoFaVerifyCallback receives the plain password; it dismisses the
 * loading dialog and stores the password encoded on success.
 */
package com.fentalor.stock.utils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.fentalor.stock.views.GridPasswordView;
import com.yx.basic.model.http.api.user.UserLoader;

import app.quote.dialog.CommonDialog;
import dialogs.DialogHelper;

class TwoFaPasswordListener implements GridPasswordView.OnPasswordChangedListener {
    final CommonDialog dialog;
    final FragmentActivity activity;
    final boolean checkOnly;
    final UserLoader loader;
    final TradeAuthUtil.TradeAuthCallback callback;

    TwoFaPasswordListener(CommonDialog commonDialog, FragmentActivity fragmentActivity, boolean checkOnly, UserLoader userLoader, TradeAuthUtil.TradeAuthCallback callback) {
        this.dialog = commonDialog;
        this.activity = fragmentActivity;
        this.checkOnly = checkOnly;
        this.loader = userLoader;
        this.callback = callback;
    }

    @Override
    public void onInputComplete(@Nullable String password) {
        dialog.dismiss();
        DialogHelper.showLoadingDialog(activity);
        (checkOnly
                ? loader.checkTradePwd2FA(PasswordEncoder.encode(password))
                : loader.tradeLogin2FA(PasswordEncoder.encode(password)))
                .subscribe(new TwoFaVerifyCallback(this, password));
    }

    @Override
    public void onPasswordChanged(@Nullable String s) {
    }
}
