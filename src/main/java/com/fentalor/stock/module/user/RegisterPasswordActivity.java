/*
 * Final registration step: the user picks a password, and the other registration data comes in
 * through the launching intent. Each edit checks the password against a length rule and a
 * character-group rule, and enables or disables Register. Register clicks are throttled and submit
 * either a plain or a third-party registration. handleRegisterResponse maps the result code. 0
 * saves the login and account, offers biometric login and then finishes. 108007 saves the login
 * and fetches user info, which the subscriber stores before finishing. Back asks for confirmation
 * before leaving.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;

import com.jakewharton.rxbinding4.view.RxView;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.lifecycle.BiometricLogin;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.RegisterRequestBody;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.concurrent.TimeUnit;

import app.net.StockBaseObserver;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;

import app.util.KeyValueStore;


import kotlin.Unit;

/**
 * 注册时密码设置界面，用户输入密码完成注册
 */
public class RegisterPasswordActivity extends BaseActivity implements AuthInputView.AfterTextChangeListener {

    private UserLoader userLoader = new UserLoader();

    private AuthInputView passwordInput;

    private TextView regularTipView;

    private Button registerButton;

    private String phone;

    /**
     * Read from the intent and sent as user type 1 for an organisation, 0 otherwise.
     */
    private boolean isOrganization;

    private String areaCode;

    /**
     * When empty or null the plain registration call is used; otherwise the third-party one.
     */
    private String thirdPartyId;

    private String captcha;


    /**
     * Stays 0 if the bundle is missing; the bundle default is -1. Sent only with third-party
     * registration.
     */
    private int signInSource;

    /**
     * 提交注册信息
     */

    private void submitRegister() {

        // The password is kept plain here because it is encoded separately for the request and for
        // the stored biometric account.
        String password = passwordInput.getInputString();
        RegisterRequestBody requestBody = new RegisterRequestBody();
        requestBody.setAreaCode(areaCode);
        requestBody.setCaptcha(captcha);
        requestBody.setPhoneNumber(PasswordEncoder.encode(phone));
        requestBody.setPassword(PasswordEncoder.encode(password));
        requestBody.setThirdPartyId(thirdPartyId);
        requestBody.setUserType(isOrganization ? 1 : 0);
        Observable observable;
        // Only the third-party request carries the sign-in source.
        if( TextUtils.isEmpty(thirdPartyId) ) {
            observable = userLoader.registerAggregation(requestBody);
        } else {
            requestBody.setSource(signInSource);
            observable = userLoader.thirtyPartRegisterAggregation(requestBody);
        }

        // flatMap lets handleRegisterResponse replace each response. Only the 108007 path yields
        // an item, so onNext runs only for that user-info fetch.
        observable
                .compose(bindToLifecycle())
                .compose( new DelayedTipTransformer<>(this))
                .flatMap( baseResponse -> handleRegisterResponse( password, requestBody, (BaseResponse) baseResponse))
                .subscribe( new StockBaseObserver<BaseResponse<UserInfoResponse>>(){
                    @Override
                    public void onNext(BaseResponse<UserInfoResponse> baseResponse) {
                        // A failed user-info fetch only shows an error toast; registration already
                        // succeeded, so the activity still finishes and moves on to account
                        // opening.
                        if( baseResponse.isSuccess() ) {
                            SingleManager.getUserInfo().saveUserInfo(baseResponse.getData());
                        } else {
                            DialogHelper.showStringToast( R.string.network_error_try_again );
                        }
                        setResult(RESULT_OK);
                        finish();
                        TradeAuthUtil.jumpOpenAccount(RegisterPasswordActivity.this);

                    }
                });

    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);

        passwordInput = findViewById(R.id.password_et);
        regularTipView = findViewById(R.id.regular_tip_tv);
        registerButton = findViewById(R.id.register_btn);

        passwordInput.setAfterTextChangeListener(this);
        // the rule holds from the start: an empty password leaves Register disabled
        afterTextChanged(passwordInput.getEditText().getText());

