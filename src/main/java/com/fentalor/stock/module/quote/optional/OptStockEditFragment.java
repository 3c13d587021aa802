/*
 * Provides an editing screen for the stocks of one watchlist group, where the user can check,
 * delete, move to another group, pin to the top and drag to reorder. The stocks come from the
 * shared opt-stock manager and are refilled into a single list that is handed to the adapter when
 * it is built. The adapter reports checkbox changes back through ItemListener, and those changes
 * drive the labels and enabled state of the select-all, delete and add-to-group buttons. Arguments
 * must be read before initViews runs, and the adapter must exist before reloadStocks is first
 * called.
 */
package com.fentalor.stock.module.quote.optional;

import app.util.EmptyCheckUtil;

import dialogs.DialogHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import skin.support.content.res.SkinCompatResources;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.adapter.OptStockManageAdapter;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;


import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import feature.FeatureKey;

import sorting.StockSorter;

import stock.optional.ui.OptionalDialogManager;

/**
 * Description: 自选股管理页面
 *
 */
public class OptStockEditFragment extends BaseFragment implements OptStockManageAdapter.ItemListener {

    private OptStockManageAdapter manageAdapter;
    private TextView deleteView;
    private TextView updateGroupView;
    /**
     * Stock id taken from the arguments; that row is pre-checked and scrolled into view on open.
     * It may be null or empty, in which case nothing is pre-checked.
     */
    private String initialStockId;
    private TextView selectAllView;
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Handed to the adapter at construction and later cleared and refilled in place, never
     * reassigned; each refill is followed by notifyDataSetChanged.
     */
    private ArrayList<Stock> stockList = new ArrayList();
    private OptionalDialogManager groupDialog;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    private RecyclerViewDragDropManager dragManager;
    /**
     * Stays 0 if no arguments were set. It selects the group in the manager; 4 hides the delete
     * button and any value below 11 picks the delete-from-all-groups warning.
     */
    public int groupId;

    @Override // com.yx.basic.base.BaseFragment
    protected int getLayoutId() {
        return R.layout.fragment_opt_stock_edit_group;
    }

    /**
     * The bundle keys written here must match the ones read back in initBaseView.
     */
    public static OptStockEditFragment newInstance(int groupId, String stockId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_stock_id", stockId);
        bundle.putInt("key_group_id", groupId);
        OptStockEditFragment optStockEditFragment = new OptStockEditFragment();
        optStockEditFragment.setArguments(bundle);
        return optStockEditFragment;
    }

