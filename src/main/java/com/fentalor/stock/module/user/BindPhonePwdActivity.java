/*
 * Lets the user bind a phone number and set a password after entering an SMS captcha sent to that
 * number. The area code, phone number and organisation flag come from the launching intent;
 * onCreate reads them, builds the views and at once asks TradeAuthUtil for a captcha, passing the
 * shared 60-second CountDownTimer that locks the resend link. A CaptchaResponse posted on the
 * RxBus is copied into the captcha field. The bind button is enabled only while both fields hold
 * text, and it sends the request through UserLoader. On success the cached UserInfo is updated and
 * RESULT_OK goes back to the caller.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;

import app.net.StockBaseObserver;

import app.util.EmptyCheckUtil;


import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.AuthInputView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

/**
 * Registered as the AfterTextChangeListener of both input views, so a change in either field
 * re-runs the single afterTextChanged check.
 */
public class BindPhonePwdActivity extends BaseActivity implements AuthInputView.AfterTextChangeListener {
    private UserLoader userLoader;
    private String areaCode;
    private String phoneNumber;
    private boolean isOrg;

    private TextView sendSmsView;
    private AuthInputView captchaInput;
    private TextView resendSmsView;
    private AuthInputView passwordInput;
    private Button bindButton;

    /**
     * One 60,000 ms countdown with 1,000 ms ticks, shared by the first captcha request and every
     * resend; each request is handed this same instance.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            resendSmsView.setEnabled(false);
            resendSmsView.setTextColor(getResources().getColor(R.color.colorTipHint));
            // Whole seconds come from integer division: 59,400 ms left shows 59, and 999 ms left
            // shows 0.
            resendSmsView.setText(String.format(getString(R.string.reget_captcha_s), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Makes the resend link tappable again once the 60 seconds have run out.
            resendSmsView.setEnabled(true);
            resendSmsView.setTextColor(getResources().getColor(R.color.textColorPrimary));
            resendSmsView.setText(getString(R.string.reget_captcha));
        }
    };

    /**
     * The resultCode argument is used as the request code, so the caller matches this screen's
     * RESULT_OK in onActivityResult by that value.
     */
    public static void start(Activity activity, String areaCode, String phone, int resultCode, boolean isOrg) {
        Intent intent = new Intent(activity, BindPhonePwdActivity.class);
        intent.putExtra("key_area_code", areaCode);
        intent.putExtra("key_phone", phone);
        intent.putExtra("key_is_org", isOrg);
        activity.startActivityForResult(intent, resultCode);
    }

    private void onPolicyClick(View view) {
        CommonWebViewActivity.startWithTitleAndUrl(this, "", ApiUrls.getH5Url("/webapp/market/generator.html?key=AGR009"));
    }

    private void initViews() {
        sendSmsView = findViewById(R.id.send_sms_tv);
        captchaInput = findViewById(R.id.captcha_et);
        resendSmsView = findViewById(R.id.resend_sms_tv);
        passwordInput = findViewById(R.id.password_et);
        bindButton = findViewById(R.id.bind_btn);

        captchaInput.setAfterTextChangeListener(this);
        passwordInput.setAfterTextChangeListener(this);
        // Shows the destination of the SMS, for example area code 1 and phone 5550100 display as
        // "+1 5550100".
        sendSmsView.setText(String.format("+%s %s", areaCode, phoneNumber));
        // throttleFirst passes the first tap and drops any further taps in the next 500 ms.
        RxView.clicks(resendSmsView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        // Disabled before the request so that repeated taps cannot start a second
                        // request; the view is also handed to TradeAuthUtil along with the
                        // countdown.
                        resendSmsView.setEnabled(false);
                        TradeAuthUtil.requestSmsCaptcha(areaCode, phoneNumber, 104, countDownTimer, BindPhonePwdActivity.this, resendSmsView, isOrg);
                    }
                });

        RxView.clicks(bindButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        onBindClick(bindButton);
                    }

                    private void onBindClick(View view) {
                        bindPhone();
                    }
                });
        findViewById(R.id.policy_tv).setOnClickListener(view -> onPolicyClick(view));
    }

    private void bindPhone() {
        String sms = captchaInput.getInputString();
        String password = passwordInput.getInputString();
        // The area code and SMS code are sent as typed, while the password and the phone number
        // are both passed through PasswordEncoder.encode.
        userLoader.bindPhone(areaCode, sms, PasswordEncoder.encode(password), PasswordEncoder.encode(phoneNumber))
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<Object>>(){
                    @Override
                    public void onNext(BaseResponse<Object> baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.isSuccess()) {
                            UserInfo info = SingleManager.getUserInfo();
                            info.setAreaCode(areaCode);
                            info.setPhoneNumber(phoneNumber);
                            // Sets the lowest bit of the bind flags and keeps the others, for
                            // example 2 | 1 gives 3, and 3 stays 3.
                            info.setLoginBind(info.getLoginBind() | (1 << 0));
                            DialogHelper.showToast(getString(R.string.bind_phone_success));
                            // The result is set before finish so that the caller started through
                            // start() receives RESULT_OK.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            DialogHelper.showToast(baseResponse.getMsg());
                        }
                    }
                });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enabled only when neither field is empty; clearing either one disables the button again.
        boolean enable = !EmptyCheckUtil.isEmptyText(captchaInput.getInputString()) && !EmptyCheckUtil.isEmptyText(passwordInput.getInputString());
        bindButton.setEnabled(enable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_pwd);
        userLoader = new UserLoader();
        // The extras must be read before initViews, which formats areaCode and phoneNumber into
        // the header text.
        areaCode = getIntent().getStringExtra("key_area_code");
        phoneNumber = getIntent().getStringExtra("key_phone");
        isOrg = getIntent().getBooleanExtra("key_is_org", false);
        initViews();
        SingleManager.getRxBus().toAutoLifecycleObservable(this, CaptchaResponse.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<CaptchaResponse>() {
                    @Override
                    public void onNext(CaptchaResponse s) {
                        // After the code is filled in, the cursor is moved to the end of the text.
                        captchaInput.getEditText().setText(s.getCaptcha());
                        captchaInput.getEditText().setSelection(captchaInput.getEditText().length());
                    }
                });
        // Runs after initViews because it needs resendSmsView and the timer, whose callbacks write
        // to that view.
        TradeAuthUtil.requestSmsCaptcha(areaCode, phoneNumber, 104, countDownTimer, this, resendSmsView, isOrg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating the resend view after the screen is
        // destroyed.
        countDownTimer.cancel();
    }
}
