/*
 * Collects a new phone number and an SMS captcha, then asks the server to move the account to that
 * number. Requesting a captcha hands a 60-second countdown to TradeAuthUtil, and captchas posted
 * on the shared Rx bus as CaptchaResponse are filled into the captcha field. On confirm,
 * handleReplaceResponse reads the server's code. On success it marks the phone replaced and chains
 * a user-info fetch, whose result is stored before the activity returns RESULT_OK. Any other code
 * shows a dialog or toast and ends the stream empty.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;

import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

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
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.ReplacePhoneRequestBody;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.net.StockBaseObserver;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;


/**
 * 输入新手机号码界面，获取短信验证码并更换手机号码
 */
public class NewPhoneActivity extends BaseActivity {

    /**
     * Serves both the replace-phone call and the follow-up user-info fetch.
     */
    private UserLoader userLoader = new UserLoader();

    private Button confirmButton;

    private PhoneInputView phoneInput;

    private AuthInputView captchaInput;

    private TextView resendTextView;

    /**
     * Set true only in handleReplaceResponse on success; onNext then finishes whether or not the
     * follow-up user-info fetch succeeded.
     */
    private boolean replaced;

    /**
     * Runs 60 s in 1 s steps. onTick shows whole seconds left, e.g. l = 45300 shows 45. onFinish
     * makes resending possible again.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {

        @Override
        public void onTick(long l) {
            // Kept disabled on every tick so the user cannot request another captcha during the
            // countdown.
            resendTextView.setEnabled(false);
            resendTextView.setTextColor(getResources().getColor(R.color.colorTipHint));
            resendTextView.setText(String.format(getString(R.string.reget_captcha_s), l / 1000));
        }

        @Override
        public void onFinish() {
            resendTextView.setEnabled(true);
            resendTextView.setTextColor(getResources().getColor(R.color.textColorPrimary));
            resendTextView.setText(getString(R.string.reget_captcha));
        }
    };

    private void initViews() {
        phoneInput = findViewById(R.id.phone_number_et);
        captchaInput = findViewById(R.id.captcha_et);
        confirmButton = findViewById(R.id.confirm_btn);
        resendTextView = findViewById(R.id.resend_sms_tv);


        // Pre-fills the area code used last time; with no stored value the view keeps its own
        // default.
        String historyAreaCode = TradeAuthUtil.getHistoryAreaCode();
        if (!TextUtils.isEmpty(historyAreaCode)) {
            phoneInput.setAreaCode(historyAreaCode);
        }

        confirmButton.setOnClickListener( view -> onConfirmClick(view));

        phoneInput.setAfterTextChangeListener( editable -> onPhoneTextChanged(editable));

        captchaInput.setAfterTextChangeListener(editable -> onCaptchaTextChanged(editable));

        resendTextView.setOnClickListener(view -> onResendClick(view));

        findViewById(R.id.service_layout).setOnClickListener( view -> onServiceClick(view));
    }

    private void onConfirmClick(View v) {
        replacePhone();
    }

    private void openCustomerService() {
        TradeAuthUtil.showTradeAccountDialog(this);
    }


    /**
     * 调用接口更换手机号码
     */
    private void replacePhone() {

        ReplacePhoneRequestBody requestBody = new ReplacePhoneRequestBody();
        // Only the phone number is encoded; the area code and the captcha go as typed.
        requestBody.setAreaCode(phoneInput.getAreaCode());
        requestBody.setCaptcha(captchaInput.getInputString());
        requestBody.setPhoneNumber(PasswordEncoder.encode(phoneInput.getInputString()));
        // The subscription ends when the activity is destroyed. flatMap swaps the replace response
        // for either the user-info request or an empty stream, so onNext below only ever sees
        // user-info responses.
        userLoader.replacePhone(requestBody)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose( new DelayedTipTransformer<>(this))
                .flatMap( baseResponse -> handleReplaceResponse(baseResponse))
                .subscribe(new StockBaseObserver<BaseResponse<UserInfoResponse>>() {
                    @Override
                    public void onNext(BaseResponse<UserInfoResponse> baseResponse) {
                        // User info is stored only when the fetch succeeded; the phone was already
                        // replaced, so the activity still finishes either way.
                        if (baseResponse.isSuccess()) {
                            SingleManager.getUserInfo().saveUserInfo(baseResponse.getData());
                        }
                        if (replaced) {
                            setResult(RESULT_OK);
                            finish();
                        }

                    }
                });

    }

    /**
     * An empty number only shows a toast. Otherwise the area code, number, countdown and resend
     * view all go to TradeAuthUtil, with 103 passed unchanged.
     */
    private void sendCaptcha() {
        String phoneNumber = phoneInput.getInputString();
        if (TextUtils.isEmpty(phoneNumber)) {
            DialogHelper.showToast(getString(R.string.phone_empty));
        } else {
            TradeAuthUtil.requestSmsCaptcha(phoneInput.getAreaCode(), phoneNumber, 103,
                    countDownTimer, this, resendTextView, SingleManager.getUserInfo().isOrg());

        }
    }


    private void onServiceClick(View v) {
        TradeAuthUtil.showTradeAccountDialog(this);
    }

    private void onPhoneTextChanged(Editable s) {
        updateConfirmButton();
    }

    /**
     * Called after each edit to either field; the button is enabled only while both fields are
     * non-empty.
     */
    private void updateConfirmButton() {
        confirmButton.setEnabled(!TextUtils.isEmpty(phoneInput.getInputString())
                && !TextUtils.isEmpty(captchaInput.getInputString()));
    }

    /**
     * Success stores the plain typed number locally, not the encoded one, and returns the
     * user-info request. Each other branch returns an empty stream, so the subscriber gets no
     * item.
     */
    private ObservableSource handleReplaceResponse(BaseResponse baseResponse) throws Throwable {
        if (baseResponse.isSuccess()) {
            DialogHelper.showToast(getString(R.string.replace_success));
            SingleManager.getUserInfo().setPhoneNumber(phoneInput.getInputString());
            replaced = true;
            return userLoader.getUserInfoAggregation();
        } else if (baseResponse.getCode() == 300202) {
            DialogHelper.showTitledDialog(this, baseResponse.getMsg(), () -> returnWithRetryResult(), getString(R.string.retry_verify) );
        } else if( baseResponse.getCode() == 300700 ) {
            DialogHelper.showWithHint(this, getString(R.string.phone_number_has_register_tip),
                    getString(R.string.customer_service), () -> openCustomerService(), getString(R.string.cancel), null);
        } else  {
            DialogHelper.showToast(baseResponse.getMsg());
        }
        return Observable.empty();
    }

    /**
     * 返回前一个界面重新验证
     */
    private void returnWithRetryResult() {
        // RESULT_TIME_OUT tells the caller to run its verification step again.
        setResult(RESULT_TIME_OUT);
        finish();
    }


    private void onResendClick(View v) {
        sendCaptcha();
    }



    private void onCaptchaTextChanged(Editable s) {
        updateConfirmButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_phone);
        initViews();
        // Bus events are observed on the main thread because the handler writes into the captcha
        // view.
        SingleManager.getRxBus()
                .toAutoLifecycleObservable(this, CaptchaResponse.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<CaptchaResponse>() {
                    @Override
                    public void onNext(CaptchaResponse captchaResponse) {
                        captchaInput.getEditText().setText(captchaResponse.getCaptcha());
                        // Puts the cursor after the filled-in captcha.
                        captchaInput.getEditText().setSelection(captchaInput.getEditText().length());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no later tick touches the views of a destroyed activity.
        countDownTimer.cancel();
    }
}
