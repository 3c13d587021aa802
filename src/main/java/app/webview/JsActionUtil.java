/*
 * Bridges native code and page JavaScript on a YXWebView. buildUserInfo turns the current UserInfo
 * into a JSON object. The success and error helpers wrap a payload in a {code, desc, data}
 * envelope and pass its string to the private invokeJs. That method escapes the string into a
 * one-argument call to a named page function and evaluates it on the main thread. With wait set,
 * the call is first put off and retried through delayed handler posts while the page is still
 * loading. toJsonIfPossible nests JSON-looking text as real JSON rather than as a quoted string.
 */
package app.webview;

import app.util.AppUtils;

import android.webkit.ValueCallback;

import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.utils.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * For web view to connect with web to client.
 */
public class JsActionUtil {
    private static final String TAG = "JSActionUtil";

    /**
     * build user info by private UserInfo, we just offer part of details.
     */
    public static JSONObject buildUserInfo() {
        // Any failure, such as sourceJson not parsing as a JSON object, is logged, and the object
        // is still returned with the fields put before the failing one. orgEmailLoginFlag is
        // always false.
        JSONObject jsonObject = new JSONObject();
        try {
            UserInfo userInfo = SingleManager.getUserInfo();
            jsonObject.put("userId", String.valueOf(userInfo.getXUid()))
                    .put("userName", userInfo.getNickname())
                    .put("userToken", userInfo.getToken())
                    .put("phoneNum", userInfo.getPhoneNumber())
                    .put("openedAccount", userInfo.isOpenedAccount())
                    .put("tradePassword", userInfo.isTradePassword())
                    .put("invitationCode", userInfo.getInvitationCode())
                    .put("hkQuoteLevel", userInfo.getHKQuotePermission())
                    .put("usQuoteLevel", userInfo.getUSQuotePermission())
                    .put("hsQuoteLevel", userInfo.getHSQuotePermission())
                    .put("bondSigned", userInfo.isBondSigned())
                    .put("userAutograph",userInfo.getUserAutograph())
                    .put("marketBit",userInfo.getMarketBit())
                    .put("orgEmailLoginFlag",false)
                    .put("isProUser", userInfo.isProUser())
                    .put("sourceJson",new JSONObject(userInfo.getSourceJson()));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return jsonObject;
    }

    /**
     * invoke js by function name with callback
     *
     * @param result  参数
     * @param method  function 名称
     */
    public static void invokeJs(YXWebView webView,
                                final String result,
                                final String method,
                                final ValueCallback<String> valueCallback) {
        // wait is false here, so the script is evaluated at once and skips the page-state delay.
        invokeJs(webView, result, method, false, valueCallback);
    }

    private static void invokeJs(final YXWebView webView,
                                 final String result,
                                 final String method,
                                 final boolean wait,
                                 final ValueCallback<String> valueCallback) {
        // A null webView, result or method makes the call a silent no-op, and valueCallback is
        // never invoked.
        if (webView == null) {
            return;
        }
        if (result == null) {
            return;
        }
        if (method == null) {
            return;
        }
        // Delaying applies only with a native title bar and no load error. While the page is
        // unfinished, the call re-enters itself every 500 ms with wait kept. Once the page is
        // finished, it runs one second later with wait off. Example: the page finishes 700 ms
        // after the call, so the checks at 0 and 500 ms find it loading, the check at 1000 ms
        // finds it done, and the script runs at about 2000 ms.
        if (wait && webView.hasNativeTitleBar() && !webView.hasLoadError()) {
            if (!webView.isPageFinished()) {
                Logger.info(TAG, "Activity重新恢复，等待页面加载，延时500毫秒执行 " + method);
                SingleManager.getHandlerTools().postDelayed(() -> {
                    invokeJsDelayed(webView, result, method, wait, valueCallback);
                }, 500L);
            } else {
                Logger.info(TAG, "Activity重新恢复，等待页面渲染，延时1秒执行 " + method);
                SingleManager.getHandlerTools().postDelayed(() -> {
                    invokeJsDirect(webView, result, method, valueCallback);
                }, 1000);
            }
            return;
        }
        // Backslashes are escaped before quotes; the reverse order would double the backslashes
        // just added for quotes. Example: method f with result a"b yields javascript:f("a\"b");.
        String js = "javascript:" + method + "(" + "\""
                + result.replace("\\", "\\\\").replace("\"", "\\\"") //转义
                + "\");";
        Logger.warn(TAG, "invokeJSFunc -> " + method);
        // Every evaluation logs the returned value before forwarding it, even when no caller
        // callback was given.
        ValueCallback<String> wrappedCallback = value ->
                onJsResult(method,valueCallback,value);
        //判断当前的线程是不是在主线程
        if (AppUtils.isMainThread()) {
            webView.evaluateJavascript(js, wrappedCallback);
        } else {
            //如果不是，就切换到主线程然后执行
            SingleManager.getHandlerTools().post(() -> evaluate(webView, js, wrappedCallback));
        }
    }

    private static void invokeJsDirect(final YXWebView webView,
                                       final String result,
                                       final String method,
                                       final ValueCallback valueCallback) {
        // Forcing wait to false stops this delayed call from scheduling itself again.
        invokeJs(webView, result, method, false, valueCallback);
    }

    // 延时后重新检查页面状态
    private static void invokeJsDelayed(final YXWebView webView,
                                        final String result,
                                        final String method,
                                        final boolean wait,
                                        final ValueCallback<String> valueCallback) {
        // Keeping wait lets the page state be checked again after each 500 ms delay.
        invokeJs(webView, result, method, wait, valueCallback);
    }



    private static void evaluate(YXWebView view, String script, ValueCallback<String> callback) {
        view.evaluateJavascript(script, callback);
    }

    /*
     * invoke the dedicated method with error of JS
     */
    public static void invokeErrorCallback(final YXWebView webView, final Object object, final String method, final boolean isDelay) {
        Logger.info(TAG, "invokeJSCallbackForError -> " + method);
        if (webView == null) {
            return;
        }
        if (object == null) {
            return;
        }
        if (method == null) {
            return;
        }
        // The error envelope has code -1, with the object under desc. isDelay becomes invokeJs's
        // wait flag.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", -1);
            jsonObject.put("desc", toJsonIfPossible(object));
        } catch (Exception e) {
            Logger.warn(TAG, "" + e.toString());
        }
        String jsonStr = jsonObject.toString();
        invokeJs(webView, jsonStr, method, isDelay, null);
    }

