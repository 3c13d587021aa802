/*
 * Collects a phone number for sign-up, asks the server whether it is already registered, and
 * routes the user on from there. Throttled taps on the next button call submitPhone, which sends
 * the area code and the encrypted number along with the isOrg flag read in onCreate. A registered
 * number offers a way back to login and hands the typed number to the caller. An unregistered one
 * opens CaptchaActivity with a bundle of registration details, and a RESULT_OK coming back from
 * that chain also finishes this screen.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;

import app.util.EmptyCheckUtil;


import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.ValidatePhoneResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.concurrent.TimeUnit;

import app.net.StockBaseObserver;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

public class RegisterPhoneActivity extends BaseActivity {

    private PhoneInputView phoneInput;
    private String phoneNumber;
    /**
     * Read once from the launching intent, defaulting to false. It is sent with the validation
     * request and passed on to CaptchaActivity.
     */
    private boolean isOrg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOrg = getIntent().getBooleanExtra("key_is_org", false);
        setContentView(R.layout.activity_register_phone);
        initViews();
    }

    private void initViews() {
        Button nextBtn = findViewById(R.id.next_btn);
        // throttleFirst passes the first click and drops any more within the next 500 ms, so a
        // double tap sends one validation request, not two.
        RxView.clicks(nextBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new StockBaseObserver<Unit>() {
            @Override
            public void onNext(Unit unit) {
                submitPhone();
            }
        });
        phoneInput = findViewById(R.id.phone_number_et);
        // Keeps the next button enabled only while the field holds text.
        phoneInput.setAfterTextChangeListener((editable) -> updateButtonState(nextBtn, editable));
        final String areaCode = getIntent().getStringExtra("key_area_code");
        if (!TextUtils.isEmpty(areaCode)) {
            phoneInput.setAreaCode(areaCode);
        }
        // Prefills the number passed in by the caller and puts the cursor after its last
        // character.
        final String phone = getIntent().getStringExtra("key_phone");
        phoneInput.getEditText().setText(phone);
        phoneInput.getEditText().setSelection(phoneInput.getInputString().length());
    }

    private static void updateButtonState(Button nextBtn, Editable editable) {
        nextBtn.setEnabled(!EmptyCheckUtil.isEmptyText(editable));
    }

    private void submitPhone() {
        // Snapshot of the number at submit time. The captcha bundle uses this value, while
        // returnToCaller re-reads the field.
        phoneNumber = phoneInput.getInputString();
        // The request is tied to the activity lifecycle and shows a delayed tip while it runs. The
        // number is encrypted before sending; the area code is not.
        new UserLoader().validatePhone(phoneInput.getAreaCode(), PasswordEncoder.encrypt(phoneNumber), isOrg)
                .compose(bindToLifecycle()).compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<ValidatePhoneResponse>>() {
                    // Hands the typed phone and area code back to the caller under result code 401
                    // and closes this screen.
                    private void returnToCaller() {
                        Intent intent = new Intent();
                        intent.putExtra("key_phone", phoneInput.getInputString());
                        intent.putExtra("key_area_code", phoneInput.getAreaCode());
                        setResult(401, intent);
                        finish();
                    }

                    @Override
                    public void onNext(BaseResponse<ValidatePhoneResponse> baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.isSuccess()) {
                            // A registered number gets a dialog. Only its login button leaves this
                            // screen; cancel just dismisses the dialog.
                            if (baseResponse.getData().isRegistered()) {
                                DialogHelper.showDialog(RegisterPhoneActivity.this, "", getString(R.string.phone_number_has_register),
                                        getString(R.string.go_to_login), this::returnToCaller,
                                        getString(R.string.cancel), null, false);
                            } else {
                                // The key_register_info bundle carries the area code and phone,
                                // plus the bind id and sign-in source forwarded unchanged from
                                // this activity's own intent. A missing sign-in source becomes -1.
                                Intent intent = new Intent(RegisterPhoneActivity.this, CaptchaActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("key_area_code", phoneInput.getAreaCode());
                                bundle.putString("key_phone", phoneNumber);
                                bundle.putString("key_thirty_bind_id", getIntent().getStringExtra("key_thirty_bind_id"));
                                bundle.putInt("key_sign_in_source", getIntent().getIntExtra("key_sign_in_source", -1));
                                intent.putExtra("key_register_info", bundle);
                                intent.putExtra("key_is_org", isOrg);
                                // Only RESULT_OK is passed on: it is set on the activity and the
                                // activity finishes. Any other result leaves the user here to try
                                // again.
                                startActivityForResult(intent, (activity, requestCode, resultCode, data) -> {
                                    if (resultCode == Activity.RESULT_OK) {
                                        activity.setResult(resultCode);
                                        activity.finish();
                                    }
                                });
                            }
                        } else {
                            // An unsuccessful response only shows the server message, and the user
                            // stays on this screen.
                            DialogHelper.showToast(baseResponse.getMsg());
                        }
                    }
                });
    }
}
