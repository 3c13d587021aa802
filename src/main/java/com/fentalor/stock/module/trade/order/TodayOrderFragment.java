/*
 * Shows today's trade orders for one market as a list, loading them through TradeLoader on first
 * view setup, when the fragment becomes visible, every 15 seconds while polling runs, on asset
 * change events while visible, and after a cancel or modify action. Each response is split into
 * active and inactive rows that buildDisplayList lays out, with the active rows sorted by the
 * three-state name sort, and the row counts are posted as a TodayOrderEvent. Request handles
 * collect in requests, and after each response every handle but the latest is disposed. A response
 * code of 107005 sets mIsMRerror, which turns every later refresh into a no-op. The market comes
 * from the arguments in getBundleData and can be switched by setMarket, which writes it back into
 * the arguments.
 */
package com.fentalor.stock.module.trade.order;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean;
import com.fentalor.stock.module.trade.order.adapter.OrderListAdapter;
import com.fentalor.stock.utils.RecyclerUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;

import event.AssetChangeEvent;
import event.TodayOrderEvent;

import app.trade.interop.InputView;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import market.MarketSwitchListener;

import model.EmptyItem;
import model.OrderItem;
import model.DividerItem;

import io.reactivex.rxjava3.core.Observable;

import app.util.UiUtil;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.Unit;

