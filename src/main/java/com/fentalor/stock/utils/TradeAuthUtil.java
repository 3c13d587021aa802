/*
 * Static helpers that gate trading behind a second, trade-level authentication and run the account
 * flows around it. Trade login starts in startTradeLogin, which picks biometric unlock or a
 * password dialog from feature flags and SecureManager state. Each dialog sends the encoded
 * password through UserLoader; on success it records the trade login in SecureManager and the
 * shared UserInfo, then calls the caller's TradeAuthCallback. Shared state lives in
 * SingleManager's UserInfo and feature strategy and in SecureManager, plus one static flag that
 * allows only one BMP quote token request at a time. Other methods cover captcha requests, logout
 * and guest login, user-info and token refresh, client selection after login, settings
 * reconciliation and account labels.
 */
package com.fentalor.stock.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import viewholder.ViewOps;
import config.MarketConfig;
import app.quote.dialog.CommonDialog;
import feature.FeatureKey;
import feature.FeatureStrategy;
import app.message.MessageCenter;
import app.net.StockBaseObserver;
import router.LinkOpener;
import dialogs.DialogHelper;
import app.util.KeyValueStore;
import app.util.UiUtil;

import com.fentalor.stock.R;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import com.trello.rxlifecycle4.LifecycleTransformer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import app.model.Pair2;
import com.fentalor.stock.common.secure.SecureManager;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.user.TradePwdIdentifyActivity;
import com.fentalor.stock.module.user.login.LoginUser;
import com.fentalor.stock.module.user.login.LoginUserSource;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.views.DialogAuthInputView;
import com.fentalor.stock.views.GridPasswordView;
import com.fentalor.stock.views.NotificationBar;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.strategy.StrategyLoader;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.bean.MessageStrategy;
import com.yx.basic.model.http.api.user.request.CaptchaRequestBody;
import com.yx.basic.model.http.api.user.request.GuestRequestBody;
import com.yx.basic.model.http.api.user.request.SetTradePwdRequestBody;
import com.yx.basic.model.http.api.user.request.SwitchClientIdReq;
import com.yx.basic.model.http.api.user.request.UserConfigRequest;
import com.yx.basic.model.http.api.user.response.AdvertisingPopResponse;
import com.yx.basic.model.http.api.user.response.BMPTokenResp;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.api.user.response.GuestLoginResponse;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.user.response.PublicIPResponse;
import com.yx.basic.model.http.api.user.response.TradeTokenResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

/**
 * 用户登录及交易鉴权相关工具方法。
 */
public class TradeAuthUtil {

    /**
     * 已登录、已绑定资金账户且尚未完成交易鉴权时返回 true。
     */
    public static boolean isReadyForTrade() {
        // Both guards repeat the first two checks of isAuthSatisfied, so the result is true
        // exactly when the user is logged in with a bound fund account and isAuthSatisfied then
        // fails on its auth-status test.
        UserInfo userInfo = SingleManager.getUserInfo();
        if (!userInfo.isLogin()) {
            return false;
        }
        if (!userInfo.isHasBindFundAccount()) {
            return false;
        }
        return !isAuthSatisfied();
    }

    /**
     * True when the user has more than one available fund account, or when ORDER_DAYMARGIN_HK is
     * enabled even with a single account. An empty list with the flag off gives false.
     */
    public static boolean hasMultipleAccountChoice() {
        return SingleManager.getUserInfo().getAvailableFundAccountList().size() > 1
                || SingleManager.getFeatureStrategy().isEnabled(FeatureKey.ORDER_DAYMARGIN_HK);
    }

    /**
     * Biometric unlock is tried only when ORDER_FACEFINGERPRINT or SETTING_2FA is enabled,
     * SecureManager reports allowed biometrics, and the trade biometric lock is on. Every other
     * combination goes straight to the password dialog. This test uses isAnyEnabled, while
     * isFaceFingerprintEnabled requires both flags.
     */
    public static void startTradeLogin(FragmentActivity fragmentActivity, TradeAuthCallback callback) {
        if (SingleManager.getFeatureStrategy().isAnyEnabled(FeatureKey.ORDER_FACEFINGERPRINT, FeatureKey.SETTING_2FA)) {
            if (SecureManager.INSTANCE.isAllowedBiometricAvailable()) {
                if (SecureManager.INSTANCE.isTradeBiometricLockOn()) {
                    TradeAuthUtil.startBiometricLogin(fragmentActivity, callback);
                } else {
                    showTradeLoginEntry(fragmentActivity, callback);
                }
            } else {
                showTradeLoginEntry(fragmentActivity, callback);
            }
        } else {
            showTradeLoginEntry(fragmentActivity, callback);
        }
    }

    /**
     * If no biometric is enrolled on the device, a confirm dialog explains this and its button
     * falls back to the password dialog. Otherwise SecureManager.authenticateOptional runs the
     * prompt. Success continues in verifyTwoFactorLogin; errors arrive with a code and message in
     * handleBiometricError.
     */
    private static void startBiometricLogin(FragmentActivity fragmentActivity, TradeAuthCallback callback) {
        if (SecureManager.INSTANCE.isNoBiometricEnrolled()) {
            String msg = ResourceUtils.getString(R.string.fail_to_get_system_touch_or_face);
            DialogHelper.showConfirmNoTitle(fragmentActivity, msg, () -> retryTradeLoginEntry(fragmentActivity, callback));
        } else {
            SecureManager.authenticateOptional(fragmentActivity, 1, 1, () -> verifyTwoFactorLogin(fragmentActivity, callback), (code, msg) -> handleBiometricError(fragmentActivity, callback, code, msg));
        }
    }

    /**
     * After a successful biometric prompt, the 2FA trade password stored in SecureManager is sent
     * for trade login, and the outcome is routed to handleBiometricResult.
     */
    private static Unit verifyTwoFactorLogin(FragmentActivity fragmentActivity, TradeAuthCallback callback) {
        showErrorMessage(fragmentActivity, SecureManager.INSTANCE.getTradePassword2fa(), (loginSuccess, code, msg) -> handleBiometricResult(callback, fragmentActivity, loginSuccess, code, msg));
        return null;
    }

    /**
     * Sends tradeLogin2FA with the given password under a DelayedTipTransformer and reports every
     * outcome to showFunction as (success, code, message).
     */
    private static void showErrorMessage(Activity activity, String tradePwd, Function3<Boolean, Integer, String, Unit> showFunction) {
        new UserLoader().tradeLogin2FA(tradePwd).compose(new DelayedTipTransformer<>(activity)).subscribe(response -> onTradeLoginResult(showFunction, response), e -> onTradeLoginError(showFunction, e));
    }

    /**
     * On success the login time is marked and UserInfo's trade-login flag is set before
     * showFunction runs, so the callback already sees the trade-logged-in state.
     */
    private static void onTradeLoginResult(Function3 showFunction, BaseResponse response) throws Throwable {
        boolean loginSuccess = response.isSuccess();
        if (loginSuccess) {
            SecureManager.INSTANCE.markTradeLoginTime();
            SingleManager.getUserInfo().setTradeLogin(true);
        }
        showFunction.invoke(loginSuccess, response.getCode(), response.getMsg());
    }

    /**
     * Transport failures are reported with code -1, the code this class also uses for
     * cancellation, together with a localized network error text rather than the exception
     * message.
     */
    private static void onTradeLoginError(Function3 showFunction, Throwable throwable) throws Throwable {
        showFunction.invoke(Boolean.FALSE, -1, ResourceUtils.getString(R.string.network_error_try_again));
    }

    /**
     * The retry, set-password and reopen entries all end at the same password dialog; they differ
     * only in which dialog calls them.
     */
    private static void retryTradeLoginEntry(FragmentActivity fragmentActivity, TradeAuthCallback callback) {
        showTradeLoginEntry(fragmentActivity, callback);
    }

    /**
     * Codes 600003, 600007 and 50002 turn off both biometric lock switches and clear the stored
     * 2FA password, so the next startTradeLogin skips the biometric path. The user then confirms a
     * warning that reopens the password dialog. Any other failure only shows the server message.
     * In both failure branches the callback is not called.
     */
    private static Unit handleBiometricResult(TradeAuthCallback callback, FragmentActivity fragmentActivity, Boolean loginSuccess, Integer code, String msg) {
        if (loginSuccess) {
            callback.onSuccess();
        } else if (code == 600003 || code == 600007 || code == 50002) {
            SecureManager secureManager = SecureManager.INSTANCE;
            secureManager.setTradeBiometricLockSwitch(false);
            secureManager.setAccountBiometricLockSwitch(false);
            secureManager.setTradePassword2fa("");
            String warningMsg = ResourceUtils.getString(R.string.biometric_unlocking_for_transactions_has_expired);
            DialogHelper.showConfirmNoTitle(fragmentActivity, warningMsg, () -> reopenTradeLoginEntry(fragmentActivity, callback));
        } else {
            DialogHelper.showErrorMessage(msg);
        }
        return null;
    }

    /**
     * Code -12 turns off the trade biometric lock and shows a titled dialog whose confirm opens
     * the password dialog. Codes -11, 5, 10 and 13 produce no dialog and no callback. Every other
     * code shows its message and at once opens the password dialog as a fallback.
     */
    private static Unit handleBiometricError(FragmentActivity fragmentActivity, TradeAuthCallback callback, Integer code, String msg) {
        if (code == -12) {
            SecureManager.INSTANCE.setTradeBiometricLockSwitch(false);
            String title = ResourceUtils.getString(R.string.tips_title);
            String duplicateMsg = ResourceUtils.getString(R.string.face_touch_id_have_change_tips_1);
            DialogHelper.showDialogConfirm(fragmentActivity, title, duplicateMsg, () -> openSetPasswordEntry(fragmentActivity, callback));
        } else if (code != -11 && code != 5 && code != 10 && code != 13) {
            DialogHelper.showErrorMessage(msg);
            showTradeLoginEntry(fragmentActivity, callback);
        }
        return null;
    }

    private static void openSetPasswordEntry(FragmentActivity fragmentActivity, TradeAuthCallback callback) {
        showTradeLoginEntry(fragmentActivity, callback);
    }

