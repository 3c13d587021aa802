/*
 * Lets a signed-in user change the login password. Three inputs share one text listener that
 * enables the submit button only when all of them hold text. On submit, the two new entries must
 * match before the old and new passwords, each passed through PasswordEncoder.encode, go to
 * UserLoader.updateLoginPwd. On success the cached user info is cleared and a dialog offers
 * re-login or leaving, and both paths set a result code for this activity's caller. A timestamp
 * stored in onStop lets onStart wipe all fields when the screen returns after more than two
 * minutes.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;

import com.trello.rxlifecycle4.android.ActivityEvent;


import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.net.StockBaseObserver;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.views.AuthInputView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.UpdateLoginPwdRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;

public class ModifyLoginPasswordActivity extends BaseActivity implements AuthInputView.AfterTextChangeListener {
    private AuthInputView oldPasswordInput;
    private AuthInputView newPasswordInput;
    private AuthInputView confirmPasswordInput;
    private Button submitButton;
    /**
     * Wall-clock millis of the last onStop. It starts at 0, so the first onStart always sees a gap
     * over two minutes and clears the fields, which are still empty at that point.
     */
    private long lastStopTime;

    private void initViews() {
        oldPasswordInput = findViewById(R.id.old_password_edit);
        newPasswordInput = findViewById(R.id.new_password_edit1);
        confirmPasswordInput = findViewById(R.id.new_password_edit2);
        submitButton = findViewById(R.id.submit_btn);
        // The same listener is used for all three inputs, so an edit in any field re-checks the
        // button against all of them.
        oldPasswordInput.setAfterTextChangeListener(this);
        newPasswordInput.setAfterTextChangeListener(this);
        confirmPasswordInput.setAfterTextChangeListener(this);
    }

    private void submitPasswordUpdate() {
        UserLoader loader = new UserLoader();

        UpdateLoginPwdRequestBody requestBody = new UpdateLoginPwdRequestBody();
        String oldPassword = oldPasswordInput.getInputString();
        String newPassword = newPasswordInput.getInputString();
        String confirmPassword = confirmPasswordInput.getInputString();

        // The raw strings are compared before encoding, and a mismatch shows a toast and sends
        // nothing. The button is only enabled when all three fields are non-empty (see
        // afterTextChanged).
        if (!newPassword.equals(confirmPassword)) {
            DialogHelper.showToast(getString(R.string.twise_password_no_match));
            return;
        }

        requestBody.setOldPassword(PasswordEncoder.encode(oldPassword));
        requestBody.setPassword(PasswordEncoder.encode(newPassword));

        // bindUntilEvent(STOP) ends the stream when the activity stops, so a reply that arrives
        // after the screen is left shows no dialog or toast.
        loader.updateLoginPwd(requestBody)
                        .compose(bindUntilEvent(ActivityEvent.STOP))
                        .compose(new DelayedTipTransformer<>(this))
                        .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
                            @Override
                            public void onNext(BaseResponse<Object> objectBaseResponse) {
                                super.onNext(objectBaseResponse);
                                if (objectBaseResponse.isSuccess()) {
                                    // User info is cleared as soon as the server accepts the
                                    // change, before the user picks a dialog option, so both
                                    // choices leave it cleared.
                                    SingleManager.getUserInfo().clearUserInfo();
                                    DialogHelper.showDialog(
                                                    ModifyLoginPasswordActivity.this,
                                                    "",
                                                    getString(R.string.modify_login_password_success),
                                                    getString(R.string.re_login),
                                                    () -> goToLogin(),
                                                    getString(R.string.cancel),
                                                    () -> finishWithSuccess(),
                                                    false);
                                } else {
                                    DialogHelper.showToast(objectBaseResponse.getMsg());
                                }
                            }

                            private void goToLogin() {
                                Intent intent = new Intent(ModifyLoginPasswordActivity.this, LoginActivity.class);
                                // Only RESULT_OK or RESULT_CODE_CANCEL from the login screen is
                                // passed to this activity's caller and closes it. Any other code
                                // leaves this screen open.
                                startActivityForResult(intent, (activity, requestCode, resultCode, data) -> {
                                    if (resultCode == Activity.RESULT_OK || resultCode == RESULT_CODE_CANCEL) {
                                        activity.setResult(resultCode);
                                        activity.finish();
                                    }
                                });
                            }
                            private void finishWithSuccess() {
                                // Choosing cancel reports RESULT_CODE_CANCEL, the same code the
                                // login path forwards when login itself is cancelled.
                                setResult(RESULT_CODE_CANCEL);
                                finish();
                            }
                        });
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The editable argument is ignored and each field is read again, so the result does not
        // depend on which field changed.
        boolean hasOldPassword = !TextUtils.isEmpty(oldPasswordInput.getInputString());
        boolean hasNewPassword = !TextUtils.isEmpty(newPasswordInput.getInputString());
        boolean hasConfirmPassword = !TextUtils.isEmpty(confirmPasswordInput.getInputString());
        submitButton.setEnabled(hasOldPassword && hasNewPassword && hasConfirmPassword);
    }

    public void onClick(View view){
        // Dispatches on the view id. The forgot-password entry passes the cached area code,
        // encrypted phone number and org flag as extras, and forwards OK or RESULT_CODE_CANCEL
        // from that flow to this activity's caller.
        int viewId = view.getId();
        if (viewId == R.id.forget_password_tv) {
            Intent intent = new Intent(this, ResetPasswordPhoneActivity.class);
            intent.putExtra("key_area_code", SingleManager.getUserInfo().getAreaCode());
            intent.putExtra("key_phone", SingleManager.getUserInfo().getEncryptPhoneNumber());
            intent.putExtra("key_is_org", SingleManager.getUserInfo().isOrg());
            startActivityForResult(intent, (activity, requestCode, resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK || resultCode == RESULT_CODE_CANCEL) {
                    activity.setResult(resultCode);
                    activity.finish();
                }
            });
        } else if (viewId == R.id.submit_btn) {
            submitPasswordUpdate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_login_password);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        long currentTime = System.currentTimeMillis();
        // Clear entered passwords after the screen was stopped for more than two minutes
        if (currentTime - lastStopTime > 120l * 1000) {
            // 120l * 1000 is 120000 ms. A 90000 ms stop keeps the entered text, while a 120001 ms
            // stop clears it.
            oldPasswordInput.getEditText().setText("");
            newPasswordInput.getEditText().setText("");
            confirmPasswordInput.getEditText().setText("");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recorded after super.onStop so that onStart can measure how long the screen was hidden.
        lastStopTime = System.currentTimeMillis();
    }
}
