/*
 * Shows a broker queue as rows of one bid id and one ask id, with a selector for 5, 10 or 40 rows
 * whose choice is kept in KeyValueStore under key_broker. Rows for the saved count are created at
 * construction. A larger count shows hidden rows or creates new ones bound from the last quote; a
 * smaller count hides the extra rows. Each quote from onChanged or updateQuote rebinds the visible
 * rows. Rows are only hidden, never removed, so brokerItemViews grows to the largest count used.
 */
package com.fentalor.stock.module.quote.view.stockdetail;

import app.util.KeyValueStore;
import app.util.UiUtil;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.GradePopup;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.BrokerQuoteData;

import account.AccountStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import widget.BaseQuoteLayout;

/*
 *经纪队列
 */
public class BrokerView extends BaseQuoteLayout implements LifecycleObserver, Observer<QuoteInfo> {

    private LinearLayout gradeLayout;
    private TextView gradeText;
    private LinearLayout brokerContainer;
    /**
     * Read once at construction; 5 is used when nothing is saved.
     */
    private int itemCount = KeyValueStore.getInstance().getInt("key_broker", 5);

    private GradePopup brokerCountPopup;

    private BrokerQuoteData brokerQuote;
    private QuoteInfo quoteInfo;
    /**
     * The numbers last parsed by updateQuote, which setItemCount starts from for rows it creates.
     */
    private int bidBrokerNo = 0;
    private int askBrokerNo = 0;
    private List<NewBrokerItemView> brokerItemViews = new ArrayList<>();
    /**
     * Rows made at construction use WRAP_CONTENT height; rows added later by setItemCount use this
     * fixed height.
     */
    private int itemHeight =  getResources().getDimensionPixelOffset(R.dimen.broker_item_height);
    public BrokerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_stock_broker, this, true);

        bindViews(context);
        setListeners();
        initTracking();
    }

    private void initTracking() {
        AccountStatus.check();
    }

    private void onGradeClick(View view) {
        showGradePopup();
    }

    /**
     * The label, the stored count and the rows change even before quote data arrives. Rows added
     * then stay empty until the next updateQuote.
     */
    private void onItemCountSelected(int position, Integer integer) {
        gradeText.setText(integer.toString());
        setItemCount(integer);

        KeyValueStore.getInstance().putInt("key_broker", integer);
    }

    private void bindViews(Context context) {
        gradeLayout = findViewById( R.id.view_grade);
        gradeText = findViewById( R.id.tv_grade);
        gradeText.setText(String.valueOf(itemCount));

        brokerContainer = findViewById( R.id.ll_broker);

        addItemViews(context);
        initPopup(context);
    }

    private void addItemViews(Context context) {
        for (int i = 0; i < itemCount; ++i) {
            NewBrokerItemView brokerItemView = new NewBrokerItemView(context);
            brokerItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            brokerContainer.addView(brokerItemView);

            brokerItemViews.add( brokerItemView);
        }
    }

    private void initPopup(Context context) {
        brokerCountPopup = new GradePopup(context, itemCount, this::onItemCountSelected);
    }

    private void setItemCount(int count) {
        // Before the first updateQuote new rows are created but not bound.
        boolean hasQuote = quoteInfo != null && brokerQuote != null;

        int tmpItemCount = itemCount;
        if (count > itemCount) {
            // bid/ask keep the last value read when a list is shorter than the new count
            String bid = "";
            String ask = "";
            // Only indices from the old count up to the new one are touched; rows already visible
            // keep their binding.
            for (int i = tmpItemCount; i < count; ++i) {
                if (i < brokerItemViews.size() ) {
                    // A row hidden earlier is shown again with its old binding and is not rebound
                    // to the latest quote.
                    brokerItemViews.get( i).setVisibility(View.VISIBLE);
                } else {
                    int bidBrokerNo = this.bidBrokerNo;
                    int askBrokerNo = this.askBrokerNo;
                    NewBrokerItemView brokerItemView = new NewBrokerItemView(getContext());
                    brokerItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                    brokerContainer.addView(brokerItemView);

                    brokerItemViews.add( brokerItemView);
                    // Without a quote the new row is left unbound until the next updateQuote.
                    if (!hasQuote) continue;

                    if ( brokerQuote.getBid_id_list() != null && brokerQuote.getBid_id_list().size() > i) {
                        bid = brokerQuote.getBid_id_list().get(i);
                    }
                    if ( brokerQuote.getAsk_id_list() != null && brokerQuote.getAsk_id_list().size() > i) {
                        ask = brokerQuote.getAsk_id_list().get(i);
                    }

                    // An id ending in s is parsed after dropping its first and last character, so
                    // an id x12s gives 12.
                    if (bid != null && !bid.isEmpty() && bid.endsWith("s")) {
                        bidBrokerNo = Integer.parseInt(bid.substring( 1, bid.length() - 1));
                    }
                    if (ask != null && !ask.isEmpty() && ask.endsWith("s")) {
                        askBrokerNo = Integer.parseInt(ask.substring( 1, ask.length() - 1));
                    }

                    // The last flag is true only when the new count is 40.
                    brokerItemViews.get( i).bind(bid, ask,
                            bidBrokerNo, askBrokerNo, Math.max(bidBrokerNo, askBrokerNo),
                            count == 40, quoteInfo);
                }
            }
        } else if (count < itemCount) {
            for (int i = count; i < itemCount; ++i) {
                brokerItemViews.get( i).setVisibility(GONE);
            }
        }

        // Set last, because the loops above use the old count as their start or end.
        itemCount = count;
    }

    private void setListeners() {
        gradeLayout.setOnClickListener(this::onGradeClick);
    }

    private void showGradePopup() {
        List<Integer> grades = Arrays.asList( new Integer[]{5, 10, 40});
        brokerCountPopup.setData( grades);

        brokerCountPopup.setAlphaBack(true);
        brokerCountPopup.showAsDropDown(gradeLayout);
    }
    @Override
    public void onChanged(QuoteInfo quoteInfo) {
        updateQuote( quoteInfo);
    }


    public void updateQuote(QuoteInfo quoteInfo) {
        // brokerQuote is already overwritten when it comes back null, so setItemCount treats the
        // view as having no quote until broker data arrives again.
        if (quoteInfo == null) return;
        brokerQuote = quoteInfo.getBroker_quote();
        if (brokerQuote == null) return;

        this.quoteInfo = quoteInfo;

        // These are declared outside the loop. When one side's list is shorter than itemCount,
        // rows past its end repeat its last id, or stay empty if the list is null or empty.
        String bid = "";
        String ask = "";
        for (int i = 0; i < itemCount; ++i) {
            if ( brokerQuote.getBid_id_list() != null && brokerQuote.getBid_id_list().size() > i) {
                bid = brokerQuote.getBid_id_list().get(i);
            }
            if ( brokerQuote.getAsk_id_list() != null &&  brokerQuote.getAsk_id_list().size() > i) {
                ask = brokerQuote.getAsk_id_list().get(i);
            }
            // Unlike bid and ask, the numbers reset for each row, so a row whose id lacks the
            // trailing s gets 0.
            int bidBrokerNo = 0;
            int askBrokerNo = 0;
            if (bid != null && !bid.isEmpty() &&bid.endsWith("s")) {
                bidBrokerNo = Integer.parseInt(bid.substring( 1, bid.length() - 1));
            }
            if (ask != null && !ask.isEmpty() &&ask.endsWith("s")) {
                askBrokerNo = Integer.parseInt(ask.substring( 1, ask.length() - 1));
            }
            // Only the last row's numbers remain in the fields.
            this.bidBrokerNo = bidBrokerNo;
            this.askBrokerNo = askBrokerNo;

            brokerItemViews.get( i).bind(bid, ask,
                    bidBrokerNo, askBrokerNo, Math.max(bidBrokerNo, askBrokerNo),
                    itemCount == 40, quoteInfo);
        }


    }

    public LinearLayout getContainerLayout() {
        return brokerContainer;
    }

    public QuoteInfo getQuoteInfo() {
        return quoteInfo;
    }

    /**
     * Dims the window only when the view's context is an Activity; otherwise it does nothing.
     */
    public void setBackgroundAlpha(float alpha) {
        Context context = getContext();
        if (context instanceof Activity) {
            UiUtil.setWindowDim((Activity) context, alpha);
        }
    }
}
