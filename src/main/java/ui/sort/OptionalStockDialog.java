package ui.sort;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.quote.optional.adapter.OptStockGroupDialogAdapter;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.watchlist.OptStockManager;
import app.watchlist.StockGroup;
import netflow.NetFlowClickListener;

/**
 * Picks the watchlist groups for one stock or several. With one stock the groups holding it start
 * selected, and confirming puts it in the selected groups and takes it out of the others; with
 * several, confirming adds them to every selected group. The last row asks for a new group.
 */
public class OptionalStockDialog extends Dialog {
    private final OptStockGroupDialogAdapter adapter;
    private final boolean single;
    /** The group the stocks are listed in (several stocks); it starts selected. */
    private final int groupType;
    private List<Stock> stocks;
    private NetFlowClickListener clickListener;

    public OptionalStockDialog(Activity activity, Stock stock, OptStockGroupDialogAdapter.OnAddGroupListener onAddGroup) {
        super(activity);
        adapter = new OptStockGroupDialogAdapter(activity, stock, onAddGroup);
        single = true;
        groupType = -1;
        stocks = Collections.singletonList(stock);
    }

    /** autoSelectAll selects and locks the groups that already hold every one of the stocks. */
    public OptionalStockDialog(Activity activity, List<Stock> stocks, int groupType, boolean autoSelectAll,
                               OptStockGroupDialogAdapter.OnAddGroupListener onAddGroup) {
        super(activity);
        adapter = new OptStockGroupDialogAdapter(activity, stocks, autoSelectAll, onAddGroup);
        single = false;
        this.groupType = groupType;
        this.stocks = stocks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_optional_stock_group);
        RecyclerView list = findViewById(R.id.rv_group);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        findViewById(R.id.tv_group_confirm).setOnClickListener(v -> onConfirm());
    }

    /** Called with the keys of the selected groups once the stocks are saved; null for none. */
    public void setClickListener(NetFlowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setStock(Stock stock) {
        stocks = Collections.singletonList(stock);
        adapter.setSingleStock(stock);
        reselect();
    }

    public void setStocks(List<Stock> stocks) {
        this.stocks = stocks;
        adapter.setStocks(stocks);
        reselect();
    }

    /** Lists the groups again, a new one included. */
    public void refreshGroups() {
        adapter.setGroups(new ArrayList<>(SingleManager.getOptStockManager().getGroups()));
    }

    public void release() {
        clickListener = null;
    }

    /** The selection of an earlier show does not carry over to other stocks. */
    private void reselect() {
        adapter.getSelectedGroupKeys().clear();
        if (!single) {
            adapter.getSelectedGroupKeys().add("" + groupType);
        }
        refreshGroups();
    }

    @SuppressWarnings("unchecked")
    private void onConfirm() {
        OptStockManager manager = SingleManager.getOptStockManager();
        List<String> selected = new ArrayList<>(adapter.getSelectedGroupKeys());
        for (StockGroup group : manager.getGroups()) {
            int type = group.getGroupType();
            boolean chosen = selected.contains("" + type);
            if (single && !chosen && manager.isStockInGroup(type, stocks.get(0).getId())) {
                manager.removeStockFromGroup(type, stocks.get(0), true);
            }
        }
        for (String key : selected) {
            manager.addStocksToGroup(Integer.parseInt(key), stocks);
        }
        dismiss();
        if (clickListener != null) {
            clickListener.onClick(selected);
        }
    }
}
