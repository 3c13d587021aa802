package app.zalvinia;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import weltemex.WeltemexUtils;

/**
 * 阻断拦截器，isWeltemexAllowed 命中时直接返回 null，否则交给下一个拦截器处理.
 */
public class BlockListInterceptor extends ChainedInterceptor {


    @Override
    public WebResourceResponse intercept(WebResourceRequest request) {
        // isWeltemexAllowed receives the full URL string, query included.
        if (WeltemexUtils.isWeltemexAllowed(request.getUrl().toString())) {
            return null;
        }
        return super.intercept(request);
    }

}
