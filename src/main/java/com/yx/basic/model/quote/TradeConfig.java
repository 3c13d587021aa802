package com.yx.basic.model.quote;

import apiservice.ServiceManager;

import com.yx.basic.common.ApiUrls;
import com.yx.quote.conduct.http.RetrofitQuoteHttpLoader;

/**
 * The quote SDK's HTTP side on the quote info host of the current settings, sent through the
 * app's client so it carries the same headers and signature as the loaders.
 */
class TradeConfig extends RetrofitQuoteHttpLoader {

    TradeConfig() {
        super(baseUrl(), ServiceManager.getInstance().getClient());
    }

    private static String baseUrl() {
        String url = ApiUrls.getQuoteInfoUrl();
        return url.endsWith("/") ? url : url + "/";
    }
}
