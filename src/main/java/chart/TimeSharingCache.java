/*
 * Keeps one trading day of intraday nodes, plus an optional previous day, in arrays whose slots
 * line up with a sorted table of trade times built for the stock and type. The constructor sizes
 * the grid from that table. updateFromStream and updateFromProStream place each entry by the low
 * four decimal digits of its time, found by indexOfTime's binary search, while the remaining
 * digits mark its day. Push updates patch row 0 in place and reset it when a later day arrives;
 * history loads rebuild it. applyEvents hangs event beans on filled nodes, and push updates keep
 * them.
 */
package chart;

import android.text.TextUtils;

import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.stream.TimeSharingProStream;
import com.yx.quote.domainmodel.stream.TimeSharingStream;

import java.lang.reflect.Array;
import java.util.List;

import com.fentalor.stock.cryptos.TimeSharingUtil;
import timesharing.TimeSharingNode;

/**
 * Slots in nodes and prevDayNodes stay null until an entry with a matching trade time arrives, so
 * readers must skip nulls, as getLastNode does.
 */
public class TimeSharingCache {
    /**
     * Used only for two-day history: it is cleared on every history load and created lazily when
     * the first earlier-day entry appears.
     */
    public TimeSharingNode[] prevDayNodes;
    /**
     * createNodeGrid gives it exactly one row, row 0, which every update writes; getLastNode and
     * getNodeCountAt still handle any number of rows.
     */
    public TimeSharingNode[][] nodes;
    public Stock stock;
    /**
     * Set from each data-source stream, but the trade-time table is built only while it is null,
     * so it keeps the width chosen at construction.
     */
    protected int timeSharingType;
    /**
     * Ascending trade times matched against the low four digits of entry times; indexOfTime relies
     * on the ascending order, and row widths come from this length.
     */
    public int[] tradeTimeNodes;
    public int priceBase = 2;
    public boolean hasData;

    public TimeSharingCache(Stock stock, int timeSharingType) {
        this.stock = stock;
        this.timeSharingType = timeSharingType;
        this.priceBase = TimeSharingUtil.getPriceBaseWithStock(stock);
        // createNodeGrid already builds the table through loadTradeTimeNodes while it is null, so
        // the next line builds it a second time and the grid width comes from the first build.
        this.nodes = this.createNodeGrid();
        this.tradeTimeNodes = TimeSharingUtil.buildTradeTimeNodes(stock, this.timeSharingType);
    }