    private static void reopenTradeLoginEntry(FragmentActivity fragmentActivity, TradeAuthCallback callback) {
        showTradeLoginEntry(fragmentActivity, callback);
    }

    /**
     * 当前是否已经完成交易鉴权。
     * 根据 SETTING_2FA 灰度开关决定判断逻辑：
     * - 灰度关闭：鉴权状态 OR 鉴权方式为 client
     * - 灰度开启：仅看鉴权状态
     */
    public static boolean isAuthSatisfied() {
        UserInfo userInfo = SingleManager.getUserInfo();
        if (!userInfo.isLogin()) {
            return false;
        }
        if (!userInfo.isHasBindFundAccount()) {
            return false;
        }
        boolean twoFaEnabled = SingleManager.getFeatureStrategy().isEnabled(FeatureKey.SETTING_2FA);
        boolean tradePassword = userInfo.isAuthStatus();
        String authMode = userInfo.getAuthMode();
        // authMode is compared ignoring case, so "CLIENT" also counts, and a null authMode gives
        // false. Example: with SETTING_2FA off, authStatus false and authMode "client", the result
        // is true; with SETTING_2FA on, the same user gives false.
        boolean biometric = "client".equalsIgnoreCase(authMode);
        return twoFaEnabled ? tradePassword : (tradePassword || biometric);
    }

    public static String getCurrentAccountLabel() {
        // Finds the entry whose fund account equals the current one; Objects.equals lets a null
        // current account match an entry with a null account. A null list or no match gives an
        // empty string. getCurrentAccountTypeName below uses the same lookup.
        List<LoginResponse.FundAccount> fundAccountList = SingleManager.getUserInfo().getAccountStatusInfoList();
        if (fundAccountList == null) return "";

        for (LoginResponse.FundAccount item : fundAccountList) {
            if (Objects.equals(item.getFundAccount(), SingleManager.getUserInfo().getFundAccount())) {
                return getAccountLabel(item);
            }
        }

        return "";
    }

    public static String getCurrentAccountTypeName() {
        List<LoginResponse.FundAccount> fundAccountList = SingleManager.getUserInfo().getAccountStatusInfoList();
        if (fundAccountList == null) return "";

        for (LoginResponse.FundAccount item : fundAccountList) {
            if (Objects.equals(item.getFundAccount(), SingleManager.getUserInfo().getFundAccount())) {
                return getAccountTypeName(item);
            }
        }

        return "";
    }

    /**
     * Order matters: business type 302 wins over 600, which wins over daily margin and then
     * margin. An account with several types gets the first matching label; any account that
     * matches none is labelled cash.
     */
    public static String getAccountLabel(LoginResponse.FundAccount fundAccount) {
        if (fundAccount.containBusinessType("302")) {
            return ResourceUtils.getString(R.string.option_account_label);
        } else if (fundAccount.containBusinessType("600")) {
            return ResourceUtils.getString(R.string.stock_label_short_self);
        } else if (fundAccount.isDailyMargin()) {
            return ResourceUtils.getString(R.string.daily_margin_account_label);
        } else if (fundAccount.isMargin()) {
            return ResourceUtils.getString(R.string.margin_account_label);
        } else {
            return ResourceUtils.getString(R.string.cash_account_label);
        }
    }

    /**
     * Same precedence as getAccountLabel, except that the third test checks business type 700
     * directly instead of isDailyMargin. The 600 case formats the short-sell text with the US
     * account name.
     */
    public static String getAccountTypeName(LoginResponse.FundAccount fundAccount) {
        if (fundAccount.containBusinessType("302")) {
            return ResourceUtils.getString(R.string.account_type_us_option);
        } else if (fundAccount.containBusinessType("600")) {
            return ResourceUtils.getFormattedString(R.string.fund_allot_short_sell, ResourceUtils.getString(R.string.us_account));
        } else if (fundAccount.containBusinessType("700")) {
            return ResourceUtils.getString(R.string.account_type_daily_margin);
        } else if (fundAccount.isMargin()) {
            return ResourceUtils.getString(R.string.account_type_margin);
        } else {
            return ResourceUtils.getString(R.string.account_type_cash);
        }
    }

