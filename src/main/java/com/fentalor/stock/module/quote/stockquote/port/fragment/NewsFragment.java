/*
 * Shows a paged news list for the stock held in the shared StockDetailViewModel. Paging uses
 * lastPublishTime as a cursor: the publish time of the last item received, with null meaning start
 * from the top. loadNews(action) serves the first load (1), reloads from the state layout or
 * language tag (2) and load-more from SmartRefreshLayout (3), disposing any pending request first.
 * Each response either replaces newsList or is appended to it, then the adapter is refreshed, and
 * a page shorter than pageSize ends paging. Item clicks mark the news read and open its detail
 * page.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import app.util.EmptyCheckUtil;
import app.util.DateUtil;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.module.quote.api.response.HkStockNewsResponse;
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment;
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel;
import com.fentalor.stock.module.quote.stockquote.api.bean.HkStockNews;
import com.fentalor.stock.module.quote.stockquote.views.LanguageSelectionView;
import com.fentalor.stock.module.web.InfoDetailActivity;
import com.fentalor.stock.utils.ImageLoader;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import app.net.StockBaseObserver;

import app.stockdb.NewsStatusManager;

import viewholder.ViewOps;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Unit;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Description : 相关新闻页面
 */
public class NewsFragment extends BaseStockTabFragment {

    protected StateLayout stateLayout;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    private SlimAdapter adapter;
    private StockDetailViewModel viewModel;
    /**
     * Replaced by each first page and extended on load-more; passed whole to the adapter.
     */
    private List<HkStockNews> newsList = new ArrayList<>();
    /**
     * Paging cursor sent with each request; null asks for the newest page.
     */
    private String lastPublishTime;
    /**
     * Page size sent to the server and also the threshold: a shorter page means no more data.
     */
    private final int pageSize = 30;
    /**
     * Category sent with each request; set in initBaseView and changed by the language selection
     * view.
     */
    private int newsType;
    private LanguageSelectionView languageSelectionView;
    private IPOLoader loader;
    private Disposable disposable;

    /**
     * Wired as the load-more listener; keeps the cursor so the next page follows the last item.
     */
    private void onRefresh(RefreshLayout layout) {
        loadNews(3);
    }

    /**
     * Retry from the state layout: clears the cursor so loading restarts from the top.
     */
    private void onReload() {
        stateLayout.showLoading();
        lastPublishTime = null;
        loadNews(2);
    }

