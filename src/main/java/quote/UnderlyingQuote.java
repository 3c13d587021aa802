package quote;

import java.io.IOException;
import app.securities.FullID;
import app.wire.crs_2;
import app.wire.dln_2;
import app.wire.dvq_2;
import app.wire.ykz_2;
import app.io.lvs_2;

public final class UnderlyingQuote extends ykz_2<UnderlyingQuote, UnderlyingQuote.UnderlyingQuoteBuilder> {
    public static final crs_2<UnderlyingQuote> ADAPTER = new ProtoAdapter();

    public static final Long DEFAULT_LONG = 0L;

    public static final Long DEFAULT_NETCHNG = DEFAULT_LONG;

    public static final Integer DEFAULT_PCTCHNG = 0;

    /**
     * DEFAULT_PRICE_BASE is the same Integer 0 as DEFAULT_PCTCHNG, and DEFAULT_NETCHNG is the same
     * 0L as DEFAULT_LONG. Changing either source constant silently changes its alias.
     */
    public static final Integer DEFAULT_PRICE_BASE = DEFAULT_PCTCHNG;

    public final FullID id;
    public final Long latestPrice;
    public final Long netchng;
    public final Integer pctchng;
    public final Integer priceBase;

    public UnderlyingQuote(FullID id, Long latestPrice, Long netchng, Integer pctchng, Integer priceBase, lvs_2 unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.latestPrice = latestPrice;
        this.netchng = netchng;
        this.pctchng = pctchng;
        this.priceBase = priceBase;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UnderlyingQuote)) return false;
        UnderlyingQuote o = (UnderlyingQuote) other;
        return age().equals(o.age()) && coq.age_2.age(id, o.id) && coq.age_2.age(latestPrice, o.latestPrice) && coq.age_2.age(netchng, o.netchng) && coq.age_2.age(pctchng, o.pctchng) && coq.age_2.age(priceBase, o.priceBase);
    }

    @Override
    public int hashCode() {
        int result = dp;
        // A stored zero means not yet computed, so a hash that truly is zero is recomputed on each
        // call.
        if (result == 0) {
            result = age().hashCode();
            // id contributes through FullID.hashCode. Null fields add 0, and the products wrap on
            // int overflow.
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (latestPrice != null ? latestPrice.hashCode() : 0);
            result = result * 37 + (netchng != null ? netchng.hashCode() : 0);
            result = result * 37 + (pctchng != null ? pctchng.hashCode() : 0);
            result = result * 37 + (priceBase != null ? priceBase.hashCode() : 0);
            dp = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (id != null) builder.append(", id=").append(id);
        if (latestPrice != null) builder.append(", latestPrice=").append(latestPrice);
        if (netchng != null) builder.append(", netchng=").append(netchng);
        if (pctchng != null) builder.append(", pctchng=").append(pctchng);
        if (priceBase != null) builder.append(", priceBase=").append(priceBase);
        // The leading ", " of the first field present becomes "UnderlyingQuote{". With only
        // latestPrice=120 and priceBase=2 set, the result is "UnderlyingQuote{latestPrice=120,
        // priceBase=2}". With none set, it is "UnderlyingQuote{}".
        return builder.replace(0, 2, "UnderlyingQuote{").append('}').toString();
    }

    private static final class ProtoAdapter extends crs_2<UnderlyingQuote> {
        public ProtoAdapter() {
            super(vjw.age_2.LENGTH_DELIMITED, UnderlyingQuote.class);
        }

        @Override
        public int dln(UnderlyingQuote value) {
            // pctchng uses crs_2.crs and priceBase uses crs_2.lvs even though both are Integer,
            // while latestPrice and netchng share crs_2.yoj. The same pairing must hold in ykz and
            // age, or written bytes will not read back into the same fields.
            return FullID.SERIALIZER.dvq(1, value.id) + crs_2.yoj.dvq(2, value.latestPrice) + crs_2.yoj.dvq(3, value.netchng) + crs_2.crs.dvq(4, value.pctchng) + crs_2.lvs.dvq(5, value.priceBase) + value.age().ros();
        }

        @Override
        public void ykz(dvq_2 writer, UnderlyingQuote value) throws IOException {
            FullID.SERIALIZER.lvs(writer, 1, value.id);
            crs_2.yoj.lvs(writer, 2, value.latestPrice);
            crs_2.yoj.lvs(writer, 3, value.netchng);
            crs_2.crs.lvs(writer, 4, value.pctchng);
            crs_2.lvs.lvs(writer, 5, value.priceBase);
            writer.lhm(value.age());
        }

        @Override
        public UnderlyingQuote age(dln_2 reader) throws IOException {
            UnderlyingQuote.UnderlyingQuoteBuilder builder = new UnderlyingQuote.UnderlyingQuoteBuilder();
            long token = reader.ykz();
            int tag;
            while ((tag = reader.lvs()) != -1) {
                switch (tag) {
                    case 1:
                        // A repeated tag 1 replaces the earlier id; the two values are not
                        // combined.
                        builder.setId(FullID.SERIALIZER.age(reader));
                        break;
                    case 2:
                        builder.setLatestPrice(crs_2.yoj.age(reader));
                        break;
                    case 3:
                        builder.setNetchng(crs_2.yoj.age(reader));
                        break;
                    case 4:
                        builder.setPctchng(crs_2.crs.age(reader));
                        break;
                    case 5:
                        builder.setPriceBase(crs_2.lvs.age(reader));
                        break;
                    default:
                        // Any tag outside 1 to 5 is passed to reader.cwz and never reaches the
                        // builder.
                        reader.cwz(tag);
                }
            }
            builder.age(reader.nms(token));
            return builder.build();
        }
    }

    public static final class UnderlyingQuoteBuilder extends ykz_2.lhm_2<UnderlyingQuote, UnderlyingQuoteBuilder> {
        public FullID id;
        public Long latestPrice;
        public Long netchng;
        public Integer pctchng;
        public Integer priceBase;

        public UnderlyingQuoteBuilder setId(FullID id) {
            this.id = id;
            return this;
        }

        public UnderlyingQuoteBuilder setLatestPrice(Long latestPrice) {
            this.latestPrice = latestPrice;
            return this;
        }

        public UnderlyingQuoteBuilder setNetchng(Long netchng) {
            this.netchng = netchng;
            return this;
        }

        public UnderlyingQuoteBuilder setPctchng(Integer pctchng) {
            this.pctchng = pctchng;
            return this;
        }

        public UnderlyingQuoteBuilder setPriceBase(Integer priceBase) {
            this.priceBase = priceBase;
            return this;
        }

        public UnderlyingQuote build() {
            // Unset fields stay null and are not replaced by the DEFAULT_ constants.
            return new UnderlyingQuote(id, latestPrice, netchng, pctchng, priceBase, super.nak());
        }
    }
}
