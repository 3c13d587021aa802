/*
 * Shows the stocks of one watchlist group, chosen by the group id passed in the arguments, and
 * keeps their quotes current. loadData reads the group from the shared stock manager off the main
 * thread, re-sorts it when a sort type is set and hands it to the adapter. It reruns on becoming
 * visible, on login, on watchlist-change events from other senders and after each edit. Quote
 * streams arrive through streamListener, which is registered only while the page is visible:
 * request-sourced updates redraw the list, while push updates pass through an emitter and redraw
 * one row. A long press opens a menu to move, delete, copy or edit the pressed stock.
 */
package com.fentalor.stock.module.quote.optional;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import dialogs.DialogHelper;

import app.util.UiUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import event.GreyFlag;
import com.yx.basic.common.UserLoginEvent;

import app.quote.view.CollectionUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.adapter.OptStockAdapter;
import com.fentalor.stock.module.quote.optional.util.RecyclerClickListener;
import com.fentalor.stock.module.quote.optional.views.OptionQuoteGuideView;
import com.fentalor.stock.module.quote.search.PictureToLoadStockActivity;
import com.fentalor.stock.module.quote.search.SearchActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.LoginGuard;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.NotificationBar;
import com.fentalor.stock.views.NotificationBarHelper;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.ThreadSwitcher;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import tracker.EventTracker;

import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import app.watchlist.StreamCallback;

import sorting.StockSorter;

import stock.optional.ui.OptionalDialogManager;

import com.trello.rxlifecycle4.android.FragmentEvent;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import ui.sort.ListStatus;

public class OptStockFragment extends BaseOptStockFragment implements OnRefreshListener {
    private NotificationBar noticeBar;
    private OptionQuoteGuideView guideView;
    private View bottomLine;
    //行情监听
    private final StreamCallback streamListener = (stream) -> {
        handleStream(stream);
    };

    /**
     * 账户信息刷新完成
     */
    private void onAccountLoaded(Object object) {
        // Runs when the account refresh started by fetchAccountStatus completes; the guide view
        // picks up the new account state and the pull-to-refresh spinner closes after a 1000 ms
        // delay.
        updateGuideView();
        refreshLayout.finishRefresh(1000);
    }

    private void onStreamError(Throwable throwable) throws Throwable {
        Logger.e(TAG, throwable);
    }

    /**
     * 移除自选股
     */
    private void removeStockFromGroup() {
        // Relies on selectedPosition set by the long press that opened the menu; the local list,
        // the stored group and then the adapter (through loadData) are updated in that order.
        final Stock removeStock = stockList.remove(selectedPosition);
        SingleManager.getOptStockManager().removeStock(groupId, removeStock);
        // The event posted next names this class as its source; the GreyFlag subscriber in
        // onCreate ignores that source, so instances of this class skip a second reload while
        // other listeners still reload.
        loadData();
        //通知自选列表，刷新数据
        SingleManager.getRxBus().post(new GreyFlag(OptStockFragment.class.getName()));
    }

    private void updatePermissionStatus() {
        // Only groups 0, 1, 2 and 6 update the bar; other groups leave it unchanged.
        if(groupId!=0
                &&groupId!=1
                &&groupId!=2
                &&groupId!=6) return;
        boolean hkKickOut = SingleManager.getUserInfo().isPermissionKickOut("hk");
        boolean usKickOut = SingleManager.getUserInfo().isPermissionKickOut("us");
        boolean usManageKickOut =
                SingleManager.getUserInfo().isPermissionKickOut(("usoption"));
        // Each flag can be true only for its own group: group 0 reacts to any of the three
        // kick-outs, 1 to hk, 2 to us and 6 to usoption.
        boolean showAll = groupId == 0 && (hkKickOut || usKickOut || usManageKickOut);
        boolean showHk = groupId == 1 && hkKickOut;
        boolean showUs = groupId == 2 && usKickOut;
        boolean showUsOption = groupId == 6 && usManageKickOut;
        boolean disable = (SingleManager.getUserInfo().getExtendStatus() & 0X02) == 0X02;
        // && binds tighter than ||, so the hk case shows the bar on its own while the others also
        // need bit 0x02 of the extend status; for example, group 2 with us kicked out shows it for
        // status 3 (3 & 2 = 2) but not for status 1.
        TradeAuthUtil.updatePermissionBar(noticeBar,(showAll||showUs||showUsOption)&&disable||showHk);
    }

