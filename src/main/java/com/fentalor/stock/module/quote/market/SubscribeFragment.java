/*
 * Shows the IPOs that are open for subscription as a list, with rows from a second comments
 * adapter joined after them through a ConcatAdapter. Loading starts when the fragment becomes
 * visible and again on refresh() or a reload from the state layout. Each response fills the shared
 * ipoList, switches the state layout between content, empty, error and no-network, retitles the
 * host activity's second tab with the item count, and tells a MarketRefreshListener host that
 * loading finished. Each row shows tag chips, a status badge, price blocks chosen by exchange and
 * subscription support, and a remaining-time text whose number is coloured.
 */
package com.fentalor.stock.module.quote.market;

import app.util.CommonUtils;
import app.util.NetworkUtils;
import app.util.UiUtil;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import stockdetail.Refreshable;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.module.quote.api.bean.IPO;
import com.fentalor.stock.module.quote.api.bean.IpoTag;
import com.fentalor.stock.module.quote.api.request.IPOListRequest;
import com.fentalor.stock.module.quote.market.adapter.IPOCenterCommentsAdapter;
import com.fentalor.stock.module.quote.market.viewmodel.IPOCenterViewModel;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.finance.MarketKt;

import app.net.StockBaseObserver;

import invitation.UrlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import viewholder.ViewOps;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Serves as the host's Refreshable page and as the state layout's reload listener; both routes end
 * in the same loadIpoList request.
 */
public class SubscribeFragment extends BaseFragment implements OnLoadMoreListener, Refreshable, View.OnClickListener, StateLayout.OnReloadListener {

    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SlimAdapter slimAdapter;
    /**
     * Holds the rows shown by slimAdapter; it is handed to the adapter in onVisibleChange, and
     * each change to it is followed by notifyDataSetChanged.
     */
    private List<IPO> ipoList = new ArrayList<>();
    /**
     * Is set to 1 by refresh(); when it is 1, a successful response replaces the list instead of
     * adding to it.
     */
    private int page = 1;
    private String orderField = "latest_endtime";
    private int pageSize = 2;
    private String market = "hk";
    private IPOCenterCommentsAdapter commentsAdapter;

