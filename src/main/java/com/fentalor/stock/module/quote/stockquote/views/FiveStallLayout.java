/*
 * Builds the bid/ask depth list shown in a vertical RecyclerView for a quote. setFiveStall first
 * lets the superclass handle the quote. If the panel is visible, it then passes the reference
 * close price to the adapter and picks how many levels to show from the stock type and the user's
 * quote permission for that market. It hands the adapter one list with asks above bids. initViews
 * must have run before setFiveStall, because setFiveStall uses the adapter that initViews creates.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.finance.QuoteFormatter;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.adapter.FiveStallAdapter;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.PositionQuoteData;

import java.util.ArrayList;
import java.util.List;

public abstract class FiveStallLayout extends TickPanelBaseLayout implements StallDataView {

    protected RecyclerView fiveStallRecyclerView;
    protected FiveStallAdapter fiveStallAdapter;
    private static final String TAG = FiveStallLayout.class.getSimpleName();
    private List<TickPanelBaseLayout.PriceLevel> positionItems;

    public FiveStallLayout(Context context) {
        this(context, null);
    }

    public void getBrokenData() {
    }

    public void getStallData() {
    }

    @Override
    public void setFiveStall(QuoteInfo quoteInfo) {
        super.setFiveStall(quoteInfo);
        // Returns only after the superclass has seen the quote, so a hidden panel skips just the
        // adapter update.
        if (!visible) {
            return;
        }

        int permissionLevel = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
        // The adapter's reference price is the session close for a simple after-hours quote and
        // the previous close otherwise.
        if (quoteInfo.isSimpleQuoteAfterHours()) {
            fiveStallAdapter.setClosePrice(quoteInfo.getQuote_data().getClose());
        } else {
            fiveStallAdapter.setClosePrice(quoteInfo.getQuote_data().getPclose());
        }
        if (QuoteFormatter.getPositionData(quoteInfo) != null) {
            List<PositionQuoteData.PositionItem> position_list = QuoteFormatter.getPositionData(quoteInfo).getPosition_list();
            // A missing or empty position list leaves the adapter's earlier data untouched.
            if (position_list != null && position_list.size() > 0) {
                positionItems = new ArrayList<>();
                // number of bid/ask levels shown
                int level = 0;
                // Grey-market and HS stocks get 5 levels. Otherwise permission 1, 2 or 5 gives 1
                // level and 3 gives 10. Any other value leaves 0, so the loop adds nothing and an
                // empty list is set.
                if (quoteInfo.getStock().isGrey_flag() || quoteInfo.getStock().isHSStock()) {
                    level = 5;
                } else {
                    switch (permissionLevel) {
                        case 1:
                        case 2:
                        case 5:
                            level = 1;
                            break;
                        case 3:
                            level = 10;
                            break;
                    }
                }
                // Also bounded by the feed's size. Asks go to the front and bids to the back, so
                // with two levels the list becomes [ask2, ask1, bid1, bid2], with the deepest ask
                // at the top and the best prices meeting in the middle.
                for (int i = 0; i < position_list.size() && i < level; i++) {
                    PositionQuoteData.PositionItem item = position_list.get(i);
                    TickPanelBaseLayout.PriceLevel bidLevel = new TickPanelBaseLayout.PriceLevel(item.getBid_price(), item.getBid_size());
                    TickPanelBaseLayout.PriceLevel askLevel = new TickPanelBaseLayout.PriceLevel(item.getAsk_price(), item.getAsk_size());
                    positionItems.add(bidLevel);
                    positionItems.add(0, askLevel);
                }


                // The business number is set only for the three known level counts; with level 0
                // the adapter keeps its previous value.
                if (level == 1) {
                    fiveStallAdapter.setBusinessNumber(1);
                } else if (level == 5) {
                    fiveStallAdapter.setBusinessNumber(5);
                } else if (level == 10) {
                    fiveStallAdapter.setBusinessNumber(10);
                }
                fiveStallAdapter.setDataList(positionItems);
            }
        }
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        fiveStallRecyclerView = findViewById(R.id.fivestall_recycler_view);
        fiveStallRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        fiveStallAdapter = new FiveStallAdapter(context);
        fiveStallRecyclerView.setAdapter(fiveStallAdapter);
    }

    public FiveStallLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveStallLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
