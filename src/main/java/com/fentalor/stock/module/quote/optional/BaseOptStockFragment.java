/*
 * Base fragment for a watchlist stock list that keeps its grouping and sort state in step with the
 * shared QuoteSortSettings singleton. It registers as a settings listener in initBaseView and
 * unregisters in onDestroy. Menu clicks write new values into the settings, and the
 * onSettingsChanged callback copies values back into the fields, updates the menu and, while the
 * fragment is showing, re-sorts or reloads the list. Subclasses provide loadData and may override
 * onRefresh. refreshList reads stockList and optStockAdapter, and this class never assigns
 * optStockAdapter.
 */
package com.fentalor.stock.module.quote.optional;

import dialogs.DialogHelper;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.adapter.OptStockAdapter;
import com.fentalor.stock.module.quote.optional.views.OptStockMenu;
import com.fentalor.stock.module.user.LoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import java.util.ArrayList;
import java.util.List;

import sorting.StockSorter;

import io.reactivex.rxjava3.core.ObservableEmitter;

import stock.optional.ui.OptionalDialogManager;
import stock.optional.ui.QuoteSortSettings;

import ui.sort.ListStatus;
import ui.sort.SortPopupWindow;

/**
 * 描述：自选列表基类
 **/
public abstract class BaseOptStockFragment extends BaseFragment implements QuoteSortSettings.OnSettingsChangedListener {
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected OptStockMenu optStockMenu;
    protected OptStockAdapter optStockAdapter;
    public int groupId;
    protected String groupName;
    protected SortPopupWindow sortPopup;
    protected SortPopupWindow sortMenuPanel;
    protected QuoteSortSettings quoteSortHelper;
    protected ListStatus sortConfig;
    protected OptionalDialogManager quoteSubscriber;
    protected List<Stock> stockList = new ArrayList<>();
    protected ObservableEmitter<RealtimeStream> realtimeStreamHolder;
    protected int selectedPosition = -1;

    /**
     * Current sort state; these fields mirror QuoteSortSettings and are overwritten whenever its
     * listener callback fires.
     */
    protected boolean ascending = true;
    protected int sortType, sortField;
    protected int groupType;

