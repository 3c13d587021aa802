/*
 * Adapts a list of NewsBean to item_news rows. The adapter keeps its own list: setDataList
 * replaces the contents and addDataList appends. Neither one notifies the RecyclerView, so the
 * caller must do that after changing the data. Each bind fills text, visibility, the thumbnail and
 * the first related stock from one bean, and resets the tap listener. The holder hides, once, the
 * views of the shared layout that this adapter never fills.
 */
package com.fentalor.stock.module.information.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.information.api.bean.NewsBean;
import com.fentalor.stock.module.web.InfoDetailActivity;
import com.fentalor.stock.utils.ImageLoader;
import com.fentalor.stock.utils.YxUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.DateUtil;

/**
 * The rows of a news list (item_news): title, tag, source, time, a thumbnail of the first image
 * and the first related stock with its change, coloured by rise or fall. A tap opens the news page.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.Holder> {

    private final Context context;
    /**
     * The list is the adapter's own: addAll copies the element references, so later changes to a
     * caller's list do not alter the rows.
     */
    private final List<NewsBean> dataList = new ArrayList<>();

    public NewsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clearing and then appending means that a null list leaves the adapter empty.
     */
    public void setDataList(List<NewsBean> list) {
        dataList.clear();
        addDataList(list);
    }

    /**
     * A null list is ignored. Nothing is notified here.
     */
    public void addDataList(List<NewsBean> list) {
        if (list != null) {
            dataList.addAll(list);
        }
    }

    /**
     * Returns the bean at position; an index outside the list throws IndexOutOfBoundsException.
     */
    public NewsBean getItemPosition(int position) {
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        NewsBean news = dataList.get(position);
        holder.title.setText(news.getTitle());
        holder.source.setText(news.getSource());
        // TextUtils.isEmpty covers both null and "", so either value hides the source view.
        holder.source.setVisibility(TextUtils.isEmpty(news.getSource()) ? View.GONE : View.VISIBLE);
        // publishTime is divided by 1000 before formatting, with integer division dropping the
        // remainder, e.g. 1,500 becomes 1.
        holder.time.setText(DateUtil.formatTimeAgo(news.getPublishTime() / 1000));
        holder.label.setText(news.getTag());
        holder.label.setVisibility(TextUtils.isEmpty(news.getTag()) ? View.GONE : View.VISIBLE);
        List<String> images = news.getImgList();
        // A null or empty image list hides the thumbnail; otherwise only the first image is
        // loaded.
        boolean hasImage = images != null && !images.isEmpty();
        holder.image.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        if (hasImage) {
            ImageLoader.display(context, images.get(0), 5, holder.image);
        }
        // getStockName returns "" when there is no related stock, so the stock block hides then.
        holder.stockLayout.setVisibility(TextUtils.isEmpty(news.getStockName()) ? View.GONE : View.VISIBLE);
        // The colour comes from the first stock's change in hundredths of a percent, which is 0
        // when there is none; the name and the change share that colour.
        int color = YxUtils.getChangeColorRes(news.getStockChgValue());
        holder.stockName.setText(news.getStockName());
        holder.stockName.setTextColor(color);
        // getStockChg formats the same value with a sign and two decimals, e.g. -230 gives
        // "-2.30%".
        holder.stockChg.setText(news.getStockChg());
        holder.stockChg.setTextColor(color);
        // The listener is set again on every bind, so it captures the bean now bound to this row
        // and not an earlier one.
        holder.itemView.setOnClickListener(v -> InfoDetailActivity.startWithAlgorithmId(
                context, "", 1, news.getNewsId(), news.getAlgorithm()));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView source;
        final TextView time;
        final TextView label;
        final ImageView image;
        final View stockLayout;
        final TextView stockName;
        final TextView stockChg;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title_tv);
            source = itemView.findViewById(R.id.news_source_tv);
            time = itemView.findViewById(R.id.news_times_tv);
            label = itemView.findViewById(R.id.news_label_tv);
            image = itemView.findViewById(R.id.news_small_iv);
            stockLayout = itemView.findViewById(R.id.stock_info_ll);
            stockName = itemView.findViewById(R.id.stock_name_tv);
            stockChg = itemView.findViewById(R.id.stock_chg_tv);
            // These six views are hidden once per holder, when it is created. No bind ever shows
            // them, so a recycled row keeps them hidden.
            for (int id : new int[]{R.id.news_line_view, R.id.ll_news_refresh, R.id.news_big_iv,
                    R.id.news_mid_ll, R.id.news_algorithm_tv, R.id.news_close_view}) {
                itemView.findViewById(id).setVisibility(View.GONE);
            }
        }
    }
}