    /**
     * Streams that are not a data source are ignored entirely; a null or empty entry list changes
     * only priceBase and type.
     */
    public void updateFromStream(TimeSharingStream stream) {
        if (!stream.isDataSource()) {
            return;
        }

        this.priceBase = stream.getPrice_base();
        this.timeSharingType = stream.getType();
        List<TimeSharingData> datas = stream.getDatas();
        if (datas != null && !datas.isEmpty()) {
            this.hasData = true;
            long dayStart;
            int i;
            TimeSharingData data;
            int index;
            // Push path: entries patch row 0 in place, keeping earlier slots and their event
            // beans.
            if (stream.isPushSource()) {
                // Dividing and multiplying by 10000 zeroes the low four digits to give the day
                // key; e.g. time 1234567890 gives day key 1234560000 and trade time 7890 via %
                // 10000.
                dayStart = datas.get(0).getTime() / 10000L * 10000L;
                // A first entry from a later day than the stored first node starts a new day, so
                // row 0 is replaced by an empty row of the same width; a row with an empty first
                // slot is never reset here.
                if (this.nodes[0][0] != null && dayStart > this.nodes[0][0].time) {
                    this.nodes[0] = new TimeSharingNode[this.tradeTimeNodes.length];
                }

                for (i = 0; i < datas.size(); ++i) {
                    data = datas.get(i);
                    index = this.indexOfTime(data.getTime() % 10000L);
                    // The event bean on the slot being overwritten is saved here and restored
                    // after the new node is built, so events attached by applyEvents survive push
                    // updates.
                    QuoteEventsResponse.ListBean event = null;
                    if (index != -1 && this.nodes[0][index] != null) {
                        event = this.nodes[0][index].eventsBean;
                    }

                    // The first slot takes the previous close as its reference price; other slots
                    // walk back to the nearest filled slot and use its price. E.g. with slots 0
                    // and 1 empty and slot 2 arriving, prev ends at -1 and the previous close is
                    // used.
                    if (index == 0) {
                        this.nodes[0][index] = new TimeSharingNode(data, data.getPclose());
                    } else if (index != -1) {
                        int prev;
                        for (prev = index - 1; prev >= 0 && this.nodes[0][prev] == null; --prev) {
                            ;
                        }

                        if (prev < 0) {
                            this.nodes[0][index] = new TimeSharingNode(data, data.getPclose());
                        } else {
                            this.nodes[0][index] = new TimeSharingNode(data, this.nodes[0][prev].price);
                        }
                    }

                    if (index != -1 && this.nodes[0][index] != null) {
                        this.nodes[0][index].eventsBean = event;
                    }
                }

                return;
            }

            // History path: the day key comes from the last entry, so entries on or after it form
            // the current day and earlier ones the previous day.
            dayStart = datas.get(datas.size() - 1).getTime() / 10000L * 10000L;
            // Both rows are discarded first, so a history load replaces everything, including
            // event beans.
            this.nodes[0] = new TimeSharingNode[this.tradeTimeNodes.length];
            this.prevDayNodes = null;

            for (i = 0; i < datas.size(); ++i) {
                data = datas.get(i);
                TimeSharingNode[] target;
                if (stream.getDays() == 1 || data.getTime() >= dayStart) {
                    target = this.nodes[0];
                } else {
                    // With days other than 1 or 2, the first earlier-day entry ends the whole
                    // loop, so no entry after it is placed.
                    if (stream.getDays() != 2) {
                        break;
                    }

                    // Sized from the cached trade-time table, the same width as row 0.
                    if (this.prevDayNodes == null) {
                        this.prevDayNodes = new TimeSharingNode[this.loadTradeTimeNodes(this.timeSharingType)];
                    }

                    target = this.prevDayNodes;
                }

                index = this.indexOfTime(data.getTime() % 10000L);
                if (index != -1) {
                    // Only the very first entry uses the previous close; every other one uses the
                    // price of the entry just before it in the list, even if that entry fell on
                    // the other day or matched no slot.
                    if (i == 0) {
                        target[index] = new TimeSharingNode(data, data.getPclose());
                    } else {
                        TimeSharingData prevData = datas.get(i - 1);
                        target[index] = new TimeSharingNode(data, prevData.getPrice());
                    }
                }
            }

            // When nothing matched the first slot, leading empty slots up to the first filled one
            // get flat nodes at the first entry's previous close, timed at its day key plus the
            // slot's trade time; e.g. with the first node in slot 3, slots 0 to 2 are filled.
            if (this.nodes[0][0] == null) {
                data = datas.get(0);

                for (index = 0; index < this.nodes[0].length && this.nodes[0][index] == null; ++index) {
                    this.nodes[0][index] = new TimeSharingNode(data.getTime() / 10000L * 10000L + (long) this.tradeTimeNodes[index], data.getPclose(), data.getPclose(), data.getPclose());
                }

                return;
            }
        }

    }

    /**
     * Scans rows from the last and each row from its end, returning the latest filled node, or
     * null when every slot is empty.
     */
    public TimeSharingNode getLastNode() {
        TimeSharingNode node = null;

        for (int i = this.nodes.length - 1; i >= 0; --i) {
            TimeSharingNode[] row = this.nodes[i];

            for (int j = row.length - 1; j >= 0; --j) {
                node = row[j];
                if (node != null) {
                    return node;
                }
            }
        }

        return node;
    }

    /**
     * A different type is counted by TimeSharingUtil without touching the cache; the current type
     * builds the table if missing and returns its length.
     */
    public int getNodeCountForType(int timeSharingType) {
        if (timeSharingType != this.timeSharingType) {
            return TimeSharingUtil.getTradeTimeNodeCount(this.stock, timeSharingType);
        } else {
            if (this.tradeTimeNodes == null) {
                this.tradeTimeNodes = TimeSharingUtil.buildTradeTimeNodes(this.stock, timeSharingType);
            }

            return this.tradeTimeNodes.length;
        }
    }

    /**
     * The argument matters only while the table is null; afterwards the cached length is returned
     * whatever type is passed.
     */
    public int loadTradeTimeNodes(int timeSharingType) {
        if (this.tradeTimeNodes == null) {
            this.tradeTimeNodes = TimeSharingUtil.buildTradeTimeNodes(this.stock, timeSharingType);
        }

        return this.tradeTimeNodes.length;
    }

    /**
     * Falls back to the type-based count when the grid is missing or the index is outside it.
     */
    public int getNodeCountAt(int timeSharingType, int index) {
        return this.nodes != null && index < this.nodes.length && index >= 0 ? this.nodes[index].length : this.getNodeCountForType(timeSharingType);
    }

