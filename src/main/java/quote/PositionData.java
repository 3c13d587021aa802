/*
 * Holds the best bid and ask for a quote as an immutable Wire protobuf message. For each side it
 * carries a price, size, order count and exchange, plus any wire fields it did not recognise.
 * PositionDataAdapter writes the eight fields under tags 1 to 8 and reads them back into a
 * PositionDataBuilder, whose build() calls the constructor. newBuilder() copies a message back
 * into a builder. When decoding meets an exchange number Exchange.ADAPTER does not define, the
 * number is kept as an unknown field instead of failing the decode.
 */
package quote;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

import java.io.IOException;
import app.market.Exchange;

public final class PositionData extends Message<PositionData, PositionData.PositionDataBuilder> {
    public static final ProtoAdapter<PositionData> ADAPTER = new PositionDataAdapter();

    /**
     * The six numeric defaults are chained aliases of one Long holding 0. The constructor never
     * applies them, so unset fields stay null.
     */
    public static final Long DEFAULT_BID_PRICE = Long.valueOf(0L);

    public static final Long DEFAULT_BID_SIZE = DEFAULT_BID_PRICE;

    public static final Long DEFAULT_BID_ORDER_COUNT = DEFAULT_BID_SIZE;

    public static final Long DEFAULT_ASK_PRICE = DEFAULT_BID_ORDER_COUNT;

    public static final Long DEFAULT_ASK_SIZE = DEFAULT_ASK_PRICE;

    public static final Long DEFAULT_ASK_ORDER_COUNT = DEFAULT_ASK_SIZE;

    /**
     * Both exchange defaults name Exchange.EXCHANGE_NONE, and like the numeric defaults they are
     * not applied to unset fields.
     */
    public static final Exchange DEFAULT_BID_EXCHANGE = Exchange.EXCHANGE_NONE;
    public static final Exchange DEFAULT_ASK_EXCHANGE = DEFAULT_BID_EXCHANGE;
    public final Long bidPrice;
    public final Long bidSize;
    public final Long bidOrderCount;
    public final Long askPrice;
    public final Long askSize;
    public final Long askOrderCount;
    public final Exchange bidExchange;
    public final Exchange askExchange;

    /**
     * Every value is stored as given, nulls included, and a null field is treated as absent by
     * toString().
     */
    public PositionData(Long bidPrice, Long bidSize, Long bidOrderCount, Long askPrice, Long askSize, Long askOrderCount, Exchange bidExchange, Exchange askExchange, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.bidPrice = bidPrice;
        this.bidSize = bidSize;
        this.bidOrderCount = bidOrderCount;
        this.askPrice = askPrice;
        this.askSize = askSize;
        this.askOrderCount = askOrderCount;
        this.bidExchange = bidExchange;
        this.askExchange = askExchange;
    }

