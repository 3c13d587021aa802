/*
 * Handles the goto_native_module command sent from web content: it reads a url from the JSON
 * parameters, asks the shared goto tools for an Intent and starts that screen from the web view's
 * activity. The page gets its reply through notifySuccess or notifyFailure. The reply comes at
 * once, or, when the page asks to wait, only after the started screen returns. When the url needs
 * a login and the user is logged out, a login screen runs first and onLoginResult opens the
 * destination afterwards.
 */
package com.yx.basic.common.webview.handler;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.webview.YXWebView;

import org.json.JSONObject;

public class GotoNativeJSActionHandler extends BaseJSActionHandler {
    @Keep
    public GotoNativeJSActionHandler(YXWebView webView) {
        super(webView);
    }

    private boolean isLoginRequired(String gotoUrl) {
        return SingleManager.getGotoNativeTools().needLogin(gotoUrl);
    }

    private Intent getLoginIntent() {
        return SingleManager.getGotoNativeTools().createLoginIntent(webView.getActivity());
    }

    /**
     * Runs when the login screen returns. The destination opens only if that screen reported
     * RESULT_OK and the user is now logged in. It is started without waiting, because the page was
     * already told of success when the login screen was launched.
     */
    private void onLoginResult(String destUrl, BaseActivity paramActivity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && SingleManager.getUserInfo().isLogin()) {
            Intent readyToGotoIntent = SingleManager.getGotoNativeTools().createGotoIntent(webView.getActivity(), destUrl);
            if (readyToGotoIntent != null) {
                webView.getActivity().startActivity(readyToGotoIntent);
            }
        }
    }

    private void onNativeResult(String jsActionCommand, BaseActivity paramActivity, int requestCode, int resultCode, Intent data) {
        // Results delivered to an activity other than the web view's own are dropped by identity
        // comparison, so no reply reaches the page for them.
        if (paramActivity != webView.getActivity()) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            notifySuccess(jsActionCommand, "success");
        } else {
            notifyFailure(jsActionCommand, "activity result failed");
        }
    }

    @Override
    public void handleAction(String jsActionCommand, String paramsJsonValue) {
        if (jsActionCommand == null || !jsActionCommand.equals("goto_native_module")) {
            throw new RuntimeException("WatchActivityJSActionHandler received actionEvent is invalid!");
        }
        String parseException = null;
        boolean nativeHandled = false;
        boolean javaInvokeResult = false;
        try {
            JSONObject paramsJson = new JSONObject(paramsJsonValue);
            // getString throws when url is absent, which lands in the catch below and is reported
            // as a parser exception.
            String nativeLinkUrl = paramsJson.getString("url");

            Intent nativeIntent = SingleManager.getGotoNativeTools().createGotoIntent(webView.getActivity(), nativeLinkUrl);
            if (nativeIntent == null) {
                parseException = "native goto intent create failed！";
            } else {
                //需要等待页面返回结果
                javaInvokeResult = paramsJson.optBoolean("isWaitingResult")
                        && !(isLoginRequired(nativeLinkUrl) && !SingleManager.getUserInfo().isLogin());
                // A url that needs a logged-in user while logged out goes through the login rule
                // below instead of waiting.
                if (javaInvokeResult) {
                    // The reply for this case is sent later by onNativeResult, which is why the
                    // success notice at the end of handleAction is skipped.
                    webView.getActivity().startActivityForResult(nativeIntent, (paramActivity, requestCode, resultCode, data) ->
                            onNativeResult(jsActionCommand, paramActivity, requestCode, resultCode, data));
                } else if (isLoginRequired(nativeLinkUrl) && !SingleManager.getUserInfo().isLogin()) {
                    Intent loginIntent = getLoginIntent();
                    if (loginIntent == null) {
                        // Without a login intent the destination opens directly, even though the
                        // user is logged out.
                        webView.getActivity().startActivity(nativeIntent);
                    } else {
                        webView.getActivity().startActivityForResult(loginIntent, (paramActivity, requestCode, resultCode, data) ->
                                onLoginResult(nativeLinkUrl, paramActivity, requestCode, resultCode, data));
                    }
                } else {
                    webView.getActivity().startActivity(nativeIntent);
                }
                nativeHandled = true;
            }

        } catch (Exception e) {
            // Any exception in the try, including one thrown while starting an activity, becomes a
            // failure reply whose message holds the exception text.
            parseException = "paramsJsonValue parser exception：" + e.toString();
        }

        if (!nativeHandled) {
            notifyFailure(jsActionCommand, parseException != null ? parseException : "invoke goto native failed!");
            return;
        }

        if (!javaInvokeResult) {
            notifySuccess(jsActionCommand, "success");
        }
    }
}
