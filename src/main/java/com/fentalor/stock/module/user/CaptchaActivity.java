/*
 * Drives a single verification-code screen: it reads the target phone or email and a service type
 * from the launching intent, requests a code, and submits the code once the grid is full. The
 * service type picks both the code type sent in sendCaptcha and the server call made from
 * onInputComplete, and each of those calls decides from the response code whether to finish, show
 * a dialog, clear the grid or open another screen. Fields such as areaCode, phone, email and
 * forgetPwdType are shared between the display, the send path and the verify paths. The channel
 * query can rewrite them while the screen is open. onCreate must fill them before initViews and
 * sendCaptcha run, because both read them and sendCaptcha also needs resendTv.
 */
package com.fentalor.stock.module.user;

import app.setting.FeatureChecksKt;

import dialogs.DialogHelper;

import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;


import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import app.lifecycle.BiometricLogin;
import app.net.StockBaseObserver;
import app.util.CommonUtils;
import app.util.KeyValueStore;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.CountMapBean;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.module.user.login.ChannelPickerDialog;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.GridPasswordView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.CaptchaLoginRequestBody;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.user.response.QueryFundAccountForgetPwdRes;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import feature.FeatureKey;

/**
 * 输入验证码界面
 */
public class CaptchaActivity extends BaseActivity {

    /**
     * Shown after a "+" in the destination label and sent unencoded with each request. The SMS
     * branch of queryFundAccountContact can replace it with the value the server returns.
     */
    private String areaCode;
    /**
     * 手机号码
     */
    private String phone;

    /**
     * 邮件地址
     */
    private String email;
    /**
     * 手机是否加密
     */
    private boolean isEncryptPhone;

    /**
     * 业务类型（注册、重置密码、登录等）
     */
    private int serviceType;

    /**
     * Optional counts map from the launching intent. Only loginWithCaptcha reads it, copying four
     * named entries into the request body; a null bean or null map skips the copy.
     */
    private CountMapBean privacyCode;
    /**
     * 是否登录中
     */
    private boolean loginInProgress = false;
    /**
     * 是否是机构账户   0 -- 个人  1 -- 机构
     */
    private boolean isOrg = false;

    /**
     * phoneNumberTv shows the masked destination. resendTv is the countdown label and resend
     * button, and becomes a help link when serviceType is 7. otherStyleTv (switch channel) is only
     * made visible when serviceType is 7.
     */
    private TextView phoneNumberTv, resendTv,otherStyleTv;

    /**
     * Code-entry grid. Its onInputComplete callback is what starts every verify or login request
     * on this screen.
     */
    private GridPasswordView passwordView;
    /**
     * Created lazily and only by queryFundAccountContact; every other request path builds its own
     * UserLoader.
     */
    private UserLoader userLoader;
    //是否收到新一轮验证码
    private boolean captchaReceived;

