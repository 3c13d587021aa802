/*
 * Shows a dialog list of watchlist groups followed by one trailing "add group" row, and keeps the
 * chosen groups as string keys built from each group's type. After construction, setGroups stores
 * the groups and marks them all enabled. It then preselects groups that already hold the stock
 * (single mode), or every passed stock (batch mode with autoSelectAll), and redraws. Binding
 * derives each row's selected look and stock count from selectedGroupKeys; a click on a group row
 * flips its key and redraws, while a click on the last row only calls the listener. Membership
 * checks go through SingleManager.getOptStockManager(), and callers read the result via
 * getSelectedGroupKeys.
 */
package com.fentalor.stock.module.quote.optional.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.watchlist.StockGroup;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

public class OptStockGroupDialogAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<OptStockGroupDialogAdapter.DialogViewHolder> {

    private static final String TAG = "OptStockGroupDialogAdapter";

    private ArrayList<StockGroup>          groups;
    private List<Stock>                    stocks           = new ArrayList<>();    // 传进来的股票列表

    /**
     * Keys are the group type as a decimal string, matching disabledGroups and the lookups in the
     * binding, click and preselection code.
     */
    private ArrayList<String>              selectedGroupKeys    = new ArrayList<>();    // 选中的股票分组

    private Context                        context;
    private LayoutInflater                 inflater;

    /**
     * Keyed like selectedGroupKeys; true marks a group that autoSelectAll found already holding
     * every stock, so clicks on it are ignored and it stays selected.
     */
    private ConcurrentHashMap<String, Boolean> disabledGroups = new ConcurrentHashMap<>();// 是否不可用的分组

    /**
     * Also chooses the counting rule in countStocks and the preselection rule in setGroups.
     */
    private int                            mode             = 2;// 1, 批量；2，单条
    private boolean                        autoSelectAll    = false;// 自动选中已包含所有股票的分组
    private boolean                        isHkLanguage     = false;// 是否是繁体中文

    private OnAddGroupListener listener;

    /**
     * 构造方法
     */
    public OptStockGroupDialogAdapter(Context context, List<Stock> stocks, boolean autoSelectAll, OnAddGroupListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.stocks = stocks;
        this.mode = 1;
        this.autoSelectAll = autoSelectAll;
        // Only this constructor reads the language, so in single-stock use the "全部" group name is
        // never replaced.
        this.isHkLanguage = SingleManager.getUserInfo().getLanguageHk() == 3;
        this.listener = listener;
    }

    /**
     * 构造方法
     */
    public OptStockGroupDialogAdapter(Context context, Stock stock, OnAddGroupListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // stocks starts as a fresh list in this constructor, so clearing it here touches no caller
        // data.
        this.stocks.clear();
        this.stocks.add(stock);
        this.mode = 2;
        this.listener = listener;
    }


    /**
     * Replaces the contents of the current stocks list in place and switches to single mode; like
     * setStocks, it does not redraw.
     */
    public void setSingleStock(Stock stock) {
        this.stocks.clear();
        stocks.add(stock);
        this.mode = 2;
    }

    public void setGroups(ArrayList<StockGroup> groups2) {
        // An empty list is ignored, leaving any earlier groups, selection and flags as they were.
        if (groups2.isEmpty()) return;
        this.groups = groups2;
        for (StockGroup g : groups2) {
            disabledGroups.put(""+g.getGroupType(), false);
        }

        // Preselection only adds missing keys, so keys picked before a later setGroups call stay
        // selected.
        if (mode == 2) {
            preselectGroupsWithStock();
        } else {
            if (autoSelectAll) {
                preselectGroupsWithAllStocks();
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add row: with three groups there are four items and position 3 is
        // the add row. No groups means no rows at all, not even the add row.
        return groups != null && !groups.isEmpty() ? groups.size() + 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull DialogViewHolder holder, int position) {
        boolean isAdd = position == getItemCount() - 1; // 是否是添加item
        // 分组名称
        String groupName = "";
        if (!isAdd) {
            groupName = groups.get(position).getGroupName();
            if (isHkLanguage && TextUtils.equals(groupName, "全部")) {
                groupName = "All Group";
            }
        }
        holder.nameView.setText(groupName);
        // 添加按钮的背景
        Drawable bg = null;
        if (isAdd) {
            bg = ResourceUtils.getDrawable(context, R.drawable.add);
        } else {
            bg = new ColorDrawable(Color.TRANSPARENT);
        }
        holder.nameView.setBackground(bg);

        // item背景
        Drawable itemBg = ResourceUtils.getDrawable(context, R.drawable.selector_bg_opt_stockgroup_item);
        holder.container.setBackground(itemBg);

        if (!isAdd) {
            // The selected look comes only from selectedGroupKeys, and onItemClick later reads it
            // back from the container to decide whether to add or remove the key.
            boolean hasOptStock = selectedGroupKeys.contains("" + groups.get(position).getGroupType());
            holder.container.setSelected(hasOptStock);
            int count = countStocks(groups.get(position), hasOptStock);
            // Restores the layout's own colours, since a recycled holder may last have been bound
            // as the add row with the third text colour.
            holder.countView.setTextColor(holder.defaultCountColors);
            holder.countView.setText(context.getString(R.string.dilog_group_stock_count, count));
        } else {
            holder.container.setSelected(false);
            // 设置添加按钮的颜色及文字
            holder.countView.setTextColor(ResourceUtils.getColor(context, R.color.third_text_color));
            holder.countView.setText(context.getString(R.string.add_group));
        }


        boolean finalIsAdd = isAdd;
        // throttleFirst passes the first click and drops further clicks for one second; position
        // and isAdd are the values from this bind.
        RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> onItemClick(position, finalIsAdd, holder, unit), OptStockGroupDialogAdapter::logError);
    }

    private static void logError(Throwable throwable) throws Throwable {
        Logger.e(TAG, throwable);
    }

    private void onItemClick(int position, boolean finalIsAdd, DialogViewHolder holder, Unit unit) throws Throwable {
        boolean isSelected = holder.container.isSelected(); // 当前是否选择
         // With no listener, group rows do not toggle either, not just the add row.
         if (listener != null) {
            if (finalIsAdd) {
                listener.onAddGroupClick();
            } else {
                // Disabled groups ignore the click and keep their selection.
                if (!disabledGroups.get(""+groups.get(position).getGroupType())) {
                    if (isSelected) { // 被选中，需要删除
                        selectedGroupKeys.remove("" + groups.get(position).getGroupType());
                    } else {    // 未被选中，需要添加
                        selectedGroupKeys.add("" + groups.get(position).getGroupType());
                    }
                    // A full redraw refreshes both the selected look and the count, which depends
                    // on selection.
                    notifyDataSetChanged();
                }
            }
        }
    }

    @NonNull
    @Override
    public DialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DialogViewHolder(inflater.inflate(R.layout.item_optional_stock_group_dialog, parent, false));
    }

