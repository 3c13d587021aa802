/*
 * Binds monitoring signals into RecyclerView rows. Each SignalNotification supplies a time, a
 * stock name, and a signal name and colour. Its JSON `describe` text is parsed into SignalData,
 * whose fields fill two data views chosen by the signal id. Tapping a row, with clicks throttled,
 * opens the stock detail screen for the signal's stock code. The adapter keeps the caller's list
 * itself rather than a copy, so the item count and the rows follow whatever that list holds when
 * RecyclerView asks.
 */
package com.fentalor.stock.module.quote.monitor.adapter;

import app.net.StockBaseObserver;
import app.util.DateUtil;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.monitor.api.bean.SignalData;
import com.fentalor.stock.module.quote.monitor.api.bean.SignalNotification;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.AutoSizeTextView;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.secu.SecuID;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

/**
 * 监控信号列表适配器
 */
public class MonitorSignalAdapter extends RecyclerView.Adapter<MonitorSignalAdapter.ViewHolder> {
    private Context context;
    /**
     * May be null. getItemCount then reports zero, so onBindViewHolder is never asked for a
     * position in it.
     */
    private List<SignalNotification> signals;
    private LayoutInflater inflater;
    
    public MonitorSignalAdapter(Context context, List<SignalNotification> model) {
        this.context = context;
        this.signals = model;
        // Created once from the constructor's context and reused for every row inflated in
        // onCreateViewHolder.
        inflater = LayoutInflater.from(context);
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent lets the row's layout params resolve against it. attachToRoot is
        // false because RecyclerView adds the view itself.
        return new ViewHolder(inflater.inflate(R.layout.item_monitor_list, parent, false));
    }
    
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SignalNotification signal = signals.get(position);
        bindSignal(signal, holder, position);
    }
    
    private void bindSignal(SignalNotification signal, ViewHolder holder, int position) {
        int signalId = signal.getSignalId();
        // 点击节流 500ms 后打开个股详情
        RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new StockBaseObserver<Unit>() {
            @Override
            public void onNext(Unit unit) {
                super.onNext(unit);
                String stockCode = signal.getStockCode();
                // The first two characters and the remainder become the two SecuID arguments, e.g.
                // "hk00700" gives "hk" and "00700". A null code, or one of two characters or
                // fewer, does nothing on click.
                if (stockCode != null && stockCode.length() > 2) {
                    StockDetailActivity.startActivity(context, new SecuID(stockCode.substring(0, 2), stockCode.substring(2)));
                }
            }
        });
        int color = signal.getColor();
        holder.timeView.setText(DateUtil.formatMillis(signal.getUnixTime(), "HH:mm:ss"));
        holder.stockNameView.setText(signal.getStockName());
        holder.typeView.setText(signal.getSignalName());
        // One colour value from the signal drives the text colour of the type view and both data
        // views through YxUtils.getChangeColorRes.
        holder.typeView.setTextColor(YxUtils.getChangeColorRes(color));
        holder.data1View.setTextColor(YxUtils.getChangeColorRes(color));
        holder.data2View.setTextColor(YxUtils.getChangeColorRes(color));
        // 解析数据
        String describe = signal.getDescribe();
        // Null or empty describe text skips parsing. Gson returns null for the JSON literal null,
        // which also takes the hidden branch. Malformed JSON makes Gson throw JsonSyntaxException,
        // which nothing here catches.
        SignalData signalData = TextUtils.isEmpty(describe) ? null : SingleManager.getGson().fromJson(describe, SignalData.class);
        if (signalData == null) {
            // Both data views are hidden explicitly because a recycled row may still show values
            // and visibility from an earlier bind.
            holder.data1View.setVisibility(View.GONE);
            holder.data2View.setVisibility(View.GONE);
        } else {
            String amplitude = signalData.getAmplitude();
            String price = signalData.getPrice();
            String tradePrice = signalData.getTradePrice();
            String lots = signalData.getLots();
            String multiple = signalData.getMultiple();
            // Picks which parsed fields fill the two views. Ids 1 and 2 show amplitude then price,
            // 3 and 4 show amplitude only, 5 and 6 show lots then trade price, and 7 to 9 show
            // multiple then amplitude. Any other id shows price then amplitude. Each view is
            // hidden when its string is empty.
            switch (signalId) {
                case 1:
                case 2:
                    holder.data1View.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                    holder.data1View.setText(amplitude);
                    holder.data2View.setVisibility(TextUtils.isEmpty(price) ? View.GONE : View.VISIBLE);
                    holder.data2View.setText(price);
                    break;
                case 3:
                case 4:
                    holder.data1View.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                    holder.data1View.setText(amplitude);
                    // Hidden explicitly so that a recycled row last bound to another id does not
                    // keep a stale second value.
                    holder.data2View.setVisibility(View.GONE);
                    break;
                case 5:
                case 6:
                    holder.data1View.setVisibility(TextUtils.isEmpty(lots) ? View.GONE : View.VISIBLE);
                    holder.data1View.setText(lots);
                    holder.data2View.setVisibility(TextUtils.isEmpty(tradePrice) ? View.GONE : View.VISIBLE);
                    holder.data2View.setText(tradePrice);
                    break;
                case 7:
                case 8:
                case 9:
                    holder.data1View.setVisibility(TextUtils.isEmpty(multiple) ? View.GONE : View.VISIBLE);
                    holder.data1View.setText(multiple);
                    holder.data2View.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                    holder.data2View.setText(amplitude);
                    break;
                default:
                    holder.data1View.setVisibility(TextUtils.isEmpty(price) ? View.GONE : View.VISIBLE);
                    holder.data1View.setText(price);
                    holder.data2View.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                    holder.data2View.setText(amplitude);
                    break;
            }
        }
    }
    
    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return signals == null ? 0 : signals.size();
    }
    
    /**
     * Looks up the row's views once per inflated layout, so binds reuse the references instead of
     * searching the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView stockNameView;
        TextView typeView;
        AutoSizeTextView data1View;
        AutoSizeTextView data2View;
        LinearLayout dataLayout;
        
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            stockNameView = itemView.findViewById(R.id.tv_stock_name);
            typeView = itemView.findViewById(R.id.tv_type);
            data1View = itemView.findViewById(R.id.tv_data_1);
            data2View = itemView.findViewById(R.id.tv_data_2);
            dataLayout = itemView.findViewById(R.id.ll_data);
        }
    }
}
