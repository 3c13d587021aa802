/*
 * Screen where the user types a verification code to activate an account and log in, using the
 * area code, phone number and captcha passed in by launch. The base activity fills the fields
 * through getBundleData and initBaseView and sets the layout from getLayoutId; setupListeners then
 * relies on those views already being bound when super.onCreate returns. The login button stays
 * disabled until the code field has text. The reply code of the aggregated login request decides
 * between finishing with RESULT_OK, a toast, a dialog, or finishing with result code 10086 from
 * the retry dialog.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;


import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.views.NumberFormatView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.CaptchaActivateLoginRequestBody;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.net.StockBaseObserver;

public class IdentifyActivateLoginActivity extends BaseActivity {

    private UserLoader userLoader = new UserLoader();
    private NumberFormatView identifyInput;
    private Button loginButton;
    private String areaCode;
    private String phoneNumber;
    private String captcha;

    /**
     * The extras are read back under the same keys in getBundleData, and the given listener is
     * passed along with the intent when the activity is started for a result.
     */
    public static void launch(BaseActivity activity, String areaCode, String phoneNumber, String captcha,
            ActivityResultListener onActivityResultListener) {
        Intent intent = new Intent(activity, IdentifyActivateLoginActivity.class);
        intent.putExtra("key_area_code", areaCode);
        intent.putExtra("key_phone", phoneNumber);
        intent.putExtra("key_captcha", captcha);
        activity.startActivityForResult(intent, onActivityResultListener);
    }

    @Override
    protected void getBundleData() {
        super.getBundleData();
        // Each value is null if the intent lacks that extra.
        areaCode = getIntent().getStringExtra("key_area_code");
        phoneNumber = getIntent().getStringExtra("key_phone");
        captcha = getIntent().getStringExtra("key_captcha");
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        identifyInput = findViewById(R.id.identify_et);
        loginButton = findViewById(R.id.login_btn);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identify_activate_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, by which point initBaseView must have bound identifyInput and
        // loginButton.
        setupListeners();
    }

    private void setupListeners() {
        identifyInput.setTitleVisibility(View.GONE);
        identifyInput.setAfterTextChangeListener(editable -> {
            updateLoginButton();
        });
        loginButton.setOnClickListener(v -> {
            doLogin();
        });
    }

    private void updateLoginButton() {
        // Only non-empty input is required; the code's length is not checked here.
        loginButton.setEnabled(!TextUtils.isEmpty(identifyInput.getInputString()));
    }

    private void doLogin() {
        String identifyCode = identifyInput.getInputString();
        CaptchaActivateLoginRequestBody requestBody = new CaptchaActivateLoginRequestBody();
        requestBody.setAreaCode(areaCode);
        // Only the phone number goes through PasswordEncoder; the area code, captcha and typed
        // code are sent as plain strings.
        requestBody.setPhoneNumber(PasswordEncoder.encode(phoneNumber));
        requestBody.setCaptcha(captcha);
        requestBody.setIdentifyCode(identifyCode);
        UserInfo userInfo = SingleManager.getUserInfo();
        // The request also carries the user's current language, line colour and chart type
        // settings.
        requestBody.setLanguageHk(userInfo.getLanguageHk());
        requestBody.setLineColorHk(userInfo.getLineColorHk());
        requestBody.setQuoteChartHk(userInfo.getChartType());

        // bindToLifecycle ties the request to the activity lifecycle, and the transformer is given
        // the logging-in text as its tip.
        userLoader.phoneCaptchaActivateLoginAggregation(requestBody).compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this, getString(R.string.logining)))
                .subscribe(
                        new StockBaseObserver<BaseResponse<LoginResponse>>() {

                            @Override
                            public void onNext(BaseResponse<LoginResponse> baseResponse) {
                                super.onNext(baseResponse);
                                switch (baseResponse.getCode()) {
                                    // Code 0 is success: the area code is saved as history and
                                    // RESULT_OK is set before the settings check, so it already
                                    // stands while that check runs; the screen finishes only from
                                    // the check's callback.
                                    case 0: {
                                        DialogHelper.showToast(
                                                getString(R.string.login_success));
                                        AppSettings.getSettings().putString("key_user_history_area_code", areaCode);
                                        setResult(RESULT_OK);
                                        // The response is marked with login mode 2 before being
                                        // passed on.
                                        baseResponse.getData().setLoginMode(2);
                                        TradeAuthUtil.checkSettingsMatch(IdentifyActivateLoginActivity.this,
                                                baseResponse.getData(),
                                                loginResponse -> {
                                                    onLoginFinished(loginResponse);
                                                });
                                        break;
                                    }
                                    // All of these codes show the same network-retry toast and
                                    // keep the screen open.
                                    case 108000:
                                    case 108007:
                                    case 108008:
                                    case 108009:
                                    case 108010:
                                    case 108011:
                                    case 108014:
                                    case 108015: {
                                        DialogHelper.showStringToast(R.string.network_error_try_again);
                                        break;
                                    }
                                    // The server message is shown in a dialog with only an
                                    // acknowledge button; nothing else happens.
                                    case 300102: {
                                        DialogHelper.showTitledDialog(IdentifyActivateLoginActivity.this,
                                                baseResponse.getMsg(), null,
                                                getString(R.string.i_know));
                                        break;
                                    }
                                    // The dialog's retry action ends this screen with result code
                                    // 10086 via retryVerify.
                                    case 300305: {
                                        DialogHelper.showTitledDialog(IdentifyActivateLoginActivity.this,
                                                baseResponse.getMsg(),
                                                () -> {
                                                    retryVerify();
                                                }, getString(R.string.retry_verify));
                                        break;
                                    }
                                    default: {
                                        // Any other code shows the server message as a toast.
                                        DialogHelper.showToast(baseResponse.getMsg());
                                    }
                                }
                            }
                        });
    }

    private void retryVerify() {
        // 10086 replaces any RESULT_OK set earlier before the screen finishes.
        setResult(10086);
        finish();
    }

    /**
     * The login response is not used; the screen closes with the result already set.
     */
    private void onLoginFinished(LoginResponse loginResponse) {
        finish();
    }

}
