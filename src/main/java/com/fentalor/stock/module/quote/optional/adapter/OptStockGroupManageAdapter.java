/*
 * Lists watchlist groups for a management screen where rows can be reordered by dragging through
 * the advrecyclerview draggable API, and user groups can be renamed or deleted. Built-in group
 * types get localized names, and each row shows its stock count from
 * SingleManager.getOptStockManager(). Edit and delete taps are reported to the listener by current
 * adapter position. Reordering moves items inside the list passed to the constructor, so the
 * caller's list holds the new order. Stable ids come from the group type, and a drag may only
 * start from the row's action icon.
 */
package com.fentalor.stock.module.quote.optional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;

import java.util.List;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;

import app.watchlist.StockGroup;

public class OptStockGroupManageAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<OptStockGroupManageAdapter.ManageViewHolder>  implements DraggableItemAdapter<OptStockGroupManageAdapter.ManageViewHolder> {

    private List<StockGroup> groups;

    private Context context;
    private OnGroupActionListener listener;

    public OptStockGroupManageAdapter(Context context, List<StockGroup> groups, OnGroupActionListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
        // 设置有稳定的id
        setHasStableIds(true);
    }

    /**
     * Types 0 to 6, 8 and 9 map to string resources; type 7 and user groups keep the name stored
     * on the group.
     */
    private String getGroupName(StockGroup group) {
        String groupName = group.getGroupName();
        switch (group.getGroupType()){
            case 0:
                groupName = ResourceUtils.getString(R.string.all);
                break;
            case 1:
                groupName = ResourceUtils.getString(R.string.hk_stock);
                break;
            case 2:
                groupName = ResourceUtils.getString(R.string.us_stock);
                break;
            case 3:
                groupName = ResourceUtils.getString(R.string.hs_stock);
                break;
            case 4:
                groupName = ResourceUtils.getString(R.string.hold);
                break;
            case 5:
                groupName = ResourceUtils.getString(R.string.recent_trade);
                break;
            case 6:
                groupName = ResourceUtils.getString(R.string.us_option);
                break;
            case 8:
                groupName = ResourceUtils.getString(R.string.product_fund);
                break;
            case 9:
                groupName = ResourceUtils.getString(R.string.strategy);
                break;
        }
        return groupName;
    }

    @NonNull
    @Override
    public ManageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        final View v = inflater.inflate(R.layout.optional_stock_group_manage_item, parent, false);
        return new ManageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ManageViewHolder holder, int position) {
        StockGroup group = groups.get(position);
        // 用户自建分组（类型 >= 10）才显示删除和编辑
        holder.deleteIcon.setVisibility(groups.get(position).getGroupType() >= 10 ? View.VISIBLE : View.GONE);
        // The placeholder fills the slot of the edit and delete icons, so built-in rows show it
        // and user rows hide it.
        holder.placeView.setVisibility(groups.get(position).getGroupType() >= 10 ? View.GONE : View.VISIBLE);
        // Copies the delete icon's visibility, so edit and delete always appear together.
        holder.editIcon.setVisibility(holder.deleteIcon.getVisibility());
        // Type 9 rows show the name without a stock count.
        if (group.getGroupType() == 9){
            holder.nameView.setText(getGroupName(group));
        }else {
            holder.nameView.setText(context.getString(R.string.optionalStock_group_itemInfo,
                    getGroupName(group),
                    SingleManager.getOptStockManager().getGroupStocks(group.getGroupType()).size()));
        }

        holder.editIcon.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind, so it stays correct
            // after rows are dragged; NO_POSITION is skipped.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                listener.onEditGroupName(pos);
            }
        });
        holder.deleteIcon.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                onDeleteClick(pos, v);
            }
        });
    }

    private void onDeleteClick(int position, View v) {
        // Deletion is left to the listener; this adapter removes nothing from groups itself.
        if (listener != null) {
            listener.onDeleteGroup(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids need distinct values, so no two groups in the list may share a type.
        return groups.get(position).getGroupType();
    }

    /**
     * 交换被拖动的item
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // Remove then insert: moving from 1 to 3 in [A, B, C, D] gives [A, C, D] and then [A, C,
        // D, B].
        final StockGroup item = groups.remove(fromPosition);

        groups.add(toPosition, item);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Any drop target is accepted, including positions of built-in groups.
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ManageViewHolder holder, int position) {
        // No range is returned, so this adapter sets no custom limit on drag positions.
        return null;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    @Override
    public boolean onCheckCanStartDrag(ManageViewHolder holder, int position, int x, int y) {
        // The touch point is compared with the icon's bounds, edges included: with the icon
        // spanning x 600 to 680, a touch at x 650 with y inside returns true, and any touch
        // outside returns false so no drag starts.
        int top = holder.actionIcon.getTop();
        int bottom = holder.actionIcon.getBottom();
        int left = holder.actionIcon.getLeft();
        int right = holder.actionIcon.getRight();
        if(bottom>=y&&top<=y&&x>=left&&x<= right){
            return true;
        }else{
            return false;
        }
    }

    /**
     * viewHolder
     *
     */
    static class ManageViewHolder extends AbstractDraggableItemViewHolder {
        public TextView nameView; // 名称
        public ImageView deleteIcon; // 删除
        public ImageView editIcon; // 编辑名称
        public View container;  // 父容器
        public View placeView; // 占位背景图
        /**
         * The drag handle: onCheckCanStartDrag only starts a drag from touches inside this view's
         * bounds.
         */
        public ImageView actionIcon;
        public ManageViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            nameView = itemView.findViewById(R.id.stock_group_name);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
            editIcon = itemView.findViewById(R.id.iv_edit_name);
            actionIcon = itemView.findViewById(R.id.action);
            container = itemView.findViewById(R.id.container);
            placeView = itemView.findViewById(R.id.place_view);
        }
    }


    /**
     * Receives adapter positions read at click time; onDeleteGroup and onEditGroupName only come
     * from rows with type 10 or above, since other rows hide both icons.
     */
    public interface OnGroupActionListener {



        /** 删除分组 */
        void onDeleteGroup(int position);

        /** 编辑组名 */
        void onEditGroupName(int position);
    }
}
