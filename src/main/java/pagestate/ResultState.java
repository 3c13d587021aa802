/*
 * A page state for stocks recognised from a photo. setData fills the checklist and clears every
 * check, the select-all text toggles all rows and keeps its label in step, and the add button puts
 * the checked stocks into group 0 and shows a confirmation.
 */
package pagestate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.quote.search.adpter.StockAdapter;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.response.PhotoToStockResponse;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.List;

import dialogs.DialogHelper;

/**
 * The stocks read from a photo as a checklist: select all, and add the checked ones to the
 * watchlist.
 */
public class ResultState extends PageState {

    /**
     * adapter and selectAllView are set only in onViewCreated, so they stay null until getView has
     * run once.
     */
    private StockAdapter adapter;
    private TextView selectAllView;
    private boolean allChecked;

    public ResultState(ViewGroup container) {
        super(container, R.layout.layout_photo_result);
    }

    @Override
    protected void onViewCreated(View view) {
        adapter = new StockAdapter(new ArrayList<>(), view.getContext(), null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_stocks);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);
        selectAllView = view.findViewById(R.id.tv_select_all);
        selectAllView.setOnClickListener(v -> setAllChecked(!allChecked));
        view.findViewById(R.id.btn_add).setOnClickListener(v -> addChecked());
    }

    public void setData(List<PhotoToStockResponse.ArrListBean> list) {
        // getView is called for its side effect: on first use it inflates the layout and runs
        // onViewCreated, so adapter below is not null.
        getView();
        adapter.setItems(list);
        // A new list always starts unchecked, and the select-all label goes back to its select
        // text.
        setAllChecked(false);
    }

    /**
     * allChecked changes only here, and each select-all tap inverts it: after one tap every row is
     * checked and the label offers cancel, and a second tap clears them all.
     */
    private void setAllChecked(boolean checked) {
        allChecked = checked;
        adapter.setAllChecked(checked);
        selectAllView.setText(checked ? R.string.cancel_select_all : R.string.addstock_photo_select_all);
    }

    private void addChecked() {
        List<Stock> stocks = new ArrayList<>();
        for (PhotoToStockResponse.ArrListBean item : adapter.getCheckedItems()) {
            // Each checked row becomes a Stock from its market, symbol and name.
            stocks.add(Stock.newStock(item.market, item.symbol, item.stock_name));
        }
        // With nothing checked, a tap adds nothing and shows no message.
        if (!stocks.isEmpty()) {
            SingleManager.getOptStockManager().addStocksToGroup(0, stocks);
            DialogHelper.showStringMessage(R.string.stock_add);
        }
    }
}
