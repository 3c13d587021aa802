package quote;

import java.io.IOException;

/**
 * Immutable message holding a nullable id and name, built with BrokerDetailBuilder or decoded
 * through ADAPTER.
 */
public final class BrokerDetail extends vjw.ykz_2<quote.BrokerDetail, quote.BrokerDetail.BrokerDetailBuilder> {
    /**
     * Every constructor call passes this to super.
     */
    public static final vjw.crs_2<quote.BrokerDetail> ADAPTER = new BrokerDetailAdapter();

    public final String id;
    public final String name;

    public BrokerDetail(String id, String name, vyn.lvs_2 unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof quote.BrokerDetail)) {
            return false;
        } else {
            quote.BrokerDetail o = (quote.BrokerDetail)other;
            return !this.age().equals(o.age()) || !coq.age_2.age(this.id, o.id) || !coq.age_2.age(this.name, o.name) ? false : true;
        }
    }

    @Override
    public int hashCode() {
        // Cached in dp, and a stored 0 means not computed yet. The result is (age*37 + idHash)*37
        // + nameHash, with a null id or name counting as 0.
        int result = this.dp;
        if (result == 0) {
            result = this.age().hashCode() * 37;
            result = (result + (this.id != null ? this.id.hashCode() : 0)) * 37;
            result += this.name != null ? this.name.hashCode() : 0;
            this.dp = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.id != null) {
            // The labels are capitalized (Id=, Name=), unlike the field names. With both fields
            // null the result is "BrokerDetail{}".
            builder.append(", Id=").append(this.id);
        }

        if (this.name != null) {
            builder.append(", Name=").append(this.name);
        }

        return builder.replace(0, 2, "BrokerDetail{").append('}').toString();
    }

    private static final class BrokerDetailAdapter extends vjw.crs_2<quote.BrokerDetail> {
        public BrokerDetailAdapter() {
            super(vjw.age_2.LENGTH_DELIMITED, BrokerDetail.class);
        }

        @Override
        public void ykz(vjw.dvq_2 writer, quote.BrokerDetail brokerDetail) throws IOException {
            // Field 1 is id and field 2 is name, both written with aqg. The numbers must match
            // those in age and dln.
            vjw.crs_2.aqg.lvs(writer, 1, brokerDetail.id);
            vjw.crs_2.aqg.lvs(writer, 2, brokerDetail.name);
            writer.lhm(brokerDetail.age());
        }

        @Override
        public quote.BrokerDetail age(vjw.dln_2 reader) throws IOException {
            BrokerDetailBuilder builder = new BrokerDetailBuilder();
            long token = reader.ykz();

            while(true) {
                int tag = reader.lvs();
                if (tag == -1) {
                    // End of message: keep the fields that were not recognised
                    builder.age(reader.nms(token));
                    return builder.build();
                }

                switch(tag) {
                case 1:
                    // A repeated tag overwrites, so the last value read wins. Other tags are not
                    // stored in a named field.
                    builder.setId(vjw.crs_2.aqg.age(reader));
                    break;
                case 2:
                    builder.setName(vjw.crs_2.aqg.age(reader));
                    break;
                default:
                    reader.cwz(tag);
                }
            }
        }

        @Override
        public int dln(quote.BrokerDetail brokerDetail) {
            return vjw.crs_2.aqg.dvq(1, brokerDetail.id) + vjw.crs_2.aqg.dvq(2, brokerDetail.name) + brokerDetail.age().ros();
        }
    }

    public static final class BrokerDetailBuilder extends vjw.ykz_2.lhm_2<quote.BrokerDetail, quote.BrokerDetail.BrokerDetailBuilder> {
        public String id;
        public String name;

        public BrokerDetailBuilder() {
        }

        public BrokerDetailBuilder setId(String id) {
            this.id = id;
            return this;
        }

        public BrokerDetailBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public quote.BrokerDetail build() {
            return new quote.BrokerDetail(this.id, this.name, this.nak());
        }
    }
}
