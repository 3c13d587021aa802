/*
 * Builds the basic tab of an A-share stock page: company profile, concept tags, shareholder
 * structure and a dividend list. initBaseView finds the StockDetailViewModel of the enclosing
 * StockDetailFragment, binds the three groups of views and starts two independent requests keyed
 * by the stock id. The profile response fills the profile, concepts, sorted business lists and
 * holders, and the dividend response fills the dividend list. Each group has a StateLayout that
 * shows error, no-network or empty states, and its reload listener shows loading and repeats the
 * matching request.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import app.finance.QuoteFormatter;
import app.net.StockBaseObserver;
import app.util.CommonUtils;
import app.util.DateUtil;
import app.util.EmptyCheckUtil;
import app.util.NetworkUtils;

import dialogs.DialogHelper;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.market.StockRankListActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment;
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel;
import com.fentalor.stock.module.quote.stockquote.adapter.DividendAdapter;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.views.HandicapView;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.ExpandableTextView;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.ashare.AshareHttpLoader;
import com.yx.basic.model.http.api.ashare.response.AshareDividendResponse;
import com.yx.basic.model.http.api.ashare.response.AshareProfileResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.ConstCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import com.jakewharton.rxbinding4.view.RxView;

/**
 * A股标签_基本
 */
public class AProfileFragment extends BaseStockTabFragment {
    // A股画像
    private View industryView;
    private AppCompatTextView industryNameTv;
    private TextView profileRocTv;
    private TextView companyNameTv;
    private TextView launchDateTv;
    private TextView chairmanTv;

    private ExpandableTextView majorBusinessTv;
    private View conceptionView;

    private HandicapView conceptionLayout;
    private ImageView conceptionMoreIv;

    // A股股东 - 股东构成
    private StateLayout shareStateLayout;
    private TextView holdsNumberTv;
    private TextView holdingEachTv;
    private TextView topHolderTv;
    private TextView pledgeNumTv;
    private TextView stockHolderTv;
    private TextView floatHoldsTv;
    private TextView organHoldsTv;

    // a股分红
    private LinearLayout dividendLayout;
    private StateLayout dividendStateLayout;
    private DividendAdapter dividendAdapter;
    private TextView dividendMoreTv;

    /**
     * Caps how many concept tags showConceptions draws: 6 when collapsed, Integer.MAX_VALUE when
     * expanded. toggleConceptionExpand reads "<= 6" as collapsed.
     */
    private int conceptionLimit = 6;
    /**
     * The full concept list from the last profile response, kept so a toggle can redraw it under
     * the new limit.
     */
    private List<AshareProfileResponse.ConceptionBean> allConceptions;
    private List<AshareProfileResponse.ConceptionBean> visibleConceptions;
    /**
     * Sorted and trimmed results of sortAndTrimBusiness; null when the response omits that list.
     */
    private List<AshareProfileResponse.MainBusinessBean> mainBusinessList;
    private List<AshareProfileResponse.MainBusinessBean> areaBusinessList;

    private AshareHttpLoader ashareLoader;
    private NewsHttpLoader newsLoader;

