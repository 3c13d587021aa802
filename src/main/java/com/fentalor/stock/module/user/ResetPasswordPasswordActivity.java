/*
 * Last step of a login-password reset: the user types a new password, which is checked locally for
 * length and character mix before the set button is enabled. onCreate takes the captcha, area code
 * and phone from the key_register_info bundle, and resetPassword sends them with the encrypted
 * password. On success the stored user info is cleared and a dialog offers to log in again. The
 * password field is wiped when the screen comes back after more than two minutes stopped.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;


import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.views.AuthInputView;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.ResetLoginPwdRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.regex.Pattern;

import app.net.StockBaseObserver;

public class ResetPasswordPasswordActivity extends BaseActivity {

    private UserLoader userLoader = new UserLoader();
    private String email;
    private String captcha;
    private String areaCode;
    private String phoneNumber;
    /**
     * Time of the last onStop in milliseconds. It stays 0 until the first stop, so the first
     * onStart always clears the field.
     */
    private long lastStopTime;
    private AuthInputView passwordInput;
    private int resetPwdType;
    private boolean isOrg = false;
    private TextView regularTipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_password);
        isOrg = getIntent().getBooleanExtra("key_is_org", false);
        // With no bundle, the captcha, area code and phone stay null and resetPwdType stays 0.
        Bundle registerInfo = getIntent().getBundleExtra("key_register_info");
        if (registerInfo != null) {
            captcha = registerInfo.getString("key_captcha");
            areaCode = registerInfo.getString("key_area_code");
            phoneNumber = registerInfo.getString("key_phone");
            email = registerInfo.getString("key_email");
            resetPwdType = registerInfo.getInt("KEY_ORG_RESET_PWD_TYPE", 1);
        }
        initViews();
    }

    private void initViews() {
        passwordInput = findViewById(R.id.password_et);
        Button setBtn = findViewById(R.id.set_btn);
        regularTipView = findViewById(R.id.regular_tip_tv);
        // Every edit revalidates, so the set button and the tip text follow the current text.
        passwordInput.setAfterTextChangeListener((editable) -> validatePassword(setBtn, editable));
        setBtn.setOnClickListener(this::onSetClick);
    }

    private void onSetClick(View view) {
        resetPassword();
    }

    private void resetPassword() {
        String password = passwordInput.getInputString();
        ResetLoginPwdRequestBody requestBody = new ResetLoginPwdRequestBody();
        requestBody.setAreaCode(areaCode);
        requestBody.setPhoneCaptcha(captcha);
        // Phone and password are both encrypted; the area code and the captcha are sent as they
        // came.
        requestBody.setPhoneNumber(PasswordEncoder.encrypt(phoneNumber));
        requestBody.setPassword(PasswordEncoder.encrypt(password));
        // User type 1 marks an organisation account and 0 a personal one.
        requestBody.setUserType(isOrg ? 1 : 0);
        // The subscription is cut off at DESTROY, so a response that arrives after that is not
        // handled.
        userLoader.resetLoginPwd(requestBody).compose(new DelayedTipTransformer<>(this))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new StockBaseObserver<BaseResponse<Object>>() {

                    // Opens LoginActivity and, whatever its outcome, forwards that result code to
                    // this screen's caller and finishes.
                    private void relogin() {
                        Intent intent = new Intent(ResetPasswordPasswordActivity.this, LoginActivity.class);
                        startActivityForResult(intent, (activity, requestCode, resultCode, data) -> {
                            activity.setResult(resultCode);
                            activity.finish();
                        });
                    }

                    // Declining to log in again ends the flow with RESULT_CODE_CANCEL.
                    private void finishOnReloginCancel() {
                        setResult(RESULT_CODE_CANCEL);
                        finish();
                    }

                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            // Local user info is cleared before re-login is offered, and the area
                            // code used here is saved under key_user_history_area_code.
                            SingleManager.getUserInfo().clearUserInfo();
                            AppSettings.getSettings().putString("key_user_history_area_code", areaCode);
                            DialogHelper.showDialog(ResetPasswordPasswordActivity.this, "",
                                    getString(R.string.reset_login_password_success),
                                    getString(R.string.re_login), this::relogin, getString(R.string.cancel),
                                    this::finishOnReloginCancel, false);
                        } else {

                            // Code 300305 is passed straight back to the caller as the result code
                            // and the screen closes. Other failures only show the message and keep
                            // the user here.
                            if (response.getCode() == 300305) {
                                DialogHelper.showToast(response.getMsg());
                                setResult(300305);
                                finish();
                            } else {
                                DialogHelper.showToast(response.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Runs the checks in order and stops at the first failure, showing the matching tip. Only a
     * password that passes both checks enables the button.
     */
    private void validatePassword(Button setBtn, Editable editable) {
        String password = passwordInput.getInputString();
        // Example: 'abc123' has 6 characters, so it fails here with the length tip even though the
        // pattern below would accept it.
        if (password.length() < 8) {
            regularTipView.setText(R.string.password_regular_length);
            regularTipView.setVisibility(View.VISIBLE);
            setBtn.setEnabled(false);
            return;
        }
        // Rejects passwords made only of digits, only lowercase letters, only uppercase letters,
        // or only other characters, where backslash and parentheses count as other characters.
        // Example: 'abcdefgh' fails and 'abcd1234' passes. The pattern's own minimum of 6 is
        // always met because of the length check above.
        if (!Pattern.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)]|[\\\\(\\\\)])+$)([^(0-9a-zA-Z)]|[\\\\(\\\\)]|[a-z]|[A-Z]|[0-9]){6,}$", password)) {
            regularTipView.setText(R.string.password_regular_group);
            regularTipView.setVisibility(View.VISIBLE);
            setBtn.setEnabled(false);
            return;
        }
        // INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift.
        regularTipView.setVisibility(View.INVISIBLE);
        setBtn.setEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // two minutes
        if (System.currentTimeMillis() - lastStopTime > 120000) {
            passwordInput.getEditText().setText("");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        lastStopTime = System.currentTimeMillis();
    }

}