    /**
     * Same placement rules as updateFromStream, but the stream holds days, each a bean of
     * sections, each a list of entries; zero days leaves the grid untouched.
     */
    public void updateFromProStream(TimeSharingProStream stream) {
        if (!stream.isDataSource()) {
            return;
        } else {
            this.priceBase = stream.getPrice_base();
            this.timeSharingType = TimeSharingUtil.getTimeSharingType(stream);
            if (stream.getDataOfDays() == 0) {
                return;
            } else {
                this.hasData = true;
                TimeSharingProStream.TimeSharingBean bean;
                int a;
                int b;
                TimeSharingData data;
                int d;
                if (stream.isPushSource()) {
                    // The new-day check reads only the first section of the first day; a missing
                    // bean or empty section leaves row 0 as it is.
                    bean = stream.getTimeSharingBean(0);
                    long time = 0;
                    if (bean != null) {
                        List<TimeSharingData> dataList = bean.valueAtIndex(0);
                        if (dataList != null && dataList.size() > 0) {
                            time = dataList.get(0).getTime()/10000L*10000L;
                            if (this.nodes[0][0] != null && time > this.nodes[0][0].time) {
                                this.nodes[0] = new TimeSharingNode[this.tradeTimeNodes.length];
                            }
                        }
                    }
                    //数据天数
                    for (a = 0; a < stream.getDataOfDays(); a++) {
                        // In push mode every day and section is written into row 0; no
                        // previous-day row is used.
                        bean = stream.getTimeSharingBean(a);
                        if (bean == null) continue;
                        //每天数据中各分钟
                        for (b = 0; b < bean.size(); b++) {
                            List<TimeSharingData> dataList = bean.valueAtIndex(b);
                            if (dataList == null) continue;
                            for (d = 0; d < dataList.size(); d++) {
                                data = dataList.get(d);
                                int k = this.indexOfTime(data.getTime() % 10000L);
                                QuoteEventsResponse.ListBean event = null;
                                if (k != -1 && this.nodes[0][k] != null) {
                                    event = this.nodes[0][k].eventsBean;
                                }

                                if (k == 0) {
                                    this.nodes[0][k] = new TimeSharingNode(data, data.getPclose());
                                } else if (k != -1) {
                                    int l;
                                    for (l = k - 1; l >= 0 && this.nodes[0][l] == null; --l) {
                                    }

                                    if (l < 0) {
                                        this.nodes[0][k] = new TimeSharingNode(data, data.getPclose());
                                    } else {
                                        this.nodes[0][k] = new TimeSharingNode(data, this.nodes[0][l].price);
                                    }
                                }

                                if (k != -1 && this.nodes[0][k] != null) {
                                    this.nodes[0][k].eventsBean = event;
                                }
                            }
                        }
                    }

                } else {//历史数据
                    // The day key comes from the stream's last-day date rather than from the last
                    // entry.
                    long dateDiff = stream.getLastDayDate() / 10000 * 10000;  //最末天最开始时间
                    this.nodes[0] = new TimeSharingNode[this.tradeTimeNodes.length];
                    this.prevDayNodes = null;
                    //数据天数
                    for (a = 0; a < stream.getDataOfDays(); a++) {
                        bean = stream.getTimeSharingBean(a);
                        if (bean == null) continue;
                        //每天数据中各分钟分时
                        for (b = 0; b < bean.size(); b++) {
                            List<TimeSharingData> dataList = bean.valueAtIndex(b);
                            if (dataList == null) continue;
                            for (d = 0; d < dataList.size(); d++) {
                                data = dataList.get(d);
                                TimeSharingNode[] nodes;
                                if (stream.getDays() == 1 || data.getTime() >= dateDiff) {
                                    nodes = this.nodes[0];
                                } else if (stream.getDays() == 2) {
                                    if (this.prevDayNodes == null) {
                                        this.prevDayNodes = new TimeSharingNode[this.loadTradeTimeNodes(this.timeSharingType)];
                                    }
                                    nodes = this.prevDayNodes;
                                }else {
                                    // Unlike updateFromStream, this break leaves only the current
                                    // section's list; later sections and days are still read.
                                    break;
                                }

                                //当前时间对应的节点位置
                                int k = this.indexOfTime(data.getTime() % 10000L);
                                // d counts within one section, so each section's first entry
                                // starts from the previous close, not from the end of the section
                                // before.
                                if (k != -1) {
                                    //第一条数据使用昨收价
                                    if(d==0){
                                        nodes[k] = new TimeSharingNode(data, data.getPclose());
                                    }else {//非第一条数据使用前一条的价格
                                        TimeSharingData prevData = dataList.get(d-1);
                                        nodes[k] = new TimeSharingNode(data, prevData.getPrice());
                                    }

                                }
                            }
                        }

                        //美股：用第一组数据的首尾两条重新填充节点
                        if(TextUtils.equals(stream.getMarket(), "us")){
                            List<TimeSharingData> sectionData = bean.valueAtIndex(0);
                            if(sectionData == null || sectionData.isEmpty()) continue;
                            // The step is the size minus one, at least 1, so only the first and
                            // last entries are visited; with a single entry only index 0 is.
                            for (int i = 0; i<sectionData.size(); i+=Math.max(sectionData.size()-1,1)) {
                                TimeSharingData tsd = sectionData.get(i);
                                if(tsd==null)continue;
                                int indexOfTime = indexOfTime(tsd.getTime()%10000L);
                                // Null when days is above 2 and the entry precedes the day key, in
                                // which case the entry is skipped.
                                TimeSharingNode[] row = (stream.getDays() == 1 || tsd.getTime() >= dateDiff) ? this.nodes[0] : (stream.getDays() == 2 ? this.prevDayNodes : null);
                                if (indexOfTime != -1 && row != null) {
                                    if (i == 0) {
                                        // The row is chosen by the entry's day, as in the loop
                                        // above, so each day's bean refills its own row.
                                        row[indexOfTime] = new TimeSharingNode(tsd, tsd.getPclose());
                                    } else {
                                        TimeSharingData prevData = sectionData.get(i-1);
                                        row[indexOfTime] = new TimeSharingNode(tsd, prevData.getPrice());
                                    }
                                }
                            }

                        }
                    }

                    //最开始没有数据使用pclose赋值给nodes
                    if (this.nodes[0][0] == null) {
                        // A missing first bean leaves the row untouched, and an empty first
                        // section returns with row 0 still empty.
                        bean = stream.getTimeSharingBean(0);
                        data = null;
                        long time = 0;
                        if (bean != null) {
                            List<TimeSharingData> dataList = bean.valueAtIndex(0);
                            if (dataList != null && dataList.size() > 0) {
                                data = dataList.get(0);
                            }

                            if (data == null) {
                                return;
                            }

                            time = data.getTime()/10000L*10000L;
                            // Stops at the first filled slot, so only the leading gap is filled.
                            for(int i =0;i<this.nodes[0].length;i++){
                                if(this.nodes[0][i]==null){
                                    this.nodes[0][i]=new TimeSharingNode(time + tradeTimeNodes[i],data.getPclose(),data.getPclose(),data.getPclose());
                                }else {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The same backward scan as getLastNode limited to one row; an out-of-range index or empty row
     * gives null.
     */
    public TimeSharingNode getLastNodeAt(int index) {
        TimeSharingNode node = null;
        if (index >= 0 && index < this.nodes.length) {
            TimeSharingNode[] setNodes = this.nodes[index];

            for (int i = setNodes.length - 1; i >= 0; --i) {
                node = setNodes[i];
                if (node != null) {
                    return node;
                }
            }
        }

        return node;
    }

    /**
     * Events attach only when the grid has a single row whose first slot is filled, and only to
     * slots already holding a node; a later bean for the same slot replaces an earlier one.
     */
    public void applyEvents(QuoteEventsResponse response) {
        if (response == null) {
            return;
        }

        List<QuoteEventsResponse.ListBean> listBeans = response.getListBeans();
        if (listBeans != null && !listBeans.isEmpty()) {
            if (this.nodes != null && this.nodes.length == 1) {
                if (this.nodes[0] != null && this.nodes[0][0] != null) {
                    for (int i = 0; i < listBeans.size(); ++i) {
                        QuoteEventsResponse.ListBean bean = listBeans.get(i);
                        // Dividing by 100000 drops five low digits and % 10000 keeps the next four
                        // as the trade time; e.g. 12345678900000 gives 123456789, then 6789.
                        int index = this.indexOfTime(bean.getLatestTime() / 100000L % 10000L);
                        if (index != -1 && this.nodes[0][index] != null) {
                            this.nodes[0][index].eventsBean = bean;
                        }
                    }

                }
            }
        }
    }

    //二分查找时间在交易时间节点中的下标，找不到返回 -1
    public int indexOfTime(long time) {
        // E.g. in {100, 200, 300, 400} searching 300: mid 1 holds 200 so low becomes 2, then mid 2
        // matches and 2 is returned. An empty table returns -1 at once.
        int low = 0;
        int high = this.tradeTimeNodes.length - 1;

        // The outer loop body runs once: the inner loop either returns a match or ends, then -1 is
        // returned.
        while (true) {
            while (low <= high) {
                int mid = (low + high) / 2;
                long midTime = (long) this.tradeTimeNodes[mid];
                if (midTime == time) {
                    return mid;
                }

                if (midTime > time) {
                    high = mid - 1;
                } else if (midTime < time) {
                    low = mid + 1;
                }
            }

            return -1;
        }
    }

    protected TimeSharingNode[][] createNodeGrid() {
        // Array.newInstance with dimensions {1, n} makes one row of n null slots, n being the
        // cached table length, built here if still null.
        return (TimeSharingNode[][]) Array.newInstance(TimeSharingNode.class, new int[]{1, this.loadTradeTimeNodes(this.timeSharingType)});
    }

    public int[][] getTradeTimeSections(int type) {
        // Sections come from the stored type; the type argument is not read.
        return TimeSharingUtil.getTradeTimeSections(this.stock, this.timeSharingType);
    }
}
