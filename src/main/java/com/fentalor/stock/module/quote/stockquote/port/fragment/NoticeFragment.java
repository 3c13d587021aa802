/*
 * Shows a stock's announcement tab as one paged list that mixes year-grouped event notices, an
 * event title row, a header row with a category drop-down, and plain notice rows that open a PDF
 * viewer. initBaseView finds the nearest ancestor StockDetailFragment and shares its
 * StockDetailViewModel, then initViewModel copies that stock into this fragment's own
 * StockNoticeViewModel and observes its item list and load state. The item LiveData feeds the
 * adapter, and the state LiveData ends the load-more spinner. Picking a category writes its id
 * into the view model's page field and calls refresh, while pulling up calls loadMore.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import app.util.DateUtil;
import app.util.UiUtil;

import dialogs.DialogHelper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.base.PdfActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment;
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel;
import com.fentalor.stock.module.quote.stockquote.StockNoticeViewModel;
import com.fentalor.stock.module.quote.stockquote.views.EventGroupDecoration;
import com.fentalor.stock.module.quote.stockquote.views.NoticeFilterPopup;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.ExpandableTextView;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.ashare.response.AshareNotice;
import com.yx.basic.model.http.api.event.response.EventNoticeResponse;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.view.RxView;

import com.fentalor.stock.module.quote.stockquote.model.GreyFlag;
import com.fentalor.stock.module.quote.stockquote.model.NoticeTitleItem;

import viewholder.ViewOps;

import kotlin.Unit;

public class NoticeFragment extends BaseStockTabFragment {
    private StockNoticeViewModel noticeViewModel;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    private StockDetailViewModel stockDetailViewModel;
    /**
     * Rebuilt each time the header row is bound in setupDropDown, so it refers to the popup of the
     * most recently bound header.
     */
    private NoticeFilterPopup dropDownPopup;
    private SlimAdapter adapter;
    /**
     * Popup position of the chosen category. It is passed to each new NoticeFilterPopup so a
     * rebound header keeps showing the same selection.
     */
    private int selectedIndex = 0;

    @Override
    public int getQuoteType() {
        return 200;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stock_notice;
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        // The loop moves to the parent before testing it, so this fragment itself is never
        // matched. If no ancestor is a StockDetailFragment, parent ends as null and the view model
        // falls back to this fragment's own scope.
        Fragment parent = this;
        while (parent != null) {
            parent = parent.getParentFragment();
            if (parent instanceof StockDetailFragment) {
                break;
            }
        }
        stockDetailViewModel = new ViewModelProvider(parent != null ? parent : this).get(StockDetailViewModel.class);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Must run after stockDetailViewModel is assigned, because initViewModel copies its stock.
        // initRecyclerView follows because the decoration and setupDropDown read noticeViewModel.
        initViewModel();
        initRecyclerView();
        // Only load-more is wired; onRefresh ignores its argument and pages forward.
        refreshLayout.setOnLoadMoreListener(this::onRefresh);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load starts only while the item LiveData has never held a value, so coming
        // back to the tab does not load again.
        if (noticeViewModel.getNoticeItems().getValue() == null) {
            noticeViewModel.loadMore();
        }
    }

    private void initViewModel() {
        noticeViewModel = new ViewModelProvider(this).get(StockNoticeViewModel.class);
        noticeViewModel.stock = stockDetailViewModel.stock;
        // Both observers are tied to the view lifecycle, so they are removed when the view is
        // destroyed and added again on the next initBaseView.
        noticeViewModel.getNoticeItems().observe(getViewLifecycleOwner(), this::updateList);
        noticeViewModel.getStateData().observe(getViewLifecycleOwner(), this::onLoadMoreResult);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new EventGroupDecoration(mActivity, new EventGroupDecoration.GroupProvider() {
            @Override
            public long getGroupId(int position) {
                // The group id is the four-character year prefix of the event date, for example
                // "2023-05-12" gives 2023. Non-event rows, null dates and dates shorter than four
                // characters all share -1.
                List<Object> items = (List) noticeViewModel.getNoticeItems().getValue();
                if (items != null && position >= 0 && position < items.size()) {
                    Object obj = items.get(position);
                    if (obj instanceof EventNoticeResponse.ListBean) {
                        String date = ((EventNoticeResponse.ListBean) obj).getEventDate();
                        if (date != null && date.length() >= 4) {
                            return Long.parseLong(date.substring(0, 4));
                        }
                    }
                }
                return -1;
            }

            @Override
            public String getGroupTitle(int position) {
                // Mirrors getGroupId: "2023-05-12" gives "2023" followed by the stock_finance_year
                // string, and every case that gives -1 there gets an empty title here.
                List<Object> items = (List) noticeViewModel.getNoticeItems().getValue();
                if (items != null && position >= 0 && position < items.size()) {
                    Object obj = items.get(position);
                    if (obj instanceof EventNoticeResponse.ListBean) {
                        String date = ((EventNoticeResponse.ListBean) obj).getEventDate();
                        if (date != null && date.length() >= 4) {
                            return date.substring(0, 4) + ResourceUtils.getString(R.string.stock_finance_year);
                        }
                    }

                }
                return "";
            }
        }));
        // Each bindInjector pairs an item class with a row layout, and the adapter picks the
        // injector by the runtime type of each list element.
        adapter = SlimAdapter.create()
                .bindInjector(R.layout.item_event_notice, new SlimInjector<EventNoticeResponse.ListBean>() {

                    @Override
                    public void onInject(EventNoticeResponse.ListBean data, ViewOps<? extends ViewOps> injector) {
                        // Shows only month and day, for example "2023-05-12" becomes "05-12".
                        injector.setText(R.id.event_notice_date, DateUtil.formatDateWithPattern(
                                DateUtil.parseDate(data.getEventDate(), "yyyy-MM-dd"), "MM-dd"));
                        injector.setText(R.id.notice_event_title, data.getEventTitle());
                        ExpandableTextView contentView = (ExpandableTextView) injector.findView(R.id.event_notice_desc);
                        // Without a detail URL, the hints and clip count are cleared and the span
                        // listener is set to null. Because rows are recycled, this removes the
                        // state left by an earlier bind that did have a URL.
                        if (TextUtils.isEmpty(data.getDetailUrl())) {
                            contentView.setToExpandHint("");
                            contentView.setToShrinkHint("");
                            contentView.setExpandClipCount(0);
                            contentView.setText(data.getEventContent());
                            contentView.setSpanClickListener(null);
                        } else {
                            String hintDetail = String.format("[%s]", ResourceUtils.getString(R.string.smart_detail));
                            String fullContent = String.format("%s %s", data.getEventContent(), hintDetail);
                            SpannableStringBuilder builder = new SpannableStringBuilder(fullContent);
                            // Worked example: content "Abc" and hintDetail "[D]" give fullContent
                            // "Abc [D]" of length 7. fromIndex is 7 - 1 - 3 = 3, so both spans
                            // cover " [D]", including the separating space.
                            int fromIndex = fullContent.length() - 1 - hintDetail.length();
                            int toIndex = fullContent.length();
                            builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColorById(R.color.colorPrimary)),
                                    fromIndex, toIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            builder.setSpan(contentView.getTouchableSpan(), fromIndex, toIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            // The expand and shrink hints use the same bracketed label with a
                            // leading space, so the link text looks the same in either state.
                            contentView.setToExpandHint(String.format(" [%s]", ResourceUtils.getString(R.string.smart_detail)));
                            contentView.setToShrinkHint(String.format(" [%s]", ResourceUtils.getString(R.string.smart_detail)));
                            contentView.setExpandClipCount(hintDetail.length());
                            contentView.setText(builder);
                            // Tapping the coloured span opens the detail URL in the PDF viewer,
                            // titled with the event title.
                            contentView.setSpanClickListener(v -> {
                                openDetail(data, v);
                            });
                        }
                    }

                    private void openDetail(EventNoticeResponse.ListBean data, View v) {
                        PdfActivity.startWithTitleAndUrl(mActivity, data.getEventTitle(), data.getDetailUrl());
                    }
                })
                .bindInjector(R.layout.item_event_notice_title, new SlimInjector<NoticeTitleItem>() {
                    @Override
                    public void onInject(NoticeTitleItem data, ViewOps<? extends ViewOps> injector) {
                        // Tapping anywhere on the title row opens the event reminder page for the
                        // current stock.
                        injector.getItemView().setOnClickListener(v -> openEventReminder(v));
                    }

                    private void openEventReminder(View v) {
                        String url = "/hqzx/news/event-reminder.html?stock=%s&eventId=%s";
                        String stockid = stockDetailViewModel.stock.getId();
                        // The stock id fills the first placeholder and eventId is left empty. The
                        // relative path is then made absolute through ApiUrls.
                        url = ApiUrls.toAbsoluteUrl(String.format(url, stockid, ""));
                        CommonWebViewActivity.startWithTitleAndUrl(mActivity, "", url);
                    }
                })
                .bindInjector(R.layout.item_stock_notice_title, new SlimInjector<GreyFlag>() {

                    @Override
                    public void onInject(GreyFlag data, ViewOps<? extends ViewOps> injector) {
                        // The empty-notice placeholder is shown only when the GreyFlag reports an
                        // empty list.
                        injector.setVisibility(R.id.view_stub_empty_notice, data.isEmpty() ? View.VISIBLE : View.GONE);
                        setupDropDown(injector);
                    }
                })
                .bindInjector(R.layout.item_stock_notice, new SlimInjector<AshareNotice>() {
                    @Override
                    public void onInject(AshareNotice data, ViewOps injector) {
                        // Null rows are skipped and keep whatever the recycled view last showed.
                        if (data == null) {
                            return;
                        }
                        injector.setText(R.id.notice_title_tv, data.getTitle());
                        injector.setText(R.id.notice_source_tv, data.getSource());
                        // Keeps only the date part, for example "2023-05-12 09:30:00" becomes
                        // "2023-05-12".
                        injector.setText(R.id.notice_times_tv, DateUtil.reformatDate(data.getPublishTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                        // throttleFirst passes the first tap in each 500 ms window and drops the
                        // rest, so a burst of taps opens one viewer. Rows without a web URL ignore
                        // taps.
                        RxView.clicks(injector.getItemView())
                                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                                .subscribe(new NextObserver<Unit>() {
                                    @Override
                                    public void onNext(Unit unit) {
                                        super.onNext(unit);
                                        if (TextUtils.isEmpty(data.getWebUrl())) {
                                            return;
                                        }
                                        PdfActivity.startWithTitleAndUrl(mActivity, data.getTitle(), data.getWebUrl());
                                    }
                                });
                    }
                })
                .attachTo(recyclerView);
    }

    private void setupDropDown(ViewOps<? extends ViewOps> injector) {
        // Without a stock, the header keeps its layout defaults and gets no popup or click
        // handler.
        if (noticeViewModel.stock == null) {
            return;
        }
        TextView dropDown = (TextView) injector.findView(R.id.tv_drop_down);
        dropDownPopup = new NoticeFilterPopup(mActivity, selectedIndex);
        dropDownPopup.setCallback(((position, item) -> {
            onTypeSelected(dropDown, position, item);
        }));
        dropDownPopup.setOnDismissListener(() -> {
            setArrowDown(dropDown);
        });
        // The drop-down is shown only when the SDK mode is not 3 and the stock reports
        // isStandStock. Otherwise it is hidden, and onDropDownClick then ignores taps.
        boolean isShown = GlobalConfig.getSdkMode() != 3;
        if (isShown && noticeViewModel.stock.isStandStock()) {
            dropDown.setVisibility(View.VISIBLE);
        } else {
            dropDown.setVisibility(View.GONE);
        }

        // The category list depends on the market. Ids are not always consecutive: the US and
        // fallback lists jump from 4 to 9. For that reason onTypeSelected sends item.getId() to
        // the view model and uses the position only for the popup selection.
        if (noticeViewModel.stock.isUSStock()) {
            dropDownPopup.setData(Arrays.asList(
                    new NoticeFilterPopup.FilterItem(0, getString(R.string.stock_notice_title)),
                    new NoticeFilterPopup.FilterItem(1, getString(R.string.stock_prospectus_supplement)),
                    new NoticeFilterPopup.FilterItem(2, getString(R.string.stock_financial_report)),
                    new NoticeFilterPopup.FilterItem(3, getString(R.string.stock_important_event)),
                    new NoticeFilterPopup.FilterItem(4, getString(R.string.stock_interim_report)),
                    new NoticeFilterPopup.FilterItem(9, getString(R.string.stock_other))
            ));

        } else if (noticeViewModel.stock.isHSStock()) {
            dropDownPopup.setData(Arrays.asList(
                    new NoticeFilterPopup.FilterItem(0, getString(R.string.stock_notice_title)),
                    new NoticeFilterPopup.FilterItem(1, getString(R.string.stock_prospectus_supplement)),
                    new NoticeFilterPopup.FilterItem(2, getString(R.string.periodic_reports)),
                    new NoticeFilterPopup.FilterItem(3, getString(R.string.performance_report)),
                    new NoticeFilterPopup.FilterItem(4, getString(R.string.stock_holders_meeting)),
                    new NoticeFilterPopup.FilterItem(5, getString(R.string.deividend)),
                    new NoticeFilterPopup.FilterItem(6, getString(R.string.stock_other))
            ));
        } else {
            dropDownPopup.setData(Arrays.asList(
                    new NoticeFilterPopup.FilterItem(0, getString(R.string.stock_notice_title)),
                    new NoticeFilterPopup.FilterItem(1, getString(R.string.stock_prospectus_supplement)),
                    new NoticeFilterPopup.FilterItem(2, getString(R.string.stock_financial_report)),
                    new NoticeFilterPopup.FilterItem(3, getString(R.string.performance_report)),
                    new NoticeFilterPopup.FilterItem(4, getString(R.string.stock_holders_meeting)),
                    new NoticeFilterPopup.FilterItem(9, getString(R.string.stock_other))
            ));
        }

        // The whole header row is the tap target, not just the drop-down text.
        injector.getItemView().setOnClickListener(v -> onDropDownClick(dropDown, v));
    }

    private void updateList(List c) {
        adapter.updateData(c);
    }

    private void onLoadMoreResult(Integer state) {
        // The spinner is stopped on every state, including null, before any checks.
        refreshLayout.finishLoadMore();
        if (state == null) {
            return;
        }
        // 4: no more data to load
        if (state.intValue() == 4) {
            DialogHelper.showStringToast(R.string.has_no_more);
            // This disables further load-more until onTypeSelected calls setNoMoreData(false).
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

    }

    private void onDropDownClick(TextView dropDown, View v) {
        if (dropDown.getVisibility() != View.VISIBLE) {
            return;
        }
        // The arrow is switched to point up while the popup is open. The dismiss listener set in
        // setupDropDown switches it back through setArrowDown.
        dropDownPopup.showAsDropDown(dropDown);
        dropDown.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_drop_up), null);
        dropDown.setCompoundDrawablePadding(UiUtil.dp2px(8.0F));
    }

    private void setArrowDown(TextView dropDown) {
        dropDown.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_drop_down), null);
        dropDown.setCompoundDrawablePadding(UiUtil.dp2px(8.0F));
    }

    private void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        noticeViewModel.loadMore();
    }


    /**
     * Steps run in this order: remember the position, show the label, store the category id,
     * reload, and re-enable load-more, because a new category may have pages left even after the
     * previous one ran out.
     */
    private void onTypeSelected(TextView dropDown, int position, NoticeFilterPopup.FilterItem item) {
        selectedIndex = position;
        dropDown.setText(item.getLabel());
        noticeViewModel.page = item.getId();
        noticeViewModel.refresh();
        refreshLayout.setNoMoreData(false);
    }
}
