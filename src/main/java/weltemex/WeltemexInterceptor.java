/*
 * Sends a WebView resource request through the handler chain only when the global switch is on;
 * otherwise it returns null and produces no response.
 */
package weltemex;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.yx.basic.common.GlobalConfig;

public class WeltemexInterceptor {

    public static WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (GlobalConfig.isWeltemexOpen()) {
            return WeltemexWebHandler.getInstance().handleRequest(request);
        }

        return null;
    }

}
