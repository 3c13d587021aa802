/*
 * Feeds a RecyclerView with the watched securities, followed by one trailing footer row.
 * setDataList installs the list, rebuilds the id-to-position map and the Hong Kong holding flag,
 * re-reads the add-hidden flag and redraws everything. setSortOption picks what the index column
 * shows and whether trend charts appear. Each stock row asks the shared option-stock manager for
 * its quote and trend data at bind time, then shows either a status label or a price row depending
 * on the quote's trading status. The footer shows the add entry, an empty state or a quote
 * permission tip, and all taps are forwarded to a StockItemListener set by the caller.
 */
package com.fentalor.stock.module.quote.optional.adapter;

import app.finance.QuoteFormatter;
import app.util.UiUtil;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.views.FundTrendView;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.trend.TrendView;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import stockmodel.StockKinds;
import feature.FeatureKey;
import com.jakewharton.rxbinding4.view.RxView;
import kotlin.Unit;

public class OptStockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * There are three view types, but onCreateViewHolder only tells the footer apart. VALID and
     * GREY rows both inflate the stock layout, and greyness is shown through greyTv in
     * StockViewHolder.bind.
     */
    private static final int ITEM_VIEW_TYPE_VALID = 0;
    private static final int ITEM_VIEW_TYPE_FOOTER = 1;
    private static final int ITEM_VIEW_TYPE_GREY = 2;
    /**
     * Held by reference and null until setDataList is called. moveItem swaps entries in this same
     * list object.
     */
    private List<Stock> stockList;
    private final Context context;
    private final LayoutInflater inflater;
    private StockItemListener listener;
    /**
     * Chooses the index column content in bindPriceRow: 1 is change rate, 2 is change amount, 11
     * is market value, and any other value falls back to change rate. The value is also handed to
     * onNameClicked when the index column is tapped.
     */
    private int sortType = 1;
    private boolean showTrend = true;
    private final int sourceType;
    /**
     * When true, the footer hides the add entry. It is read once at construction and read again on
     * every setDataList.
     */
    private boolean featureFlag = SingleManager.getOptStockManager().isAddStockHidden();
    /**
     * Maps stock id to list position and is rebuilt only in setDataList; moveItem leaves it
     * unchanged. A concurrent map lets indexOf be read from any thread.
     */
    private final Map<String, Integer> idIndexMap = new ConcurrentHashMap<>();
    // 持有港股的情况
    private boolean hasHkStock = false;

    public OptStockAdapter(Context context, int sourceType) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.sourceType = sourceType;
    }

    /**
     * Called from setDataList so that each new list picks up the manager's current add-hidden
     * setting.
     */
    private void refreshFeatureFlag() {
        featureFlag = SingleManager.getOptStockManager().isAddStockHidden();
    }

    /**
     * Fills the normal price row. This is used both for the ordinary trading case and when the
     * quote or its quote data is missing, so stockQuote may be null here.
     */
    private void bindPriceRow(
            QuoteInfo stockQuote,
            TextView indexTv,
            TextView priceTv,
            TextView abPriceTv,
            TextView abIndexTv
    ) {
        priceTv.setVisibility(View.VISIBLE);
        priceTv.setText(QuoteFormatter.formatPrice(stockQuote));
        // sortType selects what the index column shows
        switch (sortType) {
            case 1:
                indexTv.setText(QuoteFormatter.formatChangeRate(stockQuote));
                break;
            case 2:
                indexTv.setText(QuoteFormatter.formatChange(stockQuote));
                break;
            case 11:
                indexTv.setText(QuoteFormatter.formatMarketValue(stockQuote));
                break;
            default:
                indexTv.setText(QuoteFormatter.formatChangeRate(stockQuote));
        }

        // The extended-hours line appears only for a non-null quote that is in simple-quote hours.
        // Example: during pre-hours, abIndexTv reads the before_plate text, two spaces, then the
        // simple change rate.
        if (stockQuote != null && stockQuote.isSimpleQuoteHours()) {
            abPriceTv.setVisibility(View.VISIBLE);
            abIndexTv.setVisibility(View.VISIBLE);
            String hourTitle = stockQuote.isSimplePreHours() ? ResourceUtils.getString(R.string.before_plate) : ResourceUtils.getString(R.string.after_plate);
            String tempText = QuoteFormatter.formatSimplePrice(stockQuote.getSimple_quote());
            String hourStr = QuoteFormatter.formatSimpleChangeRate(stockQuote.getSimple_quote());
            abPriceTv.setText(tempText);
            abIndexTv.setText(String.format("%s  %s", hourTitle, hourStr));
        } else {
            // INVISIBLE rather than GONE keeps the space these views take, so a row's layout does
            // not shift between quotes with and without extended hours.
            abPriceTv.setVisibility(View.INVISIBLE);
            abIndexTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True only for the last position, which is the footer.
     */
    public boolean isAddItemPosition(int position) {
        return getItemViewType(position) == ITEM_VIEW_TYPE_FOOTER;
    }

    /**
     * Valid only for positions 0 to size-1; the footer position has no Stock behind it.
     */
    public Stock getStock(int position) {
        return stockList.get(position);
    }

    /**
     * Moves the item by swapping it with each neighbour in turn, which shifts everything in
     * between by one. Example: [A,B,C,D] moved from 1 to 3 swaps 1↔2 and then 2↔3, giving
     * [A,C,D,B]. If the two positions are equal, no swap runs but notifyItemMoved is still sent.
     */
    void moveItem(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(stockList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(stockList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, so a null or empty list still shows one row (the footer with
        // its empty state).
        int size = stockList == null ? 0 : stockList.size();
        return size + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, so the last position is always FOOTER even though
        // isGreyItem is guarded separately.
        if (position == getItemCount() - 1) {
            return ITEM_VIEW_TYPE_FOOTER;
        } else if (isGreyItem(position)) {
            return ITEM_VIEW_TYPE_GREY;
        }
        return ITEM_VIEW_TYPE_VALID;
    }

    /**
     * Returns the position recorded at the last setDataList, or -1 if the id was not in that list.
     */
    public int indexOf(String stockId) {
        Integer index = idIndexMap.get(stockId);
        if (index != null) {
            return index;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Layout params stay with a recycled view, so the margin is set on every bind. The last
        // row gets a 60dp bottom margin and every other row is reset to 0, which clears any margin
        // left from an earlier footer binding.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, position == getItemCount() - 1 ? UiUtil.dp2px(60) : 0);

        if (holder instanceof StockViewHolder) {
            ((StockViewHolder) holder).bind(stockList.get(position), position);
        } else if (holder instanceof AddViewHolder) {
            ((AddViewHolder) holder).bind();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // GREY and VALID both fall through to the stock row layout.
        if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            return new AddViewHolder(inflater.inflate(R.layout.optional_stock_add_item, parent, false));
        }
        return new StockViewHolder(inflater.inflate(R.layout.optional_stock_item, parent, false));
    }


    /**
     * The size check makes this return false for the footer position (index == size) and for a
     * null list.
     */
    public boolean isGreyItem(int position) {
        if (stockList != null && stockList.size() > position) {
            return stockList.get(position).isGrey_flag();
        }
        return false;
    }

    // Footer item: add-stock entry, empty state and quote permission tips
    class AddViewHolder extends RecyclerView.ViewHolder {
        public TextView emptyTipTv;
        public ImageView emptyIv;
        public TextView quotePermissionTip;
        public TextView quotePermissionBtn;
        public RelativeLayout tipsLayout;
        public TextView quotePermissionTitle;

        /**
         * The tappable add entry; bind hides it for some source types and when featureFlag is set.
         */
        private View addLayout;
        public TextView addStockTv;
        public TextView importStockTv;
        private View addPicLayout;
        private View addStockLayout;

        public AddViewHolder(View itemView) {
            super(itemView);
            emptyIv = itemView.findViewById(R.id.empty_iv);
            emptyTipTv = itemView.findViewById(R.id.empty_tip_tv);

            addLayout = itemView.findViewById(R.id.layout_add);
            quotePermissionTip = itemView.findViewById(R.id.tv_tip_for_quote_permission);
            quotePermissionBtn = itemView.findViewById(R.id.tv_btn_for_quote_permission);
            tipsLayout = itemView.findViewById(R.id.tips_layout);

            quotePermissionTitle = itemView.findViewById(R.id.tv_title_quote_permission);

            addStockTv = itemView.findViewById(R.id.tv_add_stock);
            importStockTv = itemView.findViewById(R.id.tv_import_stock);
            addPicLayout = itemView.findViewById(R.id.layout_add_pic);
            // Checked once when the holder is created, so a later change to the feature flag only
            // affects newly created footers. sourceType 8 also hides this in bind.
            if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_IMPORT)) {
                addPicLayout.setVisibility(View.GONE);
            }
            addStockLayout = itemView.findViewById(R.id.layout_add_stock);

            // throttleFirst lets the first tap in each 500 ms window through and drops the rest.
            // listener is read at tap time, so a setListener call after creation still takes
            // effect.
            RxView.clicks(addLayout)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(new NextObserver<Unit>() {
                        @Override
                        public void onNext(Unit value) {
                            if (listener != null) {
                                listener.onAddClicked();
                            }
                        }
                    });
            // the photo import inside the add entry takes its own taps
            addPicLayout.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPictureClicked();
                }
            });
            // The bottom padding is one fifth of the screen width (for example 1080 px gives 216
            // px), and it is added on top of the 60dp margin from onBindViewHolder.
            itemView.setPadding(0, 0, 0, UiUtil.getScreenWidth(itemView.getContext()) / 5);
        }

        /**
         * The steps run in order, and the sourceType 8 block at the end overrides the visibility
         * set earlier.
         */
        public void bind() {
            // The add entry is hidden when featureFlag is set or when sourceType is 4, 5, 6 or 8.
            addLayout.setVisibility((featureFlag || sourceType == 4 || sourceType == 5
                    || sourceType == 6 || sourceType == 8) ? View.GONE : View.VISIBLE);
            if (stockList != null && !stockList.isEmpty()) {
                emptyIv.setVisibility(View.GONE);
                emptyTipTv.setVisibility(View.GONE);
                quotePermissionBtn.setVisibility(View.GONE);

                // Hong Kong permission 1 shows the BMP tip only if the current list holds at least
                // one Hong Kong stock. Permission 0 shows the delay tip except for source types 2,
                // 3 and 6. Any other permission value hides the tips.
                if (SingleManager.getUserInfo().getHKQuotePermission() == 1
                        && hasHkStock) {
                    String mainTip = ResourceUtils.getString(R.string.tip_quote_permission_bmp) + "\n";
                    String leadTip = ResourceUtils.getString(R.string.tip_quote_permission_bmp_upgrade);
                    tipsLayout.setVisibility(View.VISIBLE);
                    quotePermissionTip.setText(String.format("%s%s", mainTip, leadTip));
                    quotePermissionTitle.setText(R.string.title_bmp_quote_permission);
                } else if (SingleManager.getUserInfo().getHKQuotePermission() == 0) {
                    if (sourceType != 2 &&
                            sourceType != 3 &&
                            sourceType != 6 &&
                            stockList.size() > 0) {
                        tipsLayout.setVisibility(View.VISIBLE);
                        quotePermissionTip.setText(R.string.tip_quote_permission_delay);
                        quotePermissionTitle.setText(R.string.title_delay_quote_permission);

                        // The delay tip text depends on login state: logged-out users get the
                        // no-login variant.
                        if (SingleManager.getUserInfo().isLogin()) {
                            quotePermissionTip.setText(R.string.tip_quote_permission_delay);
                        } else {
                            quotePermissionTip.setText(R.string.tip_quote_permission_delay_no_login);
                        }
                    } else {
                        tipsLayout.setVisibility(View.GONE);
                    }
                } else {
                    tipsLayout.setVisibility(View.GONE);
                }
            } else {
                // With an empty or null list, only the empty image and text are shown; any
                // permission tip is hidden.
                tipsLayout.setVisibility(View.GONE);
                emptyIv.setVisibility(View.VISIBLE);
                emptyTipTv.setVisibility(View.VISIBLE);
            }

            // Fund lists (sourceType 8) never show the picture import or the tips, and their empty
            // text reads no_fund instead of the layout default.
            if (sourceType == 8) {
                addPicLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
                emptyTipTv.setText(R.string.no_fund);
            }
        }
    }

    class StockViewHolder extends RecyclerView.ViewHolder {
        FrameLayout cardView;
        FrameLayout trendLayout;
        ImageView directionIv;
        TextView stockName, stockCode;
        TextView priceTv, indexTv, abPriceTv, abIndexTv;
        TrendView trendView;
        FundTrendView fundTrendView;
        TextView delayTv;
        TextView greyTv;

        StockViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardview);
            trendLayout = itemView.findViewById(R.id.layout_trend);
            directionIv = itemView.findViewById(R.id.direction_iv);
            stockName = itemView.findViewById(R.id.stock_name);
            stockCode = itemView.findViewById(R.id.stock_code);
            priceTv = itemView.findViewById(R.id.tv_price);
            indexTv = itemView.findViewById(R.id.tv_index);
            trendView = itemView.findViewById(R.id.trend_view);
            fundTrendView = itemView.findViewById(R.id.fund_trend_view);
            delayTv = itemView.findViewById(R.id.tv_delay);
            greyTv = itemView.findViewById(R.id.tv_grey);

            abPriceTv = itemView.findViewById(R.id.tv_ab_price);
            abIndexTv = itemView.findViewById(R.id.tv_ab_index);

            RxView.clicks(itemView)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(new NextObserver<Unit>() {
                        @Override
                        public void onNext(Unit value) {
                            // The position is read at tap time. NO_POSITION occurs while the item
                            // is being removed or the adapter is being refreshed, and such taps
                            // are ignored.
                            if (listener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                                listener.onItemClicked(getBindingAdapterPosition());
                            }
                        }
                    });
            RxView.clicks(indexTv)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(new NextObserver<Unit>() {
                        @Override
                        public void onNext(Unit value) {
                            if (listener != null) {
                                // Tapping the index column reports the sortType in effect at that
                                // moment, not the row that was tapped.
                                listener.onNameClicked(sortType);
                            }
                        }
                    });
        }

        /**
         * Used by every trading-status label branch. The arrow is GONE and the price views are
         * INVISIBLE, so the label takes over the index column while the row keeps its height.
         */
        private void hideTags() {
            directionIv.setVisibility(View.GONE);
            priceTv.setVisibility(View.INVISIBLE);
            abPriceTv.setVisibility(View.INVISIBLE);
            abIndexTv.setVisibility(View.INVISIBLE);
        }

        /**
         * The parameter stockCode is a Stock and hides the TextView field of the same name, which
         * is why the TextView is reached as this.stockCode below.
         */
        public void bind(Stock stockCode, int position) {
            // Quote data is looked up from the manager on every bind; nothing is cached in the
            // holder.
            final QuoteInfo stockQuote = SingleManager.getOptStockManager()
                    .getQuoteInfo(stockCode, true, sourceType);
            if (showTrend) {
                trendLayout.setVisibility(View.VISIBLE);
            } else {
                trendLayout.setVisibility(View.GONE);
            }

            // OTC funds draw with FundTrendView and everything else with TrendView. Both views'
            // visibility is set on every bind because holders are recycled across stock kinds.
            if (stockCode.isOtcFundStock()) {
                fundTrendView.setData(SingleManager.getOptStockManager().getFundTrendData(stockCode));
                fundTrendView.setVisibility(View.VISIBLE);
                trendView.setVisibility(View.GONE);
            } else {
                trendView.setData(SingleManager.getOptStockManager().getTrendData(stockCode, true, sourceType));
                fundTrendView.setVisibility(View.GONE);
                trendView.setVisibility(View.VISIBLE);
            }

            // An empty stored name falls back to the name carried in the quote.
            stockName.setText(TextUtils.isEmpty(stockCode.getName())
                    ? QuoteFormatter.getStockName(stockQuote) : stockCode.getName());
            // US options and OTC funds show the bare code. Others get the upper-cased market
            // appended, for example code 00700 with market hk shows 00700.HK.
            if (stockCode.isUSStockOpt() || stockCode.isOtcFundStock()) {
                this.stockCode.setText(stockCode.getCode());
            } else {
                this.stockCode.setText(String.format("%s%s%s",
                        stockCode.getCode(),
                        ".",
                        stockCode.getMarket().toUpperCase()));
            }

            // The arrow shows only for a non-zero change: up when positive, down when negative. A
            // zero change or missing data leaves it INVISIBLE.
            if (stockQuote != null && stockQuote.getQuote_data() != null && stockQuote.getQuote_data().getChange() != 0) {
                directionIv.setVisibility(View.VISIBLE);
                directionIv.setImageResource(stockQuote.getQuote_data().getChange() > 0 ? R.drawable.ic_angle_up : R.drawable.ic_angle_down);
            } else {
                directionIv.setVisibility(View.INVISIBLE);
            }
            priceTv.setTextColor(QuoteFormatter.getPriceColor(stockQuote));
            // A missing quote or missing quote data is treated as a change of 0 when picking the
            // background.
            indexTv.setBackground(YxUtils.getPriceBackground(stockQuote == null || stockQuote.getQuote_data() == null ? 0 : stockQuote.getQuote_data().getChange()));
            // maxLines and padding are reset here because the status branches below change them:
            // status 4 allows two lines, and every label branch narrows the left padding to 6dp.
            indexTv.setMaxLines(1);
            indexTv.setPadding(UiUtil.dp2px(24), 0, UiUtil.dp2px(6), 0);
            if (stockQuote != null && stockQuote.getQuote_data() != null) {
                QuoteData quoteData = stockQuote.getQuote_data();

                // The checks run top to bottom and the first match wins: status 1 suspended,
                // status 3 or unlisted, status 5 delisted, status 4, volatility interruption, then
                // to-be-opened. Label branches autosize between 10 and 14 sp, while the price
                // branch allows up to 16 sp.
                if (quoteData.getTrading_status() == 1) {
                    hideTags();
                    indexTv.setText(R.string.suspended);
                    indexTv.setPadding(UiUtil.dp2px(6), 0, UiUtil.dp2px(6), 0);
                    // Uniform autosizing in pixel units with a 1 px step, so the label shrinks
                    // from 14 sp toward 10 sp until it fits.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(indexTv, UiUtil.spToPx(10), UiUtil.spToPx(14), 1, TypedValue.COMPLEX_UNIT_PX);
                } else if (quoteData.getTrading_status() == 3 || StockKinds.isUnlisted(stockQuote)) {
                    hideTags();
                    indexTv.setText(R.string.unlisted);
                    indexTv.setPadding(UiUtil.dp2px(6), 0, UiUtil.dp2px(6), 0);
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(indexTv, UiUtil.spToPx(10), UiUtil.spToPx(14), 1, TypedValue.COMPLEX_UNIT_PX);
                } else if (quoteData.getTrading_status() == 5) {
                    hideTags();
                    indexTv.setText(R.string.delisted);
                    indexTv.setPadding(UiUtil.dp2px(6), 0, UiUtil.dp2px(6), 0);
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(indexTv, UiUtil.spToPx(10), UiUtil.spToPx(14), 1, TypedValue.COMPLEX_UNIT_PX);
                } else if (quoteData.getTrading_status() == 4) {
                    hideTags();
                    indexTv.setText(R.string.zanting);
                    indexTv.setMaxLines(2);
                    indexTv.setPadding(UiUtil.dp2px(6), 0, UiUtil.dp2px(6), 0);
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(indexTv, UiUtil.spToPx(10), UiUtil.spToPx(14), 1, TypedValue.COMPLEX_UNIT_PX);
                } else if (StockKinds.isVolatilityInterrupted(stockQuote)) {
                    hideTags();
                    indexTv.setText(R.string.volatility);
                    indexTv.setPadding(UiUtil.dp2px(6), 0, UiUtil.dp2px(6), 0);
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(indexTv, UiUtil.spToPx(10), UiUtil.spToPx(14), 1, TypedValue.COMPLEX_UNIT_PX);
                } else if (StockKinds.isToBeOpened(stockQuote)) {
                    hideTags();
                    indexTv.setText(R.string.to_be_opened);
                    indexTv.setPadding(UiUtil.dp2px(6), 0, UiUtil.dp2px(6), 0);
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(indexTv, UiUtil.spToPx(10), UiUtil.spToPx(14), 1, TypedValue.COMPLEX_UNIT_PX);
                } else {
                    bindPriceRow(stockQuote, indexTv, priceTv, abPriceTv, abIndexTv);
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(indexTv, UiUtil.spToPx(10), UiUtil.spToPx(16), 1, TypedValue.COMPLEX_UNIT_PX);
                }
            } else {
                // A missing quote or missing quote data still goes through the normal price row,
                // not a status label.
                bindPriceRow(stockQuote, indexTv, priceTv, abPriceTv, abIndexTv);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(indexTv, UiUtil.spToPx(10), UiUtil.spToPx(16), 1, TypedValue.COMPLEX_UNIT_PX);
            }

            // A row is grey if either the list entry at this position or the bound stock carries
            // the grey flag. A grey row never shows the delay tag.
            if (isGreyItem(position) || stockCode.isGrey_flag()) {
                greyTv.setVisibility(View.VISIBLE);
                delayTv.setVisibility(View.GONE);
            } else {
                greyTv.setVisibility(View.GONE);
                // The delay tag is visible only when a quote exists, the stock is neither an OTC
                // fund nor a US option, and the quote level is 0. Every other case leaves it
                // INVISIBLE.
                delayTv.setVisibility(stockQuote != null && !stockCode.isOtcFundStock() ? (stockCode.isUSStockOpt() || stockQuote.getQuote_level() != 0 ? View.INVISIBLE : View.VISIBLE) : View.INVISIBLE);
            }

        }
    }

    public void setListener(StockItemListener listener) {
        this.listener = listener;
    }

    public interface StockItemListener {
        void onAddClicked();

        void onPictureClicked();

        void onItemClicked(int position);

        /**
         * Receives the adapter's sortType when the index column is tapped.
         */
        void onNameClicked(int type);
    }

    /**
     * Replaces the list, re-reads featureFlag and redraws all rows, then rebuilds the id map and
     * the Hong Kong flag from the new list.
     */
    public void setDataList(List<Stock> stockList) {
        this.stockList = stockList;
        refreshFeatureFlag();
        notifyDataSetChanged();
        this.idIndexMap.clear();
        // 重新清除港股标志
        this.hasHkStock = false;
        if(stockList != null && !stockList.isEmpty()){
            for(int i=0; i<stockList.size(); i++){
                // If two entries share an id, the later index overwrites the earlier one, so
                // indexOf returns the last occurrence.
                this.idIndexMap.put(stockList.get(i).getId(), i);
                if(stockList.get(i).isHKStock()){
                    this.hasHkStock = true;
                }
            }
        }
    }

    /**
     * Both settings affect every stock row (index column content and trend visibility), so the
     * whole list is redrawn.
     */
    public void setSortOption(int sortType, boolean showTrend) {
        this.sortType = sortType;
        this.showTrend = showTrend;
        notifyDataSetChanged();
    }
}
