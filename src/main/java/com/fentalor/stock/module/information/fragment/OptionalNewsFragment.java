/*
 * Lists news for the user's watchlist stocks, filtered by a language tag picked in a selector that
 * is inserted above the list. A first page is requested when the fragment first becomes visible,
 * when the tag changes, on tab reselect, on pull to refresh, and on a login event while lastNewsId
 * is null. Load-more continues from lastNewsId in pages of 30. A first page replaces the list and
 * is cached together with its tag, and loadCache shows that cache only when the stored tag equals
 * selectedTag. Starting a new load disposes of any request still in flight.
 */
package com.fentalor.stock.module.information.fragment;

import app.util.NetworkUtils;
import app.util.UiUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import stockdetail.Refreshable;

import tab.TabReselectable;

import com.google.gson.reflect.TypeToken;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.NewsCache;
import com.fentalor.stock.module.information.api.bean.NewsBean;
import com.fentalor.stock.module.information.api.response.OptionalNewsResponse;
import com.fentalor.stock.module.quote.search.SearchActivity;
import com.fentalor.stock.module.quote.stockquote.views.LanguageSelectionView;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;

import app.net.StockBaseObserver;

import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Unit;

import feature.FeatureKey;

import tracker.EventTracker;

/**
 *
 * 自选新闻
 */
public class OptionalNewsFragment extends BaseNewsFragment implements TabReselectable, Refreshable {

    /**
     * Language tag sent with each request and stored next to the cache; it starts as 3 or 1
     * depending on the SDK mode, and the selector changes it after that.
     */
    private int selectedTag;
    /**
     * Makes the first visibility of each created view trigger exactly one refresh; onDestroyView
     * clears it.
     */
    private boolean dataLoaded = false;
    private void openSearch(View v) {
        startActivity(new Intent(mActivity, SearchActivity.class));

    }



    /**
     * Handle on the request in flight, kept so that loadData can cancel it before starting
     * another.
     */
    private Disposable newsRequest;

    /**
     * Selector callback: shows the loading state and reloads a first page with the new tag; it
     * returns null for the Kotlin Unit return type.
     */
    private Unit onTagSelected(Integer langType) {
        stateLayout.showLoading();
        selectedTag = langType;
        refresh();
        return null;
    }

    /**
     * Stops both the pull-to-refresh and load-more indicators, because this code does not track
     * which of them started the load.
     */
    private void finishLoading(){

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Sends at most one tracking event per page: the loop stops and logs at the first item whose
     * stock is an HK stock.
     */
    private void reportHkNews(@Nullable List<NewsBean> newsBeanList) {
        if (null == newsBeanList || newsBeanList.isEmpty()) {
            return;
        }
        boolean hasHKStock = false;
        for (NewsBean newsBean : newsBeanList) {
            newsBean.getStock();
            if (null == newsBean.getStock()) {
                continue;
            }
            if (newsBean.getStock().isHKStock()) {
                Logger.info("QuoteAccess", newsBean.getTitle() + newsBean.getStock().getName());
                hasHKStock = true;
                break;
            }
        }

        if (hasHKStock) {
            EventTracker.INSTANCE.track("HKnews-list-Watchlist");
        }
    }

    @Override
    protected void initBaseView(View rootView) {
        super.initBaseView(rootView);

        if(GlobalConfig.getSdkMode() == 3)
            selectedTag = 3;
        else
            selectedTag = 1;


        LinearLayout contentLayout = rootView.findViewById(R.id.content_layout);
        // Added at index 0 of content_layout, so the selector sits above the refreshable list; -1
        // and -2 are MATCH_PARENT and WRAP_CONTENT.
        LanguageSelectionView languageView = new LanguageSelectionView(requireContext(), false);
        languageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        languageView.setBackgroundColor(ResourceUtils.getColor(requireContext(), R.color.mainBackground));
        languageView.setPadding(UiUtil.dp2px(16.0F), UiUtil.dp2px(16.0F), 0, UiUtil.dp2px(16.0F));
        languageView.setSelectedTag(selectedTag);
        languageView.setSelectedCallback(this::onTagSelected);
        contentLayout.addView(languageView, 0);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);

        // The empty view offers a button that opens search, and the state height is set to
        // MATCH_PARENT so that the empty view fills the area.
        View emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_optinal_news_empty, null);
        stateLayout.setStateHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.findViewById(R.id.add_btn).setOnClickListener(this::openSearch);
        stateLayout.setEmptyView(emptyView);
        // Replaces the base class's fail text, so both timeout and error show the no-relevant-data
        // message.
        stateLayout.setTimeoutText(R.string.no_relevant_data);
        stateLayout.setErrorText(R.string.no_relevant_data);