    @Override // com.yx.basic.base.BaseFragment
    protected void initBaseView(View view) {
        super.initBaseView(view);
        // Arguments are read before initViews because that method uses groupId and initialStockId.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.groupId = arguments.getInt("key_group_id");
            this.initialStockId = arguments.getString("key_stock_id");
        }
        initViews(view);
        bindListeners();
    }

    private void initViews(View view) {
        this.emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.selectAllView = (TextView) view.findViewById(R.id.tv_all);
        // The drag manager wraps the adapter, so the RecyclerView is given the wrapped adapter,
        // and the manager is attached only after the adapter is set.
        this.dragManager = new RecyclerViewDragDropManager();
        this.manageAdapter = new OptStockManageAdapter(this.mActivity, this.stockList, this);
        this.wrappedAdapter = this.dragManager.createWrappedAdapter(this.manageAdapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity, RecyclerView.VERTICAL, false));
        this.recyclerView.setAdapter(this.wrappedAdapter);
        this.recyclerView.addItemDecoration(new SimpleListDividerDecorator(SkinCompatResources.getDrawable(this.mActivity, R.drawable.line_divider), true));
        this.dragManager.attachRecyclerView(this.recyclerView);
        this.deleteView = (TextView) view.findViewById(R.id.delete);
        // INVISIBLE rather than GONE, so the layout keeps the button's space for group 4.
        this.deleteView.setVisibility(this.groupId == 4 ? View.INVISIBLE : View.VISIBLE);
        this.updateGroupView = (TextView) view.findViewById(R.id.tv_update_group);
        // The add-to-group button is shown only when the custom-optional feature is enabled.
        if (SingleManager.getFeatureStrategy().isFeatureEnabled(FeatureKey.OPTIONAL_CUSTOM)) {
            this.updateGroupView.setVisibility(View.VISIBLE);
        } else {
            this.updateGroupView.setVisibility(View.INVISIBLE);
        }

        int scrollPosition = 0;
        // Stocks must be loaded before the index search below, or the list would still be empty.
        reloadStocks();
        if (!EmptyCheckUtil.isEmptyText(this.initialStockId)) {
            this.manageAdapter.setChecked(this.initialStockId);
            updateActionButtons(1);
        } else {
            updateActionButtons(0);
        }
        // Scroll target is the first row whose id matches initialStockId exactly.
        for (int index = 0; index < this.stockList.size(); index++) {
            if (TextUtils.equals(this.stockList.get(index).getId(), this.initialStockId)) {
                scrollPosition = index;
                break;
            }
        }
        // scrollPosition stays 0 when the id is not found, and position 0 needs no scroll.
        if (scrollPosition > 0) {
            this.recyclerView.scrollToPosition(scrollPosition);
        }
    }

    /**
     * Select-all shows as selected only when every row is checked and there is at least one row: 0
     * of 0 gives false, 3 of 3 gives true, 2 of 3 gives false.
     */
    private void updateActionButtons(int checkedCount) {
        boolean allChecked = true;
        if (checkedCount != this.manageAdapter.getItemCount() || checkedCount <= 0) {
            allChecked = false;
        }
        this.selectAllView.setSelected(allChecked);
        this.deleteView.setText(
                ResourceUtils.getFormattedString(R.string.optionalStockManager_deleteWithNumber, checkedCount));
        this.updateGroupView.setText(ResourceUtils.getFormattedString(R.string.add_to_group_unit, checkedCount));
        // Both actions stay disabled while nothing is checked.
        this.deleteView.setEnabled(checkedCount > 0);
        this.updateGroupView.setEnabled(checkedCount > 0);
    }

    private void onAddToGroupClick(View view) {
        // A logged-out user gets a login prompt and the group dialog is not opened.
        if (!SingleManager.getUserInfo().isLogin()) {
            DialogHelper.showDialog(this.mActivity, "", getString(R.string.pls_login), getString(R.string.login),
                    () -> navigateToLogin(), getString(R.string.next_time),
                    () -> onLoginLater(), true);
            return;
        }
        // The group dialog is created lazily and reused on later clicks.
        if (this.groupDialog == null) {
            this.groupDialog = new OptionalDialogManager((BaseActivity) this.mActivity, null);
        }
        this.groupDialog.showGroupDialogDefault(getCheckedStocks(), this.groupId);
    }

    /**
     * The result callback closes the host activity only when the login activity returns RESULT_OK.
     */
    private void navigateToLogin() {
        ((BaseActivity) this.mActivity).startActivityForResult(
                new Intent(this.mActivity, LoginActivity.class),
                (activity, requestCode, resultCode, intent) -> onLoginResult(activity, requestCode, resultCode, intent));
    }

    private static void onLoginLater() {
    }

    private static void onLoginResult(BaseActivity baseActivity, int requestCode, int resultCode, Intent
            intent) {
        // The host activity closes only after a successful login.
        if (resultCode == Activity.RESULT_OK) {
            baseActivity.finish();
        }
    }

    /**
     * Walks stockList in display order, keeps the stocks whose ids are in the checked set (exact
     * match), and stops as soon as it has as many as there are checked ids. For rows A, B, C with
     * A and C checked, it collects A and C and stops at C.
     */
    private List<Stock> getCheckedStocks() {
        ArrayList arrayList = new ArrayList();
        Iterator<Stock> it = this.stockList.iterator();
        while (true) {
            if (it.hasNext()) {
                Stock next = it.next();
                if (this.manageAdapter.getCheckedIds().contains(next.getId())) {
                    arrayList.add(next);
                    if (arrayList.size() >= this.manageAdapter.getCheckedIds().size()) {
                        break;
                    }
                } else {
                    continue;
                }
            } else {
                break;
            }
        }
        // Reversal gives reverse display order, so the example above returns C, A.
        Collections.reverse(arrayList);
        return arrayList;
    }

    private void bindListeners() {
        this.selectAllView.setOnClickListener(view -> onSelectAllClick(view));
        this.updateGroupView.setOnClickListener(view -> onAddToGroupClick(view));
        this.deleteView.setOnClickListener(view -> showDeleteConfirmDialog(view));
        // Of the four drag callbacks, only drag-finished does any work.
        this.dragManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {

            @Override
            public void onItemDragPositionChanged(int i, int i2) {
            }

            @Override
            public void onItemDragMoveDistanceUpdated(int i, int i2) {
            }

            @Override
            public void onItemDragStarted(int i) {
            }

            @Override
            public void onItemDragFinished(int i, int i2, boolean z) {
                // When sorting is enabled the list is re-sorted first, so the saved order follows
                // the sorter rather than the drop position. The manager receives a copy of the
                // list, not the live one.
                OptStockEditFragment.this.sortStocksIfNeeded();
                ArrayList arrayList = new ArrayList();
                arrayList.addAll(OptStockEditFragment.this.stockList);
                SingleManager.getOptStockManager().saveStocks(OptStockEditFragment.this.groupId, arrayList);
            }
        });
    }

    private void onSelectAllClick(View view) {
        // Toggles: if any row is unchecked, everything is checked; otherwise everything is
        // cleared. With zero rows, 0 equals 0, so it clears.
        if (this.manageAdapter.getCheckedIds().size() != this.manageAdapter.getItemCount()) {
            this.manageAdapter.checkAll();
        } else {
            this.manageAdapter.clearChecked();
        }
    }

    private void showDeleteConfirmDialog(View view) {
        DialogHelper.showDialog(this.mActivity, "",
                getString(this.groupId < 11 ? R.string.tips_for_delete_stock_from_all_group : R.string.tip_for_delete_optional_stock),
                getString(R.string.confirm), () -> confirmDelete(),
                getString(R.string.cancel), () -> onDeleteCancel(),
                true);
    }

    private void confirmDelete() {
        deleteSelectedStocks();
        // The label is reset to its text without a count and disabled before the checked set is
        // cleared.
        this.deleteView.setText(R.string.optionalStockManager_delete);
        this.deleteView.setEnabled(false);
        this.manageAdapter.clearChecked();
    }

    @Override
    protected boolean keepContentView() {
        return true;
    }

    @Override // com.yx.basic.base.BaseFragment
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        // Reloads on every return to visible, so changes made elsewhere show up.
        if (visible) {
            reloadStocks();
        }
    }

    private void reloadStocks() {
        // Refills the shared list in place, re-sorts if enabled, refreshes the adapter, and shows
        // the empty layout only when no stocks remain.
        this.stockList.clear();
        this.stockList.addAll(SingleManager.getOptStockManager().getStocks(this.groupId));
        sortStocksIfNeeded();
        this.manageAdapter.notifyDataSetChanged();
        this.emptyLayout.setVisibility(this.stockList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void sortStocksIfNeeded() {
        if (SingleManager.getOptStockManager().isSortEnabled()) {
            Collections.sort(this.stockList, (stock, stock2) -> compareStocks(stock, stock2));
        }
    }

    private void deleteSelectedStocks() {
        // Each checked id is looked up case-insensitively; ids with no matching row are skipped.
        // The success message is shown even when nothing matched.
        Iterator<String> it = this.manageAdapter.getCheckedIds().iterator();
        while (it.hasNext()) {
            Stock stock = findStockById(it.next());
            if (stock != null) {
                SingleManager.getOptStockManager().removeStock(this.groupId, stock);
                this.stockList.remove(stock);
            }
        }
        DialogHelper.showStringMessage(R.string.delete_success);
    }

    /**
     * Matching ignores case. It returns null when no row matches. stockId and each row id must be
     * non-null for toLowerCase.
     */
    private Stock findStockById(String stockId) {
        Iterator<Stock> it = this.stockList.iterator();
        while (it.hasNext()) {
            Stock next = it.next();
            if (TextUtils.equals(next.getId().toLowerCase(), stockId.toLowerCase())) {
                return next;
            }
        }
        return null;
    }

    private static int compareStocks(Stock stock, Stock stock2) {
        // Ordering is delegated entirely to StockSorter.
        return StockSorter.compare(stock, stock2);
    }

    @Override // com.fentalor.stock.module.quote.optional.adapter.OptStockManageAdapter.ItemListener
    public void onCheckedChanged() {
        // The adapter's checked-id count is the single input for the button state.
        updateActionButtons(this.manageAdapter.getCheckedIds().size());
    }

    @Override // com.fentalor.stock.module.quote.optional.adapter.OptStockManageAdapter.ItemListener
    public void onItemToTop(int position) {
        // Moves the row to index 0, so position 3 in [A,B,C,D] gives [D,A,B,C], then saves the
        // live list. The reload that follows re-sorts when sorting is enabled, which can move the
        // stock away from the top again.
        Stock stock = this.stockList.remove(position);
        this.stockList.add(0, stock);
        SingleManager.getOptStockManager().saveStocks(this.groupId, this.stockList);
        reloadStocks();
        DialogHelper.showToast(String.format(getResources().getString(R.string.stock_toTop), stock.getName()));
    }

    private static void onDeleteCancel() {
    }
}