    /**
     * 打开详情页
     */
    private void openDetail(View itemView,int position) {
        Stock stock = stockList.get(position);
        // OTC funds open a web detail page built from the stock code instead of the native detail
        // screen.
        if(stock.isOtcFundStock()) {
            CommonWebViewActivity.startWithTitleAndUrl(mActivity,"",ApiUrls.buildUrl(
                    "/hqzx/market/fund.html#/detail/"+stock.getCode()));
            return;
        }
        // The detail screen gets a list without OTC funds, so the index is looked up again in that
        // list: in [A, fund, B], a tap on B at position 2 passes index 1.
        List<Stock> usList = CollectionUtils.filter(stockList, stock1 -> !stock1.isOtcFundStock());
        int index = usList.indexOf(stock);
        // The callback's result becomes the flag that fetchAccountStatus passes to
        // refreshUserInfoWithLoading.
        LoginGuard.openStockDetail(mActivity, usList, index, aBoolean -> {
            onAccountCheck(aBoolean);
            return null;
        });
    }

    private void onAccountCheck(Boolean isSuccess) {
        fetchAccountStatus(isSuccess);
    }

    /**
     * 拉取账户状态信息
     */
    private void fetchAccountStatus(boolean deleteDialog) {
        TradeAuthUtil.refreshUserInfoWithLoading(mActivity, deleteDialog, bindToLifecycle(), this::onAccountLoaded);
    }

    /**
     * 删除确认提示
     */
    private void showDeleteConfirm() {
         // Group ids below 11 get one confirmation text and all others get another; confirming
         // runs removeStockFromGroup and cancelling does nothing.
         DialogHelper.showCancelableDialog(mActivity, ResourceUtils.getString(groupId<11?
                         R.string.tips_for_delete_stock_from_all_group :R.string.tip_for_delete_optional_stock),
                this::removeStockFromGroup,()->{

                 });
    }

    /**
     * 实现删除股票和移动股票到第一位
     */
    private void handleMenuAction(int position) {
        // position is the index of the chosen menu entry; every case acts on the stock at
        // selectedPosition, which the long press stored.
        switch (position) {
            case 0://移动到顶部
                moveStockToTop();
                break;
            case 1://删除按钮
                showDeleteConfirm();
                break;
            case 2://加入自选
                if (!SingleManager.getUserInfo().isLogin()) {//未登录 提示登录
                    DialogHelper.showDialog(getActivity(), "", requireActivity().getString(R.string.pls_login)
                            , getActivity().getString(R.string.login), this::openLoginActivity
                            , getActivity().getString(R.string.next_time), OptStockFragment::noOp, true);
                } else {
                    // The dialog manager is built on first use and then reused; its callback
                    // onStockAdded reloads the list.
                    if(quoteSubscriber==null) {
                        quoteSubscriber = new OptionalDialogManager(((RxAppCompatActivity) mActivity), this::onStockAdded);
                    }
                    quoteSubscriber.showAddDialogFor(optStockAdapter.getStock(selectedPosition));
                }
                break;
            case 3:
                OptStockEditActivity.startEditForGroup(getActivity(), optStockAdapter.getStock(selectedPosition).getId(), groupName,groupId);
                break;
        }
    }

    private void openLoginActivity() {
        LoginActivity.start(getActivity());
    }

    private static void noOp(){

    }

    /**
     * 添加股票到分组回调
     */
    private void onStockAdded(Stock stock) {
        loadData();
    }

