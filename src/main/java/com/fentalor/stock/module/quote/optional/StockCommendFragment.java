/*
 * Shows recommended hot stocks in a two-column grid, with a switch link that requests another
 * batch and an add button. onCreateView caches the root view, so view setup, click binding and the
 * first load run only once per fragment instance. loadHotStocks disposes any request still running
 * before it starts the next one and keeps the new Disposable, and onDestroy disposes that last
 * one.
 */
package com.fentalor.stock.module.quote.optional;

import dialogs.DialogHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.OptionalStockLoader;
import com.fentalor.stock.module.quote.api.response.HotStockResponse;
import com.fentalor.stock.module.quote.optional.adapter.StockCommendAdapter;
import com.fentalor.stock.module.quote.optional.views.StockCommendDecoration;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;

import io.reactivex.rxjava3.disposables.Disposable;

public class StockCommendFragment extends BaseFragment {
    private com.fentalor.stock.module.quote.api.OptionalStockLoader stockLoader;
    private StockCommendAdapter adapter;
    private Disposable hotStockDisposable;
    /**
     * Passed unchanged to every hot-stock query.
     */
    private int hotStockType = 0;
    private View rootView;
    private RecyclerView recyclerView;
    private Button addButton;
    private TextView switchTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockLoader = new com.fentalor.stock.module.quote.api.OptionalStockLoader();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending hot-stock request so its callback cannot touch the adapter after
        // destruction.
        if (hotStockDisposable != null && !hotStockDisposable.isDisposed()) {
            hotStockDisposable.dispose();
        }
        super.onDestroy();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the cached view when the fragment's view is recreated, which avoids reloading
        // and rebinding.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_stock_commend, null);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            addButton = rootView.findViewById(R.id.btn_add);
            switchTextView = rootView.findViewById(R.id.tv_switch_new);
            recyclerView.addItemDecoration(new StockCommendDecoration(0));
            // Two columns, scrolling vertically.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
            adapter = new StockCommendAdapter(getActivity());
            recyclerView.setAdapter(adapter);

            bindClickListeners();
            loadHotStocks();
        }

        return rootView;
    }

    private void bindClickListeners() {

        addButton.setOnClickListener((v) -> onAddClicked(v));
        switchTextView.setOnClickListener((v) -> onSwitchClicked(v));
    }

    private void onSwitchClicked(View v) {
        loadHotStocks();
    }

    private void onAddClicked(View v) {
        addSelectedStocks();
    }


    private void loadHotStocks() {
        // Disposing the previous request means a slow older response cannot overwrite the batch
        // the user just switched to.
        if (hotStockDisposable != null && !hotStockDisposable.isDisposed()) {
            hotStockDisposable.dispose();
        }

        stockLoader.queryHotStock(hotStockType).subscribe(new NextObserver<BaseResponse<HotStockResponse>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request shows the exception message and leaves the current list in
                // place.
                DialogHelper.showErrorMessage(e.getMessage());
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Kept so the next switch or onDestroy can cancel this request.
                hotStockDisposable = d;
            }

            @Override
            public void onNext(BaseResponse<HotStockResponse> reposne) {
                super.onNext(reposne);
                // A successful response replaces the grid contents; otherwise the server's message
                // is shown and the list is left unchanged.
                if (reposne.isSuccess()) {
                    adapter.setStockList(reposne.getData().list);
                } else {
                    DialogHelper.showErrorMessage(reposne.getMsg());
                }
            }
        });
    }

    private void addSelectedStocks() {
    }
}
