/*
 * Receives named commands from page script running in a YXWebView, carries each one out with
 * native Android features, and answers through the inherited callbackSuccess, callbackFail and
 * callbackError methods, keyed by the command name. handleCommand is the single entry point.
 * Simple commands run inline and fall through to one shared success-or-failure reply. Login, phone
 * binding, trade authorization, sharing, picture saving, log upload and token refresh go to
 * private methods that reply on their own, often later from dialog, activity-result or Rx
 * callbacks. Commands not matched here go to the parent handler. The fields tradeDialog and
 * sharePopup hold the trade dialog and share popup currently open, and observers on the host
 * activity's lifecycle dismiss them when it is destroyed.
 */
package com.fentalor.stock.common.jshandler;

import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.FileUtils;
import app.util.ImageUtils;
import app.util.KeyValueStore;
import app.util.NetworkUtils;

import dialogs.DialogHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.JsonObject;
import com.fentalor.stock.R;
import io.reactivex.rxjava3.core.Observable;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.fentalor.stock.module.share.base.ShareBaseDialogFragment;
import com.fentalor.stock.module.share.base.ShareSnapshotDialogFragment;
import com.fentalor.stock.module.user.BindPhoneActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.rx.BaseObserver;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.common.webview.handler.CommandJSActionHandler;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.TradeTokenResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.ElkLog;
import com.yx.basic.utils.log.ElkLogUploader;
import com.yx.basic.utils.log.Logger;

import app.share.ShareContentBuilder;
import app.share.ShareDialog;
import app.share.ShareDialogFactory;
import app.share.ShareItem;
import app.share.ShareSelectionListener;

import app.webview.JsActionUtil;

import app.message.MessageCenter;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds app-specific commands on top of the base command handler; webView, logTag and the callback
 * methods are inherited from it.
 */
public class YXCommandJSActionHandler extends CommandJSActionHandler {
    /**
     * The trade dialog now open, if any. handleTradeLogin returns early while it is showing, and
     * each reply callback of a trade dialog sets it back to null once it has answered the page.
     */
    private Dialog tradeDialog;
    /**
     * The share popup from showSharePopup. A new call dismisses the one still open before
     * replacing it, and the destroy observer reads this field at destroy time, so it dismisses
     * whichever popup is current.
     */
    private ShareDialog sharePopup;

    /**
     * Keeps this constructor through code shrinking, so it survives even with no direct caller in
     * the shrunk code.
     */
    @Keep
    public YXCommandJSActionHandler(YXWebView webView) {
        super(webView);
    }

