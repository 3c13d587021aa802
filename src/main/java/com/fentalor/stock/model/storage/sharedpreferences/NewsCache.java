/*
 * Caches news and quote-monitor data in one lazily built MmkvStore, turning lists and responses
 * into JSON with the shared Gson under fixed keys. Most getters return the stored JSON string,
 * empty when nothing was saved, and leave parsing to callers; only getIndustryList parses.
 * Recommend and optional news store a language-type int beside their list, and recommend flash
 * uses one key per content source type.
 */
package com.fentalor.stock.model.storage.sharedpreferences;

import android.text.TextUtils;

import com.fentalor.stock.module.information.api.bean.NewsBean;
import com.fentalor.stock.module.information.api.bean.NewsFlash;
import com.fentalor.stock.module.quote.monitor.api.response.IndusTryListResponse;
import com.yx.basic.common.MmkvStore;
import com.yx.basic.common.SingleManager;

import java.util.List;

/**
 * 新闻模块缓存
 */
public class NewsCache {
    /**
     * Holds the store once getCache has built it; volatile so the unlocked first check in getCache
     * sees a fully built instance.
     */
    private static volatile MmkvStore cache;


    public static String getBannerId() {
        return getCache().getStringOrEmpty("news_banner_id");
    }

    /**
     * The cached recommend-page banner JSON, the form the news page calls.
     */
    public static String getRecommendBanner() {
        return getBannerId();
    }

    public static String getRecommendFlash(int contentSrcType) {
        // Each content source type gets its own key, e.g. type 3 reads news_recommend_flash_id_3,
        // so different types never overwrite one another; saveRecommendFlash builds the identical
        // key.
        String newsRecommendFlashId = "news_recommend_flash_id_" + contentSrcType;
        return getCache().getStringOrEmpty(newsRecommendFlashId);
    }

    public static void saveRecommendFlash(List<NewsBean> list, int contentSrcType) {
        String newsRecommendFlashId = "news_recommend_flash_id_" + contentSrcType;
        getCache().putString2(newsRecommendFlashId, SingleManager.getGson().toJson(list));
    }

    public static void saveIndustryList(IndusTryListResponse indusTryListResponse) {
        getCache().putString2("industry_list_response_id", SingleManager.getGson().toJson(indusTryListResponse));
    }

    public static int getRecommendLangType() {
        // Returns 0 when no language type has been stored yet.
        return getCache().getInt("news_recommend_lang_type_id", 0);
    }

    public static void saveOptionalNews(List<NewsBean> list, int langType) {
        // List and language type are two separate writes under separate keys; getOptionalNews and
        // getOptionalLangType read them back independently.
        getCache().putString2("news_optional_id", SingleManager.getGson().toJson(list));
        getCache().putInt2("news_optional_lang_type_id", langType);
    }

    private static MmkvStore getCache() {
        if (cache == null) {
            // The lock is the CacheLock class, not NewsCache, so first-time creation is serialized
            // with any other code that locks that same class.
            synchronized (locks.CacheLock.class) {
                if (cache == null) {
                    cache = new MmkvStore("cache_yxzq");
                }
            }
        }
        return cache;
    }

    public static IndusTryListResponse getIndustryList() {
        String indusTryListStr = getCache().getStringOrEmpty("industry_list_response_id");
        IndusTryListResponse indusTryListResponse = null;
        // Parses only when something was stored; an empty or missing entry gives null, so callers
        // must handle null.
        if (!TextUtils.isEmpty(indusTryListStr)) {
            indusTryListResponse = SingleManager.getGson().fromJson(indusTryListStr, IndusTryListResponse.class);
        }
        return indusTryListResponse;
    }


    public static String getRecommendNews() {
        return getCache().getStringOrEmpty("news_recommend_id");
    }

    public static String getNewsFlash() {
        return getCache().getStringOrEmpty("news_flash_id");
    }

    public static int getOptionalLangType() {
        return getCache().getInt("news_optional_lang_type_id", 0);
    }



    public static void saveRecommendNews(List<NewsBean> list, int langType) {
        getCache().putString2("news_recommend_id", SingleManager.getGson().toJson(list));
        getCache().putInt2("news_recommend_lang_type_id", langType);
    }

    public static String getOptionalNews() {
        return getCache().getStringOrEmpty("news_optional_id");
    }

    public static void saveNewsFlash(List<NewsFlash> newsFlashes) {
        getCache().putString2("news_flash_id", SingleManager.getGson().toJson(newsFlashes));
    }
}