        refreshLayout.setBackgroundColor(ResourceUtils.getColor(mActivity, R.color.grayBackground));


    }

    @Override
    public void onTabReselected() {
        scrollToTopAndRefresh();
    }

    @Override
    public void refreshOnReselect() {
        // Returns when the views are not created yet; otherwise it scrolls to the top, and
        // autoRefresh runs the refresh layout's onRefresh, which reloads a first page.
        if (recyclerView == null || refreshLayout == null) {
            // 视图尚未创建完成，忽略操作
            return;
        }

        recyclerView.scrollToPosition(0);

        refreshLayout.autoRefresh();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        SingleManager.getRxBus().toAutoLifecycleObservable(this, UserManager.UserStateEvent.class)
                .subscribe(new NextObserver<UserManager.UserStateEvent>() {
                    @Override
                    public void onNext(UserManager.UserStateEvent userStateEvent) {
                        // A login triggers a reload only when lastNewsId is null, so a list that
                        // has already been paged is not reset.
                        if (lastNewsId == null && userStateEvent.isLogin()) {
                            refresh();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        // Only the first visibility after the view is created loads data; later show/hide changes
        // do not reload.
        if(visible && !dataLoaded) {
            dataLoaded = true;
            refresh();
        }
    }

    @Override
    protected void loadData() {
        // Disposes of the previous request so that a late response for an old tag or cursor cannot
        // overwrite the list.
        if (newsRequest != null && !newsRequest.isDisposed()) {
            newsRequest.dispose();
            newsRequest = null;
        }

        // Sent as 1 when OPTIONAL_ZHT is enabled and OPTIONAL_CN is not, and as 0 otherwise.
        boolean zhtOnly = SingleManager.getFeatureStrategy().isFeatureEnabled(FeatureKey.OPTIONAL_ZHT) && !SingleManager.getFeatureStrategy().isFeatureEnabled(FeatureKey.OPTIONAL_CN);

        loader.getSelfStockNewsList(lastNewsId, 30, selectedTag, zhtOnly ? 1 : 0)
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<OptionalNewsResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        finishLoading();
                        // Status views change only when the list is empty: when connected the
                        // error view is shown, when offline the empty view; items already loaded
                        // stay visible.
                        if (adapter.getItemCount() == 0) {
                            if (NetworkUtils.isNetworkConnected(getContext())) {
                                showError();
                            } else {
                                showEmpty();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        newsRequest = d;
                    }


                    @Override
                    public void onNext(BaseResponse<OptionalNewsResponse> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            OptionalNewsResponse optionalNewsResponse = response.getData();
                            List<NewsBean> newsBeanList = optionalNewsResponse.getNewsBeanList();
                            if (newsBeanList != null && !newsBeanList.isEmpty()) {
                                // An empty cursor means a first page, which replaces the list and
                                // is cached under the current tag; any later page is appended.
                                if (TextUtils.isEmpty(lastNewsId)) {
                                    adapter.setDataList(newsBeanList);
                                    NewsCache.saveOptionalNews(newsBeanList, selectedTag);
                                } else {
                                    adapter.addDataList(newsBeanList);
                                }
                                adapter.notifyDataSetChanged();
                                showLoading();

                                if (TextUtils.isEmpty(lastNewsId)) {
                                    recyclerView.scrollToPosition(0);
                                }
                                // Moves the cursor to the id of this page's last item for the next
                                // load-more.
                                lastNewsId = newsBeanList.get(newsBeanList.size() - 1).getNewsId();
                                reportHkNews(newsBeanList);
                            } else {
                                // An empty first page shows the empty view, and an empty later
                                // page only shows a toast.
                                if (TextUtils.isEmpty(lastNewsId)) {
                                    showToastRes(R.string.no_optinal_news);
                                    showEmpty();
                                } else {
                                    showToastRes(R.string.has_no_more);
                                    showLoading();
                                }
                            }
                            // A page shorter than the 30 requested ends paging: 12 items disables
                            // load-more, while 30 items leaves it on.
                            refreshLayout.setNoMoreData(newsBeanList == null || newsBeanList.size() < 30);
                        } else if (isNoOptionalPermission(response.getCode())) {
                            showToastRes(R.string.no_optinal_goto);
                            showContent();
                        } else if (adapter.getItemCount() == 0) {
                            showError();
                        }

                        finishLoading();
                    }
                });


    }

    @Override
    public void scrollToTopAndRefresh() {
        // Returns without loading when the view is not created yet.
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
        refresh();
    }

    @Override
    protected void loadCache() {
        // The cache is used only when it was saved under the current selectedTag; its items are
        // appended, and the next first page replaces them through setDataList.
        if(NewsCache.getOptionalLangType() != selectedTag)
            return;
        String cachedNews = NewsCache.getOptionalNews();
        if(!TextUtils.isEmpty(cachedNews)){
            List<NewsBean> newsBeans = SingleManager.getGson().fromJson(cachedNews, new TypeToken<List<NewsBean>>(){}.getType());
            adapter.addDataList(newsBeans);
            adapter.notifyDataSetChanged();
            showLoading();
        }
    }

    private boolean isNoOptionalPermission(int code) {
        return code == 806906 || code == 810305;
    }
}
