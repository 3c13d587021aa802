/*
 * Second step of the trade-password reset: it checks an SMS captcha sent to the user's registered
 * phone. onCreate shows the masked number and subscribes to CaptchaResponse bus events that
 * autofill the code. It then requests a first captcha, and the resend label can request more. All
 * of these share one 60-second countdown that drives the resend label. Next verifies the code with
 * the same 201 value used when sending, and on success opens ResetTradePwdActivity with that code.
 * RESULT_OK or RESULT_TIME_OUT from there is passed back to TradePwdIdentifyActivity.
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
import kotlin.Unit;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.view.RxView;

public class TradePwdPhoneActivity extends BaseActivity {

    private Button nextBtn;

    private TextView phoneNumberTv;

    private TextView resendSmsTv;

    private AuthInputView captchaEt;

    private UserLoader userLoader = new UserLoader();

    /**
     * Runs 60 seconds and ticks every second. It is not started here; it is handed to the
     * TradeAuthUtil captcha calls, and onDestroy cancels it so no tick runs after the activity is
     * destroyed.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onFinish() {
            resendSmsTv.setEnabled(true);
            resendSmsTv.setTextColor(getResources().getColor(R.color.textColorPrimary));
            resendSmsTv.setText(getString(R.string.reget_captcha));
        }

        @Override
        public void onTick(long l) {
            resendSmsTv.setEnabled(false);
            resendSmsTv.setTextColor(getResources().getColor(R.color.colorTipHint));
            // Integer division truncates the remaining time: 45,300 ms left shows 45.
            resendSmsTv.setText(String.format(getString(R.string.reget_captcha_s), l / 1000));
        }
    };

    private void callService() {
        TradeAuthUtil.showTradeAccountDialog(this);
    }

    /**
     * Confirming with the customer-service button opens the trade-account dialog through
     * callService.
     */
    private void  onPhoneNoUseClick(View view){
        DialogHelper.showWithHint(
                this,
                getString(R.string.if_phone_no_use),
                getString(R.string.customer_service),
                this::callService,
                getString(R.string.cancel),
                null
        );
    }

    /**
     * "Yes" finishes with no result set, so the previous step treats it as neither success nor
     * timeout.
     */
    private void onCloseClick(View view){
        DialogHelper.showWithHint(
                this,
                getString(R.string.give_up_reset_trade_password),
                getString(R.string.yes),
                this::finish,
                getString(R.string.no),
                null
        );
    }

    private void exitWithoutConfirm() {
        super.onBackPressed();
    }

    private void onServiceClick(View view) {
        TradeAuthUtil.showTradeAccountDialog(this);
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        phoneNumberTv = findViewById(R.id.phone_number_tv);
        // Shows the masked number from getEncryptPhoneNumber, while the resend request below sends
        // the unmasked getPhoneNumber.
        phoneNumberTv.setText(String.format("+%s %s", SingleManager.getUserInfo().getAreaCode(), SingleManager.getUserInfo().getEncryptPhoneNumber()));
        resendSmsTv = findViewById(R.id.resend_sms_tv);
        captchaEt = findViewById(R.id.captcha_et);
        nextBtn = findViewById(R.id.next_btn);

        titleBar.getLeftView().setOnClickListener(view -> this.onCloseClick(view));

        findViewById(R.id.phone_no_use).setOnClickListener(view -> this.onPhoneNoUseClick(view));

        findViewById(R.id.service_layout).setOnClickListener(view -> this.onServiceClick(view));

        // throttleFirst drops taps that come within 500 ms of an accepted one. The accepted tap
        // disables the label at once, and while the countdown runs its ticks keep it disabled.
        RxView.clicks(resendSmsTv)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {

                    @Override
                    public void onNext(Unit unit) {
                        resendSmsTv.setEnabled(false);
                        String areaCode = SingleManager.getUserInfo().getAreaCode();
                        String phoneNumber = SingleManager.getUserInfo().getPhoneNumber();
                        TradeAuthUtil.requestSmsCaptcha(areaCode, phoneNumber, 201, countDownTimer, TradePwdPhoneActivity.this, resendSmsTv, SingleManager.getUserInfo().isOrg());
                    }

                });

        nextBtn.setOnClickListener(view -> this.onNextClick(view));

        captchaEt.setAfterTextChangeListener(editable -> this.onCaptchaChanged(editable));
    }

    /**
     * The code is read once into a local, so the value verified is the same one passed to the next
     * screen even if the field changes meanwhile.
     */
    private void verifyCaptchaAndNext() {
        String captcha = captchaEt.getInputString();
        userLoader.verifyCaptcha(captcha, 201)
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<CaptchaResponse>>() {

                    @Override
                    public void onNext(BaseResponse<CaptchaResponse> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            Intent intent = new Intent(TradePwdPhoneActivity.this, ResetTradePwdActivity.class);
                            intent.putExtra("key_phone_captcha", captcha);
                            startActivityForResult(intent, (activity, requestCode, resultCode, intent1) -> {
                                // Both success and timeout close this step and forward the code;
                                // on timeout TradePwdIdentifyActivity then clears its ID field.
                                // Other results keep the user here to retry.
                                if (resultCode == Activity.RESULT_OK || resultCode == RESULT_TIME_OUT) {
                                    TradePwdPhoneActivity.this.setResult(resultCode);
                                    TradePwdPhoneActivity.this.finish();
                                }
                            });
                        } else {
                            DialogHelper.showToast(response.getMsg());
                        }
                    }

                });
    }

    private void onCaptchaChanged(Editable s) {
        // Next is enabled by any non-empty input; the length of the code is not checked here.
        nextBtn.setEnabled(!TextUtils.isEmpty(s));
    }

    private void onNextClick(View view){
        verifyCaptchaAndNext();
    }

    @Override
    public void onBackPressed() {

        DialogHelper.showWithHint(
                this,
                getString(R.string.give_up_reset_trade_password),
                getString(R.string.yes),
                this::exitWithoutConfirm,
                getString(R.string.no),
                null
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_pwd_phone);
        initViews();
        // Each CaptchaResponse posted on the bus while this screen is alive fills the field and
        // moves the cursor to the end. It is observed on the main thread because it writes to
        // views, and setting the text fires onCaptchaChanged, which enables Next.
        SingleManager.getRxBus().toAutoLifecycleObservable(this,CaptchaResponse.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<CaptchaResponse>() {
                    @Override
                    public void onNext(CaptchaResponse captcha) {
                        captchaEt.getEditText().setText(captcha.getCaptcha());
                        captchaEt.getEditText().setSelection(captchaEt.getEditText().length());
                    }

                });
        // Requests the first captcha as soon as the screen opens, before any tap on resend.
        TradeAuthUtil.requestCaptchaWithToken(201, countDownTimer, this, resendSmsTv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }
}
