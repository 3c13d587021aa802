/*
 * Shows an information article by news id. initData checks the id and type from the intent, builds
 * the article URL with the saved font size and an optional algorithm id, and queries whether the
 * article is starred. The right title-bar view is hidden during binding and shown only after a
 * page finishes without a load error. On each resume after the page has finished, the saved font
 * size is sent to the page through JavaScript, and the publish time is fetched from the page and
 * cached in publishTime.
 */
package com.fentalor.stock.module.web;

import dialogs.DialogHelper;


import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import app.webview.JsActionUtil;

import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.module.information.api.InformationLoader;
import com.fentalor.stock.module.information.api.response.StarStatusResponse;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

public class InfoDetailActivity extends CommonWebViewActivity {
    private String newsId;
    private String algorithmId;
    private int infoType;
    private String publishTime;
    private String infoSource;
    private InformationLoader informationLoader;
    /**
     * A font-size name stored in AppSettings, "normal" by default; it goes into the news URL and
     * is sent to the page again on resume.
     */
    private String fontSizeType;
    /**
     * Set by the star-status query; it stays false until a successful response arrives.
     */
    private boolean isStarred;

    private static final String TAG = "InfoDetailActivity";

    /**
     * Both other starters end here, passing null for the values they lack; because no new-task
     * flag is added, a non-Activity context cannot start this activity.
     */
    public static void startWithExtras(Context context, String title, int infoType, String newsId, String algorithmId, String infoSource) {
        Intent intent = new Intent(context, InfoDetailActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_info_type", infoType);
        intent.putExtra("key_news_id", newsId);
        intent.putExtra("key_algorithm_id", algorithmId);
        intent.putExtra("key_info_source", infoSource);
        context.startActivity(intent);
    }

    public static void startWithAlgorithmId(Context context, String title, int infoType, String newsId, String algorithmId) {
        startWithExtras(context, title, infoType, newsId, algorithmId, null);
    }

    public static void startWithoutSource(Context context, String title, int infoType, String newsId) {
        startWithAlgorithmId(context, title, infoType, newsId, null);
    }

    /**
     * Type 2 uses the read page with no font size; other types use the news page with fontSize.
     * The algorithm id is added after buildUrl: type 1, id 42, size normal and algorithm 7 give
     * the built news URL for newsid=42&fontSize=normal, followed by &algid=7.
     */
    private String buildArticleUrl() {
        String articleUrl;
        if (infoType == 2) {
            articleUrl = ApiUrls.buildUrl("/webapp/market/read.html?newsid=" + newsId);
        } else {
            articleUrl = ApiUrls.buildUrl("/webapp/market/news.html?newsid=" + newsId + "&fontSize=" + fontSizeType);
        }
        if (!TextUtils.isEmpty(algorithmId)) {
            articleUrl = articleUrl + "&algid=" + algorithmId;
        }
        Logger.v(TAG, "rebuildUrl:" + articleUrl);
        return articleUrl;
    }

    @Override
    protected void bindWebViewCallbacks() {
        super.bindWebViewCallbacks();
        titleBar.getRightView().setVisibility(View.GONE);
        // The right view stays GONE until onPageFinishedUrl sees a load without errors.
        onLoadingChanged(false);
    }

    /**
     * Each subscription runs fetchPublishTime, which emits the cached time or asks the page for
     * it.
     */
    public Observable<String> createPublishTimeObservable() {
        return Observable.create(emitter -> InfoDetailActivity.this.fetchPublishTime(emitter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both steps wait until the page has finished, since both call into the page's JavaScript.
        if (webView.isPageFinished()) {
            applyFontSize();
            createPublishTimeObservable().subscribe(publishTime -> logPublishTime(publishTime));
        }
    }

    private static void logPublishTime(String publishTime) throws Throwable {
        Logger.v(TAG, "publish time:" + publishTime);
    }

    /**
     * When no time is cached, it calls window.getPublishTime in the page and caches and emits the
     * answer; a cached value is emitted at once without touching the page.
     */
    private void fetchPublishTime(ObservableEmitter<String> emitter) throws Throwable {
        if (TextUtils.isEmpty(publishTime)) {
            JsActionUtil.invokeJs(webView, "", "window.getPublishTime", s -> InfoDetailActivity.this.onPublishTimeReceived(emitter, s));
        } else {
            emitter.onNext(publishTime);
        }
    }

    private void onPublishTimeReceived(ObservableEmitter<String> emitter, String publishTime) {
        this.publishTime = publishTime;
        emitter.onNext(publishTime);
    }

    /**
     * Read pages (type 2) have no font size. For other types the saved size is read again, so a
     * change made elsewhere applies on resume, and it is sent as JSON with a size field; JSON
     * errors are logged, not thrown.
     */
    private void applyFontSize() {
        if (infoType == 2) {
            return;
        }
        fontSizeType = AppSettings.getSettings().getString("key_information_detail_font_size_type", "normal");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("size", fontSizeType);
            JsActionUtil.invokeJs(webView, jsonObject.toString(), "window.changeArticleSize", null);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    protected void initData() {
        // super reads key_title and key_url; pageUrl is then replaced by the article URL.
        super.initData();
        newsId = getIntent().getStringExtra("key_news_id");
        infoType = getIntent().getIntExtra("key_info_type", -1);
        algorithmId = getIntent().getStringExtra("key_algorithm_id");
        infoSource = getIntent().getStringExtra("key_info_source");
        // Closes when the id is empty or the type is neither 1 nor 2; a missing type reads as -1
        // and also closes. The return stops the rest of setup.
        if (TextUtils.isEmpty(newsId) || (infoType != 1 && infoType != 2)) {
            //资讯id异常，关闭页面
            finish();
            return;
        }
        // Read before buildArticleUrl, which puts this value into the news URL.
        fontSizeType = AppSettings.getSettings().getString("key_information_detail_font_size_type", "normal");
        pageUrl = buildArticleUrl();
        if (informationLoader == null) {
            informationLoader = new InformationLoader();
        }
        if (!TextUtils.isEmpty(newsId)) {
            informationLoader.queryStarStatus(newsId).subscribe(new NextObserver<BaseResponse<StarStatusResponse>>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Logger.e(TAG, "查询文章是否收藏失败", e);

                }

                @Override
                public void onNext(BaseResponse<StarStatusResponse> baseResponse) {
                    super.onNext(baseResponse);
                    if (baseResponse.isSuccess()) {
                        // On success the star flag comes from the response data; a failed response
                        // shows its message as a toast and leaves isStarred unchanged.
                        isStarred = baseResponse.getData().isStar();
                    } else {
                        DialogHelper.showToast(baseResponse.getMsg());
                    }
                }
            });
        }
    }

    @Override
    protected void onPageFinishedUrl(String url) {
        super.onPageFinishedUrl(url);
        //只有页面加载无误才显示右侧按钮
        if (!webView.hasLoadError()) {
            titleBar.getRightView().setVisibility(View.VISIBLE);
        }
    }
}
