package quote;

import java.io.IOException;
import app.wire.crs_2;
import app.wire.dln_2;
import app.wire.dvq_2;
import app.wire.ykz_2;
import app.io.lvs_2;

public final class CryptosRealtime extends ykz_2<CryptosRealtime, CryptosRealtime.CryptosRealtimeBuilder> {
    /**
     * ADAPTER is created during class initialization and passed to every constructor call, so each
     * instance shares this one adapter.
     */
    public static final crs_2<CryptosRealtime> ADAPTER = new ProtoAdapter();

    public static final Long DEFAULT_LATEST_TIME = 0L;

    /**
     * build does not apply this value. A message without tag 15 yields a null trdStatus, not
     * TS_UNKNOWN.
     */
    public static final TrdStatus DEFAULT_TRD_STATUS = TrdStatus.TS_UNKNOWN;

    public final Long latestTime;
    /**
     * Prices, amounts and changes are all kept as strings. Nothing in this class parses them or
     * checks their range, so high can be below low without any error here.
     */
    public final String high;
    public final String low;
    public final String now;
    public final String preClose;
    public final String open;
    public final String avg;
    public final String netchng;
    public final String pctchng;
    public final String amount;
    public final String volume;
    public final String high52W;
    public final String low52W;

    public final TrdStatus trdStatus;

