/*
 * Runs the first step of replacing the account phone number. It shows the current number from
 * cached user info and requests an SMS captcha when created and on each throttled tap of the
 * resend view. A CaptchaResponse posted on the shared Rx bus fills the captcha field. A one-minute
 * CountDownTimer, handed to TradeAuthUtil.requestCaptchaWithToken, drives the resend view's label
 * and enabled state. The next button, enabled while both fields hold text, sends them through
 * UserLoader.verifyReplacePhone. Code 0 opens NewPhoneActivity, and result codes from the
 * follow-up screens decide whether this screen finishes or resets.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;


import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.net.StockBaseObserver;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.AuthInputView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.VerifyReplaceRequestBody;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

public class ModifyPhoneActivity extends BaseActivity {

    private TextView phoneNumberView;
    private AuthInputView captchaInput;
    private AuthInputView passwordInput;
    private TextView resendSmsView;
    private Button nextButton;
    private long lastStopTime;
    /**
     * Created when the activity is constructed. submitVerify still makes a new one if this field
     * is null.
     */
    private UserLoader userLoader = new UserLoader();

    /**
     * Lasts 60000 ms and ticks every 1000 ms. No code in this class calls start on it. It is
     * passed to requestCaptchaWithToken at each captcha request and cancelled in onDestroy.
     */
    private CountDownTimer captchaTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(1), TimeUnit.SECONDS.toMillis(1)) {
        @Override
        public void onTick(long millisUntilFinished) {
            resendSmsView.setEnabled(false);
            resendSmsView.setTextColor(getResources().getColor(R.color.colorTipHint));
            // Seconds left come from integer division, so 59400 ms shows 59. The view is disabled
            // on every tick, so taps during the countdown do nothing.
            resendSmsView.setText(String.format(getString(R.string.reget_captcha_s), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // After the minute ends, resend is enabled again and the primary text colour is
            // restored.
            resendSmsView.setEnabled(true);
            resendSmsView.setTextColor(getResources().getColor(R.color.textColorPrimary));
            resendSmsView.setText(getString(R.string.reget_captcha));
        }
    };

    private void initViews() {
        phoneNumberView = findViewById(R.id.phone_number_tv);
        captchaInput = findViewById(R.id.captcha_et);
        passwordInput = findViewById(R.id.password_et);
        resendSmsView = findViewById(R.id.resend_sms_tv);
        nextButton = findViewById(R.id.next_btn);

        captchaInput.setAfterTextChangeListener(editable -> onCaptchaTextChanged(editable));
        passwordInput.setAfterTextChangeListener(editable -> onPasswordTextChanged(editable));
        findViewById(R.id.service_layout).setOnClickListener(view -> onServiceLayoutClick(view));
        // Formats as "+<area code> <encrypted number>" from the cached user info.
        phoneNumberView.setText(String.format("+%s %s",
                SingleManager.getUserInfo().getAreaCode(),
                SingleManager.getUserInfo().getEncryptPhoneNumber()));

        // throttleFirst passes the first tap in each 500 ms window and drops the rest, so a quick
        // double tap sends one request. The view is also disabled before that request goes out.
        RxView.clicks(resendSmsView)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        resendSmsView.setEnabled(false);
                        TradeAuthUtil.requestCaptchaWithToken(202, captchaTimer, ModifyPhoneActivity.this, resendSmsView);
                    }
                });
        nextButton.setOnClickListener(view -> onNextClick(view));
        findViewById(R.id.phone_no_use).setOnClickListener(view -> onPhoneNoUseClick(view));
    }

    /**
     * Shared by both input listeners. Next is enabled only when captcha and password are both
     * non-empty.
     */
    private void updateNextButtonState() {
        boolean hasCaptcha = !TextUtils.isEmpty(captchaInput.getInputString());
        boolean hasPassword = !TextUtils.isEmpty(passwordInput.getInputString());
        nextButton.setEnabled(hasCaptcha && hasPassword);
    }

    private void onServiceLayoutClick(View view) {
        TradeAuthUtil.showTradeAccountDialog(this);
    }

    /**
     * Does the same as onServiceLayoutClick. It is used as the confirm action of the
     * phone-not-in-use dialog.
     */
    private void openCustomerService() {
        TradeAuthUtil.showTradeAccountDialog(this);
    }

    private void onPhoneNoUseClick(View view) {
        DialogHelper.showWithHint(this,
                getString(R.string.if_phone_no_use),
                getString(R.string.customer_service),
                () -> openCustomerService(),
                getString(R.string.cancel),
                null);
    }

    private void onNextClick(View view){
        submitVerify();
    }

    /**
     * Acts on the activity handed to the result callback. It forwards only RESULT_OK or
     * RESULT_CODE_CANCEL to the caller and then finishes that activity.
     */
    private static void onResetPhoneResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK || resultCode == RESULT_CODE_CANCEL) {
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    private void submitVerify() {
        if (userLoader == null) {
            userLoader = new UserLoader();
        }
        final String captcha = captchaInput.getInputString();
        final String password = passwordInput.getInputString();

        VerifyReplaceRequestBody requestBody = new VerifyReplaceRequestBody();
        requestBody.setCaptcha(captcha);
        // The captcha is sent as typed, while the password first passes through
        // PasswordEncoder.encode.
        requestBody.setPassword(PasswordEncoder.encode(password));
        // The request starts from a click while the activity is resumed, so bindToLifecycle stops
        // delivery at the matching pause.
        userLoader.verifyReplacePhone(requestBody)
                        .compose(bindToLifecycle())
                        .compose(new DelayedTipTransformer<>(this))
                        .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
            @Override
            public void onNext(BaseResponse<Object> objectBaseResponse) {
                switch (objectBaseResponse.getCode()) {
                    case 0:
                        Intent intent = new Intent(ModifyPhoneActivity.this, NewPhoneActivity.class);
                        // RESULT_TIME_OUT from the new-phone screen clears both fields and focuses
                        // the captcha, so the user must verify again. OK is forwarded to this
                        // activity's caller. Other codes, including RESULT_CODE_CANCEL, leave this
                        // screen as it is.
                        startActivityForResult(intent, (activity, requestCode, resultCode, data) -> {
                            if (resultCode == RESULT_TIME_OUT) {
                                captchaInput.getEditText().setText(null);
                                passwordInput.getEditText().setText(null);
                                captchaInput.getEditText().requestFocus();
                            } else if (resultCode == Activity.RESULT_OK) {
                                activity.setResult(resultCode);
                                activity.finish();
                            }
                        });
                        break;
                    // For code 300305, confirming the dialog clears the captcha field and requests
                    // a fresh captcha with the same timer (see resetCaptchaAndTimer).
                    case 300305:
                        DialogHelper.showTitledDialog(ModifyPhoneActivity.this,
                                objectBaseResponse.getMsg(),
                                () -> resetCaptchaAndTimer(),
                                getString(R.string.ok));
                        break;
                    // Code 300102 shows only the server message with an acknowledge button and has
                    // no follow-up action.
                    case 300102:
                        DialogHelper.showTitledDialog(ModifyPhoneActivity.this,
                                objectBaseResponse.getMsg(),
                                null,
                                getString(R.string.i_know));
                        break;
                    // Code 300702 offers the find-password flow through openResetPasswordPhone, or
                    // a close button.
                    case 300702:
                        DialogHelper.showWithHint(ModifyPhoneActivity.this,
                                objectBaseResponse.getMsg(),
                                getString(R.string.find_password),
                                () -> openResetPhone(),
                                getString(R.string.close),
                                null);
                        break;
                    default:
                        DialogHelper.showToast(objectBaseResponse.getMsg());
                        break;
                }
            }

            private void resetCaptchaAndTimer() {
                captchaInput.getEditText().setText("");
                TradeAuthUtil.requestCaptchaWithToken(202,
                        captchaTimer, ModifyPhoneActivity.this, resendSmsView);
            }

            private void openResetPhone() {
                openResetPasswordPhone();
            }
        });
    }

    /**
     * Passes the same three extras as the login-password screen's forgot-password entry. Its
     * result is handled by onResetPhoneResult.
     */
    private void openResetPasswordPhone() {
        Intent intent = new Intent(this, ResetPasswordPhoneActivity.class);
        intent.putExtra("key_area_code", SingleManager.getUserInfo().getAreaCode());
        intent.putExtra("key_phone", SingleManager.getUserInfo().getEncryptPhoneNumber());
        intent.putExtra("key_is_org", SingleManager.getUserInfo().isOrg());
        startActivityForResult(intent, (activity, requestCode, resultCode, data) ->
                onResetPhoneResult(activity, requestCode, resultCode, data));
    }

    private void onCaptchaTextChanged(Editable editable) {
        updateNextButtonState();
    }

    private void onPasswordTextChanged(Editable editable) {
        updateNextButtonState();
    }

    /**
     * Entry point for callers. The given requestCode comes back with this activity's result in the
     * caller's onActivityResult.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ModifyPhoneActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        initViews();
        // The subscription is tied to this activity, and events are moved to the main thread
        // before any view is touched. Each CaptchaResponse overwrites the captcha field and puts
        // the cursor at its end.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, CaptchaResponse.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<CaptchaResponse>() {
                    @Override
                    public void onNext(CaptchaResponse response) {
                        captchaInput.getEditText().setText(response.getCaptcha());
                        captchaInput.getEditText().setSelection(captchaInput.getEditText().length());
                    }
                });
        // Requests the first captcha as soon as the screen opens, without waiting for a tap.
        TradeAuthUtil.requestCaptchaWithToken(202,
                captchaTimer, this, resendSmsView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks that would otherwise update resendSmsView after the
        // activity is destroyed.
        captchaTimer.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        long currentTime = System.currentTimeMillis();
        // Clear the entered password after the screen was stopped for more than two minutes
        if (currentTime - lastStopTime > 120l * 1000) {
            // Only the password is cleared here and the captcha is kept, while the login-password
            // screen clears all of its fields.
            passwordInput.getEditText().setText("");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // lastStopTime starts at 0, so the first onStart after creation always clears the password
        // field.
        lastStopTime = System.currentTimeMillis();
    }
}