    @Override
    public PositionDataBuilder newBuilder() {
        // All eight fields are copied, then the unknown fields, so a message rebuilt without
        // changes equals this one.
        PositionDataBuilder builder = new PositionDataBuilder();
        builder.bidPrice = bidPrice;
        builder.bidSize = bidSize;
        builder.bidOrderCount = bidOrderCount;
        builder.askPrice = askPrice;
        builder.askSize = askSize;
        builder.askOrderCount = askOrderCount;
        builder.bidExchange = bidExchange;
        builder.askExchange = askExchange;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object object) {
        // The identity and type checks return early; otherwise one combined test over
        // unknownFields() and all eight fields clears this flag.
        boolean equal = true;
        if (object == this)
            return true;
        if (!(object instanceof PositionData))
            return false;
        PositionData other = (PositionData) object;
        // The inherited unknownFields() value is compared too, so instances with equal fields but different
        // unknownFields() values are not equal.
        if (!unknownFields().equals(other.unknownFields()) || !Internal.equals(this.bidPrice, other.bidPrice) || !Internal.equals(this.bidSize, other.bidSize) || !Internal.equals(this.bidOrderCount, other.bidOrderCount) || !Internal.equals(this.askPrice, other.askPrice) || !Internal.equals(this.askSize, other.askSize) || !Internal.equals(this.askOrderCount, other.askOrderCount) || !Internal.equals(this.bidExchange, other.bidExchange) || !Internal.equals(this.askExchange, other.askExchange))
            equal = false;
        return equal;
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field once computed.
        int result = this.hashCode;
        // If every field is null and unknownFields().hashCode() is 0, each step yields 0. That 0 is stored,
        // and the hash is recomputed on every call.
        if (result == 0) {
            // Arithmetic wraps on int overflow. Example: with only bidPrice set to 1 (hash 1) and
            // unknownFields().hashCode() 0, the value is multiplied by 37 seven times. The
            // intermediate 2565726409 wraps to -1729240887, and the final result is 442596621.
            result = unknownFields().hashCode() * 37;
            result = (result + (this.bidPrice != null ? this.bidPrice.hashCode() : 0)) * 37;
            result = (result + (this.bidSize != null ? this.bidSize.hashCode() : 0)) * 37;
            result = (result + (this.bidOrderCount != null ? this.bidOrderCount.hashCode() : 0)) * 37;
            result = (result + (this.askPrice != null ? this.askPrice.hashCode() : 0)) * 37;
            result = (result + (this.askSize != null ? this.askSize.hashCode() : 0)) * 37;
            result = (result + (this.askOrderCount != null ? this.askOrderCount.hashCode() : 0)) * 37;
            result = (result + (this.bidExchange != null ? this.bidExchange.hashCode() : 0)) * 37;
            result += this.askExchange != null ? this.askExchange.hashCode() : 0;
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each non-null field is appended with a leading ", ", in declaration order.
        StringBuilder stringBuilder = new StringBuilder();
        if (this.bidPrice != null) {
            stringBuilder.append(", bidPrice=");
            stringBuilder.append(this.bidPrice);
        }
        if (this.bidSize != null) {
            stringBuilder.append(", bidSize=");
            stringBuilder.append(this.bidSize);
        }
        if (this.bidOrderCount != null) {
            stringBuilder.append(", bidOrderCount=");
            stringBuilder.append(this.bidOrderCount);
        }
        if (this.askPrice != null) {
            stringBuilder.append(", askPrice=");
            stringBuilder.append(this.askPrice);
        }
        if (this.askSize != null) {
            stringBuilder.append(", askSize=");
            stringBuilder.append(this.askSize);
        }
        if (this.askOrderCount != null) {
            stringBuilder.append(", askOrderCount=");
            stringBuilder.append(this.askOrderCount);
        }
        if (this.bidExchange != null) {
            stringBuilder.append(", bidExchange=");
            stringBuilder.append(this.bidExchange);
        }
        if (this.askExchange != null) {
            stringBuilder.append(", askExchange=");
            stringBuilder.append(this.askExchange);
        }
        // Replaces the first ", " with the prefix, e.g. bidPrice 100 and askPrice 101 give
        // "PositionData{bidPrice=100, askPrice=101}". If every field is null, replace clamps its
        // end to the empty length and the result is "PositionData{}".
        stringBuilder.replace(0, 2, "PositionData{");
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    private static final class PositionDataAdapter extends ProtoAdapter<PositionData> {
        public PositionDataAdapter() {
            // LENGTH_DELIMITED means the message is written as a length-prefixed field when
            // embedded in another message.
            super(FieldEncoding.LENGTH_DELIMITED, PositionData.class);
        }

        // Writes every field under its tag, then the unknown fields.
        @Override
        public void encode(ProtoWriter writer, PositionData positionData) throws IOException {
            // Prices (tags 1 and 4) use ProtoAdapter.INT64, while sizes and counts (tags 2, 3, 5 and 6) use
            // ProtoAdapter.UINT64. Each tag's encoder must be the same in decode() and encodedSize().
            ProtoAdapter.INT64.encodeWithTag(writer, 1, positionData.bidPrice);
            ProtoAdapter.UINT64.encodeWithTag(writer, 2, positionData.bidSize);
            ProtoAdapter.UINT64.encodeWithTag(writer, 3, positionData.bidOrderCount);
            ProtoAdapter.INT64.encodeWithTag(writer, 4, positionData.askPrice);
            ProtoAdapter.UINT64.encodeWithTag(writer, 5, positionData.askSize);
            ProtoAdapter.UINT64.encodeWithTag(writer, 6, positionData.askOrderCount);
            // Both exchanges use Exchange.ADAPTER, under tags 7 and 8.
            Exchange.ADAPTER.encodeWithTag(writer, 7, positionData.bidExchange);
            Exchange.ADAPTER.encodeWithTag(writer, 8, positionData.askExchange);
            // Written last, so unknown fields, including exchange numbers decode() could not map,
            // are sent on unchanged.
            writer.writeBytes(positionData.unknownFields());
        }

        // Reads tags until the end of the message; unknown tags and unknown enum values are kept.
        @Override
        public PositionData decode(ProtoReader reader) throws IOException {
            PositionData.PositionDataBuilder positionDataBuilder = new PositionData.PositionDataBuilder();
            // The token from beginMessage is later handed to endMessageAndGetUnknownFields to
            // collect whatever readUnknownField kept.
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    positionDataBuilder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
                    return positionDataBuilder.build();
                }
                // Cases are listed from 8 down to 1. Every known tag except 1 sets its field and
                // continues, while case 1 breaks out to the statement after the switch.
                switch (tag) {
                    default:
                        reader.readUnknownField(tag);
                        continue;
                    case 8:
                        try {
                            positionDataBuilder.setAskExchange(Exchange.ADAPTER.decode(reader));
                            continue;
                        } catch (ProtoAdapter.EnumConstantNotFoundException invalidEnumValueException) {
                            positionDataBuilder.addUnknownField(tag, FieldEncoding.VARINT, Long.valueOf(invalidEnumValueException.value));
                            continue;
                        }
                    case 7:
                        try {
                            positionDataBuilder.setBidExchange(Exchange.ADAPTER.decode(reader));
                            continue;
                        } catch (ProtoAdapter.EnumConstantNotFoundException invalidEnumValueException) {
                            // The same fallback as tag 8, applied to bidExchange.
                            positionDataBuilder.addUnknownField(tag, FieldEncoding.VARINT, Long.valueOf(invalidEnumValueException.value));
                            continue;
                        }
                    case 6:
                        // Sizes and counts are read with UINT64, the same encoder encode() uses
                        // for tags 2, 3, 5 and 6.
                        positionDataBuilder.setAskOrderCount(ProtoAdapter.UINT64.decode(reader));
                        continue;
                    case 5:
                        positionDataBuilder.setAskSize(ProtoAdapter.UINT64.decode(reader));
                        continue;
                    case 4:
                        // The ask price is read with INT64, matching encode() for tag 4.
                        positionDataBuilder.setAskPrice(ProtoAdapter.INT64.decode(reader));
                        continue;
                    case 3:
                        positionDataBuilder.setBidOrderCount(ProtoAdapter.UINT64.decode(reader));
                        continue;
                    case 2:
                        positionDataBuilder.setBidSize(ProtoAdapter.UINT64.decode(reader));
                        continue;
                    // Breaking here rather than continuing lets the bid price be read by the
                    // statement after the switch.
                    case 1:
                        break;
                }
                // Reached only for tag 1; a repeated tag 1 overwrites the earlier value, so the
                // last one read wins.
                positionDataBuilder.setBidPrice(ProtoAdapter.INT64.decode(reader));
            }
        }

        // Encoded size of all fields plus the unknown fields.
        @Override
        public PositionData redact(PositionData value) {
            // Clearing the unknown fields also drops any exchange numbers decode() could not map,
            // while the eight known fields are kept.
            PositionDataBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public int encodedSize(PositionData positionData) {
            // Each term uses the same tag and encoder as encode(), so the sum equals the bytes
            // encode() writes, unknown fields included.
            return ProtoAdapter.INT64.encodedSizeWithTag(1, positionData.bidPrice) + ProtoAdapter.UINT64.encodedSizeWithTag(2, positionData.bidSize) + ProtoAdapter.UINT64.encodedSizeWithTag(3, positionData.bidOrderCount) + ProtoAdapter.INT64.encodedSizeWithTag(4, positionData.askPrice) + ProtoAdapter.UINT64.encodedSizeWithTag(5, positionData.askSize) + ProtoAdapter.UINT64.encodedSizeWithTag(6, positionData.askOrderCount) + Exchange.ADAPTER.encodedSizeWithTag(7, positionData.bidExchange) + Exchange.ADAPTER.encodedSizeWithTag(8, positionData.askExchange) + positionData.unknownFields().size();
        }
    }

    /**
     * All eight fields start null, and build() can be called more than once to make separate
     * messages.
     */
    public static final class PositionDataBuilder extends Message.Builder<PositionData, PositionData.PositionDataBuilder> {
        public Long bidPrice;

        public Long bidSize;

        public Long bidOrderCount;

        public Long askPrice;

        public Long askSize;

        public Long askOrderCount;

        public Exchange bidExchange;

        public Exchange askExchange;

        /**
         * Each setter returns this builder so calls can be chained; decode() uses the setters in
         * this way.
         */
        public PositionData.PositionDataBuilder setAskOrderCount(Long askOrderCount) {
            this.askOrderCount = askOrderCount;
            return this;
        }

        /**
         * Passes the current field values and the collected unknown fields to the constructor.
         */
        public PositionData build() {
            return new PositionData(this.bidPrice, this.bidSize, this.bidOrderCount, this.askPrice, this.askSize, this.askOrderCount, this.bidExchange, this.askExchange, super.buildUnknownFields());
        }

        public PositionData.PositionDataBuilder setBidOrderCount(Long bidOrderCount) {
            this.bidOrderCount = bidOrderCount;
            return this;
        }

        public PositionData.PositionDataBuilder setAskSize(Long askSize) {
            this.askSize = askSize;
            return this;
        }

        public PositionData.PositionDataBuilder setBidSize(Long bidSize) {
            this.bidSize = bidSize;
            return this;
        }

        public PositionData.PositionDataBuilder setBidExchange(Exchange bidExchange) {
            this.bidExchange = bidExchange;
            return this;
        }

        public PositionData.PositionDataBuilder setAskPrice(Long askPrice) {
            this.askPrice = askPrice;
            return this;
        }

        public PositionData.PositionDataBuilder setAskExchange(Exchange askExchange) {
            this.askExchange = askExchange;
            return this;
        }

        public PositionData.PositionDataBuilder setBidPrice(Long bidPrice) {
            this.bidPrice = bidPrice;
            return this;
        }
    }
}
