/*
 * Lets the user add, rename, delete and drag-reorder the watchlist groups kept by the shared stock
 * manager. loadGroups rebuilds the shown list each time the page becomes visible and after each
 * edit. It drops the type 2 group when the US market feature is off and hides groups 4 and 5 while
 * they hold no stocks. Hidden groups keep their former index in hiddenGroups, so saveGroupOrder,
 * which runs when a drag finishes, can put them back before the order is stored.
 */
package com.fentalor.stock.module.quote.optional;

import dialogs.DialogHelper;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quote.dialog.CommonDialog;

import app.watchlist.StockGroup;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.adapter.OptStockGroupManageAdapter;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import feature.FeatureKey;

public class OptStockGroupEditFragment extends BaseFragment implements OptStockGroupManageAdapter.OnGroupActionListener {
    private RecyclerView recyclerView;
    private RecyclerViewDragDropManager dragManager;
    private RecyclerView.Adapter wrappedAdapter;
    private OptStockGroupManageAdapter groupAdapter;
    private List<StockGroup> groups = new ArrayList<>();
    //用于记录要隐藏的分组信息
    private Map<StockGroup, Integer> hiddenGroups = new LinkedHashMap<>();
    private CommonDialog addDialog;
    private CommonDialog renameDialog;
    private TextView updateButton;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_opt_stock_group_edit;
    }

    @Override
    protected void initBaseView(View rootView) {
        super.initBaseView(rootView);
        // Without the custom-group feature, the add-group area is hidden.
        if(!SingleManager.getFeatureStrategy()
                .isEnabled(FeatureKey.OPTIONAL_CUSTOM)) {
            rootView.findViewById(R.id.update_group_layout).setVisibility(View.GONE);
        }
        updateButton = rootView.findViewById(R.id.tv_update_group);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        //添加分组
        updateButton.setOnClickListener(this::onUpdateClick);
        dragManager = new RecyclerViewDragDropManager();
        groupAdapter = new OptStockGroupManageAdapter(mActivity,groups,this);
        // The drag manager wraps groupAdapter, and the wrapper, not groupAdapter, is set on the
        // RecyclerView.
        wrappedAdapter = dragManager.createWrappedAdapter(groupAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity,RecyclerView.VERTICAL,false));
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(SkinCompatResources.getDrawable(mActivity,R.drawable.line_divider),true));
        dragManager.attachRecyclerView(recyclerView);
        dragManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {
            @Override
            public void onItemDragStarted(int viewType) {
            }

            @Override
            public void onItemDragFinished(int groupTypeFrom, int groupTypeTo, boolean isMoved) {
                // Runs after every drag, moved or not, and stores the current order.
                saveGroupOrder();
            }

            @Override
            public void onItemDragPositionChanged(int fromPosition, int toPosition) {

            }

            @Override
            public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {

            }
        });
    }

    private void onUpdateClick(View view) {
        showAddGroupDialog();
    }

    @Override
    public void onEditGroupName(int position) {
        renameDialog = DialogHelper.buildWithOptions(mActivity, getString(R.string.rename_stock_group),
                groups.get(position).getGroupName(),
                getString(R.string.add_stock_group_hint),
                12, content -> {
                    renameGroup(position,content);
                }, null,
                getString(R.string.common_ok), null);
        renameDialog.builder.setCancelable2(false);
    }

    @Override
    public void onDeleteGroup(int position) {
        DialogHelper.showDialog(mActivity, null, ResourceUtils.getFormattedString(R.string.tip_for_delete_group_and_stocks,groups.get(position).getGroupName()), getString(R.string.confirm)
                , ()-> deleteGroup(position), getString(R.string.cancel), OptStockGroupEditFragment::doNothing,
                false);
    }

    private static void doNothing(){
    }
    /**
     * 重命名分组
     */
    private void renameGroup(int position, String input) {
        // Blank input is ignored and the dialog stays open; otherwise the trimmed name is saved
        // under the group's type, the list is redrawn and the dialog closes.
        if (!input.trim().isEmpty()) {
            SingleManager.getOptStockManager().renameGroup(groups.get(position).getGroupType(),input.trim());
            groupAdapter.notifyDataSetChanged();
            if(renameDialog!=null) {
                renameDialog.dismiss();
            }
        }
    }

    /**
     * 保存分组排序
     */
    private void saveGroupOrder() {
        // Hidden groups go back at their recorded index, clamped to the list size: from [0, 1, 4,
        // 3] with empty group 4 hidden at index 2, a shown order of [3, 0, 1] is saved as [3, 0,
        // 4, 1].
        for(StockGroup group:hiddenGroups.keySet()){
            groups.add(Math.min(groups.size(),hiddenGroups.get(group)),group);
        }
        SingleManager.getOptStockManager().saveGroupOrder(groups);
        // Reloading recomputes hiddenGroups and removes the reinserted groups from the shown list
        // again.
        loadGroups();
    }

    /**
     * 添加新分组
     */
    private void showAddGroupDialog() {
        // A result of -1 from getNextGroupId means no group can be added, so only a message is
        // shown.
        if (SingleManager.getOptStockManager().getNextGroupId() == -1) {
            DialogHelper.showStringMessage(R.string.tips_group_count_max);
        } else {
            addDialog = DialogHelper.showWithOptions(mActivity, getString(R.string.add_group),
                    getString(R.string.add_stock_group_hint),
                    12, content -> {
                        addGroup(content);
                    }, null,
                    getString(R.string.common_confirm), null);//确定
            addDialog.builder.setCancelable2(false);
        }
    }

    /**
     * 添加分组
     */
    private void addGroup(String content) {
        // Blank names are ignored and the dialog stays open; a valid name is trimmed, stored and
        // the list reloaded.
        if (!content.trim().isEmpty()) {
            SingleManager.getOptStockManager().addGroup(content.trim());
            loadGroups();
            if(addDialog!=null){
                addDialog.dismiss();
            }
        }
    }

    /**
     * 删除自选分组
     */
    private void deleteGroup(int position) {
        SingleManager.getOptStockManager()
                .removeGroupById(groups.get(position).getGroupType());
        loadGroups();
    }

    /**
     * 加载分组数据，当没有美股权益时，
     * 剔除美股分组
     */
    private void loadGroups() {
        List<StockGroup> tempGroups = SingleManager.getOptStockManager().getGroups();
        if(!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.MARKET_US)) {
            for (StockGroup group : tempGroups) {
                // Removes the first type 2 group; breaking right after remove keeps the for-each
                // loop from stepping on through the modified list, which would throw
                // ConcurrentModificationException.
                if (group.getGroupType() == 2) {
                    tempGroups.remove(group);
                    break;
                }
            }
        }
        //过滤隐藏分组
        filterHiddenGroups(tempGroups);
        // groups is refilled in place and never reassigned, because this same list object was
        // handed to the adapter's constructor.
        groups.clear();
        groups.addAll(tempGroups);
        groupAdapter.notifyDataSetChanged();
    }

    private void filterHiddenGroups(List<StockGroup> tempGroups) {
        // Indices are recorded against the unmodified list and removal waits until the scan ends,
        // so no index shifts during the loop.
        hiddenGroups.clear();
        for(int i=0,size=tempGroups.size();i<size;i++){
            StockGroup group = tempGroups.get(i);
            // Groups 4 and 5 are hidden only while the manager returns no stocks for them.
            if(group.getGroupType()==4
                    &&SingleManager.getOptStockManager().getStocks(4).isEmpty()){
                hiddenGroups.put(group,i);
            }
            if(group.getGroupType() == 5
                    &&SingleManager.getOptStockManager().getStocks(5).isEmpty()){
                hiddenGroups.put(group,i);
            }
        }


        for(StockGroup group:hiddenGroups.keySet()){
            tempGroups.remove(group);
        }
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        if(isVisible){
            loadGroups();
        }
    }
}