    @Override
    protected boolean keepContentView() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_optional_stock;
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        // Paired with removeListener in onDestroy; without that removal the singleton would keep
        // calling back into a destroyed fragment.
        QuoteSortSettings.getInstance().addListener(this);
        optStockMenu = view.findViewById(R.id.opt_stock_menu);
        setupMenu();
    }

    private void requestRefresh() {
        QuoteSortSettings.getInstance().resetDefaults();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QuoteSortSettings.getInstance().removeListener(this);
    }

    @Override
    public void onSettingsChanged(int typeLike, int sortLike, int rocRankLike, boolean showRocChart) {
        this.groupType = typeLike;
        this.sortType = sortLike;
        this.sortField = rocRankLike;
        this.ascending = showRocChart;
        optStockMenu.setSortState(typeLike, sortLike, rocRankLike, showRocChart);
        // While the fragment is not showing, only the fields and the menu are updated and the list
        // itself is left as it is.
        if (isShowing()) {
            optStockAdapter.setSortOption(sortField, ascending);
            refreshList();
        }
    }

    private void setupMenu() {
        // Pushes the state read in getBundleData, or the field defaults, into the menu before any
        // click can change it.
        optStockMenu.setSortState(groupType, sortType, sortField, ascending);
        optStockMenu.setMenuCallback(new OptStockMenu.MenuCallback() {
            @Override
            public void onAddClick() {
                // Adding stocks requires login: a logged-out user gets a dialog whose confirm
                // action starts the login screen.
                if (!SingleManager.getUserInfo().isLogin()) {
                    DialogHelper.showDialog(getActivity(), "", mActivity.getString(R.string.pls_login), mActivity.getString(R.string.login), () -> {
                        launchLoginForResult();
                    }, mActivity.getString(R.string.next_time), null, true);

                } else {
                    OptStockEditActivity.startEditor(mActivity);
                }
            }

            private void launchLoginForResult() {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                ((BaseActivity) mActivity).startActivityForResult(intent, (activity, requestCode, resultCode, data1) -> {
                    // The editor opens only if the user is logged in when the login screen
                    // returns, whatever result code it gave.
                    if (SingleManager.getUserInfo().isLogin())
                        OptStockEditActivity.startEditor(mActivity);
                });
            }

            @Override
            public void onLandscapeClick() {
                startActivity(new Intent(getActivity(), OptStockListLandActivity.class)
                        .putExtra("group_name", groupName)
                        .putExtra("group_id", groupId));
            }

            @Override
            public void onRefresh() {
                BaseOptStockFragment.this.onRefresh();
            }

            @Override
            public void onSortTypeClick() {
                // Cycles the sort type. A non-zero groupType is first cleared and sortType set to
                // 2; after that each click moves sortType 0 → 2 → 1 → 0, and any other value falls
                // back to 0. For example, groupType 0 with sortType 2 becomes sortType 1. Each
                // branch then hands the full state to QuoteSortSettings.
                if (groupType != 0) {
                    groupType = 0;
                    sortType = 2;
                    QuoteSortSettings.getInstance().update(groupType, sortType, sortField, ascending);
                } else if (sortType == 0) {
                    sortType = 2;
                    QuoteSortSettings.getInstance().update(groupType, sortType, sortField, ascending);
                } else if (sortType == 2) {
                    sortType = 1;
                    QuoteSortSettings.getInstance().update(groupType, sortType, sortField, ascending);
                } else {
                    sortType = 0;
                    QuoteSortSettings.getInstance().update(groupType, sortType, sortField, ascending);
                }
            }

            @Override
            public void onSortMenuClick() {
                showSortMenu();
            }

            @Override
            public void onToggleAscending() {
                // Flips the direction locally, then publishes the full state to QuoteSortSettings.
                ascending = !ascending;
                QuoteSortSettings.getInstance().update(groupType, sortType, sortField, ascending);
            }

            @Override
            public void onRequestRefresh() {
                requestRefresh();
            }
        });
        optStockMenu.setMGroupId(groupId);
    }

    @Override
    protected void getBundleData() {
        super.getBundleData();
        // Arguments are optional; without them groupName stays null and groupId keeps 0.
        if (getArguments() != null) {
            groupName = getArguments().getString("group_name");
            groupId = getArguments().getInt("group_id");
        }
        // Sort state always starts from the shared settings, so each fragment of this kind opens
        // with the same ordering.
        groupType = QuoteSortSettings.getInstance().getRankLike();
        sortType = QuoteSortSettings.getInstance().getSortLike();
        sortField = QuoteSortSettings.getInstance().getRocRankLike();
        ascending = QuoteSortSettings.getInstance().isShowChart();

    }

    /**
     * Does nothing by default; the menu's refresh callback lands here, so subclasses override it
     * to reload.
     */
    public void onRefresh() {

    }

    protected void showSortMenu() {
        // The popup is built once and reused; its listener routes the chosen field and order to
        // applySort.
        if (sortPopup == null) {
            sortPopup = new SortPopupWindow(mActivity, groupId);
            sortPopup.setListener((field, order) -> applySort(field, order));
        }
        // With no grouping, the popup highlights the sort field; otherwise it highlights the group
        // type together with the current sort type.
        if (groupType == 0) {
            sortPopup.setSelection(sortField, 0);
        } else {
            sortPopup.setSelection(groupType, sortType);
        }
        sortPopup.showAsDropDown(optStockMenu.getTvSortView(), 0, 0);
    }

    private void applySort(int field, int order) {
        sortField = field;
        QuoteSortSettings.getInstance().update(sortField, order, field, ascending);
    }

    protected void dismissSortMenu() {
        if (sortPopup != null) {
            sortPopup.dismiss();
        }
    }

    protected void unsubscribeStream() {
        QuoteSortSettings.getInstance().cycleRocRankLike();
    }

    protected void refreshList() {
        // Sort type 0 reloads data through the subclass instead of sorting in place. Any other
        // type sorts stockList locally with StockSorter and redraws the whole adapter.
        if (sortType == 0) {
            loadData();
        } else {
            StockSorter.sort(stockList, sortType, groupType, groupId);
            optStockAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by refreshList whenever sortType is 0.
     */
    protected abstract void loadData();


}
