/*
 * Lists index constituent quotes in rows whose number is set from outside rather than taken from
 * the list, so rows can appear before the data arrives. The row at position p shows list item p
 * minus offset, or dashes when that index falls outside the list. With showTip on and at least 20
 * rows, one tip row is appended at the end. A tap on a row, throttled to once per second, reports
 * the list index and its QuoteInfo to the listener.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import app.util.CommonUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.views.adapter.SimpleRecyclerAdapter;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.view.RxView;
import kotlin.Unit;

public class IndexRandAdapter extends SimpleRecyclerAdapter<RecyclerView.ViewHolder, QuoteInfo> {
    /**
     * Number of rows shown, independent of mDataList.size(); it changes only through setCount.
     */
    private int count = 0;
    /**
     * Positions below this value, and positions past the end of the list after subtracting it,
     * show placeholders.
     */
    private int offset = 0;
    private boolean showDelay = false;
    private boolean showTip = false;
    private OnItemClickListener<QuoteInfo> mClickListener;

    public IndexRandAdapter(Context context, String market, List<QuoteInfo> list) {
        super(context, list);
    }

    @Override
    public int getItemCount() {
        // Example: count 25 with showTip on gives 26 rows, the last being the tip; count 19 gives
        // 19 rows and no tip.
        return showTip && count >= 20 ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // While showTip is set and the extra row exists, only the last position reports type 1,
        // which onCreateView inflates as the tip layout.
        return showTip && count >= 20 && position == count ? 1 : super.getItemViewType(position);
    }

    /**
     * setShowDelay, setOffset and setShowTip do not notify the adapter, so their effect appears
     * only on the next bind or refresh.
     */
    public void setShowDelay(boolean showDelay) {
        this.showDelay = showDelay;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener<QuoteInfo> listener) {
        super.setOnItemClickListener(listener);
        // Kept here as well because the throttled row click in bind calls this listener directly.
        mClickListener = listener;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, int position) {
        // Tip rows carry no data, so only constituent rows are bound.
        if (holder instanceof ConstituentViewHolder) {
            ConstituentViewHolder constituentViewHolder = (ConstituentViewHolder) holder;
            constituentViewHolder.bind(position);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateView(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes only from the tip row in getItemViewType.
        if (viewType == 1) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.item_bmp_tip, parent, false);
            TipViewHolder tipViewHolder = new TipViewHolder(item);
            return tipViewHolder;
        } else {
            return onCreateView(parent);
        }
    }

    public void setCount(int c) {
        // Refreshes the whole list only when the count actually changes.
        if (count != c) {
            count = c;
            notifyDataSetChanged();
        }
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateView(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_constiuent_stock, parent, false);
        return new ConstituentViewHolder(view);
    }


    class ConstituentViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private TextView codeTv;
        private TextView priceTv;
        private TextView changeTv;
        private View delayView;

        public ConstituentViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.stock_name_tv);
            codeTv = itemView.findViewById(R.id.stock_code_tv);
            priceTv = itemView.findViewById(R.id.stock_price_tv);
            changeTv = itemView.findViewById(R.id.stock_chg_tv);
            delayView = itemView.findViewById(R.id.tv_delay);
        }

        public void bind(int position) {
            // Example: offset 2, a list of 3 and count 5 give dashes at positions 0 and 1, and
            // list items 0 to 2 at positions 2 to 4.
            if ((position - offset < 0) || (position - offset >= mDataList.size())) {
                nameTv.setText("--");
                codeTv.setText("--");
                priceTv.setText("--");
                changeTv.setText("--");

                priceTv.setTextColor(CommonUtils.getChangeColor(0.0));
                changeTv.setTextColor(CommonUtils.getChangeColor(0.0));
                // Removes any click listener left on this recycled view by an earlier data bind,
                // so placeholder rows ignore taps.
                itemView.setOnClickListener(null);
                delayView.setVisibility(View.GONE);
            } else {
                Logger.log(IndexRandAdapter.class.getSimpleName(), position + "----" + offset + "-----" + mDataList.size());
                QuoteInfo bean = mDataList.get(position - offset);
                nameTv.setText(bean.getStock().getName());
                // Example: code "ABC" with market "us" shows as "ABC.US".
                String code = String.format("%s.%s", bean.getStock().getCode(), bean.getStock().getMarket().toUpperCase());
                codeTv.setText(code);

                double midPrice = bean.getQuote_data().getChange();
                priceTv.setText(CommonUtils.formatFixed(bean.getPrice_base(), bean.getQuote_data().getNow()));
                //涨跌幅
                changeTv.setText(CommonUtils.formatWithSign(2, bean.getQuote_data().getRoc()) + "%");
                // Both texts take their color from the sign of the quote's change; placeholders
                // use the zero-change color.
                priceTv.setTextColor(CommonUtils.getChangeColor(midPrice));
                changeTv.setTextColor(CommonUtils.getChangeColor(midPrice));
                // throttleFirst passes the first click and drops any others within the next
                // second. The index passed on is the list index, not the adapter position.
                RxView.clicks(itemView).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(@NonNull Unit event) {
                        super.onNext(event);
                        if (mClickListener != null) {
                            mClickListener.onItemClick(position - offset, bean);
                        }
                    }
                });

                // Set in both branches because row views are reused.
                if (showDelay) {
                    delayView.setVisibility(View.VISIBLE);
                } else {
                    delayView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * bmp提示，用tip占用一个item
     */
    class TipViewHolder extends RecyclerView.ViewHolder {

        public TipViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
