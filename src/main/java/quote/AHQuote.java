/*
 * Holds one quote record of seven optional fields, with a nested FullID in field 1, as an
 * immutable protobuf message read and written through Wire. The private adapter, exposed as
 * SERIALIZER, maps each field to a fixed tag and wire type when encoding, sizing and decoding.
 * Unknown tags are kept as raw bytes that ride along through equals, hashCode, newBuilder and
 * re-encoding. Changes go through the builder: newBuilder copies every field and the unknown
 * bytes, setters replace single values, and build makes a new instance. Null in any field means
 * absent on the wire.
 */
package quote;


import okio.ByteString;
import app.securities.FullID;
import com.squareup.wire.internal.Internal;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Message;
import com.squareup.wire.FieldEncoding;
import java.io.IOException;

public final class AHQuote extends Message<AHQuote, AHQuote.AHQuoteBuilder> {
    public static final Long ZERO_LONG;
    public static final Long DEFAULT_LONG_FIRST;
    public static final Integer ZERO_INT;
    public static final Integer DEFAULT_INT_FIRST;
    public static final Integer DEFAULT_INT_SECOND;
    public static final Long DEFAULT_LONG_SECOND;
    public static final ProtoAdapter<AHQuote> SERIALIZER = new AHQuoteAdapter();
    /**
     * Encoded as a nested message with FullID's own adapter; null leaves tag 1 out entirely.
     */
    public final FullID id;
    public final Long latestPrice;
    public final Long netchng;
    /**
     * Carried on the wire as unsigned 32-bit, so a decoded value above Integer.MAX_VALUE arrives
     * here as a negative Integer; premium behaves the same.
     */
    public final Integer pctchng;
    public final Integer premium;
    public final Integer priceBase;
    /**
     * Encoded as unsigned 64-bit, so a wire value above Long.MAX_VALUE reads back as a negative
     * Long.
     */
    public final Long latestTime;

    /**
     * Stores the values as given, with no checks or defaults, and passes the unknown-field bytes
     * to the base message; the parameter order is the one build() uses.
     */
    public AHQuote(FullID stockId, Long latestPrice, Long chng, Integer pctChng, Integer premium, Integer priceBase, Long latestTime, ByteString ByteString) {
        super(SERIALIZER, ByteString);
        this.id = stockId;
        this.latestPrice = latestPrice;
        this.netchng = chng;
        this.pctchng = pctChng;
        this.premium = premium;
        this.priceBase = priceBase;
        this.latestTime = latestTime;
    }