    /**
     * Dismiss callback of the long-press menu; it undoes the setEnableRefresh(false) made when the
     * menu opened.
     */
    private void enableRefresh(Object object) {
        refreshLayout.setEnableRefresh(true);
    }

    /**
     * 用户刷新行情
     */
    @Override
    public void onRefresh(){
        // The no-argument refresh only records the tracking event; the pull gesture is handled in
        // onRefresh(RefreshLayout).
        trackWatchlistView();
    }
    /**
     * 将股票移动到顶部
     */
    private void moveStockToTop() {
        // Does nothing when selectedPosition falls outside the current list.
        if (!stockList.isEmpty() && selectedPosition >= 0 && selectedPosition < stockList.size()) {

            Stock stock = stockList.remove(selectedPosition);
            DialogHelper.showToast(String.format(mActivity.getString(R.string.stock_toTop), stock.getName()));

            // Reinserting at 0 and saving the whole list stores the new order: with [A, B, C] and
            // C selected, the saved order is [C, A, B].
            stockList.add(0, stock);
            SingleManager.getOptStockManager().saveStocks(groupId, stockList);
            loadData();
            optStockAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void loadData() {
        // loadStockList runs on the thread chosen by ThreadSwitcher; bindToLifecycle drops the
        // result once the fragment's lifecycle ends.
        Observable.create(this::loadStockList)
                .compose(ThreadSwitcher.threadTransformer())
                .compose(bindToLifecycle())
                .subscribe(new NextObserver<List<Stock>>() {
                    @Override
                    public void onNext(List<Stock> tStocks) {
                        // The loaded list replaces stockList, which is indexed by selectedPosition
                        // and by adapter positions elsewhere.
                        stockList = tStocks;
                        optStockAdapter.setSortOption(sortField, ascending);
                        // sortType 0 keeps the stored order; any other value re-sorts by that type
                        // and the group type before display.
                        if (sortType != 0) {
                            StockSorter.sort(stockList, sortType, groupType);
                        }
                        optStockAdapter.setDataList(stockList);
                        trackWatchlistView();
                    }
                });
    }

    private void loadStockList(ObservableEmitter<List<Stock>> tEmitter) throws Throwable {
        List<Stock> stockList = SingleManager.getOptStockManager().getStocks(groupId);
        // When the manager asks for sorting, the stored list is put in StockSorter.compare order
        // before the single emission.
        if (SingleManager.getOptStockManager().needsSort()) {
            Collections.sort(stockList,StockSorter::compare);
        }
        tEmitter.onNext(stockList);
        tEmitter.onComplete();
    }

    @Override
    protected void initBaseView(View rootView) {
        super.initBaseView(rootView);
        if(groupId == 3) {
            rootView.findViewById(R.id.powered_divider).setVisibility(View.GONE);
            rootView.findViewById(R.id.powered_tv).setVisibility(View.GONE);
        }
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        guideView = rootView.findViewById(R.id.v_account_guide);
        bottomLine = rootView.findViewById(R.id.line_bottom);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Allows up to 30 recycled rows of view type 0 in the pool.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 30);
        optStockAdapter = new OptStockAdapter(getActivity(), groupId);
        optStockAdapter.setDataList(stockList);
        recyclerView.setAdapter(optStockAdapter);
        RecyclerClickListener.ItemClickListener clicks = new RecyclerClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                openDetail(itemView,position);
            }

            @Override
            public void onPictureClick() {
                PictureToLoadStockActivity.start(mActivity);
            }

            @Override
            public void onSearchClick() {
                mActivity.startActivity(new Intent(mActivity, SearchActivity.class)
                .putExtra("group_id",groupId)
                .putExtra("group_name",groupName));
            }

            @Override
            public void onDataRefresh() {
                // Drops the current stream subscription and applies the new sort field and
                // direction before refreshList rebuilds the list.
                unsubscribeStream();
                optStockAdapter.setSortOption(sortField, ascending);
                refreshList();
            }

            @Override
            public void onItemLongClick(View itemView, int position) {
                // Stored before the menu opens because handleMenuAction reads selectedPosition
                // when an entry is chosen.
                selectedPosition = position;
                // The menu opens only while no refresh is running and the list is unsorted
                // (sortType 0).
                if (refreshLayout.getState() == RefreshState.None && sortType == 0) {
                    // Paired with enableRefresh, which the menu's dismiss callback uses to call
                    // setEnableRefresh(true).
                    refreshLayout.setEnableRefresh(false);
                    // The popup is built once and reused; its dismiss callback turns
                    // pull-to-refresh back on.
                    if (sortConfig == null) {
                        sortConfig = new ListStatus(mActivity, OptStockFragment.this::handleMenuAction, false);
                        sortConfig.setOnDismissCallback(OptStockFragment.this::enableRefresh);
                    }
                    // Offset 21 dp to the right and raised by the name view's height plus 52 dp,
                    // which places the popup above the stock name.
                    sortConfig.showAsDropDown(itemView.findViewById(R.id.stock_name), UiUtil.dp2px(21.0F), -itemView.findViewById(R.id.stock_name).getHeight() - UiUtil.dp2px(52.0F), Gravity.CENTER_HORIZONTAL);
                }
            }

            @Override
            public  void onPopupDismiss() {
                if (sortConfig != null) {
                    sortConfig.dismiss();
                }
                dismissSortMenu();
            }
        };
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(getContext(), recyclerView, clicks));
        // the footer's entries: add stocks opens the search, the photo entry the import
        optStockAdapter.setListener(new OptStockAdapter.StockItemListener() {
            @Override
            public void onAddClicked() {
                clicks.onSearchClick();
            }

            @Override
            public void onPictureClicked() {
                clicks.onPictureClick();
            }

            @Override
            public void onItemClicked(int position) {
                // the rows' taps reach onItemClick through the touch listener
            }

            @Override
            public void onNameClicked(int type) {
            }
        });

        // Subscribing here runs setEmitter at once, so realtimeStreamHolder is set from this point
        // on; quotes are then handled on the main thread until the fragment is destroyed, and
        // errors are only logged.
        Observable.<RealtimeStream>create(this::setEmitter).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRealtimeQuote, OptStockFragment.this::onStreamError);
        //小喇叭
        noticeBar = rootView.findViewById(R.id.option_notice_bar);
        noticeBar.setMarqueeMaxLine(1);
        noticeBar.setOnMarqueeListener(new NotificationBar.MarqueeListener<NotificationBar.MarqueeItem>() {

            @Override
            public void onClick(NotificationBar.MarqueeItem marqueeItem, int position) {
                // Only the marquee item with index 3 triggers a new account status fetch.
                if(marqueeItem.getIndex()==3){ /*重新拉取行情权限信息*/
                    fetchAccountStatus(true);
                }
            }

            @Override
            public void onClose(NotificationBar.MarqueeItem marqueeItem, int position) {
                NotificationBarHelper.onClose(this,marqueeItem,position);
            }
        });
    }

    private void setEmitter(ObservableEmitter tEmitter) throws Throwable {
        // handleStream feeds push quotes into this emitter.
        realtimeStreamHolder = tEmitter;
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        // Showing the page refreshes the guide, the list and the permission bar and subscribes to
        // quotes; hiding it stops the guide marquee and unsubscribes, so the two branches stay
        // paired.
        if (isVisible) {
            updateGuideView();
            loadData();
            updatePermissionStatus();
            SingleManager.getOptStockManager().addStreamListener(streamListener);
            TradeAuthUtil.requestBmpQuoteToken();
        } else {
            guideView.getMarquee().stopFlipping();
            SingleManager.getOptStockManager().removeStreamListener(streamListener);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //登陆事件发生后，重新加载行情
        SingleManager.getRxBus().toAutoLifecycleObservable(this, UserLoginEvent.class).subscribe(new NextObserver<UserLoginEvent>() {
            @Override
            public void onNext(UserLoginEvent eventUserLogin) {
                // Reloads only while the page is showing; a hidden page reloads in onVisibleChange
                // when it becomes visible.
                if (isShowing()) {
                    loadData();
                }
            }
        });
        //当自选股刷新时，重新加载列表
        SingleManager.getRxBus().toAutoLifecycleObservable(this, GreyFlag.class).subscribe(new NextObserver<GreyFlag>() {
            @Override
            public void onNext(@NonNull GreyFlag changeStockCountEvent) {
                if (isShowing()&&!OptStockFragment.class.getName().equals(changeStockCountEvent.getSource())) {
                    loadData();
                }
            }
        });
        //用户状态发生变化之后，更新自选股权限
        SingleManager.getRxBus().toAutoLifecycleObservable(this, UserManager.UserStateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<UserManager.UserStateEvent>() {
                    @Override
                    public void onNext(UserManager.UserStateEvent userStateEvent) {
                        updatePermissionStatus();
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Asks the manager to resync the watchlist and closes the spinner after a fixed 1 s,
        // without waiting for the sync to finish.
        SingleManager.getOptStockManager().syncStocks(false);
        this.refreshLayout.postDelayed(this::stopRefreshing,1000);
        trackWatchlistView();
    }

    /**
     * 停止刷新自选列表
     */
    private void stopRefreshing() {
        refreshLayout.finishRefresh();
    }

    private void handleStream(DomainModelStream stream) {
        // A null stream or a request-sourced one redraws the list on the main thread through
        // recyclerView.post; only push-sourced RealtimeStream updates go to the emitter.
        if (stream == null || stream.isRequestSource()) {
            recyclerView.post(OptStockFragment.this::refreshAdapter);
        } else if (stream.isPushSource() && stream instanceof RealtimeStream) {
            if(realtimeStreamHolder!=null) {
                realtimeStreamHolder.onNext(((RealtimeStream) stream));
            }
        }
    }

    private void onRealtimeQuote(RealtimeStream stream) throws Throwable {
        // Only the first info's stock is located; notifyItemChanged with payload 0 rebinds just
        // that row.
        optStockAdapter.notifyItemChanged(optStockAdapter.indexOf(stream.getInfos().get(0).getStock().getId()), 0);
    }

    /**
     * 更新行情列表布局
     */
    private void refreshAdapter() {
        // A sorted list is rebuilt through refreshList so its order follows the new values; an
        // unsorted one is only redrawn.
        if (sortType != 0) {
            refreshList();
        } else {
            optStockAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSkinChanged(boolean isNight) {
        updateGuideView();
    }

    private void updateGuideView() {
        // Only group ids below 3 and group 6 update the guide; the bottom line then follows the
        // guide's visibility.
        if(groupId<3||groupId==6){
            guideView.updateState();
            guideView.bindGroup(groupId);
            if (guideView.getVisibility() == View.VISIBLE) {
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The arguments carry the group id under group_id and the name under group_name, the same keys
     * the search intent uses.
     */
    public static OptStockFragment newInstance(int groupType, String groupName) {
        OptStockFragment optStockFragment = new OptStockFragment();
        Bundle bundle=new Bundle();
        bundle.putString("group_name",groupName);
        bundle.putInt("group_id",groupType);
        optStockFragment.setArguments(bundle);
        return optStockFragment;
    }

    private void trackWatchlistView(){
        // Tracks only when the HK feature allows it and the current list holds at least one HK
        // stock.
        if(!SingleManager.getFeatureStrategy().canPayHkStock()){
            return;
        }
        boolean hasHKshare=false;
        for(Stock stock:stockList){
            if(stock.isHKStock()){
                hasHKshare=true;
            }
        }
        if(!hasHKshare)return;
        String eventName;
        // Groups 0 and 1 have their own event names; every other group id uses the customise name.
        if(groupId==0){
            eventName="Watchlist-ALL";
        }else if(groupId==1){
            eventName="Watchlist-HK";
        }else {
            eventName="Watchlist-customise";
        }
        EventTracker.INSTANCE.track(eventName);
    }

}
