/*
 * Shows the time of the touched chart point above a price chart, plus two optional panels:
 * buy/sell order points for that day and company events (financial reports or dividends). The
 * constructor inflates the subclass layout and caches the child views, and
 * setOrderTradeAndActLayout can later point the panel views at an outside container. bindData
 * (time-sharing nodes) and bindQuoteData (kline snapshots) set visibility and then hand off to
 * bindOrderEvent and bindActEvents. updateQuoteInfo supplies priceBase and stock, which the order
 * summaries and the order click-through read. Clicking a panel opens either the order list for
 * that date or a dialog that lists every event through CompanyActAdapter.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import app.finance.QuoteFormatter;
import app.quote.dialog.CommonDialog;
import app.quote.kline.KLineSnapshot;
import app.util.CommonUtils;
import app.util.DateUtil;
import app.util.EmptyCheckUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.databinding.ItemCompanyActBinding;
import com.fentalor.stock.module.trade.hold.model.AccountItem;
import com.fentalor.stock.module.trade.hold.model.AccountTypesKt;
import com.fentalor.stock.module.trade.order.AllOrderActivity;
import com.fentalor.stock.utils.RichTextUtils;
import com.fentalor.stock.utils.StockListUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import app.util.KeyValueStore;
import timesharing.TimeSharingNode;
import stockmodel.StockKinds;
import feature.FeatureKey;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 分时和kline 公司行为的共性实现
 */
public abstract class KlineCompanyActView extends LinearLayout {

    protected HandicapView handicapView;
    protected HandicapView secondHandicapView;

    protected Stock quoteStock;
    /**
     * openAllOrders reads this stock's market and id, so updateQuoteInfo must have set it before
     * the order panel is clicked.
     */
    protected Stock stock;

    private View orderTradeLayout;
    private TextView orderTitleView;
    private TextView orderDescView;
    private TextView orderCountView;
    private View actLayout;
    private TextView act1View;
    private TextView act2View;
    private View orderAndActLayout;
    private TextView actCountView;
    private View dividerView;
    /**
     * A value of -1 means no price base has been received yet; getPriceBaseOrDefault treats any
     * negative value as unset, but formatOrderSummary passes this raw field.
     */
    protected int priceBase = -1;

    protected TextView timeView;
    /**
     * When true, bindQuoteData prints the full date plus the short weekday instead of date and
     * minute.
     */
    protected boolean showDetailedTime;

    /**
     * Read once from resources in initViews and used as the prefix of each inline event line.
     */
    private String financeLabel;
    private String dividendLabel;

