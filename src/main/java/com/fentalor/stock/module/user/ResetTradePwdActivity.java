/*
 * Sets a new trade password by having the user type it twice into a grid input. step tracks which
 * entry is expected: the first complete entry is kept and the grid cleared, and the second calls
 * submitResetPassword. That method checks that the two entries match, then sends the encrypted
 * password with the phone captcha from the intent. Failures reset to the first entry, except one
 * server code that sends the user back to re-verify; leaving by the title bar or the back key asks
 * for confirmation first.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;


import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.common.secure.SecureManager;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.views.GridPasswordView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.ResetTradePwdRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.net.StockBaseObserver;

public class ResetTradePwdActivity extends BaseActivity {

    /**
     * 1 while the first entry is expected and 2 while the confirmation is; it is reset to 1 by
     * restartInput and on failures.
     */
    private int step = 1;
    private String newPassword;
    private String confirmPassword;
    private TextView stepTextView;
    private GridPasswordView gridPasswordView;
    private UserLoader userLoader = new UserLoader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_trade_pwd);
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        stepTextView = findViewById(R.id.step_tv);
        gridPasswordView = findViewById(R.id.grid_password_view);

        titleBar.getLeftView().setOnClickListener(this::onCancelClick);
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onInputComplete(String password) {
                // Example: a full entry at step 1 is stored, the grid is cleared and step becomes
                // 2. The next full entry is stored as the confirmation and submitted while step
                // stays 2.
                if (step == 1) {
                    newPassword = password;
                    step = 2;
                    gridPasswordView.clearPassword();
                } else if (step == 2) {
                    confirmPassword = password;
                    submitResetPassword();
                }
                // Runs after both branches, so the label switches to the confirm prompt right
                // after the first entry.
                updateStepText();
            }

            @Override
            public void onPasswordChanged(String password) {

            }
        });
    }

    /**
     * The title bar's left view only finishes the screen after the user confirms giving up.
     */
    private void onCancelClick(View v) {
        DialogHelper.showWithHint(this,
                getString(R.string.give_up_reset_trade_password),
                getString(R.string.yes), this::finish,
                getString(R.string.no), null);
    }

    private void updateStepText() {
        if (step == 1) {
            stepTextView.setText(R.string.new_trade_password);
        } else if (step == 2) {
            stepTextView.setText(R.string.confirm_new_trade_password);
        }
    }

    /**
     * Only requests focus on the grid; nothing is cleared.
     */
    private void clearPasswordInput() {
        gridPasswordView.focusInput();
    }

    private void submitResetPassword() {
        // On a mismatch nothing is sent, and step stays 2 until the dialog's button calls
        // restartInput.
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            DialogHelper.showTitledDialog(this, getString(R.string.twise_password_no_match),
                    this::restartInput, getString(R.string.trade_pwd_input_again));
            return;
        }
        ResetTradePwdRequestBody body = new ResetTradePwdRequestBody();
        // Only the new password is sent, encrypted; the confirmation is used only for the local
        // check.
        body.setNewTraderPwd(PasswordEncoder.encrypt(newPassword));
        body.setPhoneCaptcha(getIntent().getStringExtra("key_phone_captcha"));
        userLoader.resetTradePwd(body).compose(bindToLifecycle()).compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
                    // An error sends the user back to the first entry with an empty grid.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        step = 1;
                        gridPasswordView.clearPassword();
                        updateStepText();
                    }

                    @Override
                    public void onNext(BaseResponse<Object> baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.isSuccess()) {
                            // 重置交易密码后清除账户生物锁配置开关
                            SecureManager.INSTANCE.setAccountBiometricLockSwitch(false);

                            // On success the caller receives RESULT_OK and this screen closes.
                            DialogHelper.showStringToast(R.string.reset_trade_pwd_success);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            // 允许重新验证交易验证码
                            if (baseResponse.getCode() == 300202) {
                                // The dialog's button ends this screen with RESULT_TIME_OUT. The
                                // grid and step are left as they are.
                                DialogHelper.showTitledDialog(ResetTradePwdActivity.this, baseResponse.getMsg(),
                                        this::returnForReverify, getString(R.string.retry_verify));
                            } else {
                                DialogHelper.showToast(baseResponse.getMsg());
                                // Any other failure shows the message and restarts from the first
                                // entry.
                                step = 1;
                                gridPasswordView.clearPassword();
                                updateStepText();
                            }

                        }
                    }

                    private void returnForReverify() {
                        setResult(RESULT_TIME_OUT);
                        finish();
                    }
                });
    }

    private void restartInput() {
        step = 1;
        gridPasswordView.clearPassword();
        updateStepText();
    }

    @Override
    public void onBackPressed() {
        DialogHelper.showWithHint(this,
                getString(R.string.give_up_reset_trade_password),
                getString(R.string.yes), () -> superBackPressed(),
                getString(R.string.no), null);
    }

    private void superBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Posted to the view's queue so focus is requested after the current focus change
        // completes. This repeats each time the window regains focus, for example when a dialog
        // closes.
        if (hasFocus) {
            gridPasswordView.post(() -> clearPasswordInput());
        }
    }
}
