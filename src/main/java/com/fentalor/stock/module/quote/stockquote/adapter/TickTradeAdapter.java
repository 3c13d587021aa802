/*
 * Shows a stock's tick-by-tick trades from a TreeMap keyed by time and sequence id, so ticks from
 * repeated or overlapping loads merge in time order without duplicates. setDataList can first
 * discard the map when the incoming data is newer, then refreshes every row, while addDataList and
 * addDataListAutoScroll only merge and apply DiffUtil updates. Each row colours its price against
 * a reference close picked from the market and tick time, and its volume and arrow by trade
 * direction.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import app.util.CommonUtils;
import app.util.DateUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.adapter.SimpleRecyclerAdapter;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.TickData;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.finance.QuoteFormatter;
import stockmodel.StockKinds;

public class TickTradeAdapter extends SimpleRecyclerAdapter<TickTradeAdapter.TickViewHolder, TickData> {

    private int riseColor;
    private int fallColor;
    private int flatColor;
    private Drawable riseDrawable;
    private Drawable fallDrawable;
    private Drawable flatDrawable;
    private double pClosePrice;
    private double closePrice;
    /**
     * Keys are "time-seqId" strings ordered by the comparator from initTreeMap. Putting a tick
     * whose key already exists replaces the stored tick, so one trade appears once however often
     * it is received.
     */
    protected TreeMap<String, TickData> tickMap;
    private String market;
    private Integer marketStatus;
    private boolean showingDirection;
    /**
     * Passed as the first argument of CommonUtils.formatOrDash when each tick's price is shown; it
     * is 3 unless setPriceBase changes it.
     */
    private int priceBase = 3;

    public TickTradeAdapter(Context context) {
        super(context);
        initTreeMap();
        //初始化上下颜色和图标
        int userColorHK = SingleManager.getUserInfo().getLineColorHk();
        // Only line colour setting 1 uses a red rise arrow and a green fall arrow. Any other value,
        // unset included, uses green for rise and red for fall (YxUtils.getChangeColor's rule).
        int arrowUp = userColorHK != 1 ? R.drawable.ic_tick_rise_green : R.drawable.ic_tick_rise_red;
        int arrownDown = userColorHK != 1 ? R.drawable.ic_tick_fall_red : R.drawable.ic_tick_fall_green;

        riseColor = YxUtils.getPriceColor();

        riseDrawable = ResourceUtils.getDrawable(arrowUp);
        fallColor = YxUtils.getPriceColorValue();
        fallDrawable = ResourceUtils.getDrawable(arrownDown);
        flatColor = ContextCompat.getColor(mContext, R.color.flat);
        flatDrawable = ResourceUtils.getDrawable(R.drawable.ic_tick_flat);
    }

    ///自动滚动
    public void addDataListAutoScroll(List<TickData> dataList, Consumer<Integer> autoConsumer) {

        // Merges the batch, then tells autoConsumer how many rows the list grows by before the
        // diff is dispatched. With 50 rows shown and 3 ticks with new keys it gets 3; ticks that
        // replace existing keys add 0. autoConsumer must not be null.
        if (null == dataList) return;
        for (TickData tickData : dataList) {
            tickMap.put(tickData.getTime() + "-" + tickData.getSeqId(), tickData);
        }
        List<TickData> newList = new ArrayList<>(tickMap.values());
        autoConsumer.accept(newList.size() - mDataList.size());

        // calculateDiff must finish before mDataList is cleared, because TickDiffCallBack holds
        // mDataList itself as its old list. The shown list is replaced only after the updates are
        // dispatched.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new TickDiffCallBack(mDataList, newList));
        diffResult.dispatchUpdatesTo(this);
        mDataList.clear();
        mDataList.addAll(newList);

    }

    @Override
    public void addDataList(List<TickData> dataList) {
        // Same merge and diff without the row-count callback; the map is never cleared here.
        if (null == dataList) return;
        for (TickData tickData : dataList) {
            tickMap.put(tickData.getTime() + "-" + tickData.getSeqId(), tickData);
        }

        List<TickData> newList = new ArrayList<>(tickMap.values());
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new TickDiffCallBack(mDataList, newList));
        diffResult.dispatchUpdatesTo(this);
        mDataList.clear();
        mDataList.addAll(newList);
    }

    /**
     * Empties only the map. The shown rows stay until the next add or set call rebuilds the list
     * from the map, which then holds only the newer ticks.
     */
    public void clearData() {
        tickMap.clear();
    }

    /**
     * Matches rows by the same time and sequence id pair that forms the map key, and treats a row
     * as changed when its price, volume or direction differ. Null lists count as empty.
     */
    public static class TickDiffCallBack extends DiffUtil.Callback {

        private List<TickData> oldList;
        private List<TickData> newList;

        public TickDiffCallBack(List<TickData> oldList, List<TickData> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList != null ? oldList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newList != null ? newList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            TickData oldItem = oldList.get(oldItemPosition);
            TickData newItem = newList.get(newItemPosition);
            return oldItem.getTime() == newItem.getTime() && oldItem.getSeqId() == newItem.getSeqId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            TickData oldItem = oldList.get(oldItemPosition);
            TickData newItem = newList.get(newItemPosition);
            if (oldItem.getTime() != newItem.getTime()) {
                return false;
            } else if (oldItem.getSeqId() != newItem.getSeqId()) {
                return false;
            } else if (oldItem.getPrice() != newItem.getPrice()) {
                return false;
            } else if (oldItem.getVolume() != newItem.getVolume()) {
                return false;
            } else if (oldItem.getDirect() != newItem.getDirect()) {
                return false;
            }
            return true;
        }

    }

    @Override
    protected TickViewHolder onCreateView(@NonNull ViewGroup parent) {
        Logger.debug("TickTradeAdapter","onCreateView");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_five_hand, parent, false);
        return new TickViewHolder(view);
    }

    public double getAnimDirection() {
        // Reads the last, newest row: direction 1 gives 1, 2 gives -1 and anything else 0, the
        // same split bindData uses for colours. It expects at least one row to be shown.
        TickData tickData = mDataList.get(mDataList.size() - 1);
        if (tickData.getDirect() == 1) return 1d;
        else if (tickData.getDirect() == 2) return -1d;
        return 0d;

    }

    //tick map sort
    protected void initTreeMap() {
        // Compares the time part numerically and then the sequence id, so keys "9-2" and "10-1"
        // sort 9 before 10 rather than by text. Both parts must parse as long.
        tickMap = new TreeMap<>((o1, o2) -> {
            String[] parts1 = o1.split("-");
            String[] parts2 = o2.split("-");

            long value1 = Long.valueOf(parts1[0]);
            long value2 = Long.valueOf(parts2[0]);

            if (value1 != value2) return Long.compare(value1, value2);
            value1 = Long.valueOf(parts1[1]);
            value2 = Long.valueOf(parts2[1]);
            return Long.compare(value1, value2);
        });
    }

    @Override
    protected void onBindView(TickViewHolder holder, int position) {
        Logger.debug("TickTradeAdapter","onBindView");
        TickData tickData = mDataList.get(position);
        holder.bindData(tickData,position);
    }

    public void setClosePrice(double pClose, double close) {
        // Values are only stored; rows already bound keep their colours until they are bound
        // again.
        this.setPClosePrice(pClose);
        this.closePrice = close;
    }

    @Override
    public void setDataList(List<TickData> dataList) {
        if (dataList == null) return;
        // If the incoming batch's latest time, taken as the later of its first and last item so
        // either order works, is after the newest stored tick, the map is replaced: stored newest
        // 100 with a batch from 90 to 120 clears it, while 80 to 95 merges. An empty batch clears
        // the map only if the stored tick is not from today.
        if (tickMap.size() > 0) {
            TickData lastData = (TickData) tickMap.lastEntry().getValue();
            if(dataList.size()>0) {
                TickData firstData = dataList.get(0);
                TickData lastDataNew = dataList.get(dataList.size() - 1);
            
                TickData maxData = firstData.getTime() >= lastDataNew.getTime() ? firstData : lastDataNew;
                if (lastData.getTime() >=
                        maxData.getTime()) {
                    //已经是最新数据则不做处理
                } else {
                    tickMap.clear();
                }
            }else {
                if(!DateUtil.isToday(lastData.getTime())){
                    tickMap.clear();
                }
            }
        }

        for (TickData tickData : dataList) {
            tickMap.put(tickData.getTime() + "-" + tickData.getSeqId(), tickData);
        }

        List<TickData> newList = new ArrayList<>(tickMap.values());
        super.setDataList(newList);
        notifyDataSetChanged();
    }


    public void setMarket(String market) {
        this.market = market;
    }

    public void setMarketStatus(Integer marketStatus) {
        this.marketStatus = marketStatus;
    }

    class TickViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView countTv;
        TextView priceTv;
        ImageView directionIv;

        public TickViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
            priceTv = itemView.findViewById(R.id.tv_price);
            countTv = itemView.findViewById(R.id.tv_count);
            directionIv = itemView.findViewById(R.id.iv_direction);
            // showingDirection is read only here, so setShowingDirection must be called before
            // rows are created to affect them.
            directionIv.setVisibility(showingDirection ? View.VISIBLE : View.GONE);

        }


        /**
         * Divides the time by 100000 and keeps it modulo 10000, so a time ending in 094500000
         * yields 945. For US stocks 930 to 1600 uses pClosePrice, 400 up to 930 uses closePrice
         * only during StockKinds.isAfterHoursSession, and anything else uses closePrice; other
         * markets use pClosePrice.
         */
        private double getClosePrice(TickData tickData) {

            final long min = (tickData.getTime() / 100000) % 10000;

            if (Stock.isUSStock(market)) {
                if (min >= 930 && min <= 1600) {
                    return pClosePrice;
                } else if (min >= 400 && min < 930) {
                    if (StockKinds.isAfterHoursSession(market, marketStatus)) {
                        return closePrice;
                    } else {
                        return pClosePrice;
                    }
                } else {
                    return closePrice;
                }
            } else {
                return pClosePrice;
            }
        }

        public void bindData(TickData tickData, int position) {

            nameTv.setText(DateUtil.formatHourMinute(tickData.getTime()));

            priceTv.setText(CommonUtils.formatOrDash(priceBase,tickData.getPrice()));

            if (tickData.getVolume() == 0) {
                countTv.setText("--");
            } else {
                countTv.setText(QuoteFormatter.formatVolume(tickData.getVolume()));
            }

            //与昨收价比较价格颜色
            double priceChg = tickData.getPrice() - getClosePrice(tickData);
            YxUtils.setChangeTextColor(priceChg, priceTv);

            // Directions 1 and 2 use the rise and fall colour and arrow chosen in the constructor;
            // any other value, including 0, gets the flat style.
            if (tickData.getDirect() == 1) {
                countTv.setTextColor(riseColor);
                directionIv.setImageDrawable(riseDrawable);
            } else if (tickData.getDirect() == 2) {
                countTv.setTextColor(fallColor);
                directionIv.setImageDrawable(fallDrawable);
            } else {
                countTv.setTextColor(flatColor);
                directionIv.setImageDrawable(flatDrawable);
            }

        }
    }

    public void setPClosePrice(double pClosePrice) {
        this.pClosePrice = pClosePrice;
    }


    public void setShowingDirection(boolean showingDirection) {
        this.showingDirection = showingDirection;
    }

    public void setPriceBase(int priceBase) {
        this.priceBase = priceBase;
    }

}