public class TodayOrderFragment extends BaseFragment
        implements MarketSwitchListener {

    /**
     * Holds every handle from refresh. Entries are removed by disposeAll or
     * disposeExceptCurrent.
     */
    private final ArrayList<Disposable> requests = new ArrayList<>();

    private OrderListAdapter orderAdapter;
    private View containerView;
    private RecyclerView recyclerView;
    private StateLayout stateLayout;
    /**
     * Set to true only in initBaseView, once the adapter exists, so setMarket can tell whether it
     * may clear the adapter.
     */
    private boolean viewCreated = false;
    /**
     * Handle of the latest refresh; disposeExceptCurrent keeps only this entry in requests.
     */
    private Disposable currentRequest;
    /**
     * Defaults to "hk"; setMarket stores "sz" and "sh" as "hs", and refresh upper-cases it for the
     * query.
     */
    private String market = "hk";
    /**
     * Filled in by the interval observer's onSubscribe and disposed when the fragment becomes
     * hidden.
     */
    private Disposable pollSubscription;

    /**
     * These hold the rows from the last fill so toggleSort can rebuild the display list without a
     * new request; an empty response or a market change resets both.
     */
    private List<OrderItem> activeItems = new ArrayList<>();
    private List<OrderItem> inactiveItems = new ArrayList<>();
    private ImageView sortIcon;
    /**
     * 0:无排序
     * 1:正序
     * -1:倒序
     */
    private int sortState = 0;

    /**
     * A null or empty list clears both groups and the adapter and posts counts of 0 and 0;
     * otherwise each bean's rows all go to one group, chosen by bean.isActive().
     */
    private void fillOrderList(List<TodayOrderListBean> list) {
        if (list == null || list.isEmpty()) {
            activeItems = new ArrayList<>();
            inactiveItems = new ArrayList<>();
            orderAdapter.setItems(null);
            postOrderCount(0, 0);
            return;
        }

        List<OrderItem> activeItemsList = new ArrayList<>(list.size());
        List<OrderItem> rollbackItemsList = new ArrayList<>(list.size());

        int queueCount = 0;
        for (int i = 0; i < list.size(); i++) {
            final TodayOrderListBean bean = list.get(i);
            // The host activity is cast to BaseActivity, so any other host throws
            // ClassCastException here.
            final List<OrderItem> orderItemList = bean.buildOrderItem((BaseActivity) mActivity);

            // Only the first row of each bean is checked for queued status and given actions, so
            // buildOrderItem must return at least one row.
            final OrderItem orderItem = orderItemList.get(0);

            if (orderItem.isQueued()) {
                queueCount++;
            }
            // The cancel action receives the whole response list, with onCancelDone as one
            // callback and the no-op emptyAction as the other.
            orderItem.setCancelAction(bean.buildCancelMarketAction(mActivity, list,
                    this::onCancelDone, TodayOrderFragment::emptyAction));
            orderItem.setModifyAction(bean.buildModifyAction(mActivity, bean.isSupportModify(),
                    this::onModifyDone));
            if (bean.isActive()) {
                activeItemsList.addAll(orderItemList);
            } else {
                rollbackItemsList.addAll(orderItemList);
            }
        }

        activeItems = activeItemsList;
        inactiveItems = rollbackItemsList;

        List<Object> allList = buildDisplayList(activeItemsList, rollbackItemsList);
        orderAdapter.setItems(allList);
        // The total counts rows, not beans: two beans that build three rows each post 6.
        postOrderCount(activeItemsList.size() + rollbackItemsList.size(),
                queueCount);
    }

    private void startPolling() {
        // The first tick comes after a 15-second delay and then every 15 seconds; ticks are
        // observed on the main thread, so refresh runs there.
        Observable.interval(15L, 15L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        refresh();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The handle is kept so onVisibleChange(false) can stop the polling.
                        pollSubscription = d;
                    }
                });
    }

    /**
     * The market is stored under "key_market", which getBundleData reads back.
     */
    public static TodayOrderFragment newInstance(String market) {
        TodayOrderFragment fragment = new TodayOrderFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("key_market", market);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setMarket(String market) {
        // "sz" and "sh" share the single query market "hs"; any other value is kept as given, and
        // no request is made here.
        if (TextUtils.equals(market, "sz")
                || TextUtils.equals(market, "sh")) {
            this.market = "hs";
        } else {
            this.market = market;
        }
        activeItems = new ArrayList<>();
        inactiveItems = new ArrayList<>();
        if (viewCreated) {
            orderAdapter.setItems(null);
        }
        // Writing the market back lets getBundleData restore the switched market if the fragment
        // is recreated from its arguments.
        if (getArguments() != null) {
            getArguments().putString("key_market", this.market);
        }
    }

    @Override
    protected void getBundleData() {
        super.getBundleData();
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Falls back to "hk" when the key is absent.
            this.market = arguments.getString("key_market", "hk");
        }
    }

    @Override
    protected void initBaseView(View rootView) {
        super.initBaseView(rootView);

        stateLayout = rootView.findViewById(R.id.layout_state);
        TextView emptyTextView = stateLayout.getEmptyView().findViewById(R.id.tv_empty);
        emptyTextView.setText(R.string.today_not_order);
        ResourceUtils.setTopDrawableRes(mActivity, emptyTextView, R.drawable.ic_empty_deposit,
                UiUtil.dp2px(60.0F), UiUtil.dp2px(60.0F));

        sortIcon = rootView.findViewById(R.id.ivNameSort);
        View layoutName = rootView.findViewById(R.id.layoutName);
        sortIcon.setVisibility(View.VISIBLE);
        layoutName.setOnClickListener(this::onSortClick);

        containerView = rootView.findViewById(R.id.ll_container);
        // Stays hidden until updateViewState finds rows in the adapter.
        containerView.setVisibility(View.GONE);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        RecyclerUtils.setup(recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        orderAdapter = new OrderListAdapter();
        // A position click scrolls only when that row lies below the visible area; see
        // scrollToPosition.
        orderAdapter.setPositionClickListener((position) -> scrollWhenLaidOut(linearLayoutManager, position));
        recyclerView.setAdapter(orderAdapter);

        bindReloadListener();

        // Set before the first refresh, so any setMarket call after this point also clears the
        // adapter.
        viewCreated = true;
        refresh();
        // The subscription is tied to this fragment's lifecycle and refreshes only while the
        // fragment is visible.
        SingleManager.getRxBus()
                .toAutoLifecycleObservable(this, AssetChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<AssetChangeEvent>() {
                    @Override
                    public void onNext(AssetChangeEvent assetChangedEvent) {
                        super.onNext(assetChangedEvent);
                        if (isVisible()) {
                            refresh();
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_today_order;
    }

    @Override
    public void refresh() {
        // After a 107005 response every refresh returns here, including polling, asset events,
        // reload and the cancel or modify callbacks.
        if (mIsMRerror) return;

        // The query uses the upper-cased market: "hs" becomes "HS". Each call adds a new handle to
        // requests.
        currentRequest = TradeLoader.get()
                .queryTodayOrderRecord(market.toUpperCase())
                .subscribe(this::onQuerySuccess, this::onLoadError);
        requests.add(currentRequest);
    }

    /**
     * On success the rows are filled and the view shows content or empty; on failure the adapter
     * keeps its current rows and updateViewState picks the state from them.
     */
    private void onQuerySuccess(BaseResponse<List<TodayOrderListBean>> response) throws Throwable {
        if (response.isSuccess()) {
            fillOrderList(response.getData());
            updateViewState(true, null);
        } else {
            if (response.getCode() == 107005) {
                mIsMRerror = true;
                // Disposes every outstanding request, this one included.
                disposeAll();
            }
            // With no throwable, a failed response with no rows shows the generic error, never the
            // network error.
            updateViewState(false, null);
        }

        // If a newer refresh started before this response arrived, this response's own handle is
        // disposed here as well.
        disposeExceptCurrent();
    }

    private void onLoadError(Throwable e) throws Throwable {
        // A SocketTimeoutException with no rows in the adapter shows the network error view.
        updateViewState(false, e);
        disposeExceptCurrent();
    }

    private void reload() {
        stateLayout.showLoading();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        orderAdapter.setItems(null);
    }

    /**
     * Returns null typed as Kotlin Unit so it can serve as a Kotlin function callback.
     */
    private static Unit emptyAction() {
        return null;
    }

    private Unit onModifyDone() {
        // The input view is hidden only when the host activity implements InputView; the list is
        // then reloaded.
        if (mActivity instanceof InputView) {
            ((InputView) mActivity).hide();
        }
        refresh();
        return null;
    }

    private Unit onCancelDone() {
        // Clears the adapter's selected order, then reloads the list.
        orderAdapter.clearSelectedOrder();
        refresh();
        return null;
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException; null and
     * already-disposed entries are removed without a dispose call.
     */
    private void disposeAll() {
        Iterator<Disposable> iterator = requests.iterator();
        while (iterator.hasNext()) {
            Disposable disposable = iterator.next();
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            iterator.remove();
        }
    }

    /**
     * With requests [r1, r2, r3] and currentRequest r3, r1 and r2 are disposed and removed,
     * leaving [r3].
     */
    private void disposeExceptCurrent() {
        Iterator<Disposable> iterator = requests.iterator();
        while (iterator.hasNext()) {
            Disposable disposable = iterator.next();
            if (disposable != currentRequest) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                iterator.remove();
            }
        }
    }

    private void postOrderCount(int allCount, int queueCount) {
        // The event is posted only while the fragment is attached and carries the market so
        // listeners can tell markets apart.
        if (isAdded()) {
            SingleManager.getRxBus().post(new TodayOrderEvent(allCount, queueCount, market));
        }
    }

    @Override
    protected void onVisibleChange(boolean visibleToUser) {
        super.onVisibleChange(visibleToUser);
        // Becoming visible refreshes at once and starts polling; becoming hidden disposes the poll
        // subscription if one was set.
        if (visibleToUser) {
            refresh();
            startPolling();
        } else if (pollSubscription != null) {
            pollSubscription.dispose();
        }
    }

    private void bindReloadListener() {
        stateLayout.setOnReloadListener(TodayOrderFragment.this::reload);
    }

    private void updateViewState(boolean hasToken, Throwable throwable) {
        // The state follows the adapter's row count, not the response, so rows from an earlier
        // load stay shown after a failed refresh.
        if (orderAdapter.getItemCount() > 0) {
            containerView.setVisibility(View.VISIBLE);
            stateLayout.showContent();
        } else {
            containerView.setVisibility(View.GONE);

            if (hasToken) {
                // 加载成功但暂无数据
                stateLayout.showEmpty();
            } else {
                // Only socket timeouts and other socket exceptions count as network errors; any
                // other throwable, or null, shows the generic error.
                if (throwable instanceof SocketTimeoutException
                        || throwable instanceof SocketException) {
                    stateLayout.showNetworkError();
                } else {
                    stateLayout.showError();
                }
            }
        }
    }

    private void onSortClick(View view) {
        toggleSort();
    }

    /**
     * Cycles 0 to 1 to -1 and back to 0, updating the icon each time. The state always advances,
     * but the list is rebuilt only with two or more active rows.
     */
    private void toggleSort() {
        if (sortState == 0) {
            sortState = 1;
            sortIcon.setImageResource(R.drawable.ic_sort_asc);
        } else if (sortState == 1) {
            sortState = -1;
            sortIcon.setImageResource(R.drawable.ic_sort_desc);
        } else {
            sortState = 0;
            sortIcon.setImageResource(R.drawable.ic_sort_none);
        }
        if (activeItems.size() < 2) {
            return;
        }
        List<Object> list = buildDisplayList(activeItems, inactiveItems);
        orderAdapter.refreshItems(list, true);
    }

    /**
     * Builds the row order: an EmptyItem if there are no active orders, then the active orders
     * sorted by name, then a DividerItem header only if inactive orders exist, then the inactive
     * orders unsorted. For example, 0 active and 2 inactive gives [Empty, Section, i1, i2].
     */
    private List<Object> buildDisplayList(final List<OrderItem> activeItemsList, final List<OrderItem> rollbackItemsList) {
        List<Object> allList = new ArrayList<>();
        if (activeItemsList.isEmpty()) {
            allList.add(new EmptyItem());
        }
        // The sort state is passed through, and 0 means unsorted.
        allList.addAll(orderAdapter.sortByName(activeItemsList, sortState));
        if (!rollbackItemsList.isEmpty()) {
            allList.add(new DividerItem());
        }
        allList.addAll(rollbackItemsList);
        return allList;
    }

    private Unit scrollWhenLaidOut(LinearLayoutManager layoutManager, Integer pos) {
        // Posting delays the check to a later main-thread message, after pending layout, so the
        // visible positions are current.
        recyclerView.post(() -> {
            scrollToPosition(layoutManager, pos);
        });
        return null;
    }

    private void scrollToPosition(LinearLayoutManager layoutManager, Integer pos) {
        int n = layoutManager.findLastCompletelyVisibleItemPosition();
        // Scrolls only when the target lies below the last fully visible row: with row 5 last and
        // pos 7 it scrolls, but with pos 3 it stays put.
        if (pos > n) {
            recyclerView.smoothScrollToPosition(pos);
        }
    }
}
