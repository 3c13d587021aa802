/*
 * Declares user, login, password, device, message and configuration HTTP endpoints as a Retrofit
 * interface, and exposes them through public wrapper methods on a loader. Each public method
 * builds any request object or String map it needs from its arguments. It then calls the matching
 * interface method on mBaseServices and passes the resulting Observable through the inherited
 * observe call, so callers get an RxJava Observable of a BaseResponse. Two password checks instead
 * receive the raw Retrofit Response. They verify a signature built from the body and the
 * X-Request-Id header, then build the BaseResponse themselves. The wrappers keep no state of their
 * own; queryCouponInfo alone reads the current user from SingleManager.
 */
package com.yx.basic.model.http.api.user;

import app.util.SafetyUtil;

import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.request.AlipayRequestBody;
import com.yx.basic.model.http.api.user.request.BindPhoneRequestBody;
import com.yx.basic.model.http.api.user.request.CaptchaActivateLoginRequestBody;
import com.yx.basic.model.http.api.user.request.CaptchaLoginRequestBody;
import com.yx.basic.model.http.api.user.request.CaptchaRequestBody;
import com.yx.basic.model.http.api.user.request.ChangeEmailRequest;
import com.yx.basic.model.http.api.user.request.CountryAreaRequest;
import com.yx.basic.model.http.api.user.request.FeedbackRequestBody;
import com.yx.basic.model.http.api.user.request.FundAccountLoginRequest;
import com.yx.basic.model.http.api.user.request.FundBindRequestBody;
import com.yx.basic.model.http.api.user.request.GuestRequestBody;
import com.yx.basic.model.http.api.user.request.LoginCounterRequest;
import com.yx.basic.model.http.api.user.request.LoginRequestBody;
import com.yx.basic.model.http.api.user.request.OneKeyLoginRequestBody;
import com.yx.basic.model.http.api.user.request.OrgUserVerifyBody;
import com.yx.basic.model.http.api.user.request.PhotoToStockRequest;
import com.yx.basic.model.http.api.user.request.QQWxRequestBody;
import com.yx.basic.model.http.api.user.request.QuoteCouponRequestBody;
import com.yx.basic.model.http.api.user.request.QuoteSkipRequestBody;
import com.yx.basic.model.http.api.user.request.RegisterRequestBody;
import com.yx.basic.model.http.api.user.request.ReplaceEmailRequestBody;
import com.yx.basic.model.http.api.user.request.ReplacePhoneRequestBody;
import com.yx.basic.model.http.api.user.request.ResetLoginPwdRequestBody;
import com.yx.basic.model.http.api.user.request.ResetTradePwdRequestBody;
import com.yx.basic.model.http.api.user.request.SaveUsQuoteStatementRequest;
import com.yx.basic.model.http.api.user.request.SelectModuleRequest;
import com.yx.basic.model.http.api.user.request.SetLoginPasswordRequestBody;
import com.yx.basic.model.http.api.user.request.SetTradePwdRequestBody;
import com.yx.basic.model.http.api.user.request.SigntureRequest;
import com.yx.basic.model.http.api.user.request.SinaWeiboRequestBody;
import com.yx.basic.model.http.api.user.request.SwitchClientIdReq;
import com.yx.basic.model.http.api.user.request.SwitchTradeAccountRequestBody;
import com.yx.basic.model.http.api.user.request.SwitchTraderStatusRequestBody;
import com.yx.basic.model.http.api.user.request.TradeLoginRequest;
import com.yx.basic.model.http.api.user.request.UpdateBaseUserInfoRequestBody;
import com.yx.basic.model.http.api.user.request.UpdateLoginPwdRequestBody;
import com.yx.basic.model.http.api.user.request.UpdateTradePwdRequestBody;
import com.yx.basic.model.http.api.user.request.UserBindRequestBody;
import com.yx.basic.model.http.api.user.request.UserConfigRequest;
import com.yx.basic.model.http.api.user.request.UserLoginInfoRequest;
import com.yx.basic.model.http.api.user.request.VerifyFundAccountWithPswRequest;
import com.yx.basic.model.http.api.user.request.VerifyLoginPasswordRequestBody;
import com.yx.basic.model.http.api.user.request.VerifyReplaceRequestBody;
import com.yx.basic.model.http.api.user.response.AdvertisingPopResponse;
import com.yx.basic.model.http.api.user.response.AlipaySignResponse;
import com.yx.basic.model.http.api.user.response.BMPTokenResp;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.api.user.response.CheckPhoneResp;
import com.yx.basic.model.http.api.user.response.CosTokenResponse;
import com.yx.basic.model.http.api.user.response.CountryAreaResponse;
import com.yx.basic.model.http.api.user.response.CouponAdResponse;
import com.yx.basic.model.http.api.user.response.DeviceLoginBlogResponse;
import com.yx.basic.model.http.api.user.response.FlowSecurityCodeCaptchaResp;
import com.yx.basic.model.http.api.user.response.FlowSecurityCodeKeyResp;
import com.yx.basic.model.http.api.user.response.GuestLoginResponse;
import com.yx.basic.model.http.api.user.response.IPAddressResponse;
import com.yx.basic.model.http.api.user.response.IdentifyTypeResponse;
import com.yx.basic.model.http.api.user.response.IpIdentifyRes;
import com.yx.basic.model.http.api.user.response.LoginDeviceInfoResponse;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.user.response.MessageCenterResponse;
import com.yx.basic.model.http.api.user.response.MessageResponse;
import com.yx.basic.model.http.api.user.response.NavigationResponse;
import com.yx.basic.model.http.api.user.response.OpenAccountJobStatusResponse;
import com.yx.basic.model.http.api.user.response.PhotoToStockResponse;
import com.yx.basic.model.http.api.user.response.ProAutoUpgradeResponse;
import com.yx.basic.model.http.api.user.response.PublicIPResponse;
import com.yx.basic.model.http.api.user.response.QueryFundAccountForgetPwdRes;
import com.yx.basic.model.http.api.user.response.QuoteCouponResponse;
import com.yx.basic.model.http.api.user.response.SelectModuleResponse;
import com.yx.basic.model.http.api.user.response.SelectProtocolInfoResponse;
import com.yx.basic.model.http.api.user.response.SpacInfoResp;
import com.yx.basic.model.http.api.user.response.TradeStatusResponse;
import com.yx.basic.model.http.api.user.response.TradeTokenResponse;
import com.yx.basic.model.http.api.user.response.TraderInfoResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.api.user.response.UserUIConfigResponse;
import com.yx.basic.model.http.api.user.response.ValidatePhoneResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Loader whose type argument UserService is handed to BaseLoader. Every public method below goes
 * through mBaseServices, the UserService instance inherited from BaseLoader, and through the
 * inherited observe. Any change to how BaseLoader creates or wraps the service therefore affects
 * all of them at once.
 */
public class UserLoader extends BaseLoader<UserLoader.UserService> {
    /**
     * Retrofit endpoint declarations: each method maps to one HTTP call. Its annotations give the
     * verb, the path, the Content-Type and Domain-Name headers, and where each argument goes:
     * query string, JSON body, path segment or multipart part. Nothing outside this file calls it
     * directly, since it is package-private and reached only through the wrappers below.
     */
    interface UserService {
        /**
         * Sends no phone number or area code, unlike sendPhoneCaptcha's body; only the integer
         * type reaches the server as a query parameter. Wrapped by getCaptchaWithToken, which
         * passes type through unchanged.
         */
        @GET("/intel-trade/api/user/token-send-phone-captcha/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<CaptchaResponse>> sendTokenPhoneCaptcha(
                @Query("type") int type);

        /**
         * Checks a captcha against an explicit area code and phone number, with type and userType
         * sent as plain int query values. Wrapped by verifyCaptchaWithPhone, which maps its own
         * argument names onto these keys.
         */
        @GET("/intel-trade/api/user/check-captcha-with-phone/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<CaptchaResponse>> checkCaptchaWithPhone(@Query("areaCode") String areaCode,
                                                                        @Query("captcha") String captcha,
                                                                        @Query("phoneNumber") String phoneNumber,
                                                                        @Query("type") int type,
                                                                        @Query("userType") int userType);

        /**
         * Phone-less variant of the captcha check: only captcha and type go out as query
         * parameters. Wrapped by verifyCaptcha.
         */
        @GET("/intel-trade/api/user/check-phone-captcha/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<CaptchaResponse>> checkPhoneCaptcha(@Query("captcha") String captcha,
                                                                    @Query("type") int type);