    /**
     * Is created here, before any view exists, so it can be passed to the ConcatAdapter on the
     * first visible call; its click listener is set at that point too.
     */
    public SubscribeFragment() {
        commentsAdapter = new IPOCenterCommentsAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscribe;
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(ResourceUtils.getDrawable(mActivity, R.drawable.line_divider), true));
        stateLayout = view.findViewById(R.id.state_layout);
        refreshLayout = view.findViewById(R.id.m_refreshLayout);
        // Both the load-more and the pull-to-refresh gestures are turned off, so within this class
        // loading is driven by visibility and by refresh/onReload calls.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        stateLayout.setOnReloadListener(this);
        stateLayout.setEmptySrc(R.drawable.ic_empty);
        stateLayout.setEmptyText(getResources().getString(R.string.empty_subscribe_stock));
    }

    @Override
    public void refresh() {
        // A null refreshLayout means initBaseView has not run yet, so nothing is reset or loaded
        // before the views exist.
        if (refreshLayout != null) {
            page = 1;
            // Clears any earlier "no more data" mark so that a later load-more state starts fresh.
            refreshLayout.setNoMoreData(false);
            loadIpoList();
        }
    }

    @Override
    public void onReload() {
        refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadIpoList();
    }

    private void loadIpoList() {
        // Every call sends the same request, built from the market codes and 0, whatever the value
        // of page.
        IPOListRequest request = new IPOListRequest(MarketKt.getMarketCodes(), 0);
        new IPOLoader().getIPOList(request)
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<List<IPO>>>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Connectivity is checked when the failure happens: with a connection the
                        // generic error view is shown, without one the no-network view.
                        if (NetworkUtils.isNetworkConnected(getContext())) {
                            stateLayout.showError();
                        } else {
                            stateLayout.showNoNetwork();
                        }
                        // The loading indicator is stopped and the host is notified on failure as
                        // well as on success, so a spinner in the host never stays running.
                        refreshLayout.finishLoadMore();

                        if (mActivity instanceof MarketRefreshListener) {
                            ((MarketRefreshListener) mActivity).onRefreshFinish();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<List<IPO>> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            // On page 1 the old rows are removed first, so a refresh replaces the
                            // list and does not duplicate it.
                            if (page == 1) {
                                ipoList.clear();
                            }
                            ipoList.addAll(response.getData());
                            // slimAdapter is created in onVisibleChange before that method's first
                            // load.
                            slimAdapter.notifyDataSetChanged();
                            if (!ipoList.isEmpty()) {
                                stateLayout.showContent();
                            } else {
                                stateLayout.showEmpty();
                            }
                            // Only counts the items in this response, not the whole list; for
                            // example, 3 items give the tab title "<subscribing>(3)". An empty
                            // response leaves the previous title in place.
                            int size = response.getData().size();
                            if (size > 0) {
                                if (mActivity instanceof NewStockCenterActivity) {
                                    ((NewStockCenterActivity) mActivity).updateTabTitle(1, ResourceUtils.getString(R.string.subscribing) + "(" + size + ")");
                                }
                            }
                        } else {
                            // A response that is not a success shows the error view but keeps the
                            // rows already in ipoList.
                            stateLayout.showError();
                        }
                        refreshLayout.finishLoadMore();
                        if (mActivity instanceof MarketRefreshListener) {
                            ((MarketRefreshListener) mActivity).onRefreshFinish();
                        }
                    }
                });
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        if (visible) {
            // Builds the adapters only once; each later visible call just reloads the data into
            // the same adapters.
            if (slimAdapter == null) {
                slimAdapter = SlimAdapter.create()
                        .register(R.layout.item_new_stock, IPO.class, (item, holder) -> bindIpoItem(item, holder));
                slimAdapter.updateData(ipoList);
                commentsAdapter.setOnItemClickListener(this::openCommentLink);
                // ConcatAdapter puts every IPO row before the comment rows.
                recyclerView.setAdapter(new ConcatAdapter(slimAdapter, commentsAdapter));
            }
            loadIpoList();
        }
    }

    /**
     * 绑定打新条目
     */
    private void bindIpoItem(IPO ipo, ViewOps<?> holder) {
        TextView tvStockName = holder.findView(R.id.stock_name_tv);
        TextView tvStockCode = holder.findView(R.id.stock_code_tv);
        TextView tvLeastAmount = holder.findView(R.id.new_stock_price_limited_tv);
        TextView tvIssuePrice = holder.findView(R.id.issue_price_tv);
        TextView tvHandAmount = holder.findView(R.id.hand_amount_tv);
        TextView tvStopTime = holder.findView(R.id.new_stock_stop_time_tv);
        TextView tvLeftTime = holder.findView(R.id.new_stock_time_limited_tv);
        ViewGroup tagLayout = holder.findView(R.id.mTagLayout);
        TextView tvSubscribeStatus = holder.findView(R.id.stock_subscribe_status_tv);
        LinearLayout ecmPriceLayout = holder.findView(R.id.ecm_limited_price_layout);
        LinearLayout publicPriceLayout = holder.findView(R.id.public_limited_price_layout);
        TextView ecmPriceTv = holder.findView(R.id.ecm_price_limited_tv);
        TextView ecmPriceTitle = holder.findView(R.id.tv_ecm_least_money_title);
        TextView overMarginTimes = holder.findView(R.id.text_over_subscription_multiple);

        TextView supportEcmTv = holder.findView(R.id.tvSupportECM);

        // Row holders are reused, so chips left over from an earlier IPO are removed before this
        // IPO's tags are added.
        if (tagLayout.getChildCount() > 0) {
            tagLayout.removeAllViews();
        }

        List<IpoTag> tagList = ipo.getTagList();
        if (tagList != null) {
            for (IpoTag childTag : tagList) {
                // Tags with empty text are skipped, so an IPO whose tags are all empty ends up
                // with no chips and a hidden scroll row.
                if (!TextUtils.isEmpty(childTag.getTagText())) {
                    TextView textView = new TextView(mActivity);
                    textView.setMaxLines(1);
                    textView.getPaint().setTextSize(getResources().getDimension(R.dimen.sp_10));
                    textView.setText(childTag.getTagText());
                    textView.setPadding(UiUtil.dp2px(2.0F), UiUtil.dp2px(1.0F), UiUtil.dp2px(2.0F), UiUtil.dp2px(1.0F));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMarginEnd(UiUtil.dp2px(6.0F));
                    textView.setLayoutParams(params);
                    textView.setTextColor(getResources().getColor(R.color.colorAccent));
                    textView.setBackgroundResource(R.drawable.bg_ipo_tag);
                    tagLayout.addView(textView);
                }
            }
        }

        tvSubscribeStatus.setText(ipo.getLabelStatusName());
        // Status 1 gets the orange text on the red background, 2 the grey "no" style, -1 hides the
        // badge, and any other value gets the blue style.
        switch (ipo.getLabelStatus()) {
            case 1:
                tvSubscribeStatus.setVisibility(View.VISIBLE);
                tvSubscribeStatus.setTextColor(ResourceUtils.getColor(mActivity, R.color.tagColorOrange));
                tvSubscribeStatus.setBackgroundResource(R.drawable.shape_bg_tv_subscribe_status_red);
                break;
            case 2:
                tvSubscribeStatus.setVisibility(View.VISIBLE);
                tvSubscribeStatus.setTextColor(ResourceUtils.getColor(mActivity, R.color.dark_third_text_color));
                tvSubscribeStatus.setBackgroundResource(R.drawable.shape_bg_tv_subscribe_status_no);
                break;
            case -1:
                tvSubscribeStatus.setVisibility(View.GONE);
                break;
            default:
                tvSubscribeStatus.setVisibility(View.VISIBLE);
                tvSubscribeStatus.setTextColor(ResourceUtils.getColor(mActivity, R.color.company_valuation));
                tvSubscribeStatus.setBackgroundResource(R.drawable.shape_bg_tv_subscribe_status_blue);
                break;
        }
        holder.findView(R.id.tag_scrollview).setVisibility(tagLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        String stockCode;
        // Joins the code with the upper-cased exchange type; for example, code "1234" and exchange
        // "hk" give "1234.HK". For US rows the listing exchanges are added after a space, as in
        // "XYZ.US X".
        stockCode = String.format("%s.%s", CommonUtils.safeText(ipo.getStockCode()), ipo.getExchangeType().toUpperCase());
        // US rows show only the ECM price block, retitled as purchase money, and always hide the
        // ECM support badge.
        if ("us".equalsIgnoreCase(ipo.getExchangeType())) {
            if (!TextUtils.isEmpty(ipo.getListExchanges())) {
                stockCode += String.format(" %s", ipo.getListExchanges());
            }
            publicPriceLayout.setVisibility(View.GONE);
            ecmPriceLayout.setVisibility(View.VISIBLE);
            ecmPriceTitle.setText(R.string.purchase_money);
            supportEcmTv.setVisibility(View.GONE);
        } else {
            ecmPriceTitle.setText(R.string.ipo_ecm_price_admission);
            // For other markets the two support flags pick which blocks to show. When neither flag
            // is set, the public block is shown so the row is never left without a price block.
            if (ipo.isSupportPublicSubscribe() && ipo.isSupportEcmSubscribe()) {
                publicPriceLayout.setVisibility(View.VISIBLE);
                ecmPriceLayout.setVisibility(View.VISIBLE);
            } else if (ipo.isSupportPublicSubscribe()) {
                publicPriceLayout.setVisibility(View.VISIBLE);
                ecmPriceLayout.setVisibility(View.GONE);
            } else if (ipo.isSupportEcmSubscribe()) {
                publicPriceLayout.setVisibility(View.GONE);
                ecmPriceLayout.setVisibility(View.VISIBLE);
            } else {
                publicPriceLayout.setVisibility(View.VISIBLE);
                ecmPriceLayout.setVisibility(View.GONE);
            }
            supportEcmTv.setVisibility(ipo.isSupportECM() ? View.VISIBLE : View.GONE);
        }

        tvStockName.setText(CommonUtils.safeText(ipo.getStockName()));
        tvStockCode.setText(stockCode);

        String marginTimes = ipo.getMarginTimes();
        // Treats "-" and "--" as no value, so the over-subscription text is hidden rather than
        // showing a dash multiple.
        if (marginTimes != null &&
                (marginTimes.equals("-") || marginTimes.equals("--"))) {
            marginTimes = "";
        }
        if (TextUtils.isEmpty(marginTimes)) {
            overMarginTimes.setVisibility(View.GONE);
        } else {
            overMarginTimes.setVisibility(View.VISIBLE);
            overMarginTimes.setText(getString(R.string.over_n_multiple, marginTimes));
        }
        // Prints the raw hand amount with no formatting.
        tvHandAmount.setText(String.valueOf(ipo.getHandAmount()));

        tvLeftTime.setText(formatRemainingTime(ipo.getRemainingTime()));
        // Both minimum amounts use the same helper with 2 and a "--" fallback; the ECM value is
        // boxed with Double.valueOf to fit it.
        tvLeastAmount.setText(CommonUtils.formatNullableOr(2, ipo.getLeastAmount(), "--"));
        ecmPriceTv.setText(CommonUtils.formatNullableOr(2, Double.valueOf(ipo.getEcmLeastAmount()), "--"));
        tvIssuePrice.setText(formatPriceRange(ipo.getPriceMin(), ipo.getPriceMax()));
        tvStopTime.setText(CommonUtils.safeText(ipo.getLatestEndtime()));

        // throttle item clicks before opening the IPO detail page
        RxView.clicks(holder.getItemView())
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        super.onNext(unit);
                        // Uses the lower-cased exchange type together with the IPO id and stock
                        // code to build the detail URL, which opens in a web page with an empty
                        // title.
                        String url = UrlBuilder.buildSubscriptionUrl(ipo.getExchangeType().toLowerCase(), ipo.getIpoId(), ipo.getStockCode());
                        CommonWebViewActivity.startWithTitleAndUrl(mActivity, "", url);
                    }
                });
    }

    /**
     * Shows "--" when both bounds are null, a single formatted price when one is null, and
     * otherwise "min-max". For example, min 10 and max null give only the formatted 10.
     */
    private String formatPriceRange(Double minPrice, Double maxPrice) {
        if (maxPrice == null && minPrice == null) {
            return "--";
        }

        if (maxPrice == null) {
            return CommonUtils.formatFixedNullable(3, minPrice);
        }

        if (minPrice == null) {
            return CommonUtils.formatFixedNullable(3, maxPrice);
        }

        return CommonUtils.formatFixedNullable(3, minPrice) + "-" + CommonUtils.formatFixedNullable(3, maxPrice);
    }

    /**
     * Opens the jump URL only for link and comment items; any other item type is ignored. It
     * returns null to satisfy the Unit return type the listener expects.
     */
    private Unit openCommentLink(Object o) {
        if (o instanceof IPOCenterViewModel.LinkItem) {
            CommonWebViewActivity.startWithTitleAndUrl(mActivity, "", ((IPOCenterViewModel.LinkItem) o).getJumpUrl());
        } else if (o instanceof IPOCenterViewModel.Comment) {
            CommonWebViewActivity.startWithTitleAndUrl(mActivity, "", ((IPOCenterViewModel.Comment) o).getJumpUrl());
        }

        return null;
    }

    /**
     * Returns null when the time is shorter than one unit, which lets the caller fall through to
     * the next smaller unit. The count uses integer division, so 90000 seconds with a day unit of
     * 86400 gives "1".
     */
    private SpannableString formatRemainUnit(int remainSeconds, int remainUnit, String res) {
        if (remainSeconds < remainUnit) {
            return null;
        }

        String leftUnit = String.valueOf(remainSeconds / remainUnit);
        String remainTxt = String.format(res, leftUnit);
        SpannableString leftTxt = new SpannableString(remainTxt);

        // The colour span covers the first place where the number appears in the formatted text.
        int start = remainTxt.indexOf(leftUnit);
        leftTxt.setSpan(new ForegroundColorSpan(ResourceUtils.getColorById(R.color.textColorWarring)),
                start, start + leftUnit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return leftTxt;
    }

    /**
     * Tries days, then hours, then minutes, and returns the first unit that fits. For example,
     * 7200 seconds is less than a day, so the hour step gives "2". Anything under 60 seconds,
     * including zero or a negative value, shows the ended text.
     */
    private SpannableString formatRemainingTime(int remainingTime) {
        SpannableString result = formatRemainUnit(remainingTime, 24 * 60 * 60, ResourceUtils.getString(R.string.remain_day));
        if (result != null)
            return result;

        result = formatRemainUnit(remainingTime, 60 * 60, ResourceUtils.getString(R.string.remain_hour));
        if (result != null)
            return result;

        result = formatRemainUnit(remainingTime, 60, ResourceUtils.getString(R.string.remain_minute));
        if (result != null)
            return result;

        return new SpannableString(ResourceUtils.getString(R.string.ended));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
