/*
 * Asks for a phone number to bind to an account and checks it with the server. If the server
 * accepts it, CaptchaActivity opens with the phone, area code, account and organisation flag.
 * isOrg and account come from the launching intent and are only forwarded. The captcha screen's
 * result decides whether this screen closes and what result it hands back.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;


import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.ValidatePhoneResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.net.StockBaseObserver;

public class LoginBindPhoneActivity extends BaseActivity {
    private PhoneInputView phoneInput;
    private Button nextButton;
    private boolean isOrg;
    private String account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOrg = getIntent().getBooleanExtra("key_is_org", false);
        account = getIntent().getStringExtra("key_account");
        setContentView(R.layout.activity_login_bind_phone);
        initViews();
    }

    private void initViews() {
        phoneInput = findViewById(R.id.phone_et);
        nextButton = findViewById(R.id.next_btn);
        // A previously used area code, when there is one, pre-fills the input; otherwise the
        // input's area code is left unchanged.
        String areaCode = TradeAuthUtil.getHistoryAreaCode();
        if (!TextUtils.isEmpty(areaCode)) {
            phoneInput.setAreaCode(areaCode);
        }
        phoneInput.setAfterTextChangeListener(this::updateNextButton);
        nextButton.setOnClickListener(this::onNextClick);
    }

    private void onNextClick(View view) {
        validatePhone();
    }

    private void updateNextButton(Editable editable) {
        // Next is enabled only while the input is non-empty; no format check is done before the
        // request.
        nextButton.setEnabled(!TextUtils.isEmpty(editable));
    }

    private void validatePhone() {
        String phone = phoneInput.getInputString();
        // Only the phone number is passed through PasswordEncoder before sending, and the area
        // code goes as is. The captcha intent later receives the raw input.
        new UserLoader().validatePhone(phoneInput.getAreaCode(), PasswordEncoder.encode(phone), isOrg)
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(LoginBindPhoneActivity.this))
                .subscribe(new StockBaseObserver<BaseResponse<ValidatePhoneResponse>>() {
                    @Override
                    public void onNext(BaseResponse<ValidatePhoneResponse> baseResponse) {
                        super.onNext(baseResponse);
                        // Code 300309 shows the server message and keeps the user on this screen.
                        // Any other code that reaches onNext moves on to the captcha step with
                        // service type 6.
                        if (baseResponse.getCode() == 300309) {
                            DialogHelper.showToast(baseResponse.getMsg());
                        } else {
                            Intent intent = new Intent(LoginBindPhoneActivity.this, CaptchaActivity.class);
                            intent.putExtra("key_service_type", 6);
                            intent.putExtra("key_area_code", phoneInput.getAreaCode());
                            intent.putExtra("key_phone", phoneInput.getInputString());
                            intent.putExtra("key_account", account);
                            intent.putExtra("key_is_org", isOrg);
                            startActivityForResult(intent, (activity, requestCode, resultCode, data) -> {
                                // RESULT_OK is passed back without data, and 103 is passed back
                                // with the captcha screen's data. Any other result leaves this
                                // screen open for another try.
                                if (resultCode == RESULT_OK) {
                                    activity.setResult(resultCode);
                                    activity.finish();
                                } else if (resultCode == 103) {
                                    activity.setResult(resultCode, data);
                                    activity.finish();
                                }
                            });
                        }
                    }
                });
    }
}
