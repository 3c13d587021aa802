/*
 * Sets the trade password by asking for it twice on a grid input. The first complete entry is kept
 * and the label switches to confirmation. The second entry is compared with it: a mismatch opens a
 * dialog that can restart the entry, and a match sends the encoded password. Success marks the
 * user as having a trade password and finishes with RESULT_OK, while an error or a non-success
 * response returns to the first step.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;


import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.views.GridPasswordView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.SetTradePwdRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.net.StockBaseObserver;

public class SetTradePwdActivity extends BaseActivity {
    private UserLoader userLoader;
    /**
     * True while waiting for the first entry, false while waiting for the confirmation.
     */
    private boolean isFirstInput = true;
    private String firstPassword;
    private String tradePassword;
    private GridPasswordView passwordView;
    private TextView stepTextView;

    public SetTradePwdActivity() {
        this.userLoader = new UserLoader();
    }

    private void initPasswordView() {
        stepTextView = (TextView) findViewById(R.id.step_tv);
        passwordView = (GridPasswordView) findViewById( R.id.grid_password_view);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onPasswordChanged(String psw) {
            }

            @Override
            public void onInputComplete(String psw) {
                // onInputComplete fires once per complete entry. The first call stores the entry
                // and clears the grid, so the next call is the confirmation.
                if (isFirstInput) {
                    isFirstInput = false;
                    firstPassword = psw;
                    stepTextView.setText(R.string.confirm_trade_password);
                    passwordView.clearInput();
                } else {
                    // TextUtils.equals compares by content and treats two nulls as equal.
                    if (!TextUtils.equals(firstPassword, psw)) {
                        // Choosing the dialog's action runs resetInput, which restarts from the
                        // first entry.
                        DialogHelper.showTitledDialog(SetTradePwdActivity.this,
                                getString(R.string.twise_password_no_match),
                                () -> resetInput(),
                                getString(R.string.trade_pwd_input_again));
                    } else {
                        tradePassword = psw;
                        submitTradePassword();
                    }
                }
            }

            // Returns to the first step: clears the stored entry, restores the set-password label
            // and empties the grid.
            private void resetInput() {
                isFirstInput = true;
                firstPassword = "";
                stepTextView.setText(R.string.set_trade_password);
                passwordView.clearInput();
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SetTradePwdActivity.class));
    }

    /**
     * Sends only the encoded form of tradePassword. Both failure paths below repeat the resetInput
     * steps, because that helper is local to the listener.
     */
    private void submitTradePassword() {
        SetTradePwdRequestBody requestBody = new SetTradePwdRequestBody();
        requestBody.setAppTraderPwd(PasswordEncoder.encode(tradePassword));
        userLoader.setTradePwd2FA(requestBody)
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A request error puts the user back at the first step, so both entries
                        // must be typed again.
                        isFirstInput = true;
                        firstPassword = "";
                        stepTextView.setText(R.string.set_trade_password);
                        passwordView.clearInput();
                    }

                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            // Marks the cached user as having a trade password before finishing.
                            SingleManager.getUserInfo()
                                    .setTradePassword(true);
                            DialogHelper.showStringToast(R.string.set_trade_password_success);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            DialogHelper.showToast(response.getMsg());
                            isFirstInput = true;
                            firstPassword = "";
                            stepTextView.setText(R.string.set_trade_password);
                            passwordView.clearInput();
                        }
                    }
                });
    }

    /**
     * Only shows the grid's keyboard. It does not clear the input.
     */
    private void clearPasswordInput() {
        passwordView.showKeyboard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_trade_pwd);
        initPasswordView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window gains focus, the keyboard is shown after a 200 ms delay.
            passwordView.postDelayed(() -> clearPasswordInput(), 200);
        }
    }

}
