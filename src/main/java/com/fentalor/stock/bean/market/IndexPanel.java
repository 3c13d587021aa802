/*
 * Shows a fixed row of three index quotes for one market. The constructor picks the index set,
 * updateQuotes caches incoming quotes for those indexes by stock id, and bindView fills a row view
 * from that cache. Each row view carries a StockRowHolder in its tag, created on first bind. The
 * holder keeps the text views and opens the stock detail page when the row is clicked. A row bound
 * before its quote arrives passes a null cache lookup to QuoteFormatter.
 */
package com.fentalor.stock.bean.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.finance.QuoteFormatter;
import com.jakewharton.rxbinding4.view.RxView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.yx.basic.common.rx.NextObserver;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class IndexPanel {

    private Context context;
    private int position = 0;
    /**
     * Latest quote for each index stock id; only ids present in indexStocks are ever stored.
     */
    private Map<String, QuoteInfo> quotesById = new HashMap<>();

    private final String market;

    private Stock[] indexStocks;
    
    public IndexPanel(Context ctx, String market) {
        this.context = ctx;
        this.market = market;
        // Markets hk and us get their own index sets. Any other value, null included, falls back
        // to the Shanghai and Shenzhen indexes.
        if (TextUtils.equals("hk", market)) {
            indexStocks = new Stock[]{
                    new IndexStock("hk", "HSI", ctx.getString(R.string.basic_hkHSI), 6),
                    new IndexStock("hk", "HSCEI", ctx.getString(R.string.basic_hkHSCEI), 6),
                    new IndexStock("hk", "HSTECH", ctx.getString(R.string.basic_HSTECH), 6)
            };
        } else if (TextUtils.equals("us", market)) {
            indexStocks = new Stock[]{
                    new IndexStock("us", ".SPX", ctx.getString(R.string.us_spx), 6),
                    new IndexStock("us", ".VIX", ctx.getString(R.string.us_vix), 6),
                    new IndexStock("us", ".DJX", ctx.getString(R.string.us_djx), 6),
            };
        } else {
            indexStocks = new Stock[]{
                    new IndexStock("sh", "000001", ctx.getString(R.string.basic_shINDEX), 6),
                    new IndexStock("sz", "399001", ctx.getString(R.string.basic_szINDEX), 6),
                    new IndexStock("sz", "399006", ctx.getString(R.string.basic_startupINDEX), 6)
            };
        }
    }

    /**
     * Linear search over the panel's indexes that compares them with Stock.equalsId.
     */
    private boolean containsStock(Stock stock) {
        for (Stock s : indexStocks) {
            if (s.equalsId(stock)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops null quotes and quotes for stocks outside this panel. A newer quote for the same id
     * replaces the cached one.
     */
    private void cacheQuote(QuoteInfo quoteInfo) {
        if (quoteInfo == null) {
            return;
        }

        if (containsStock(quoteInfo.getStock())) {
            quotesById.put(quoteInfo.getStock().getId(), quoteInfo);
        }

    }

    public Stock[] getIndexStocks() {
        return indexStocks;
    }

    /**
     * i must be a valid index into indexStocks. The holder keeps the stock it was first created
     * with; the quote is looked up by that stock's id, while the name comes from indexStocks[i].
     */
    public void bindView(int i, View view) {
        StockRowHolder holder = (StockRowHolder) view.getTag();
        if (holder == null) {
            holder = new StockRowHolder(context, indexStocks[i], view);
            view.setTag(holder);
        }
        QuoteInfo qi = quotesById.get(holder.stock.getId());
        int riseFallColor = QuoteFormatter.getRiseFallColor(qi);
        holder.nameView.setText(indexStocks[i].getName());
        holder.priceView.setText(QuoteFormatter.formatPrice(qi));
        holder.changeView.setText(QuoteFormatter.formatChangeRate(qi));
        holder.priceView.setTextColor(riseFallColor);
        holder.changeView.setTextColor(riseFallColor);
    }

    /**
     * quoteInfoList must not be null. Its entries are cached in order, so a later quote for an
     * index overrides an earlier one.
     */
    public void updateQuotes(List<QuoteInfo> quoteInfoList) {

        for (QuoteInfo qi : quoteInfoList) {
            cacheQuote(qi);
        }
    }

    /**
     * Row cache attached through View.setTag, so the view lookups and the click subscription
     * happen once per view.
     */
    private static class StockRowHolder {
        private TextView priceView;
        private TextView nameView;
        private TextView changeView;

        private Stock stock;

        StockRowHolder(Context context, Stock stock, View target) {
            this.stock = stock;
            // Opens the stock detail page on click, ignoring repeated clicks within 500 ms
            RxView.clicks(target).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new NextObserver<Unit>() {
                @Override
                public void onNext(Unit o) {
                    super.onNext(o);
                    // Reads the holder's stock when the click happens and passes its market and
                    // code.
                    StockDetailActivity.startActivity(context, StockRowHolder.this.stock.getMarket(), StockRowHolder.this.stock.getCode());
                }
            });
            priceView = target.findViewById(R.id.plate_item_price_tv);
            nameView = target.findViewById(R.id.plate_item_name_tv);
            changeView = target.findViewById(R.id.plate_item_roc_tv);
            nameView.setText(stock.getName());
        }

    }

    /**
     * Stock built from a market, a code, a display name and a type1 value.
     */
    private static class IndexStock extends Stock {

        IndexStock(String market, String qid, String name, int type) {
            super(market, qid);
            setName(name);
            setType1(type);
        }

    }

}
