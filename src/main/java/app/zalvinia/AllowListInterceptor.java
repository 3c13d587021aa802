/*
 * Continues down the chain only when WeltemexUtils.isLocalFileExists accepts the request Uri;
 * otherwise returns null without consulting later interceptors.
 */
package app.zalvinia;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import weltemex.WeltemexUtils;

public class AllowListInterceptor extends ChainedInterceptor {
    @Override
    public WebResourceResponse intercept(WebResourceRequest request) {

        if (WeltemexUtils.isLocalFileExists(request.getUrl())) {
            return super.intercept(request);
        }
        return null;
    }
}