        /**
         * JSON POST: the CaptchaRequestBody is serialized by Retrofit's configured converter,
         * whereas the captcha checks above put their values in the query string. Wrapped by
         * getCaptcha.
         */
        @POST("/intel-trade/api/user/send-phone-captcha/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<CaptchaResponse>> sendPhoneCaptcha(@Body CaptchaRequestBody requestBody);

        /**
         * Takes the same CaptchaRequestBody type as sendPhoneCaptcha and sendEmailCaptcha but
         * posts to the selectEmail path, so only the path tells the three apart. Wrapped by
         * getSelectedEmailCaptcha.
         */
        @POST("/intel-trade/api/user/send-selectEmail-captcha/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<CaptchaResponse>> sendSelectedEmailCaptcha(@Body CaptchaRequestBody requestBody);

        /**
         * Wrapped by captchaRegisterLoginAggregation despite that wrapper's name: this path lives
         * under intel-trade, not aggregation-server.
         */
        @POST("/intel-trade/api/user/captcha/login/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> captchaLogin(@Body CaptchaLoginRequestBody requestBody);

        /**
         * One-click register on aggregation-server with its own OneKeyLoginRequestBody; wrapped by
         * oneKeyLoginAggregation.
         */
        @POST("/aggregation-server/api/one-click-register-aggregation/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> oneClickRegisterAggregation(@Body OneKeyLoginRequestBody requestBody);

        /**
         * CaptchaLoginRequestBody is shared by eight endpoints in this interface. Which path it
         * reaches depends only on the wrapper the caller picks, here phoneCaptchaLogin.
         */
        @POST("/intel-trade/api/user/phone-captcha-login/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> phoneCaptchaLogin(@Body CaptchaLoginRequestBody requestBody);

        /**
         * Login with a bound phone, reached through bindLoginCounter rather than a method whose
         * name mentions phones.
         */
        @POST("/intel-trade/api/user/phoneNumberBind/login/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> loginWithBoundPhone(@Body CaptchaLoginRequestBody requestBody);

        /**
         * Captcha register-or-login on intel-trade; wrapped by phoneCaptchaRegisterLogin.
         */
        @POST("/intel-trade/api/user/phone-captcha-register-login/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> phoneCaptchaRegisterLogin2(@Body CaptchaLoginRequestBody requestBody);

        /**
         * Aggregation-server twin of phoneCaptchaLogin with the same body type, reached through
         * phoneCaptchaLoginAggregation.
         */
        @POST("/aggregation-server/api/captcha-login-aggregation/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> captchaLoginAggregation(@Body CaptchaLoginRequestBody requestBody);
        /**
         * 绑定手机号
         */
        @GET("/intel-trade/api/user/bind-phone/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> bindPhoneV1(@Query("areaCode") String areaCode,
                                                   @Query("captcha") String captcha,
                                                   @Query("password") String password,
                                                   @Query("phoneNumber") String phoneNumber);
        /**
         * Version 2 of phone binding moves every field, password included, into a JSON body, where
         * v1 sent them as GET query parameters. bindPhone is overloaded, so the argument list the
         * caller uses selects v1 or v2.
         */
        @POST("/intel-trade/api/user/bind-phone/v2")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> bindPhoneV2(@Body BindPhoneRequestBody requestBody);

        /**
         * bindUserPhone and bindUserEmail both take BindPhoneRequestBody, so the path alone
         * distinguishes a phone binding from an email binding. Wrapped by orgUserBindPhone.
         */
        @POST("/intel-trade/api/user/bind-user-phone/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> bindUserPhone(@Body BindPhoneRequestBody requestBody);

        /**
         * Email binding reuses the phone body type; wrapped by orgUserBindEmail.
         */
        @POST("/intel-trade/api/user/bind-user-email/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> bindUserEmail(@Body BindPhoneRequestBody requestBody);

        /**
         * Same path as getCurrentUser but with no activateToken query parameter at all; wrapped by
         * getUserInfo.
         */
        @GET("/intel-trade/api/user/get-current-user/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<UserInfoResponse>> getCurrentUserInfo();

        /**
         * Appends activateToken=true or activateToken=false to the same path;
         * getUserInfoAggregation() with no arguments fixes it to false.
         */
        @GET("/intel-trade/api/user/get-current-user/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<UserInfoResponse>> getCurrentUser(@Query("activateToken") boolean activateToken);

        /**
         * Served from user-account-server rather than intel-trade, with no parameters; wrapped by
         * getUserSpacInfo.
         */
        @GET("/user-account-server/api/get-customer-spac-info/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<SpacInfoResp>> getSpacInfo();

        /**
         * Parameterless GET under the account path; wrapped by getIdentifyType.
         */
        @GET("/intel-trade/api/account/get-customer-identify-type/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<IdentifyTypeResponse>> getIdentifyTypes();

        /**
         * 更换手机号
         */
        @PUT("/intel-trade/api/user/replace-phone/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> replacePhone2(@Body ReplacePhoneRequestBody requestBody);

        /**
         * Verify step of phone replacement: a PUT with a JSON body on the path next to
         * replacePhone2's. Wrapped by verifyReplacePhone.
         */
        @PUT("/intel-trade/api/user/verify-replace-phone/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> verifyReplacePhone2(@Body VerifyReplaceRequestBody requestBody);

        /**
         * 更换邮箱
         */
        @Deprecated
        @PUT("/intel-trade/api/user/replace-email/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> replaceEmailV1(@Query("email")String email,
                                                   @Query("password")String password);
        /**
         * Version 2 of email replacement adds a captcha and moves the fields into a JSON body. The
         * deprecated v1 sent email and password as query parameters on a PUT.
         */
        @PUT("/intel-trade/api/user/replace-email/v2")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> replaceEmailV2(@Body ReplaceEmailRequestBody requestBody);
        /**
         * 查询IP地址信息
         */
        @GET("/product-server/api/get-user-quotation-info-new/v2")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<IPAddressResponse>> getIpAddress(@Query("device") String device);
        /**
         * 获取支付宝授权签名
         */
        @GET("/intel-trade/api/user/get-alipay-auth-sign/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<AlipaySignResponse>> getAlipayAuthSign();

        /**
         * 手机号没有注册状态
         */
        @GET("/intel-trade/api/user/check-phone/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<ValidatePhoneResponse>> validatePhoneNumber(@Query("areaCode") String areaCode,
                                                                          @Query("phoneNumber") String phoneNumber,
                                                                          @Query("userType") int userType);

        /**
         * Returns CheckPhoneResp and takes no userType, unlike validatePhoneNumber, which returns
         * ValidatePhoneResponse and needs an int userType. Wrapped by checkPhone.
         */
        @GET("/intel-trade/api/user/new-check-phone/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<CheckPhoneResp>> checkPhoneNumber(@Query("areaCode") String areaCode,
                                                                            @Query("phoneNumber") String phoneNumber);

        /**
         * 注册
         */
        @POST("/intel-trade/api/user/sign-in/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> signIn(@Body RegisterRequestBody requestBody);

        /**
         * 注册聚合
         */
        @POST("/aggregation-server/api/sign-aggregation/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> signAggregation(@Body RegisterRequestBody requestBody);

        /**
         * Third-party registration aggregation, taking the same RegisterRequestBody as signIn and
         * signAggregation.
         */
        @POST("/aggregation-server/api/third-sign-aggregation/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> thirdPartySignIn(@Body RegisterRequestBody requestBody);
        /**
         * 登录
         */
        @POST("/intel-trade/api/user/login/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> login2(@Body LoginRequestBody requestBody);

        /**
         * This path has no leading slash, so Retrofit resolves it relative to the base URL's path.
         * The slash-prefixed paths elsewhere replace that path from the host root instead.
         */
        @POST("intel-trade/api/user/password/login/v2")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> passwordLoginV2(@Body LoginRequestBody requestBody);

        /**
         * Shares LoginRequestBody with login2, passwordLoginV2 and the two organization password
         * logins; only the path differs. Wrapped by phonePwdLogin.
         */
        @POST("/intel-trade/api/user/login-phone-pwd/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> phonePasswordLogin(@Body LoginRequestBody requestBody);

        /**
         * Organization phone-password login on aggregation-server, returning LoginResponse;
         * wrapped by orgPhonePwdLogin.
         */
        @POST("/aggregation-server/api/org-user-phone-password-login-aggregation/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> orgPhonePasswordLogin(@Body LoginRequestBody requestBody);

        /**
         * Wrapped by orgEmailLogin, which passes the same LoginRequestBody type used for the phone
         * logins.
         */
        @POST("/aggregation-server/api/org-user-email-password-login-aggregation/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> orgEmailPasswordLogin(@Body LoginRequestBody requestBody);

        /**
         * Takes a prebuilt okhttp RequestBody, so Retrofit sends those bytes as given instead of
         * running its converter; orgEmailVerify builds that body by hand with Gson. Returns Object
         * rather than LoginResponse.
         */
        @POST("/intel-trade/api/user/org-email-verify-login/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> orgEmailVerifyLogin(@Body RequestBody value);

        /**
         * Organization user verification that returns a LoginResponse; wrapped by orgUserVerify.
         */
        @POST("/intel-trade/api/user/org-user-verify-login/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> orgUserVerifyLogin(@Body OrgUserVerifyBody requestBody);

    /**
     * Captcha activation login on intel-trade. Its aggregation-server counterpart is
     * captchaActivateLoginAggregation, and both take CaptchaActivateLoginRequestBody.
     */
    @POST("/intel-trade/api/user/phone-captcha-activate-login/v1")
    @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
    Observable<BaseResponse<LoginResponse>> activateLoginByCaptcha(@Body CaptchaActivateLoginRequestBody requestBody);
        /**
         * 聚合登录
         */
        @POST("/aggregation-server/api/alipay-login-aggregation/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> alipayLoginAggregation(@Body AlipayRequestBody requestBody);

        /**
         * wxLoginAggregation and hkWechatLoginAggregation declare the same verb, path, headers and
         * body type, so the two Java methods produce identical requests.
         */
        @POST("/aggregation-server/api/wechat-login-aggregation/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> wxLoginAggregation(@Body QQWxRequestBody requestBody);

        /**
         * Builds the same request as wxLoginAggregation; reached through hkWxAuthorizeAggregation.
         */
        @POST("/aggregation-server/api/wechat-login-aggregation/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> hkWechatLoginAggregation(@Body QQWxRequestBody requestBody);

        /**
         * Weibo login aggregation with its own SinaWeiboRequestBody; wrapped by
         * sinaWeiboAuthorizeAggregation.
         */
        @POST("/aggregation-server/api/weibo-login-aggregation/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> weiboLoginAggregation(@Body SinaWeiboRequestBody requestBody);

        /**
         * Body is a String-to-String map serialized as a JSON object. tokenCodeLogin fills
         * account, areaCode, code and loginType, and adds userType only for some login types.
         */
        @POST("/intel-trade/api/user/loginToken/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> loginWithToken(@Body Map<String,String> map);

        /**
         * securityAccountLogin and loginSecurityAccount both take FundAccountLoginRequest but use
         * different paths. fundAccountLogin targets this one and fundAccountLogin2 targets the
         * other.
         */
        @POST("/intel-trade/api/user/security-account/login/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> securityAccountLogin(@Body FundAccountLoginRequest requestBody);

        /**
         * Organization phone-captcha login aggregation; wrapped by orgCaptchaLogin.
         */
        @POST("/aggregation-server/api/org-user-phone-captcha-login-aggregation/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> orgPhoneCaptchaLogin(@Body CaptchaLoginRequestBody requestBody);

        /**
         * Device-captcha variant for organization users; wrapped by
         * orgDeviceCaptchaLoginAggregation.
         */
        @POST("/aggregation-server/api/org-user-device-captcha-login-aggregation/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> orgDeviceCaptchaLogin(@Body CaptchaLoginRequestBody requestBody);

    /**
     * Organization activation aggregation, reached through orgEmailActivateLogin while taking the
     * generic CaptchaLoginRequestBody.
     */
    @POST("/aggregation-server/api/org-user-login-activate-aggregation/v1")
    @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
    Observable<BaseResponse<LoginResponse>> orgLoginActivateAggregation(@Body CaptchaLoginRequestBody requestBody);

    /**
     * Aggregation-server counterpart of activateLoginByCaptcha; wrapped by
     * phoneCaptchaActivateLoginAggregation.
     */
    @POST("/aggregation-server/api/captcha-activate-login-aggregation/v1")
    @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
    Observable<BaseResponse<LoginResponse>> captchaActivateLoginAggregation(@Body CaptchaActivateLoginRequestBody requestBody);

    /**
     * Second fund-account login path, reached only through fundAccountLogin2, which passes a
     * request the caller built.
     */
    @POST("/intel-trade/api/user/login-security-account/v1")
    @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
    Observable<BaseResponse<LoginResponse>> loginSecurityAccount(@Body FundAccountLoginRequest requestBody);

    /**
     * Counter login with a LoginCounterRequest that fundAccountLoginCounter builds from account
     * and password.
     */
    @POST("/intel-trade/api/user/fundAccount/login/v1")
    @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
    Observable<BaseResponse<LoginResponse>> fundAccountLoginCounter2(@Body LoginCounterRequest requestBody);

        /**
         * 退出登录
         */
        @GET("/intel-trade/api/user/logout/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> logout3();

        /**
         * 忘记密码
         */
        @POST("/intel-trade/api/user/send-account-reset-phone-captcha/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<QueryFundAccountForgetPwdRes>> sendResetPhoneCaptcha(@Body Map<String,String> params);

        /**
         * The path names a password reset, yet verifyFundAccountPhoneCaptcha posts account,
         * captcha and captchaType here, with captchaType sent as a decimal string.
         */
        @POST("/intel-trade/api/user/account-password-reset/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> resetAccountPassword(@Body Map<String,String> params);
        /**
         * 忘记密码
         */
        @POST("/intel-trade/api/user/send-account-reset-email-captcha/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<QueryFundAccountForgetPwdRes>> sendResetEmailCaptcha(@Body Map<String,String> params);
        /**
         * 忘记密码
         */
        @POST("/intel-trade/api/user/forget-trade-password/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> forgetTradePassword();

        /**
         * PUT of basic user info with a JSON body; wrapped by updateBaseUserInfo.
         */
        @PUT("/intel-trade/api/user/update-base-user-info/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> updateBaseUserInfo2(@Body UpdateBaseUserInfoRequestBody requestBody);

        /**
         * 设置登录密码
         */
        @POST("/intel-trade/api/user/set-login-password/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> setLoginPassword2(@Body SetLoginPasswordRequestBody requestBody);

        /**
         * 重置登录密码
         */
        @POST("/intel-trade/api/user/reset-login-password/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> requestResetLoginPassword(@Body ResetLoginPwdRequestBody requestBody);

        /**
         * Organization variant of reset-login-password, taking the same ResetLoginPwdRequestBody;
         * wrapped by resetOrgLoginPwd.
         */
        @POST("/intel-trade/api/user/org-user-reset-login-password/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> resetOrgLoginPassword(@Body ResetLoginPwdRequestBody requestBody);

        /**
         * 校验密码
         */
        @POST("/intel-trade/api/user/password/check/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<Response<JsonObject>> checkLoginPassword(@Body VerifyLoginPasswordRequestBody requestBody);

        /**
         * 修改登录密码
         */
        @PUT("/intel-trade/api/user/update-login-password/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> updateLoginPassword(@Body UpdateLoginPwdRequestBody requestBody);

        /**
         * 设置交易密码
         */
        @POST("/intel-trade/api/user/set-trade-password/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> setTradePassword(@Body SetTradePwdRequestBody requestBody);

        /**
         * 修改交易密码
         */
        @PUT("/intel-trade/api/user/update-trade-password/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> updateTradePassword(@Body UpdateTradePwdRequestBody requestBody);

        /**
         * 绑定邮箱
         */
        @POST("/intel-trade/api/user/bindOrChangeEmail/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> bindOrChangeEmail(@Body ChangeEmailRequest requestBody);

        /**
         * 获取国家地区
         */
        @POST("/config-manager/api/get-country-area/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<CountryAreaResponse>> getCountryArea3(@Body CountryAreaRequest requestBody);

        /**
         * Carries the trade_center_inner Domain-Name value like the other config-manager calls;
         * version goes as an int query parameter.
         */
        @GET("/config-manager/api/select-navigation-list/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<NavigationResponse>> getNavigationList(@Query("version") int version);

        /**
         * 反馈中获取cos token
         */
        @Deprecated
        @POST("/intel-trade/api/user/feedback-tokens/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<CosTokenResponse>> getFeedbackTokens();

        /**
         * 反馈接口
         */
        @POST("/intel-trade/api/config/add-feedback/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> addFeedback(@Body FeedbackRequestBody requestBody);

        /**
         * No leading slash here either, so Retrofit resolves the path against the base URL's path
         * rather than from the host root.
         */
        @POST("config-manager/api/select-module-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<SelectModuleResponse>> getSelectModuleList(@Body SelectModuleRequest requestBody);

        /**
         * Sends dataVersion as a query parameter on a GET. The Java parameter is named
         * requestBody, but no body is sent.
         */
        @GET("/product-server/api/get-user-ui-config/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<UserUIConfigResponse>> getUiConfig(@Query("dataVersion") String requestBody);

        /**
         * 交易用户登出
         */
        @GET("/intel-trade/api/user/trade-logout/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> tradeLogout2();

        /**
         * 交易登录
         */
        @POST("/intel-trade/api/account/trade-login/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> tradeLogin3(@Body TradeLoginRequest requestBody);
        /**
         * 交易登录（2fa）
         */
        @POST("/intel-trade/api/account/app-trade-login-2fa/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> tradeLogin2Fa(@Body TradeLoginRequest requestBody);

        /**
         * The four flow-code endpoints take String maps as JSON bodies. requestFlowSecurityCodeKey
         * sends account, otp, randomCode and secret here and gets back a FlowSecurityCodeKeyResp.
         */
        @POST("/intel-trade/api/user/verify-flowCode-otp/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<FlowSecurityCodeKeyResp>> verifyFlowCodeOtp(@Body Map<String,String> param);

        /**
         * Receives oldSecret and secret from requestModifySecurityCodePassword and returns the
         * same FlowSecurityCodeKeyResp type as verifyFlowCodeOtp.
         */
        @POST("/intel-trade/api/user/update-flowCode-secret/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<FlowSecurityCodeKeyResp>> updateFlowCodeSecret(@Body Map<String,String> param);

        /**
         * Receives only the account key, from requestFlowSecurityCodeCaptcha, and returns a
         * captcha response type.
         */
        @POST("/intel-trade/api/user/get-flowCode-otp/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<FlowSecurityCodeCaptchaResp>> getFlowCodeOtp(@Body Map<String,String> param);

        /**
         * requestCloseFlowSecurityCode posts an empty map here, so the JSON object has no fields.
         */
        @POST("/intel-trade/api/user/close-flowCode/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> closeFlowCode(@Body Map<String,String> param);
        /**
         * 验证密码
         */
        @GET("/intel-trade/api/user/check-trade-password/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> checkTradePassword(@Query("password") String password);

        /**
         * Password travels as a GET query parameter and a TradeTokenResponse comes back; wrapped
         * by getTradeToken.
         */
        @GET("/intel-trade/api/user/get-trade-password-token/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<TradeTokenResponse>> getTradePasswordToken(@Query("password") String password);

        /**
         * 查询交易状态
         */
        @GET("/intel-trade/api/user/get-trade-status/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<TradeStatusResponse>> getTradeStatus2();

        /**
         * 开通账户进度查询接口
         */
        @GET("/user-account-server/api/get-open-account-job-status/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<OpenAccountJobStatusResponse>> getOpenAccountJobStatus2();

        /**
         * 改变当前用户客户id
         */
        @POST("/intel-trade/api/user/switchClientId/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<UserInfoResponse>> switchClientId2(@Body SwitchClientIdReq req);

        /**
         * UserLoginInfoRequest is shared by the rename, kickout and login-log calls.
         * modifyDeviceName is the only one that fills both deviceId and deviceName.
         */
        @POST("/intel-trade/api/user/modifyDeviceName/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> modifyDeviceName2(@Body UserLoginInfoRequest requestBody);

        /**
         * kickoutToken puts its token id into the deviceId field of UserLoginInfoRequest.
         */
        @POST("/intel-trade/api/user/kickout/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> kickoutDevice(@Body UserLoginInfoRequest requestBody);

        /**
         * 查询多设备登录以及历史登录
         */
        @POST("/intel-trade/api/user/getOnlineTokens/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginDeviceInfoResponse>> getOnlineTokens();

        /**
         * getListLoginLog passes its lastId argument in the deviceId field, the only field it
         * sets.
         */
        @POST("/intel-trade/api/user/listLoginLog/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<DeviceLoginBlogResponse>> listLoginLog(@Body UserLoginInfoRequest requestBody);

        /**
         * 查询机构交易员信息
         */
        @POST("/intel-trade/api/user/get-user-org-trader-info/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<TraderInfoResponse>> getOrgTraderInfo();

        /**
         * 修改交易员状态
         */
        @POST("/intel-trade/api/user/switch-user-org-trader-info/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> switchUserOrgTraderInfo2(@Body SwitchTraderStatusRequestBody requestBody);

        /**
         * 更新用户配置
         */
        @POST("/intel-trade/api/user/modify-user-config/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> updateUserConfig(@Body UserConfigRequest body);

        /**
         * 切换资金账户
         */
        @POST("/intel-trade/api/account/switch-fundAccount/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<UserInfoResponse>> switchFundAccount(@Body SwitchTradeAccountRequestBody request);

        /**
         * 查询邀请码
         */
        @GET("/market/activity-server-sg/api/get_my_invite_config/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<String>> getInviteConfig();

        /**
         * 条约接口
         */
        @POST("/config-manager/api/select-protocol-info/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<SelectProtocolInfoResponse>> selectProtocolInfo2(@Query("serviceCode") String serviceCode);

        /**
         * 更新衍生品交易状态
         */
        @POST("/user-account-server/api/update-cust-derivatives-status/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> updateDerivativesStatus2();

        /**
         * 添加扩展状态
         */
        @POST("/intel-trade/api/user/add-extend-status/v1/{type}")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> addExtendStatus2(@Path("type") String type);

        /**
         * 上传照片识别股票
         */
        @POST("/news-imagetranslator/api/v1/query/translation")
        @Multipart
        @Headers({"Domain-Name: quote_info_center"})
        Observable<BaseResponse<PhotoToStockResponse>> uploadPhotoTranslation(@Part MultipartBody.Part file,
                @Part MultipartBody.Part file_type);

        /**
         * Parameterless GET; wrapped by queryProAutoUpgradePopup.
         */
        @GET("/product-server/api/query-pro-auto-upgrade-popup-info/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<ProAutoUpgradeResponse>> queryProAutoUpgrade();

        /**
         * Message endpoint under intel-trade, separate from the message-center list behind
         * getMessages; wrapped by getMessageLatestList.
         */
        @GET("/intel-trade/api/message/v2/getmsg")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<MessageCenterResponse>> getLatestMessages();

        /**
         * 查询未使用的行情券
         */
        @POST("/product-server/api/unused-quotation-coupon-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<QuoteCouponResponse>> listUnusedQuoteCoupons(@Body QuoteCouponRequestBody requestBody);

        /**
         * 美股保存行情声明
         */
        @POST("/user-account-server/api/save-cust-us-stock-market-statement/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> saveUsQuoteStatement2(@Body SaveUsQuoteStatementRequest request);

        /**
         * 判断用户还是IP
         */
        @GET("/intel-trade/api/account/get-customer-ip-identify-info/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<IpIdentifyRes>> getIpIdentifyInfo();

        /**
         * 保存跳过行情申明
         */
        @POST("/user-account-server/api/save-cust-us-stock-market-statement/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> saveQuoteSkipStatement(@Body QuoteSkipRequestBody body);

        /**
         * Both market and uuid go as query parameters on quote_info_center; the only wrapper fixes
         * market to HK.
         */
        @GET("/news-configserver/api/v1/pro-kupon-release")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<CouponAdResponse>> queryCouponAd2(@Query("market") String market,
                                                                 @Query("uuid") long uuid);

        /**
         * count, time and opt become query parameters on trade_center_inner; getMessageList
         * derives opt from a boolean.
         */
        @GET("/message-center/api/v1/getmsg")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<MessageResponse>> getMessages(@Query("count") int count,
                                                              @Query("time") long time,
                                                              @Query("opt") String opt);

        /**
         * 查询通知类消息
         */
        @GET("/intel-trade/api/message-notify/get-note-msg/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<MessageResponse>> getNoteMessage2(@Query("pageUrl") String pageUrl);


        /**
         * showPage goes as an int query parameter under the camelCase key showPage, whereas
         * getPopMessage2 uses the key show_page.
         */
        @GET("/intel-trade/api/message-ad/get-advertising-pop/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<AdvertisingPopResponse>> getAdvertisingPop(@Query("showPage") int showPage);

        /**
         * The query key is snake_case show_page on quote_info_center; wrapped by getPopMessage.
         */
        @GET("/news-configserver/api/v1/query/get-pop-msg")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<MessageResponse>> getPopMessage2(@Query("show_page") int showPage);

        /**
         * msgId is sent as a long query parameter on a GET; wrapped by readPopMessage.
         */
        @GET("/message-server/api/read-pop-msg/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<Object>> markPopMessageRead(@Query("msgId") long msgId);

        /**
         * PUT that carries only a query parameter, under the lowercase key msgid, and no body;
         * wrapped by markMessage.
         */
        @PUT("/message-center/api/v1/closemsg")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<Object>> closeMessage(@Query("msgid") String msgid);

        /**
         * 绑定用户
         */
        @POST("/intel-trade/api/account/account-bind/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> bindFundAccount2(@Body FundBindRequestBody body);

        /**
         * 校验邮箱验证码
         */
        @GET("/intel-trade/api/user/check-email-captcha/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<CaptchaResponse>> checkEmailCaptcha2(@Query("captcha") String msg,
                                                                    @Query("type") int type);

        /**
         * 发送邮箱验证码
         */
        @POST("/intel-trade/api/user/send-email-captcha/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<CaptchaResponse>> sendEmailCaptcha(@Body CaptchaRequestBody body);

        /**
         * 获取BMP行情token
         */
        @GET("/intel-trade/api/user/bmp-quo-token/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<BMPTokenResp>> getBmpQuoteToken();

        /**
         * 校验机构注册号
         */
        @GET("/intel-trade/api/user/verify-org-regist-number/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> verifyOrgRegistNumber(@Query("registNumber") String requestBody);

        /**
         * 注销用户
         */
        @POST("/intel-trade/api/user/cancel/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> cancelAccount();

        /**
         * 游客登录
         */
        @POST("/intel-trade/api/user/guests/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<GuestLoginResponse>> guestLogin2(@Body GuestRequestBody requestBody);


        /**
         * 提交隐藏风险签名
         */
        @POST("/intel-trade/api/user/hidden-risk-autograph/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> submitHiddenRiskAutograph();

        /**
         * Posts a SigntureRequest body, unlike submitHiddenRiskAutograph, which posts nothing;
         * wrapped by postSignture.
         */
        @POST("/intel-trade/api/user/new-stock-risk-autograph/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> submitRiskSignature(@Body SigntureRequest requestBody);

        /**
         * 用户授权登录绑定
         */
        @POST("/intel-trade/api/account/user-auth-login/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> userAuthLogin(@Body UserBindRequestBody body);

        /**
         * 刷新token
         */
        @POST("/intel-trade/api/user/refreshToken/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<LoginResponse>> refreshToken2();


        /**
         * 校验账户密码
         */
        @POST("/intel-trade/api/account/check-counter-pwd/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> checkCounterPassword(@Body VerifyFundAccountWithPswRequest body);

        /**
         * 绑定登录令牌
         */
        @POST("/intel-trade/api/user/bindLoginToken/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> bindLoginToken(@Body Map<String,String> msg);

        /**
         * 解绑登录令牌
         */
        @POST("/intel-trade/api/user/unbindLoginToken/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> unbindLoginToken(@Body Map<String,String> msg);

        /**
         * identifyId goes as a GET query parameter; the Java parameter is named requestBody but no
         * body is sent.
         */
        @GET("/intel-trade/api/account/verify-identify-id/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> verifyIdentifyId2(@Query("identifyId") String requestBody);

        /**
         * 2FA set-trade-password under the account path, taking the same body type as
         * setTradePassword; wrapped by setTradePwd2FA.
         */
        @POST("/intel-trade/api/account/app-set-trade-pwd-2fa/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> setTradePwdWith2Fa(@Body SetTradePwdRequestBody requestBody);

        /**
         * Returns the raw Retrofit Response instead of a BaseResponse. This lets checkTradePwd2FA
         * read the resp-sign and X-Request-Id headers alongside the JSON body.
         */
        @POST("/intel-trade/api/account/app-verify-trade-pwd-2fa/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<Response<JsonObject>> verifyTradePassword2Fa(@Body SetTradePwdRequestBody requestBody);

        /**
         * Reuses TradeLoginRequest for password verification; verifyTradePassword sets only its
         * password field.
         */
        @POST("/intel-trade/api/account/verify-trade-password/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> verifyTradePassword2(@Body TradeLoginRequest body);

        /**
         * 2FA modify-trade-password path; wrapped by updateTradePwd2FA.
         */
        @POST("/intel-trade/api/account/app-modify-trade-pwd-2fa/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> modifyTradePassword2Fa(@Body UpdateTradePwdRequestBody requestBody);

        /**
         * 2FA forget-trade-password path with ResetTradePwdRequestBody; wrapped by resetTradePwd.
         */
        @POST("/intel-trade/api/account/app-forget-trade-pwd-2fa/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> resetTradePassword2Fa(@Body ResetTradePwdRequestBody requestBody);

        /**
         * POST with no body to a broker path on trade_center_inner; wrapped by queryPublicIP.
         */
        @POST("/broker/api/get-public-network")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<PublicIPResponse>> getPublicNetwork();

        /**
         * The data type is a plain String; wrapped by generateTokenSecret.
         */
        @POST("/intel-trade/api/user/getSecretKey/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<String>> getSecretKey();
    }

    /**
     * 绑定邮箱
     *
     * @param password，tradePass
     */
    public Observable<BaseResponse<Object>> changeEmail(String email, String password, String captcha) {
        // Email, password and captcha go into ChangeEmailRequest in that order, and the request is
        // posted to the bindOrChangeEmail path.
        ChangeEmailRequest body = new ChangeEmailRequest(email, password, captcha);
        return observe(mBaseServices.bindOrChangeEmail(body));
    }

    /**
     * 验证邮箱验证码
     */
    public Observable<BaseResponse<CaptchaResponse>> checkEmailCaptcha(String captcha, int type) {
        // Passes captcha and type straight through as GET query parameters.
        return observe(mBaseServices.checkEmailCaptcha2(captcha, type));
    }

    /**
     * 绑定手机号
     */
    public Observable<BaseResponse<Object>> bindPhone(String areaCode, String captcha, String password, String phoneNumber) {
        // v1 binding: all four strings, password included, become GET query parameters under the
        // keys areaCode, captcha, password and phoneNumber.
        return observe(mBaseServices.bindPhoneV1(areaCode, captcha, password, phoneNumber));
    }
    public Observable<BaseResponse<Object>> bindPhone(BindPhoneRequestBody requestBody) {

        // This overload is chosen when the caller passes a BindPhoneRequestBody, and it posts that
        // body as-is to the v2 path.
        return observe(mBaseServices.bindPhoneV2(requestBody));
    }

    public Observable<BaseResponse<Object>> orgUserBindPhone(BindPhoneRequestBody requestBody) {
        // Organization binding path; the body type is the same as the v2 phone bind.
        return observe(mBaseServices.bindUserPhone(requestBody));
    }

    public Observable<BaseResponse<Object>> orgUserBindEmail(BindPhoneRequestBody requestBody) {
        // Uses the phone body type for an email binding; only the target path differs from
        // orgUserBindPhone.
        return observe(mBaseServices.bindUserEmail(requestBody));
    }

    /**
     * 查询用户信息
     */
    public Observable<BaseResponse<UserInfoResponse>> getUserInfo() {
        // Sends no activateToken parameter at all, unlike both getUserInfoAggregation overloads,
        // which always include one.
        return observe(mBaseServices.getCurrentUserInfo());
    }


    public Observable<BaseResponse<UserInfoResponse>> getUserInfoAggregation() {
        // Fixed to false, so the request carries activateToken=false explicitly rather than
        // leaving the parameter out.
        return observe(mBaseServices.getCurrentUser(false));
    }

    public Observable<BaseResponse<UserInfoResponse>> getUserInfoAggregation(boolean activateToken) {
        // The caller controls activateToken, and both true and false appear in the query string.
        return observe(mBaseServices.getCurrentUser(activateToken));
    }

    public Observable<BaseResponse<SpacInfoResp>> getUserSpacInfo() {
        return observe(mBaseServices.getSpacInfo());
    }

    /**
     * 获取证件类型
     */
    public Observable<BaseResponse<IdentifyTypeResponse>> getIdentifyType() {
        return observe(mBaseServices.getIdentifyTypes());
    }

    /**
     * 更换手机号
     */
    public Observable<BaseResponse<Object>> replacePhone(ReplacePhoneRequestBody requestBody) {
        // PUT that replaces the phone; verifyReplacePhone covers the verify step on its own path.
        return observe(mBaseServices.replacePhone2(requestBody));
    }

    public Observable<BaseResponse<Object>> verifyReplacePhone(VerifyReplaceRequestBody requestBody) {
        return observe(mBaseServices.verifyReplacePhone2(requestBody));
    }

    /**
     * 支付宝聚合登录
     */
    public Observable<BaseResponse<LoginResponse>> alipayAuthorizeAggregation(AlipayRequestBody request) {
        return observe(mBaseServices.alipayLoginAggregation(request));
    }

    public Observable<BaseResponse<AlipaySignResponse>> getAlipaySign() {
        return observe(mBaseServices.getAlipayAuthSign());
    }

    /**
     * 获取ip
     */

    public Observable<BaseResponse<IPAddressResponse>> checkIpAddress() {
        // Always sends device=0; callers cannot choose another value.
        return observe(mBaseServices.getIpAddress("0"));
    }

    public Observable<BaseResponse<CheckPhoneResp>> checkPhone(String areaCode, String phoneNumber) {
        // Plain pass-through to the newer check-phone path, with no userType.
        return observe(mBaseServices.checkPhoneNumber(areaCode, phoneNumber));
    }

    public Observable<BaseResponse<ValidatePhoneResponse>> validatePhone(String areaCode, String phoneNumber, boolean userType) {
        // Turns the boolean into the int the endpoint takes: true sends userType=1, false sends
        // userType=0.
        return observe(mBaseServices.validatePhoneNumber(areaCode, phoneNumber, userType ? 1 : 0));
    }

    public Observable<BaseResponse<CountryAreaResponse>> getCountryArea(CountryAreaRequest requestBody) {
        // The request is posted to config-manager on trade_center_inner.
        return observe(mBaseServices.getCountryArea3(requestBody));
    }

    public Observable<BaseResponse<ProAutoUpgradeResponse>> queryProAutoUpgradePopup() {
        return observe(mBaseServices.queryProAutoUpgrade());
    }

    /**
     * 美股行情跳转 声明
     */
    public Observable<BaseResponse<Object>> saveUsQuoteStatement(SaveUsQuoteStatementRequest request) {
        // Posts to the same save-cust-us-stock-market-statement path as updateQuoteAuthJump, but
        // with a SaveUsQuoteStatementRequest body.
        return observe(mBaseServices.saveUsQuoteStatement2(request));
    }

    /**
     * 获取用户邀请码
     */
    public Observable<BaseResponse<String>> getUserInviteConfig() {
        return observe(mBaseServices.getInviteConfig());
    }

    /**
     * 交易登录
     */
    public Observable<BaseResponse<Object>> tradeLogin(String password) {
        TradeLoginRequest request = new TradeLoginRequest();
        request.setPassword(password);
        // Only password is set on TradeLoginRequest. tradeLogin2FA sets appTraderPwd instead, so
        // this request type carries the password in a different field depending on the endpoint.
        return observe(mBaseServices.tradeLogin3(request));
    }
    public Observable<BaseResponse<Object>> tradeLogin2FA(String password) {
        TradeLoginRequest request = new TradeLoginRequest();
        request.setAppTraderPwd(password);
        // The 2FA login puts the password into appTraderPwd and leaves password unset.
        return observe(mBaseServices.tradeLogin2Fa(request));
    }

    public Observable<BaseResponse<Object>> verifyTradePassword(String password) {
        TradeLoginRequest request = new TradeLoginRequest();
        request.setPassword(password);
        // Verification reuses the trade-login request shape, with only password set, and posts it
        // to verify-trade-password.
        return observe(mBaseServices.verifyTradePassword2(request));
    }

    /**
     * 交易登出
     */
    public Observable<BaseResponse<Object>> tradeLogout() {
        return observe(mBaseServices.tradeLogout2());
    }

    /**
     * 开户进度查询
     */
    public Observable<BaseResponse<OpenAccountJobStatusResponse>> getOpenAccountJobStatus() {
        return observe(mBaseServices.getOpenAccountJobStatus2());
    }

    /**
     * 校验证件号
     */
    public Observable<BaseResponse<Object>> verifyIdentifyId(String identifyId) {
        // identifyId is sent as a GET query parameter.
        return observe(mBaseServices.verifyIdentifyId2(identifyId));
    }

    /**
     * 校验机构注册号
     */
    public Observable<BaseResponse<Object>> verifyOrgRegisterNumber(String registNumber) {
        // registNumber is sent as a GET query parameter under the key registNumber.
        return observe(mBaseServices.verifyOrgRegistNumber(registNumber));
    }


    /**
     * 校验登录密码，并校验响应签名
     */
    public Observable<BaseResponse<Object>> verifyLoginPassword(String areaCode, String phoneNumber, String password) {
        // Unlike the plain wrappers, this one receives the raw Retrofit Response and builds its
        // own BaseResponse. The server's code and msg are copied out only after the response
        // signature verifies.
        VerifyLoginPasswordRequestBody requestBody = new VerifyLoginPasswordRequestBody();
        requestBody.setAreaCode(areaCode);
        requestBody.setPhoneNumber(phoneNumber);
        requestBody.setPassword(password);
        // map runs once for each emitted Response. The BaseResponse it returns is raw-typed and
        // never has data set, so subscribers get only code and msg.
        return observe(mBaseServices.checkLoginPassword(requestBody)).map(
                response -> {
                    BaseResponse base = new BaseResponse();
                    // isSuccessful holds only for HTTP status 200 to 299. A non-2xx status or a
                    // null body falls to the else branch, which sets code -999 and an empty msg
                    // without reading any headers.
                    if (response.isSuccessful() && response.body() != null) {
                        JsonObject detail = response.body();
                        // The string checked is Gson's re-serialization of the parsed body, not
                        // the raw response bytes. Verification succeeds only if the signature
                        // matches that compact form.
                        String content = detail.toString();
                        // headers().get returns null when X-Request-Id is absent, and the string
                        // concatenation below then appends the literal text null.
                        String header = response.headers()
                                .get("X-Request-Id");
                        String signature = response.headers().get("resp-sign");
                        // The signed input is the body JSON followed directly by the request id,
                        // with no separator. For example, body {"code":0,"msg":"ok"} and id abc
                        // give {"code":0,"msg":"ok"}abc.
                        String reqSign = content + header;
                        // The emptiness check comes first, so verifySignature runs only on
                        // non-empty content. The resp-sign header is passed as received, possibly
                        // null.
                        boolean isPass = !TextUtils.isEmpty(content)
                                && SafetyUtil
                                .verifySignature(reqSign, signature);
                        if (isPass) {
                            // After a passing signature, code and msg are read from the JSON. If
                            // either field is missing, get returns null and the next call throws;
                            // map then delivers this to the subscriber as an error, not as a
                            // BaseResponse.
                            base.setCode(detail.get("code").getAsInt());
                            base.setMsg(detail.get("msg").getAsString());
                        } else {
                            // A failed signature is reported as an ordinary emission with code
                            // -999 and msg wrong sign, not as an Rx error, so subscribers see it
                            // only by checking the code.
                            base.setCode(-999);
                            base.setMsg("wrong sign");
                        }
                    } else {
                        // Same -999 code as a bad signature but an empty msg, which is the only
                        // thing that tells the two failures apart.
                        base.setCode(-999);
                        base.setMsg("");
                    }
                    return base;
                }
        );
    }

    /**
     * 设置登录密码
     */
    public Observable<BaseResponse<Object>> setLoginPassword(SetLoginPasswordRequestBody requestBody) {
        // The prebuilt body is posted unchanged to set-login-password.
        return observe(mBaseServices.setLoginPassword2(requestBody));
    }

    /**
     * 设置交易密码
     */
    public Observable<BaseResponse<Object>> setTradePwd(SetTradePwdRequestBody requestBody) {
        // Legacy set-trade-password path; setTradePwd2FA posts the same body type to the 2FA
        // account path.
        return observe(mBaseServices.setTradePassword(requestBody));
    }
    public Observable<BaseResponse<Object>> setTradePwd2FA(SetTradePwdRequestBody requestBody) {
        // 2FA variant of setTradePwd, taking the identical body type.
        return observe(mBaseServices.setTradePwdWith2Fa(requestBody));
    }


    /**
     * 校验交易密码
     */
    public Observable<BaseResponse<Object>> checkTradePwd(String password) {
        // The password travels as a GET query parameter.
        return observe(mBaseServices.checkTradePassword(password));
    }
    public Observable<BaseResponse<Object>> checkTradePwd2FA(String password) {
        // Only appTraderPwd is set on the body, the same field tradeLogin2FA uses.
        SetTradePwdRequestBody body =new SetTradePwdRequestBody();
        body.setAppTraderPwd(password);
        // Same signature-checked mapping as verifyLoginPassword, applied to the 2FA verify
        // endpoint: a raw Response comes in and a BaseResponse with only code and msg goes out.
        return observe(mBaseServices.verifyTradePassword2Fa(body)).map(
                response -> {
                    BaseResponse base = new BaseResponse();
                    // A non-2xx status or a null body yields -999 with an empty msg, and no
                    // signature is checked.
                    if (response.isSuccessful() && response.body() != null) {
                        JsonObject detail = response.body();
                        String content = detail.toString();
                        String header = response.headers()
                                .get("X-Request-Id");
                        String signature = response.headers().get("resp-sign");
                        // The body JSON followed directly by X-Request-Id, with no separator, is
                        // the signed input; a missing header adds the text null.
                        String reqSign = content + header;
                        boolean isPass = !TextUtils.isEmpty(content)
                                && SafetyUtil
                                .verifySignature(reqSign, signature);
                        if (isPass) {
                            // If code or msg is missing from the body, get returns null and the
                            // chain ends with an error instead of an emission.
                            base.setCode(detail.get("code").getAsInt());
                            base.setMsg(detail.get("msg").getAsString());
                        } else {
                            // A signature mismatch is reported as -999 with msg wrong sign.
                            base.setCode(-999);
                            base.setMsg("wrong sign");
                        }
                    } else {
                        base.setCode(-999);
                        base.setMsg("");
                    }
                    return base;
                }
        );
    }


    /**
     * 查询交易状态
     */
    public Observable<BaseResponse<TradeStatusResponse>> getTradeStatus() {
        return observe(mBaseServices.getTradeStatus2());
    }

    /**
     * 登录接口
     */
    public Observable<BaseResponse<LoginResponse>> login(LoginRequestBody requestBody){
        // Legacy password login on intel-trade/api/user/login/v1.
        return observe(mBaseServices.login2(requestBody));
    }

    /**
     * 聚合调用登录接口
     */
    public Observable<BaseResponse<LoginResponse>> loginAggregation(LoginRequestBody requestBody){
        // Named an aggregation call, but routed to passwordLoginV2, whose path lacks a leading
        // slash and so resolves against the base URL's path.
        return observe(mBaseServices.passwordLoginV2(requestBody));
    }

    /**
     * 验证码注册登录
     */
    public Observable<BaseResponse<LoginResponse>> captchaRegisterLoginAggregation(CaptchaLoginRequestBody requestBody){
        // Goes to captcha/login/v1 on intel-trade, not to an aggregation-server path.
        return observe(mBaseServices.captchaLogin(requestBody));
    }

    /**
     * 注册接口
     */
    public Observable<BaseResponse<LoginResponse>> register(RegisterRequestBody requestBody){
        // Registration on intel-trade sign-in; registerAggregation sends the same body type to
        // aggregation-server.
        return observe(mBaseServices.signIn(requestBody));
    }

    public Observable<BaseResponse<LoginResponse>> thirtyPartRegisterAggregation(RegisterRequestBody requestBody){
        // Third-party registration aggregation with the same body type as register and
        // registerAggregation.
        return observe(mBaseServices.thirdPartySignIn(requestBody));
    }

    /**
     * 注册接口
     */
    public Observable<BaseResponse<LoginResponse>> registerAggregation(RegisterRequestBody requestBody){
        // Same RegisterRequestBody as register, posted to the aggregation-server sign path
        // instead.
        return observe(mBaseServices.signAggregation(requestBody));
    }

    /**
     * 手机验证码注册登录
     */
    public Observable<BaseResponse<LoginResponse>> phoneCaptchaRegisterLogin(CaptchaLoginRequestBody requestBody) {
        return observe(mBaseServices.phoneCaptchaRegisterLogin2(requestBody));
    }

    /**
     * 通过账号密码登录
     */
    public Observable<BaseResponse<LoginResponse>> phonePwdLogin(LoginRequestBody requestBody) {
        // Posts the password-login body to login-phone-pwd rather than to the login2 or v2 paths.
        return observe(mBaseServices.phonePasswordLogin(requestBody));
    }

    public Observable<BaseResponse<LoginResponse>> orgPhonePwdLogin(LoginRequestBody requestBody) {
        return observe(mBaseServices.orgPhonePasswordLogin(requestBody));
    }

    public Observable<BaseResponse<LoginResponse>> orgEmailLogin(LoginRequestBody requestBody) {
        return observe(mBaseServices.orgEmailPasswordLogin(requestBody));
    }
    public Observable<BaseResponse<Object>> orgEmailVerify(String loginNumber){
        // The body is built by hand: a single loginEmail key mapped to loginNumber, turned into
        // JSON by a new Gson instance. For example, loginNumber abc yields {"loginEmail":"abc"}.
        Map<String,String> body = new HashMap<>();
        body.put("loginEmail",loginNumber);
        RequestBody value;
        // The media type is set here because a raw RequestBody bypasses Retrofit's converter; the
        // interface's header annotation names the same type.
        value = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                ,new Gson().toJson(body));
        return observe(mBaseServices.orgEmailVerifyLogin(value));
    }

    public Observable<BaseResponse<LoginResponse>> orgUserVerify(OrgUserVerifyBody requestBody) {
        return observe(mBaseServices.orgUserVerifyLogin(requestBody));
    }

    public Observable<BaseResponse<LoginResponse>> orgCaptchaLogin(CaptchaLoginRequestBody requestBody) {
        return observe(mBaseServices.orgPhoneCaptchaLogin(requestBody));
    }

    public Observable<BaseResponse<LoginResponse>> orgDeviceCaptchaLoginAggregation(CaptchaLoginRequestBody requestBody) {
        return observe(mBaseServices.orgDeviceCaptchaLogin(requestBody));
    }

    public Observable<BaseResponse<LoginResponse>> orgEmailActivateLogin(CaptchaLoginRequestBody requestBody) {
        // Email activation for organization users goes through the organization login-activate
        // aggregation path with the generic captcha body.
        return observe(mBaseServices.orgLoginActivateAggregation(requestBody));
    }

    public Observable<BaseResponse<LoginResponse>> phoneCaptchaActivateLogin(CaptchaActivateLoginRequestBody requestBody){
        // Intel-trade activation login; the aggregation-server variant is
        // phoneCaptchaActivateLoginAggregation.
        return observe(mBaseServices.activateLoginByCaptcha(requestBody));
    }

    public Observable<BaseResponse<LoginResponse>> phoneCaptchaActivateLoginAggregation(CaptchaActivateLoginRequestBody requestBody) {
        // Aggregation-server activation login with the same CaptchaActivateLoginRequestBody as
        // phoneCaptchaActivateLogin.
        return observe(mBaseServices.captchaActivateLoginAggregation(requestBody));
    }

    public Observable<BaseResponse<LoginResponse>> oneKeyLoginAggregation(OneKeyLoginRequestBody requestBody) {
        // One-click register aggregation with a OneKeyLoginRequestBody.
        return observe(mBaseServices.oneClickRegisterAggregation(requestBody));
    }

    /**
     * 手机验证码登录
     */
    public Observable<BaseResponse<LoginResponse>> phoneCaptchaLogin(CaptchaLoginRequestBody requestBody){
        return observe(mBaseServices.phoneCaptchaLogin(requestBody));
    }

    public Observable<BaseResponse<LoginResponse>> phoneCaptchaLoginAggregation(CaptchaLoginRequestBody requestBody){
        // Aggregation-server counterpart of phoneCaptchaLogin, taking the same body type.
        return observe(mBaseServices.captchaLoginAggregation(requestBody));
    }

    /**
     * 微信聚合登录
     */
    public Observable<BaseResponse<LoginResponse>> wxAuthorizeAggregation(QQWxRequestBody requestBody){
        // hkWxAuthorizeAggregation reaches the identical endpoint with the same body type.
        return observe(mBaseServices.wxLoginAggregation(requestBody));
    }

    public Observable<BaseResponse<LoginResponse>> hkWxAuthorizeAggregation(QQWxRequestBody requestBody){
        // Produces the same request as wxAuthorizeAggregation; only the wrapper name differs.
        return observe(mBaseServices.hkWechatLoginAggregation(requestBody));
    }

    /**
     * 微博聚合登录
     */
    public Observable<BaseResponse<LoginResponse>> sinaWeiboAuthorizeAggregation(SinaWeiboRequestBody requestBody){
        return observe(mBaseServices.weiboLoginAggregation(requestBody));
    }

    /**
     * 令牌验证码登录，非手机号登录时附带用户类型
     */
    public Observable<BaseResponse<LoginResponse>> tokenCodeLogin(String account,String areaCode,
                                                                  String code,int type,int userType) {
        // The map holds only strings, so the numeric arguments are converted with String.valueOf
        // before insertion.
        Map<String,String> body = new HashMap<>();
        body.put("account",account);
        body.put("areaCode",areaCode);
        body.put("code",code);
        body.put("loginType",String.valueOf(type));
        // userType is added for every loginType except 2. For example, type 1 with userType 3
        // sends loginType 1 and userType 3, while type 2 sends loginType 2 and no userType key at
        // all.
        if (type != 2) {
            body.put("userType",String.valueOf(userType));
        }
        return observe(mBaseServices.loginWithToken(body));
    }

    public Observable<BaseResponse<LoginResponse>> fundAccountLogin(String fundAccount, String fundPwd) {
        // The third constructor argument is fixed to true, and callers of fundAccountLogin cannot
        // change it. fundAccountLogin2 instead accepts a fully built request and sends it to a
        // different path.
        FundAccountLoginRequest request = new FundAccountLoginRequest(fundAccount, fundPwd, true);
        return observe(mBaseServices.securityAccountLogin(request));
    }

    public Observable<BaseResponse<LoginResponse>> fundAccountLogin2(FundAccountLoginRequest request) {
        // Posts the caller-built request to login-security-account, not to security-account/login.
        return observe(mBaseServices.loginSecurityAccount(request));
    }

    public Observable<BaseResponse<LoginResponse>> fundAccountLoginCounter(String fundAccount, String fundPwd){
        // Account and password are the only inputs; no captcha goes into the counter login
        // request.
        LoginCounterRequest requestBody = new LoginCounterRequest(fundAccount,fundPwd);
        return observe(mBaseServices.fundAccountLoginCounter2(requestBody));
    }
    public Observable<BaseResponse<LoginResponse>> bindLoginCounter(CaptchaLoginRequestBody requestBody){
        // Targets the phoneNumberBind login path with the captcha body.
        return observe(mBaseServices.loginWithBoundPhone(requestBody));
    }

    /**
     * 获取邮箱验证码
     */
    public Observable<BaseResponse<QueryFundAccountForgetPwdRes>> queryFundAccountEmail(String loginPhoneAccount) {
        Map<String,String> body = new HashMap<>();
        // Single account key. The response type matches queryFundAccountPhone, which sends the
        // same one-key map to the phone captcha path.
        body.put("account",loginPhoneAccount);
        return observe(mBaseServices.sendResetEmailCaptcha(body));
    }

    /**
     * 校验资金账户密码
     */
    public Observable<BaseResponse<Object>> verifyFundAccountWithPsw(String account, String pwd) {
        // Account and password go into the request in that order and are posted to
        // check-counter-pwd.
        VerifyFundAccountWithPswRequest body = new VerifyFundAccountWithPswRequest(account,pwd);
        return observe(mBaseServices.checkCounterPassword(body));
    }
    /**
     * 获取手机验证码
     */
    public Observable<BaseResponse<QueryFundAccountForgetPwdRes>> queryFundAccountPhone(String loginPhoneAccount) {
        Map<String,String> body = new HashMap<>();
        // Same one-key body as queryFundAccountEmail, sent to the phone captcha path.
        body.put("account",loginPhoneAccount);
        return observe(mBaseServices.sendResetPhoneCaptcha(body));
    }

    /**
     * 校验重置密码验证码
     */
    public Observable<BaseResponse<Object>> verifyFundAccountPhoneCaptcha(String fundAccount, String verifyCode, int appVerifyCode) {
        // Three keys: account, captcha and captchaType, with the int converted by String.valueOf,
        // so appVerifyCode 4 is sent as the string 4. The map is posted to account-password-reset.
        Map<String ,String> body = new HashMap<>();
        body.put("account",fundAccount);
        body.put("captcha",verifyCode);
        body.put("captchaType",String.valueOf(appVerifyCode));
        return observe(mBaseServices.resetAccountPassword(body));
    }

    /**
     * 重置登录密码
     */
    public Observable<BaseResponse<Object>> resetLoginPwd(ResetLoginPwdRequestBody requestBody){
        // Personal-user reset; resetOrgLoginPwd posts the same body type to the organization path.
        return observe(mBaseServices.requestResetLoginPassword(requestBody));
    }

    /**
     * 重置机构登录密码
     */
    public Observable<BaseResponse<Object>> resetOrgLoginPwd(ResetLoginPwdRequestBody requestBody){
        return observe(mBaseServices.resetOrgLoginPassword(requestBody));
    }

    /**
     * 更新登录密码接口
     */
    public Observable<BaseResponse<Object>> updateLoginPwd(UpdateLoginPwdRequestBody requestBody) {
        // PUT of the login-password update body.
        return observe(mBaseServices.updateLoginPassword(requestBody));
    }

    /**
     * 忘记密码
     */
    public Observable<BaseResponse<Object>> resetFundPasswordByEmail() {
        // No body is sent, so the caller supplies no account or email here.
        return observe(mBaseServices.forgetTradePassword());
    }

    public Observable<BaseResponse<Object>> resetTradePwd(ResetTradePwdRequestBody requestBody) {
        // Uses the 2FA forget-trade-password path, unlike resetFundPasswordByEmail, which posts
        // nothing to the older forget path.
        return observe(mBaseServices.resetTradePassword2Fa(requestBody));
    }

    /**
     * 修改交易密码
     */
    public Observable<BaseResponse<Object>> updateTradePwd(UpdateTradePwdRequestBody requestBody) {
        // Non-2FA update path, sent as a PUT; updateTradePwd2FA posts the same body type to the
        // 2FA path.
        return observe(mBaseServices.updateTradePassword(requestBody));
    }

    public Observable<BaseResponse<Object>> updateTradePwd2FA(UpdateTradePwdRequestBody requestBody) {
        // 2FA update, sent as a POST, where the non-2FA variant uses PUT.
        return observe(mBaseServices.modifyTradePassword2Fa(requestBody));
    }

    /**
     * 查询登录设备
     */
    public Observable<BaseResponse<LoginDeviceInfoResponse>> getAllLoginDevice() {
        // POST with no body to getOnlineTokens.
        return observe(mBaseServices.getOnlineTokens());
    }

    public Observable<BaseResponse<DeviceLoginBlogResponse>> getListLoginLog(String lastId) {
        UserLoginInfoRequest body = new UserLoginInfoRequest();
        // lastId is stored in the deviceId field; no other field is set.
        body.setDeviceId(lastId);
        return observe(mBaseServices.listLoginLog(body));
    }

    /**
     * 修改设备名称
     */
    public Observable<BaseResponse<Object>> modifyDeviceName(String id, String deviceName) {
        UserLoginInfoRequest body = new UserLoginInfoRequest();
        // Device id and new name both go into the request type that kickout and the login log also
        // use.
        body.setDeviceId(id);
        body.setDeviceName(deviceName);
        return observe(mBaseServices.modifyDeviceName2(body));
    }

    /**
     * 踢出登录设备
     */
    public Observable<BaseResponse<Object>> kickoutToken(String tokenId) {
        UserLoginInfoRequest body = new UserLoginInfoRequest();
        // The token id is stored as deviceId, the only field set.
        body.setDeviceId(tokenId);
        return observe(mBaseServices.kickoutDevice(body));
    }

    /**
     * 退出登录
     */
    public Observable<BaseResponse<Object>> logout() {
        // Parameterless GET to logout.
        return observe(mBaseServices.logout3());
    }

    /**
     * 查询机构用户信息
     */

    public Observable<BaseResponse<TraderInfoResponse>> getUserOrgTraderInfo() {
        return observe(mBaseServices.getOrgTraderInfo());
    }

    /**
     * 修改托管交易员状态
     */
    public Observable<BaseResponse<Object>> switchUserOrgTraderInfo(SwitchTraderStatusRequestBody requestBody) {
        // The trader status body is posted unchanged.
        return observe(mBaseServices.switchUserOrgTraderInfo2(requestBody));
    }

    public Observable<BaseResponse<Object>> feedback(FeedbackRequestBody requestBody) {
        // The feedback body is posted as-is; the separate getCosToken call is deprecated.
        return observe(mBaseServices.addFeedback(requestBody));
    }

    public Observable<BaseResponse<SelectModuleResponse>> getSelectModuleListConfig(SelectModuleRequest request) {
        // The module list request goes to trade_center_inner through a path without a leading
        // slash.
        return observe(mBaseServices.getSelectModuleList(request));
    }

    public Observable<BaseResponse<UserUIConfigResponse>> getUserUIConfig(String dataVersion){
        // dataVersion is passed through as a query parameter.
        return observe(mBaseServices.getUiConfig(dataVersion));
    }

    @Deprecated
    public Observable<BaseResponse<CosTokenResponse>> getCosToken() {
        // Deprecated wrapper over the deprecated feedback-tokens endpoint.
        return observe(mBaseServices.getFeedbackTokens());
    }

    @Deprecated
    public Observable<BaseResponse<Object>> replaceEmail(String email,String password) {
        // Deprecated two-argument overload: email and password become PUT query parameters on
        // replace-email v1.
        return observe(mBaseServices.replaceEmailV1(email,password));
    }
    public Observable<BaseResponse<Object>> replaceEmail(String email,String password,String captcha) {
        // The three-argument overload wraps email, password and captcha in a JSON body for v2, so
        // the argument count picks the version.
        ReplaceEmailRequestBody requestBody = new ReplaceEmailRequestBody(email,password,captcha);
        return observe(mBaseServices.replaceEmailV2(requestBody));
    }

    public Observable<BaseResponse<String>> generateTokenSecret(){
        // Parameterless POST whose data is a plain String.
        return observe(mBaseServices.getSecretKey());
    }

    public Observable<BaseResponse<PhotoToStockResponse>> getStockFromPhoto(File file,PhotoToStockRequest request){

        // The whole file becomes this part's body. okhttp reads the file's contents when the
        // request is written, not here, so the file must still exist when the request is actually
        // sent.
        RequestBody formData= RequestBody.create(MediaType.parse("multipart/form-data;charset=UTF-8")
                ,file);
        // The form field name is file, and the filename sent is file.getName(), the bare name
        // without directories.
        MultipartBody.Part fileBody =MultipartBody.Part.createFormData("file", file.getName(), formData);
        // file_type is a plain text form field taken from the request's file_type field.
        MultipartBody.Part fileTypePart =MultipartBody.Part.createFormData("file_type", request.file_type);
        // The two parts go out as a multipart body to quote_info_center. This is the only endpoint
        // here without a Content-Type header annotation, because Retrofit's multipart handling
        // sets that type with its boundary.
        return observe(mBaseServices.uploadPhotoTranslation(fileBody,fileTypePart));
    }

    public Observable<BaseResponse<UserInfoResponse>> switchClientId(SwitchClientIdReq request) {
        // The response is a UserInfoResponse, as with switchTradeAccount.
        return observe(mBaseServices.switchClientId2(request));
    }

    public Observable<BaseResponse<LoginResponse>> refreshToken(){
        // Parameterless POST returning a LoginResponse.
        return observe(mBaseServices.refreshToken2());
    }

    public Observable<BaseResponse<UserInfoResponse>> switchTradeAccount(String account,String password){
        // Account and password are wrapped into SwitchTradeAccountRequestBody; the result is a
        // UserInfoResponse, like switchClientId's.
        SwitchTradeAccountRequestBody body = new SwitchTradeAccountRequestBody(account,password);
        return observe(mBaseServices.switchFundAccount(body));
    }

    public Observable<BaseResponse<CaptchaResponse>> verifyCaptcha(
            String verifyCode, int appVerifyCode) {
        // verifyCode is sent as captcha and appVerifyCode as type.
        return observe(
                mBaseServices.checkPhoneCaptcha(verifyCode, appVerifyCode));
    }

    public Observable<BaseResponse<CaptchaResponse>> verifyCaptchaWithPhone(String areaCode, String verifyCode,
                                                                           String phone, int type, int userType) {
        // Arguments map by name: verifyCode becomes captcha and phone becomes phoneNumber, with
        // type and userType passed through.
        return observe(
                mBaseServices.checkCaptchaWithPhone(areaCode, verifyCode, phone,type,userType));
    }

    public Observable<BaseResponse<CaptchaResponse>> getCaptchaWithToken(int type) {
        // Only the type is sent; no phone number accompanies it.
        return observe(
                mBaseServices.sendTokenPhoneCaptcha(type));
    }

    public Observable<BaseResponse<CaptchaResponse>> getCaptcha(CaptchaRequestBody body) {
        return observe(
                mBaseServices.sendPhoneCaptcha(body));
    }

    public Observable<BaseResponse<CaptchaResponse>> getEmailCaptcha(CaptchaRequestBody body) {
        // Takes the same CaptchaRequestBody type as getCaptcha and getSelectedEmailCaptcha; the
        // path alone decides phone, email or selected email.
        return observe(
                mBaseServices.sendEmailCaptcha(body));
    }

    public Observable<BaseResponse<CaptchaResponse>> getSelectedEmailCaptcha(CaptchaRequestBody body) {
        return observe(
                mBaseServices.sendSelectedEmailCaptcha(body));
    }

    public Observable<BaseResponse<Object>> addExtendStatus(String type) {
        // type is inserted into the {type} path segment, and Retrofit URL-encodes it by default.
        return observe(mBaseServices.addExtendStatus2(type));
    }

    public Observable<BaseResponse<Object>> updateDerivativesStatus() {
        // POST with no body to user-account-server.
        return observe(mBaseServices.updateDerivativesStatus2());
    }

    public Observable<BaseResponse<TradeTokenResponse>> getTradeToken(String password) {
        // The password goes as a GET query parameter, and the response carries a trade token.
        return observe(mBaseServices.getTradePasswordToken(password));
    }

    public Observable<BaseResponse<BMPTokenResp>> queryBMPQuoteToken() {
        return observe(mBaseServices.getBmpQuoteToken());
    }

    /**
     * 提交隐藏风险签名
     */
    public Observable<BaseResponse<Object>> updateGreyRiskStatus(){
        // No body: the hidden-risk endpoint takes no parameters.
        return observe(mBaseServices.submitHiddenRiskAutograph());
    }

    public Observable<BaseResponse<Object>> postSignture(SigntureRequest request) {
        return observe(mBaseServices.submitRiskSignature(request));
    }

    public Observable<BaseResponse<Object>> unRegister() {
        // Posts to user/cancel with no body.
        return observe(mBaseServices.cancelAccount());
    }

    public Observable<BaseResponse<GuestLoginResponse>> guestLogin(GuestRequestBody requestBody) {
        return observe(mBaseServices.guestLogin2(requestBody));
    }

    public Observable<BaseResponse<Object>> updateBaseUserInfo(UpdateBaseUserInfoRequestBody requestBody) {
        return observe(mBaseServices.updateBaseUserInfo2(requestBody));
    }

    /**
     * 绑定第三方用户
     */
    public Observable<BaseResponse<Object>> bindUserId(String id,String token){
        // id and token go into UserBindRequestBody in that order, which is posted to
        // user-auth-login.
        UserBindRequestBody body = new UserBindRequestBody(id,token);
        return observe(
                mBaseServices.userAuthLogin(body));
    }

    /**
     * 绑定资金账户
     */
    public Observable<BaseResponse<Object>> bindFundAccount(String fundAccount, String password) {
        // Fund account and password are wrapped into FundBindRequestBody and posted to
        // account-bind.
        FundBindRequestBody body = new FundBindRequestBody(fundAccount, password);
        return observe(mBaseServices.bindFundAccount2(body));
    }

    public Observable<BaseResponse<Object>> modifyUserConfig(UserConfigRequest body){
        return observe(mBaseServices.updateUserConfig(body));
    }

    public Observable<BaseResponse<SelectProtocolInfoResponse>> selectProtocolInfo(String serviceCode) {
        // serviceCode is a query parameter on a POST that has no body.
        return observe(mBaseServices.selectProtocolInfo2(serviceCode));
    }

    public Observable<BaseResponse<AdvertisingPopResponse>> queryAdvertisingPop(int showPage){
        // showPage passes through as an int query parameter.
        return observe(mBaseServices.getAdvertisingPop(showPage));
    }

    public Observable<BaseResponse<Object>> readPopMessage(long msgId){
        // msgId passes through as a long query parameter.
        return observe(mBaseServices.markPopMessageRead(msgId));
    }

    public Observable<BaseResponse<MessageResponse>> getNoteMessage(String pageUrl) {
        return observe(mBaseServices.getNoteMessage2(pageUrl));
    }

    public Observable<BaseResponse<MessageResponse>> getPopMessage(int showPage){
        return observe(mBaseServices.getPopMessage2(showPage));
    }

    /**
     * 查询最近消息
     */
    public Observable<BaseResponse<MessageCenterResponse>> getMessageLatestList(){
        return observe(mBaseServices.getLatestMessages());
    }

    /**
     * 查询消息列表
     */
    public Observable<BaseResponse<MessageResponse>> getMessageList(int count, long time, boolean after) {
        // opt is derived from the flag as written: after true sends opt=before, and after false
        // sends opt=after. count and time pass through unchanged, so (20, t, true) sends count=20,
        // time=t, opt=before.
        return observe(mBaseServices.getMessages(count, time, after ? "before" : "after"));
    }

    public Observable<BaseResponse<Object>> markMessage(String msgId) {
        // msgId goes out as the lowercase msgid query parameter of a PUT.
        return observe(mBaseServices.closeMessage(msgId));
    }

    /**
     * 获取导航配置
     *
     * @param version 导航图版本
     */
    public Observable<BaseResponse<NavigationResponse>> getNavigationConfig(int version){
        // version passes through as an int query parameter on trade_center_inner.
        return observe(mBaseServices.getNavigationList(version));
    }


    public Observable<BaseResponse<QuoteCouponResponse>> getUnusedQuoteCoupon(int type){
        // type is wrapped into a QuoteCouponRequestBody through its constructor.
        return observe(mBaseServices.listUnusedQuoteCoupons(new QuoteCouponRequestBody(type)));
    }

    public Observable<BaseResponse<Object>> updateQuoteAuthJump(boolean isSkip) {
        // Only the skip flag is set. The body goes to the same save-cust-us-stock-market-statement
        // path that saveUsQuoteStatement uses.
        QuoteSkipRequestBody body = new QuoteSkipRequestBody();
        body.setSkip(isSkip);
        return observe(mBaseServices.saveQuoteSkipStatement(body));
    }

    public Observable<BaseResponse<CouponAdResponse>> queryCouponInfo() {
        // uuid is read from SingleManager's current user when this method runs, so a user change
        // after the Observable is built is not reflected in it. The market is fixed to HK.
        long uuid = SingleManager.getUserInfo().getUuid();
        return observe(mBaseServices.queryCouponAd2("HK",uuid));
    }

    public Observable<BaseResponse<Object>> unbindTokenApp(int authWay,String code) {
        // authWay is sent under the key checkWay as a decimal string, alongside code.
        Map<String,String> body = new HashMap<>();
        body.put("checkWay",String.valueOf(authWay));
        body.put("code",code);
        return observe(mBaseServices.unbindLoginToken(body));
    }

    public Observable<BaseResponse<Object>> bindTokenApp(String code) {
        Map<String,String> body = new HashMap<>();
        // Binding sends only the code key, while unbinding also sends checkWay.
        body.put("code",code);
        return observe(mBaseServices.bindLoginToken(body));
    }

    public Observable<BaseResponse<IpIdentifyRes>> queryIpIdentifyInfo(){
        return observe(mBaseServices.getIpIdentifyInfo());
    }

    public Observable<BaseResponse<PublicIPResponse>> queryPublicIP(){
        return observe(mBaseServices.getPublicNetwork());
    }

    public Observable<BaseResponse<Object>> requestCloseFlowSecurityCode() {
        // An empty map, so the close request carries no fields.
        Map<String,String> body = new HashMap<>();
        return observe(mBaseServices.closeFlowCode(body));
    }

    public Observable<BaseResponse<FlowSecurityCodeCaptchaResp>> requestFlowSecurityCodeCaptcha(String account) {
        // Only account is sent to request the flow-code OTP.
        Map<String,String> body = new HashMap<>();
        body.put("account",account);
        return observe(mBaseServices.getFlowCodeOtp(body));
    }

    public Observable<BaseResponse<FlowSecurityCodeKeyResp>> requestFlowSecurityCodeKey(String account,String otp,String randomCode,String secret) {
        // Four keys, account, otp, randomCode and secret, are inserted exactly as given.
        Map<String,String> body = new HashMap<>();
        body.put("account",account);
        body.put("otp",otp);
        body.put("randomCode",randomCode);
        body.put("secret",secret);
        return observe(mBaseServices.verifyFlowCodeOtp(body));
    }

    public Observable<BaseResponse<FlowSecurityCodeKeyResp>> requestModifySecurityCodePassword(String oldSecret,String secret) {
        Map<String,String> body = new HashMap<>();
        // oldSecret and secret are the only keys, and the response type matches
        // requestFlowSecurityCodeKey.
        body.put("oldSecret",oldSecret);
        body.put("secret",secret);
        return observe(mBaseServices.updateFlowCodeSecret(body));
    }
}