    private void setupRecycler() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = SlimAdapter.create().register(R.layout.item_stock_news, new SlimInjector<HkStockNews>() {
            @Override
            public void onInject(HkStockNews data, ViewOps<? extends ViewOps> helper) {
                // A null item shows placeholder text and hides the tag and poster.
                if (data == null) {
                    helper.text(R.id.tv_title, "--")
                            .gone(R.id.tv_tag)
                            .text(R.id.tv_news_source, "--")
                            .text(R.id.tv_news_time, "--")
                            .gone(R.id.iv_poster);
                    return;
                }
                helper.text(R.id.tv_title, data.getTitle());
                final String tag = data.getTag();
                if (TextUtils.isEmpty(tag)) {
                    helper.gone(R.id.tv_tag);
                } else {
                    helper.setVisible(R.id.tv_tag)
                            .text(R.id.tv_tag, tag);
                }
                helper.text(R.id.tv_news_source, data.getSource())
                        .text(R.id.tv_news_time, DateUtil.formatRelativeTime(data.getPublishTime()));

                final ImageView tvPoster = (ImageView) helper.findViewById(R.id.iv_poster);
                List<String> picturesList = data.getPictureUrls();
                // Only the first picture URL is used; an empty list or blank first URL hides the
                // poster.
                if (EmptyCheckUtil.isEmpty(picturesList) || TextUtils.isEmpty(picturesList.get(0))) {
                    tvPoster.setVisibility(View.GONE);
                } else {
                    tvPoster.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mActivity, picturesList.get(0), tvPoster);
                }

                // Title colour follows the stored read status, reapplied on every bind.
                if (NewsStatusManager.getInstance().getReadStatus(data).isRead()) {
                    helper.textColor(R.id.tv_title, ResourceUtils.getColor(R.color.textColorThird));
                } else {
                    helper.textColor(R.id.tv_title, ResourceUtils.getColor(R.color.textColorDefault));
                }
                // The click greys the title at once without rebinding, then opens the detail page.
                helper.getItemView().setOnClickListener(view -> {
                    NewsStatusManager.getInstance().markRead(data);
                    helper.textColor(R.id.tv_title, ResourceUtils.getColor(R.color.textColorThird));
                    openNews(data);
                });
            }
        }).attachTo(recyclerView);
    }

    /**
     * Returns a Kotlin Unit for the callback; resets the cursor and category and reloads from the
     * top.
     */
    private Unit onTagSelected(Integer integer) {
        stateLayout.showLoading();
        lastPublishTime = null;
        newsType = integer;
        loadNews(2);
        return null;
    }

    private void openNews(HkStockNews news) {
        if (news == null) {
            return;
        }
        // The trace id depends on the item's own type, not the selected newsType.
        String preTraceId = news.getNewsType() == 3?"info_focus_stock":"info_stock";
        InfoDetailActivity.startWithExtras(mActivity, "", 1, news.getNewsId(), null, preTraceId);
    }

    /**
     * @param action 1 first load, 2 reload from the top, 3 load more
     */
    private void loadNews(int action) {
        // Cancels an unfinished request so a stale response cannot overwrite the list or cursor.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }

        loader.getNewsList(viewModel.stockInfo.getId(), lastPublishTime, pageSize, newsType)
                .compose(bindToLifecycle())
                .retry(3L)
                .subscribe(new StockBaseObserver<BaseResponse<HkStockNewsResponse>>() {

                    @Override public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.finishLoadMore(false);
                        stateLayout.showError();
                    }

                    @Override public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Saved so the next loadNews call can cancel this request.
                        NewsFragment.this.disposable = disposable;
                    }

                    @Override public void onNext(BaseResponse<HkStockNewsResponse> hkStockNewsResponse) {
                        super.onNext(hkStockNewsResponse);
                        // Ends the load-more spinner for any response, including unsuccessful ones
                        // below.
                        refreshLayout.finishLoadMore(true);
                        final HkStockNewsResponse data = hkStockNewsResponse.getData();
                        // An unsuccessful response or missing data leaves the list and state
                        // layout as they were.
                        if (!hkStockNewsResponse.isSuccess() || data == null) {
                            return;
                        }
                        final List<HkStockNews> list = data.getList();
                        final boolean isEmpty = EmptyCheckUtil.isEmpty(list);
                        if (isEmpty) {
                            // An empty load-more page only ends paging; an empty first or reloaded
                            // page shows the empty view.
                            if (action == 3) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                // 进入空界面
                                stateLayout.showEmpty();
                            }
                        } else {
                            // 刷新数据
                            stateLayout.showContent();
                            // The cursor moves to the last item's publish time; with a full page
                            // of 30 it is the 30th item's time.
                            lastPublishTime = String.valueOf(list.get(list.size() - 1).getPublishTime());
                            if (action == 3) {
                                newsList.addAll(list);
                            } else {
                                // A fresh page replaces the list and reopens paging, undoing an
                                // earlier no-more-data state.
                                newsList = list;
                                refreshLayout.setNoMoreData(false);
                            }
                            adapter.updateData(newsList);
                        }
                        // Checks isEmpty first because list may be null; e.g. 12 items is under 30
                        // and ends paging, exactly 30 keeps load-more on.
                        if (isEmpty || list.size() < pageSize) {
                            // 没有更多了
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        // 回到顶部
                        if (action != 3 && !isEmpty) {
                            // Scrolls to the top only after a new first page, not after appending.
                            recyclerView.scrollToPosition(0);
                        }
                    }
                });
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_stock_news;
    }

    @Override protected void initBaseView(View view) {
        super.initBaseView(view);
        Fragment fragment = this;
        while (fragment != null) {
            fragment = fragment.getParentFragment();
            if (fragment instanceof StockDetailFragment) {
                break;
            }
        }
        viewModel = new ViewModelProvider(fragment == null ? this : fragment)
                .get(StockDetailViewModel.class);
        languageSelectionView = view.findViewById(R.id.language_selection_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        stateLayout = view.findViewById(R.id.state_view);
        loader = new IPOLoader();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(layout -> {
            onRefresh(layout);
        });
        stateLayout.setOnReloadListener(() -> onReload());
        setupRecycler();
        // The default category follows the SDK mode, and the selection view is set to match so the
        // first request and shown tag agree.
        if (GlobalConfig.getSdkMode() == 3) {
            newsType = 3;
        } else {
            newsType = 1;
        }
        languageSelectionView.setSelectedTag(newsType);
        languageSelectionView.setSelectedCallback(integer -> onTagSelected(integer));
        lastPublishTime = null;
        // First load with a null cursor.
        loadNews(1);
    }

    @Override public int getQuoteType() {
        return 100;
    }
}
