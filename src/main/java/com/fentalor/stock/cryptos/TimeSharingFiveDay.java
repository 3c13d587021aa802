/*
 * Holds up to five trading days of intraday price nodes in a grid, one row per day, and fills it
 * from plain or pro time-sharing streams and from event timelines. Each stored time is split into
 * a day key (time / 10000) and an in-day value (time % 10000), which getIndexOfTimeNodes maps to a
 * column. Pushed updates find their row through getDayIndex, which matches on the day key, while
 * full snapshots assign rows in the order they arrive. Every new node gets a previous price from
 * the preceding data or node, or the previous close when there is none. Empty columns before a
 * day's first node are filled flat at the previous close.
 */
package com.fentalor.stock.cryptos;

import android.text.TextUtils;

import com.yx.quote.conduct.http.api.response.QuoteEventsResponseV2;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.stream.TimeSharingProStream;
import com.yx.quote.domainmodel.stream.TimeSharingStream;

import java.lang.reflect.Array;
import java.util.List;

import com.yx.quote.QuoteLog;

public class TimeSharingFiveDay  extends TimeSharing{
    private static final String TAG = "TimeSharingFiveDay";

    /**
     * Trading-time type of each of the five days. The pro-stream snapshot path writes it and
     * getTradeTimeSections reads it; its entries stay 0 until that path runs.
     */
    private int[] mTsTypeOfDays;

    public TimeSharingFiveDay(Stock stock, int type) {
        super(stock, type);
        mTsTypeOfDays = new int[5];
    }

    /**
     * Picks the row for a time: the first row whose column 0 is still empty, or the first row
     * whose column 0 has the same day key. Example: time 77770930 has key 7777, so a row whose
     * first node time is 77770100 matches. For FX it also matches on the node in column 120, so a
     * day whose later nodes carry a different day key still matches. Returns 0 when nothing
     * matches, so the result is never -1.
     */
    private int getDayIndex(long time, boolean isFx) {
        int dayIndex = 0;
        for (int i = 0; i < mNodes.length; i++) {
            TimeSharingNode node0 = mNodes[i][0];
            if (node0 == null) {
                dayIndex = i;
                return dayIndex;
            } else {
                long dayDate = node0.mTime / 10000;
                long updateTimeDate = time / 10000;
                if (dayDate == updateTimeDate) {
                    dayIndex = i;
                    return dayIndex;
                }
                if (isFx) {
                    TimeSharingNode node120 = mNodes[i][120];
                    if (node120 != null && node120.mTime / 10000 == updateTimeDate) {
                        dayIndex = i;
                        return dayIndex;
                    }
                }
            }

        }
        return dayIndex;
    }

