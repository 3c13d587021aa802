/*
 * Lists stock search results and highlights where the current keyword occurs in each stock's name
 * and code. When a listener is supplied and the mode allows it, each row also shows a favourite
 * icon. The favourite state is read from the shared optional-stock manager on every bind. Tapping
 * the icon checks the manager's capacity, hands the stock to the listener and redraws all rows so
 * the icons reflect the new state. Keyword and mode must be set before a refresh, since their
 * setters trigger no redraw.
 */
package com.fentalor.stock.module.quote.search.adpter;

import dialogs.DialogHelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.views.SpanTextView;
import com.fentalor.stock.views.adapter.SimpleRecyclerAdapter;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

public class SearchAdapter extends SimpleRecyclerAdapter<SearchAdapter.ResultHolder, Stock> {
    private String keyword;
    /**
     * Defaults to 0; only the values 3 and 4 are checked in this class.
     */
    private int mode;
    /**
     * Null with the two-argument constructor, which hides the favourite icon in every row.
     */
    private OnStockSelectedListener favoriteListener;

    public SearchAdapter(Context context, List<Stock> dataList) {
        super(context, dataList);
    }

    public SearchAdapter(Context context, List<Stock> dataList, OnStockSelectedListener l) {
        super(context, dataList);
        this.favoriteListener = l;
    }

    private boolean isFavorite(Stock stock) {
        return SingleManager.getOptStockManager().containsStock(stock);
    }

    /**
     * Case-insensitive by upper-casing both strings. Empty or null on either side gives -1, so no
     * highlight is drawn.
     */
    private int indexOfIgnoreCase(String searchText, String searchable) {
        if (TextUtils.isEmpty(searchText) || TextUtils.isEmpty(searchable)) {
            return -1;
        }
        return searchable.toUpperCase().indexOf(searchText.toUpperCase());
    }

    private void onFavoriteClicked(Stock stock, View v) {
        // A full list only blocks adding: a stock that is already a favourite passes through to
        // the listener.
        if (!isFavorite(stock) && SingleManager.getOptStockManager().isFull()) {
            DialogHelper.showStringMessage(R.string.opt_stock_over_max);
            return;
        }
        favoriteListener.onStockSelected(stock);
        // Full refresh so every row re-reads the manager's favourite state.
        notifyDataSetChanged();
    }

    @Override
    protected ResultHolder onCreateView(@NonNull ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
        return new ResultHolder(inflate);
    }

    @Override
    protected void onBindView(ResultHolder holder, int position) {
        final Stock stock = mDataList.get(position);
        holder.stockNameView.setText(stock.getName());
        // Example: keyword "app" in name "Apple" gives index 0, so characters 0 to 3 are
        // highlighted.
        int nameIndex = indexOfIgnoreCase(keyword, stock.getName());
        if (nameIndex != -1) {
            holder.stockNameView.setSpan(ContextCompat.getColor(mContext, R.color.textColorPrimary), nameIndex, nameIndex + keyword.length());
        }
        holder.stockCodeView.setText(stock.getCode() + "." + stock.getMarket().toUpperCase());
        // The match is searched in the bare code, which is the start of the shown text, so the
        // highlight never reaches the appended market suffix.
        int codeIndex = indexOfIgnoreCase(keyword, stock.getCode());
        if (codeIndex != -1) {
            holder.stockCodeView.setSpan(ContextCompat.getColor(mContext, R.color.textColorPrimary), codeIndex, codeIndex + keyword.length());
        }
        // modes 3 and 4 show no favourite toggle
        if (favoriteListener == null || mode == 3 || mode == 4) {
            holder.selectIcon.setVisibility(View.GONE);
        } else {
            holder.selectIcon.setVisibility(View.VISIBLE);
            if (isFavorite(stock)) {
                holder.selectIcon.setImageResource(R.drawable.like);
            } else {
                holder.selectIcon.setImageResource(R.drawable.like_normal);
            }
            // This listener is only set where favoriteListener is non-null, which
            // onFavoriteClicked relies on.
            holder.selectIcon.setOnClickListener(v -> onFavoriteClicked(stock, v));
        }
        // The last row drops its divider.
        if (position == mDataList.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * No redraw here; the new keyword shows on the next bind.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public interface OnStockSelectedListener {
        void onStockSelected(Stock stock);
    }

    class ResultHolder extends RecyclerView.ViewHolder {

        public ImageView selectIcon;
        public SpanTextView stockNameView;
        public SpanTextView stockCodeView;
        public View dividerView;

        public ResultHolder(View v) {
            super(v);
            stockNameView = v.findViewById(R.id.stock_name_tv);
            stockCodeView = v.findViewById(R.id.stock_code_tv);
            selectIcon = v.findViewById(R.id.stock_select_iv);
            dividerView = v.findViewById(R.id.divider_view);
        }
    }
}