    /**
     * Cases ending in break share the reply after the switch: "success" while result stays true,
     * otherwise a failure carrying errorMessage. Cases ending in return reply themselves, reply
     * later, or not at all. For example, command_app_open_explorer and command_refresh_data only
     * answer when their JSON cannot be parsed.
     */
    @Override
    public void handleCommand(String commandType, String paramsJsonValue) {
        String errorMessage = "";
        boolean result = true;
        switch (commandType) {
            case "command_user_login":
                // An already logged-in user gets the user info at once; otherwise the reply waits
                // until LoginActivity returns and comes from onLoginResult.
                if (SingleManager.getUserInfo().isLogin()) {
                    callbackSuccess(commandType, JsActionUtil.buildUserInfo());
                } else {
                    startLogin(commandType);
                }
                return;
            case "command_bind_mobile_phone":
                bindPhone(commandType);
                return;
            case "command_logout_user_account":
                // Logs out, then falls through to the shared success reply.
                TradeAuthUtil.logoutSilently();
                break;
            case "command_all_msg_read":
                Logger.debug(logTag, paramsJsonValue);
                try {
                    // read defaults to true, so params of {} clear the badges. A parse failure is
                    // only logged, and the command still reports success.
                    JSONObject object = new JSONObject(paramsJsonValue);
                    boolean read = object.optBoolean("read", true);
                    if (read) {
                        MessageCenter.getInstance().clearBadges();
                    } else {
                        MessageCenter.getInstance().refreshUnreadState();
                    }
                } catch (Exception e) {
                    Logger.exception(logTag, e);
                }
                break;
            case "command_close_webview":
                // The result is set before closing so that the activity that opened this page sees
                // RESULT_OK.
                webView.getActivity().setResult(Activity.RESULT_OK);
                webView.closePage();
                break;
            case "command_copy_to_pasteboard":
                try {
                    JSONObject object = new JSONObject(paramsJsonValue);
                    // getString throws when content is absent, and the catch turns that into a
                    // failure reply carrying the exception text. A present but empty string fails
                    // with its own message.
                    String content = object.getString("content");
                    if (!TextUtils.isEmpty(content)) {
                        ClipboardManager clipboardManager = (ClipboardManager) webView.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText(null, content);
                        clipboardManager.setPrimaryClip(clipData);
                    } else {
                        result = false;
                        errorMessage = "content is empty!";
                    }
                } catch (Exception e) {
                    result = false;
                    errorMessage = e.toString();
                }
                break;
            case "command_confirm_us_quote_statement":
                try {
                    UserInfo userInfo = SingleManager.getUserInfo();
                    JSONObject object = new JSONObject(paramsJsonValue);
                    // A missing status throws and is only logged, so the command still answers
                    // success.
                    String status = object.getString("status");
                    if ("confirm".equals(status)) {
                        // Confirming ORs in bit value 2 and keeps all other bits; for example, a
                        // status of 1024 becomes 1026.
                        userInfo.setExtendStatus(userInfo.getExtendStatus() | 2);

                        // The user info is reloaded. The page is closed with RESULT_OK only if the
                        // reload succeeds; a failed reload is only logged and leaves the page
                        // open. The shared success reply after the switch is sent whatever the
                        // reload's outcome.
                        new UserLoader().getUserInfoAggregation()
                                .subscribe(new BaseObserver<BaseResponse<UserInfoResponse>>("") {
                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        Logger.warn(YXCommandJSActionHandler.this.logTag, "刷新用户信息失败: " + e.getMessage());
                                    }

                                    @Override
                                    public void onNext(@NonNull BaseResponse<UserInfoResponse> userInfoResponse) {
                                        super.onNext(userInfoResponse);
                                        if (userInfoResponse.isSuccess()) {
                                            SingleManager.getUserInfo().saveUserInfo(userInfoResponse.getData());
                                            YXCommandJSActionHandler.this.webView.getActivity().setResult(Activity.RESULT_OK);
                                            YXCommandJSActionHandler.this.webView.closePage();
                                        } else {
                                            Logger.warn(YXCommandJSActionHandler.this.logTag, "刷新用户信息失败：errorCode=" + userInfoResponse.getCode() + ", error msg=" + userInfoResponse.getMsg());
                                        }
                                    }
                                });
                    } else {
                        // Any status other than confirm ORs in bit value 1024 instead, so 2
                        // becomes 1026. It then closes the page and also triggers back navigation
                        // on the activity.
                        userInfo.setExtendStatus(userInfo.getExtendStatus() | 1024);
                        webView.closePage();
                        webView.getActivity().onBackPressed();
                    }
                } catch (Exception e) {
                    Logger.exception(logTag, e);
                }
                break;
            case "command_screenshot_share_save":
                // Replies come from shareSnapshot, through its dialog callbacks.
                shareSnapshot(commandType);
                return;
            case "command_app_open_explorer":
                try {
                    // Only a JSON error is reported back; a successful open sends no reply.
                    String url = new JSONObject(paramsJsonValue).getString("url");
                    YxUtils.openInExplorer(webView.getActivity(), url);
                } catch (JSONException e) {
                    callbackFail(commandType, e.getMessage());
                }
                return;
            case "command_goto_beerich":
                YxUtils.launchBerich(webView.getActivity());
                return;
            case "command_is_support_google_pay":
                // Replies with JSON text such as {"supportGooglePay":true}.
                JsonObject detail = new JsonObject();
                detail.addProperty("supportGooglePay", YxUtils.isSupportGooglePay());
                callbackSuccess(commandType, detail.toString());
                return;
            case "command_jumio_recognize":
                try {
                    JSONObject object = new JSONObject(paramsJsonValue);
                    // All three fields are required; a missing one throws and becomes a failure
                    // reply.
                    String apiSecret = object.getString("apiSecret");
                    String apiToken = object.getString("apiToken");
                    String callBackUrl = object.getString("callBackUrl");
                    webView.startJumioRecognize(apiSecret, apiToken, callBackUrl, new YXWebView.NativeCallback() {
                    });
                } catch (Exception e) {
                    callbackFail(commandType, e.getMessage());
                }
                return;
            case "command_nfc_recognize_passport":
                // Always fails, without reading the params.
                callbackFail(commandType, "Not support.");
                return;
            case "command_command_upload_firebase_event":
                break;
            // This case and the next two open a system or app screen, then report success at once
            // without waiting for the user.
            case "command_open_system_settings":
                webView.getActivity().startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            case "command_open_notification":
                AppUtils.openNotificationSettings(webView.getActivity());
                break;
            case "command_contact_service":
                TradeAuthUtil.showTradeAccountDialog(webView.getActivity());
                break;
            case "command_trade_login":
                handleTradeLogin(commandType, paramsJsonValue);
                return;
            case "command_share":
                handleShare(commandType, paramsJsonValue);
                return;
            case "command_save_picture":
                savePicture(commandType, paramsJsonValue);
                return;
            case "command_refresh_data":
                try {
                    JSONObject jsonObject = new JSONObject(paramsJsonValue);
                    // Only ask_stock_list marks the activity result OK and other pages are
                    // ignored. No reply is sent unless the JSON is bad.
                    String refresh_page = jsonObject.getString("refresh_page");
                    if ("ask_stock_list".equals(refresh_page)) {
                        webView.getActivity().setResult(Activity.RESULT_OK);
                    }
                } catch (JSONException e) {
                    callbackFail(commandType, e.getMessage());
                }
                return;
            case "command_upload_elk_log":
                // uploadElkLog catches its own errors, so this command always reports success.
                uploadElkLog(commandType, paramsJsonValue);
                break;
            case "get_public_network_ip":
                // Replies with the stored IP text, or an empty string when none has been stored.
                callbackSuccess(commandType, KeyValueStore.getInstance().getString("key_public_network_ip", ""));
                return;
            case "command_refresh_user_token":
                refreshUserToken(commandType, paramsJsonValue);
                return;
            case "command_ask_stock_success":
                // Marks the activity result OK without replying to the page.
                webView.getActivity().setResult(Activity.RESULT_OK);
                return;
            default:
                super.handleCommand(commandType, paramsJsonValue);
                return;
        }