    @Override
    public AHQuoteBuilder newBuilder() {
        AHQuoteBuilder builder = new AHQuoteBuilder();
        builder.id = id;
        builder.latestPrice = latestPrice;
        builder.netchng = netchng;
        builder.pctchng = pctchng;
        builder.premium = premium;
        builder.priceBase = priceBase;
        builder.latestTime = latestTime;
        // Carrying the unknown bytes across lets build() return an instance equal to this one.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof AHQuote)) {
            return false;
        }
        AHQuote packet = (AHQuote) object;
        // Compares unknown bytes first, then each of the seven fields with Internal.equals, which
        // treats two nulls as equal.
        return unknownFields().equals(packet.unknownFields()) && Internal.equals(this.id, packet.id) && Internal.equals(this.latestPrice, packet.latestPrice) && Internal.equals(this.netchng, packet.netchng) && Internal.equals(this.pctchng, packet.pctchng) && Internal.equals(this.premium, packet.premium) && Internal.equals(this.priceBase, packet.priceBase) && Internal.equals(this.latestTime, packet.latestTime);
    }

    @Override
    public int hashCode() {
        // Reuses the hash cached in the base message; zero means not yet computed, so a message
        // whose hash really is zero recomputes it on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int i = 0;
        // Folds the unknown bytes and then each field in declaration order as value * 37 +
        // fieldHash, with null counting as 0; for example, if the unknown-bytes hash were 1 and
        // only id were set with hash 5, this line gives (1 * 37 + 5) * 37 = 1554.
        int hashCode = ((unknownFields().hashCode() * 37) + (this.id != null ? this.id.hashCode() : 0)) * 37;
        result = (this.latestPrice != null ? this.latestPrice.hashCode() : 0) + hashCode;
        hashCode = (result * 37) + (this.netchng != null ? this.netchng.hashCode() : 0);
        result = (hashCode * 37) + (this.pctchng != null ? this.pctchng.hashCode() : 0);
        hashCode = (result * 37) + (this.premium != null ? this.premium.hashCode() : 0);
        result = (hashCode * 37) + (this.priceBase != null ? this.priceBase.hashCode() : 0);
        hashCode = result * 37;
        if (this.latestTime != null) {
            i = this.latestTime.hashCode();
        }
        result = hashCode + i;
        // The fields are final, so the cached value stays valid for later calls.
        this.hashCode = result;
        return result;
    }

    @Override
    public String toString() {
        // Each present field adds a leading comma and space, and null fields are left out.
        StringBuilder sb = new StringBuilder();
        if (this.id != null) {
            sb.append(", id=");
            sb.append(this.id);
        }
        if (this.latestPrice != null) {
            sb.append(", latestPrice=");
            sb.append(this.latestPrice);
        }
        if (this.netchng != null) {
            sb.append(", netchng=");
            sb.append(this.netchng);
        }
        if (this.pctchng != null) {
            sb.append(", pctchng=");
            sb.append(this.pctchng);
        }
        if (this.premium != null) {
            sb.append(", premium=");
            sb.append(this.premium);
        }
        if (this.priceBase != null) {
            sb.append(", priceBase=");
            sb.append(this.priceBase);
        }
        if (this.latestTime != null) {
            sb.append(", latestTime=");
            sb.append(this.latestTime);
        }
        // replaces the leading ", " with the type name
        sb.replace(0, 2, "AHQuote{");
        sb.append('}');
        return sb.toString();
    }

    static {
        // One boxed zero of each type is shared by all the constants assigned below.
        Long zeroLong = Long.valueOf(0);
        ZERO_LONG = zeroLong;
        DEFAULT_LONG_FIRST = zeroLong;
        Integer zeroInt = Integer.valueOf(0);
        ZERO_INT = zeroInt;
        DEFAULT_INT_FIRST = zeroInt;
        DEFAULT_INT_SECOND = zeroInt;
        DEFAULT_LONG_SECOND = zeroLong;
    }

    private static final class AHQuoteAdapter extends ProtoAdapter<AHQuote> {
        public AHQuoteAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AHQuote.class);
        }

        @Override
        public AHQuote redact(AHQuote value) {
            // Only unknown fields are cleared; all seven known fields, including the nested id,
            // are copied unchanged.
            AHQuoteBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, AHQuote packet) throws IOException {
            // Fields go out in tag order 1 to 7; encodeWithTag writes nothing for a null value, so
            // absent fields cost no bytes, and the unknown bytes are appended last.
            FullID.SERIALIZER.encodeWithTag(writer, 1, packet.id);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, packet.latestPrice);
            ProtoAdapter.INT64.encodeWithTag(writer, 3, packet.netchng);
            ProtoAdapter.UINT32.encodeWithTag(writer, 4, packet.pctchng);
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, packet.premium);
            ProtoAdapter.INT32.encodeWithTag(writer, 6, packet.priceBase);
            ProtoAdapter.UINT64.encodeWithTag(writer, 7, packet.latestTime);
            writer.writeBytes(packet.unknownFields());
        }

        @Override
        public AHQuote decode(ProtoReader reader) throws IOException {
            AHQuoteBuilder builder = new AHQuoteBuilder();
            // The token is handed back to endMessageAndGetUnknownFields, which ends this message
            // and returns the unknown bytes read since beginMessage.
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                // -1 marks the end of the message
                if (tag == -1) {
                    builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
                    return builder.build();
                }
                // A repeated tag overwrites the earlier value, including tag 1, whose FullID is
                // replaced rather than merged. Tags outside 1 to 7 go to reader.readUnknownField.
                switch (tag) {
                    case 1:
                        builder.setId(FullID.SERIALIZER.decode(reader));
                        break;
                    case 2:
                        builder.setLatestPrice(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 3:
                        builder.setNetchng(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 4:
                        builder.setPctchng(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 5:
                        builder.setPremium(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 6:
                        builder.setPriceBase(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 7:
                        builder.setLatestTime(ProtoAdapter.UINT64.decode(reader));
                        break;
                    default:
                        // Skips the value of an unrecognized tag while keeping its bytes, so the
                        // loop can go on with the next tag and the field survives re-encoding.
                        reader.readUnknownField(tag);
                        break;
                }
            }
        }

        @Override
        public int encodedSize(AHQuote packet) {
            // Sums the same seven tagged sizes as encode plus the unknown bytes, with null fields
            // adding 0; it must stay in step with encode, because a writer uses this size as the
            // length prefix when the message is nested.
            return ((((((FullID.SERIALIZER.encodedSizeWithTag(1, packet.id) + ProtoAdapter.INT64.encodedSizeWithTag(2, packet.latestPrice)) + ProtoAdapter.INT64.encodedSizeWithTag(3, packet.netchng)) + ProtoAdapter.UINT32.encodedSizeWithTag(4, packet.pctchng)) + ProtoAdapter.UINT32.encodedSizeWithTag(5, packet.premium)) + ProtoAdapter.INT32.encodedSizeWithTag(6, packet.priceBase)) + ProtoAdapter.UINT64.encodedSizeWithTag(7, packet.latestTime)) + packet.unknownFields().size();
        }
    }

    /**
     * Public mutable fields hold the values for the next build(); nothing is validated, and each
     * setter returns the builder for chaining.
     */
    public static final class AHQuoteBuilder extends Message.Builder<AHQuote, AHQuoteBuilder> {
        public Long netchng;
        public Long latestTime;
        public Integer premium;
        public Integer priceBase;
        public Integer pctchng;
        public Long latestPrice;
        public FullID id;

        public AHQuoteBuilder setId(FullID stockId) {
            this.id = stockId;
            return this;
        }

        public AHQuoteBuilder setPctchng(Integer pctChng) {
            this.pctchng = pctChng;
            return this;
        }

        public AHQuoteBuilder setLatestTime(Long latestTime) {
            this.latestTime = latestTime;
            return this;
        }

        public AHQuoteBuilder setPriceBase(Integer priceBase) {
            this.priceBase = priceBase;
            return this;
        }

        public AHQuoteBuilder setNetchng(Long chng) {
            this.netchng = chng;
            return this;
        }

        public AHQuoteBuilder setLatestPrice(Long latestPrice) {
            this.latestPrice = latestPrice;
            return this;
        }

        public AHQuote build() {
            // Fields never set stay null and so stay absent in the built message.
            return new AHQuote(this.id, this.latestPrice, this.netchng, this.pctchng, this.premium, this.priceBase, this.latestTime, super.buildUnknownFields());
        }

        public AHQuoteBuilder setPremium(Integer premium) {
            this.premium = premium;
            return this;
        }
    }
}