    @Override
    public void addData(TimeSharingStream timeSharingStream) {
        // Streams that are not a data source are ignored, and an empty list returns before
        // mIsHaveData is set.
        if (!timeSharingStream.isDataSource()) {
            return;
        }
        final List<TimeSharingData> listData = timeSharingStream.getDatas();
        QuoteLog.logOut(TAG, "setTimeSharingData beginTime = " + System.currentTimeMillis());
        if (listData == null || listData.size() < 1) {
            return;
        }
        mIsHaveData = true;

        if (timeSharingStream.isPushSource()) {
            // The row is chosen once, from the first item's time, so every item in this push is
            // written into that one day.
            int dayIndex = getDayIndex(listData.get(0).getTime(), timeSharingStream.isFX());
            for (int i = 0; i < listData.size(); i++) {
                TimeSharingData data = listData.get(i);
                int position = getIndexOfTimeNodes(data.getTime() % 10000);
                // Column 0 has no earlier node, so the previous close serves as its previous
                // price.
                if (position == 0) {
                    mNodes[dayIndex][position] = new TimeSharingNode(data, data.getPclose());
                } else if (position != -1) {
                    int lastRealIndex = position - 1;
                    // Scans left past gaps to the nearest filled column and reuses its price; if
                    // the day has none, the previous close is used.
                    while (lastRealIndex >= 0 && mNodes[dayIndex][lastRealIndex] == null) {
                        lastRealIndex--;
                    }
                    if (lastRealIndex < 0) {
                        mNodes[dayIndex][position] = new TimeSharingNode(data, data.getPclose());
                    } else {
                        // 使用前一个节点的价格
                        mNodes[dayIndex][position] = new TimeSharingNode(data, mNodes[dayIndex][lastRealIndex].mPrice);
                    }
                }
            }
        }else{
            QuoteLog.logOut(TAG, " listSize = " + listData.size());
            // Snapshot path: a new row starts each time the day key changes, so the list must be
            // grouped by day in time order. A datDate of 0 means no day has been seen yet.
            long datDate = 0;
            int dayIndex = 0;
            int dayStartPosition = 0;
            for (int i = 0, size = listData.size(); i < size; i++) {

                TimeSharingData data = listData.get(i);
                long dayDate = data.getTime() / 10000;


                if (datDate == 0) {
                    datDate = dayDate;
                    dayStartPosition = 0;
                    dayIndex = 0;
                    QuoteLog.logOut(TAG, " dayIndex = " + dayIndex + ", dayDate" + dayDate);


                } else {
                    if (datDate != dayDate) {
                        datDate = dayDate;
                        // Records where this day starts in the list, so that day's first item uses
                        // its previous close instead of the prior day's last price.
                        dayStartPosition = i;
                        dayIndex++;
                        QuoteLog.logOut(TAG, " dayIndex = " + dayIndex + ", dayDate" + dayDate);
                    }
                }
                // Data past the fifth day is dropped.
                if (dayIndex >= mNodes.length) {
                    break;
                }
                int position = getIndexOfTimeNodes(data.getTime() % 10000);
                if (position != -1) {
                    if(dayStartPosition == i) {
                        mNodes[dayIndex][position] = new TimeSharingNode(data, data.getPclose());
                    }else{
                        // Within a day, the previous list item's price becomes the previous price,
                        // even when that item fell outside the node columns.
                        TimeSharingData lastData = listData.get(i - 1);
                        mNodes[dayIndex][position] = new TimeSharingNode(data, lastData.getPrice());
                    }
                }

                // Fill leading empty nodes of the day with the previous close
                if(mNodes[dayIndex][0] == null){
                    TimeSharingData firstData = listData.get(dayStartPosition);
                    // Runs only while column 0 is empty and stops at the first filled column, so
                    // only the gap before the day's first real node gets filled.
                    for(int j = 0; j < mNodes[dayIndex].length; j++){
                         if(mNodes[dayIndex][j] != null){
                             break;
                         }
                         // Filler time combines day key and column time: key 7777 with column time
                         // 930 gives 77770930.
                         long dayTime = (firstData.getTime() / 10000) * 10000 + mNodeTimes[j];
                         mNodes[dayIndex][j] = new TimeSharingNode(dayTime, firstData.getPclose(),firstData.getPclose(),firstData.getPclose());
                    }
                }

            }
            QuoteLog.logOut(TAG, "setTimeSharingData endTime = " + System.currentTimeMillis());
        }



    }

    @Override
    public void addOrder(QuoteEventsResponseV2 timeline) {
        if (timeline == null)
            return;
        List<QuoteEventsResponseV2.ListBean> listDatas = timeline.getListBeans();
        if (listDatas == null || listDatas.isEmpty())
            return;
        // Events are attached only after the first day has its opening node.
        if (mNodes == null || mNodes.length == 0 || mNodes[0] == null || mNodes[0][0] == null) {
            return;
        }


        for (int i = 0, size = listDatas.size(); i < size; i++) {
            QuoteEventsResponseV2.ListBean ob = listDatas.get(i);
            // Dividing the event time by 100000 puts it in the node time format that getDayIndex
            // and getIndexOfTimeNodes expect; the market "fx" turns on FX day matching.
            int dayIndex = getDayIndex(ob.getLatestTime() / 100000, "fx".equals(timeline.getMarket()));
            int position = getIndexOfTimeNodes(ob.getLatestTime() /100000 % 10000);
            if (position != -1 && dayIndex != -1) {
                TimeSharingNode node = mNodes[dayIndex][position];
                // Events that fall on an empty column are dropped.
                if (node != null) {
                    node.mEventListBean = ob;
                }
            }

        }
    }
    @Override
    protected TimeSharingNode[][] buildTimeSharingNodeArray() {
        // Every row starts with the node count for mType; the pro snapshot path may later resize
        // single rows.
        return (TimeSharingNode[][]) Array.newInstance(TimeSharingNode.class, 5, getTimeNodeCount(mType));
    }

