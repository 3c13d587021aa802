/*
 * Changes the trade password with one grid input reused across three steps held in step. The old
 * password is checked with UserLoader.checkTradePwd2FA, then the new password is entered and
 * confirmed. Matching entries send the encoded old and new values to updateTradePwd2FA. Success
 * turns off the account biometric lock switch, sets RESULT_OK and closes. A mismatch, a failed
 * reply or an error goes back to entering the new password. Forgot-password fetches an identify
 * type and opens TradePwdIdentifyActivity, and both back paths ask for confirmation.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;


import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.net.StockBaseObserver;

import com.fentalor.stock.R;
import com.fentalor.stock.common.secure.SecureManager;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.views.GridPasswordView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.UpdateTradePwdRequestBody;
import com.yx.basic.model.http.api.user.response.IdentifyTypeResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

public class ModifyTradePwdActivity extends BaseActivity {
    private TextView stepView;
    private GridPasswordView passwordView;
    private TextView forgetPasswordView;
    private UserLoader userLoader = new UserLoader();
    // 0: verify old password, 1: enter new password, 2: confirm new password
    private int step;
    /**
     * Raw digits from each step are held until submit. Only their encoded forms are sent to the
     * server.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    private void initViews() {
        final TitleBar titleBar = findViewById(R.id.title_bar);
        stepView = findViewById(R.id.step_tv);
        passwordView = findViewById(R.id.grid_password_view);
        forgetPasswordView = findViewById(R.id.forget_password_tv);

        titleBar.getLeftView().setOnClickListener(view -> onBackClick(view));
        forgetPasswordView.setOnClickListener(view -> onForgetPasswordClick(view));
        // onInputComplete fires once the grid is full. onPasswordChanged is empty, so partial
        // input has no effect.
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onInputComplete(String s) {
                // Step 0 does not advance here. checkOldPassword moves to step 1 only on reply
                // code 0, so the updateStepUi call below still shows step 0.
                if (step == 0) {
                    oldPassword = s;
                    checkOldPassword();
                } else if (step == 1) {
                    // Step 1 moves forward locally with no request, and the grid is cleared for
                    // the confirmation entry.
                    newPassword = s;
                    step = 2;
                    passwordView.clearInput();
                } else if (step == 2) {
                    // step stays 2 until the submit result or the mismatch dialog calls
                    // resetToStepOne, or the activity finishes.
                    confirmPassword = s;
                    submitTradePwdUpdate();
                }
                updateStepUi();
            }

            @Override
            public void onPasswordChanged(String s) {

            }
        });
    }

    private void onForgetPasswordClick(View view) {
        // Fetches the identify type first and passes it as key_identify_type. Only OK from the
        // identity screen is forwarded, and it also finishes this screen.
        userLoader.getIdentifyType()
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<IdentifyTypeResponse>>() {
                    @Override
                    public void onNext(BaseResponse<IdentifyTypeResponse> identifyTypeResponseBaseResponse) {
                        if (identifyTypeResponseBaseResponse.isSuccess()) {
                            Intent intent = new Intent(ModifyTradePwdActivity.this, TradePwdIdentifyActivity.class);
                            intent.putExtra("key_identify_type", identifyTypeResponseBaseResponse.getData().getIdentifyType());
                            startActivityForResult(intent, (activity, requestCode, resultCode, data) -> {
                                if (resultCode == Activity.RESULT_OK) {
                                    activity.setResult(resultCode);
                                    activity.finish();
                                }
                            });
                        } else {
                            DialogHelper.showToast(identifyTypeResponseBaseResponse.getMsg());
                        }
                    }
                });
    }

    private void submitTradePwdUpdate() {
        // A mismatch shows a dialog whose button returns to step 1. Until that button is tapped,
        // step stays 2.
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            DialogHelper.showTitledDialog(this,
                    getString(R.string.twise_password_no_match),
                    () -> resetToStepOne(),
                    getString(R.string.trade_pwd_input_again));
            return;
        }

        UpdateTradePwdRequestBody requestBody = new UpdateTradePwdRequestBody();
        // Uses the old password verified in step 0, encoded again here.
        requestBody.setTraderPwd(PasswordEncoder.encode(oldPassword));
        requestBody.setNewTraderPwd(PasswordEncoder.encode(newPassword));

        userLoader.updateTradePwd2FA(requestBody)
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<Object>>() {

                    // An error also goes back to step 1 and keeps the verified old password, so
                    // the user is not asked for it again.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        resetToStepOne();
                    }

                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        super.onNext(objectBaseResponse);
                        if (objectBaseResponse.isSuccess()) {
                            // The biometric lock switch is turned off before the toast and before
                            // closing with RESULT_OK.
                            SecureManager.INSTANCE.setAccountBiometricLockSwitch(false);
                            DialogHelper.showStringToast(R.string.modify_success);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            DialogHelper.showToast(objectBaseResponse.getMsg());
                            resetToStepOne();
                        }
                    }
                });
    }

    /**
     * oldPassword is kept and only the new and confirm entries are taken again. newPassword is
     * overwritten the next time step 1 completes.
     */
    private void resetToStepOne() {
        step = 1;
        passwordView.clearInput();
        updateStepUi();
    }

    private void checkOldPassword() {
        // The old password is encoded the same way as in the update request.
        userLoader.checkTradePwd2FA(PasswordEncoder.encode(oldPassword))
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        resetPasswordInput();
                    }

                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        super.onNext(response);
                        // Code 0 moves to step 1. Codes 301003 and 600006 show dialogs whose
                        // find-password button opens the identity check, and any other code shows
                        // a toast.
                        switch (response.getCode()) {
                            case 0:
                                step = 1;
                                updateStepUi();
                                break;
                            case 301003:
                                DialogHelper.showWithHint(ModifyTradePwdActivity.this,
                                        response.getMsg(),
                                        getString(R.string.find_password),
                                        () -> {
                                            onRetryAction();
                                        },
                                        getString(R.string.trade_pwd_input_again),
                                        () -> resetPasswordInput());
                                break;
                            case 600006:
                                DialogHelper.showWithHint(ModifyTradePwdActivity.this,
                                        response.getMsg(),
                                        getString(R.string.find_password),
                                        () -> onLockedAction(),
                                        getString(R.string.close),
                                        () -> onCloseAction());
                                break;
                            default:
                                DialogHelper.showToast(response.getMsg());
                                break;
                        }
                        // Runs after every case, including 0, so the grid is blank for the new
                        // password or for another try.
                        resetPasswordInput();
                    }

                    private void onCloseAction() {
                        passwordView.clearInput();
                    }

                    private void resetPasswordInput() {
                        passwordView.clearInput();
                    }

                    private void onLockedAction() {
                        startIdentifyVerify();
                    }

                    private void onRetryAction() {
                        startIdentifyVerify();
                    }
                });
    }

    private void startIdentifyVerify() {
        // Unlike the forgot-password link, this opens the identity screen without a
        // key_identify_type extra. Only RESULT_OK is forwarded and finishes this screen.
        startActivityForResult(new Intent(this, TradePwdIdentifyActivity.class), (activity, requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                setResult(resultCode);
                finish();
            }
        });
    }

    private void clearPasswordInput() {
        passwordView.clearAndFocus();
    }

    /**
     * The label and the forgot-password link follow step. View.INVISIBLE hides the link but keeps
     * its space in the layout.
     */
    private void updateStepUi() {
        if (step == 0) {
            stepView.setText(R.string.verify_old_trade_password);
            forgetPasswordView.setVisibility(View.VISIBLE);
        } else if (step == 1) {
            stepView.setText(R.string.new_trade_password);
            forgetPasswordView.setVisibility(View.INVISIBLE);
        } else if (step == 2) {
            stepView.setText(R.string.confirm_new_trade_password);
            forgetPasswordView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The title-bar back button asks first and then calls finish directly.
     */
    private void onBackClick(View view) {
        DialogHelper.showWithHint(this,
                getString(R.string.give_up_modify_trade_password),
                getString(R.string.yes),
                this::finish,
                getString(R.string.no),
                null);
    }

    @Override
    public void onBackPressed() {
        // Hardware back also asks first. Only the yes action reaches super.onBackPressed, through
        // performBackPressed.
        DialogHelper.showWithHint(this,
                getString(R.string.give_up_modify_trade_password),
                getString(R.string.yes),
                () -> performBackPressed(),
                getString(R.string.no),
                null);
    }

    private void performBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_trade_pwd);
        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window gains focus, including the first show, the grid is cleared and
            // focused after 200 ms, whatever the current step is.
            passwordView.postDelayed(() -> clearPasswordInput(), 200);
        }
    }

}