    public static void invokeSuccessCallback(YXWebView webView, Object object, String method, boolean isDelay) {
        Logger.info(TAG, "invokeJSFuncForSuccess -> " + method);
        if (webView == null || object == null || method == null)
            return;
        // Example: the object is the text {"a":1}. data then becomes a nested object, giving
        // {"code":0,"desc":"success","data":{"a":1}} instead of a quoted string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("desc", "success");
            jsonObject.put("data", toJsonIfPossible(object));
        } catch (Exception e) {
            Logger.warn(TAG, "" + e.toString());
        }
        String jsonStr = jsonObject.toString();
        invokeJs(webView, jsonStr, method, isDelay, null);
    }

    /**
     * JSONObject and JSONArray pass through unchanged. Other objects go by toString(): text
     * wrapped in braces or brackets is parsed, and a failed parse falls through to the raw text.
     * Example: "[1,2]" becomes a JSONArray, but "{x}" fails to parse and is returned as the string
     * "{x}".
     */
    private static Object toJsonIfPossible(Object object) {
        if (object == null) {
            return null;
        }
        if (object instanceof JSONObject || object instanceof JSONArray) {
            return object;
        }
        String objStr = object.toString();
        //Json
        if (objStr.startsWith("{") && objStr.endsWith("}")) {
            try {
                return new JSONObject(objStr);
            } catch (Exception e) {
                Logger.warn(TAG, "" + e.toString());
            }
        }
        //JsonArray
        if (objStr.startsWith("[") && objStr.endsWith("]")) {
            try {
                return new JSONArray(objStr);
            } catch (Exception e) {
                Logger.warn(TAG, "" + e.toString());
            }
        }
        return objStr;
    }
    private static void onJsResult(String callMethod, ValueCallback<String> valueCallback,String functionResult) {
        Logger.info(TAG,callMethod + " evaluateJavascript received return value:"+functionResult);
        if (valueCallback != null) {
            valueCallback.onReceiveValue(functionResult);
        }
    }
}
