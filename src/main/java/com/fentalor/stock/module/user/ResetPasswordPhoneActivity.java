/*
 * First step of a login-password reset: the user confirms a phone number and is sent on to
 * CaptchaActivity. For a logged-in user the field is locked, and the next button goes straight to
 * the captcha with the stored org flag. Otherwise the number is checked through
 * PhoneCheckPresenter, whose callback either routes personal and organisation users to the reset
 * captcha or intercepts replies for unregistered or inactive numbers and offers registration or
 * activation instead. A prefilled number containing '*' is treated as masked: it is shown as text,
 * cleared on the first edit, and replaced by the stored user's number when sent.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;


import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.login.PhoneCheckPresenter;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.PhoneInputView;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.response.CheckPhoneResp;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

public class ResetPasswordPhoneActivity extends BaseActivity {

    /**
     * Created in checkPhoneRegistration, which initViews calls before the next button is wired, so
     * it exists by the first click.
     */
    private PhoneCheckPresenter phoneChecker;
    private PhoneInputView phoneInput;
    private String initialPhone;
    /**
     * True while the field still shows the masked number from the intent; it is cleared on the
     * first edit.
     */
    private boolean isPhoneMasked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_phone);
        initialPhone = getIntent().getStringExtra("key_phone");
        initViews();
    }

    private void checkPhoneRegistration() {
        phoneChecker = new PhoneCheckPresenter(this);
        phoneChecker.setCallback(new PhoneCheckPresenter.PhoneCheckCallback() {
            @Override
            public void onPersonalUser() {
                goToCaptcha(false);
            }

            @Override
            public void onOrgUser() {
                goToCaptcha(true);
            }

            @Override
            public boolean interceptResponse(@NonNull BaseResponse<CheckPhoneResp> response) {
                List<CheckPhoneResp.CheckPhoneBean> list = response.getData() != null ? response.getData().getList() : null;
                // Only the first list entry is checked. A missing data object or an empty list
                // also counts as not registered.
                boolean notRegistered = list == null || list.isEmpty() || !list.get(0).isRegistered();
                // Code 300708 is handled here whether or not the call counted as a success. A
                // logged-in user gets a toast, an unregistered number gets a dialog offering
                // activation, and anything else gets the server message.
                if (response.getCode() == 300708) {
                    if (SingleManager.getUserInfo().isLogin()) {
                        DialogHelper.showToast(getString(R.string.captcha_login_to_activate));
                    } else if (notRegistered) {
                        DialogHelper.showDialog(ResetPasswordPhoneActivity.this, getString(R.string.warm_prompt),
                                getString(R.string.captcha_login_to_activate),
                                getString(R.string.to_activate), () -> {
                                    proceedToActivate(list);
                                }, getString(R.string.cancel), null, false);
                    } else {
                        DialogHelper.showToast(response.getMsg());
                    }
                    return true;
                }
                // A successful check that finds the number unregistered offers registration
                // instead of the reset.
                if (response.isSuccess() && notRegistered) {
                    if (SingleManager.getUserInfo().isLogin()) {
                        DialogHelper.showToast(getString(R.string.phone_no_registered));
                    } else {
                        DialogHelper.showWithHint(ResetPasswordPhoneActivity.this,
                                getString(R.string.phone_number_no_register),
                                getString(R.string.go_to_register), () -> proceedToRegister(list),
                                getString(R.string.cancel), null);
                    }
                    return true;
                }
                return false;
            }

            // Takes the user type from the first entry, defaulting to 0 when the list is null or
            // empty, and opens the captcha with it. proceedToActivate does the same.
            private void proceedToRegister(List<CheckPhoneResp.CheckPhoneBean> list) {
                int userType = 0;
                if (list != null && !list.isEmpty()) {
                    userType = list.get(0).getUserType();
                }
                goToCaptchaForType(userType);
            }

            private void proceedToActivate(List<CheckPhoneResp.CheckPhoneBean> list) {
                int userType = 0;
                if (list != null && !list.isEmpty()) {
                    userType = list.get(0).getUserType();
                }
                goToCaptchaForType(userType);
            }
        });
    }

    /**
     * Captcha for registration or activation: service type 3, flat extras rather than the
     * key_register_info bundle, and the org flag set only for user type 1. A RESULT_OK from that
     * chain also finishes this screen.
     */
    private void goToCaptchaForType(int userType) {
        Intent captchaIntent = new Intent(this, CaptchaActivity.class);
        captchaIntent.putExtra("key_service_type", 3);
        captchaIntent.putExtra("key_area_code", getAreaCode());
        captchaIntent.putExtra("key_phone", resolvePhoneNumber());
        captchaIntent.putExtra("key_is_org", userType == 1);
        startActivityForResult(captchaIntent, (activity, requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(resultCode);
                activity.finish();
            }
        });
    }

    private void initViews() {
        // Must run before the click subscription below, which calls phoneChecker.
        checkPhoneRegistration();
        phoneInput = findViewById(R.id.phone_number_et);
        Button nextBtn = findViewById(R.id.next_btn);
        final String areaCode = getIntent().getStringExtra("key_area_code");
        if (!TextUtils.isEmpty(areaCode)) {
            phoneInput.setAreaCode(areaCode);
        }
        phoneInput.setAfterTextChangeListener((editable) -> setNextEnabled(nextBtn, editable));
        // 隐藏手机号索要输入
        if (!TextUtils.isEmpty(initialPhone) && initialPhone.contains("*")) {
            isPhoneMasked = true;
            phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        }
        phoneInput.getEditText().setText(initialPhone);
        phoneInput.getEditText().setSelection(phoneInput.getInputString().length());
        // Added after the prefill, so writing the initial number does not trigger the
        // mask-clearing below.
        phoneInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
                // The flag is dropped before setText(null), so the nested text change that call
                // fires does not run this block again.
                if (isPhoneMasked) {
                    isPhoneMasked = false;
                    phoneInput.getEditText().setText(null);
                    phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
                }
            }
        });

        // A logged-in user cannot change the number or the area code, and the clear button is
        // hidden.
        if (SingleManager.getUserInfo().isLogin()) {
            phoneInput.getAreaCodeContainer().setEnabled(false);
            phoneInput.getEditText().setEnabled(false);
            phoneInput.getClearView().setVisibility(View.GONE);
        }

        RxView.clicks(nextBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new NextObserver<Unit>() {
            @Override
            public void onNext(Unit unit) {
                // Logged-in users skip the registration check and go straight to the reset
                // captcha.
                if (SingleManager.getUserInfo().isLogin()) {
                    boolean isOrg = SingleManager.getUserInfo().isOrg();
                    goToCaptcha(isOrg);
                } else {
                    phoneChecker.checkPhone(getAreaCode(), resolvePhoneNumber());
                }
            }
        });
        findViewById(R.id.phone_no_use).setOnClickListener(this::onPhoneNoUseClick);
    }

    /**
     * Reset captcha: service type 1, phone and area code inside key_register_info, the reset type
     * as a top-level extra, and the org flag as given. A RESULT_OK from that chain also finishes
     * this screen.
     */
    private void goToCaptcha(boolean isOrg) {
        Intent intent = new Intent(this, CaptchaActivity.class);
        intent.putExtra("key_service_type", 1);
        Bundle bundle = new Bundle();
        bundle.putString("key_phone", resolvePhoneNumber());
        bundle.putString("key_area_code", getAreaCode());
        intent.putExtra("key_register_info", bundle);
        intent.putExtra("KEY_ORG_RESET_PWD_TYPE", 1);
        intent.putExtra("key_is_org", isOrg);
        startActivityForResult(intent, (activity, requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(resultCode);
                activity.finish();
            }
        });
    }

    private void onPhoneNoUseClick(View view) {
        DialogHelper.showWithHint(this, getString(R.string.if_phone_no_use),
                getString(R.string.customer_service), this::openCustomerService,
                getString(R.string.cancel), null);
    }

    private void openCustomerService() {
        TradeAuthUtil.showTradeAccountDialog(this);
    }

    /**
     * A number that still contains '*' is the masked one, so the logged-in user's stored number is
     * sent instead. Any other number is sent as typed.
     */
    private String resolvePhoneNumber() {
        String number = phoneInput.getInputString();
        if (number.contains("*")) {
            return SingleManager.getUserInfo().getPhoneNumber();
        }
        return number;
    }

    private String getAreaCode() {
        return phoneInput.getAreaCode();
    }

    private static void setNextEnabled(Button nextBtn, Editable editable) {
        // Any non-empty text, spaces included, enables the button.
        nextBtn.setEnabled(!TextUtils.isEmpty(editable));
    }
}
