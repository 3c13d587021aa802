/*
 * Holds four optional 64-bit quote values as a protobuf message built on the Wire library. It
 * pairs an immutable message class with a nested adapter and a nested builder.
 * BondQuoteDataAdapter writes the message under field numbers 1 to 4, and its decode fills a
 * BondQuoteDataBuilder and calls build(). newBuilder goes the other way, so a message is changed
 * by copying it into a builder and building a new one. Fields a decoder does not recognise travel
 * with the message as unknownFields, and encode writes them back out.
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

public final class BondQuoteData extends Message<quote.BondQuoteData, quote.BondQuoteData.BondQuoteDataBuilder> {
    /**
     * Assigned only at the end of the static block, and the constructor passes it to super, so
     * every instance encodes through it.
     */
    public static final ProtoAdapter<quote.BondQuoteData> ADAPTER;
    /**
     * Declared before the static block, so it is already 0L when the block copies it into the
     * defaults below.
     */
    public static final Long ZERO = 0L;
    public static final Long DEFAULT_IN_VALUE;
    public static final Long DEFAULT_OUT_VALUE;
    public static final Long DEFAULT_FLOAT_CAP;
    
    /**
     * Any of the four fields may be null, which means the value was not set; equals, hashCode and
     * toString all allow for that.
     */
    public final Long inValue;
    public final Long outValue;
    public final Long mktCap;
    public final Long floatCap;

    /**
     * Stores the values as given, with no checks or defaults, so a null argument stays null.
     */
    public BondQuoteData(Long in, Long out, Long mktCap, Long floatCap, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.inValue = in;
        this.outValue = out;
        this.mktCap = mktCap;
        this.floatCap = floatCap;
    }

    @Override
    public BondQuoteDataBuilder newBuilder() {
        // Copies each field and the unknown bytes into a fresh builder, so changing the builder
        // later leaves this message as it is.
        BondQuoteDataBuilder builder = new BondQuoteDataBuilder();
        builder.inValue = inValue;
        builder.outValue = outValue;
        builder.mktCap = mktCap;
        builder.floatCap = floatCap;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof quote.BondQuoteData)) {
            return false;
        } else {
            quote.BondQuoteData o = (quote.BondQuoteData)other;
            // True only when unknownFields() and all four fields match. The fields compare through
            // Internal.equals because any of them may be null.
            return !this.unknownFields().equals(o.unknownFields()) || !Internal.equals(this.inValue, o.inValue) || !Internal.equals(this.outValue, o.outValue) || !Internal.equals(this.mktCap, o.mktCap) || !Internal.equals(this.floatCap, o.floatCap) ? false : true;
        }
    }

    @Override
    public int hashCode() {
        // Cached in hashCode as in the other messages, and a stored 0 means not computed yet. The steps
        // expand to (((unknownFields*37 + in)*37 + out)*37 + mktCap)*37 + floatCap, with a null field
        // counting as 0.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode() * 37;
            result = (result + (this.inValue != null ? this.inValue.hashCode() : 0)) * 37;
            result = result + (this.outValue != null ? this.outValue.hashCode() : 0);
            result = result * 37 + (this.mktCap != null ? this.mktCap.hashCode() : 0);
            result = result * 37 + (this.floatCap != null ? this.floatCap.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present field is appended with a leading ", ", and absent fields are left out
        // rather than printed as null.
        if (this.inValue != null) {
            builder.append(", in=").append(this.inValue);
        }

        if (this.outValue != null) {
            builder.append(", out=").append(this.outValue);
        }

        if (this.mktCap != null) {
            builder.append(", mktCap=").append(this.mktCap);
        }

        if (this.floatCap != null) {
            builder.append(", floatCap=").append(this.floatCap);
        }

        // Replacing the first two characters swaps the leading ", " for the class prefix: inValue
        // 5 and outValue 7 give ", in=5, out=7", which becomes "BondQuoteData{in=5, out=7}". With
        // all fields null the builder is empty, StringBuilder.replace clamps the end to the
        // length, and the result is "BondQuoteData{}".
        return builder.replace(0, 2, "BondQuoteData{").append('}').toString();
    }

    static {
        DEFAULT_IN_VALUE = ZERO;
        DEFAULT_OUT_VALUE = DEFAULT_IN_VALUE;
        DEFAULT_FLOAT_CAP = DEFAULT_OUT_VALUE;
        ADAPTER = new BondQuoteDataAdapter();
    }

    private static final class BondQuoteDataAdapter extends ProtoAdapter<quote.BondQuoteData> {
        public BondQuoteDataAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, BondQuoteData.class);
        }

        /**
         * inValue and outValue use ProtoAdapter.UINT64, while mktCap and floatCap use ProtoAdapter.INT64. Write, read
         * and size must use the same adapter and number for each field.
         */
        @Override
        public void encode(ProtoWriter writer, quote.BondQuoteData bondQuoteData) throws IOException {
            ProtoAdapter.UINT64.encodeWithTag(writer, 1, bondQuoteData.inValue);
            ProtoAdapter.UINT64.encodeWithTag(writer, 2, bondQuoteData.outValue);
            ProtoAdapter.INT64.encodeWithTag(writer, 3, bondQuoteData.mktCap);
            ProtoAdapter.INT64.encodeWithTag(writer, 4, bondQuoteData.floatCap);
            // Unknown bytes are appended after the known fields, so fields this class does not
            // read survive a decode followed by a re-encode.
            writer.writeBytes(bondQuoteData.unknownFields());
        }

        @Override
        public quote.BondQuoteData decode(ProtoReader reader) throws IOException {
            BondQuoteDataBuilder builder = new BondQuoteDataBuilder();
            // The token returned here must go back to endMessageAndGetUnknownFields to close this
            // message's scope in the reader.
            long token = reader.beginMessage();

            while(true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    // End of message: keep the fields that were not recognised
                    builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
                    return builder.build();
                }

                switch(tag) {
                case 1:
                    // A field number that appears twice overwrites the earlier value through the
                    // setter, so the last occurrence wins.
                    builder.setInValue(ProtoAdapter.UINT64.decode(reader));
                    break;
                case 2:
                    builder.setOutValue(ProtoAdapter.UINT64.decode(reader));
                    break;
                case 3:
                    builder.setMktCap(ProtoAdapter.INT64.decode(reader));
                    break;
                case 4:
                    builder.setFloatCap(ProtoAdapter.INT64.decode(reader));
                    break;
                default:
                    // Any other number is skipped here and kept by the reader, so it comes back as
                    // unknown fields at the end.
                    reader.readUnknownField(tag);
                }
            }
        }

        @Override
        public BondQuoteData redact(BondQuoteData value) {
            // Redacting only drops unknownFields; all four known values are copied over unchanged.
            BondQuoteDataBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public int encodedSize(quote.BondQuoteData bondQuoteData) {
            // Must add up the same four fields with the same numbers and adapters as encode.
            return ProtoAdapter.UINT64.encodedSizeWithTag(1, bondQuoteData.inValue) + ProtoAdapter.UINT64.encodedSizeWithTag(2, bondQuoteData.outValue) + ProtoAdapter.INT64.encodedSizeWithTag(3, bondQuoteData.mktCap) 
                + ProtoAdapter.INT64.encodedSizeWithTag(4, bondQuoteData.floatCap) + bondQuoteData.unknownFields().size();
        }
    }

    /**
     * Fields start null, and build() passes them unchanged together with buildUnknownFields().
     */
    public static final class BondQuoteDataBuilder extends Message.Builder<quote.BondQuoteData, quote.BondQuoteData.BondQuoteDataBuilder> {
        public Long inValue;
        public Long outValue;
        public Long mktCap;
        public Long floatCap;

        public BondQuoteDataBuilder() {
        }

        /**
         * Setters return the builder so calls can be chained, and decode uses them one field at a
         * time.
         */
        public BondQuoteDataBuilder setInValue(Long in) {
            this.inValue = in;
            return this;
        }

        public BondQuoteDataBuilder setOutValue(Long out) {
            this.outValue = out;
            return this;
        }

        public BondQuoteDataBuilder setMktCap(Long mktCap) {
            this.mktCap = mktCap;
            return this;
        }

        public BondQuoteDataBuilder setFloatCap(Long floatCap) {
            this.floatCap = floatCap;
            return this;
        }

        public quote.BondQuoteData build() {
            // No field is required, so build() accepts any mix of null values.
            return new quote.BondQuoteData(this.inValue, this.outValue, this.mktCap, this.floatCap, super.buildUnknownFields());
        }
    }
}
