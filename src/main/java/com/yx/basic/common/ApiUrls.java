/*
 * Builds request and page URLs from endpoint values held by GlobalSettingManager, read fresh on
 * every call rather than cached. buildUrl joins the web-center base URL with a path and hands the
 * result to appendParams, which adds query pairs through Uri.Builder. initServiceUrls copies four
 * center URLs into UrlRegistry under fixed keys, and every public method after getQuoteInfoUrl
 * forwards unchanged to buildUrl.
 */
package com.yx.basic.common;

import android.net.Uri;

import app.model.Pair2;
import app.settings.GlobalSettingManager;
import registry.UrlRegistry;

public class ApiUrls {

    /**
     * Plain string concatenation inserts no separator, so the path must bring its own leading
     * slash when the base URL lacks a trailing one.
     */
    @SafeVarargs
    public static String buildUrl(String path, Pair2<String, String>... params) {
        return appendParams(getBaseUrl() + path, params);
    }

    public static String getTradeInnerUrl() {
        return GlobalSettingManager.getInstance().getJyCenterInner2().getUrl();
    }

    /**
     * The four entries receive the strings read at this moment; a later change in the settings
     * reaches them only through another call to this method.
     */
    public static void initServiceUrls() {
        UrlRegistry.register("trade_center", getTradeCenterUrl());
        UrlRegistry.register("trade_center_inner", getTradeInnerUrl());
        UrlRegistry.register("quote_info_center", getQuoteInfoUrl());
        UrlRegistry.register("wj_center", getWjCenterUrl());
    }

    /**
     * A null or empty params array returns url untouched. Otherwise each pair is appended in order
     * after any existing query, with Uri.Builder encoding it, so a value "x y" arrives as "x%20y"
     * and a key passed twice appears twice.
     */
    @SafeVarargs
    public static String appendParams(String url, Pair2<String, String> ... params) {
        if(params != null && params.length > 0) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for(Pair2<String, String> param : params) {
                builder.appendQueryParameter(param.first, param.second);
            }
            return builder.toString();
        } else {
            return url;
        }
    }

    public static String getWjCenterUrl() {
        return GlobalSettingManager.getInstance().getWjCenter2().getUrl();
    }

    public static String getBaseUrl() {
        return GlobalSettingManager.getInstance().getWebCenterInner2().getUrl();
    }

    public static String getTradeCenterUrl() {
        return GlobalSettingManager.getInstance().getJyCenter2().getUrl();
    }

    public static String getQuoteInfoUrl() {
        return GlobalSettingManager.getInstance().getQuoteInfoCenter2().getUrl();
    }

    // Other names callers use for buildUrl.

    @SafeVarargs
    public static String getUrl(String path, Pair2<String, String>... params) {
        return buildUrl(path, params);
    }

    @SafeVarargs
    public static String buildWebUrl(String path, Pair2<String, String>... params) {
        return buildUrl(path, params);
    }

    @SafeVarargs
    public static String getWebUrl(String path, Pair2<String, String>... params) {
        return buildUrl(path, params);
    }

    @SafeVarargs
    public static String getH5Url(String path, Pair2<String, String>... params) {
        return buildUrl(path, params);
    }

    @SafeVarargs
    public static String h5Url(String path, Pair2<String, String>... params) {
        return buildUrl(path, params);
    }

    @SafeVarargs
    public static String buildH5Url(String path, Pair2<String, String>... params) {
        return buildUrl(path, params);
    }

    @SafeVarargs
    public static String fullUrl(String path, Pair2<String, String>... params) {
        return buildUrl(path, params);
    }

    @SafeVarargs
    public static String getFullUrl(String path, Pair2<String, String>... params) {
        return buildUrl(path, params);
    }

    @SafeVarargs
    public static String getPageUrl(String path, Pair2<String, String>... params) {
        return buildUrl(path, params);
    }

    @SafeVarargs
    public static String buildUrlWithQuery(String path, Pair2<String, String>... params) {
        return buildUrl(path, params);
    }

    @SafeVarargs
    public static String toAbsoluteUrl(String path, Pair2<String, String>... params) {
        return buildUrl(path, params);
    }
}