        // Reached only by cases that end in break.
        if (result) {
            callbackSuccess(commandType, "success");
        } else {
            callbackFail(commandType, errorMessage);
        }
    }

    /**
     * Parses the share request and routes it. Without imageData it builds a link share; with
     * imageData it decodes the image and shares that. Missing string fields come back from
     * optString as empty strings, and shareType defaults to freedom. Text shares, and unknown
     * types without an image, send no reply. Any exception is only logged.
     */
    private void handleShare(final String commandType, String paramsJsonValue) {
        try {
            JSONObject jsonObject = new JSONObject(paramsJsonValue);
            String title = jsonObject.optString("title");
            String desc = jsonObject.optString("description");
            String pageUrl = jsonObject.optString("pageUrl");
            String oversea_page_url = jsonObject.optString("overseaPageUrl");

            // overseaPageUrl falls back to pageUrl, so the fallback link is empty only when both
            // are empty.
            if(TextUtils.isEmpty(oversea_page_url)){
                oversea_page_url = pageUrl;
            }

            String thumbUrl = jsonObject.optString("thumbUrl");
            String shareType = jsonObject.optString("shareType", "freedom");//shareType  freedom ,more

            String shortUrl = jsonObject.optString("shortUrl");
            String imageData = jsonObject.optString("imageData");
            String sceneKey = jsonObject.optString("sceneKey");

            if (TextUtils.isEmpty(imageData)) {
                final ShareContentBuilder shareContentBuilder = new ShareContentBuilder();
                shareContentBuilder.setTitle(title);
                shareContentBuilder.setDescription(desc);
                shareContentBuilder.setThumbUrl(thumbUrl);
                shareContentBuilder.setSecondaryLink(pageUrl);
                shareContentBuilder.setFallbackLink(oversea_page_url);
                // shortUrl becomes the primary link, pageUrl the secondary link and the oversea
                // URL the fallback link.
                shareContentBuilder.setPrimaryLink(shortUrl);

                switch (shareType) {
                    case "freedom":
                        // isDialogBgNone defaults to false and is passed through to the popup's
                        // dialog creation.
                        boolean isDialogBgNone = jsonObject.optBoolean("isDialogBgNone");
                        showSharePopup(webView.getActivity(), shareContentBuilder, isDialogBgNone);
                        break;
                    case "more":
                        shareText(webView.getActivity(), shareContentBuilder);
                        break;
                }
            } else {
                Bitmap bitmap = CommonUtils.decodeBitmap(imageData);
                // A null bitmap from decodeBitmap fails the command with "base64 decode failed".
                if (bitmap != null) {
                    switch (shareType) {
                        case "freedom":
                        case "more":
                            shareImage(commandType, shareType, bitmap);
                            break;
                        // Images can only be shared through freedom or more; any other type fails.
                        default:
                            callbackFail(commandType, "该渠道不支持分享图片");
                            break;
                    }
                } else {
                    callbackFail(commandType, "base64 decode failed");
                }
            }
            // Runs after routing, so a thrown exception skips this log line.
            Logger.info(logTag, "share " + paramsJsonValue);
        } catch (Exception e) {
            Logger.exception(logTag, e);
        }
    }

    /**
     * Opens one of three trade dialogs, chosen by whether the user has a trade password and
     * whether the page asked for a token. The dialog is kept in tradeDialog, and its callbacks
     * send the reply. With needToken the reply is the token response serialized by Gson; without
     * it the reply is "success". Failures go through callbackError with the dialog's code and
     * message.
     */
    private void handleTradeLogin(String commandType, String paramsJsonValue) {
        // 避免重复创建查看交易密码弹出框
        if (tradeDialog != null && tradeDialog.isShowing()) {
            return;
        }

        // For a missing or finishing activity, no dialog is shown and no reply is sent.
        if(webView.getActivity() == null || webView.getActivity().isFinishing()){
            return;
        }
        boolean needToken = false;
        try {
            JSONObject object = new JSONObject(paramsJsonValue);
            // needToken stays false when the params are missing, are not JSON, or lack the key.
            needToken = object.optBoolean("needToken");
        } catch (Exception e) {
            Logger.exception(logTag, e);
        }
        UserInfo userInfo = SingleManager.getUserInfo();
        // An unchanging copy is needed because the lambda below may only capture effectively final
        // locals, and needToken is reassigned inside the try.
        boolean finalNeedToken = needToken;
        if (userInfo.isTradePassword()) {
            if (needToken) {
                /**
                 * 1.需要token时，直接弹出交易密码输入框
                 */
                tradeDialog = TradeAuthUtil.showTradeTokenPasswordDialog(webView.getActivity(), new TradeAuthUtil.TradeAuthCallback() {

                    @Override
                    public void onTokenReceived(BaseResponse<TradeTokenResponse> response) {
                        String data = SingleManager.getGson().toJson(response.getData());
                        callbackSuccess(commandType, data);
                        tradeDialog = null;
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        callbackError(commandType, code, message);
                        tradeDialog = null;
                    }
                });
            } else {
                /**
                 * 2.不需要token，弹出交易入口框
                 */
                tradeDialog = TradeAuthUtil.showTradeLoginEntry(webView.getActivity(), new TradeAuthUtil.TradeAuthCallback() {
                    @Override
                    public void onSuccess() {
                        YXCommandJSActionHandler.this.callbackSuccess(commandType, "success");
                        tradeDialog = null;
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        callbackError(commandType, code, message);
                        tradeDialog = null;
                    }
                });
            }
        } else {
            /**
             * 3.用户未设置交易密码
             */
            tradeDialog = TradeAuthUtil.showNoTradePasswordDialog(webView.getActivity(), () -> requestTradeToken(finalNeedToken, commandType));
        }

        // On activity destroy, dismisses a trade dialog that is still showing, then unregisters
        // itself. An observer is added on every call that gets this far.
        if(webView.getActivity() != null){
            webView.getActivity().getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onActivityDestroy() {
                    if (tradeDialog != null && tradeDialog.isShowing()) {
                        tradeDialog.dismiss();
                        tradeDialog = null;
                    }
                    webView.getActivity().getLifecycle().removeObserver(this);
                }
            });
        }
    }

    /**
     * pictureData is required; its absence, or bad JSON, gives the JSON-parse failure reply. The
     * file name is the current time in milliseconds plus _web_save.jpg, for example
     * 1234_web_save.jpg when the clock reads 1234. Success is replied as soon as saveBitmapWithTip
     * returns.
     */
    private void savePicture(String commandType, String paramsJsonValue) {
        try {
            JSONObject object = new JSONObject(paramsJsonValue);
            String pictureData = object.getString("pictureData");
            Bitmap bitmap = CommonUtils.decodeBitmap(pictureData);
            if (bitmap != null) {
                String name = System.currentTimeMillis() + "_web_save.jpg";
                ImageUtils.saveBitmapWithTip(webView.getActivity(), bitmap, name);
                callbackSuccess(commandType, "success");
            } else {
                callbackFail(commandType, "base64 decode failed");
            }
        } catch (JSONException e) {
            Logger.exception(logTag, e);
            callbackFail(commandType, "json 解析出错");
        }
    }

    /**
     * Builds the log entry from the page's JSON with Gson, then overwrites platform, network type,
     * language and user id with device values. Example: an OS version of 13 on API 33 gives
     * "Android 13, API Level 33". Any failure, including params that Gson maps to null, is only
     * logged; the caller replies success regardless.
     */
    private void uploadElkLog(String commandType, String paramsJsonValue) {
        try {
            ElkLog log = SingleManager.getGson().fromJson(paramsJsonValue, ElkLog.class);
            log.setPlatform_version("Android " + AppUtils.getOsVersion() + ", API Level " + Build.VERSION.SDK_INT);
            log.setNet_type(NetworkUtils.getNetworkType(BaseApplication.getInstance()));
            log.setLang_type(GlobalConfig.getLangType());
            log.setUuid(String.valueOf(SingleManager.getUserInfo().getXUid()));
            ElkLogUploader.upload(log);
        } catch (Exception e) {
            Logger.exception(logTag, e);
            Logger.warn(logTag, "H5反馈log失败，error message: " + e.getMessage());
        }
    }

    /**
     * Shows a bottom popup with copy-link and more items. Copy link calls the content's
     * launchShare, more opens the text chooser, and cancel does nothing. A popup still open is
     * dismissed first, so only one is on screen.
     */
    private void showSharePopup(Activity activity, final ShareContentBuilder content, boolean isDialogBgNone) {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }

        //显示弹窗
        sharePopup = new ShareDialogFactory.Builder(activity, 4).addCopyLinkItem(2)
                .addMoreItem(2)
                .setItemSpacing(4.5f)
                .setListener(new ShareSelectionListener() {
                    @Override
                    public void onShareItemSelected(@NonNull ShareItem item) {
                        switch (item.getShareType()) {
                            case "copy link":
                                content.launchShare(activity);
                                break;
                            case "more":
                                shareText(activity, content);
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }).build().createShareDialog(isDialogBgNone);
        // Anchored to the bottom center of the web view's parent, with no offset.
        sharePopup.showAtLocation((View) webView.getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (webView.getActivity() == null) {
            return;
        }
        // The boolean tag on the web view records that a destroy observer is already registered,
        // so repeated shares add it only once. Because the observer reads the sharePopup field, it
        // dismisses whichever popup is current at destroy.
        Object tag = webView.getTag(R.id.common_view_id);
        boolean boolTag = (tag instanceof Boolean && (Boolean) tag);
        if (!(boolTag)) {
            webView.setTag(R.id.common_view_id, true);
            webView.getActivity().getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onActivityDestroy() {
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    webView.getActivity().getLifecycle().removeObserver(this);
                }
            });
        }
    }

    /**
     * Sends the builder's share text as plain text through the system chooser, titled with the
     * share string.
     */
    private void shareText(Context context, ShareContentBuilder content) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        sendIntent.putExtra(Intent.EXTRA_TEXT, content.buildShareText());

        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.share)));
    }

    /**
     * Uses the activity's callback form of startActivityForResult, so the command name travels in
     * the lambda to onLoginResult.
     */
    private void startLogin(String commandType) {
        webView.getActivity().startActivityForResult(new Intent(webView.getActivity(), LoginActivity.class),
                (activity, requestCode, resultCode, data) -> onLoginResult(commandType, activity, requestCode, resultCode, data));
    }

    /**
     * A logged-in user with a phone number gets the user info at once. A logged-in user without
     * one is sent to BindPhoneActivity and answered in onBindPhoneResult. A logged-out user fails
     * immediately.
     */
    private void bindPhone(String commandType) {
        if (SingleManager.getUserInfo().isLogin()) {
            String mobile = SingleManager.getUserInfo().getPhoneNumber();
            if (!TextUtils.isEmpty(mobile)) {
                callbackSuccess(commandType, JsActionUtil.buildUserInfo());
            } else {
                webView.getActivity().startActivityForResult(new Intent(webView.getActivity(), BindPhoneActivity.class), (activity, requestCode, resultCode, data) -> onBindPhoneResult(commandType, activity, requestCode, resultCode, data));
            }
        } else {
            callbackFail(commandType, "用户未登录，不能绑定手机号！");
        }
    }

    /**
     * The result code is ignored. After syncing user state, the reply depends only on whether the
     * user is now logged in, so backing out of login counts as a failure.
     */
    private void onLoginResult(String commandType, BaseActivity activity, int requestCode, int resultCode, Intent data) {
        syncUserState(activity);
        if (SingleManager.getUserInfo().isLogin()) {
            callbackSuccess(commandType, JsActionUtil.buildUserInfo());
        } else {
            callbackFail(commandType, "user login failed!");
        }
    }

    /**
     * Likewise decides by whether a phone number is now stored, not by the result code.
     */
    private void onBindPhoneResult(String commandType, BaseActivity activity, int requestCode, int resultCode, Intent data) {
        syncUserState(activity);
        String mobile = SingleManager.getUserInfo().getPhoneNumber();
        if (!TextUtils.isEmpty(mobile)) {
            callbackSuccess(commandType, JsActionUtil.buildUserInfo());
        } else {
            callbackFail(commandType, "绑定失败");
        }
    }

    /**
     * Captures the web view; if capture fails, the reply is snapshot_fail. Otherwise the snapshot
     * share dialog's outcome is returned: success, error or cancel, with cancel reported as a
     * failure.
     */
    private void shareSnapshot(final String commandType) {
        boolean snapshot = SingleManager.getSnapshotTools().takeSnapshot(webView);
        if (snapshot) {
            ShareBaseDialogFragment shareDialogFragment = new ShareSnapshotDialogFragment();
            shareDialogFragment.setListener(new ShareBaseDialogFragment.ShareCallback() {
                @Override
                public void onSuccess() {
                    callbackSuccess(commandType, webView.getActivity().getString(R.string.share_success));
                }

                @Override
                public void onError() {
                    callbackFail(commandType, webView.getActivity().getString(R.string.share_fail));
                }

                @Override
                public void onCancel() {
                    callbackFail(commandType, webView.getActivity().getString(R.string.share_cancel));
                }
            });

            shareDialogFragment.showDialog(webView.getActivity().getSupportFragmentManager());

        } else {
            callbackFail(commandType, webView.getActivity().getString(R.string.snapshot_fail));
        }
    }

    /**
     * userId and userToken are required, and userId must equal the decimal text of the current
     * getXUid. The refresh is bound to the activity until DESTROY, so a page destroyed first gets
     * no reply. If the user is still logged in after the refresh, the reply is the user info;
     * otherwise the login flow runs and onLoginResult replies.
     */
    private void refreshUserToken(final String commandType, String paramsJsonValue) {
        try {
            JSONObject jsonObject = new JSONObject(paramsJsonValue);
            String userId = jsonObject.getString("userId");
            String userToken = jsonObject.getString("userToken");
            if (!String.valueOf(SingleManager.getUserInfo().getXUid()).equals(userId)) {
                callbackFail(commandType, "userId不正确!");
                return;
            }

            TradeAuthUtil.refreshLoginToken()
                    .compose(webView.getActivity().bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new NextObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean unused) {
                            if (SingleManager.getUserInfo().isLogin()) {
                                callbackSuccess(commandType, JsActionUtil.buildUserInfo());
                            } else {
                                startLogin(commandType);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            callbackFail(commandType, "刷新失败，" + e.toString());
                        }
                    });
        } catch (JSONException e) {
            // Missing fields or bad JSON reply here. Any other exception raised while setting up
            // the refresh replies through the general failure below.
            Logger.exception(logTag, e);
            callbackFail(commandType, "paramsJsonValue invalid! error=" + e.toString());
        } catch (Exception e) {
            Logger.exception(logTag, e);
            callbackFail(commandType, "刷新失败! error=" + e.toString());
        }
    }

    /**
     * Opens the set-password dialog, passing needToken on. Whichever callback fires replies once
     * and clears tradeDialog. shouldShowError returns false here; failures still reach the page
     * through callbackError.
     */
    private void requestTradeToken(final boolean needToken, final String commandType) {
        TradeAuthUtil.showSetTradePasswordDialog(webView.getActivity(), needToken, true, new TradeAuthUtil.TradeAuthCallback() {
            @Override
            public void onTokenReceived(BaseResponse<TradeTokenResponse> response) {
                String data = SingleManager.getGson().toJson(response.getData());
                callbackSuccess(commandType, data);
                tradeDialog = null;
            }

            @Override
            public void onSuccess() {
                callbackSuccess(commandType, "success");
                tradeDialog = null;
            }

            @Override
            public void onFailed(int code, String message) {
                callbackError(commandType, code, message);
                tradeDialog = null;
            }

            @Override
            public boolean shouldShowError() {
                return false;
            }
        });
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to share_image.jpg under the app root directory,
     * replacing any earlier file there. It then shares that file: by SMS when shareType is sms,
     * otherwise through the chooser. The share starts inside the try after flush. Write errors are
     * logged and shown as a share_fail toast, with no reply to the page. It declares Throwable so
     * that it fits the RxJava 3 Consumer lambda in shareImage.
     */
    private void saveAndShareImage(Bitmap shareBitmap, String shareType, Bitmap bitmap) throws Throwable {
        GlobalConfig.initDirs(webView.getActivity().getApplicationContext());
        String shareImagePath = GlobalConfig.appRootDir + "share_image.jpg";

        File file = new File(shareImagePath);
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();

            if ("sms".equals(shareType)) {
                shareImageToSms(webView.getActivity(), file);
            } else {
                shareImageChooser(webView.getActivity(), file);
            }
        } catch (Exception e) {
            Logger.error(logTag, " 分享图片写入错误", e);
            DialogHelper.showToast(ResourceUtils.getString(R.string.share_fail));
        }
    }

    /**
     * Hands the decoded bitmap to the snapshot tools, then shows the same snapshot share dialog as
     * shareSnapshot, with the same three replies. context must be a FragmentActivity, or the cast
     * throws.
     */
    private void shareSnapshotImage(final String commandType, final Context context, Bitmap bitmap) {
        ShareBaseDialogFragment shareDialogFragment = new ShareSnapshotDialogFragment();
        SingleManager.getSnapshotTools().setSnapshotBitmap(bitmap);
        shareDialogFragment.setListener(new ShareBaseDialogFragment.ShareCallback() {
            @Override
            public void onSuccess() {
                callbackSuccess(commandType, webView.getActivity().getString(R.string.share_success));
            }

            @Override
            public void onError() {
                callbackFail(commandType, webView.getActivity().getString(R.string.share_fail));
            }

            @Override
            public void onCancel() {
                callbackFail(commandType, webView.getActivity().getString(R.string.share_cancel));
            }
        });

        shareDialogFragment.showDialog(((FragmentActivity) context).getSupportFragmentManager());
    }

    /**
     * Targets only the com.android.mms package. If nothing there resolves the intent, nothing
     * starts and nothing is reported.
     */
    private void shareImageToSms(Context context, File file) {
        // 生成共享文件URI
        Uri contentUri = FileUtils.getUriForFile(file, context);

        // 创建Intent对象
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 添加图片URI和文字到Intent
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, ResourceUtils.getString(R.string.share_image_tips));
        shareIntent.setType("image/*");
        shareIntent.setPackage("com.android.mms"); // 指定短信应用包名

        // 启动短信应用程序的Intent
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(shareIntent);
        }
    }

    private void shareImageChooser(Context context, File file) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");

        Uri uri = FileUtils.getUriForFile(file, context);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.putExtra(Intent.EXTRA_TEXT, ResourceUtils.getString(R.string.share_image_tips));

        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent shareIntent = Intent.createChooser(sendIntent, context.getResources().getString(R.string.share));
        if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(shareIntent);
        }
    }

    /**
     * freedom opens the in-app snapshot dialog, which replies to the page. Any other type saves
     * the image and opens a system share with no reply. Observable.just with no scheduler runs the
     * subscriber at once on the calling thread. With no error callback given, a Throwable from
     * saveAndShareImage goes to RxJava's global error handler.
     */
    private void shareImage(final String commandType, String shareType, Bitmap bitmap) {
        if ("freedom".equals(shareType)) {
            shareSnapshotImage(commandType, webView.getActivity(), bitmap);
        } else {
            Observable.just(bitmap)
                    .subscribe(shareBitmap -> saveAndShareImage(bitmap, shareType, shareBitmap));
        }
    }
}
