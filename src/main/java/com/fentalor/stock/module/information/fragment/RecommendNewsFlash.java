/*
 * Shows a paged feed of recommended news for one tab, with an optional cached banner row and an
 * IPO guide row, and live price changes for the stocks linked to visible items. On first
 * visibility the fragment fills the list from NewsCache, then requests the first page.
 * Pull-to-refresh and load-more both go through requestNews, which keeps a cursor of the last
 * item's id and publish time. newsBeans holds the loaded news, and refreshItems rebuilds the
 * adapter's shared items list from the banner, guide and news. Scroll idling starts a merged
 * realtime quote watch for the visible range and redraws the list on each update.
 */
package com.fentalor.stock.module.information.fragment;

import com.trello.rxlifecycle4.android.FragmentEvent;

import app.util.DateUtil;
import app.util.NetworkUtils;
import app.util.UiUtil;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import scroll.ScrollToTop;

import com.google.gson.reflect.TypeToken;
import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.NewsCache;
import com.fentalor.stock.module.information.api.InformationLoader;
import com.fentalor.stock.module.information.api.bean.NewsBean;
import com.fentalor.stock.module.information.api.response.RecommendNewsFlashResponse;
import com.fentalor.stock.module.information.views.RecyclerViewLinearLayoutManager;
import com.fentalor.stock.module.quote.api.bean.BannerData;
import com.fentalor.stock.module.quote.api.bean.BannerListBean;
import com.fentalor.stock.module.quote.market.NewStockCenterActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.module.web.InfoDetailActivity;
import com.fentalor.stock.utils.ImageLoader;
import com.fentalor.stock.utils.OptionDetail;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.banner.CustomBanner;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


import app.net.StockBaseObserver;

import app.stockdb.NewsStatusManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.jakewharton.rxbinding4.view.RxView;

import stock.optional.ui.StringWidthUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import feature.FeatureKey;

import viewholder.ViewOps;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Unit;

/**
 * 推荐-要闻
 * 
 */
public class RecommendNewsFlash extends BaseFragment implements OnRefreshListener, OnLoadMoreListener,ScrollToTop {
    /**
     * Backing list handed to the banner view factory in setupBanner; showBanner refills it in
     * place, so the banner reads the new data without a new setData call.
     */
    private final List<BannerData> bannerDataList = new ArrayList<>();
    /**
     * The same list instance is given to the adapter in setupAdapter, so every change here must be
     * followed by a notifyDataSetChanged call.
     */
    private List<Object> items = new ArrayList<>();

    private RecyclerView newsRecyclerView;
    private LinearLayoutManager layoutManager;
    private SlimAdapter adapter;
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    private BannerListBean bannerListBean;
    private final List<NewsBean> newsBeans = new ArrayList<>();

    /**
     * Window of adapter positions last passed to watchVisibleQuotes; last starts at -1 so the
     * first idle scroll is always treated as a new, non-overlapping range.
     */
    private int firstVisiblePosition = 0;
    protected int lastVisiblePosition = -1;
    protected boolean hasCachedData = false;
    /**
     * Paging cursor sent with each request; loadData resets it to null and 0 to fetch the first
     * page, and onLoadMore sets it from the last loaded item.
     */
    private String lastNewsId = null;
    private long lastPublishTime = 0;
    /**
     * Set on the first visible pass so the cache and first page load once; onDestroyView clears it
     * so a rebuilt view loads again.
     */
    private boolean initialized = false;
    /**
     * Set when hiding the fragment cut off an in-flight request, so the next visible pass requests
     * the data again.
     */
    private boolean requestCancelled = false;

    /**
     * Handle of the current news request, stored in onSubscribe; requestNews and onVisibleChange
     * dispose it to cancel that request.
     */
    private Disposable requestDisposable;
    /**
     * Handle of the merged quote watch; each new watch disposes the previous one so only one range
     * is watched at a time.
     */
    private Disposable watchDisposable;

    private int tabId;

