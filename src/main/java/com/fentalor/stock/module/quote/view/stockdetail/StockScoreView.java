/*
 * A score card that shows one stock's diagnosis result and decides what a tap on the card does. As
 * an Observer it receives a DiagnoseScoreResponse and fills the ring, score text, ranking,
 * industry percentage and tag chips, or shows the empty layout for null. As a LifecycleObserver it
 * calls checkLoginAndLoadCount on each resume, which sets the shared clickAction field to one of:
 * open login, open the ranking page, a quota prompt, a default prompt, or nothing. The owner must
 * assign stockDetailViewModel before scores arrive or a resume happens, because both paths read
 * its secuId.
 */
package com.fentalor.stock.module.quote.view.stockdetail;

import app.util.CommonUtils;
import app.util.UiUtil;

import dialogs.DialogHelper;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.util.Consumer;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.api.response.DiagnoseCountResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.DiagnoseScoreResponse;
import com.fentalor.stock.module.quote.stockquote.views.ScoreRingView;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.model.secu.SecuID;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.net.StockBaseObserver;

public class StockScoreView extends ConstraintLayout implements LifecycleObserver, Observer<DiagnoseScoreResponse> {
    /**
     * Assigned from outside after construction and read without a null check in bindScore,
     * openSmartRankingPage and the count callback.
     */
    public StockDetailViewModel stockDetailViewModel;
    private ScoreRingView scoreRingView;
    private TextView scoreTv;
    private TextView stockCodeTv;
    private TextView stockNameTv;
    private TextView scoreTotalTv;
    private TextView beatPercentTv;
    private View smartRankingTv;
    private View totalTipTv;
    private LinearLayout tagLayout;
    private HorizontalScrollView tagScrollView;
    private LinearLayout emptyLayout;
    /**
     * Maps tag keys from the score response to display strings; bindScore skips any key that is
     * not in the map.
     */
    private Map<String, String> tagNameMap;
    private Group contentGroup;
    /**
     * Replaced on every resume; while it is null, taps on the card body do nothing.
     */
    private Consumer<View> clickAction = null;

    public StockScoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the layout's children become this view's children, so
        // this call must come before initViews uses findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_stock_score, this, true);