    /**
     * {@link #forgetPwdType}{1 短信 2 邮箱}
     */
    private int forgetPwdType = 1;
    //证券账户
    private String fundAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_captcha;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared 60-second timer so its ticks no longer write to resendTv after the
        // activity is destroyed.
        countDownTimer.cancel();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 使用给定的持续时间延迟在UI线程上执行清除 GridPasswordView
        if (passwordView != null) {
            // Clearing is posted to the view's queue 200 ms later instead of being done inline
            // during detach.
            passwordView.postDelayed(this::clearPassword, 200L);
        }
    }

    /**
     * 清除密码
     */
    private void clearPassword() {
        passwordView.clearPassword();
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before super.onBackPressed(), because that call finishes the
        // activity and a result set afterwards would not reach the caller.
        setResult(RESULT_CODE_CANCEL);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0, which routes to the registration send (101) and the registration verify
        // path.
        serviceType = getIntent().getIntExtra("key_service_type", 0);
        isEncryptPhone = getIntent().getBooleanExtra("key_encrypt_phone", false);
        privacyCode  = (CountMapBean) getIntent().getSerializableExtra("key_privacy_code");
        isOrg = getIntent().getBooleanExtra("key_is_org", false);
        // When a register-info bundle is present, its area code and phone win over the top-level
        // extras. Email and fund account are always read from the top-level extras.
        final Bundle registerInfoBundle = getIntent().getBundleExtra("key_register_info");
        if (registerInfoBundle != null) {
            areaCode = registerInfoBundle.getString("key_area_code");
            phone = registerInfoBundle.getString("key_phone");
        } else {
            areaCode = getIntent().getStringExtra("key_area_code");
            phone = getIntent().getStringExtra("key_phone");
        }
        email = getIntent().getStringExtra("key_email");
        fundAccount = getIntent().getStringExtra("KEY_FUND_ACCOUNT");

        // initViews runs refreshSendView, which needs areaCode, phone and email set above.
        // sendCaptcha passes resendTv to the sender, so it must follow initViews.
        initViews();
        sendCaptcha();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribes on every start and is disposed at STOP, so a code posted on the bus while the
        // screen is stopped is not auto-filled.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, CaptchaResponse.class)
                .compose(bindUntilEvent(ActivityEvent.STOP))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<CaptchaResponse>() {
                    @Override
                    public void onNext(final CaptchaResponse response) {
                        // 标记已收到验证码
                        captchaReceived = true;
                        // 延迟填充
                        passwordView.postDelayed(() -> {
                            // 设置验证码
                            passwordView.setPassword(response.getCaptcha());
                        }, 100L);
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //窗口聚焦
        if (hasFocus && !captchaReceived)
            passwordView.postDelayed(this::resetPassword, 200L);
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftViewOnClickListener(view -> onBackClick(view));
        phoneNumberTv = findViewById(R.id.phone_number_tv);
        passwordView = findViewById(R.id.grid_password_view);
        resendTv = findViewById(R.id.resend_tv);
        otherStyleTv= findViewById(R.id.tvOtherStyle);
        // 1 means SMS and 2 means email. refreshSendView stores it back into forgetPwdType, so
        // later calls read the same value.
        forgetPwdType = getIntent().getIntExtra("key_fund_account_forget_pwd_type", 1);
        refreshSendView(forgetPwdType);

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onPasswordChanged(String password) {

            }

            // Chooses the request by serviceType: for example 1 calls
            // verifyCaptchaWithPhone(captcha, 102) and 7 calls verifyFundAccountCaptcha with the
            // current forgetPwdType. A type with no branch here, such as 4, sends no request when
            // the grid fills.
            @Override
            public void onInputComplete(String captcha) {
                // 输完后上报
                if (serviceType == 0) {
                    // 注册
                    verifyCaptchaWithPhone(captcha, 101);
                } else if (serviceType == 1) {
                    // 忘记密码
                    verifyCaptchaWithPhone(captcha, 102);
                } else if (serviceType == 2) {
                    // 验证码登录
                    loginWithPhoneCaptcha(captcha);
                } else if (serviceType == 3) {
                    // 验证码注册登录
                    loginWithCaptcha(captcha, false);
                }else if (serviceType == 5) {
                    // 机构 登录
                    loginOrgCaptcha(captcha);
                } else if (serviceType == 6) {
                    loginCounterCaptcha(captcha);

                } else if (serviceType == 7) {
                    //资金账户验证
                    verifyFundAccountCaptcha(captcha, forgetPwdType);
                } else if (serviceType == 8) {
                    //解绑token
                    unbindToken(captcha);
                }
            }
        });
    }
    /**
     * 解绑oauthToken
     *
     * @param captcha
     */
    private void unbindToken(String captcha) {
        // On success the screen returns RESULT_OK and closes. On failure only the server message
        // is toasted, and the entered code stays in the grid.
        new UserLoader().unbindTokenApp(2,captcha)
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            DialogHelper.showToast(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        passwordView.reset();
    }


    /**
     * 验证码注册登录
     *
     * @param captcha    验证码
     * @param forceLogin 是否强制注册
     */
    private void loginWithCaptcha(final String captcha, final boolean forceLogin) {

        // Ignores a second completion while a request is pending. The flag is cleared in both
        // onNext and onError, so a retry or a forced re-registration can pass again.
        if (loginInProgress) {
            return;
        }

        loginInProgress = true;
        final CaptchaLoginRequestBody body = new CaptchaLoginRequestBody();
        // The current user's language, line colour and chart preferences travel with the login
        // request.
        UserInfo userInfo = SingleManager.getUserInfo();
        body.setLanguageHk(userInfo.getLanguageHk());
        body.setLineColorHk(userInfo.getLineColorHk());
        body.setQuoteChartHk(userInfo.getChartType());
        body.setAreaCode(areaCode);
        // Only the phone number goes through PasswordEncoder; the area code and the captcha are
        // sent as they are.
        body.setPhoneNumber(PasswordEncoder.encode(phone));
        body.setCaptcha(captcha);
        // 是否强制注册
        body.setForceRegister(forceLogin);
        // 是否机构 0 - 个人 1 - 机构
        body.setUserType(isOrg ? 1 : 0);
        // 登录传 106
        body.setCaptchaType(106);
        // Missing keys in the counts map come back from map.get as null and are passed to the
        // setters unchanged.
        CountMapBean countMapBean = privacyCode;
        if(countMapBean!=null && countMapBean.getCounts()!=null){
            Map<String,Integer> map  = countMapBean.getCounts();
            body.setPhoneSet(map.get("phoneSet"));
            body.setSmsSet(map.get("smsSet"));
            body.setEmailSet(map.get("emailSet"));
            body.setMailSet(map.get("mailSet"));
        }
        // Binds to the activity lifecycle first, then shows a delayed loading tip with the
        // logging-in text while the request runs.
        new UserLoader()
                .captchaRegisterLoginAggregation(body)
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this, getString(R.string.logining)))
                .subscribe(new StockBaseObserver<BaseResponse<LoginResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loginInProgress = false;
                    }

                    @Override
                    public void onNext(final BaseResponse<LoginResponse> response) {
                        super.onNext(response);

                        loginInProgress = false;

                        switch (response.getCode()) {
                            case 0: {
                                // Area code and phone are stored as login history in two separate
                                // stores, AppSettings and KeyValueStore.
                                AppSettings.getSettings().putString("key_user_history_area_code", areaCode);
                                KeyValueStore.getInstance().putString("key_user_history_phone", phone);

                                // Saves credentials with user type 1 for organisations and 0
                                // otherwise, passing an empty string as the last argument.
                                BiometricLogin.INSTANCE.saveLoginCredentials(isOrg ? 1 : 0, areaCode, phone, "");
                                // Login mode 2 is set on the response data before it is handed to
                                // handleLoginSuccess.
                                response.getData().setLoginMode(2);
                                // handleLoginSuccess receives a callback that opens the
                                // set-login-password screen with the captcha, client list and
                                // client id. The lambda returns null because the callback type
                                // expects a return value.
                                TradeAuthUtil.handleLoginSuccess(CaptchaActivity.this, true, true, response, () -> {
                                    goSetLoginPwd(captcha, response.getData().getUserClientInfolist(), response.getData().getClientId());
                                    return null;
                                });
                            }
                            break;

                            // These codes all show the same generic retry toast instead of the
                            // server message.
                            case 108000:
                            case 108007:
                            case 108008:
                            case 108009:
                            case 108010:
                            case 108011:
                            case 108014:
                            case 108015:
                                DialogHelper.showStringToast(R.string.network_error_try_again);
                                break;
                            // The server message is shown in a titled dialog with a single
                            // acknowledge button, and the grid is left as it is.
                            case 300102: {
                                DialogHelper.showTitledDialog(CaptchaActivity.this, response.getMsg(), null, getString(R.string.i_know));
                            }
                            break;

                            // Toasts the message and clears the grid so a fresh code can be typed.
                            case 300202:
                                DialogHelper.showToast(response.getMsg());
                                passwordView.clear();
                                break;

                            // The first callback opens the identity-activation screen; the second
                            // shows the register-again prompt.
                            case 300706: {
                                DialogHelper.showCancelableDialog(
                                        CaptchaActivity.this,
                                        response.getMsg(),
                                        () -> activateFromRetry(captcha),
                                        () -> showRegisterAgainDialog(captcha));
                            }
                            break;

                            case 300707:
                                goIdentifyActivate(captcha);
                                break;

                            default:
                                DialogHelper.showToast(response.getMsg());
                                break;
                        }
                    }

                    /**
                     * 强制注册
                     *
                     * @param captcha 验证码
                     */
                    private void registerForce(String captcha) {
                        // Sends the same code again with forceRegister true. This passes the
                        // loginInProgress guard because onNext has already cleared the flag.
                        loginWithCaptcha(captcha, true);
                    }

                    /**
                     * 展示再次注册弹窗
                     *
                     * @param captcha 验证码
                     */
                    void showRegisterAgainDialog(String captcha) {
                        // Offers two choices: finishing registration calls registerForce, and
                        // activating opens the identity-activation screen. The last argument is
                        // passed as false.
                        DialogHelper.showDialog(
                                CaptchaActivity.this,
                                getString(R.string.warm_prompt),
                                getString(R.string.make_sure_register_again),
                                getString(R.string.finish_register),
                                () -> registerForce(captcha),
                                getString(R.string.to_activate),
                                () -> activateFromDialog(captcha),
                                false);
                    }

                    /**
                     * 由弹窗页面开启激活页面
                     *
                     * @param captcha 验证码
                     */
                    void activateFromDialog(String captcha) {
                        // Both activation entry points end in goIdentifyActivate with the same
                        // captcha.
                        goIdentifyActivate(captcha);
                    }

                    /**
                     * 由错误码开启激活页面
                     *
                     * @param captcha 验证码
                     */
                    void activateFromRetry(String captcha) {
                        goIdentifyActivate(captcha);
                    }
                });

    }

    /**
     * 开启身份激活页面
     *
     * @param captcha 验证码
     */
    private void goIdentifyActivate(String captcha) {
        // The result listener receives the activity as a parameter rather than capturing it.
        // RESULT_OK is passed up and this screen closes, result 10086 clears the grid, and any
        // other result leaves the screen unchanged.
        IdentifyActivateLoginActivity.launch(this, areaCode, phone, captcha,
                (ActivityResultListener<CaptchaActivity>) (activity, requestCode, resultCode, data) -> {
                    if (resultCode == RESULT_OK) {
                        activity.setResult(resultCode);
                        activity.finish();
                    } else if (resultCode == 10086) {
                        activity.passwordView.clear();
                    }
                });
    }

    /**
     * 设置登录密码
     *
     * @param captcha
     * @param userList
     * @param clientId
     */
    private void goSetLoginPwd(String captcha, List<LoginResponse.Client> userList, String clientId) {
        // Opens the set-password screen with false as the second argument, the current captcha and
        // the organisation flag. The outcome decides whether login completes here, restarts from
        // the login screen, or falls back to a guest session.
        SetLoginPwdActivity.launchForResult(this, false, captcha, isOrg, (activity, requestCode, resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                UserInfo userInfo = SingleManager.getUserInfo();
                // For a logged-in user with an opened account on a first-login device, the user
                // info is cleared and a dialog sends the user back to LoginActivity to log in
                // again.
                if (userInfo.isLogin() && userInfo.isOpenedAccount() && userInfo.isFirstLoginDevice()) {
                    SingleManager.getUserInfo().clearUserInfo();
                    DialogHelper.showDialog(CaptchaActivity.this, "", ResourceUtils.getString(R.string.pwd_set_success_dialog_msg),
                            ResourceUtils.getString(R.string.confirm), () -> {
                                goLogin();
                            }, "",
                            null, false);
                } else {
                    // Only a list with more than one client goes through client selection, and the
                    // screen finishes only when the selection reports TRUE. A null, empty or
                    // single-entry list finishes straight away.
                    if (userList != null && userList.size() > 1) {
                        TradeAuthUtil.selectClientIfNeeded(this, clientId, userList, flag -> {
                            if (Boolean.TRUE.equals(flag)) {
                                DialogHelper.showToast(getString(R.string.login_success));
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    } else {
                        DialogHelper.showToast(getString(R.string.login_success));
                        setResult(RESULT_OK);
                        finish();
                    }

                }
            } else {
                // Any result other than OK logs the user out, falls back to a guest login, and
                // closes this screen through finishActivity.
                TradeAuthUtil.logoutAndGuestLogin(this, this::finishActivity, false);
            }
        });

    }

    private void finishActivity() {
        finish();
    }

    private void goLogin() {
        // CLEAR_TOP with SINGLE_TOP brings an existing LoginActivity forward and removes the
        // activities above it instead of stacking a new copy; this screen is then finished as
        // well.
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        this.finish();
    }

    /**
     * 校验验证码
     */
    private void verifyCaptchaWithPhone(
            final String captcha,
            final int type) {

        // The phone is encoded as in the login paths, and the last argument is 1 for organisations
        // and 0 otherwise.
        new UserLoader().verifyCaptchaWithPhone(
                areaCode,
                captcha,
                PasswordEncoder.encode(phone),
                // 验证方式 101-注册 102-找回密码
                type,
                isOrg ? 1 : 0)
                .compose(new DelayedTipTransformer<>(CaptchaActivity.this))
                .subscribe(new StockBaseObserver<BaseResponse<CaptchaResponse>>() {
                    @Override
                    public void onNext(BaseResponse<CaptchaResponse> response) {
                        if (response.isSuccess()) {
                            Intent intent;
                            // serviceType 0 continues to the registration password screen; every
                            // other caller of this method, which in practice is serviceType 1,
                            // goes to the reset screen.
                            if (serviceType == 0) {
                                intent = new Intent(CaptchaActivity.this, RegisterPasswordActivity.class);
                                intent.putExtra("key_is_org", isOrg);
                            } else {
                                intent = new Intent(CaptchaActivity.this, ResetPasswordPasswordActivity.class);
                                intent.putExtra("key_is_org", isOrg);
                            }
                            // If the launching intent carried a register-info bundle, the captcha
                            // is added to it and the bundle is forwarded. Otherwise the next
                            // screen receives only the organisation flag.
                            Bundle bundle = getIntent().getBundleExtra("key_register_info");
                            if (bundle != null) {
                                bundle.putString("key_captcha", captcha);
                                intent.putExtra("key_register_info", bundle);
                            }
                            // OK or cancel from the next screen is passed up and this screen
                            // closes. Result 300305 requests a new code here; any other result
                            // leaves the screen open.
                            startActivityForResult(intent, (ActivityResultListener<CaptchaActivity>) (activity, requestCode, resultCode, data) -> {
                                if (resultCode == RESULT_OK || resultCode == RESULT_CODE_CANCEL) {
                                    activity.setResult(resultCode);
                                    activity.finish();
                                } else if (resultCode == 300305) {
                                    //重新发送验证码
                                    activity.sendCaptcha();
                                }
                            });
                            // The grid is cleared as soon as the next screen is started, so it is
                            // empty if the user comes back.
                            passwordView.clear();

                        } else {
                            DialogHelper.showToast(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 机构登录
     *
     * @param captcha
     */
    private void loginOrgCaptcha(final String captcha) {
        // This body carries only the encoded phone, the area code and the captcha: no preferences,
        // user type or captcha type.
        final CaptchaLoginRequestBody body = new CaptchaLoginRequestBody();
        body.setPhoneNumber(PasswordEncoder.encode(phone));
        body.setAreaCode(areaCode);
        body.setCaptcha(captcha);

        new UserLoader()
                .orgCaptchaLogin(body)
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this, getString(R.string.logining)))
                .subscribe(new StockBaseObserver<BaseResponse<LoginResponse>>() {
                    @Override
                    public void onNext(final BaseResponse<LoginResponse> response) {
                        super.onNext(response);

                        switch (response.getCode()) {
                            case 0: {
                                // Credentials are saved with user type 1 fixed, and the user info
                                // is stored directly instead of going through handleLoginSuccess.
                                BiometricLogin.INSTANCE.saveLoginCredentials(1, areaCode, phone, "");
                                SingleManager.getUserManager()
                                        .saveUserInfo(response.getData());
                                setResult(RESULT_OK);
                                finish();
                            }
                            break;
                            case 108000:
                            case 108007:
                            case 108008:
                            case 108009:
                            case 108010:
                            case 108011:
                            case 108014:
                            case 108015:
                                DialogHelper.showStringToast(R.string.network_error_try_again);
                                break;

                            default:
                                DialogHelper.showToast(response.getMsg());
                                break;
                        }
                    }
                });
    }

    /**
     * 绑定柜台登录
     *
     * @param captcha
     */
    private void loginCounterCaptcha(final String captcha) {
        // The counter account comes from its own intent extra and is sent alongside the
        // phone-based fields.
        String account = getIntent().getStringExtra("key_account");
        final CaptchaLoginRequestBody body = new CaptchaLoginRequestBody();
        body.setAccount(account);
        body.setAreaCode(areaCode);
        body.setCaptcha(captcha);
        // Captcha type 104 matches the type that sendCaptcha requests for serviceType 6.
        body.setCaptchaType(104);
        body.setPhoneNumber(PasswordEncoder.encode(phone));
        body.setUserType(isOrg ? 1 : 0);
        UserInfo userInfo = SingleManager.getUserInfo();
        body.setLanguageHk(userInfo.getLanguageHk());
        body.setLineColorHk(userInfo.getLineColorHk());
        body.setQuoteChartHk(userInfo.getChartType());
        new UserLoader()
                // 绑定柜台登录
                .bindLoginCounter(body)
                .compose(new DelayedTipTransformer<>(this))
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<LoginResponse>>() {
                    @Override
                    public void onNext(final BaseResponse<LoginResponse> response) {
                        loginInProgress = false;

                        switch (response.getCode()) {
                            case 0: {

                                AppSettings.getSettings().putString("key_user_history_area_code", areaCode);
                                KeyValueStore.getInstance().putString("key_user_history_phone", phone);
                                // Here the saved user type and area code are read back from the
                                // request body rather than from the fields.
                                BiometricLogin.INSTANCE.saveLoginCredentials(body.getUserType(), body.getAreaCode(), phone, "");
                                response.getData().setLoginMode(2);
                                // Unlike loginWithCaptcha, this call passes false as the third
                                // argument and no follow-up callback.
                                TradeAuthUtil.handleLoginSuccess(CaptchaActivity.this, true, false, response, null);
                            }
                            break;

                            case 108000:
                            case 108007:
                            case 108008:
                            case 108009:
                            case 108010:
                            case 108011:
                            case 108014:
                            case 108015:
                                DialogHelper.showStringToast(R.string.network_error_try_again);
                                break;

                            case 300102: {
                                DialogHelper.showTitledDialog(CaptchaActivity.this, response.getMsg(), null, getString(R.string.i_know));
                            }
                            break;

                            case 300202:
                                DialogHelper.showToast(response.getMsg());
                                passwordView.clear();
                                break;

                            case 300706: {
                                DialogHelper.showCancelableDialog(
                                        CaptchaActivity.this,
                                        response.getMsg(),
                                        () -> activateFromRetry(captcha),
                                        () -> showRegisterAgainDialog(captcha));
                            }
                            break;

                            case 300707: {
                                goIdentifyActivate(captcha);
                            }
                            break;

                            default:
                                DialogHelper.showToast(response.getMsg());
                                break;
                        }
                    }

                    // A forced registration from this dialog goes through loginWithCaptcha, so it
                    // uses the registration-login request with captcha type 106 rather than the
                    // counter-binding request.
                    void registerForce(String captcha) {
                        loginWithCaptcha(captcha, true);
                    }

                    void showRegisterAgainDialog(String captcha) {
                        DialogHelper.showDialog(
                                CaptchaActivity.this,
                                getString(R.string.warm_prompt),
                                getString(R.string.make_sure_register_again),
                                getString(R.string.finish_register),
                                () -> registerForce(captcha),
                                getString(R.string.to_activate),
                                () -> activateFromDialog(captcha),
                                false);
                    }

                    void activateFromDialog(String captcha) {
                        goIdentifyActivate(captcha);
                    }

                    void activateFromRetry(String captcha) {
                        goIdentifyActivate(captcha);
                    }
                });
    }

    /**
     * 手机验证码登录
     *
     * @param captcha
     */
    private void loginWithPhoneCaptcha(final String captcha) {
        final CaptchaLoginRequestBody body = new CaptchaLoginRequestBody();
        body.setAreaCode(areaCode);
        body.setPhoneNumber(PasswordEncoder.encode(phone));
        body.setCaptcha(captcha);

        UserInfo userInfo = SingleManager.getUserInfo();
        body.setLanguageHk(userInfo.getLanguageHk());
        body.setLineColorHk(userInfo.getLineColorHk());
        body.setQuoteChartHk(userInfo.getChartType());
        body.setUserType(isOrg ? 1 : 0);

        // Uses its own phone-captcha login request. Its success path stores the same history and
        // credentials as loginWithCaptcha but finishes through checkSettingsMatch.
        new UserLoader()
                // 手机号验证码登录
                .phoneCaptchaLoginAggregation(body)
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<LoginResponse>>() {
                    @Override
                    public void onNext(final BaseResponse<LoginResponse> dataResponse) {
                        switch (dataResponse.getCode()) {
                            case 0:
                                DialogHelper.showStringToast(R.string.login_success);
                                AppSettings.getSettings().putString("key_user_history_area_code", areaCode);
                                KeyValueStore.getInstance().putString("key_user_history_phone", phone);
                                // RESULT_OK is set before checkSettingsMatch, and the screen
                                // finishes in its callback whatever boolean is reported.
                                setResult(RESULT_OK);

                                BiometricLogin.INSTANCE.saveLoginCredentials(body.getUserType(), body.getAreaCode(), phone, "");
                                dataResponse.getData().setLoginMode(2);
                                TradeAuthUtil.checkSettingsMatch(CaptchaActivity.this, dataResponse.getData(), aBoolean -> finish());
                                break;
                            case 108000:
                            case 108007:
                            case 108008:
                            case 108009:
                            case 108010:
                            case 108011:
                            case 108014:
                            case 108015:
                                DialogHelper.showStringToast(R.string.network_error_try_again);
                                break;
                            // Unlike the other login paths, 300202 here shows a titled dialog
                            // whose action returns RESULT_TIME_OUT and closes the screen instead
                            // of clearing the grid.
                            case 300202:
                                DialogHelper.showTitledDialog(
                                        CaptchaActivity.this,
                                        dataResponse.getMsg(),
                                        () -> {
                                            setResult(RESULT_TIME_OUT);
                                            finish();
                                        },
                                        getString(R.string.retry_verify));
                                break;
                            default:
                                DialogHelper.showToast(dataResponse.getMsg());
                                break;
                        }
                    }
                });
    }

    /**
     * type is the current forgetPwdType, so after a channel switch the same code is checked as SMS
     * (1) or email (2).
     */
    private void verifyFundAccountCaptcha(String captcha, int type) {
        new UserLoader()
                .verifyFundAccountPhoneCaptcha(fundAccount, captcha, type)
                .compose(new DelayedTipTransformer<>(CaptchaActivity.this))
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<Object>>() {

                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        super.onNext(objectBaseResponse);
                        if (objectBaseResponse.isSuccess()) {
                            // On success the screen closes with RESULT_OK only after the
                            // confirmation dialog is accepted. On failure an info dialog is shown
                            // and the screen stays open.
                            DialogHelper.showDialogConfirm(CaptchaActivity.this, getString(R.string.authentication_successful), getString(R.string.reset_fund_account_password_result_tip), () -> {
                                setResult(RESULT_OK);
                                finish();
                            });
                        } else {
                            DialogHelper.showInfoDialog(CaptchaActivity.this, objectBaseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 切换渠道
     */
    private void showChannelPicker(View view) {
        // The picker always holds exactly one entry, the channel not in use: with forgetPwdType 1
        // the list is ["EMAIL"], with 2 it is ["SMS"].
        List<String> channelList = new ArrayList<>();
        //只提供当前以外的另一种验证方式
        channelList.add(forgetPwdType == 1 ? "EMAIL" : "SMS");
        // The chosen value maps "EMAIL" to 2 and anything else to 1 before the contact query runs.
        ChannelPickerDialog.show(
                this,
                channelList,
                value ->//邮箱 验证方式（2）
                        queryFundAccountContact(value.equals("EMAIL") ? 2 : 1));
    }

    /**
     * 邮箱、手机发送验证码
     */
    private void queryFundAccountContact(int type) {
        if (userLoader == null) {
            userLoader = new UserLoader();
        }
        //满足条件请求邮箱验证码接口
        if (type == 2) {
            // On success the returned email is stored and refreshSendView(2) sets forgetPwdType to
            // 2, so the next verification is checked as an email code.
            userLoader.queryFundAccountEmail(
                    fundAccount
            )
                    .compose(new DelayedTipTransformer<>(CaptchaActivity.this))
                    .compose(bindToLifecycle())
                    .subscribe(new StockBaseObserver<BaseResponse<QueryFundAccountForgetPwdRes>>() {
                        @Override
                        public void onNext(BaseResponse<QueryFundAccountForgetPwdRes> response) {
                            if (response.isSuccess()) {
                                //赋值、刷新发送界面
                                email = response.getData().getEmail();
                                refreshSendView(type);
                                DialogHelper.showStringMessage(R.string.sent_successfully);
                            } else {
                                DialogHelper.showErrorMessage(response.getMsg());
                            }
                        }
                    });
        } else {
            //短信验证
            userLoader.queryFundAccountPhone(
                    fundAccount
            )
                    .compose(new DelayedTipTransformer<>(CaptchaActivity.this))
                    .compose(bindToLifecycle())
                    .subscribe(new StockBaseObserver<BaseResponse<QueryFundAccountForgetPwdRes>>() {
                        @Override
                        public void onNext(BaseResponse<QueryFundAccountForgetPwdRes> response) {
                            if (response.isSuccess()) {
                                //赋值、刷新发送界面
                                areaCode = response.getData().getAreaCode();
                                phone = response.getData().getPhoneNumber();
                                refreshSendView(type);
                                DialogHelper.showStringMessage(R.string.sent_successfully);
                            } else {
                                DialogHelper.showErrorMessage(response.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * 刷新发送界面
     *
     * @param type
     */
    private void refreshSendView(int type) {
        // The type is stored first, so forgetPwdType always matches the channel shown in the
        // label.
        this.forgetPwdType = type;
        boolean isEmailType = (type == 2);
        if (isEmailType) {
            // Email is always masked. A phone is masked only when isEncryptPhone is set; otherwise
            // area code 852 and phone 12345678 show as "+852 12345678".
            phoneNumberTv.setText(CommonUtils.maskEmail(email));
        } else {
            if (!isEncryptPhone) {
                phoneNumberTv.setText(String.format("+%s %s", areaCode, phone));
            } else {
                phoneNumberTv.setText(String.format("+%s %s", areaCode, CommonUtils.maskPhone(phone)));
            }
        }


        // Only serviceType 7 gets channel-specific texts, a resend button that opens the
        // customer-service prompt, and the channel switch, which is visible only when both listed
        // features are enabled. Other types keep resend wired to sendCaptcha and hide the switch.
        if (serviceType == 7) {
            TextView tvSendTo = findViewById(R.id.captcha_send_to_tv);
            TextView tvSendTips = findViewById(R.id.tvSendTips);

            String captchaSendTo = getString(isEmailType ? R.string.email_captcha_send_to : R.string.captcha_send_to);
            String sendTips = getString(isEmailType ? R.string.verification_email_code_limit : R.string.verification_code_limit);

            tvSendTo.setText(captchaSendTo);
            tvSendTips.setText(sendTips);

            resendTv.setText(R.string.cant_get_email_code);
            resendTv.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
            //点击“收不到验证码”弹出弹窗
            final String msg = getString(isEmailType ? R.string.if_email_no_use : R.string.if_phone_no_use);
            resendTv.setOnClickListener(view -> showCustomerServiceDialog(msg, view));
            boolean visible = FeatureChecksKt.allFeaturesEnabled(FeatureKey.SETTING_LOGIN2FA_SMS_VERIFICATION, FeatureKey.SETTING_LOGIN2FA_MAIL_VERIFICATION);
            otherStyleTv.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The click listener is set even when the switch is hidden.
            otherStyleTv.setOnClickListener(view -> showChannelPicker(view));
        } else {

            resendTv.setOnClickListener(view -> onResendClick(view));
            //隐藏其他style的功能
            otherStyleTv.setVisibility(View.GONE);
        }
    }

    //show customer service dialog
    private void showCustomerServiceDialog(String msg, View view) {
        // The customer-service button opens the trade-account dialog; the cancel button has no
        // action.
        DialogHelper.showWithHint(
                CaptchaActivity.this,
                msg,
                getString(R.string.customer_service),
                () ->
                        callCustomerService(),
                getString(R.string.cancel),
                null);
    }

    //联系客服
    private void callCustomerService() {
        TradeAuthUtil.showTradeAccountDialog(CaptchaActivity.this);
    }

    private void onBackClick(final View view) {
        onBackPressed();
    }

    private void onResendClick(View view) {
        sendCaptcha();
    }

    /**
     * Maps the service type to the code type requested: 0→101, 1→102, 2→105, 3 and 5→106, 4 and
     * 6→104, 8→302. Type 7 requests nothing here. The organisation flag is passed as the last
     * argument to every request.
     */
    private void sendCaptcha() {
        boolean isEnsureFormat = isOrg;
        if (serviceType == 0) {
            TradeAuthUtil.requestSmsCaptcha(areaCode, phone, 101, countDownTimer, this, resendTv, isEnsureFormat);
        } else if (serviceType == 1) {
            TradeAuthUtil.requestSmsCaptcha(areaCode, phone, 102, countDownTimer, this, resendTv, isEnsureFormat);
        } else if (serviceType == 2) {
            TradeAuthUtil.requestSmsCaptcha(areaCode, phone, 105, countDownTimer, this, resendTv, isEnsureFormat);
        } else if (serviceType == 3 || serviceType == 5) {
            TradeAuthUtil.requestSmsCaptcha(areaCode, phone, 106, countDownTimer, this, resendTv, isEnsureFormat);
        } else if (serviceType == 4) {
            TradeAuthUtil.requestSmsCaptcha(areaCode, phone, 104, countDownTimer, this, resendTv, isEnsureFormat);
        } else if (serviceType == 6) {
            //绑定交易账号
            TradeAuthUtil.requestSmsCaptcha(areaCode, phone, 104, countDownTimer, this, resendTv, isEnsureFormat);
        } else if (serviceType == 7) {

        } else if (serviceType == 8) {
            TradeAuthUtil.requestSmsCaptcha(areaCode, phone, 302, countDownTimer, this, resendTv, isEnsureFormat);
        }
    }


    /***********************倒计时**************************/

    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            // Compound drawables are removed while counting down, and onFinish does not restore
            // them.
            resendTv.setCompoundDrawables(null, null, null, null);
            resendTv.setEnabled(false);
            resendTv.setTextColor(getResources().getColor(R.color.dark_third_text_color));
            // Whole seconds come from integer division: 45,300 ms left shows 45.
            resendTv.setText(String.format(getString(R.string.get_again), millisUntilFinished / 1000));
        }

        public void onFinish() {
            resendTv.setEnabled(true);
            resendTv.setTextColor(getResources().getColor(R.color.textColorPrimary));
            resendTv.setText(getString(R.string.resend));
        }

    };

}
