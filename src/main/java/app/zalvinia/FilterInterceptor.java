package app.zalvinia;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import weltemex.WeltemexUtils;

/**
 * Continues down the chain only when isWeltemexOff holds for the full URL string. Any other URL ends
 * with null.
 */
public class FilterInterceptor extends ChainedInterceptor{

    @Override
    public WebResourceResponse intercept(WebResourceRequest request) {

        if (WeltemexUtils.isWeltemexOff(request.getUrl().toString())) {
            return super.intercept(request);
        }
        return null;
    }
}
