/*
 * Lists stocks from a warrant search, showing each name and a code.market label with the current
 * keyword highlighted case-insensitively. The keyword is only read at bind time, so setKeyword
 * takes effect as rows are rebound. Tapping a row's delete icon hands that stock to the
 * OnSelectListener, then redraws every row.
 */
package com.fentalor.stock.module.quote.warrant.adapter;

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
import com.yx.quote.domainmodel.model.Stock;

public class WarrantSearchAdapter extends SimpleRecyclerAdapter<WarrantSearchAdapter.WarrantSearchViewHolder, Stock> {

    private String keyword;
    private boolean showDelete = true;
    private OnSelectListener listener;

    public WarrantSearchAdapter(Context context) {
        super(context);
    }

    /**
     * The position is the one captured when the row was bound; after the listener runs,
     * notifyDataSetChanged rebinds all rows.
     */
    private void onItemClick(int position, View view) {
        if (listener != null) {
            listener.onSelect(mDataList.get(position));
        }
        notifyDataSetChanged();
    }

    // Case-insensitive position of src within dst, or -1
    private int findKeywordIndex(String src, String dst) {
        // TextUtils.isEmpty covers both null and empty. Example: keyword "abc" in "XABCY" gives 1.
        if (TextUtils.isEmpty(dst)|| TextUtils.isEmpty(src)) {
            return -1;
        } else {
            return dst.toUpperCase().indexOf(src.toUpperCase());
        }
    }

    @Override
    protected WarrantSearchViewHolder onCreateView(@NonNull ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.warrant_search_item, parent,
                false);
        return new WarrantSearchViewHolder(itemView);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindView(WarrantSearchViewHolder holder, int position) {
        Stock stock = mDataList.get(position);
        holder.nameText.setText(stock.getName());
        // The span runs from the match for keyword.length() characters; a null or empty keyword
        // returns -1, so keyword is non-empty inside the branch.
        int row = findKeywordIndex(keyword, stock.getName());
        if (row != -1) {
            holder.nameText.highlight(ContextCompat.getColor(mContext,
                    R.color.textColorPrimary),row, row + keyword.length());
        }
        StringBuilder stockCode = new StringBuilder(stock.getCode())
                .append(".")
                .append(stock.getMarket().toUpperCase());
        holder.codeText.setText(stockCode);
        // The match is searched in the bare code while the shown text is code.MARKET; because the
        // code comes first, indexes line up. Example: code 12345 with market hk shows 12345.HK,
        // and keyword 234 highlights characters 1 to 4. The market part is never highlighted.
        row = findKeywordIndex(keyword, stock.getCode());
        if (row != -1) {
            holder.codeText.highlight(ContextCompat.getColor(mContext,
                    R.color.textColorPrimary),row, row + keyword.length());
        }
        holder.deleteIcon.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        // The lambda captures the position at bind time.
        holder.deleteIcon.setOnClickListener((view)->onItemClick(position, view));
    }

    /**
     * Only stores the keyword; rows use it when next bound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    class WarrantSearchViewHolder extends RecyclerView.ViewHolder {
        public SpanTextView nameText;
        public SpanTextView codeText;
        public ImageView deleteIcon;

        public WarrantSearchViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.stock_name_tv);
            codeText = itemView.findViewById(R.id.stock_code_tv);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Receives the stock whose delete icon was tapped.
     */
    public interface OnSelectListener {
        void onSelect(Stock stock);
    }
}