    @Override
    public int[][] getTradeTimeSections(int index) {

        // Days 0 to 4 use their own stored type, so a day with other trading hours gets its own
        // sections; other indexes fall back to the base class.
        if (mTsTypeOfDays != null && index >= 0 && index < mTsTypeOfDays.length) {
            return TimeSharingUtil.getTradeTimeSections(mStock, mTsTypeOfDays[index]);
        }
        return super.getTradeTimeSections(index);
    }

    @Override
    public void addData(TimeSharingProStream timeSharingStream) {
        if (!timeSharingStream.isDataSource()) {
            return;
        }
        final int dayCount = timeSharingStream.getDataOfDays();
        // A zero day count returns before mIsHaveData is set.
        if(dayCount == 0){
            return;
        }
        QuoteLog.logOut(TAG, "TimeSharingProStream beginTime = " + System.currentTimeMillis());
        mIsHaveData = true;
        if(timeSharingStream.isPushSource()){
            for (int i = 0; i < dayCount; i++) {
                TimeSharingProStream.TimeSharingBean timeSharingBean = timeSharingStream.getTimeSharingBean(i);
                if(timeSharingBean != null){
                    for(int j = 0, count = timeSharingBean.size(); j < count; j++){
                        List<TimeSharingData> listData = timeSharingBean.valueAtIndex(j);
                        if (listData != null) {
                            for (int k = 0; k < listData.size(); k++) {
                                TimeSharingData data = listData.get(k);
                                // Unlike the plain push path, each item looks up its own row, so
                                // one push can span several days.
                                int dayIndex = getDayIndex(data.getTime(),timeSharingStream.isFX());
                                int position = getIndexOfTimeNodes(data.getTime() % 10000);
                                if (position == 0) {
                                    mNodes[dayIndex][position] = new TimeSharingNode(data, data.getPclose());
                                } else if (position != -1) {
                                    int lastRealIndex = position - 1;
                                    while (lastRealIndex >= 0 && mNodes[dayIndex][lastRealIndex] == null) {
                                        lastRealIndex--;
                                    }
                                    if (lastRealIndex < 0) {
                                        mNodes[dayIndex][position] = new TimeSharingNode(data, data.getPclose());
                                    } else {
                                        // 使用前一个节点的价格
                                        mNodes[dayIndex][position] = new TimeSharingNode(data, mNodes[dayIndex][lastRealIndex].mPrice);
                                    }
                                }
                            }

                        }

                    }
                }
            }
        }else{
            // First pass: stores each day's type, and when it differs from mType or the row length
            // no longer matches the default, resizes the row and copies as many old nodes as fit.
            // Example: a 391-node row cut to 211 keeps columns 0 to 210; a grown row keeps all old
            // nodes and leaves the rest null. Null rows are not resized.
            for (int i = 0; i < 5; i++) {
                int newDayType = TimeSharingUtil.getTimeSharingType(timeSharingStream, i);
                if(mTsTypeOfDays == null){
                    mTsTypeOfDays = new int[5];
                }
                if (mTsTypeOfDays[i] != newDayType) {
                    mTsTypeOfDays[i] = newDayType;
                }
                TimeSharingNode[] oldNodes = mNodes[i];
                if (newDayType != mType || (oldNodes != null && oldNodes.length != getTimeNodeCount(mType))){
                    int nodeCount = newDayType != mType ? getTimeNodeCountForType(newDayType) : getTimeNodeCount(mType);
                    if (oldNodes != null && oldNodes.length != nodeCount) {
                        mNodes[i] = new TimeSharingNode[nodeCount];
                        for (int j = 0; j < mNodes[i].length; j++) {
                            if (j < oldNodes.length) {
                                mNodes[i][j] = oldNodes[j];
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
            // Second pass: bean i fills row i, and each bean holds one list per trading section,
            // read in order.
            for (int i = 0; i < dayCount; i++) {
                TimeSharingProStream.TimeSharingBean timeSharingBean = timeSharingStream.getTimeSharingBean(i);
                if(timeSharingBean != null){
                    for(int j = 0, count = timeSharingBean.size(); j < count; j++){
                        List<TimeSharingData> listData = timeSharingBean.valueAtIndex(j);
                        if (listData != null) {
                            for (int k = 0; k < listData.size(); k++) {
                                TimeSharingData data = listData.get(k);
                                 // Beans past the last row are skipped.
                                 if (i >= mNodes.length) {
                                     break;
                                 }
                                int position = getIndexOfTimeNodes(data.getTime() % 10000);
                                if (position != -1) {
                                    // Only the first item of the day's first section takes the
                                    // previous close as its previous price.
                                    if(j == 0 && k==0) {
                                        mNodes[i][position] = new TimeSharingNode(data, data.getPclose());
                                    }else{
                                        TimeSharingData lastData;
                                        if(k == 0) {
                                            // Walk back to the nearest earlier non-empty section
                                            int lastIndex = j - 1;
                                            List<TimeSharingData> lastList = timeSharingBean.valueAtIndex(lastIndex);
                                            while ((lastList == null || lastList.size() == 0)  && lastIndex > 0) {
                                                lastIndex--;
                                                lastList = timeSharingBean.valueAtIndex(lastIndex);
                                            }
                                            // If every earlier section is empty, lastData is null
                                            // and the previous close is used instead.
                                            lastData = (lastList == null || lastList.isEmpty()) ? null : lastList.get(lastList.size()-1);
                                        }else{
                                            lastData = listData.get(k - 1);
                                        }
                                        mNodes[i][position] = new TimeSharingNode(data, lastData != null ? lastData.getPrice() : data.getPclose());
                                    }
                                }

                                // Fill leading empty nodes of the day with the previous close
                                if(mNodes[i][0] == null){
                                    // Filler nodes take their day key and previous close from the
                                    // first item of the current section list, not of the whole
                                    // day.
                                    TimeSharingData firstData = listData.get(0);
                                    for(int n = 0; n < mNodes[i].length; n++){
                                        if(mNodes[i][n] != null){
                                            break;
                                        }
                                        long dayTime = (firstData.getTime() / 10000) * 10000 + mNodeTimes[n];
                                        mNodes[i][n] = new TimeSharingNode(dayTime, firstData.getPclose(),firstData.getPclose(),firstData.getPclose());
                                    }
                                }

                            }

                        }

                    }

                    // US market: re-set the first and last node of the first section with the previous close
                    if(i < mNodes.length && TextUtils.equals(timeSharingStream.getId().getMarket(),"us")) {
                        List<TimeSharingData> listData = timeSharingBean.get(0);
                        if(listData != null && !listData.isEmpty()) {
                            // Steps by size - 1 so only the first and last items are visited: with
                            // 10 items k is 0 and then 9; with one item the step is forced to 1
                            // and only k = 0 runs.
                            for (int k = 0; k < listData.size(); k = k + Math.max(listData.size() - 1, 1)) {
                                TimeSharingData data = listData.get(k);
                                if (data == null) {
                                    continue;
                                }
                                int position = getIndexOfTimeNodes(data.getTime() % 10000);
                                if (position != -1) {
                                    if (k == 0) {
                                        mNodes[i][position] = new TimeSharingNode(data, data.getPclose());
                                    } else {
                                        TimeSharingData lastData = listData.get(k - 1);
                                        // The last node takes the preceding item's previous close
                                        // instead of its price, which differs from the main pass.
                                        mNodes[i][position] = new TimeSharingNode(data, lastData.getPclose());
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        QuoteLog.logOut(TAG, "TimeSharingProStream endTime = " + System.currentTimeMillis());
    }

}