    /**
     * The tab id is stored under "key_tab_id" and read back in loadCache before any request uses
     * it.
     */
    public static RecommendNewsFlash newInstance(int tabId) {
        RecommendNewsFlash fragment = new RecommendNewsFlash();
        Bundle bundle = new Bundle();
        bundle.putInt("key_tab_id", tabId);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onVisibleChange(boolean isVisibleToUser) {
        // The first time the fragment becomes visible, cached data is shown and a fresh page is
        // requested; on later visible passes it requests again only if the last request was
        // cancelled while hidden.
        super.onVisibleChange(isVisibleToUser);
        if (isVisibleToUser) {
            if (!initialized) {
                initialized = true;
                loadCache();
                refreshData();
            } else if (requestCancelled) {
                refreshData();
            }
            requestCancelled = false;
        } else {
            // Hiding cancels only a request still in flight; a finished request leaves
            // requestCancelled false, so no reload happens on return.
            if (requestDisposable != null && !requestDisposable.isDisposed()) {
                requestDisposable.dispose();
                requestDisposable = null;
                requestCancelled = true;
            }
        }

    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);

        stateLayout = view.findViewById(R.id.state_layout);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        newsRecyclerView = view.findViewById(R.id.mNewsRecyclerView);
        layoutManager = new RecyclerViewLinearLayoutManager(getContext());
        newsRecyclerView.setLayoutManager(layoutManager);
        // Blocks child views from taking focus, so focusable rows do not take focus from the list.
        newsRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        setupAdapter();

        newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Quotes are only rewatched once scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int newFirstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    int newLastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    //没有交集
                    if (newFirstVisiblePosition > lastVisiblePosition ||
                            newLastVisiblePosition < firstVisiblePosition) {
                        lastVisiblePosition = newLastVisiblePosition;
                        firstVisiblePosition = newFirstVisiblePosition;
                        // No overlap with the old window, e.g. old 0..5 and new 10..15: watch
                        // positions 10 to 15; the +1 is needed because the end bound is exclusive.
                        watchVisibleQuotes(newFirstVisiblePosition, newLastVisiblePosition + 1);
                    } else if (newLastVisiblePosition != lastVisiblePosition) {//有交集
                        // Overlapping window whose last position moved, e.g. old 0..5 and new
                        // 3..8: watch 3 to 8. If only the first position changes, the watch stays
                        // as it is.
                        watchVisibleQuotes(newFirstVisiblePosition, newLastVisiblePosition + 1);

                        lastVisiblePosition = newLastVisiblePosition;
                        firstVisiblePosition = newFirstVisiblePosition;
                    }
                }
            }
        });

        // The state layout's reload action shows the loading view and requests the first page
        // again.
        stateLayout.setOnReloadListener(this::retryLoad);
    }

    private void retryLoad() {
        stateLayout.showLoading();
        refreshData();
    }

    /**
     * Registers three row types keyed by item class: BannerListBean, IpoGuideItem and NewsBean;
     * items is attached as the data at the end.
     */
    private void setupAdapter() {
        adapter = SlimAdapter.create()
            .addType(R.layout.item_information_banner, BannerListBean.class, (banner, vh) -> {
                CustomBanner<BannerData> customBanner = vh.findView(R.id.banner);
                // A later call replaces this interval: setupBanner sets 10 seconds, then
                // showBanner sets 5 seconds again when there is more than one banner.
                customBanner.setInterval(5 * 1000);
                sizeBanner(customBanner);
                setupBanner(customBanner);
                showBanner(customBanner, banner.getBannerDataList());
            })
            .addType(R.layout.item_ipo_guide_view, IpoGuideItem.class, (ipo, vh) -> {
                vh.getItemView().setOnClickListener(this::onIpoGuideClick);
            })
            .addType(R.layout.item_news, NewsBean.class, new SlimInjector<NewsBean>() {
                @Override
                public void onInject(NewsBean newsBean, ViewOps<? extends ViewOps> viewOps) {
                    View lineView = viewOps.findView(R.id.news_line_view);
                    View refreshLayout = viewOps.findView(R.id.ll_news_refresh);
                    RecyclerView.LayoutParams lp
                            = (RecyclerView.LayoutParams) viewOps.getItemView().getLayoutParams();
                    // Compares by reference with the last element of newsBeans; that row gets a
                    // 30dp bottom margin and no divider.
                    if (newsBean == newsBeans.get(newsBeans.size() - 1)) {
                        lp.setMargins(0, 0, 0, UiUtil.dp2px(30));
                        lineView.setVisibility(View.GONE);
                    } else {
                        lp.setMargins(0, 0, 0, 0);
                        lineView.setVisibility(View.VISIBLE);
                    }

                    // The refresh strip is shown only on the history-line row, which onNext marks
                    // as the last item before a loaded-more page; tapping it scrolls to the top
                    // and starts a refresh.
                    refreshLayout.setOnClickListener(v -> {
                        onBackToTopClick(v);
                    });
                    if(newsBean.isHistoryLine()){
                        refreshLayout.setVisibility(View.VISIBLE);
                        lineView.setVisibility(View.GONE);
                    }else {
                        refreshLayout.setVisibility(View.GONE);
                    }
                    
                    TextView titleView = viewOps.findView(R.id.news_title_tv);
                    ImageView newsSmallImageView = viewOps.findView(R.id.news_small_iv);
                    View stockLl = viewOps.findView(R.id.stock_info_ll);
                    TextView stockNameView = viewOps.findView(R.id.stock_name_tv);
                    TextView stockChgView = viewOps.findView(R.id.stock_chg_tv);
                    ImageView newsBigImageView = viewOps.findView(R.id.news_big_iv);
                    View newsMidLl = viewOps.findView(R.id.news_mid_ll);
                    ImageView newsMid1ImageView = viewOps.findView(R.id.news_mid_1_iv);
                    ImageView newsMid2ImageView = viewOps.findView(R.id.news_mid_2_iv);
                    ImageView newsMid3ImageView = viewOps.findView(R.id.news_mid_3_iv);
                    TextView newsLabelTextView = viewOps.findView(R.id.news_label_tv);
                    TextView newsSourceTextView = viewOps.findView(R.id.news_source_tv);
                    TextView newsTimesTextView = viewOps.findView(R.id.news_times_tv);
                    TextView oldAlgorithmTxt = viewOps.findView(R.id.news_algorithm_tv);

                    View newsCloseView = viewOps.findView(R.id.news_close_view);
                    newsCloseView.setVisibility(View.INVISIBLE);

                    // Taps on the stock strip are throttled to one per 500 ms; OTC ETF items open
                    // the fund web page built from the ETF id, and others open the stock detail
                    // screen.
                    RxView.clicks(stockLl).throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe(new NextObserver<Unit>() {
                                @Override
                                public void onNext(Unit unit) {
                                    super.onNext(unit);
                                    if (newsBean.isOtcEtfStock()) {
                                        CommonWebViewActivity.startWithTitleAndUrl(mActivity, "", ApiUrls.buildUrl("/hqzx/market/fund.html#/detail/" + newsBean.getETFSinId()));
                                    } else {
                                        StockDetailActivity.startActivity(mActivity, newsBean.getStock());
                                    }
                                }
                            });
                    //已读未读情况
                    if (NewsStatusManager.getInstance().markRead(newsBean).isRead()) {
                        // Titles of read items get the third text color, and unread items get the
                        // default color.
                        titleView.setTextColor(ResourceUtils.getColor(mActivity, R.color.dark_third_text_color));
                    } else {
                        titleView.setTextColor(ResourceUtils.getColor(mActivity, R.color.dark_default_text_color));
                    }

                    // Tapping the row marks it read, greys the title at once and opens the detail
                    // page.
                    viewOps.getItemView().setOnClickListener(v -> onNewsClick(newsBean, titleView,v));


                    /**
                     * 兼容3图文的展示
                     */
                    if (newsBean.getImgList() != null && !newsBean.getImgList().isEmpty()) {//说明有图片
                        // With three or more images, the first three fill the middle strip and the
                        // title is held to two lines; more than three images still show only
                        // three.
                        if (newsBean.getImgList().size() >= 3) {//三图
                            titleView.setMaxLines(2);//两行后面显示三张图片
                            newsSmallImageView.setVisibility(View.GONE);
                            newsMidLl.setVisibility(View.VISIBLE);
                            newsMid2ImageView.setVisibility(View.GONE);
                            newsMid3ImageView.setVisibility(View.GONE);
                            ImageLoader.display(mActivity, newsBean.getImgList().get(0), 5, newsMid1ImageView);
                            newsMid2ImageView.setVisibility(View.VISIBLE);
                            ImageLoader.display(mActivity, newsBean.getImgList().get(1), 5, newsMid2ImageView);
                            newsMid3ImageView.setVisibility(View.VISIBLE);
                            ImageLoader.display(mActivity, newsBean.getImgList().get(2), 5, newsMid3ImageView);
                        } else {//一张图
                            // One or two images show only the first, as a thumbnail; the title may
                            // take three lines unless a stock strip sits below it.
                            newsSmallImageView.setVisibility(View.VISIBLE);
                            ImageLoader.display(mActivity, newsBean.getImgList().get(0), 5, newsSmallImageView);
                            newsMidLl.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(newsBean.getStockName())) {
                                titleView.setMaxLines(3);//下面没有股票相关 三行
                            } else {
                                titleView.setMaxLines(2);//下面有股票相关 两行

                            }
                        }
                    } else {//没图
                        newsSmallImageView.setVisibility(View.GONE);
                        newsMidLl.setVisibility(View.GONE);
                        titleView.setMaxLines(2);
                    }

                    // The big image, close view and algorithm label are always hidden in this row
                    // layout.
                    newsBigImageView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(newsBean.getStockName())) {
                        stockLl.setVisibility(View.VISIBLE);
                    } else {
                        stockLl.setVisibility(View.GONE);
                    }


                    // The name and change text share one color from YxUtils.getChangeColorRes,
                    // based on the item's change value.
                    stockNameView.setTextColor(YxUtils.getChangeColorRes(newsBean.getStockChgValue()));
                    stockChgView.setTextColor(YxUtils.getChangeColorRes(newsBean.getStockChgValue()));

                    // News type 3 shows the R.string.place_top label, which takes priority over
                    // the item's own tag; with neither, the label is hidden.
                    if (newsBean.getNewsType() == 3) {
                        newsLabelTextView.setText(getResources().getString(R.string.place_top));
                        newsLabelTextView.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(newsBean.getTag())) {
                        newsLabelTextView.setVisibility(View.VISIBLE);
                        newsLabelTextView.setText(newsBean.getTag());
                    } else {
                        newsLabelTextView.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(newsBean.getSource())) {
                        newsSourceTextView.setVisibility(View.GONE);
                    } else {
                        newsSourceTextView.setVisibility(View.VISIBLE);
                    }


                    titleView.setText(newsBean.getTitle());
                    stockNameView.setText(newsBean.getStockName());
                    stockChgView.setText(newsBean.getStockChg());
                    newsSourceTextView.setText(newsBean.getSource());
                    // Publish time is shown as relative time through DateUtil.formatRelativeTime.
                    newsTimesTextView.setText(DateUtil.formatRelativeTime(newsBean.getPublishTime()));

                    oldAlgorithmTxt.setVisibility(View.GONE);
                }
            })
            .attachTo(newsRecyclerView);
        // Binding items by reference is what lets refreshItems and loadCache update the list in
        // place.
        adapter.setData(items);
    }

    /**
     * 设置轮播样式和属性
     */
    private void setupBanner(CustomBanner<BannerData> banner) {
        // 设置Banner视图创建器
        banner.setData(new CustomBanner.BannerViewFactory<BannerData>() {
            // Views are inflated with a null parent, so layout params from the root of the row
            // layout are not applied.
            @Override
            public View createView(Context context, int position) {
                // 这里返回一个包含ImageView的布局
                return LayoutInflater.from(context).inflate(R.layout.item_info_news_banner, null);
            }

            @Override
            public void bindView(Context context, View view, int position, BannerData data) {
                ImageView ivBanner = view.findViewById(R.id.banner_image_iv);
                TextView labeTextView = view.findViewById(R.id.banner_tag_tv);
                TextView contentTv = view.findViewById(R.id.banner_name_tv);


                if (null != data) {
                    if (TextUtils.isEmpty(data.getTag())) {
                        labeTextView.setVisibility(View.GONE);
                    } else {
                        labeTextView.setVisibility(View.VISIBLE);
                        // The tag text is cut by StringWidthUtils.truncate with a limit of 12
                        // before display.
                        labeTextView.setText(StringWidthUtils.truncate(data.getTag(), 12));
                    }
                    contentTv.setText(data.getBannerTitle());
                    ImageLoader.displayWithPlaceholder(mActivity, data.getPictureUrl(), UiUtil.dp2px(4), R.drawable.banner_placeholder_4_1, ivBanner);
                }
            }
        }, bannerDataList);

        // 设置点击监听
        banner.setOnBannerClickListener(new CustomBanner.OnBannerClickListener<BannerData>() {
            @Override
            public void onBannerClick(int position, BannerData data) {
                // The tap is routed by the banner's jump type, step URL and news id through
                // YxUtils.openBanner.
                YxUtils.openBanner(mActivity, data.getNewsJumpType(), data.getStepUrl(),data.getNewsId());
            }

            @Override
            public void onBannerPageSelected(int position, BannerData data) {
                // 页面选中回调
            }
        });

        // 设置轮播间隔
        banner.setInterval(10 * 1000);

        // 开始轮播
        banner.start();
    }

    /**
     * The banner fills the screen width at a 5:2 ratio; a 1080 px screen gives 1080 * 2 / 5 = 432
     * px in height.
     */
    private void sizeBanner(CustomBanner customBanner) {
        int width = UiUtil.getScreenWidth(mActivity);
        int height = width * 2 / 5;
        customBanner.setLayoutParams(new RecyclerView.LayoutParams(width, height));
    }

    /**
     * With no data the banner is hidden and the shared list is left as it was; otherwise the
     * shared list is replaced and the play mode is set by count.
     */
    private void showBanner(CustomBanner customBanner, List<BannerData> bannerDataList) {
        if (bannerDataList == null || bannerDataList.isEmpty()) {
            customBanner.setVisibility(View.GONE);
            return;
        }
        customBanner.setVisibility(View.VISIBLE);

        // 清空现有数据并添加新数据
        this.bannerDataList.clear();
        // The caller's list is copied into the field, so the banner factory's list has the new
        // entries.
        this.bannerDataList.addAll(bannerDataList);
        
        // 根据数据量调整轮播设置
        if (bannerDataList.size() == 1) {
            // 单个banner：不轮播，不滑动
            customBanner.stopAutoPlay();
            // A single banner stops autoplay, swiping and the indicator; two or more play every 5
            // seconds with the ordinary indicator.
            customBanner.setScroll(false);
            customBanner.setIndicatorMode(CustomBanner.IndicatorMode.NONE);
        } else {
            // 多个banner：正常轮播
            customBanner.setInterval(5 * 1000);
            customBanner.setScroll(true);
            customBanner.setIndicatorMode(CustomBanner.IndicatorMode.ORDINARY);
        }
        
        // start is called on both paths, after the play settings above are set.
        customBanner.start();
    }

    private void onIpoGuideClick(View view) {
        NewStockCenterActivity.start(mActivity);
    }

    /**
     * Used by the history-line strip; autoRefresh runs the pull-to-refresh animation, which then
     * calls onRefresh.
     */
    private void onBackToTopClick(View view){
        newsRecyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    /**
     * The read state is saved before navigation so the title color stays greyed when the row is
     * bound again.
     */
    private void onNewsClick(NewsBean newsBean, TextView titleView, View view) {
        NewsStatusManager.getInstance().saveReadState(newsBean);
        titleView.setTextColor(ResourceUtils.getColor(mActivity, R.color.dark_third_text_color));
        InfoDetailActivity.startWithAlgorithmId(mActivity, "", 1, newsBean.getNewsId(), newsBean.getAlgorithm());
    }


    /**
     * The end bound is exclusive, and positions past the adapter's item count are skipped, so a
     * window that runs past the end of the list is cut off.
     */
    private void watchVisibleQuotes(int newFirstVisiblePosition, int newLastVisiblePosition) {
        List<Stock> relationStocks = new ArrayList<>();
        for (int i = newFirstVisiblePosition; i < newLastVisiblePosition; i++) {
            if (i >= adapter.getItemCount()) {
                break;
            }
            if (adapter.getItem(i) instanceof NewsBean) {
                NewsBean newsFlash = (NewsBean) adapter.getItem(i);
                if (newsFlash == null) {
                    continue;
                }
                // Only news items with related stocks that are not OTC ETFs are watched; ETF rows
                // keep the change values they already have.
                if (newsFlash.getRelationStocks() != null && !newsFlash.getRelationStocks().isEmpty() && !newsFlash.isOtcEtfStock()) {
                    relationStocks.add(newsFlash.getStock());
                }
            }
        }

        if (relationStocks.isEmpty()) {
            return;
        }

        List<Stock> hkStocks = new ArrayList<>();
        List<Stock> usStocks = new ArrayList<>();
        List<Stock> hsStocks = new ArrayList<>();

        for (Stock stock : relationStocks) {
            if (stock == null) {
                continue;
            }
            // Stocks are split by market, and the US check comes first; a stock that matches none
            // of US, HK or HS is dropped.
            if (stock.isUSStock()) {
                usStocks.add(stock);
            } else if (stock.isHKStock()) {
                hkStocks.add(stock);
            } else if (stock.isHSStock()) {
                hsStocks.add(stock);
            }
        }
        List<Observable<RealtimeStream>> streamList = new ArrayList<>();


        if (!hkStocks.isEmpty()) {
            // Each market gets its own realtime stream built with the user's quote permission for
            // that market.
            RealtimeStream hkRealtimeStream = QuoteManager.buildRealtimeStream(hkStocks, 1, false, SingleManager.getUserInfo().getHKQuotePermission());
            //请求港股
            streamList.add(QuoteModelHelper.getQuoteManager().beginWatchStream(hkRealtimeStream));
        }

        if (!usStocks.isEmpty()) {
            RealtimeStream usRealtimeStream = QuoteManager.buildRealtimeStream(usStocks, 1, false, SingleManager.getUserInfo().getUSQuotePermission());
            streamList.add(QuoteModelHelper.getQuoteManager().beginWatchStream(usRealtimeStream));
        }

        if (!hsStocks.isEmpty()) {
            RealtimeStream hsRealtimeStream = QuoteManager.buildRealtimeStream(hsStocks, 1, false, SingleManager.getUserInfo().getHSQuotePermission());
            streamList.add(QuoteModelHelper.getQuoteManager().beginWatchStream(hsRealtimeStream));
        }
        if (streamList.isEmpty()) {
            return;
        }
        // The previous watch is disposed only when there is a new stream to replace it; an empty
        // range keeps the old watch running.
        if (watchDisposable != null && !watchDisposable.isDisposed()) {
            watchDisposable.dispose();
        }

        // The merged streams end at the fragment's STOP event. Change values are written into the
        // items by doOnNext on the upstream thread, before the switch to the main thread, where
        // the whole list is redrawn.
        watchDisposable = Observable.merge(streamList)
                .compose(bindUntilEvent(FragmentEvent.STOP))
                .filter(DomainModelStream::isDataSource)
                .filter(DomainModelStream::isSuccessed)
                .filter(RecommendNewsFlash::hasQuoteInfos)
                .doOnNext(stream -> updateRelationChg(newFirstVisiblePosition, newLastVisiblePosition, stream))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RecommendNewsFlash.this::onQuoteUpdated,
                        RecommendNewsFlash.this::logError);
    }


    /**
     * Passes only streams that have at least one quote, so no redraw is started for empty updates.
     */
    private static boolean hasQuoteInfos(RealtimeStream stream) throws Throwable {
        return stream.getInfos() != null && !stream.getInfos().isEmpty();
    }

    /**
     * A full redraw, since doOnNext has already written the new values into the items.
     */
    private void onQuoteUpdated(RealtimeStream stream) throws Throwable {
        adapter.notifyDataSetChanged();
    }

    private void logError(Throwable t) throws Throwable {
        Logger.error(TAG, t.getLocalizedMessage());
    }

    /**
     * Uses the window captured when the watch started, not the current scroll position, and
     * matches each quote against the first related stock of each news item by stock id.
     */
    private void updateRelationChg(int newFirstVisiblePosition, int newLastVisiblePosition, RealtimeStream stream) throws Throwable {
        List<QuoteInfo> quoteInfos = stream.getInfos();

        if (quoteInfos == null || quoteInfos.isEmpty()) {
            return;
        }
        for (QuoteInfo quoteInfo : stream.getInfos()) {
            for (int i = newFirstVisiblePosition; i < newLastVisiblePosition; i++) {
                if (i >= adapter.getItemCount()) {
                    break;
                }
                if (adapter.getItem(i) instanceof NewsBean) {
                    NewsBean millFlash = (NewsBean) adapter.getItem(i);
                    if (millFlash == null) {
                        continue;
                    }
                    if (millFlash.getRelationStocks() != null && !millFlash.getRelationStocks().isEmpty()) {
                        NewsBean.RelationStock relationStock = millFlash.getRelationStocks().get(0);
                        if (TextUtils.equals(quoteInfo.getStock().getId(), relationStock.getStockId())) {
                            // Stores the rate of change times 100, cut to an int: a roc of 1.2345
                            // becomes 123.
                            relationStock.setChg((int) (quoteInfo.getQuote_data().getRoc() * 100));
                        }
                    }
                }
            }
        }
    }


    /**
     * Runs once before the first request, and also sets tabId from the arguments, so the requests
     * made afterwards use the right tab.
     */
    private void loadCache() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments tabId stays 0.
            tabId = arguments.getInt("key_tab_id");
        }

        String jsonBanner = NewsCache.getRecommendBanner();
        if (!TextUtils.isEmpty(jsonBanner)) {
            hasCachedData = true;
            List<BannerData> bannerDataList = SingleManager.getGson().fromJson(jsonBanner, new TypeToken<List<BannerData>>() {
            }.getType());
            if(bannerDataList!=null && !bannerDataList.isEmpty()){
                if(bannerListBean==null){
                    bannerListBean = new BannerListBean();
                    // The banner holder is created and inserted at position 0 only once, and later
                    // cache reads just swap its data; bannerListBean is assigned nowhere else, so
                    // the banner row appears only after a cached banner is found.
                    this.items.add(0,bannerListBean);
                }
                bannerListBean.setBannerDataList(bannerDataList);
            }
        }

        String jsonNews = NewsCache.getRecommendFlash(tabId);
        if (!TextUtils.isEmpty(jsonNews)) {
            hasCachedData = true;
            List<NewsBean> newsBeanList = SingleManager.getGson().fromJson(jsonNews, new TypeToken<List<NewsBean>>() {
            }.getType());
            if (newsBeanList != null && newsBeanList.size() > 0) {
                newsBeans.clear();
                newsBeans.addAll(newsBeanList);
                // Cached news is appended after the banner row, if any.
                items.addAll(this.newsBeans);
            }
        }

        // Either cached value being present turns on the content view before the network reply
        // arrives.
        if(hasCachedData){
            adapter.notifyDataSetChanged();
            stateLayout.showContent();
        }
    }

    private void refreshData() {
        loadData(false,false);
    }

    /**
     * Resets the cursor so the request returns the first page; isScrollTop and isLoadMore are
     * passed through unchanged.
     */
    private void loadData(boolean isScrollTop,boolean isLoadMore) {
        lastNewsId = null;
        lastPublishTime = 0;
        requestNews(isScrollTop,isLoadMore);
        refreshLayout.setNoMoreData(false);
    }

    // 请求推荐快讯
    private void requestNews(boolean isScrollTop,boolean isLoadMore) {
        // Any in-flight request is cancelled first, so only the latest reply is applied.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
        if(!isLoadMore){
            refreshLayout.setNoMoreData(false);
        }
        // The language flag is 1 only when OPTIONAL_ZHT is enabled and OPTIONAL_CN is not; every
        // other combination sends 0.
        int optionalLanguage = SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_ZHT) && !SingleManager.getFeatureStrategy()
                .isEnabled(FeatureKey.OPTIONAL_CN) ? 1 : 0;
        new InformationLoader().getRecommendFlashNews(tabId,lastNewsId, lastPublishTime,optionalLanguage)
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<RecommendNewsFlashResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Both spinners are stopped; the fail or no-network view is shown only if
                        // the list has no rows at all.
                        super.onError(e);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (adapter.getItemCount() == 0) {
                            if (NetworkUtils.isNetworkConnected(getContext())) {
                                showFailState();
                            } else {
                                showNoNetworkState();
                            }
                        }
                        // Rebuilding with isError true shows the fail state if there are still no
                        // rows, and otherwise keeps showing the cached content.
                        refreshItems(true);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Saved so that onVisibleChange and later requestNews calls can cancel
                        // this request.
                        requestDisposable = disposable;
                    }

                    @Override
                    public void onNext(BaseResponse<RecommendNewsFlashResponse> baseResponse) {
                        super.onNext(baseResponse);
                        // An unsuccessful reply stops both spinners and leaves the list unchanged.
                        if(!baseResponse.isSuccess()){
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore(false);
                            return;
                        }

                        List<NewsBean> newsBeanList = baseResponse.getData().getNewsBeanList();
                        // An empty first page clears the list, leading to the empty state; an
                        // empty load-more page leaves the list as it is.
                        if(newsBeanList==null || newsBeanList.isEmpty()){
                            if(!isLoadMore){
                                newsBeans.clear();
                                refreshItems(false);
                            }
                        }else{
                            // Each received item's id and algorithm is recorded, when an
                            // OptionDetail instance exists.
                            for (NewsBean e : newsBeanList) {
                                OptionDetail optionDetail = SingleManager.getSingle(OptionDetail.class);
                                if(optionDetail!=null){
                                    optionDetail.record(e.getNewsId(), e.getAlgorithm());
                                }
                            }
                            // A first page replaces the list and is written to NewsCache for this
                            // tab; load-more pages are not cached.
                            if (!isLoadMore) {
                                newsBeans.clear();
                                newsBeans.addAll(newsBeanList);
                                NewsCache.saveRecommendFlash(newsBeanList, tabId);
                            }else{
                                // Only one history line exists at a time: the old flags are
                                // cleared and the item that was last before this page is flagged.
                                clearHistoryLines();
                                if (!newsBeans.isEmpty()) {
                                    newsBeans.get(newsBeans.size() - 1).setHistoryLine(true);
                                }
                                newsBeans.addAll(newsBeanList);
                            }
                            refreshItems(false);
                        }

                        // Scrolls to the first RecommendMainFragment.HeaderItem in items, if one
                        // is found.
                        if(isScrollTop){
                            int position = -1;
                            for (int i = 0; i < items.size(); i++) {
                                if(items.get(i) instanceof RecommendMainFragment.HeaderItem ){
                                    position = i;
                                    break;
                                }
                            }
                            if(position>=0){
                                newsRecyclerView.scrollToPosition(position);
                            }
                        }
                        refreshLayout.finishRefresh();
                        // An empty or null page marks no more data, which stops further load-more
                        // calls until a refresh clears that flag.
                        refreshLayout.finishLoadMore(0, true, newsBeanList ==null || newsBeanList.isEmpty());
                    }
                });
    }

    private void clearHistoryLines(){
        for(NewsBean newsBean:newsBeans){
            newsBean.setHistoryLine(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_main;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Makes the next visible pass load the cache and the first page again for the new view.
        this.initialized=false;
    }

    /**
     * Rebuilds items in a fixed order: banner, IPO guide, then news. The state view is chosen from
     * the result, and the redraw happens only once the adapter exists.
     */
    private void refreshItems(boolean isError) {
        this.items.clear();
        if(bannerListBean!=null){
            items.add(bannerListBean);
        }

        // Only the tab with id 1004 gets the IPO guide row.
        if (tabId == 1004) {
            items.add(new IpoGuideItem());

        }
        if (!newsBeans.isEmpty()) {
            items.addAll(newsBeans);
        }
        // An empty list shows the fail state after an error and the empty state otherwise; each
        // state method also turns load-more on or off.
        if(items.isEmpty()){
            if(isError){
                showFailState();
            }else{
                showEmptyState();
            }
        }else{
            showContentState();
        }

        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (!newsBeans.isEmpty()) {
            // The cursor comes from the last loaded item; with no items it keeps its current
            // value, which is null and 0 after any loadData call.
            lastNewsId = newsBeans.get(newsBeans.size() - 1).getNewsId();
            lastPublishTime = newsBeans.get(newsBeans.size() - 1).getPublishTime();
        }
        requestNews(false,true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshData();
    }

    /**
     * Marker type used only to select the IPO guide row layout in the adapter.
     */
    class IpoGuideItem {
    }

    protected void showContentState() {
        stateLayout.showContent();
        refreshLayout.setEnableLoadMore(true);
    }

    protected void showEmptyState() {
        stateLayout.showEmpty();
        refreshLayout.setEnableLoadMore(false);
    }

    protected void showFailState() {
        stateLayout.showError();
        refreshLayout.setEnableLoadMore(false);
    }

    protected void showNoNetworkState() {
        stateLayout.showNoNetwork();
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Loads the first page directly, without the pull-to-refresh animation, and does nothing
     * before the view exists.
     */
    @Override
    public void reloadFromTop() {
        if(newsRecyclerView==null){
            return;
        }
        newsRecyclerView.scrollToPosition(0);
        loadData(false,false);
    }

    @Override
    public void scrollToTopAndRefresh() {
        // 要闻页面：滚动到顶部并自动下拉刷新
        if (newsRecyclerView != null && refreshLayout != null) {
            // Unlike reloadFromTop, this runs the refresh animation, which reaches refreshData
            // through onRefresh.
            newsRecyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

}
