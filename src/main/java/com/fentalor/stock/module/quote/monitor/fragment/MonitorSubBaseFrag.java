/*
 * Base page that shows a polled, paged list of signal notifications for one monitor type, which
 * the subclass sets through getMonitorType. When the page becomes visible it calls the subclass's
 * loadPushSettings, which in MonitorOptionFrag calls startPolling. Polling runs loadSignals with a
 * zero cursor at once and then every getSelfstockFreq seconds, and loadSignals merges each
 * response into signalList, the list the adapter holds. Polling stops on pause, stop, loss of
 * visibility, or a load error with nothing shown; pull-to-refresh and the error view's retry
 * restart it, and load-more pages on from the last shown item.
 */
package com.fentalor.stock.module.quote.monitor.fragment;

import dialogs.DialogHelper;

import app.settings.GlobalSettingManager;
import app.net.StockBaseObserver;
import app.util.DateUtil;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.monitor.adapter.MonitorSignalAdapter;
import com.fentalor.stock.module.quote.monitor.api.MonitorLoader;
import com.fentalor.stock.module.quote.monitor.api.bean.MonitorSignalItem;
import com.fentalor.stock.module.quote.monitor.api.bean.SignalNotification;
import com.fentalor.stock.module.quote.monitor.api.request.MonitorPushSettingRequestBody;
import com.fentalor.stock.module.quote.monitor.api.request.SignalListRequestBody;
import com.fentalor.stock.module.quote.monitor.api.response.SignalListResponse;
import com.fentalor.stock.module.quote.monitor.view.MonitorGroupSwitchView;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.rxjava3.disposables.Disposable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public abstract class MonitorSubBaseFrag extends BaseFragment implements OnRefreshLoadMoreListener, StateLayout.OnReloadListener {

    protected MonitorGroupSwitchView groupSwitchView;
    protected RecyclerView recyclerView;
    protected StateLayout stateLayout;
    protected SmartRefreshLayout refreshLayout;
    protected MonitorLoader loader = new MonitorLoader();
    /**
     * Backing list handed to the adapter at creation; it is changed in place and followed by
     * notifyDataSetChanged, so it must never be replaced by another list.
     */
    protected List<SignalNotification> signalList = new ArrayList<>();
    /**
     * Buffer of fetched items not yet merged into signalList. It keeps growing across chained page
     * requests in loadSignals until a merge branch copies it and clears it.
     */
    protected List<SignalNotification> newSignals = new ArrayList<>();

    /**
     * Null until a subclass's loadPushSettings fills it.
     */
    protected List<MonitorSignalItem> pushSettings;
    protected int marketType;
    protected String market = "";
    protected int monitorType;
    protected int pageSize = 20;
    private Disposable disposable;
    private RecyclerView.Adapter adapter;
    /**
     * Account id seen at the last load; a different id on a later response clears both lists.
     */
    private long lastUid;

    @Override
    public void onPause() {
        super.onPause();
        dispose();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        dispose();
    }

    /**
     * Any earlier interval is disposed first so only one poll runs, and the zero initial delay
     * makes the first load immediate. The period is read once here, so a changed frequency setting
     * applies only at the next startPolling. The subscription is not bound to the lifecycle; only
     * dispose() ends it.
     */
    protected void startPolling() {
        dispose();
        Observable.interval(0L, GlobalSettingManager.getInstance().getSelfstockFreq(), TimeUnit.SECONDS)
                .subscribe(new NextObserver<Long>(){
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        loadSignals(0L,0L);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }
                });

    }

    private void dispose() {
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }


    protected void showEmptyState(String emptyText){
        // Any existing item means the content is shown and emptyText is ignored.
        if (signalList.size() > 0){
            stateLayout.showContent();
        } else {
            stateLayout.setEmptyText(emptyText);
            stateLayout.showEmpty();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_monitor_sub_base;

    }

    @Override
    protected void getBundleData() {
        super.getBundleData();
        // Without arguments, market keeps its initial value, which getMarketType maps to 3;
        // loadSignals calls getMarketType and getMonitorType directly rather than using the cached
        // fields.
        if (getArguments() != null){
            market = getArguments().getString("market");
            marketType = getMarketType();
            monitorType = getMonitorType();
        }

    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        groupSwitchView = view.findViewById(R.id.switch_view);
        recyclerView = view.findViewById(R.id.mRecyclerView);
        stateLayout = view.findViewById(R.id.layout_state);
        stateLayout.setStateStyle(StateLayout.StateStyle.LIGHT);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // setupListeners runs after the views are found, so subclasses can use groupSwitchView
        // there, and before the adapter is attached.
        setupListeners();

        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setEnableLoadMore(true);
        stateLayout.setOnReloadListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = createAdapter(mActivity, signalList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(ResourceUtils.getDrawable(mActivity,R.drawable.line_divider),true));
        if (SingleManager.getUserInfo() != null){
            lastUid = SingleManager.getUserInfo().getXUid();
        }
    }

    protected abstract void setupListeners();

    protected RecyclerView.Adapter createAdapter(Context context, List<SignalNotification> signalList) {
        return new MonitorSignalAdapter(context,signalList);
    }


    /**
     * Requests one page of at most pageSize signals from the given cursor and merges the result
     * into signalList. Polling passes 0 for both values, while load-more and chained paging pass
     * an item's seqNum and unixTime.
     */
    protected void loadSignals(long seqNum,long timestamp) {

        // Types 1 and 3 take their monitor id from the MonitorSignalItem tagged on the switch;
        // without that tag no request is sent.
        if (getMonitorType() == 1 || getMonitorType() == 3){
            // these types take the monitor id from the selected item
            boolean condition = groupSwitchView.getKeyTv().getTag() instanceof MonitorSignalItem;
            if (!condition){
                return;
            }
        }
        String monitorId =  getMonitorType() ==1 || getMonitorType() ==3?((MonitorSignalItem) groupSwitchView.getKeyTv().getTag()).getKey():"";
        // Only type 5 sends stock ids, taken from the overridable getStockIds; other types send
        // null.
        ArrayList<String> stockIds = getMonitorType() == 5 ?getStockIds():null;

        loader.getSignalList(new SignalListRequestBody(
                                getMarketType(),
                                getMonitorType(),
                                pageSize,
                                seqNum,
                                timestamp,
                                monitorId,
                                stockIds)
                )
        .compose(bindToLifecycle())
        .subscribe(new StockBaseObserver<BaseResponse<SignalListResponse>>(){
            @Override
            public void onNext(BaseResponse<SignalListResponse> response) {
                super.onNext(response);
                // Both indicators are finished on every response, because this one method serves
                // refresh, polling and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (response == null || !response.isSuccess()){
                    showLoadError();
                    return;
                }

                // If the signed-in account changed since the last load, the old account's items
                // are dropped before merging.
                if (SingleManager.getUserInfo() != null){
                    if (lastUid != SingleManager.getUserInfo().getXUid()){
                        lastUid = SingleManager.getUserInfo().getXUid();
                        signalList.clear();
                        newSignals.clear();
                        adapter.notifyDataSetChanged();
                    }
                }

                SignalListResponse responseData = response.getData();
                // With no data object the method returns before the page-size check below, and
                // marks no more data only when something is already shown.
                if (responseData == null){
                    if (signalList.size() > 0){
                        refreshLayout.setNoMoreData(true);
                    }
                    return;
                }
                List<SignalNotification> ret = responseData.getList();

                if (ret != null && ret.size() > 0){
                    // New items go into the buffer first, and the branches below decide how the
                    // buffer joins signalList.
                    newSignals.addAll(ret);

                    //there is no existed data
                    if (signalList.size() <= 0){
                        signalList.addAll(newSignals);
                        newSignals.clear();
                        adapter.notifyDataSetChanged();
                        showEmptyState(getResources().getString(R.string.no_relevant_data));
                    } else {
                        // Dates compare the buffer's last item with the list's first item, both
                        // formatted as yyyy-MM-dd from unixTime read as milliseconds. When the
                        // buffer has not yet reached the list's first item (different seqNum, and
                        // the buffer's last item is not older), another page is requested from the
                        // buffer's last item and the buffer is kept. Pages pile up this way until
                        // one contains the list's first item.
                        String lastDateOld = DateUtil.formatDateWithPattern(new Date(newSignals.get(newSignals.size() - 1).getUnixTime()),"yyyy-MM-dd");
                        String firstDateExisted = DateUtil.formatDateWithPattern(new Date(signalList.get(0).getUnixTime()),"yyyy-MM-dd");
                        // For example, if a poll returns a buffer whose first item is no older
                        // than the list's first item and whose last item falls on another day, the
                        // whole list is replaced. This branch returns early, so the no-more check
                        // below is skipped.
                        if (!TextUtils.equals(lastDateOld,firstDateExisted)
                                && newSignals.get(0).getUnixTime() >= signalList.get(0).getUnixTime()){
                            //data is cross day, existed data is invalid
                            signalList.clear();
                            signalList.addAll(newSignals);
                            newSignals.clear();
                            adapter.notifyDataSetChanged();
                            showEmptyState(getResources().getString(R.string.no_relevant_data));
                            return;
                        } else if(newSignals.contains(signalList.get(0))){
                            //prepend the items loaded before the first existing one
                            int newListFirstItemIndexInOldList = newSignals.indexOf(signalList.get(0));
                            // For example, a buffer [A, B, X, Y] where X is the list's first item
                            // gives the view [A, B], which is cleaned of items already shown and
                            // put in front. subList is a view backed by newSignals, so
                            // removeDuplicates edits the buffer too, and the copy into signalList
                            // must happen before newSignals.clear().
                            List<SignalNotification> timeOldData = newSignals.subList(0,newListFirstItemIndexInOldList);
                            signalList.addAll(0,removeDuplicates(timeOldData));
                            newSignals.clear();
                            adapter.notifyDataSetChanged();
                            showEmptyState(getResources().getString(R.string.no_relevant_data));
                        } else if (signalList.get(0).getSeqNum() != newSignals.get(newSignals.size() - 1).getSeqNum()
                                && signalList.get(0).getUnixTime() <= newSignals.get(newSignals.size() - 1).getUnixTime()){
                            //first existing item not reached yet, load the next page
                            loadSignals(newSignals.get(newSignals.size() - 1).getSeqNum(),newSignals.get(newSignals.size() - 1).getUnixTime());
                        } else if (signalList.get(signalList.size() - 1).getSeqNum() != newSignals.get(0).getSeqNum()
                                && signalList.get(signalList.size() - 1).getUnixTime() >= newSignals.get(0).getUnixTime()){
                            // This branch handles a load-more page: the list's last item has a
                            // different seqNum and is not older than the buffer's first item, so
                            // the buffer is cleaned of duplicates and appended. If no branch
                            // matches, signalList is unchanged and the buffer keeps its items for
                            // the next response.
                            signalList.addAll(removeDuplicates(newSignals));
                            newSignals.clear();
                            adapter.notifyDataSetChanged();
                            showEmptyState(getResources().getString(R.string.no_relevant_data));
                        }
                    }

                } else {
                    // An empty or missing list leaves signalList as it is and only updates the
                    // state view.
                    showEmptyState(getResources().getString(R.string.no_relevant_data));
                }

                // No list, or a list shorter than pageSize, calls setNoMoreData(true). reload() resets it
                // with setNoMoreData(false).
                if (ret == null || ret.size() < pageSize){
                    refreshLayout.setNoMoreData(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request ends both indicators and shows the error state, just as an
                // unsuccessful response does.
                super.onError(e);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                showLoadError();
            }
        });

    }

    @NonNull
    protected ArrayList<String> getStockIds() {
        // By default the ids are those of every stock in group 0 of getOptStockManager;
        // MonitorOptionFrag overrides this to drop HK stocks when permission is low.
        List<Stock> optionalAllStockList = SingleManager.getOptStockManager().getStocksByGroup(0);
        ArrayList<String> arrayList = new ArrayList<>();
        for (Stock stock : optionalAllStockList){
            arrayList.add(stock.getId());
        }
        return arrayList;
    }

    public int getMarketType() {
        // Unknown or empty market values, including those of a fragment created without arguments,
        // map to 3.
        switch (market){
            case "hk":
                return 0;
            case "us":
                return 1;
            case "hs":
                return 2;
            default:
                return 3;
        }
    }


    public void onTabSelected() {
        market.hashCode();
        getMonitorType();
    }

    @Override
    public void onReload() {
        startPolling();
    }

    protected void showLoadError() {
        // With nothing shown, the error view replaces the list and polling stops, so no further
        // requests run behind the error; onReload or a refresh restarts it.
        if (signalList.size() > 0){
            stateLayout.showContent();
        } else {
            stateLayout.showError();
            dispose();
        }
    }

    /**
     * Changes both the requested page size and the threshold below which loadSignals marks no more
     * data.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public abstract int getMonitorType();

    @Override
    protected void onVisibleChange(boolean isVisibleToUser) {
        super.onVisibleChange(isVisibleToUser);
        // Becoming visible reloads the push settings (MonitorOptionFrag starts polling from
        // there); becoming hidden stops polling.
        if (isVisibleToUser){
            loadPushSettings();
        } else {
            dispose();
        }
    }

    public abstract void loadPushSettings();

    /**
     * Removes in place every entry that equals an item already in signalList and returns the same
     * list, so a caller that passes a view also edits the list behind it. Cost is the product of
     * both sizes, because contains scans signalList for each entry.
     */
    private List<SignalNotification> removeDuplicates(@NonNull List<SignalNotification> otherList) {
        Iterator<SignalNotification> iterator = otherList.iterator();
        while (iterator.hasNext()){
            SignalNotification next = iterator.next();
            if (signalList.contains(next)){
                iterator.remove();
            }
        }
        return otherList;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reload();
    }

    public void reload() {
        // The no-more flag is cleared before polling restarts, so load-more works again after an
        // earlier short page.
        refreshLayout.setNoMoreData(false);
        startPolling();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more continues from the last shown item's cursor; with an empty list there is
        // nothing to page from, so the footer is closed at once.
        if (signalList.size() > 0){
            loadSignals(signalList.get(signalList.size() - 1).getSeqNum(),signalList.get(signalList.size() - 1).getUnixTime());
        } else {
            refreshLayout.finishLoadMore();
        }

    }

    /**
     * Posts a single setting whose identifier is the item's key and whose status is 1 or 0, along
     * with the given type. The item's status changes only on success, so after a failure or error
     * the switch is reset from the unchanged status.
     */
    protected void updatePushSetting(boolean isChecked, MonitorSignalItem item, int type) {
        List<MonitorPushSettingRequestBody.PushSettingListBean> list = new ArrayList<>();
        MonitorPushSettingRequestBody.PushSettingListBean body =
                new MonitorPushSettingRequestBody.PushSettingListBean();
        body.setIdentifier(item.getKey());
        body.setStatus(isChecked?1:0);
        list.add(body);
        loader.postPushSetting(
                new MonitorPushSettingRequestBody(type,list))
                .compose(bindToLifecycle()).subscribe(
                        new StockBaseObserver<BaseResponse>(){
                            @Override
                            public void onNext(BaseResponse response) {
                                super.onNext(response);
                                if (response.isSuccess()){
                                    item.setStatus(isChecked?1:0);
                                    if (isChecked){
                                        DialogHelper.showToast(getResources().getString(R.string.monitor_push_open_success));
                                    } else {
                                        DialogHelper.showToast(getResources().getString(R.string.monitor_push_close_success));
                                    }

                                } else {
                                    groupSwitchView.setOpen(item.getStatus() == 1);
                                    // Response code 808018 shows the monitor_push_industry_limit
                                    // message; any other code is formatted into the generic
                                    // failure text.
                                    if (response.getCode() == 808018){
                                        DialogHelper.showToast(getResources().getString(R.string.monitor_push_industry_limit));
                                    } else {
                                        DialogHelper.showToast(String.format(getResources().getString(R.string.operation_fail_whith_error_code),response.getCode()));
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                groupSwitchView.setOpen(item.getStatus() == 1);
                                DialogHelper.showToast(getResources().getString(R.string.operation_fail));
                            }
                        }
        );
    }
}
