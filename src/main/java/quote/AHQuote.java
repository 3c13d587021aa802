package quote;

import static app.wire.EnumAdapter.Int32;
import static app.wire.EnumAdapter.Int64;
import static app.wire.EnumAdapter.UInt32;
import static app.wire.EnumAdapter.UInt64;

import app.io.ByteString;
import app.securities.FullID;
import app.util.FieldUtils;
import app.wire.CodedReader;
import app.wire.CodedWriter;
import app.wire.EnumAdapter;
import app.wire.Message;
import app.wire.WireType;
import java.io.IOException;

/**
 * Immutable quote message. Every field is nullable, and null means not set, because build never
 * substitutes the DEFAULT_ constants.
 */
public final class AHQuote extends Message<AHQuote, AHQuote.AHQuoteBuilder> {
    public static final Long ZERO_LONG;
    public static final Long DEFAULT_LONG_FIRST;
    public static final Integer ZERO_INT;
    public static final Integer DEFAULT_INT_FIRST;
    public static final Integer DEFAULT_INT_SECOND;
    public static final Long DEFAULT_LONG_SECOND;
    /**
     * Static initializers run in textual order, so SERIALIZER is built before the static block
     * assigns the constants. The adapter constructor must not read them.
     */
    public static final EnumAdapter<AHQuote> SERIALIZER = new AHQuoteAdapter();
    public final FullID id;
    public final Long latestPrice;
    public final Long netchng;
    public final Integer pctchng;
    public final Integer premium;
    public final Integer priceBase;
    public final Long latestTime;

    /**
     * Arguments are positional. latestPrice, chng and latestTime are all Long, and pctChng,
     * premium and priceBase are all Integer, so swapping two of the same type still compiles.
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
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof AHQuote)) {
            return false;
        }
        AHQuote packet = (AHQuote) object;
        return getUnknownFields().equals(packet.getUnknownFields()) && FieldUtils.equal(this.id, packet.id) && FieldUtils.equal(this.latestPrice, packet.latestPrice) && FieldUtils.equal(this.netchng, packet.netchng) && FieldUtils.equal(this.pctchng, packet.pctchng) && FieldUtils.equal(this.premium, packet.premium) && FieldUtils.equal(this.priceBase, packet.priceBase) && FieldUtils.equal(this.latestTime, packet.latestTime);
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means not computed yet. A hash that really is 0 is recomputed on
        // every call but stays correct. Caching relies on every field being final.
        int result = this.memoizedHashCode;
        if (result != 0) {
            return result;
        }
        int i = 0;
        // Fields fold in equals order, each step multiplying by 37 and adding the field's hash, or
        // 0 for null. With every field null and unknown-field hash h, the result is h*37^7,
        // wrapping on int overflow.
        int hashCode = ((getUnknownFields().hashCode() * 37) + (this.id != null ? this.id.hashCode() : 0)) * 37;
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
        this.memoizedHashCode = result;
        return result;
    }

    @Override
    public String toString() {
        // Each set field is prefixed with ", ". With none set the builder is empty, replace clamps
        // to length 0 and the output is "AHQuote{}". Unknown fields are never printed.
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
        // All constants share one boxed zero per type.
        Long valueOf = Long.valueOf(0);
        ZERO_LONG = valueOf;
        DEFAULT_LONG_FIRST = valueOf;
        Integer valueOf2 = Integer.valueOf(0);
        ZERO_INT = valueOf2;
        DEFAULT_INT_FIRST = valueOf2;
        DEFAULT_INT_SECOND = valueOf2;
        DEFAULT_LONG_SECOND = valueOf;
    }

    private static final class AHQuoteAdapter extends EnumAdapter<AHQuote> {
        public AHQuoteAdapter() {
            super(WireType.LENGTH_DELIMITED, AHQuote.class);
        }

        @Override
        public void encode(CodedWriter writer, AHQuote packet) throws IOException {
            // encodedSize must add the same tag and adapter pairs used here, or the computed size
            // disagrees with the bytes written.
            FullID.SERIALIZER.encodeWithTag(writer, 1, packet.id);
            Int64.encodeWithTag(writer, 2, packet.latestPrice);
            Int64.encodeWithTag(writer, 3, packet.netchng);
            UInt32.encodeWithTag(writer, 4, packet.pctchng);
            UInt32.encodeWithTag(writer, 5, packet.premium);
            Int32.encodeWithTag(writer, 6, packet.priceBase);
            UInt64.encodeWithTag(writer, 7, packet.latestTime);
            writer.writeUnknownFields(packet.getUnknownFields());
        }

        @Override
        public AHQuote decode(CodedReader reader) throws IOException {
            AHQuoteBuilder builder = new AHQuoteBuilder();
            long token = reader.pushLimit();
            while (true) {
                int tag = reader.readTag();
                // -1 marks the end of the message
                if (tag == -1) {
                    builder.setUnknownFields(reader.popLimit(token));
                    return builder.build();
                }
                // A repeated tag overwrites the earlier value, including tag 1, whose FullID is
                // replaced rather than merged. Tags outside 1 to 7 go to skipField.
                switch (tag) {
                    case 1:
                        builder.setId(FullID.SERIALIZER.decode(reader));
                        break;
                    case 2:
                        builder.setLatestPrice(Int64.decode(reader));
                        break;
                    case 3:
                        builder.setNetchng(Int64.decode(reader));
                        break;
                    case 4:
                        builder.setPctchng(UInt32.decode(reader));
                        break;
                    case 5:
                        builder.setPremium(UInt32.decode(reader));
                        break;
                    case 6:
                        builder.setPriceBase(Int32.decode(reader));
                        break;
                    case 7:
                        builder.setLatestTime(UInt64.decode(reader));
                        break;
                    default:
                        reader.skipField(tag);
                        break;
                }
            }
        }

        @Override
        public int encodedSize(AHQuote packet) {
            return ((((((FullID.SERIALIZER.encodedSizeWithTag(1, packet.id) + Int64.encodedSizeWithTag(2, packet.latestPrice)) + Int64.encodedSizeWithTag(3, packet.netchng)) + UInt32.encodedSizeWithTag(4, packet.pctchng)) + UInt32.encodedSizeWithTag(5, packet.premium)) + Int32.encodedSizeWithTag(6, packet.priceBase)) + UInt64.encodedSizeWithTag(7, packet.latestTime)) + packet.getUnknownFields().size();
        }
    }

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
            // build may be called more than once. Each call makes a new message from the builder's
            // current fields.
            return new AHQuote(this.id, this.latestPrice, this.netchng, this.pctchng, this.premium, this.priceBase, this.latestTime, super.buildUnknownFields());
        }

        public AHQuoteBuilder setPremium(Integer premium) {
            this.premium = premium;
            return this;
        }
    }
}