    public KlineCompanyActView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs inside the constructor, so the subclass's getLayoutId is called before the
     * subclass's own fields are initialised; it must not depend on them.
     */
    public KlineCompanyActView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        setClickable(true);
    }

    protected abstract int getLayoutId();

    /**
     * For example, a priceBase of 2 returns 2, while the initial -1 returns defaultValue.
     */
    protected int getPriceBaseOrDefault(int defaultValue) {
        if (priceBase >= 0) {
            return priceBase;
        }
        return defaultValue;
    }

    protected int getPriceBase() {
        return getPriceBaseOrDefault(3);
    }

    /**
     * Time-sharing path: it always hides the combined container and the event panel. The order
     * panel can only reappear through bindOrderEvent, which turns the container back on when it
     * finds content.
     */
    @CallSuper
    public void bindData(TimeSharingNode entry, int timesharingType) {
        timeView.setText(DateUtil.formatMonthDayHourMinute(entry.time));
        if (orderAndActLayout != null) {
            orderAndActLayout.setVisibility(GONE);
        }
        if (orderTradeLayout != null) {
            // Orders are shown only when the entry/exit feature flag is on and the event carries
            // order content; otherwise the panel is hidden, so stale content from an earlier node
            // never stays visible.
            if (SingleManager.getFeatureStrategy().isFeatureEnabled(FeatureKey.STOCK_ENTRY_EXIT)) {
                if (entry.eventsBean != null && entry.eventsBean.getOrderEvent() != null && entry.eventsBean.getOrderEvent().getContent() != null) {
                    bindOrderEvent(entry.eventsBean, false);
                } else {
                    orderTradeLayout.setVisibility(GONE);
                }
            } else {
                orderTradeLayout.setVisibility(GONE);
            }
        }
        if (actLayout != null) {
            actLayout.setVisibility(GONE);
        }
    }

    /**
     * Kline path: both panels apply only to timesharingType 7. Events also require the stored
     * switch "key_kline_company_act_open", which defaults to true. For example, order content with
     * no events makes the container and order panel visible, hides the event panel and divider,
     * and binds orders in full mode.
     */
    @CallSuper
    public void bindQuoteData(KLineSnapshot entry, int timesharingType) {
        boolean hasOrder = false;
        boolean hasAct = false;
        if (showDetailedTime) {
            // The 1 and 2 in the format are minimum widths, so longer strings print unchanged with
            // one space between date and weekday.
            timeView.setText(String.format("%1s %2s", DateUtil.formatFullDate(entry.time),
                    DateUtil.formatWeekdayShort(entry.time)));

        } else {
            timeView.setText(DateUtil.formatDateMinute(entry.time));
        }
        // Layouts without any one of these four views get only the time; this also guards the
        // unconditional visibility calls below.
        if (orderAndActLayout == null || orderTradeLayout == null || actLayout == null
                || dividerView == null) {
            return;
        }

        if (timesharingType == 7
                && SingleManager.getFeatureStrategy().isFeatureEnabled(FeatureKey.STOCK_ENTRY_EXIT)
                && entry.eventsBean != null && entry.eventsBean.getOrderEvent() != null
                && entry.eventsBean.getOrderEvent().getContent() != null) {
            hasOrder = true;
        }

        if (timesharingType == 7
                && entry.eventsBean != null && entry.eventsBean.getActEvents().size() > 0
                && KeyValueStore.getInstance().getBoolean("key_kline_company_act_open", true)) {
            hasAct = true;
        }
        // The divider shows only when both panels are visible, and the container hides when
        // neither is.
        orderAndActLayout.setVisibility(!(hasOrder || hasAct) ? GONE : VISIBLE);
        orderTradeLayout.setVisibility(hasOrder ? VISIBLE : GONE);
        actLayout.setVisibility(hasAct ? VISIBLE : GONE);
        dividerView.setVisibility(hasOrder && hasAct ? VISIBLE : GONE);

        if (hasOrder) {
            // When events are also shown, the order panel uses simple mode and omits the
            // quantity@average text to save space.
            bindOrderEvent(entry.eventsBean, hasAct);
        }

        if (hasAct) {
            // Takes the first eight characters of the latest time (the yyyyMMdd part that
            // openAllOrders parses), and throws if the string is shorter.
            String date = ("" + entry.eventsBean.getLatestTime()).substring(0, 8);
            bindActEvents(date, entry.eventsBean.getActEvents());
        }
    }

    /**
     * Inflates with attachToRoot so children sit directly in this view. Any id the layout lacks
     * becomes null, which is why the bind methods null-check these fields.
     */
    protected void initViews(Context context) {

        this.financeLabel = context.getString(R.string.kline_act_finance);
        this.dividendLabel = context.getString(R.string.kline_act_dividend);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        timeView = findViewById(R.id.tv_time);
        orderTradeLayout = findViewById(R.id.layout_order_trade);
        orderTitleView = findViewById(R.id.tv_order_title);
        orderDescView = findViewById(R.id.tv_order_desc);
        orderCountView = findViewById(R.id.tv_order_count);

        actLayout = findViewById(R.id.layout_act);
        act1View = findViewById(R.id.tv_act1);
        act2View = findViewById(R.id.tv_act2);
        actCountView = findViewById(R.id.tv_act_count);

        orderAndActLayout = findViewById(R.id.layout_order_and_act);
        dividerView = findViewById(R.id.divider);
    }

    /**
     * simpleMode drops the per-side summary and uses the shorter title. The title is set before
     * the empty check, so it updates even when the panel ends up hidden.
     */
    protected void bindOrderEvent(QuoteEventsResponse.ListBean events, boolean simpleMode) {
        if (orderTradeLayout == null) {
            return;
        }
        if (events == null || events.getOrderEvent() == null || events.getOrderEvent().getContent() == null) {
            return;
        }
        orderAndActLayout.setVisibility(VISIBLE);
        orderTradeLayout.setVisibility(VISIBLE);

        QuoteEventsResponse.ContentBean contentBean = events.getOrderEvent().getContent();
        List<QuoteEventsResponse.OrderBean> buyList = contentBean.getBoughtBeans();
        List<QuoteEventsResponse.OrderBean> sellList = contentBean.getSoldBeans();

        String date = ("" + events.getLatestTime()).substring(0, 8);
        boolean hasBuy = !EmptyCheckUtil.isEmptyCollection(buyList);
        boolean hasSell = !EmptyCheckUtil.isEmptyCollection(sellList);

        orderTitleView.setText(ResourceUtils.getString(simpleMode ? R.string.total_bs_point : R.string.total_and_avg_bs_point));
        if (!hasBuy && !hasSell) {
            orderTradeLayout.setVisibility(GONE);
            return;
        }

        if (hasBuy && hasSell) {
            // Counts order entries, not volume: two buy entries and one sell entry display 3.
            int orderCount = buyList.size() + sellList.size();
            String buyStr = formatOrderSummary(buyList);
            String sellStr = formatOrderSummary(sellList);
            orderCountView.setText(String.valueOf(orderCount));
            RichTextUtils.clear(orderDescView);
            RichTextUtils.appendIcon(orderDescView, R.drawable.icon_b_point, 42, 42);
            RichTextUtils.appendText(orderDescView, ResourceUtils.getString(R.string.buy) + " ", ResourceUtils.getColor(R.color.buy));
            if (!simpleMode) {
                RichTextUtils.appendText(orderDescView, buyStr, ResourceUtils.getColor(R.color.textColorDefault));
            }
            // A transparent space separates the buy part from the sell part without visible text.
            RichTextUtils.appendText(orderDescView, " ", ResourceUtils.getColor(R.color.transparent));
            RichTextUtils.appendIcon(orderDescView, R.drawable.icon_s_point, 42, 42);
            RichTextUtils.appendText(orderDescView, ResourceUtils.getString(R.string.sale) + " ", ResourceUtils.getColor(R.color.sell));
            if (!simpleMode) {
                RichTextUtils.appendText(orderDescView, sellStr, ResourceUtils.getColor(R.color.textColorDefault));
            }
            RichTextUtils.flush(orderDescView);

        } else {
            // Only one side has orders here, so the icon, colour and label are chosen from that
            // side alone.
            boolean isBuy = hasBuy;
            List<QuoteEventsResponse.OrderBean> orders = hasBuy ? buyList : sellList;
            int orderCount = orders.size();
            String countStr = formatOrderSummary(orders);

            orderCountView.setText(String.valueOf(orderCount));
            int iconId = isBuy ? R.drawable.icon_b_point : R.drawable.icon_s_point;
            int color = isBuy ? ResourceUtils.getColor(R.color.buy) : ResourceUtils.getColor(R.color.sell);
            String text = isBuy ? ResourceUtils.getString(R.string.buy) : ResourceUtils.getString(R.string.sale);

            RichTextUtils.clear(orderDescView);
            RichTextUtils.appendIcon(orderDescView, iconId, 42, 42);
            RichTextUtils.appendText(orderDescView, text + " ", color);
            if (!simpleMode) {
                RichTextUtils.appendText(orderDescView, countStr, ResourceUtils.getColor(R.color.textColorDefault));
            }
            RichTextUtils.flush(orderDescView);

        }


        // The listener is replaced on every bind so it captures the date of the currently shown
        // event.
        orderTradeLayout.setOnClickListener(v -> {
            openAllOrders(date, v);
        });
    }

    /**
     * Chooses the account by market, compared case-insensitively; any market other than us, hk, hs
     * or usoption keeps the hk default. It then opens the order list for the range from date to
     * finalDate.
     */
    private void openAllOrders(String date, View v) {
        AccountItem virtualItem = AccountTypesKt.getHk();
        if ("us".equalsIgnoreCase(stock.getMarket())) {
            virtualItem = AccountTypesKt.getUs();
        }
        if ("hk".equalsIgnoreCase(stock.getMarket())) {
            virtualItem = AccountTypesKt.getHk();
        }
        if ("hs".equalsIgnoreCase(stock.getMarket())) {
            virtualItem = AccountTypesKt.getHs();
        }
        if ("usoption".equalsIgnoreCase(stock.getMarket())) {
            virtualItem = AccountTypesKt.getUsOption();
        }
        String finalDate = date;
        // US markets: the end date is the following calendar day
        if (stock.isUSStock() || stock.isUSStockOpt()) {
            // Calendar months are zero-based, hence the -1 here and the +1 when formatting. Only
            // date fields are read, so the current time of day does not matter. add rolls over
            // month and year ends, so the last day of December becomes the first of January of the
            // next year.
            Calendar calendar = Calendar.getInstance();
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(4, 6));
            int day = Integer.parseInt(date.substring(6, 8));
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // The year prints as-is while month and day are zero-padded to two digits, which
            // rebuilds the yyyyMMdd shape of date.
            finalDate = String.format(Locale.getDefault(), "%s%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
        AllOrderActivity.startForStock(getContext(), AllOrderActivity.OrderType.ORDER, virtualItem, stock.getId(), null, date, finalDate);
    }

    /**
     * Uses the absolute value so a negative price×volume product still adds to the turnover total.
     */
    private static Double absoluteAmount(QuoteEventsResponse.OrderBean bean) {
        return Math.abs(bean.getPrice() * bean.getVolume());
    }

    /**
     * Produces "volume@average", where the average is total |price×volume| divided by total
     * volume. For example, 100 at 10 and 300 at 12 give 4600/400 = 11.5, printed with priceBase
     * decimals by CommonUtils.formatFixed. A total volume of zero makes the double division yield
     * infinity or NaN instead of throwing.
     */
    private String formatOrderSummary(List<QuoteEventsResponse.OrderBean> orderBeans) {
        double totalAmt = StockListUtils.sumByDouble(orderBeans, KlineCompanyActView::absoluteAmount);
        long totalCount = StockListUtils.sumByLong(orderBeans, QuoteEventsResponse.OrderBean::getVolume);
        String strAverage = CommonUtils.formatFixed(priceBase,  totalAmt / totalCount);
        return String.format(Locale.getDefault(), "%d@%s", totalCount, strAverage);
    }

    /**
     * Shows at most the first two events inline, while the count and the dialog cover the whole
     * list. Type 1 is labelled and tinted as a financial report; every other type as a dividend.
     */
    private void bindActEvents(String date, List<QuoteEventsResponse.EventBean> eventBeans) {
        if (actLayout == null || eventBeans.isEmpty()) {
            return;
        }
        orderAndActLayout.setVisibility(VISIBLE);
        actLayout.setVisibility(VISIBLE);
        // The second line hides for a single event so an earlier node's second event cannot remain
        // visible.
        act2View.setVisibility(eventBeans.size() > 1 ? VISIBLE : GONE);

        QuoteEventsResponse.EventBean eventBean1 = eventBeans.get(0);
        String content1 = eventBean1.getContent().getContext();
        // Renders as "label:content"; the 1 and 2 are minimum widths and add no padding to longer
        // text.
        act1View.setText(String.format("%1s:%2s", eventBean1.getType() == 1 ? financeLabel : dividendLabel, content1));

        // The legend drawable is tinted per event type so the chip matches the event's colour.
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.bg_legend_company_act);
        int color = eventBean1.getType() == 1 ?
                ResourceUtils.getColor(R.color.timesharingCostDashColor) : ResourceUtils.getColor(R.color.timesharingAvgLineColor);
        DrawableCompat.setTint(drawable, color);
        act1View.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        if (eventBeans.size() > 1) {
            QuoteEventsResponse.EventBean eventBean2 = eventBeans.get(1);
            String content2 = eventBean2.getContent().getContext();
            act2View.setText(String.format("%1s:%2s", eventBean2.getType() == 1 ? financeLabel : dividendLabel, content2));

            Drawable drawable2 = ResourceUtils.getDrawable(R.drawable.bg_legend_company_act);
            int color2 = eventBean2.getType() == 1 ?
                    ResourceUtils.getColor(R.color.timesharingCostDashColor) : ResourceUtils.getColor(R.color.timesharingAvgLineColor);
            DrawableCompat.setTint(drawable2, color2);
            act2View.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
        }
        actCountView.setText(String.valueOf(eventBeans.size()));
        // The listener captures this event list and date, and is rebound on each call.
        actLayout.setOnClickListener(v -> {
            showCompanyActDialog(eventBeans, date, v);
        });
    }

    /**
     * Casts the context to Activity, so this view must be created with an Activity context or the
     * cast throws. The dialog width is 80% of the shorter screen side; for example, a 1080×2340
     * screen gives 864 px.
     */
    private void showCompanyActDialog(List<QuoteEventsResponse.EventBean> list, String date, View v) {
        CommonDialog dialog = CommonDialog.createBuilder((Activity) getContext())
                .setTitle(ResourceUtils.getString(R.string.kline_company_act))
                .setAdapter(new CompanyActAdapter(getContext(), list, date))
                .setGravity(Gravity.CENTER)
                .setConfirmButtonText(ResourceUtils.getString(R.string.confirm))
                .setLeftButtonText("")
                .setMessage("")
                .build();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int min = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        params.width = (int)(min * 0.8f);
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Lists every company event in the dialog; label carries the yyyyMMdd date string shown beside
     * each event type.
     */
    static class CompanyActAdapter extends RecyclerView.Adapter<CompanyActAdapter.CompanyActViewHolder> {

        private final Context context;
        private final List<QuoteEventsResponse.EventBean> events;
        private final String label;

        public CompanyActAdapter(Context context, List<QuoteEventsResponse.EventBean> events, String label) {
            this.context = context;
            this.events = events;
            this.label = label;
        }

        @Override
        public int getItemCount() {
            return events.size();
        }

        @NonNull
        @Override
        public CompanyActViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_company_act, parent, false);
            return new CompanyActViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CompanyActViewHolder holder, int position) {
            QuoteEventsResponse.EventBean eventBean = events.get(position);
            // A null element leaves the recycled row with whatever it showed before.
            if (eventBean == null) {
                return;
            }
            holder.binding.tvActType.setText(eventBean.getType() == 1 ?
                    R.string.kline_act_finance : R.string.kline_act_dividend);
            String quarterType = eventBean.getContent() != null ? eventBean.getContent().getQuarterType() : null;
            // Only financial reports with a quarter type get the nested form "((quarter)date)";
            // everything else shows "(date)".
            if (!TextUtils.isEmpty(quarterType) && eventBean.getType() == 1) {
                holder.binding.tvActDate.setText(String.format("((%s)%s)", quarterType, label));
            } else {
                holder.binding.tvActDate.setText(String.format("(%s)", label));
            }
            // A missing content object or text shows an empty string instead of failing.
            String context = "";
            if (eventBean.getContent() != null && eventBean.getContent().getContext() != null) {
                context = eventBean.getContent().getContext();
            }
            holder.binding.tvActContent.setText(context);
        }

        static class CompanyActViewHolder extends RecyclerView.ViewHolder {
            private final ItemCompanyActBinding binding;


            public CompanyActViewHolder(@NonNull View itemView) {
                super(itemView);
                binding = ItemCompanyActBinding.bind(itemView);
            }
        }
    }

    /**
     * Repoints every order and event view at an outside container, so later binds draw there;
     * timeView stays inside this view. Call it before binding, because the bind methods read
     * whichever views are current.
     */
    public void setOrderTradeAndActLayout(View orderAndActView) {
        this.orderAndActLayout = orderAndActView;
        actLayout = orderAndActView.findViewById(R.id.layout_act);
        act1View = orderAndActView.findViewById(R.id.tv_act1);
        act2View = orderAndActView.findViewById(R.id.tv_act2);
        actCountView = orderAndActView.findViewById(R.id.tv_act_count);

        orderTradeLayout = orderAndActView.findViewById(R.id.layout_order_trade);
        orderTitleView = orderAndActView.findViewById(R.id.tv_order_title);
        orderDescView = orderAndActView.findViewById(R.id.tv_order_desc);
        orderCountView = orderAndActView.findViewById(R.id.tv_order_count);
        dividerView = orderAndActView.findViewById(R.id.divider);
    }
    /**
     * A null quoteInfo is ignored. Otherwise priceBase is always overwritten, while stock and
     * quoteStock are replaced only by non-null values, so earlier ones survive a partial update.
     */
    public void updateQuoteInfo(QuoteInfo quoteInfo) {
        if (quoteInfo != null) {
            priceBase = quoteInfo.getPrice_base();
            if (quoteInfo.getStock() != null){
                stock = quoteInfo.getStock();
            }
            Stock tempStock = StockKinds.toStock(quoteInfo);
            if (tempStock != null){
                quoteStock = tempStock;
            }
        }

    }
}