    static class DialogViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        public View     container;    // item
        public TextView nameView;    // 分组名称
        public TextView countView;    // 个数
        public ColorStateList defaultCountColors;

        public DialogViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fl_container);
            nameView = itemView.findViewById(R.id.tv_name);
            countView = itemView.findViewById(R.id.tv_count);
            // Captured once from the freshly inflated layout before any bind changes it, so group
            // rows can restore it.
            defaultCountColors = countView.getTextColors();
        }
    }

    /**
     * 选择分组之前，预选分组
     */
    private void preselectGroupsWithStock() {
        boolean contains;
        for (StockGroup g : groups) {
            // Needs at least one stock; only the first is checked, which in single mode is the
            // only one.
            contains = SingleManager.getOptStockManager().isStockInGroup(g.getGroupType(), stocks.get(0).getId());
            if (!selectedGroupKeys.contains("" + g.getGroupType()) && contains) {
                selectedGroupKeys.add("" + g.getGroupType());
            }
        }
    }

    /**
     * 预选满足选择所有股票的分组
     */
    private void preselectGroupsWithAllStocks() {
        boolean isContained = true; // 是否存在当前分组
        for (StockGroup a : groups) {
            isContained = true;
            // Stops at the first stock missing from the group; with an empty stock list the loop
            // never runs, so every group is selected and disabled.
            for (Stock s : stocks) {
                if (!SingleManager.getOptStockManager().isStockInGroup(a.getGroupType(), s.getId())) {
                    isContained = false;
                    break;
                }
            }
            // 将包含全部股票的分组选中并设为不可用
            if (isContained) {
                disabledGroups.put("" + a.getGroupType(), true);
                if (!selectedGroupKeys.contains("" + a.getGroupType())) {
                    selectedGroupKeys.add("" + a.getGroupType());
                }
            }
        }
    }


    /**
     * 统计分组中的股票数量  如果改分组没有被选中，需要去掉该组的重复数量
     */
    private int countStocks(StockGroup group, boolean isSelected) {
        // Counts distinct ids, so a passed stock already in the group is counted once. With group
        // {A, B}: selected with passed {B, C} gives {A, B, C} = 3; unselected in single mode with
        // passed {B} gives {A} = 1; unselected in batch mode leaves {A, B} = 2.
        final HashSet<String> hashSet = new HashSet<>();
        final List<Stock> stocks = group.toStockList();
        for (Stock stock : stocks) {
            hashSet.add(stock.getId());
        }

        if (isSelected) {
            for (Stock s : this.stocks) {
                hashSet.add(s.getId());
            }
        } else {
            if (mode == 2) {// 单条
                for (Stock s : this.stocks) {
                    hashSet.remove(s.getId());
                }
            }
        }

        return hashSet.size();
    }

    /**
     * Switches to batch mode but neither reruns preselection nor redraws; the new list is used
     * from the next setGroups call or bind.
     */
    public void setStocks(List<Stock> stocks) {
        this.stocks = stocks;
        this.mode = 1;
    }

    /**
     * Returns the adapter's own list, so changes the caller makes to it alter the selection shown
     * on the next redraw.
     */
    public ArrayList<String> getSelectedGroupKeys() {
        return selectedGroupKeys;
    }

    public interface OnAddGroupListener {
        // 添加组
        void onAddGroupClick();

    }
}
