/*
 * A singleton chain of four interceptors, run in order by the inherited intercept: allow list,
 * block list, filter, then local resource. addHandler appends at the tail, so the constructor's
 * order is the chain's order. handleRequest returns whatever the chain yields and logs the URL as
 * online access when it yields null.
 */
package weltemex;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.zalvinia.AllowListInterceptor;
import app.zalvinia.BlockListInterceptor;
import app.zalvinia.ChainedInterceptor;
import app.zalvinia.FilterInterceptor;
import app.zalvinia.LocalResourceInterceptor;

import com.yx.basic.utils.log.Logger;

public class WeltemexWebHandler extends ChainedInterceptor {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile WeltemexWebHandler instance;

    private WeltemexWebHandler(){
        addHandler(new AllowListInterceptor());
        addHandler(new BlockListInterceptor());
        addHandler(new FilterInterceptor());
        addHandler(new LocalResourceInterceptor());
    }

    public static WeltemexWebHandler getInstance(){
        if(instance == null) {
            synchronized (WeltemexWebHandler.class) {
                if(instance == null) {
                    instance = new WeltemexWebHandler();
                }
            }
        }
        return instance;
    }

    private void addHandler(ChainedInterceptor next) {
        ChainedInterceptor current = this;
        // Walks to the last link so that each call appends a handler rather than replacing one.
        while(current.getNext() != null) {
            current = current.getNext();
        }

        current.setNext(next);
    }

    public WebResourceResponse handleRequest(WebResourceRequest request) {
        WebResourceResponse res = super.intercept(request);

        if(res == null){
            Logger.info("Weltemex","访问线上-->"+request.getUrl().toString());
        }

        return res;
    }
}
