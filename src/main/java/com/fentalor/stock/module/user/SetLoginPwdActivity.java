/*
 * Sets the user's login password, with or without an SMS captcha. initBaseView reads the intent
 * extras and the user profile, wires up the inputs, and hides the captcha section when no captcha
 * is needed. onCreate then, only when a captcha is needed, listens on the bus to fill in the
 * captcha field and asks for an SMS. afterTextChanged enables submit only while the required
 * inputs hold text. submitPassword sends the encoded password, saves biometric login credentials,
 * and finishes with RESULT_OK once the biometric check calls back. The countdown timer is shared
 * by the send and resend paths and is cancelled on destroy.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;

import app.util.CommonUtils;
import app.util.EmptyCheckUtil;
import app.util.UiUtil;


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

import com.fentalor.stock.R;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.utils.ViewUtils;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.SetLoginPasswordRequestBody;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.concurrent.TimeUnit;

import app.lifecycle.BiometricLogin;

import app.net.StockBaseObserver;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

public class SetLoginPwdActivity extends BaseActivity implements AuthInputView.AfterTextChangeListener {
    private TextView resendSmsView;
    private AuthInputView captchaInput;
    private AuthInputView passwordInput;
    private Button submitButton;
    private UserLoader userLoader;
    private String phoneNumber;
    private String areaCode;
    /**
     * Becomes true just before finish after a successful save, so onBackPressed no longer replaces
     * the RESULT_OK result with RESULT_CANCELED.
     */
    private boolean passwordSet = false;
    /**
     * Defaults to true here and in initBaseView. Only launchForResult can pass false through the
     * key_need_captcha extra, because start does not set it.
     */
    private boolean needCaptcha = true;
    private TextView sendSmsView;
    /**
     * initBaseView replaces this with the captcha extra, which is null when the activity was
     * opened through start.
     */
    private String phoneCaptcha = "";
    private boolean isOrg;
    /**
     * Runs 60 seconds with one tick per second. The label shows whole seconds left by integer
     * division, for example 42500 ms gives 42.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick removes the compound drawables and keeps the resend view disabled and
            // greyed, so it cannot be clicked during the countdown.
            resendSmsView.setCompoundDrawables(null, null, null, null);
            resendSmsView.setEnabled(false);
            resendSmsView.setTextColor(getResources().getColor(R.color.dark_third_text_color));
            resendSmsView.setText(String.format(getString(R.string.get_again), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When the 60 seconds end, the resend view becomes clickable again with the primary
            // text colour and the resend label.
            resendSmsView.setEnabled(true);
            resendSmsView.setTextColor(getResources().getColor(R.color.textColorPrimary));
            resendSmsView.setText(getString(R.string.resend));
        }
    };

    public SetLoginPwdActivity() {
        userLoader = new UserLoader();
    }

    /**
     * Opens the screen for a result and passes three extras: whether a captcha is needed, a
     * captcha that submitPassword uses instead of the typed one when it is non-empty, and the
     * organisation flag. The listener receives the outcome.
     */
    public static void launchForResult(BaseActivity activity,
                                       boolean needCaptcha,
                                       String captcha,
                                       boolean isOrg,
                                       ActivityResultListener<? extends BaseActivity> listener) {
        activity.startActivityForResult(new Intent(activity, SetLoginPwdActivity.class)
                .putExtra("key_need_captcha", needCaptcha)
                .putExtra("captcha", captcha)
                .putExtra("key_is_org", isOrg), listener);
    }

    private void submitPassword() {
        // The captcha from the intent wins. The typed field is read only when phoneCaptcha is null
        // or empty, and it is read again on every submit.
        String captcha = phoneCaptcha;
        if (TextUtils.isEmpty(captcha)) {
            captcha = captchaInput.getInputString();
        }
        String password = passwordInput.getInputString();
        SetLoginPasswordRequestBody requestBody = new SetLoginPasswordRequestBody();
        // The request carries the encoded password, and onNext later saves that same encoded value
        // through requestBody.getPassword().
        requestBody.setPassword(PasswordEncoder.encode(password));
        requestBody.setPhoneCaptcha(captcha);
        requestBody.setNeedCaptcha(needCaptcha);

        userLoader.setLoginPassword(requestBody)
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            UserInfo userInfo = SingleManager.getUserInfo();
                            BiometricLogin biometricLogin = BiometricLogin.INSTANCE;
                            // The organisation flag is passed as 1 or 0, together with the area
                            // code, the phone number and the encoded password.
                            biometricLogin.saveLoginCredentials(isOrg ? 1 : 0, areaCode, phoneNumber, requestBody.getPassword());
                            // The success steps run only inside this callback, so the flag update,
                            // toast, result and finish all wait for the biometric check to call
                            // back.
                            biometricLogin.checkBiometricLogin(SetLoginPwdActivity.this, () -> {
                                // Sets the lowest bit of the extended status and leaves the other
                                // bits alone, for example 4 becomes 5 and 5 stays 5.
                                userInfo.setExtendStatus(userInfo.getExtendStatus() | 1);
                                DialogHelper.showToast(getString(R.string.set_success));
                                setResult(RESULT_OK);
                                passwordSet = true;
                                finish();
                                return null;
                            });
                        } else {
                            // On a non-success response the screen stays open with the inputs
                            // unchanged, so the user can submit again.
                            DialogHelper.showToast(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Opens the screen without the key_need_captcha or captcha extras, so a captcha is required
     * and must be typed.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SetLoginPwdActivity.class)
                .putExtra("key_is_org", SingleManager.getUserInfo().isOrg()));
    }

    private void onSubmitClick(View view) {
        submitPassword();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean flag;
        // With a captcha, both inputs must be non-empty. Without one, only the password counts,
        // because the captcha field is hidden.
        if (needCaptcha) {
            flag = !EmptyCheckUtil.isEmpty(captchaInput.getInputString()) &&
                    !EmptyCheckUtil.isEmpty(passwordInput.getInputString());
        } else {
            flag = !EmptyCheckUtil.isEmpty(passwordInput.getInputString());
        }
        submitButton.setEnabled(flag);
    }

    @Override
    protected void initBaseView() {
        needCaptcha = getIntent().getBooleanExtra("key_need_captcha", true);
        phoneCaptcha = getIntent().getStringExtra("captcha");
        isOrg = getIntent().getBooleanExtra("key_is_org", false);
        TitleBar titleBar = findViewById(R.id.title_bar);
        TextView titleHint = findViewById(R.id.title_hint_tv);
        View smsContainer = findViewById(R.id.sms_container);
        View captchaContainer = findViewById(R.id.captcha_container);
        sendSmsView = findViewById(R.id.send_sms_tv);
        captchaInput = (AuthInputView) findViewById(R.id.captcha_et);
        resendSmsView = findViewById(R.id.resend_sms_tv);
        passwordInput = (AuthInputView) findViewById(R.id.password_et);
        submitButton = findViewById(R.id.set_btn);
        titleBar.setLeftViewOnClickListener(v -> onBackClick(v));
        captchaInput.setAfterTextChangeListener(this);
        passwordInput.setAfterTextChangeListener(this);

        phoneNumber = SingleManager.getUserInfo().getPhoneNumber();
        areaCode = SingleManager.getUserInfo().getAreaCode();
        // Shows the area code and the masked number, for example area code 86 gives a label that
        // starts with +86.
        sendSmsView.setText(String.format("+%s %s", areaCode, CommonUtils.maskPhone(phoneNumber)));

        // throttleFirst lets through only the first click in each 500 ms window. The view is also
        // disabled before the request, so quick repeat taps are dropped.
        RxView.clicks(resendSmsView)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        resendSmsView.setEnabled(false);
                        TradeAuthUtil.requestSmsCaptcha(areaCode, phoneNumber, 106,
                                countDownTimer, SetLoginPwdActivity.this, resendSmsView, isOrg);
                    }
                });
        submitButton.setOnClickListener(v -> onSubmitClick(v));
        // Without a captcha, the SMS row is made INVISIBLE, which keeps its space, while the
        // captcha row is GONE. The password input and button heights are then set to 60 dp and 80
        // dp, converted to pixels.
        if (!needCaptcha) {
            titleHint.setText(R.string.set_login_pwd);
            smsContainer.setVisibility(View.INVISIBLE);
            captchaContainer.setVisibility(View.GONE);
            ViewUtils.setLayoutHeight(passwordInput, UiUtil.dp2px(60.0F));
            ViewUtils.setLayoutHeight(submitButton, UiUtil.dp2px(80.0F));
        }
    }

    @Override
    public void onBackPressed() {
        // Before a successful save, leaving with back reports RESULT_CANCELED to the caller.
        if (!passwordSet) {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only when a captcha is needed. Each CaptchaResponse on the bus is written into the
        // captcha field on the main thread with the cursor moved to the end, and the first SMS
        // request is sent at once.
        if (needCaptcha) {
            SingleManager.getRxBus()
                    .toAutoLifecycleObservable(this, CaptchaResponse.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NextObserver<CaptchaResponse>() {
                        @Override
                        public void onNext(CaptchaResponse response) {
                            captchaInput.getEditText().setText(response.getCaptcha());
                            captchaInput.getEditText().setSelection(captchaInput.getEditText().length());
                        }
                    });
            TradeAuthUtil.requestSmsCaptcha(areaCode, phoneNumber, 106,
                    countDownTimer, this, resendSmsView, isOrg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from touching resendSmsView once the activity is gone.
        countDownTimer.cancel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_login_pwd;
    }
}
