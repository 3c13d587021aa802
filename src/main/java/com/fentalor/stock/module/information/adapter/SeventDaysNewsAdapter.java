/*
 * Adapts a list of NewsFlash to flash rows. The list is held by reference, so the caller's later
 * changes appear once the caller notifies the RecyclerView. Each bind sets the date bar, time,
 * title and content, then rebuilds the row's stock chips from scratch. Each chip is coloured by
 * its change, tagged with market, code and row position, and opens its stock on tap.
 */
package com.fentalor.stock.module.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.information.api.bean.NewsBean;
import com.fentalor.stock.module.information.api.bean.NewsFlash;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.utils.YxUtils;

import java.util.List;

import app.util.CommonUtils;
import app.util.DateUtil;

/**
 * The 7x24 flash list: a date bar where a new day starts, then time, title, content and one chip
 * per related stock. Each chip is tagged market + code + row index, the tag WeekNewsFragment looks
 * up to refresh a chip's name and change from quotes; a tap on a chip opens the stock.
 */
public class SeventDaysNewsAdapter extends RecyclerView.Adapter<SeventDaysNewsAdapter.Holder> {

    private final Context context;
    /**
     * The list is not copied; the adapter reads whatever the caller's list holds at bind time.
     */
    private final List<NewsFlash> newsList;

    public SeventDaysNewsAdapter(Context context, List<NewsFlash> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_seven_days_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        NewsFlash flash = newsList.get(position);
        holder.dateTv.setVisibility(flash.isTitleBar() ? View.VISIBLE : View.GONE);
        // The date text is set even when the bar is hidden, so a recycled row never shows a stale
        // date once isTitleBar turns true.
        holder.dateTv.setText(DateUtil.format(flash.getPublishTime(), "yyyy-MM-dd"));
        holder.timeTv.setText(DateUtil.format(flash.getPublishTime(), "HH:mm"));
        holder.titleTv.setText(flash.getTitle());
        holder.contentTv.setText(flash.getContent());
        // A recycled holder still has the previous row's chips, so they are removed before new
        // ones are added.
        holder.stockLayout.removeAllViews();
        List<NewsBean.RelationStock> stocks = flash.getRelationStocks();
        // A null or empty list hides the chip block; null returns early, and an empty list simply
        // adds no chips.
        holder.stockLayout.setVisibility(stocks == null || stocks.isEmpty() ? View.GONE : View.VISIBLE);
        if (stocks == null) {
            return;
        }
        for (NewsBean.RelationStock stock : stocks) {
            View chip = LayoutInflater.from(context).inflate(R.layout.item_news_relation_stock, holder.stockLayout, false);
            // The tag joins market, code and row position with no separator, e.g. "hk", "12345"
            // and row 3 give "hk123453". The position is fixed at bind time, so the tag changes
            // only when the row is bound again.
            chip.setTag(stock.getMarket() + stock.getCode() + position);
            int color = YxUtils.getChangeColorRes(stock.getChg());
            setChipText(chip, R.id.stock_name_tv, stock.getName(), color);
            setChipText(chip, R.id.stock_code_tv, String.format(context.getString(R.string.conmon_code_string), stock.getCode()), color);
            // chg is in hundredths of a percent, e.g. 125 is passed as 1.25 and then gets "%".
            setChipText(chip, R.id.stock_chg_tv, CommonUtils.formatWithSign(2, stock.getChg() / 100d) + "%", color);
            // The lambda captures this loop pass's stock, so each chip opens its own stock.
            chip.setOnClickListener(v -> StockDetailActivity.startActivity(context, stock.getStock()));
            holder.stockLayout.addView(chip);
        }
    }

    /**
     * Finds the text view inside the chip and sets its text and colour together, so the name, code
     * and change of a chip always share one colour.
     */
    private static void setChipText(View chip, int id, String text, int color) {
        TextView textView = chip.findViewById(id);
        textView.setText(text);
        textView.setTextColor(color);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView dateTv;
        final TextView timeTv;
        final TextView titleTv;
        final TextView contentTv;
        final LinearLayout stockLayout;

        Holder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.date_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            titleTv = itemView.findViewById(R.id.title_tv);
            contentTv = itemView.findViewById(R.id.content_tv);
            stockLayout = itemView.findViewById(R.id.stock_layout);
        }
    }
}
