/*
 * Covers the first step of binding a new phone number: the user enters a number, and the server
 * validates it. A number that is already registered gets a dialog offering customer service;
 * otherwise the flow continues to BindPhonePwdActivity. The "key_is_org" extra is passed both to
 * validation and to the next screen. The next screen gets request code 100, and when it returns
 * RESULT_OK this screen also finishes with RESULT_OK, passing success on to its own caller.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;

import com.trello.rxlifecycle4.android.ActivityEvent;


import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.net.StockBaseObserver;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.ValidatePhoneResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

/**
 * 新手机绑定界面
 *
 */
public class BindPhoneActivity extends BaseActivity {

    /**
     * Read from the "key_is_org" extra; false when absent.
     */
    private boolean isFromOrganization;
    private PhoneInputView phoneInput;
    /**
     * Set when Next is pressed, so the next screen gets the number that was validated even if the
     * input changes while the request runs.
     */
    private String phoneNumber;
    private Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        isFromOrganization = getIntent().getBooleanExtra("key_is_org", false);
        initViews();
    }

    private void initViews() {
        phoneInput = findViewById(R.id.phone_et);
        nextButton = findViewById(R.id.next_btn);

        // Fills in the last used area code when one is saved.
        String historyAreaCode = TradeAuthUtil.getHistoryAreaCode();
        if (!TextUtils.isEmpty(historyAreaCode)) {
            phoneInput.setAreaCode(historyAreaCode);
        }
        phoneInput.setAfterTextChangeListener(this::onPhoneTextChanged);
        nextButton.setOnClickListener(this::onNextClicked);
    }

    private void onPhoneTextChanged(Editable editable) {
        // Next is enabled only while the input is not empty; the number's format is not checked
        // here.
        nextButton.setEnabled(!TextUtils.isEmpty(editable));
    }

    private void onNextClicked(View view) {
        validatePhone();
    }

    private void validatePhone() {
        phoneNumber = phoneInput.getInputString();
        // The number is encoded with PasswordEncoder.encrypt before it is sent, while the area
        // code goes as it is.
        new UserLoader().validatePhone(phoneInput.getAreaCode(),
                PasswordEncoder.encrypt(phoneNumber), isFromOrganization)
                .compose(bindUntilEvent(ActivityEvent.STOP))
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<ValidatePhoneResponse>>() {
                    @Override
                    public void onNext(BaseResponse<ValidatePhoneResponse> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            // An already registered number cannot be bound. The dialog offers
                            // customer service or cancel, and cancel does nothing further.
                            if (response.getData().isRegistered()) {
                                DialogHelper.showWithHint(
                                        BindPhoneActivity.this,
                                        getString(R.string.phone_number_has_register_tip),
                                        getString(R.string.customer_service),
                                        this::showTradeDialog,
                                        getString(R.string.cancel),
                                        null
                                        );
                            } else {
                                // The 100 passed here is the same value onActivityResult checks.
                                BindPhonePwdActivity.start(
                                        BindPhoneActivity.this,
                                        phoneInput.getAreaCode(),
                                        phoneNumber,
                                        100,
                                        isFromOrganization);
                            }
                        } else {
                            // Any other failure shows the server's message.
                            DialogHelper.showToast(response.getMsg());
                        }
                    }

                    private void showTradeDialog() {
                        TradeAuthUtil.showTradeAccountDialog(BindPhoneActivity.this);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves this screen open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