        // 防止重复点击注册
        RxView.clicks(registerButton)
                .throttleFirst( 500, TimeUnit.MILLISECONDS)
                .subscribe( new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        submitRegister();
                    }
                });

        // The title bar's back view goes through the same confirmation as the system back key.
        titleBar.getLeftView().setOnClickListener( view -> onBackClick(view) );
        findViewById(R.id.policy_tv).setOnClickListener( view -> onPolicyClick(view) );

    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onPolicyClick(View view) {
        // Opens the agreement page with an empty title.
        CommonWebViewActivity.startWithTitleAndUrl(this, "", ApiUrls.buildUrl("/webapp/market/generator.html?key=AGR009"));
    }

    private ObservableSource handleRegisterResponse(String password, RegisterRequestBody requestBody, BaseResponse baseResponse) throws Throwable {

        // The code chooses what follows, and every branch but 108007 ends the stream empty.
        switch (baseResponse.getCode()) {

            case 0:
                DialogHelper.showToast(getString(R.string.register_success));
                // The data of a code 0 response is used as a LoginResponse.
                SingleManager.getUserManager().saveLogin((LoginResponse) baseResponse.getData());
                //保存手机号码与区号
                AppSettings.getSettings().putString("key_user_history_area_code", areaCode);
                // The phone goes to the key-value store while the area code goes to plain settings.
                KeyValueStore.getInstance().putString("key_user_history_phone",phone);
                //保存账号登录信息
                BiometricLogin.INSTANCE.saveAccount(isOrganization?1:0,areaCode,phone,PasswordEncoder.encode(password));
                // Finishing waits until the biometric prompt calls back, and the empty return
                // keeps the subscriber out of this path.
                BiometricLogin.INSTANCE.promptEnable(this, () -> finishAfterRegister());
                return Observable.empty();
            // These codes only show a retry toast and leave the user on this screen.
            case 108000:
            case 108008:
            case 108013:
                DialogHelper.showStringToast(R.string.network_error_try_again);
                return Observable.empty();
            case 108007:
                // Unlike code 0, the account is stored with an empty password.
                BiometricLogin.INSTANCE.saveAccount(requestBody.getUserType(), areaCode, phone, "");
                SingleManager.getUserManager().saveLogin((LoginResponse) baseResponse.getData());
                return userLoader.getUserInfoAggregation();

            case 300305:
                DialogHelper.showToast(baseResponse.getMsg());
                // The result code 300305 is passed back to the caller as the activity result.
                setResult(300305);
                finish();
                return Observable.empty();

            // Falls through to the empty return after the server message is shown.
            default:
                DialogHelper.showToast(baseResponse.getMsg());
        }

        return Observable.empty();
    }

    private Unit finishAfterRegister() {
        // The result is set before finish so that the caller receives it; account opening starts
        // after that.
        setResult(RESULT_OK);
        finish();
        TradeAuthUtil.jumpOpenAccount(this);
        // Returns null only because the callback's declared type needs a Unit value.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_password;
    }

    /**
     * 返回上一步
     */
    private void exitWithoutConfirm(){
        // Calls the base back handling directly to skip the confirming override below.
        super.onBackPressed();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Under 8 characters shows the length tip. After that the regex rejects passwords made
        // only of digits, only lowercase, only uppercase or only symbols, e.g. "abcdefgh" fails
        // and "abcd1234" passes.
        String password = passwordInput.getInputString();

        if( password.length() < 8 ) {
            regularTipView.setText(R.string.password_regular_length);
            regularTipView.setVisibility(View.VISIBLE);
            registerButton.setEnabled(false);
        }else if (!password.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)]|[\\\\(\\\\)])+$)([^(0-9a-zA-Z)]|[\\\\(\\\\)]|[a-z]|[A-Z]|[0-9]){6,}$")) {
            regularTipView.setText(R.string.password_regular_group);
            regularTipView.setVisibility(View.VISIBLE);
            registerButton.setEnabled(false);
        }else{
            // INVISIBLE rather than GONE keeps the tip's space, so the layout does not jump.
            regularTipView.setVisibility(View.INVISIBLE);
            registerButton.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Only the confirm-back action leaves; the other button just closes the dialog.
        DialogHelper.showDialog(this, "", getString(R.string.only_one_step), getString(R.string.please_wait), null, getString(R.string.confirm_back), () -> exitWithoutConfirm(),false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no bundle, the phone, area code, captcha and third-party id stay null.
        Bundle bundle = getIntent().getBundleExtra("key_register_info");
        if (bundle != null ) {
            areaCode = bundle.getString("key_area_code");
            captcha = bundle.getString("key_captcha");
            phone = bundle.getString("key_phone");
            thirdPartyId = bundle.getString("key_thirty_bind_id");
            signInSource = bundle.getInt("key_sign_in_source", -1);
        }
        // Read from the intent itself, not from the registration bundle.
        isOrganization = getIntent().getBooleanExtra("key_is_org", false);
        initViews();
    }
}
