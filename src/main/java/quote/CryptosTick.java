package quote;

import java.io.IOException;
import app.wire.crs_2;
import app.wire.dln_2;
import app.wire.dvq_2;
import app.wire.ykz_2;
import app.io.lvs_2;

public final class CryptosTick extends ykz_2<CryptosTick, CryptosTick.CryptosTickBuilder> {
    public static final crs_2<CryptosTick> ADAPTER = new ProtoAdapter();

    public static final Long DEFAULT_LATEST_TIME = 0L;
    public static final Integer DEFAULT_DIRECTION = 0;
    /**
     * This is tied to DEFAULT_LATEST_TIME, so changing that constant changes this one too; both
     * are 0L.
     */
    public static final Long DEFAULT_ID = DEFAULT_LATEST_TIME;
    
    public final Long latestTime;
    public final String price;
    public final String volume;
    public final Integer direction;
    public final Long id;

    public CryptosTick(Long latestTime, String price, String volume, Integer direction, Long id, lvs_2 unknownFields) {
        super(ADAPTER, unknownFields);
        this.latestTime = latestTime;
        this.price = price;
        this.volume = volume;
        this.direction = direction;
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CryptosTick)) return false;
        CryptosTick o = (CryptosTick) other;
        return age().equals(o.age())
                && coq.age_2.age(latestTime, o.latestTime)
                && coq.age_2.age(price, o.price)
                && coq.age_2.age(volume, o.volume)
                && coq.age_2.age(direction, o.direction)
                && coq.age_2.age(id, o.id);
    }

    @Override
    public int hashCode() {
        int result = dp;
        // Zero means the hash has not been computed yet. A hash that really works out to zero is
        // therefore recomputed on every call.
        if (result == 0) {
            result = age().hashCode();
            // Multiplying by 37 lets int overflow wrap silently. A null field adds 0, and the
            // order of these lines fixes the hash value.
            result = result * 37 + (latestTime != null ? latestTime.hashCode() : 0);
            result = result * 37 + (price != null ? price.hashCode() : 0);
            result = result * 37 + (volume != null ? volume.hashCode() : 0);
            result = result * 37 + (direction != null ? direction.hashCode() : 0);
            result = result * 37 + (id != null ? id.hashCode() : 0);
            dp = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (latestTime != null) builder.append(", latestTime=").append(latestTime);
        if (price != null) builder.append(", price=").append(price);
        if (volume != null) builder.append(", volume=").append(volume);
        if (direction != null) builder.append(", direction=").append(direction);
        if (id != null) builder.append(", id=").append(id);
        // With every field null the builder is empty, and replace(0, 2, ...) still works because
        // the end index is clamped to the length, giving "CryptosTick{}". Otherwise it swaps out
        // the leading ", " of the first field, so ", price=1.5, id=7" becomes
        // "CryptosTick{price=1.5, id=7}".
        return builder.replace(0, 2, "CryptosTick{").append('}').toString();
    }

    private static final class ProtoAdapter extends crs_2<CryptosTick> {
        public ProtoAdapter() {
            super(vjw.age_2.LENGTH_DELIMITED, CryptosTick.class);
        }

        @Override
        public int dln(CryptosTick value) {
            // Each field must use the same tag and adapter here as in ykz and age, or the computed
            // size will not match the bytes actually written.
            return crs_2.dp.dvq(1, value.latestTime)
                    + crs_2.aqg.dvq(2, value.price)
                    + crs_2.aqg.dvq(3, value.volume)
                    + crs_2.crs.dvq(4, value.direction)
                    + crs_2.yoj.dvq(5, value.id)
                    + value.age().ros();
        }

        @Override
        public void ykz(dvq_2 writer, CryptosTick value) throws IOException {
            crs_2.dp.lvs(writer, 1, value.latestTime);
            crs_2.aqg.lvs(writer, 2, value.price);
            crs_2.aqg.lvs(writer, 3, value.volume);
            crs_2.crs.lvs(writer, 4, value.direction);
            crs_2.yoj.lvs(writer, 5, value.id);
            writer.lhm(value.age());
        }

        @Override
        public CryptosTick age(dln_2 reader) throws IOException {
            CryptosTick.CryptosTickBuilder builder = new CryptosTick.CryptosTickBuilder();
            long token = reader.ykz();
            int tag;
            while ((tag = reader.lvs()) != -1) {
                switch (tag) {
                    // Each setter overwrites, so if a tag repeats, its last occurrence wins.
                    case 1: builder.setLatestTime(crs_2.dp.age(reader)); break;
                    case 2: builder.setPrice(crs_2.aqg.age(reader)); break;
                    case 3: builder.setVolume(crs_2.aqg.age(reader)); break;
                    case 4: builder.setDirection(crs_2.crs.age(reader)); break;
                    case 5: builder.setId(crs_2.yoj.age(reader)); break;
                    // Tags other than 1 to 5 go to reader.cwz instead of reaching the builder.
                    default: reader.cwz(tag);
                }
            }
            builder.age(reader.nms(token));
            return builder.build();
        }
    }

    public static final class CryptosTickBuilder extends ykz_2.lhm_2<CryptosTick, CryptosTickBuilder> {
        public Long latestTime;
        public String price;
        public String volume;
        public Integer direction;
        public Long id;

        public CryptosTickBuilder setLatestTime(Long latestTime) {
            this.latestTime = latestTime;
            return this;
        }

        public CryptosTickBuilder setPrice(String price) {
            this.price = price;
            return this;
        }

        public CryptosTickBuilder setVolume(String volume) {
            this.volume = volume;
            return this;
        }

        public CryptosTickBuilder setDirection(Integer direction) {
            this.direction = direction;
            return this;
        }

        public CryptosTickBuilder setId(Long id) {
            this.id = id;
            return this;
        }

        public CryptosTick build() {
            // Fields that were never set stay null; the DEFAULT_ constants are not filled in here.
            return new CryptosTick(latestTime, price, volume, direction, id, super.nak());
        }
    }
}