    public CryptosRealtime(Long latestTime, String high, String low, String now, String preClose, String open, String avg, String netchng, String pctchng, String amount, String volume, String high52W, String low52W, TrdStatus trdStatus, lvs_2 unknownFields) {
        super(ADAPTER, unknownFields);
        this.latestTime = latestTime;
        this.high = high;
        this.low = low;
        this.now = now;
        this.preClose = preClose;
        this.open = open;
        this.avg = avg;
        this.netchng = netchng;
        this.pctchng = pctchng;
        this.amount = amount;
        this.volume = volume;
        this.high52W = high52W;
        this.low52W = low52W;
        this.trdStatus = trdStatus;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CryptosRealtime)) return false;
        CryptosRealtime o = (CryptosRealtime) other;
        // Any field added to the class must go into this comparison and into hashCode together, or
        // equal objects could hash differently.
        return age().equals(o.age()) && coq.age_2.age(latestTime, o.latestTime) && coq.age_2.age(high, o.high) && coq.age_2.age(low, o.low) && coq.age_2.age(now, o.now) && coq.age_2.age(preClose, o.preClose) && coq.age_2.age(open, o.open) && coq.age_2.age(avg, o.avg) && coq.age_2.age(netchng, o.netchng) && coq.age_2.age(pctchng, o.pctchng) && coq.age_2.age(amount, o.amount) && coq.age_2.age(volume, o.volume) && coq.age_2.age(high52W, o.high52W) && coq.age_2.age(low52W, o.low52W) && coq.age_2.age(trdStatus, o.trdStatus);
    }

    @Override
    public int hashCode() {
        int result = dp;
        // Zero means not yet computed, so a hash that really comes out as zero is recomputed on
        // every call.
        if (result == 0) {
            result = age().hashCode();
            // Null fields add 0, and int overflow wraps. Reordering these lines changes the hash
            // but not equality.
            result = result * 37 + (latestTime != null ? latestTime.hashCode() : 0);
            result = result * 37 + (high != null ? high.hashCode() : 0);
            result = result * 37 + (low != null ? low.hashCode() : 0);
            result = result * 37 + (now != null ? now.hashCode() : 0);
            result = result * 37 + (preClose != null ? preClose.hashCode() : 0);
            result = result * 37 + (open != null ? open.hashCode() : 0);
            result = result * 37 + (avg != null ? avg.hashCode() : 0);
            result = result * 37 + (netchng != null ? netchng.hashCode() : 0);
            result = result * 37 + (pctchng != null ? pctchng.hashCode() : 0);
            result = result * 37 + (amount != null ? amount.hashCode() : 0);
            result = result * 37 + (volume != null ? volume.hashCode() : 0);
            result = result * 37 + (high52W != null ? high52W.hashCode() : 0);
            result = result * 37 + (low52W != null ? low52W.hashCode() : 0);
            result = result * 37 + (trdStatus != null ? trdStatus.hashCode() : 0);
            dp = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (latestTime != null) builder.append(", latestTime=").append(latestTime);
        if (high != null) builder.append(", high=").append(high);
        if (low != null) builder.append(", low=").append(low);
        if (now != null) builder.append(", now=").append(now);
        if (preClose != null) builder.append(", preClose=").append(preClose);
        if (open != null) builder.append(", open=").append(open);
        if (avg != null) builder.append(", avg=").append(avg);
        if (netchng != null) builder.append(", netchng=").append(netchng);
        if (pctchng != null) builder.append(", pctchng=").append(pctchng);
        if (amount != null) builder.append(", amount=").append(amount);
        if (volume != null) builder.append(", volume=").append(volume);
        if (high52W != null) builder.append(", high52W=").append(high52W);
        if (low52W != null) builder.append(", low52W=").append(low52W);
        if (trdStatus != null) builder.append(", trdStatus=").append(trdStatus);
        // The first appended ", " is swapped for the class name. With only now="3.2" and
        // volume="10" set, the result is "CryptosRealtime{now=3.2, volume=10}". With nothing set,
        // it is "CryptosRealtime{}".
        return builder.replace(0, 2, "CryptosRealtime{").append('}').toString();
    }

    private static final class ProtoAdapter extends crs_2<CryptosRealtime> {
        public ProtoAdapter() {
            // The message itself is framed as length-delimited when it sits inside another
            // message.
            super(vjw.age_2.LENGTH_DELIMITED, CryptosRealtime.class);
        }

        @Override
        public int dln(CryptosRealtime value) {
            // Tag 14 is not used: the tags run 1 to 13 and then 15 for trdStatus. The tags and
            // adapters here must match ykz and the switch in age one for one, or the computed size
            // will disagree with what is written.
            return crs_2.dp.dvq(1, value.latestTime) + crs_2.aqg.dvq(2, value.high) + crs_2.aqg.dvq(3, value.low) + crs_2.aqg.dvq(4, value.now) + crs_2.aqg.dvq(5, value.preClose) + crs_2.aqg.dvq(6, value.open) + crs_2.aqg.dvq(7, value.avg) + crs_2.aqg.dvq(8, value.netchng) + crs_2.aqg.dvq(9, value.pctchng) + crs_2.aqg.dvq(10, value.amount) + crs_2.aqg.dvq(11, value.volume) + crs_2.aqg.dvq(12, value.high52W) + crs_2.aqg.dvq(13, value.low52W) + TrdStatus.ADAPTER.dvq(15, value.trdStatus) + value.age().ros();
        }

        @Override
        public void ykz(dvq_2 writer, CryptosRealtime value) throws IOException {
            crs_2.dp.lvs(writer, 1, value.latestTime);
            crs_2.aqg.lvs(writer, 2, value.high);
            crs_2.aqg.lvs(writer, 3, value.low);
            crs_2.aqg.lvs(writer, 4, value.now);
            crs_2.aqg.lvs(writer, 5, value.preClose);
            crs_2.aqg.lvs(writer, 6, value.open);
            crs_2.aqg.lvs(writer, 7, value.avg);
            crs_2.aqg.lvs(writer, 8, value.netchng);
            crs_2.aqg.lvs(writer, 9, value.pctchng);
            crs_2.aqg.lvs(writer, 10, value.amount);
            crs_2.aqg.lvs(writer, 11, value.volume);
            crs_2.aqg.lvs(writer, 12, value.high52W);
            crs_2.aqg.lvs(writer, 13, value.low52W);
            // trdStatus goes through TrdStatus.ADAPTER, not one of the crs_2 adapters used for the
            // other fields, and is written last after tag 13.
            TrdStatus.ADAPTER.lvs(writer, 15, value.trdStatus);
            writer.lhm(value.age());
        }

        @Override
        public CryptosRealtime age(dln_2 reader) throws IOException {
            CryptosRealtime.CryptosRealtimeBuilder builder = new CryptosRealtime.CryptosRealtimeBuilder();
            long token = reader.ykz();
            int tag;
            while ((tag = reader.lvs()) != -1) {
                switch (tag) {
                    // Setters overwrite, so a repeated tag keeps its last value.
                    case 1: builder.setLatestTime(crs_2.dp.age(reader));break;
                    case 2: builder.setHigh(crs_2.aqg.age(reader));break;
                    case 3: builder.setLow(crs_2.aqg.age(reader));break;
                    case 4: builder.setNow(crs_2.aqg.age(reader));break;
                    case 5: builder.setPreClose(crs_2.aqg.age(reader));break;
                    case 6: builder.setOpen(crs_2.aqg.age(reader));break;
                    case 7: builder.setAvg(crs_2.aqg.age(reader));break;
                    case 8: builder.setNetchng(crs_2.aqg.age(reader));break;
                    case 9: builder.setPctchng(crs_2.aqg.age(reader));break;
                    case 10: builder.setAmount(crs_2.aqg.age(reader));break;
                    case 11: builder.setVolume(crs_2.aqg.age(reader));break;
                    case 12: builder.setHigh52W(crs_2.aqg.age(reader));break;
                    case 13: builder.setLow52W(crs_2.aqg.age(reader));break;
                    // The break inside the try ends this case when the enum reads. Only a failed
                    // read reaches the catch and then the break after it, so the value never
                    // reaches setTrdStatus.
                    case 15:
                        try { builder.setTrdStatus(TrdStatus.ADAPTER.age(reader));break; }
                        // an unrecognised enum value is kept as an unknown varint field
                        catch (crs_2.age_2 e) { builder.lhm(tag, vjw.age_2.VARINT, (long) e.yoj); }
                        break;
                    // Tag 14, and any tag above 15, land here rather than in a builder field.
                    default: reader.cwz(tag);
                }
            }
            builder.age(reader.nms(token));
            return builder.build();
        }
    }

    public static final class CryptosRealtimeBuilder extends ykz_2.lhm_2<CryptosRealtime, CryptosRealtimeBuilder> {
        public Long latestTime;
        public String high;
        public String low;
        public String now;
        public String preClose;
        public String open;
        public String avg;
        public String netchng;
        public String pctchng;
        public String amount;
        public String volume;
        public String high52W;
        public String low52W;
        public TrdStatus trdStatus;

        public CryptosRealtimeBuilder setLatestTime(Long latestTime) {
            this.latestTime = latestTime;
            return this;
        }

        public CryptosRealtimeBuilder setHigh(String high) {
            this.high = high;
            return this;
        }

        public CryptosRealtimeBuilder setLow(String low) {
            this.low = low;
            return this;
        }

        public CryptosRealtimeBuilder setNow(String now) {
            this.now = now;
            return this;
        }

        public CryptosRealtimeBuilder setPreClose(String preClose) {
            this.preClose = preClose;
            return this;
        }

        public CryptosRealtimeBuilder setOpen(String open) {
            this.open = open;
            return this;
        }

        public CryptosRealtimeBuilder setAvg(String avg) {
            this.avg = avg;
            return this;
        }

        public CryptosRealtimeBuilder setNetchng(String netchng) {
            this.netchng = netchng;
            return this;
        }

        public CryptosRealtimeBuilder setPctchng(String pctchng) {
            this.pctchng = pctchng;
            return this;
        }

        public CryptosRealtimeBuilder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public CryptosRealtimeBuilder setVolume(String volume) {
            this.volume = volume;
            return this;
        }

        public CryptosRealtimeBuilder setHigh52W(String high52W) {
            this.high52W = high52W;
            return this;
        }

        public CryptosRealtimeBuilder setLow52W(String low52W) {
            this.low52W = low52W;
            return this;
        }

        public CryptosRealtimeBuilder setTrdStatus(TrdStatus trdStatus) {
            this.trdStatus = trdStatus;
            return this;
        }

        public CryptosRealtime build() {
            // Every field is passed through as is. Anything not read from the input or set by hand
            // stays null.
            return new CryptosRealtime(this.latestTime, this.high, this.low, this.now, this.preClose, this.open, this.avg, this.netchng, this.pctchng, this.amount, this.volume, this.high52W, this.low52W, this.trdStatus, super.nak());
        }
    }
}