    /**
     * Loads the aggregated user info with a delayed tip and stops when the activity's lifecycle
     * ends. A successful response is saved into UserInfo before onSucceeded. A failed response
     * passes the server code and message; a transport error passes code 500 with the exception
     * message. A null callback is allowed.
     */
    public static void refreshUserInfo(BaseActivity activity, UserInfoCallback callback) {
        new UserLoader().getUserInfoAggregation()
                .compose(new DelayedTipTransformer<>(activity))
                .compose(activity.bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<UserInfoResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onFailed(500, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfoResponse> response) {
                        if (response.isSuccess()) {
                            SingleManager.getUserInfo().saveUserInfo(response.getData());
                            if (callback != null) {
                                callback.onSucceeded();
                            }
                        } else if (callback != null) {
                            callback.onFailed(response.getCode(), response.getMsg());
                        }
                    }
                });
    }

    /**
     * Background variant with no lifecycle binding and no callback. It does nothing when logged
     * out, and a failed response leaves the stored user info unchanged.
     */
    public static void refreshUserInfoIfLogin() {
        UserInfo userInfo = SingleManager.getUserInfo();
        if (!userInfo.isLogin()) {
            return;
        }
        new UserLoader().getUserInfoAggregation()
                .subscribe(new StockBaseObserver<BaseResponse<UserInfoResponse>>() {
            @Override
            public void onNext(BaseResponse<UserInfoResponse> response) {
                if (response.isSuccess()) {
                    userInfo.saveUserInfo(response.getData());
                }
            }
        });
    }

    /**
     * Forgets the trade login once the user has logged out.
     */
    public static void clearTradeState() {
        SingleManager.getUserInfo().setTradeLogin(false);
    }

    /**
     * Sends trade logout only for a logged-in user with an opened account. The response is
     * ignored, and the local trade-login flag is not changed here; clearTradeState does that.
     */
    public static void logoutTradeAccount() {
        UserInfo userInfo = SingleManager.getUserInfo();
        if (userInfo.isOpenedAccount() && userInfo.isLogin()) {
            new UserLoader().tradeLogout().subscribe(new NextObserver<BaseResponse<Object>>() {
                @Override
                public void onNext(BaseResponse<Object> response) {
                }
            });
        }
    }

    /**
     * The local user info is cleared right after the logout request is subscribed, without waiting
     * for its result. The login screen opens whenever a context is given. When no user is logged
     * in nothing happens, not even the login screen.
     */
    public static void logoutAndOpenLogin(Context context) {
        if (SingleManager.getUserInfo().isLogin()) {
            new UserLoader().logout().subscribe(TradeAuthUtil::onLogoutResponse, TradeAuthUtil::onLogoutError);
            SingleManager.getUserInfo().clearUserInfo();
            if (context != null) {
                context.startActivity(LoginActivity.createIntent(context));
            }
        }
    }

    /**
     * Logout results and errors are discarded. Passing an error consumer keeps RxJava from routing
     * a failure to its global error handler.
     */
    private static void onLogoutResponse(BaseResponse response) throws Throwable {
    }

    private static void onLogoutError(Throwable e) throws Throwable {
    }

    /**
     * 清除本地用户信息并注销，不处理结果。
     */
    public static void logoutSilently() {
        // Unlike logoutAndOpenLogin, the local user info is cleared before the logout request is
        // built, and both the response and errors are dropped.
        SingleManager.getUserInfo().clearUserInfo();
        new UserLoader().logout().subscribe(new NextObserver<BaseResponse<Object>>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<Object> response) {
            }
        });
    }

    /**
     * 用户未登录时发出错误，已登录时刷新 token；token 已失效（300101）时清除用户信息并返回 true。
     */
    public static Observable<Boolean> refreshLoginToken() {
        // Emits false after a successful refresh, and true when the server answered 300101 and the
        // local user was cleared. Any other failure code becomes an error carrying the server
        // message. Subscribers must also handle the not-logged-in error from emitLoginState.
        return Observable.<Boolean>create(emitter -> emitLoginState(emitter))
                .flatMap(isLogin -> requestRefreshToken(isLogin))
                .map(response -> handleRefreshTokenResult(response));
    }

    /**
     * The flatMap that follows ignores the emitted value and uses the emission only to trigger the
     * refresh request.
     */
    private static void emitLoginState(ObservableEmitter<Boolean> emitter) throws Throwable {
        if (!SingleManager.getUserInfo().isLogin()) {
            emitter.onError(new RuntimeException("用户未登录"));
        } else {
            emitter.onNext(SingleManager.getUserInfo().isLogin());
        }
    }

    private static ObservableSource<? extends BaseResponse> requestRefreshToken(Boolean isLogin) throws Throwable {
        return new UserLoader().refreshToken();
    }

    /**
     * Casts the data to LoginResponse, so the refreshToken response must carry one. On success the
     * new token and expiration are written, UserInfo observers are notified, and user info is
     * reloaded in the background.
     */
    private static Boolean handleRefreshTokenResult(BaseResponse response) throws Throwable {
        if (response.isSuccess()) {
            String token = ((LoginResponse) response.getData()).getToken();
            long expiration = ((LoginResponse) response.getData()).getExpiration();
            UserInfo userInfo = SingleManager.getUserInfo();
            userInfo.setToken(token);
            userInfo.setExpiration(expiration);
            userInfo.notifyChange();
            refreshUserInfoIfLogin();
            return Boolean.FALSE;
        }
        if (response.getCode() != 300101) {
            throw new RuntimeException(response.getMsg());
        }
        SingleManager.getUserInfo().clearUserInfo();
        return Boolean.TRUE;
    }

    /**
     * The loading dialog appears only when showLoading is true and is dismissed on both paths. The
     * callback receives the quote response on success or the Throwable on any failure, so it must
     * check the type of its argument. transformer is applied after both requests are chained.
     */
    public static void refreshUserInfoWithLoading(Activity ac, boolean showLoading, LifecycleTransformer<QuoteHttpResponse<Object>> transformer, @Nullable Consumer<Object> callback) {
        if (showLoading) {
            DialogHelper.showLoadingDialog(ac);
        }
        new UserLoader().getUserInfoAggregation(showLoading).flatMap(response -> refreshQuotePermission(response)).compose(transformer).subscribe(new StockBaseObserver<QuoteHttpResponse<Object>>() {
            @Override
            public void onNext(@NonNull QuoteHttpResponse<Object> response) {
                if (showLoading) {
                    DialogHelper.dismissLoading();
                }
                if (callback != null) {
                    callback.accept(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (showLoading) {
                    DialogHelper.dismissLoading();
                }
                if (callback != null) {
                    callback.accept(e);
                }
            }
        });
    }

    /**
     * A failed user-info response becomes an error, which skips resetQuoteAuth and reaches onError
     * in refreshUserInfoWithLoading.
     */
    private static ObservableSource<QuoteHttpResponse<Object>> refreshQuotePermission(BaseResponse response) throws Throwable {
        if (response.isSuccess()) {
            UserInfoResponse userInfoResponse = (UserInfoResponse) response.getData();
            SingleManager.getUserInfo().saveUserInfo(userInfoResponse);
            return QuoteModelHelper.getHttpLoader().resetQuoteAuth();
        } else {
            return Observable.error(new Exception("刷新用户权限失败"));
        }
    }

    /**
     * Runs only when GlobalConfig.getAppType() returns 26. Responses without success or data are
     * filtered out, an empty IP is not stored, and errors are swallowed. In those cases the value
     * already stored under key_public_network_ip is kept.
     */
    public static void requestPublicIp() {
        if (GlobalConfig.getAppType() != 26) {
            return;
        }
        new UserLoader().queryPublicIP()
                .filter(response -> isResponseWithData(response))
                .subscribe(new StockBaseObserver<BaseResponse<PublicIPResponse>>() {
                    @Override
                    public void onNext(BaseResponse<PublicIPResponse> publicIPResponseBaseResponse) {
                        super.onNext(publicIPResponseBaseResponse);
                        if (!TextUtils.isEmpty(publicIPResponseBaseResponse.getData().getIp())) {
                            KeyValueStore.getInstance().putString("key_public_network_ip", publicIPResponseBaseResponse.getData().getIp());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private static boolean isResponseWithData(BaseResponse response) throws Throwable {
        return response.isSuccess() && response.getData() != null;
    }

    /**
     * The form the login and phone screens call for {@link #requestCaptcha}.
     */
    public static void requestSmsCaptcha(String areaCode, String phoneNumber, int type, CountDownTimer countDownTimer, BaseActivity activity, View clickView, boolean userType) {
        requestCaptcha(areaCode, phoneNumber, type, countDownTimer, activity, clickView, userType);
    }

    /**
     * The phone number is passed through PasswordEncoder before sending, and userType true maps to
     * 1. Success starts the countdown; in non-release builds with key_fill_captcha on (default
     * true), it also posts the returned captcha on the RxBus for auto-fill. Code 300302 also
     * starts the countdown but toasts the message. Any other failure, or a transport error,
     * re-enables clickView so the user can try again.
     */
    public static void requestCaptcha(String areaCode, String phoneNumber, int type, CountDownTimer countDownTimer, BaseActivity activity, View clickView, boolean userType) {
        UserLoader userLoader = new UserLoader();
        CaptchaRequestBody requestBody = new CaptchaRequestBody();
        requestBody.setAreaCode(areaCode);
        requestBody.setType(type);
        requestBody.setPhoneNumber(PasswordEncoder.encode(phoneNumber));
        requestBody.setUserType(userType ? 1 : 0);
        userLoader.getCaptcha(requestBody)
                .compose(activity.bindToLifecycle())
                .compose(new DelayedTipTransformer<>(activity))
                .subscribe(new StockBaseObserver<BaseResponse<CaptchaResponse>>() {
                    @Override
                    public void onNext(BaseResponse<CaptchaResponse> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            if (countDownTimer != null) {
                                countDownTimer.start();
                            }
                            CaptchaResponse data = baseResponse.getData();
                            if (!GlobalConfig.isRelease() && data != null && !TextUtils.isEmpty(data.getCaptcha())) {
                                if (AppSettings.getSettings().getBooleanOr("key_fill_captcha", true)) {
                                    SingleManager.getRxBus().post(data);
                                }
                            }
                        } else if (baseResponse.getCode() == 300302) {
                            if (countDownTimer != null) {
                                countDownTimer.start();
                            }
                            DialogHelper.showToast(baseResponse.getMsg());
                        } else {
                            DialogHelper.showToast(baseResponse.getMsg());
                            View view = clickView;
                            if (view != null) {
                                view.setEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        View view = clickView;
                        if (view != null) {
                            view.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Casts to FragmentActivity, so passing any other Activity throws ClassCastException. Always
     * runs the full trade-login flow with checkOnly false.
     */
    public static CommonDialog showTradeLoginEntry(Activity activity, TradeAuthCallback callback) {
        return showTradeLoginDialog((FragmentActivity) activity, false, callback);
    }

    /**
     * 展示交易密码输入弹窗。
     * 根据 SETTING_2FA 灰度开关：
     * <ul>
     *     <li>灰度开启 → 使用九宫格输入</li>
     *     <li>灰度关闭 → 使用 DialogAuthInputView 输入</li>
     * </ul>
     */
    public static CommonDialog showTradeLoginDialog(FragmentActivity activity, boolean checkOnly, TradeAuthCallback callback) {
        if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.SETTING_2FA)) {
            return showTradePwd2faLoginDialog(activity, checkOnly, callback);
        }

        // In the non-2FA path, checkOnly picks verifyTradePassword, which only checks the
        // password, or tradeLogin, which logs in.
        UserLoader userLoader = new UserLoader();
        CommonDialog build = DialogHelper.createLayoutDialog(activity, R.layout.dialog_trade_pwd_login, false);
        // createLayoutDialog can return null; then no dialog is shown and the callback is never
        // called by this method.
        if (build == null) {
            return null;
        }
        TextView cancel = build.findViewById(R.id.tv_cancel);
        TextView confirm = build.findViewById(R.id.tv_confirm);
        DialogAuthInputView passwordEt = build.findViewById(R.id.password_et);
        cancel.setOnClickListener(v -> onCancelClick(callback, build, v));
        confirm.setOnClickListener(v -> verifyTradePasswordInput(passwordEt, build, activity, checkOnly, userLoader, callback, v));
        // Focus is posted 100 ms later instead of being requested while the dialog is still being
        // set up.
        passwordEt.postDelayed(passwordEt::focus, 100L);
        return build;
    }

    private static void onCancelClick(TradeAuthCallback tradeAuthCallback, CommonDialog commonDialog, View view) {
        if (tradeAuthCallback != null) {
            tradeAuthCallback.onFailed(-1, "");
        }
        commonDialog.dismiss();
    }

    /**
     * Empty input is ignored and leaves the dialog open. Otherwise the dialog is dismissed before
     * the request, so a failure never returns to it; a retry needs a new dialog.
     */
    private static void verifyTradePasswordInput(DialogAuthInputView passwordEt, CommonDialog dialog, FragmentActivity activity, boolean checkOnly,
                                                 UserLoader userLoader, TradeAuthCallback callback, View view) {
        String input = passwordEt.getInputString();
        if (TextUtils.isEmpty(input)) {
            return;
        }
        dialog.dismiss();
        DialogHelper.showLoadingDialog(activity);
        String encodedPwd = PasswordEncoder.encode(input);
        (checkOnly ? userLoader.verifyTradePassword(encodedPwd) : userLoader.tradeLogin(encodedPwd)).subscribe(new StockBaseObserver<BaseResponse<Object>>() {
            @Override
            public void onNext(BaseResponse<Object> response) {
                super.onNext(response);
                DialogHelper.dismissLoading();
                if (response.isSuccess()) {
                    SecureManager secureManager = SecureManager.INSTANCE;
                    // The encoded password is saved in both modes, but the login time and
                    // trade-login flag are set only for a real login, not for a check.
                    secureManager.setTradePassword(PasswordEncoder.encode(input));
                    if (!checkOnly) {
                        secureManager.markTradeLoginTime();
                        SingleManager.getUserInfo().setTradeLogin(true);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (response.getCode() != 600003 && response.getCode() != 600007 && response.getCode() != 50002) {
                    if (response.getCode() == 600006) {
                        TradeAuthUtil.showAccountLockedDialog(activity, response, callback);
                    } else if (response.getCode() != 409948 && response.getCode() != 301005) {
                        if (callback == null || callback.shouldShowError()) {
                            DialogHelper.showToastWithFlag(response.getMsg(), true);
                        }
                        if (callback != null) {
                            callback.onFailed(response.getCode(), response.getMsg());
                        }
                    } else {
                        DialogHelper.showTitledDialog(activity, response.getMsg(), null, ResourceUtils.getString(R.string.i_know));
                    }
                } else {
                    DialogHelper.showMessage(response.getMsg(), true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DialogHelper.dismissLoading();
                if (callback != null) {
                    // Transport errors report -1 with the exception message.
                    callback.onFailed(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * Grid-input dialog used when SETTING_2FA is on. A full grid hands off to
     * TwoFaPasswordListener, which carries checkOnly; the close icon reports onFailed(-1, "") and
     * dismisses.
     */
    private static CommonDialog showTradePwd2faLoginDialog(FragmentActivity activity, boolean checkOnly, TradeAuthCallback callback) {
        UserLoader userLoader = new UserLoader();
        CommonDialog build = DialogHelper.createLayoutDialog(activity, R.layout.dialog_trade_pwd_2fa_login, false);
        if (build == null) {
            return null;
        }
        View closeIv = build.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(v -> dismissOnCancel(callback, build, v));
        GridPasswordView gridView = build.findViewById(R.id.grid_password_view);
        gridView.setFocusBg(R.drawable.dialog_password_focus_bg);
        gridView.setNormalBg(R.drawable.dialog_password_normal_bg);
        gridView.postDelayed(gridView::showKeyboard, 100L);
        gridView.setOnPasswordChangedListener(new TwoFaPasswordListener(build, activity, checkOnly, userLoader, callback));
        View tvBioUnlock = build.findViewById(R.id.tvBioUnlock);
        // The biometric unlock link is visible only when a callback exists and reports bio unlock
        // as available. Its click passes the dialog to the callback, which decides whether to
        // dismiss it.
        tvBioUnlock.setVisibility((callback != null && callback.isBioUnlockAvailable()) ? View.VISIBLE : View.GONE);
        tvBioUnlock.setOnClickListener(v -> onBioUnlockClick(callback, build, v));
        return build;
    }

    private static void dismissOnCancel(TradeAuthCallback tradeAuthCallback, CommonDialog commonDialog, View view) {
        if (tradeAuthCallback != null) {
            tradeAuthCallback.onFailed(-1, "");
        }
        commonDialog.dismiss();
    }

    private static void onBioUnlockClick(TradeAuthCallback tradeAuthCallback, CommonDialog commonDialog, View view) {
        if (tradeAuthCallback != null) {
            tradeAuthCallback.onBioUnlockClicked(commonDialog);
        }
    }

    /**
     * 资金调拨前校验证券账户密码的弹窗；灰度开启 SETTING_2FA 时改用九宫格校验。
     */
    public static CommonDialog showFundAllocatePasswordDialog(FragmentActivity activity, String fundAccount, TradeAuthCallback callback) {
        // With SETTING_2FA on, fundAccount is not used: the grid dialog checks the trade password
        // (checkOnly true) instead of the account password. Otherwise a bottom sheet is built; a
        // null dialog or a null fundAccount returns null with nothing shown.
        FeatureStrategy featureStrategy = SingleManager.getFeatureStrategy();
        FeatureKey twoFaKey = FeatureKey.SETTING_2FA;
        if (featureStrategy.isEnabled(twoFaKey)) {
            return showTradePwd2faLoginDialog(activity, true, callback);
        }
        UserLoader userLoader = new UserLoader();
        CommonDialog build = DialogHelper.createLayoutDialog(activity, R.layout.dialog_fund_allocate_trade_password_input, false);
        if (build != null && fundAccount != null) {
            WindowManager.LayoutParams attr = build.getWindow().getAttributes();
            attr.windowAnimations = R.style.bottom_dialog_anim_style;
            attr.dimAmount = 0.3f;
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            build.getWindow().setGravity(Gravity.BOTTOM);
            TextView title = build.findViewById(R.id.title_tv);
            ImageView close = build.findViewById(R.id.iv_close);
            TextView submit = build.findViewById(R.id.submit_btn);
            TextView inputTip = build.findViewById(R.id.tv_input_tip);
            DialogAuthInputView passwordEt = build.findViewById(R.id.password_et);
            // The prompt text is formatted with the fund account, and that account number is then
            // highlighted in the primary colour.
            inputTip.setText(ResourceUtils.getFormattedString(R.string.fund_allocate_trade_psw_input_pattern, fundAccount));
            TextHighlighter.highlight(inputTip, fundAccount, ResourceUtils.getColor(R.color.colorPrimary), false, null);
            if (SingleManager.getFeatureStrategy().isEnabled(twoFaKey)) {
                title.setText(R.string.input_trade_password);
                passwordEt.setHintText(R.string.input_trade_password);
            } else {
                title.setText(R.string.please_enter_the_securities_account_password);
                passwordEt.setHintText(R.string.please_enter_the_securities_account_password);
            }
            close.setOnClickListener(v -> onFundAllocateClose(callback, build, v));
            submit.setOnClickListener(v -> verifyFundAccountPassword(passwordEt, build, activity, userLoader, fundAccount, callback, v));
            passwordEt.postDelayed(passwordEt::focus, 100L);
            return build;
        }
        return null;
    }

    private static void onFundAllocateClose(TradeAuthCallback callback, CommonDialog commonDialog, View view) {
        if (callback != null) {
            callback.onFailed(-1, "");
        }
        commonDialog.dismiss();
    }

    /**
     * Empty input keeps the dialog open. Unlike the trade-login dialogs, success stores nothing in
     * SecureManager or UserInfo and only calls onSuccess. Every failure response toasts (if
     * allowed) and calls onFailed.
     */
    private static void verifyFundAccountPassword(DialogAuthInputView passwordEt, CommonDialog dialog, FragmentActivity activity, UserLoader userLoader,
                                                  String fundAccount, TradeAuthCallback callback, View view) {
        String input = passwordEt.getInputString();
        if (TextUtils.isEmpty(input)) {
            return;
        }
        dialog.dismiss();
        DialogHelper.showLoadingDialog(activity);
        userLoader.verifyFundAccountWithPsw(fundAccount, PasswordEncoder.encode(input)).subscribe(new StockBaseObserver<BaseResponse<Object>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DialogHelper.dismissLoading();
                if (callback != null) {
                    callback.onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse<Object> response) {
                super.onNext(response);
                DialogHelper.dismissLoading();
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback == null || callback.shouldShowError()) {
                        DialogHelper.showToastWithFlag(response.getMsg(), true);
                    }
                    if (callback != null) {
                        callback.onFailed(response.getCode(), response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 切换交易账户时输入密码的弹窗，提交时把输入的密码交给 onSubmit。
     */
    public static CommonDialog showSwitchAccountPasswordDialog(Activity activity, String account, io.reactivex.rxjava3.functions.Function<String, Unit> onSubmit) {
        // Only collects the password: no request is made here, and onSubmit gets the input as
        // typed, not encoded. Submit is enabled only while the field has text, and closing
        // dismisses without any callback.
        CommonDialog build = DialogHelper.createLayoutDialog(activity, R.layout.dialog_switch_trade_account_password_input, false);
        if (build == null) {
            return null;
        }
        WindowManager.LayoutParams attr = build.getWindow().getAttributes();
        attr.windowAnimations = R.style.bottom_dialog_anim_style;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        build.getWindow().setGravity(Gravity.BOTTOM);
        View close = build.findViewById(R.id.iv_close);
        View submit = build.findViewById(R.id.submit_btn);
        TextView accountTv = build.findViewById(R.id.tv_account);
        DialogAuthInputView passwordEt = build.findViewById(R.id.password_et);
        passwordEt.setAfterTextChangeListener(editable -> updateSubmitEnabled(submit, editable));
        accountTv.setText(account);
        close.setOnClickListener(v -> dismissSwitchDialog(build, v));
        submit.setOnClickListener(v -> submitSwitchPassword(passwordEt, build, onSubmit, v));
        passwordEt.postDelayed(() -> passwordEt.focus(), 100L);
        return build;
    }

    private static void updateSubmitEnabled(View submit, Editable editable) {
        submit.setEnabled(editable.length() > 0);
    }

    private static void dismissSwitchDialog(CommonDialog commonDialog, View view) {
        commonDialog.dismiss();
    }

    /**
     * onSubmit is an RxJava Function, which may throw checked exceptions. Any Throwable is
     * rethrown as RuntimeException on the click thread, after the dialog has already been
     * dismissed.
     */
    private static void submitSwitchPassword(DialogAuthInputView passwordEt, CommonDialog dialog, io.reactivex.rxjava3.functions.Function<String, Unit> onSubmit, View view) {
        String input = passwordEt.getInputString();
        if (TextUtils.isEmpty(input)) {
            return;
        }
        dialog.dismiss();
        try {
            onSubmit.apply(input);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 九宫格输入交易密码并获取交易 token 的弹窗。
     */
    public static CommonDialog showTradeTokenPasswordDialog(Activity activity, TradeAuthCallback callback) {
        // Grid dialog that fetches a trade token. A full grid goes to TradePasswordListener, and
        // its result handler can reopen this same dialog when the user retries.
        UserLoader userLoader = new UserLoader();
        CommonDialog build = DialogHelper.createLayoutDialog(activity, R.layout.dialog_set_trade_pwd_2fa, false);
        if (build == null) {
            return null;
        }
        WindowManager.LayoutParams attr = build.getWindow().getAttributes();
        // The width is the screen width minus 15 dp on each side. Example: a 1080 px screen at
        // density 3 gives 1080 − 45 × 2 = 990 px.
        attr.width = UiUtil.getScreenWidth(activity) - UiUtil.dp2px(15.0f) * 2;
        build.getWindow().setAttributes(attr);
        TextView title = build.findViewById(R.id.title_tv);
        TextView tip = build.findViewById(R.id.tip_tv);
        ImageView close = build.findViewById(R.id.close_iv);
        title.setText(R.string.input_trade_password);
        tip.setVisibility(View.GONE);
        close.setOnClickListener(v -> onTokenDialogClose(callback, build, v));
        GridPasswordView passwordView = build.findViewById(R.id.grid_password_view);
        passwordView.setFocusBg(R.drawable.dialog_password_focus_bg);
        passwordView.setNormalBg(R.drawable.dialog_password_normal_bg);
        passwordView.setOnPasswordChangedListener(new TradePasswordListener(build, userLoader, activity, callback));
        passwordView.postDelayed(() -> passwordView.showKeyboard(), 100L);
        return build;
    }

    private static void onTokenDialogClose(TradeAuthCallback callback, CommonDialog commonDialog, View view) {
        if (callback != null) {
            callback.onFailed(-1, "");
        }
        commonDialog.dismiss();
    }

    /**
     * Offers two actions: find password opens the trade password identification screen and reports
     * the failure, while retry runs retryAction. Cancelling the dialog also reports the failure;
     * choosing retry does not call the callback. When showWithHint returns null, no cancel
     * listener is set.
     */
    static void showRetryDialog(Activity activity, BaseResponse<Object> response, TradeAuthCallback callback, DialogHelper.CancelListener retryAction) {
        Dialog dialog = DialogHelper.showWithHint(activity, response.getMsg(), ResourceUtils.getString(R.string.find_password),
                () -> openFindTradePassword(activity, callback, response), ResourceUtils.getString(R.string.trade_pwd_input_again), retryAction);
        if (dialog == null) {
            return;
        }
        dialog.setOnCancelListener(dialogInterface -> onRetryDialogCancel(callback, response, dialogInterface));
    }

    private static void openFindTradePassword(Activity activity, TradeAuthCallback callback, BaseResponse response) {
        TradePwdIdentifyActivity.start(activity);
        if (callback != null) {
            callback.onFailed(response.getCode(), response.getMsg());
        }
    }

    private static void onRetryDialogCancel(TradeAuthCallback callback, BaseResponse response, DialogInterface dialogInterface) {
        if (callback != null) {
            callback.onFailed(response.getCode(), response.getMsg());
        }
    }

    /**
     * Reports the failure before showing the dialog, so the caller learns of it even if the dialog
     * cannot be shown. The confirm button has no action; the second button opens the contact
     * dialog.
     */
    static void showAccountLockedDialog(Activity activity, BaseResponse<Object> response, TradeAuthCallback callback) {
        if (callback != null) {
            callback.onFailed(response.getCode(), response.getMsg());
        }
        DialogHelper.showWithHint(activity, response.getMsg(), ResourceUtils.getString(R.string.determine), null,
                ResourceUtils.getString(R.string.contact_broker), () -> openContactDialog(activity));
    }

    /**
     * showContactBrokerDialog, showTradeAccountDialog and openContactDialog all end in
     * DialogHelper.createContactDialog(...).show().
     */
    public static void showContactBrokerDialog(BaseActivity activity) {
        DialogHelper.createContactDialog(activity).show();
    }

    /**
     * The form most screens call for the contact-broker dialog.
     */
    public static void showTradeAccountDialog(Activity context) {
        openContactDialog(context);
    }

    private static void openContactDialog(Activity activity) {
        DialogHelper.createContactDialog(activity).show();
    }

    /**
     * Requests a BMP quote token only for guests. BMP_QUOTE_HK must be on, the user logged out, no
     * quota info stored yet, and no earlier request still running. bmpTokenRequested is cleared
     * before subscribing and set back in doFinally, so repeated calls return early while a request
     * is pending.
     */
    public static void requestBmpQuoteToken() {
        if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.BMP_QUOTE_HK)) {
            return;
        }
        if (SingleManager.getUserInfo().isLogin()) {
            return;
        }
        if (!TextUtils.isEmpty(SingleManager.getUserInfo().getUserQuotaInfo())) {
            return;
        }
        if (!bmpTokenRequested) {
            return;
        }
        bmpTokenRequested = false;
        new UserLoader().queryBMPQuoteToken()
                .filter(BaseResponse::isSuccess)
                .doFinally(() -> resetBmpTokenRequest())
                .subscribe(new StockBaseObserver<BaseResponse<BMPTokenResp>>() {
                    @Override
                    public void onNext(BaseResponse<BMPTokenResp> response) {
                        // Login state is checked again because the user may log in while the
                        // request is pending; quota info is then left untouched.
                        if (SingleManager.getUserInfo().isLogin()) {
                            return;
                        }
                        SingleManager.getUserInfo().setUserQuotaInfo(response.getData().getUserQuotaInfo());
                    }
                });
    }

    /**
     * Guest login runs only while getXUid() is 0. The uid is persisted under key_user_x_uid,
     * applied to UserInfo only for a visitor, and MessageCenter is started. isGuestLoginOk logs
     * failed responses and drops them; transport errors are swallowed.
     */
    public static void guestLoginIfNeeded() {
        if (SingleManager.getUserInfo().getXUid() != 0L) {
            return;
        }
        new UserLoader().guestLogin(new GuestRequestBody())
                .filter(response -> isGuestLoginOk(response))
                .subscribe(new StockBaseObserver<BaseResponse<GuestLoginResponse>>() {
                    @Override
                    public void onNext(BaseResponse<GuestLoginResponse> response) {
                        long xUid = response.getData().getUuid();
                        KeyValueStore.getInstance().putLong("key_user_x_uid", xUid);
                        UserInfo info = SingleManager.getUserInfo();
                        if (info.isVisitor()) {
                            info.setUuid(xUid);
                        }
                        MessageCenter.getInstance().onStart();
                        Logger.info("UserUtil", "游客登陆成功, uuid=" + xUid);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    private static boolean isGuestLoginOk(BaseResponse response) throws Throwable {
        if (!response.isSuccess() || response.getData() == null) {
            Logger.error("UserUtil", "游客登陆失败，code=" + response.getCode() + "  msg=" + response.getMsg());
            return false;
        }
        return  true;
    }

    /**
     * Returns false without navigating unless UserInfo asks for the open-account jump. Otherwise
     * it opens the open-account web page, built by ApiUrls.buildUrl with the openAccount=1 pair
     * and an empty title.
     */
    public static boolean jumpOpenAccount(Context context) {
        if (!SingleManager.getUserInfo().isJumpOpenAccount()) {
            return false;
        }
        String url = ApiUrls.buildUrl("/webapp/open-account-hk/apply.html#/", Pair2.of("openAccount", "1"));
        CommonWebViewActivity.startWithTitleAndUrl(context, "", url);
        return true;
    }

    /**
     * An empty string or "0" means nothing to merge, and no request is sent. Failures are only
     * logged.
     */
    public static void syncSubscribeStrategy(String strategyIds) {
        if (!TextUtils.isEmpty(strategyIds)) {
            if (!"0".equals(strategyIds)) {
                new StrategyLoader().mergeSubscribeStrategy(strategyIds)
                        .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
                            @Override
                            public void onNext(BaseResponse<Object> baseResponse) {
                                super.onNext(baseResponse);
                                if (!baseResponse.isSuccess()) {
                                    Logger.error("UserUtil", baseResponse.getMsg());
                                }
                            }
                        });
            }
        }
    }

    /**
     * Logout and guest login run in parallel, and zip waits for both. In every outcome the local
     * user info is cleared and callback.onConfirm runs, even when either request fails. On the
     * success path clearing happens first, so the isVisitor check runs on the cleared user info.
     * Results arrive on the Android main thread. The loading tip text is used only when
     * showLoading is true.
     */
    public static void logoutAndGuestLogin(BaseActivity activity, DialogHelper.ConfirmListener callback, boolean showLoading) {
        UserLoader userLoader = new UserLoader();
        Observable.zip(userLoader.logout(), userLoader.guestLogin(new GuestRequestBody()), (logout, guest) -> pairResponses(logout, guest))
                .compose(new DelayedTipTransformer<>(activity, showLoading ? ResourceUtils.getString(R.string.logouting) : null))
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StockBaseObserver<Pair<BaseResponse<Object>, BaseResponse<GuestLoginResponse>>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        SingleManager.getUserInfo().clearUserInfo();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }

                    @Override
                    public void onNext(@NonNull Pair<BaseResponse<Object>, BaseResponse<GuestLoginResponse>> pair) {
                        SingleManager.getUserInfo().clearUserInfo();
                        BaseResponse<GuestLoginResponse> guest = pair.second;
                        if (guest.isSuccess() && guest.getData() != null) {
                            long xUid = guest.getData().getUuid();
                            KeyValueStore.getInstance().putLong("key_user_x_uid", xUid);
                            UserInfo info = SingleManager.getUserInfo();
                            if (info.isVisitor()) {
                                info.setUuid(xUid);
                            }
                            MessageCenter.getInstance().onStart();
                            Logger.info("UserUtil", "游客登陆成功, uuid=" + xUid);
                        } else {
                            // A failed guest login is only logged; the caller is still confirmed
                            // below.
                            Logger.error("UserUtil", "游客登陆失败，code=" + guest.getCode() + "  msg=" + guest.getMsg());
                        }
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
    }

    private static Pair<BaseResponse<Object>, BaseResponse<GuestLoginResponse>> pairResponses(BaseResponse<Object> logout, BaseResponse<GuestLoginResponse> guest) throws Throwable {
        return new Pair<>(logout, guest);
    }

    /**
     * Same outcome handling as requestCaptcha, but through getCaptchaWithToken, so no phone number
     * or area code is sent. The early returns only end the success branch; the countdown has
     * already started by then.
     */
    public static void requestCaptchaWithToken(int type, CountDownTimer countDownTimer, BaseActivity baseActivity, View view) {
        new UserLoader().getCaptchaWithToken(type)
                .compose(baseActivity.bindToLifecycle())
                .compose(new DelayedTipTransformer<>(baseActivity))
                .subscribe(new StockBaseObserver<BaseResponse<CaptchaResponse>>() {
                    @Override
                    public void onNext(BaseResponse<CaptchaResponse> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            if (countDownTimer != null) {
                                countDownTimer.start();
                            }
                            CaptchaResponse data = baseResponse.getData();
                            if (!GlobalConfig.isRelease() && data != null && !TextUtils.isEmpty(data.getCaptcha())) {
                                if (AppSettings.getSettings().getBooleanOr("key_fill_captcha", true)) {
                                    SingleManager.getRxBus().post(data);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        if (baseResponse.getCode() == 300302) {
                            if (countDownTimer != null) {
                                countDownTimer.start();
                            }
                            DialogHelper.showToast(baseResponse.getMsg());
                            return;
                        }
                        DialogHelper.showToast(baseResponse.getMsg());
                        if (view != null) {
                            view.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Email variant that includes a client id; outcome handling matches requestCaptcha. The email
     * is sent as given, not encoded.
     */
    public static void requestEmailCaptcha(String clientId, String email, int type, CountDownTimer countDownTimer, BaseActivity activity, View clickView) {
        UserLoader userLoader = new UserLoader();
        CaptchaRequestBody requestBody = new CaptchaRequestBody();
        requestBody.setClientId(clientId);
        requestBody.setType(type);
        requestBody.setEmail(email);
        userLoader.getSelectedEmailCaptcha(requestBody)
                .compose(activity.bindToLifecycle())
                .compose(new DelayedTipTransformer<>(activity))
                .subscribe(new StockBaseObserver<BaseResponse<CaptchaResponse>>() {
                    @Override
                    public void onNext(BaseResponse<CaptchaResponse> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            if (countDownTimer != null) {
                                countDownTimer.start();
                            }
                            CaptchaResponse data = baseResponse.getData();
                            if (!GlobalConfig.isRelease() && data != null && !TextUtils.isEmpty(data.getCaptcha())) {
                                if (AppSettings.getSettings().getBooleanOr("key_fill_captcha", true)) {
                                    SingleManager.getRxBus().post(data);
                                }
                            }
                        } else if (baseResponse.getCode() == 300302) {
                            if (countDownTimer != null) {
                                countDownTimer.start();
                            }
                            DialogHelper.showToast(baseResponse.getMsg());
                        } else {
                            DialogHelper.showToast(baseResponse.getMsg());
                            View view = clickView;
                            if (view != null) {
                                view.setEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        View view = clickView;
                        if (view != null) {
                            view.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Same as requestEmailCaptcha, but without a client id and through getEmailCaptcha.
     */
    public static void requestEmailCaptchaSimple(String email, int type, CountDownTimer countDownTimer, BaseActivity activity, View clickView) {
        UserLoader userLoader = new UserLoader();
        CaptchaRequestBody captchaRequestBody = new CaptchaRequestBody();
        captchaRequestBody.setType(type);
        captchaRequestBody.setEmail(email);
        userLoader.getEmailCaptcha(captchaRequestBody)
                .compose(activity.bindToLifecycle())
                .compose(new DelayedTipTransformer<>(activity))
                .subscribe(new StockBaseObserver<BaseResponse<CaptchaResponse>>() {
                    @Override
                    public void onNext(BaseResponse<CaptchaResponse> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            if (countDownTimer != null) {
                                countDownTimer.start();
                            }
                            CaptchaResponse data = baseResponse.getData();
                            if (!GlobalConfig.isRelease() && data != null && !TextUtils.isEmpty(data.getCaptcha())) {
                                if (AppSettings.getSettings().getBooleanOr("key_fill_captcha", true)) {
                                    SingleManager.getRxBus().post(data);
                                }
                            }
                        } else if (baseResponse.getCode() == 300302) {
                            if (countDownTimer != null) {
                                countDownTimer.start();
                            }
                            DialogHelper.showToast(baseResponse.getMsg());
                        } else {
                            DialogHelper.showToast(baseResponse.getMsg());
                            View view = clickView;
                            if (view != null) {
                                view.setEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        View view = clickView;
                        if (view != null) {
                            view.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Returns null without showing anything when the response has no entries; otherwise only the
     * first entry is displayed. The dialog is shown here before it is returned.
     */
    public static CommonDialog showAdvertisingDialog(Activity activity, AdvertisingPopResponse advertisingPopResponse) {
        if (advertisingPopResponse.getList() == null || advertisingPopResponse.getList().isEmpty()) {
            return null;
        }
        CommonDialog advertisingDialog = DialogHelper.createLayoutDialog(activity, R.layout.dialog_advertising, true);
        if (advertisingDialog.getWindow() != null) {
            WindowManager.LayoutParams attributes = advertisingDialog.getWindow().getAttributes();
            attributes.horizontalMargin = 0.0f;
            // -1 is WindowManager.LayoutParams.MATCH_PARENT, so with zero horizontal margin the
            // image spans the screen width.
            attributes.width = -1;
            advertisingDialog.getWindow().setAttributes(attributes);
        }
        ImageView iv = advertisingDialog.findViewById(R.id.iv_advert);
        View close = advertisingDialog.findViewById(R.id.iv_advert_close);
        AdvertisingPopResponse.Data data = advertisingPopResponse.getList().get(0);
        ImageLoader.load(activity, data.getImageUrl(), R.drawable.icon_advert_place_holder, iv);
        close.setOnClickListener(v -> dismissDialogOnClick(advertisingDialog, v));
        // A click on the image opens its link through YxUtils.openLink and then dismisses the
        // dialog.
        iv.setOnClickListener(v -> onAdClick(activity, data, advertisingDialog, v));
        advertisingDialog.show();
        return advertisingDialog;
    }

    private static void dismissDialogOnClick(CommonDialog commonDialog, View view) {
        commonDialog.dismiss();
    }

    private static void onAdClick(Activity activity, AdvertisingPopResponse.Data data, CommonDialog commonDialog, View view) {
        YxUtils.openLink(activity, data.getJumpType(), data.getJumpUrl());
        commonDialog.dismiss();
    }

    public static CommonDialog showNoTradePasswordDialog(Activity activity, DialogHelper.ConfirmListener confirmListener) {
        // "Yes" runs confirmListener; "No" runs the empty onNoTradePasswordCancel.
        return DialogHelper.showWithHint(activity, ResourceUtils.getString(R.string.no_trade_password), ResourceUtils.getString(R.string.yes), confirmListener, ResourceUtils.getString(R.string.no), () -> onNoTradePasswordCancel());
    }

    /**
     * 点击“否”时不做任何处理。
     */
    private static void onNoTradePasswordCancel() {
    }

    /**
     * Requires both ORDER_FACEFINGERPRINT and SETTING_2FA, whereas startTradeLogin accepts either
     * one, plus SecureManager reporting allowed biometrics.
     */
    public static boolean isFaceFingerprintEnabled() {
        FeatureStrategy featureStrategy = SingleManager.getFeatureStrategy();
        return featureStrategy.allFeaturesEnabledIn(FeatureKey.ORDER_FACEFINGERPRINT, FeatureKey.SETTING_2FA)
                && SecureManager.INSTANCE.isAllowedBiometricAvailable();
    }

    /**
     * With trade permission, a single marquee item shows the permission tip with index 3, at most
     * two lines, and click settings of 0. Without it, the marquee is cleared and hidden. The list
     * never holds more than that one item.
     */
    public static void updatePermissionBar(NotificationBar notificationBar, boolean hasTradePermission) {
        NotificationBar.MarqueeItem item;
        if (hasTradePermission) {
            item = new NotificationBar.MarqueeItem();
            item.setContent(ResourceUtils.getString(R.string.permission_out_tip));
            item.setIndex(3);
            MessageStrategy strategy = new MessageStrategy();
            strategy.setClickClose(0);
            strategy.setClickResult(0);
            strategy.setMaxLine(2);
            item.setStrategy(strategy);
        } else {
            item = null;
            notificationBar.clearMarquee();
        }
        List<NotificationBar.MarqueeItem> treeSet = new ArrayList<>();
        if (item != null) {
            treeSet.add(item);
        }
        if (!treeSet.isEmpty()) {
            notificationBar.setMarqueeDataList(treeSet);
            notificationBar.showMarquee();
        } else {
            notificationBar.hideMarquee();
        }
    }

    /**
     * A null list or fewer than two clients counts as handled, with true, at once. Otherwise the
     * selection dialog stays open until a switch succeeds. onHandled can therefore be called once
     * per confirm press, for example false and then true.
     */
    public static void selectClientIfNeeded(Activity activity, String currentClientId, @Nullable List<LoginResponse.Client> clientList, Consumer<Boolean> onHandled) {
        if (clientList == null || clientList.size() < 2) {
            onHandled.accept(true);
        } else {
            showClientSelectDialog(activity, clientList, (dialog, selectedClient) -> switchClient(currentClientId, onHandled, activity, dialog, selectedClient));
        }
    }

    /**
     * A confirm with nothing selected does nothing. Choosing the current client reports true
     * without a request and without dismissing the dialog. Otherwise switchClientId runs: success
     * saves the new user info, dismisses and reports true; a failed response shows its message and
     * reports false, leaving the dialog open for another choice. currentClientId must be non-null,
     * since equals is called on it.
     */
    private static void switchClient(String currentClientId, Consumer<Boolean> onHandled, Activity activity, CommonDialog dialog, LoginResponse.Client client) {
        if (client == null) return;
        if (currentClientId.equals(client.getClientId())) {
            onHandled.accept(true);
        } else {
            new UserLoader().switchClientId(new SwitchClientIdReq(client.getClientId(), client.getClientName()))
                    .compose(new DelayedTipTransformer<>(activity))
                    .subscribe(new StockBaseObserver<BaseResponse<UserInfoResponse>>() {
                        @Override
                        public void onNext(BaseResponse<UserInfoResponse> response) {
                            super.onNext(response);
                            if (response.isSuccess()) {
                                SingleManager.getUserInfo().saveUserInfo(response.getData());
                                dialog.dismiss();
                                onHandled.accept(true);
                            } else {
                                DialogHelper.showErrorMessage(response.getMsg());
                                onHandled.accept(false);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            super.onError(error);
                            onHandled.accept(false);
                        }
                    });
        }
    }

    public static void showClientSelectDialog(Activity activity, @Nullable List<LoginResponse.Client> clientList, ClientSelectCallback callback) {
        // Does nothing for a null list or fewer than two clients. Selection lives in each Client's
        // select flag, which the list rows read when bound.
        if (clientList == null || clientList.size() < 2) {
            return;
        }

        CommonDialog clientSelectDialog = CommonDialog.createBuilder(activity)
                .setLayoutRes(R.layout.bottom_client_dialog)
                .setCancelable2(false)
                .build();

        Window window = clientSelectDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.windowAnimations = R.style.bottom_dialog_anim_style;
            layoutParams.dimAmount = 0.3f;
            window.setGravity(Gravity.BOTTOM);
        }
        View loginBtn = clientSelectDialog.findChildView(R.id.login_btn);
        RecyclerView choiceRv = (RecyclerView) clientSelectDialog.findChildView(R.id.recycler_view);
        choiceRv.setLayoutManager(new LinearLayoutManager(activity));
        SlimAdapter adapter = SlimAdapter.create();
        adapter.register(R.layout.bottom_dialog_client_item, new SlimInjector<LoginResponse.Client>() {
            @Override
            public void onInject(LoginResponse.Client data, ViewOps<? extends ViewOps> holder) {
                // Each bind reads the client's select flag, so the notifyDataSetChanged after a
                // tap redraws the highlight on every row.
                holder.setText3(R.id.text_tv, data.getClientId());
                holder.setText3(R.id.text_tv_desc, data.getClientName());
                holder.getItemView().setSelected(data.isSelect());
                holder.getItemView().setOnClickListener(v -> toggleSelection(clientList, loginBtn, data, adapter, v));
            }
        }).attachTo(choiceRv);
        adapter.setData(clientList);

        loginBtn.setOnClickListener(v -> confirmClientSelection(clientList, callback, clientSelectDialog, v));
        clientSelectDialog.show();
    }

    /**
     * Clears every flag before setting the tapped one, so at most one client is selected. Then it
     * enables the login button and rebinds the whole list.
     */
    private static void toggleSelection(List<LoginResponse.Client> clientList, View loginBtn, LoginResponse.Client selectedClient, SlimAdapter adapter, View view) {
        for (LoginResponse.Client client : clientList) {
            client.setSelect(false);
        }
        loginBtn.setEnabled(true);
        selectedClient.setSelect(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes the first client marked selected. If none is marked, null is passed, which
     * switchClient ignores.
     */
    private static void confirmClientSelection(List<LoginResponse.Client> clientList, ClientSelectCallback callback, CommonDialog dialog, View view) {
        LoginResponse.Client selectedClient = null;
        for (LoginResponse.Client client : clientList) {
            if (client.isSelect()) {
                selectedClient = client;
                break;
            }
        }
        if (callback != null) {
            callback.onClientSelected(dialog, selectedClient);
        }
    }

    public interface ClientSelectCallback {
        void onClientSelected(CommonDialog dialog, LoginResponse.Client selectedClient);
    }

    /**
     * True while no BMP token request is running. requestBmpQuoteToken sets it false before
     * subscribing, and resetBmpTokenRequest restores it from doFinally, which runs on completion,
     * error or disposal.
     */
    private static boolean bmpTokenRequested = true;

    private static void resetBmpTokenRequest() throws Throwable {
        bmpTokenRequested = true;
    }

    /**
     * 展示设置交易密码弹窗，开启身份验证时先进入身份验证页。
     */
    public static CommonDialog showSetTradePasswordDialogWithId(Activity activity, TradeAuthCallback callback) {
        return showSetTradePasswordDialog(activity, false, true, callback);
    }

    /**
     * 展示设置交易密码弹窗，不进入身份验证页。
     */
    public static CommonDialog showSetTradePasswordDialogDirect(Activity activity, TradeAuthCallback callback) {
        return showSetTradePasswordDialog(activity, false, false, callback);
    }

    /**
     * 展示设置交易密码弹窗（九宫格输入两次）。
     *
     * @param activity 页面：弹窗依赖页面上下文
     * @param checkOnly true=设置成功后获取交易 token；false=设置成功后进行交易登录
     * @param enterWithVerify 开启身份验证时是否改为跳转身份验证页
     * @param callback 鉴权状态：传 null 默认展示错误提示
     * @return 展示的弹窗
     */
    public static CommonDialog showSetTradePasswordDialog(Activity activity, boolean checkOnly, boolean enterWithVerify, TradeAuthCallback callback) {
        // When enterWithVerify is set and SETTING_PASSWORD_ID_VERIFICATION is on, the identity
        // page opens instead and null is returned; the callback gets no result from this call.
        boolean identifyEnabled = SingleManager.getFeatureStrategy().isEnabled(FeatureKey.SETTING_PASSWORD_ID_VERIFICATION);
        if (enterWithVerify && identifyEnabled) {
            TradePwdIdentifyActivity.openWithIdentifyType(activity, true);
            return null;
        }

        CommonDialog build = DialogHelper.createLayoutDialog(activity, R.layout.dialog_set_trade_pwd_2fa, false);
        if (build == null) {
            return null;
        }
        WindowManager.LayoutParams attr = build.getWindow().getAttributes();
        attr.windowAnimations = R.style.bottom_dialog_anim_style;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        build.getWindow().setGravity(Gravity.BOTTOM);
        TextView title = build.findViewById(R.id.title_tv);
        ImageView close = build.findViewById(R.id.close_iv);
        close.setOnClickListener(v -> onCloseClick(build, callback, v));
        GridPasswordView passwordView = build.findViewById(R.id.grid_password_view);
        passwordView.setFocusBg(R.drawable.dialog_password_focus_bg);
        passwordView.setNormalBg(R.drawable.dialog_password_normal_bg);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            private String password;
            // isFirst and password belong to this listener, one per dialog, so a reopened dialog
            // starts again from the first entry.
            private boolean isFirst = true;

            // The first completion stores the input, switches the title to confirmation and clears
            // the grid; the second completion compares. A mismatch reopens this dialog with the
            // same checkOnly and enterWithVerify that this call was given.
            @Override
            public void onInputComplete(String password) {
                if (isFirst) {
                    isFirst = false;
                    this.password = password;
                    title.setText(R.string.confirm_trade_password);
                    passwordView.clearPassword();
                } else {
                    if (!TextUtils.equals(this.password, password)) {
                        build.dismiss();
                        DialogHelper.showTitledDialog(activity, ResourceUtils.getString(R.string.twise_password_no_match), () -> {
                            showSetTradePasswordDialog(activity, checkOnly, enterWithVerify, callback);
                        }, ResourceUtils.getString(R.string.trade_pwd_input_again));
                    } else {
                        build.dismiss();
                        // The dialog is dismissed before the request. setTradePassword2FA receives
                        // the confirmed password in plain form and encodes it itself.
                        setTradePassword2FA(activity, this.password, checkOnly, callback);
                    }
                }
            }

            @Override
            public void onPasswordChanged(String s) {
            }
        });
        passwordView.postDelayed(() -> passwordView.showKeyboard(), 100L);
        return build;
    }

    /**
     * Dismisses before reporting, so the callback runs with the dialog already closed.
     */
    private static void onCloseClick(CommonDialog commonDialog, TradeAuthCallback callback, View v) {
        commonDialog.dismiss();
        if (callback != null) {
            callback.onFailed(-1, "");
        }
    }

    /**
     * 设置交易密码的统一入口。
     * 先调用 setTradePwd2FA，成功后 isVerify 为 true 时获取交易 token，否则进行二次鉴权交易登录。
     *
     * @param activity  页面上下文
     * @param tradePwd  交易密码（明文）
     * @param isVerify  true → 获取交易 token；false → 交易登录
     * @param callback  回调
     */
    private static void setTradePassword2FA(Activity activity, String tradePwd, boolean isVerify, TradeAuthCallback callback) {
        UserLoader userLoader = new UserLoader();
        SetTradePwdRequestBody setRequest = new SetTradePwdRequestBody();
        setRequest.setAppTraderPwd(PasswordEncoder.encode(tradePwd));
        // The delayed tip transformer wraps only the set-password request; the follow-up request
        // is chained after it in the helpers below.
        Observable<BaseResponse<Object>> requestObs = userLoader.setTradePwd2FA(setRequest)
                .compose(new DelayedTipTransformer<>(activity));

        if (isVerify) {
            tradeLoginWithToken(requestObs, tradePwd, callback);
        } else {
            tradeLoginNoToken(requestObs, tradePwd, callback);
        }
    }

    /**
     * On set-password success, handleTradeLogin requests the token. On token success, the encoded
     * 2FA password, login time and trade-login flag are stored before onTokenReceived. A failed
     * set request completes empty, so this onNext never runs for it.
     */
    private static void tradeLoginWithToken(Observable<BaseResponse<Object>> requestObs, String tradePwd, TradeAuthCallback callback) {
        requestObs.flatMap(response -> handleTradeLogin(tradePwd, callback, response)
        ).subscribe(new StockBaseObserver<BaseResponse<TradeTokenResponse>>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (callback != null) {
                    callback.onFailed(-1, throwable.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse<TradeTokenResponse> response) {
                super.onNext(response);
                if (response.isSuccess()) {
                    SecureManager.INSTANCE.setTradePassword2fa(PasswordEncoder.encode(tradePwd));
                    SecureManager.INSTANCE.markTradeLoginTime();
                    SingleManager.getUserInfo().setTradeLogin(true);
                    if (callback != null) {
                        callback.onTokenReceived(response);
                    }
                } else if (callback != null) {
                    callback.onFailed(response.getCode(), response.getMsg());
                }
            }
        });
    }

    /**
     * Same chain, with tradeLogin2FA as the follow-up; its success ends in onSuccess instead of
     * onTokenReceived.
     */
    private static void tradeLoginNoToken(Observable<BaseResponse<Object>> requestObs, String tradePwd, TradeAuthCallback callback) {
        requestObs.flatMap(response -> handleTradeLogin2FA(tradePwd, callback, response)
        ).subscribe(new StockBaseObserver<BaseResponse<Object>>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (callback != null) {
                    callback.onFailed(-1, throwable.getMessage());
                }
            }

            @Override
            public void onNext(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    SecureManager.INSTANCE.setTradePassword2fa(PasswordEncoder.encode(tradePwd));
                    SecureManager.INSTANCE.markTradeLoginTime();
                    SingleManager.getUserInfo().setTradeLogin(true);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onFailed(response.getCode(), response.getMsg());
                }
            }
        });
    }

    /**
     * Marks in UserInfo that a trade password exists as soon as setting succeeds, before the token
     * is fetched. On failure, onFailed runs and then a toast unless the callback declines. The
     * empty source ends the chain without reaching onNext or onError.
     */
    private static ObservableSource<BaseResponse<TradeTokenResponse>> handleTradeLogin(String tradePwd, TradeAuthCallback callback, BaseResponse response) throws Throwable {
        if (response.isSuccess()) {
            SingleManager.getUserInfo().setTradePassword(true);
            return new UserLoader().getTradeToken(PasswordEncoder.encode(tradePwd));
        } else {
            if (callback != null) {
                callback.onFailed(response.getCode(), response.getMsg());
            }
            if (callback == null || callback.shouldShowError()) {
                DialogHelper.showToast(response.getMsg());
            }
            return Observable.empty();
        }
    }

    /**
     * Mirror of handleTradeLogin for the login follow-up.
     */
    private static ObservableSource<BaseResponse<Object>> handleTradeLogin2FA(String tradePwd, TradeAuthCallback callback, BaseResponse response) throws Throwable {
        if (response.isSuccess()) {
            SingleManager.getUserInfo().setTradePassword(true);
            return new UserLoader().tradeLogin2FA(PasswordEncoder.encode(tradePwd));
        } else {
            if (callback != null) {
                callback.onFailed(response.getCode(), response.getMsg());
            }
            if (callback == null || callback.shouldShowError()) {
                DialogHelper.showToast(response.getMsg());
            }
            return Observable.empty();
        }
    }

    /**
     * Every flow in this class reports user cancellation as onFailed(-1, ""). Each method
     * defaults to {@link TradeAuthDefaults}.
     */
    public interface TradeAuthCallback {
        /**
         * 验证成功回调。
         */
        default void onSuccess() {
            TradeAuthDefaults.onSuccess(this);
        }

        /**
         * 验证失败回调（用户取消或请求失败等）。
         */
        default void onFailed(int code, String message) {
            TradeAuthDefaults.onFailed(this, code, message);
        }

        /**
         * 验证失败时是否提示错误信息。
         */
        default boolean shouldShowError() {
            return TradeAuthDefaults.shouldShowError(this);
        }

        /**
         * Token flows call this instead of onSuccess: TradeTokenCallback, and the set-password
         * path with checkOnly true.
         */
        default void onTokenReceived(BaseResponse<TradeTokenResponse> tokenResponse) {
            TradeAuthDefaults.onTokenReceived(this, tokenResponse);
        }

        /**
         * 是否展示生物识别解锁选项。
         */
        default boolean isBioUnlockAvailable() {
            return TradeAuthDefaults.isBioUnlockAvailable(this);
        }

        /**
         * 用户点击生物识别解锁按钮时回调。
         */
        default void onBioUnlockClicked(CommonDialog dialog) {
            TradeAuthDefaults.onBioUnlockClicked(this, dialog);
        }
    }

    /**
     * onFailed receives the server code, or 500 for a transport error in refreshUserInfo.
     */
    public interface UserInfoCallback extends EventCallbacks.KeepToken {
        void onSucceeded();

        void onFailed(int code, String message);
    }

    /**
     * 完成登陆的统一入口
     */
    public static void handleLoginSuccess(BaseActivity activity, boolean autoSelectClient, boolean useLoginPassword, BaseResponse<LoginResponse> response, Function0<Unit> callback) {
        // The default handleAction sets result -1 (Activity.RESULT_OK) and finishes the activity.
        handleLoginWithSettings(activity, autoSelectClient, useLoginPassword, response, callback, () -> finishWithOk(activity));
    }

    private static Unit finishWithOk(BaseActivity mActivity) {
        mActivity.setResult(-1);
        mActivity.finish();
        return null;
    }

    private static void handleLoginResponse(boolean useLoginPassword, BaseResponse<LoginResponse> response, boolean autoSelectClient, BaseActivity activity, Function0<Unit> handleAction, Function0<Unit> callback, LoginResponse loginResponse) {
        // Goes on to the success toast and handleAction when a login password is already set or
        // useLoginPassword is false. Otherwise only callback runs, if given, and handleAction is
        // skipped.
        if (SingleManager.getUserInfo().isSetLoginPwd() || !useLoginPassword) {
            List<LoginResponse.Client> list = response.getData().getUserClientInfolist();
            // With more than one client and autoSelectClient, the toast and handleAction wait
            // until client selection reports true; a false result adds nothing further.
            if (list != null && list.size() > 1 && autoSelectClient) {
                selectClientIfNeeded(activity, response.getData().getClientId(), list, (success) -> {
                    if (Boolean.TRUE.equals(success)) {
                        DialogHelper.showToast(ResourceUtils.getString(R.string.login_success));
                        handleAction.invoke();
                    }
                });
            } else {
                DialogHelper.showToast(ResourceUtils.getString(R.string.login_success));
                handleAction.invoke();
            }
            return;
        }
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Settings are reconciled first. The login continuation runs only after checkSettingsMatch
     * calls back, which may come after a dialog choice and a network request.
     */
    public static void handleLoginWithSettings(BaseActivity activity, boolean autoSelectClient, boolean useLoginPassword, BaseResponse<LoginResponse> response, Function0<Unit> callback, Function0<Unit> handleAction) {
        TradeAuthUtil.checkSettingsMatch(activity, response.getData(), (loginResponse) -> handleLoginResponse(useLoginPassword, response, autoSelectClient, activity, handleAction, callback, (LoginResponse) loginResponse));
    }

    public static void checkSettingsMatch(BaseActivity activity, LoginResponse resp,
                                          Consumer<LoginResponse> callback) {
        // When the server's settings match the local ones, the response and login info are saved
        // and callback runs at once. Otherwise a non-cancelable dialog asks which side wins. The
        // local option saves with settings and uploads the local values, calling back only if the
        // upload succeeds; the account option saves the response as is and calls back.
        boolean match = SingleManager.getUserInfo().compareSetting(resp);
        if (match) {
            SingleManager.getUserManager().saveLoginResponse(resp);
            saveLoginInfo(resp);
            callback.accept(resp);
        } else {
            String unmatchText = ResourceUtils.getString(R.string.settings_unmatch_message);
            String unmatchLocalText = ResourceUtils.getString(R.string.settings_unmatch_local);
            String unmatchAccountText = ResourceUtils.getString(R.string.settings_unmatch_account);
            DialogHelper.showWithHint(activity, unmatchText, unmatchLocalText,
                    () -> syncUserConfig(resp, activity, callback),
                    unmatchAccountText,
                    () -> saveAndLoginCallback(resp, callback)
            ).setCancelable(false);
        }
    }

    /**
     * 保存登录信息
     */
    private static void saveLoginInfo(LoginResponse response) {
        if (response == null) return;
        // The remembered login id is the account the user typed, or the client id when that is
        // empty.
        String loginUserId = TextUtils.isEmpty(response.getLoginInputAccount())
                ? response.getClientId()
                : response.getLoginInputAccount();
        LoginUserSource.INSTANCE.save(new LoginUser(
                response.getLoginMode(),
                response.getAreaCode(),
                response.getPhoneNumber(),
                loginUserId
        ));
    }

    /**
     * 同步用户配置到服务器，如果成功则执行回调
     */
    private static void syncUserConfig(LoginResponse response,
                                       BaseActivity activity,
                                       Consumer<LoginResponse> callback) {

        SingleManager.getUserManager().saveLoginResponseWithSetting(response, true);
        UserConfigRequest request = new UserConfigRequest();
        // Language, line colour and chart type are read back from UserInfo after saving and sent
        // to the server.
        request.setLanguageHk(SingleManager.getUserInfo().getLanguageHk());
        request.setLineColorHk(SingleManager.getUserInfo().getLineColorHk());
        request.setQuoteChartHk(SingleManager.getUserInfo().getChartType());
        new UserLoader().modifyUserConfig(request)
                .compose(activity.bindToLifecycle())
                .compose(new DelayedTipTransformer<BaseResponse<Object>>(activity))
                .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> baseResponse) {
                        // On a failed response only a toast appears and callback is never called,
                        // so the login flow stops there. Transport errors get StockBaseObserver's
                        // own handling.
                        if (baseResponse.isSuccess()) {
                            callback.accept(response);
                        } else {
                            DialogHelper.showToast(baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 仅本地保存数据并进入流程
     */
    private static void saveAndLoginCallback(LoginResponse response,
                                             Consumer<LoginResponse> callback) {
        // Same saving steps as the matching case in checkSettingsMatch.
        SingleManager.getUserManager().saveLoginResponse(response);
        saveLoginInfo(response);
        callback.accept(response);
    }

    public static boolean shouldShowOpenAccountPop() {
        // The value under key_open_account_pop_ plus the uuid is a small state machine. 0 or
        // absent becomes 1, with no popup. 1 becomes the current time, and the guide shows 2 s
        // later. A stored time shows the guide once more, and becomes -1, when more than 3 whole
        // days have passed. -1 never shows again. This applies only to logged-in, non-pro users
        // without an opened account.
        if (SingleManager.getUserInfo().isLogin()
                && !SingleManager.getUserInfo().isProUser()
                && !SingleManager.getUserInfo().isOpenedAccount()) {
            StringBuilder key = new StringBuilder().append("key_open_account_pop_");
            key.append(SingleManager.getUserInfo().getUuid());
            long value = AppSettings.getSettings().getLong(key.toString(), 0L);
            if (value == -1L) {
                return false;
            }
            if (value == 0L) {
                StringBuilder key2 = new StringBuilder().append("key_open_account_pop_");
                key2.append(SingleManager.getUserInfo().getUuid());
                AppSettings.getSettings().putLong2(key2.toString(), 1L);
                return false;
            }

            Runnable delayTask = () -> showOpenAccountGuide();
            if (value == 1L) {
                StringBuilder key3 = new StringBuilder().append("key_open_account_pop_");
                key3.append(SingleManager.getUserInfo().getUuid());
                AppSettings.getSettings().putLong2(key3.toString(), System.currentTimeMillis());
                SingleManager.getHandlerTools().postDelayed(delayTask, 2000L);
                return true;
            }

            // Integer division by 86,400,000 ms counts whole days, so > 3 needs at least 4.
            // Example: stored at T, a call at T + 3.9 days gives 3 and returns false; a call at T
            // + 4 days gives 4, schedules the guide and writes -1.
            if ((System.currentTimeMillis() - value) / 86400000L > 3) {
                StringBuilder key4 = new StringBuilder().append("key_open_account_pop_");
                key4.append(SingleManager.getUserInfo().getUuid());
                AppSettings.getSettings().putLong2(key4.toString(), -1L);
                SingleManager.getHandlerTools().postDelayed(delayTask, 2000L);
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the main trade route through LinkOpener on whatever activity is on top when the guide
     * is clicked.
     */
    private static void openMainTrade() {
        LinkOpener.open(BaseApplication.getTopActivity(), "fentaLor-goto://main_trade");
    }

    /**
     * The top activity is looked up when the delayed task runs, not when it was scheduled.
     */
    private static void showOpenAccountGuide() {
        DialogHelper.showDefaultImageDialog(BaseApplication.getTopActivity(), R.drawable.bg_open_account_guide, () -> openMainTrade());
    }

    public static String getHistoryAreaCode() {
        // The default area code is "86" when any of MarketConfig FUCE, BETA or YUANYU has code 55,
        // and "852" otherwise. A value already stored under key_user_history_area_code is returned
        // instead of either default.
        int code = MarketConfig.FUCE.getCode();
        boolean ifScreenshot = (55 == code) || (55 == MarketConfig.BETA.getCode()) || (55 == MarketConfig.YUANYU.getCode());
        if (ifScreenshot) {
            return AppSettings.getSettings().getString("key_user_history_area_code", "86");
        }
        return AppSettings.getSettings().getString("key_user_history_area_code", "852");
    }
}
