/*
 * Holds an Exchange, a Market and a String code as an immutable Wire protobuf message, and
 * converts it to and from bytes. Instances come only from FullIDBuilder.build, used directly by
 * callers or by the nested serializer's decode, which reads tags 1 to 3 and keeps every other tag
 * as unknown fields. newBuilder copies an instance back into a builder, which redact relies on to
 * strip unknown fields. encode and encodedSize must cover the same tags identically, since the
 * computed size serves as the length prefix when this message is nested inside another.
 */
package app.securities;

import app.market.Exchange;
import app.market.Market;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;
import java.io.IOException;
import okio.ByteString;

public final class FullID extends Message<FullID, FullID.FullIDBuilder> {
    /**
     * Shared adapter passed to every instance's super constructor and used for encoding, decoding,
     * sizing and redaction.
     */
    public static final ProtoAdapter<FullID> SERIALIZER = new FullIDSerializer();

    /**
     * Defaults for the two enum fields; the string code has none.
     */
    public static final Exchange DEFAULT_EXCHANGE = Exchange.EXCHANGE_NONE;
    public static final Market DEFAULT_MARKET = Market.none;
    public final Exchange exchange;
    public final Market market;
    /**
     * Written as a protobuf string under tag 3; null means the tag is absent, while an empty
     * string is a present but empty code.
     */
    public final String code;

    public FullID(Exchange exchange,
                  Market market,
                  String code,
                  ByteString unknownFields) {
        super(SERIALIZER, unknownFields);
        this.exchange = exchange;
        this.market = market;
        this.code = code;
    }

    @Override public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof FullID)) {
            return false;
        }
        FullID o2 = ((FullID) other);
        // Unknown fields are compared first and count toward equality; Internal.equals treats two
        // nulls as equal.
        return (this.unknownFields().equals(o2.unknownFields())
            && Internal.equals(this.exchange, o2.exchange)
            && Internal.equals(this.market, o2.market)
            && Internal.equals(this.code, o2.code));

    }

    @Override public int hashCode() {
        // Cached in Message's hashCode field with 0 as the not-yet-computed marker, so a hash that
        // is really 0 is recomputed each call; caching holds because every field is final.
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + ((this.exchange != null ? this.exchange.hashCode() : 0));
            result = result * 37 + ((this.market != null ? this.market.hashCode() : 0));
            // The multiply-by-37 chain makes field order matter, and a null field contributes 0.
            result = result * 37 + ((this.code != null ? this.code.hashCode() : 0));
            super.hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        if (this.exchange != null) {
            sb.append(", exchange=");
            sb.append(this.exchange);
        }
        if (this.market != null) {
            sb.append(", market=");
            sb.append(this.market);
        }
        if (this.code != null) {
            sb.append(", code=");
            sb.append(this.code);
        }
        // Cutting the first two characters drops the leading separator: only code set to ABC gives
        // FullID{code=ABC}, and no fields at all give FullID{}.
        return sb.replace(0, 2, "FullID{").append('}').toString();
    }
    @Override
    public FullIDBuilder newBuilder() {
        FullIDBuilder builder = new FullIDBuilder();
        builder.code = code;
        builder.market = market;
        builder.exchange = exchange;
        // Unknown fields are carried into the builder so a modify and re-encode keeps tags this
        // class cannot read.
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class FullIDSerializer extends ProtoAdapter<FullID> {

        @Override

        public FullID redact(FullID value) {

            FullIDBuilder builder = value.newBuilder();

            // Exchange, market and code are kept as they are; only the unknown fields are removed.
            builder.clearUnknownFields();

            return builder.build();

        }

        public FullIDSerializer() {
            super(FieldEncoding.LENGTH_DELIMITED, FullID.class);
        }

        @Override
        public void encode(ProtoWriter writer, FullID value) throws IOException {
            // A null field is skipped by encodeWithTag, so only present fields reach the output.
            Exchange.ADAPTER.encodeWithTag(writer, 1, value.exchange);
            Market.ADAPTER.encodeWithTag(writer, 2, value.market);
            STRING.encodeWithTag(writer, 3, value.code);
            // Unknown fields already carry their tags and are appended after the known ones.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public FullID decode(ProtoReader reader) throws IOException {
            FullIDBuilder builder = new FullIDBuilder();
            // The token has to be given back to endMessageAndGetUnknownFields once nextTag returns
            // -1 at the end of this message.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: {
                        try {
                            // The Exchange adapter throws EnumConstantNotFoundException for a
                            // number it has no constant for, and e.value carries that number.
                            builder.setExchange(Exchange.ADAPTER.decode(reader));
                        } catch (EnumConstantNotFoundException e) {
                            // an unrecognised enum value is kept as an unknown field
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 2: {
                        try {
                            builder.setMarket(Market.ADAPTER.decode(reader));
                        } catch (EnumConstantNotFoundException e) {
                            // An unknown market number is stored under tag 2 as a varint, so
                            // re-encoding writes it back where it came from.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 3: {
                        // An empty string on the wire decodes to an empty code, not null; a
                        // repeated tag overwrites the earlier code.
                        builder.setCode(STRING.decode(reader));
                        break;
                    }
                    default: {
                        // The reader records the skipped tag so endMessageAndGetUnknownFields can
                        // return it.
                        reader.readUnknownField(tag);
                    }
                }
            }
            // Unknown enum values added in the loop come first, followed by the tags the reader
            // recorded.
            builder.addUnknownFields((reader.endMessageAndGetUnknownFields(token)));
            return builder.build();
        }

        @Override
        public int encodedSize(FullID value) {
            // Must match encode: a null field contributes 0 and the unknown bytes are counted as
            // they are.
            return Exchange.ADAPTER.encodedSizeWithTag(1, value.exchange)
                + Market.ADAPTER.encodedSizeWithTag(2, value.market)
                + STRING.encodedSizeWithTag(3, value.code)
                + value.unknownFields().size();
        }
    }

    public static final class FullIDBuilder extends Message.Builder<FullID, FullIDBuilder> {
        public String code;
        public Market market;
        public Exchange exchange;

        public FullIDBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        public FullIDBuilder setMarket(Market market) {
            this.market = market;
            return this;
        }

        public FullIDBuilder setExchange(Exchange exchange) {
            this.exchange = exchange;
            return this;
        }

        public FullID build() {
            // Fields are passed through unchanged, so any field never set stays null;
            // buildUnknownFields collects every added unknown field.
            return new FullID(this.exchange,
                              this.market,
                              this.code,
                              super.buildUnknownFields());
        }
    }
}
