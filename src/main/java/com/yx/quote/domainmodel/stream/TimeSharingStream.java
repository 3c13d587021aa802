/*
 * Loads one security's time-sharing minutes from the "timesharing" service, asking by type. It
 * copies the reply's day count, price base, FX flag and minutes into the public fields. Its topic
 * prefix "ts" is also the one TimeSharingProStream uses.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.model.secu.SecuID;
import io.reactivex.rxjava3.core.Completable;
import java.util.Collection;
import java.util.List;

/**
 * Time-sharing chart of one security for one or more days (type: 1 today, 5 five days).
 */
public class TimeSharingStream extends SecuStream {

    public int type;
    public int days;
    public int price_base;
    public boolean FX;
    public List<TimeSharingData> datas;

    public TimeSharingStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("ts", ids, quoteLevel);
    }

    public int getType() {
        return type;
    }

    public int getDays() {
        return days;
    }

    public int getPrice_base() {
        return price_base;
    }

    public boolean isFX() {
        return FX;
    }

    public List<TimeSharingData> getDatas() {
        return datas;
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        // Only type is sent besides ids and level. days is read back from the reply, not sent.
        return fill(loader, "timesharing", secuParams("type", type), TimeSharingStream.class, r -> {
            days = r.days;
            price_base = r.price_base;
            FX = r.FX;
            datas = r.datas;
        });
    }
}