        initTagMap();
        initViews();
        bindClickListeners();
    }

    /**
     * Runs whichever action the most recent login or quota check installed.
     */
    private void onRootClick(View view) {
        if (clickAction != null) clickAction.accept(view);
    }

    private void openSmartRankingPage() {
        // The stock id is appended to the path as the stock query value; the count callback
        // compares this same id against the unlocked symbols.
        String targetUrl = ApiUrls.buildUrl("/webapp/diagnose/stock.html?stock=" + stockDetailViewModel.secuId.getId());
        CommonWebViewActivity.startWithTitleAndUrl(getContext(), getContext().getString(R.string.smart_ranking), targetUrl);
    }

    private void bindClickListeners() {

        //智能排名
        smartRankingTv.setOnClickListener(v -> showRankingTip(v));
        //总分排名
        totalTipTv.setOnClickListener(view -> showStockRankTip(view));
        // The two tip views have their own listeners, so only taps elsewhere on the card reach
        // onRootClick.
        setOnClickListener(view -> onRootClick(view));
    }

    private void showStockRankTip(View view) {
        // The cast requires the view to have been inflated with an Activity context; any other
        // context throws ClassCastException.
        DialogHelper.showDialog((Activity) getContext(), null, ResourceUtils.getString(R.string.stock_score_rank_tip)
                , ResourceUtils.getString(R.string.i_know), null, null, null, true);
    }

    /**
     * A logged-out user gets the login action and no request is sent. For a logged-in user, the
     * previous clickAction stays in place until the response arrives.
     */
    private void checkLoginAndLoadCount() {
        if (!SingleManager.getUserInfo().isLogin()) {
            clickAction = this::gotoLogin;
            return;
        }

        NewsHttpLoader loader = new NewsHttpLoader();
        // filter passes only successful responses to onNext. An unsuccessful response just
        // completes the stream, so clickAction keeps its earlier value.
        loader.getStockDiagnoseCount()
                .filter(BaseResponse::isSuccess)
                .subscribe(new StockBaseObserver<BaseResponse<DiagnoseCountResponse>>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After a request error, taps on the card do nothing until the next
                        // resume.
                        clickAction = null;
                    }

                    @Override
                    public void onNext(BaseResponse<DiagnoseCountResponse> response) {
                        super.onNext(response);
                        // If data, userRight or count is null, the resulting exception is caught
                        // below and the card falls back to the default prompt.
                        try {
                            DiagnoseCountResponse data = response.getData();

                            // whether this stock is already among the unlocked ones
                            boolean isInList = false;
                            if (data.getList() != null) {
                                for (DiagnoseCountResponse.ListBean tempBean : data.getList()) {
                                    if (Objects.equals(tempBean.getSymbol(), stockDetailViewModel.secuId.getId())) {
                                        isInList = true;
                                        break;
                                    }
                                }
                            }

                            // Any one of three conditions opens the ranking page directly:
                            // remaining count above zero, the stock already unlocked, or a
                            // purchase right. For example, surplus 0, not in the list and no buy
                            // right leads to the quota prompt.
                            if (data.getUserRight().getCount().getCountSurplus() > 0 || isInList || data.getUserRight().isHasBuyRight()) {
                                clickAction = view -> onSmartRankingClick(view);
                                return;
                            }
                            // The lambda captures this response so the prompt can show its max and
                            // remaining counts when tapped.
                            clickAction = view -> showQuotaPrompt(data, view);
                        } catch (Exception e) {
                            Logger.error("StockScoreView", e);
                            clickAction = view -> showDefaultPrompt(view);
                        }
                    }

                    private void onSmartRankingClick(View view) {
                        openSmartRankingPage();
                    }

                    private void showQuotaPrompt(DiagnoseCountResponse data, View view) {
                        // The format arguments go in order: maximum count first, then remaining
                        // count.
                        DialogHelper.showDialog((Activity) getContext(), null, String.format(ResourceUtils.getString(R.string.smart_pro_prompt)
                                , data.getUserRight().getCount().getCountMax(), data.getUserRight().getCount().getCountSurplus())
                                , ResourceUtils.getString(R.string.smart_update), this::onUpdateClick
                                , ResourceUtils.getString(R.string.cancel), null, true);
                    }

                    private void showDefaultPrompt(View view) {
                        // Zeros fill the same prompt because no usable count data was available.
                        DialogHelper.showDialog((Activity) getContext(), null, String.format(ResourceUtils.getString(R.string.smart_pro_prompt), 0, 0)
                                , ResourceUtils.getString(R.string.smart_update), this::onUpdateDefaultClick
                                , ResourceUtils.getString(R.string.cancel), null, true);
                    }

                    private void onUpdateDefaultClick() {
                        openUnlockPage();
                    }

                    private void onUpdateClick() {
                        openUnlockPage();
                    }
                });
    }

    /**
     * Must run before any score is bound, since bindScore reads the map for every tag key.
     */
    private void initTagMap() {
        tagNameMap = new HashMap<>();
        tagNameMap.put("profit-strong", ResourceUtils.getString(R.string.smart_profit_strong));
        tagNameMap.put("grow-fast", ResourceUtils.getString(R.string.smart_grow_fast));
        tagNameMap.put("operate-nice", ResourceUtils.getString(R.string.smart_operate_nice));
        tagNameMap.put("dividend-high", ResourceUtils.getString(R.string.smart_dividend_high));
        tagNameMap.put("assess-high", ResourceUtils.getString(R.string.smart_assess_high));
        tagNameMap.put("assess-low", ResourceUtils.getString(R.string.smart_assess_low));
        tagNameMap.put("trend-strong", ResourceUtils.getString(R.string.smart_trend_strong));
        tagNameMap.put("trend-weak", ResourceUtils.getString(R.string.smart_trend_weak));
        tagNameMap.put("deal-active", ResourceUtils.getString(R.string.smart_deal_active));
    }

    private void initViews() {
        scoreRingView = findViewById(R.id.score_view);
        scoreTv = findViewById(R.id.tv_score);
        stockCodeTv = findViewById(R.id.tv_stock_code);
        stockNameTv = findViewById(R.id.tv_stock_name);
        scoreTotalTv = findViewById(R.id.score_total_tv);
        beatPercentTv = findViewById(R.id.beat_percent_tv);
        smartRankingTv = findViewById(R.id.tv_smart_ranking);
        totalTipTv = findViewById(R.id.total_tip_tv);
        tagLayout = findViewById(R.id.tag_layout);
        tagScrollView = findViewById(R.id.tag_scrollview);
        emptyLayout = findViewById(R.id.score_empty_layout);
        contentGroup = findViewById(R.id.score_content_group);
    }

    private void gotoLogin(View view) {
        LoginActivity.start(getContext());
    }

    private void bindScore(DiagnoseScoreResponse data) {
        // The card becomes visible on the first delivery, whether or not the data is null.
        setVisibility(VISIBLE);

        SecuID secuId = stockDetailViewModel.secuId;
        if (data == null) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentGroup.setVisibility(View.GONE);
        } else {
            contentGroup.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // Any non-null response must carry a nested score object, because its name and
            // rankings are read without a check.
            DiagnoseScoreResponse.DiagnoseScore score = data.getDiagnoseScore();
            scoreRingView.setScore(data.getScore());
            scoreTv.setText(CommonUtils.formatFixed(2, data.getScore()));
            stockNameTv.setText(score.getName());
            stockCodeTv.setText(secuId.getCode());
            String scoreTotalStr = score.getRankings();
            SpannableString spannableString = new SpannableString(scoreTotalStr);
            // The rankings string must contain '/', because indexOf returns -1 otherwise and
            // setSpan rejects a negative end. For "12/300", "12" takes the primary color and
            // "/300" is drawn at 78% size.
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColorValue(R.color.colorPrimary)), 0, scoreTotalStr.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.78f), scoreTotalStr.indexOf("/"), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            scoreTotalTv.setText(spannableString);
            beatPercentTv.setText(data.getIndustryPercentage());
            //标签
            String tagListStr = data.getTagList();
            if (TextUtils.isEmpty(tagListStr)) {
                tagLayout.setVisibility(View.GONE);
            } else {

                tagLayout.setVisibility(View.VISIBLE);
                // Clearing the old chips first stops a rebind from adding a duplicate set.
                tagLayout.removeAllViews();
                // "grow-fast;deal-active" gives two keys. A string made only of separators, such
                // as ";", gives a zero-length array because split drops trailing empty strings.
                String[] tagKeyArr = tagListStr.split(";");
                if (tagKeyArr.length <= 0) {
                    //隐藏TagScrollView
                    tagScrollView.setVisibility(GONE);
                } else {
                    //显示TagScrollView
                    tagScrollView.setVisibility(VISIBLE);
                }
                for (String tagKeyStr : tagKeyArr) {
                    // Unknown keys and empty pieces return null and produce no chip.
                    String tagName = tagNameMap.get(tagKeyStr);
                    if (!TextUtils.isEmpty(tagName)) {
                        TextView tagTv = new TextView(getContext());
                        tagTv.setTextColor(ResourceUtils.getColorValue(R.color.textColorPrimary));
                        tagTv.setMaxLines(1);
                        // The dimension is already in pixels, so it goes straight to the paint
                        // instead of through setTextSize's sp unit.
                        tagTv.getPaint().setTextSize(getResources().getDimension(R.dimen.sp_14));
                        tagTv.setText(tagName);
                        tagTv.setPadding(UiUtil.dp2px(20), UiUtil.dp2px(5), UiUtil.dp2px(20), UiUtil.dp2px(5));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMarginEnd(UiUtil.dp2px(5));
                        tagTv.setBackgroundResource(R.drawable.shape_bg_smart_score_tag);
                        tagTv.setLayoutParams(layoutParams);
                        tagLayout.addView(tagTv);
                    }
                }
            }
        }
    }

    private void openUnlockPage() {
        String targetUrl = ApiUrls.buildUrl("/webapp/diagnose/unlock.html");
        // The title is empty, so the page supplies its own heading.
        CommonWebViewActivity.startWithTitleAndUrl(getContext(), "", targetUrl);
    }

    private void showRankingTip(View v) {
        DialogHelper.showDialog((Activity) getContext(), null, ResourceUtils.getString(R.string.smart_ranking_toast)
                , ResourceUtils.getString(R.string.i_know), null, null, null, true);
    }

    @Override
    public void onChanged(DiagnoseScoreResponse diagnoseScoreResponse) {
        // A null value selects the empty state inside bindScore.
        bindScore(diagnoseScoreResponse);
    }

    /**
     * This takes effect only after the view is registered with a Lifecycle. Each resume, such as
     * returning from the login or unlock page, re-evaluates login state and quota.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        checkLoginAndLoadCount();
    }

}
