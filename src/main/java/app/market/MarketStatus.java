/*
 * Holds a Wire protobuf message made of a market time, a market and a session status, together
 * with any unknown fields read from the wire. Instances are immutable. They are built through
 * MarketStatusBuilder, and newBuilder copies an instance back into a builder for changes.
 * MarketStatusAdapter encodes the fields as tags 1 to 3 and decodes them in any order. It keeps
 * unknown tags, and enum codes the local enums do not list, as unknown fields, so a decode then
 * encode keeps them.
 */
package app.market;

import java.io.IOException;

import com.squareup.wire.internal.Internal;
import okio.ByteString;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;

/**
 * 行情状态
 *
 */
public final class MarketStatus extends Message<MarketStatus, MarketStatus.MarketStatusBuilder> {

    /**
     * One adapter shared by all instances. It is passed to the superclass so that Message
     * serialization uses it.
     */
    public static final ProtoAdapter<MarketStatus> ADAPTER = new MarketStatusAdapter();

    public static final Long DEFAULT_MKT_TIME = 0L;

    public static final Market DEFAULT_MARKET = Market.none;
    public static final MarketSession DEFAULT_STATUS = MarketSession.MS_UNKNOWN;
    /**
     * Any of the three fields may be null. A null field is left out of encoding, equals, hashCode
     * and toString.
     */
    public final Long mktTime;
    public final Market market;
    public final MarketSession status;

    /**
     * Stores the arguments as given, with no defaults applied, so a field left unset on the
     * builder stays null here.
     */
    public MarketStatus(Long mktTime, Market market, MarketSession status, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.mktTime = mktTime;
        this.market = market;
        this.status = status;
    }


    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MarketStatus)) return false;
        MarketStatus o = (MarketStatus) other;
        // Two messages are equal only if their unknown fields match too. A message carrying an
        // enum code the local enum lacks therefore differs from one without it.
        return this.unknownFields().equals(o.unknownFields()) &&
                Internal.equals(mktTime, o.mktTime)
                && Internal.equals(market, o.market)
                && Internal.equals(status, o.status);
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field, where 0 means not yet computed. A
        // hash that really is 0 is simply recomputed on each call, which is harmless because the
        // fields never change.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (mktTime != null ? mktTime.hashCode() : 0);
            result = result * 37 + (market != null ? market.hashCode() : 0);
            result = result * 37 + (status != null ? status.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (mktTime != null) builder.append(", mktTime=").append(mktTime);
        if (market != null) builder.append(", market=").append(market);
        if (status != null) builder.append(", status=").append(status);
        // Each present field adds a leading ", ", and replacing the first two characters turns the
        // first one into "Status{". For example, mktTime 5 alone gives "Status{mktTime=5}", and no
        // fields at all gives "Status{}".
        return builder.replace(0, 2, "Status{").append('}').toString();
    }

    public static final class MarketStatusBuilder extends Message.Builder<MarketStatus, MarketStatusBuilder> {
        public Long mktTime;
        public Market market;
        public MarketSession status;

        public MarketStatusBuilder setMarket(Market market) {
            this.market = market;
            return this;
        }

        public MarketStatusBuilder setStatus(MarketSession status) {
            this.status = status;
            return this;
        }

        public MarketStatusBuilder setMktTime(Long mktTime) {
            this.mktTime = mktTime;
            return this;
        }

        /**
         * Passes the fields as set, nulls included, plus any unknown fields added to the builder.
         */
        public MarketStatus build() {

            return new MarketStatus(
                    mktTime,
                    market,
                    status,
                    super.buildUnknownFields());
        }
    }
    @Override
    public MarketStatusBuilder newBuilder() {
        MarketStatusBuilder builder = new MarketStatusBuilder();
        builder.mktTime = mktTime;
        builder.market = market;
        builder.status = status;
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class MarketStatusAdapter extends ProtoAdapter<MarketStatus> {

        @Override

        public MarketStatus redact(MarketStatus value) {

            // The only thing redaction removes is the unknown fields; mktTime, market and status
            // are copied unchanged.
            MarketStatusBuilder builder = value.newBuilder();

            builder.clearUnknownFields();

            return builder.build();

        }


        /**
         * LENGTH_DELIMITED is how this message is encoded when it is embedded as a field of
         * another message.
         */
        public MarketStatusAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, MarketStatus.class);
        }

        @Override
        public void encode(ProtoWriter writer, MarketStatus value) throws IOException {

            // Wire's encodeWithTag writes nothing for a null value, so unset fields cost no bytes.
            // Tags 1, 2 and 3 must match the cases in decode.
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.mktTime);
            Market.ADAPTER.encodeWithTag(writer, 2, value.market);
            MarketSession.ADAPTER.encodeWithTag(writer, 3, value.status);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public MarketStatus decode(ProtoReader reader) throws IOException {

            MarketStatusBuilder builder = new MarketStatusBuilder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message's bytes. Tags can arrive in any order,
            // and a repeated tag overwrites the earlier value.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.setMktTime(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 2:
                        try {
                            builder.setMarket(Market.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // An enum code with no local constant is kept as a VARINT unknown
                            // field under its tag, so encode writes it back out instead of
                            // dropping it.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 3:
                        try {
                            builder.setStatus(MarketSession.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    default:
                        reader.readUnknownField(tag);
                        break;
                }
            }
            // Adds the unknown fields the reader collected through readUnknownField, on top of any
            // added above for unknown enum codes.
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }

        @Override
        public int encodedSize(MarketStatus value) {

            // Must add up exactly what encode writes, field by field plus the raw unknown-field
            // bytes. Any field added to encode must be added here too.
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.mktTime)
                    + Market.ADAPTER.encodedSizeWithTag(2, value.market)
                    + MarketSession.ADAPTER.encodedSizeWithTag(3, value.status)
                    + value.unknownFields().size();

        }
    }
}
