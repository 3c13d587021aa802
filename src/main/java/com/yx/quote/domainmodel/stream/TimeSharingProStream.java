/*
 * Loads several days of time-sharing minutes from the "timesharing-pro" service and keeps one
 * TimeSharingBean per day in beans. request sends days and session along with the ids and level.
 * It then copies the price base, FX flag and last day's date, and rebuilds beans from the reply's
 * day lists. The getters read beans by day index, and the session predicates only compare session
 * with the SESSION constants.
 */
package com.yx.quote.domainmodel.stream;

import android.util.SparseArray;
import com.yx.quote.conduct.http.QuoteHttpLoader;
import io.reactivex.rxjava3.core.Completable;

import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.model.secu.SecuID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Time-sharing chart of one security over several days, with the US session parts. Each day is a
 * {@link TimeSharingBean}: minutes by their index in the day.
 */
public class TimeSharingProStream extends SecuStream {

    // the sessions as the charts ask for them (StockChartLayout.mapChartType: All day, Intraday, Pre-market, After-hours)
    public static final int SESSION_ALL = 0;
    public static final int SESSION_REGULAR = 1;
    public static final int SESSION_PRE = 2;
    public static final int SESSION_AFTER = 3;
    /**
     * Values 4 to 6 are further session kinds that the predicates below test for.
     */
    public static final int SESSION_DARK_POOL = 4;
    public static final int SESSION_DARK_POOL_HALF = 5;
    public static final int SESSION_US_HALF_AFTER = 6;

    public int days;
    public int session;
    public int price_base;
    public boolean FX;
    public long lastDayDate;
    public final List<TimeSharingBean> beans = new ArrayList<>();
    /** Days of the snapshot as it comes: minutes of each day, oldest first. */
    public List<List<TimeSharingData>> dayDatas;

    public TimeSharingProStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("ts", ids, quoteLevel);
    }

    public int getDays() {
        return days;
    }

    /**
     * Counts the days actually loaded, which can differ from the days asked for.
     */
    public int getDataOfDays() {
        return beans.size();
    }

    public int getPrice_base() {
        return price_base;
    }

    public boolean isFX() {
        return FX;
    }

    public long getLastDayDate() {
        return lastDayDate;
    }

    /**
     * An out-of-range day gives null, and so does any day before the first load.
     */
    public TimeSharingBean getTimeSharingBean(int day) {
        return day >= 0 && day < beans.size() ? beans.get(day) : null;
    }

    /**
     * Joins every part of the day in ascending key order. Since request fills only key 0, this is
     * the day's minutes as received. A missing day gives an empty list, not null.
     */
    public List<TimeSharingData> getTimeSharingSimpleList(int day) {
        List<TimeSharingData> list = new ArrayList<>();
        TimeSharingBean bean = getTimeSharingBean(day);
        if (bean != null) {
            for (int i = 0; i < bean.size(); i++) {
                list.addAll(bean.valueAt(i));
            }
        }
        return list;
    }

    public boolean isUsPreSessionData() {
        return session == SESSION_PRE;
    }

    public boolean isUsAfterSessionData() {
        return session == SESSION_AFTER;
    }

    public boolean isUsAllSessionData() {
        return session == SESSION_ALL;
    }

    public boolean hasDarkPollData() {
        return session == SESSION_DARK_POOL;
    }

    public boolean hasDarkPollHalfData() {
        return session == SESSION_DARK_POOL_HALF;
    }

    public boolean hasUsHalfAfterData() {
        return session == SESSION_US_HALF_AFTER;
    }

    /**
     * Minutes of one day, in parts by session index (0 the regular session).
     */
    public static class TimeSharingBean extends SparseArray<List<TimeSharingData>> {

        /**
         * Takes a position in the array, not a session key, and the two differ once keys are
         * sparse. For example, keys 0 and 2 sit at indexes 0 and 1.
         */
        public List<TimeSharingData> valueAtIndex(int index) {
            return valueAt(index);
        }
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        return fill(loader, "timesharing-pro", secuParams("days", days, "session", session), TimeSharingProStream.class, r -> {
            price_base = r.price_base;
            FX = r.FX;
            lastDayDate = r.lastDayDate;
            // Cleared before refilling so a reload never keeps days from an older reply. A reply
            // without dayDatas leaves no days at all.
            beans.clear();
            if (r.dayDatas != null) {
                for (List<TimeSharingData> day : r.dayDatas) {
                    TimeSharingBean bean = new TimeSharingBean();
                    // Each day goes under key 0, which is the regular-session part.
                    bean.put(0, day);
                    beans.add(bean);
                }
            }
        });
    }
}