    /**
     * Supplies the stock whose id drives both requests and the shareholder page links, so it must
     * be set before any load or click handler runs.
     */
    private StockDetailViewModel stockDetailViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_astock_profile;
    }

    @Override
    protected void initBaseView(View view) {
        // Order matters here: the view model is read before loading because both loads use its
        // stock id, and views are bound before loading so the response callbacks find their fields
        // set.
        super.initBaseView(view);

        //找到父fragment去获取viewModel
        Fragment parentFragment = this;
        // Walks up the parent chain. The loop ends on the first StockDetailFragment ancestor, or
        // on null when none exists, and then this fragment's own ViewModel store is used.
        while (parentFragment != null) {
            parentFragment = parentFragment.getParentFragment();
            if (parentFragment instanceof StockDetailFragment) {
                break;
            }
        }
        stockDetailViewModel = new ViewModelProvider(parentFragment == null ? this : parentFragment).get(StockDetailViewModel.class);

        ashareLoader = new AshareHttpLoader();
        newsLoader = new NewsHttpLoader();

        initProfileViews(view);
        bindHolderViews(view);
        initDividendViews(view);

        loadProfile();
        loadDividends();
    }

    private void initProfileViews(View view) {
        industryView=view.findViewById(R.id.view_industry);
        industryNameTv = view.findViewById(R.id.industry_name_tv);
        profileRocTv = view.findViewById(R.id.profile_roc);
        companyNameTv = view.findViewById(R.id.company_name_tv);
        launchDateTv = view.findViewById(R.id.launch_date_tv);
        chairmanTv = view.findViewById(R.id.company_chairman_tv);
        majorBusinessTv = view.findViewById(R.id.major_business_tv);
        conceptionView = view.findViewById(R.id.conception_view);
        conceptionLayout = view.findViewById(R.id.conception_layout);
        conceptionMoreIv = view.findViewById(R.id.conception_more_iv);
        conceptionMoreIv.setOnClickListener(this::toggleConceptionExpand);
        conceptionLayout.setOnClickListener(this::onConceptionLayoutClick);
    }

    /**
     * Folds every item from idx to the end into one "other" bean. Proportions are rounded to two
     * places before summing and incomes are summed raw; for example, 3.456 and 1.2 give 4.66. A
     * total over 100 is only logged and still stored.
     */
    private AshareProfileResponse.MainBusinessBean sumBusinessFrom(List<AshareProfileResponse.MainBusinessBean> main, int idx) {
        float total = 0;
        float income = 0;
        AshareProfileResponse.MainBusinessBean other = new AshareProfileResponse.MainBusinessBean();
        other.setMajorBusiness(getString(R.string.stock_other));
        for (int i = idx; i < main.size(); i++) {
            AshareProfileResponse.MainBusinessBean bean = main.get(i);
            total += CommonUtils.roundHalfUp(bean.getProportion(), 2);
            income += bean.getBusinessIncome();
        }
        if (total > 100.0f) {
            Logger.log(TAG, "数据有问题");
        }
        other.setProportion(total);
        other.setBusinessIncome(income);
        return other;
    }

    /**
     * Sorts by business income, largest first. It returns the sign of the double difference rather
     * than casting it to int, so gaps smaller than 1 are not lost. For example, a=5 and b=8 gives
     * 3, which returns 1 and puts b first.
     */
    private static int compareBusinessIncome(AshareProfileResponse.MainBusinessBean a, AshareProfileResponse.MainBusinessBean b) {
        double ret = b.getBusinessIncome() - a.getBusinessIncome();
        if (ret > 0) {
            return 1;
        } else if (ret < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Forwards the tap to the arrow so that tapping the tag area expands or collapses exactly as
     * the arrow does.
     */
    private void onConceptionLayoutClick(View view) {
        conceptionMoreIv.performClick();
    }

    /**
     * A plat code wins: it opens that code as an "sh" stock detail. Otherwise a concept code opens
     * the rank list for the concept, using the current stock's market. With neither code, the tap
     * does nothing.
     */
    private void onConceptionClicked(AshareProfileResponse.ConceptionBean bean, View view) {
        if (!TextUtils.isEmpty(bean.getPlatCode())) {
            //板块点到个股
            StockDetailActivity.startActivity(mActivity, Stock.newStock("sh", bean.getPlatCode()));
        } else if (!TextUtils.isEmpty(bean.getConceptionCode())) {
            //板块点到概念
            Intent intent = new Intent(mActivity, StockRankListActivity.class);
            intent.putExtra("market", stockDetailViewModel.stock.getMarket());
            intent.putExtra("platecode", ConstCode.getConceptStocksCode(bean.getConceptionCode()));
            intent.putExtra("title", bean.getConceptionName());
            intent.putExtra("industry", bean.getConceptionName());
            startActivity(intent);
        }
    }

    /**
     * Flips the limit and the arrow icon, then redraws from allConceptions. Before profile data
     * arrives, showConceptions returns at once on the empty list, so only the icon changes.
     */
    private void toggleConceptionExpand(View view) {
        if (conceptionLimit <= 6) {
            conceptionLimit = Integer.MAX_VALUE;
            conceptionMoreIv.setImageResource(R.drawable.ic_up_arrow);
        } else {
            conceptionLimit = 6;
            conceptionMoreIv.setImageResource(R.drawable.ic_down_arrow);
        }
        showConceptions(allConceptions);
    }

    private void bindHolderViews(View view) {
        shareStateLayout = view.findViewById(R.id.state_share_layout);
        // Reloading this layout repeats the whole profile request, because holders come from the
        // profile response.
        shareStateLayout.setOnReloadListener(this::reloadShare);
        holdsNumberTv = view.findViewById(R.id.holds_number_tv);
        holdingEachTv = view.findViewById(R.id.holding_each_tv);
        topHolderTv = view.findViewById(R.id.top_holder_tv);
        pledgeNumTv = view.findViewById(R.id.pledge_num_tv);
        stockHolderTv = view.findViewById(R.id.tv_stock_holder);
        floatHoldsTv = view.findViewById(R.id.tv_float_holds);
        organHoldsTv = view.findViewById(R.id.tv_organ_holds);
        // The pledge label opens a tip dialog, and each of the three holder rows opens its own
        // shareholder web page.
        view.findViewById(R.id.pledge_num_label_tv).setOnClickListener(this::onPledgeTipClick);
        view.findViewById(R.id.view_stock_holder).setOnClickListener(this::openStockHolders);
        view.findViewById(R.id.view_stock_float_holder).setOnClickListener(this::openFloatHolders);
        view.findViewById(R.id.view_organ_holds).setOnClickListener(this::openOrganHolders);
    }

    private void initDividendViews(View view) {
        dividendLayout = view.findViewById(R.id.dividend_layout);
        dividendStateLayout = view.findViewById(R.id.state_dividend_layout);
        dividendStateLayout.setOnReloadListener(this::reloadDividend);
        RecyclerView recyclerView = view.findViewById(R.id.dividend_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // An anonymous subclass whose onBindView hands each row to bindItem with the holder cast
        // to DividendAdapter.ViewHolder.
        dividendAdapter = new DividendAdapter(mActivity) {
            @Override
            protected void onBindView(RecyclerView.ViewHolder holder, int position) {
                dividendAdapter.bindItem((DividendAdapter.ViewHolder) holder, position);
            }
        };
        dividendAdapter.setOnItemClickListener(this::onDividendItemClick);
        recyclerView.setAdapter(dividendAdapter);
        dividendMoreTv = view.findViewById(R.id.dividend_more_tv);
        dividendMoreTv.setOnClickListener(this::toggleDividendList);
    }

    /**
     * Tapping any dividend row toggles the list the same way the "more" text does.
     */
    private void onDividendItemClick(int flag, Object data) {
        dividendMoreTv.performClick();
    }

    // show mode 2 lists all dividends, 1 only part of them
    private void toggleDividendList(View view) {
        // Flips between the full mode and the partial mode and swaps the label.
        // notifyDataSetChanged is needed because the data list itself does not change, only how
        // much of it the adapter shows.
        if (dividendAdapter.getShowMode() == 2) {
            dividendAdapter.setShowMode(1);
            dividendMoreTv.setText(R.string.show_more);
        } else {
            dividendAdapter.setShowMode(2);
            dividendMoreTv.setText(R.string.to_shrink_hint);
        }
        dividendAdapter.notifyDataSetChanged();
    }

    private void onPledgeTipClick(View view) {
        DialogHelper.buildDialog(mActivity, "",
                ResourceUtils.getString(R.string.ashare_pledge_tips),
                ResourceUtils.getString(R.string.i_know),
                AProfileFragment::doNothing,
                "", null, 0, false, Gravity.START);
    }

    /**
     * A no-op action for the tip dialog's confirm button.
     */
    private static void doNothing() {
    }

    /**
     * The three holder pages share one web path. Only the trailing number in the hash route
     * differs: 1 here, 2 for float holders and 3 for institutional holders.
     */
    private void openStockHolders(View view) {
        CommonWebViewActivity.startWithTitleAndUrl(mActivity, "",
                ApiUrls.buildWebUrl(String.format("/webapp/hz-stock/shareholders.html" +
                        "#/%s/%d", stockDetailViewModel.stock.getId(), 1)));
    }

    private void openFloatHolders(View view) {
        CommonWebViewActivity.startWithTitleAndUrl(mActivity, "",
                ApiUrls.buildWebUrl(String.format("/webapp/hz-stock/shareholders.html" +
                        "#/%s/%d", stockDetailViewModel.stock.getId(), 2)));
    }

    private void openOrganHolders(View view) {
        CommonWebViewActivity.startWithTitleAndUrl(mActivity, "",
                ApiUrls.buildWebUrl(String.format("/webapp/hz-stock/shareholders.html" +
                        "#/%s/%d", stockDetailViewModel.stock.getId(), 3)));
    }

    /**
     * A null profile marks the shareholder section empty. Text fields are only overwritten when
     * the new value is non-empty, so any earlier text stays.
     */
    private void showProfile(final AshareProfileResponse.ProfileBean profile) {
        if (profile == null) {
            shareStateLayout.showEmpty();
            return;
        }
        //行业代码
        RxView.clicks(industryView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        super.onNext(unit);
                        if (!TextUtils.isEmpty(profile.getIndustryCode())) {
                            StockDetailActivity.startActivity(mActivity, Stock.newStock("sh", profile.getPlatCode()));
                        }
                    }
                });
        if (!TextUtils.isEmpty(profile.getIndustryName())) {
            industryNameTv.setText(profile.getIndustryName());
        }

        // The raw change is divided by 100 before formatting, so 235 becomes 2.35, shown with two
        // places and a "%" suffix. The color is chosen from the sign of the raw value.
        String pctStr = String.format("%s%%", CommonUtils.formatWithSign(2, profile.getIndustryPctchng() / 100.0f));
        int color = CommonUtils.getChangeColor(profile.getIndustryPctchng());

        profileRocTv.setText(pctStr);
        profileRocTv.setTextColor(color);

        if (!TextUtils.isEmpty(profile.getCompName())) {
            companyNameTv.setText(profile.getCompName());
        }
        if (!TextUtils.isEmpty(profile.getListedDate())) {
            // The listing date is reformatted, for example 20100105 becomes 2010-01-05.
            launchDateTv.setText(DateUtil.reformatDate(profile.getListedDate(), "yyyyMMdd", "yyyy-MM-dd"));
        }
        if (!TextUtils.isEmpty(profile.getChairman())) {
            chairmanTv.setText(profile.getChairman());
        }
        if (!TextUtils.isEmpty(profile.getCompBrief())) {
            majorBusinessTv.setText(profile.getCompBrief());
        }
    }

    /**
     * Records the list, lays the tags out in two columns and stops at conceptionLimit.
     */
    private void showConceptions(List<AshareProfileResponse.ConceptionBean> conceptions) {
        if (EmptyCheckUtil.isEmpty(conceptions)) {
            return;
        }
        visibleConceptions = conceptions;
        conceptionLayout.setColumnCount(2);
        for (int i = 0; i < conceptions.size(); i++) {
            //这里只会显示 conceptionLimit 个数量
            if (i >= conceptionLimit) {
                break;
            }
            AshareProfileResponse.ConceptionBean conception = conceptions.get(i);
            // Each lambda captures its own conception, so a tap reports the tag that was tapped.
            conceptionLayout.addItem(conception.getConceptionName(), true, view -> {
                onConceptionClicked(conception, view);
            });
            String content = CommonUtils.formatWithSign(2, conception.getConceptionPctchng() / 100.0) + "%";
            int color = CommonUtils.getChangeColor(conception.getConceptionPctchng());
            // The value is set by index i, which relies on items being added in the same order as
            // this loop.
            conceptionLayout.setItemValue(i, content, color);
        }
    }

    /**
     * The percentages use two fixed decimals. This method is the only one that switches the
     * shareholder layout to content, and a null holder shows it as empty.
     */
    private void showHolders(AshareProfileResponse.HolderBean holder) {
        if (holder != null) {
            holdsNumberTv.setText(getString(R.string.prefix_holders,
                    QuoteFormatter.formatNumber(holder.getHolderNum())));
            holdingEachTv.setText(getString(R.string.stock_unit_str,
                    QuoteFormatter.formatNumber(holder.getHoldingEach())));
            topHolderTv.setText(holder.getTopShareHolderName() + "(" +
                    CommonUtils.formatFixed(2, holder.getTopShareHoldingRate()) + "%)");
            pledgeNumTv.setText(CommonUtils.formatFixed(2, holder.getPledgeNum()) + "%");
            stockHolderTv.setText(CommonUtils.formatFixed(2, holder.getShareHoldingRate()) + "%");
            floatHoldsTv.setText(CommonUtils.formatFixed(2, holder.getFloatHoldingRate()) + "%");
            organHoldsTv.setText(CommonUtils.formatFixed(2, holder.getOrganHoldingRate()) + "%");
            shareStateLayout.showContent();
        } else {
            shareStateLayout.showEmpty();
        }
    }

    /**
     * An empty or null list hides the whole dividend section. With three or fewer entries the
     * "more" toggle is hidden. At most ten entries reach the adapter, so 14 entries pass the first
     * 10 as a subList view of the response list.
     */
    private void showDividends(List<AshareDividendResponse.DividendBean> dividends) {
        if (dividends == null || dividends.size() <= 0) {
            dividendLayout.setVisibility(View.GONE);
            return;
        }
        if (dividends.size() <= 3) {
            dividendMoreTv.setVisibility(View.GONE);
        }
        int max = Math.min(10, dividends.size());
        dividendAdapter.setDataList(dividends.subList(0, max));
        dividendStateLayout.showContent();
    }


    private void loadProfile() {
        // bindToLifecycle ties the request to this fragment's lifecycle. retry(3) resubscribes up
        // to three times after an error, so there are four attempts in all before onError runs.
        ashareLoader.getStockProfile(stockDetailViewModel.stock.getId())
                .compose(bindToLifecycle())
                .retry(3)
                .subscribe(new StockBaseObserver<BaseResponse<AshareProfileResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (NetworkUtils.isNetworkAvailable(mActivity)) {
                            // After the retries fail, network availability decides between the
                            // error view and the no-network view.
                            shareStateLayout.showError();
                        } else {
                            shareStateLayout.showNoNetwork();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<AshareProfileResponse> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            if (response.getData() != null) {
                                showProfile(response.getData().getProfile());
                                bindConceptions(response.getData().getConception());
                                // Both business lists are sorted in place inside the response
                                // object before they are stored.
                                mainBusinessList = sortAndTrimBusiness(response.getData().getMaincompbus());
                                areaBusinessList = sortAndTrimBusiness(response.getData().getMaincomparea());
                                showHolders(response.getData().getHolder());
                            } else {
                                shareStateLayout.showEmpty();
                            }
                        } else {
                            shareStateLayout.showError();
                        }
                    }
                });
    }

    /**
     * Sorts the given list in place by descending income and keeps only positive-income items. The
     * top item's proportion becomes 100 minus the rounded sum of the others, so the shares add to
     * 100. For example, 50.004, 30.456 and 19.54 give 100 - (30.46 + 19.54) = 50 for the top item.
     */
    private List<AshareProfileResponse.MainBusinessBean> sortAndTrimBusiness(List<AshareProfileResponse.MainBusinessBean> business) {
        if (business == null) {
            return null;
        }
        Collections.sort(business, AProfileFragment::compareBusinessIncome);
        List<AshareProfileResponse.MainBusinessBean> areaData = new ArrayList<>();
        for (int i = 0; i < business.size(); i++) {
            AshareProfileResponse.MainBusinessBean bean = business.get(i);
            if (bean.getBusinessIncome() > 0) {
                areaData.add(bean);
            }
        }
        if (areaData.size() > 0) {
            double sum = 0;
            for (int i = 1; i < areaData.size(); i++) {
                // Reading from business instead of areaData is consistent here: after the
                // descending sort, all positive items come first, so indices 1 to size-1 match in
                // both lists.
                AshareProfileResponse.MainBusinessBean bean = business.get(i);
                sum += CommonUtils.roundHalfUp(bean.getProportion(), 2);
            }
            areaData.get(0).setProportion((float) (100.0 - sum));
        }
        // More than 15 items are cut to 14 plus one "other" bean. With 20 items, items 14 to 19
        // are summed, 6 are removed from the end and the sum is appended, leaving 15.
        if (areaData.size() > 15) {
            AshareProfileResponse.MainBusinessBean other = sumBusinessFrom(areaData, 14);
            int size = areaData.size() - 14;
            for (int i = 0; i < size; i++) {
                areaData.remove(areaData.size() - 1);
            }
            areaData.add(other);
        }
        return areaData;
    }

    /**
     * The whole concept section hides on an empty list. The expand arrow appears only when there
     * are more than six tags, the collapsed limit.
     */
    private void bindConceptions(List<AshareProfileResponse.ConceptionBean> conceptions) {
        if (EmptyCheckUtil.isEmpty(conceptions)) {
            conceptionView.setVisibility(View.GONE);
        } else {
            conceptionView.setVisibility(View.VISIBLE);
            if (conceptions.size() > 6) {
                conceptionMoreIv.setVisibility(View.VISIBLE);
            } else {
                conceptionMoreIv.setVisibility(View.GONE);
            }
            allConceptions = conceptions;
            showConceptions(conceptions);
        }
    }

    /**
     * Same retry and lifecycle handling as loadProfile. A failed response or missing data hides
     * the dividend section instead of showing an error.
     */
    private void loadDividends() {
        ashareLoader.getStockDividend(stockDetailViewModel.stock.getId())
                .compose(bindToLifecycle())
                .retry(3)
                .subscribe(new StockBaseObserver<BaseResponse<AshareDividendResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (NetworkUtils.isNetworkAvailable(mActivity)) {
                            dividendStateLayout.showError();
                        } else {
                            dividendStateLayout.showNoNetwork();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<AshareDividendResponse> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            if (response.getData() != null) {
                                showDividends(response.getData().getList());
                            } else {
                                dividendLayout.setVisibility(View.GONE);
                            }
                        } else {
                            dividendLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public int getQuoteType() {
        return 401;
    }

    /**
     * Shows loading first, so the layout leaves its error state before the profile request
     * repeats.
     */
    private void reloadShare() {
        shareStateLayout.showLoading();
        loadProfile();
    }

    /**
     * Shows loading first, then repeats only the dividend request.
     */
    private void reloadDividend() {
        dividendStateLayout.showLoading();
        loadDividends();
    }

}
