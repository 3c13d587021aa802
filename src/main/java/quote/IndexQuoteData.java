/*
 * Holds index-level quote figures as an immutable protobuf message of eight optional fields: three
 * signed 32-bit, two signed 64-bit and three unsigned 32-bit values. SERIALIZER, the private
 * adapter, ties the fields to tags 1 to 8 for encoding, sizing and decoding. Unrecognized tags are
 * kept as raw bytes that take part in equality, hashing, copying and re-encoding. A message is
 * changed by calling newBuilder, setting fields on the returned builder and calling build, which
 * creates a fresh instance. Null in any field means the field is absent.
 */
package quote;


import okio.ByteString;
import com.squareup.wire.internal.Internal;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Message;
import com.squareup.wire.FieldEncoding;
import java.io.IOException;

public final class IndexQuoteData extends Message<IndexQuoteData, IndexQuoteData.IndexQuoteDataBuilder> {
    public static final Integer ZERO_INT;
    public static final Integer DEFAULT_INT_FIRST;
    public static final Integer DEFAULT_INT_SECOND;
    public static final Long ZERO_LONG;
    public static final Long DEFAULT_LONG;
    public static final Integer DEFAULT_INT_THIRD;
    public static final Integer DEFAULT_INT_FOURTH;
    public static final Integer DEFAULT_INT_FIFTH;
    public static final ProtoAdapter<IndexQuoteData> SERIALIZER = new IndexQuoteDataAdapter();
    /**
     * Null means tag 1 is absent; a negative value is encoded as a ten-byte varint, because INT32
     * sign-extends to 64 bits, and the same holds for unchange and down.
     */
    public final Integer up;
    public final Integer unchange;
    public final Integer down;
    public final Long mktCap;
    public final Long floatCap;
    /**
     * Carried as unsigned 32-bit, so a wire value above Integer.MAX_VALUE is read back as a
     * negative Integer; peTTM and pb behave the same.
     */
    public final Integer pe;
    public final Integer peTTM;
    public final Integer pb;

    /**
     * Stores the arguments without checking or defaulting them; the order up, unchange, down,
     * mktCap, floatCap, pe, peTTM, pb is the one build() passes.
     */
    public IndexQuoteData(Integer upSize, Integer unchangeSize, Integer downSize, Long mktCap, Long floatCap, Integer pe, Integer peTTM, Integer pb, ByteString ByteString) {
        super(SERIALIZER, ByteString);
        this.up = upSize;
        this.unchange = unchangeSize;
        this.down = downSize;
        this.mktCap = mktCap;
        this.floatCap = floatCap;
        this.pe = pe;
        this.peTTM = peTTM;
        this.pb = pb;
    }

    @Override
    public IndexQuoteDataBuilder newBuilder() {
        IndexQuoteDataBuilder builder = new IndexQuoteDataBuilder();
        builder.up = up;
        builder.unchange = unchange;
        builder.down = down;
        builder.mktCap = mktCap;
        builder.floatCap = floatCap;
        builder.pe = pe;
        builder.peTTM = peTTM;
        builder.pb = pb;
        // Without this the builder would drop unrecognized tags, and the rebuilt message would
        // neither equal this one nor encode the same bytes.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof IndexQuoteData)) {
            return false;
        }
        IndexQuoteData message = (IndexQuoteData) object;
        // Unknown bytes are compared first; each field then goes through Internal.equals, so null
        // equals only null.
        return unknownFields().equals(message.unknownFields()) && Internal.equals(this.up, message.up) && Internal.equals(this.unchange, message.unchange) && Internal.equals(this.down, message.down) && Internal.equals(this.mktCap, message.mktCap) && Internal.equals(this.floatCap, message.floatCap) && Internal.equals(this.pe, message.pe) && Internal.equals(this.peTTM, message.peTTM) && Internal.equals(this.pb, message.pb);
    }

    @Override
    public int hashCode() {
        // A zero in the inherited cache means the hash has not been computed yet.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int i = 0;
        // Each step multiplies the running value by 37 and adds the next field's hash, with null
        // as 0, in declaration order; for example, with an unknown-bytes hash of 2 and up = 4
        // (Integer hash 4), this line yields (2 * 37 + 4) * 37 = 2886.
        int hashCode = ((unknownFields().hashCode() * 37) + (this.up != null ? this.up.hashCode() : 0)) * 37;
        result = (this.unchange != null ? this.unchange.hashCode() : 0) + hashCode;
        hashCode = (result * 37) + (this.down != null ? this.down.hashCode() : 0);
        result = (hashCode * 37) + (this.mktCap != null ? this.mktCap.hashCode() : 0);
        hashCode = (result * 37) + (this.floatCap != null ? this.floatCap.hashCode() : 0);
        result = (hashCode * 37) + (this.pe != null ? this.pe.hashCode() : 0);
        hashCode = (result * 37) + (this.peTTM != null ? this.peTTM.hashCode() : 0);
        if (this.pb != null) {
            i = this.pb.hashCode();
        }
        result = (hashCode * 37) + i;
        // Cached because all fields are final, so later calls return it directly.
        this.hashCode = result;
        return result;
    }

    @Override
    public String toString() {
        // With only up = 3 and down = 1 set, the builder holds ", up=3, down=1" and the final
        // string is IndexQuoteData{up=3, down=1}; with no fields set it is IndexQuoteData{}.
        StringBuilder sb = new StringBuilder();
        if (this.up != null) {
            sb.append(", up=");
            sb.append(this.up);
        }
        if (this.unchange != null) {
            sb.append(", unchange=");
            sb.append(this.unchange);
        }
        if (this.down != null) {
            sb.append(", down=");
            sb.append(this.down);
        }
        if (this.mktCap != null) {
            sb.append(", mktCap=");
            sb.append(this.mktCap);
        }
        if (this.floatCap != null) {
            sb.append(", floatCap=");
            sb.append(this.floatCap);
        }
        if (this.pe != null) {
            sb.append(", pe=");
            sb.append(this.pe);
        }
        if (this.peTTM != null) {
            sb.append(", peTTM=");
            sb.append(this.peTTM);
        }
        if (this.pb != null) {
            sb.append(", pb=");
            sb.append(this.pb);
        }
        // replaces the leading ", " with the type name
        sb.replace(0, 2, "IndexQuoteData{");
        sb.append('}');
        return sb.toString();
    }

    static {
        // Every default constant ends up holding the same boxed zero of its type.
        Integer zeroInt = Integer.valueOf(0);
        ZERO_INT = zeroInt;
        DEFAULT_INT_FIRST = zeroInt;
        DEFAULT_INT_SECOND = zeroInt;
        Long zeroLong = Long.valueOf(0);
        ZERO_LONG = zeroLong;
        DEFAULT_LONG = zeroLong;
        // Each of these reads the constant assigned just above, so the assignments must stay in
        // this order.
        DEFAULT_INT_THIRD = DEFAULT_INT_SECOND;
        DEFAULT_INT_FOURTH = DEFAULT_INT_THIRD;
        DEFAULT_INT_FIFTH = DEFAULT_INT_FOURTH;
    }

    private static final class IndexQuoteDataAdapter extends ProtoAdapter<IndexQuoteData> {
        public IndexQuoteDataAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, IndexQuoteData.class);
        }

        @Override
        public IndexQuoteData redact(IndexQuoteData value) {
            // Clears only unknown fields; all eight known values are copied across unchanged.
            IndexQuoteDataBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, IndexQuoteData message) throws IOException {
            // Tags are written in ascending order; a null field writes no bytes because
            // encodeWithTag skips null, and the unknown bytes follow the known fields.
            ProtoAdapter.INT32.encodeWithTag(writer, 1, message.up);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, message.unchange);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, message.down);
            ProtoAdapter.INT64.encodeWithTag(writer, 4, message.mktCap);
            ProtoAdapter.INT64.encodeWithTag(writer, 5, message.floatCap);
            ProtoAdapter.UINT32.encodeWithTag(writer, 6, message.pe);
            ProtoAdapter.UINT32.encodeWithTag(writer, 7, message.peTTM);
            ProtoAdapter.UINT32.encodeWithTag(writer, 8, message.pb);
            writer.writeBytes(message.unknownFields());
        }

        @Override
        public IndexQuoteData decode(ProtoReader reader) throws IOException {
            IndexQuoteDataBuilder builder = new IndexQuoteDataBuilder();
            // The token is passed back to endMessageAndGetUnknownFields, which closes this message
            // and returns the unknown bytes gathered since this call.
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                // -1 marks the end of the message
                if (tag == -1) {
                    builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
                    return builder.build();
                }
                // A repeated tag keeps the last value read. Tags outside 1 to 8 go to reader.readUnknownField.
                switch (tag) {
                    case 1:
                        builder.setUp(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.setUnchange(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 3:
                        builder.setDown(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 4:
                        builder.setMktCap(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 5:
                        builder.setFloatCap(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 6:
                        builder.setPe(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 7:
                        builder.setPeTTM(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 8:
                        builder.setPb(ProtoAdapter.UINT32.decode(reader));
                        break;
                    default:
                        // Reading the unknown value moves past it, so the next nextTag call starts
                        // at the following field.
                        reader.readUnknownField(tag);
                        break;
                }
            }
        }

        @Override
        public int encodedSize(IndexQuoteData message) {
            // Must add up to exactly what encode writes, since a writer uses this as the length
            // prefix when the message is nested inside another; a field set to null contributes 0.
            return (((((((ProtoAdapter.INT32.encodedSizeWithTag(1, message.up) + ProtoAdapter.INT32.encodedSizeWithTag(2, message.unchange)) + ProtoAdapter.INT32.encodedSizeWithTag(3, message.down)) + ProtoAdapter.INT64.encodedSizeWithTag(4, message.mktCap)) + ProtoAdapter.INT64.encodedSizeWithTag(5, message.floatCap)) + ProtoAdapter.UINT32.encodedSizeWithTag(6, message.pe)) + ProtoAdapter.UINT32.encodedSizeWithTag(7, message.peTTM)) + ProtoAdapter.UINT32.encodedSizeWithTag(8, message.pb)) + message.unknownFields().size();
        }
    }

    /**
     * Fields are public and unchecked; each setter replaces the value and returns the builder for
     * chaining.
     */
    public static final class IndexQuoteDataBuilder extends Message.Builder<IndexQuoteData, IndexQuoteDataBuilder> {
        public Integer down;
        public Integer peTTM;
        public Long floatCap;
        public Integer pe;
        public Long mktCap;
        public Integer unchange;
        public Integer up;
        public Integer pb;

        public IndexQuoteDataBuilder setDown(Integer downSize) {
            this.down = downSize;
            return this;
        }

        public IndexQuoteDataBuilder setUp(Integer upSize) {
            this.up = upSize;
            return this;
        }

        public IndexQuoteDataBuilder setPe(Integer pe) {
            this.pe = pe;
            return this;
        }

        public IndexQuoteDataBuilder setMktCap(Long mktCap) {
            this.mktCap = mktCap;
            return this;
        }

        public IndexQuoteDataBuilder setUnchange(Integer unchangeSize) {
            this.unchange = unchangeSize;
            return this;
        }

        public IndexQuoteDataBuilder setPb(Integer pb) {
            this.pb = pb;
            return this;
        }

        public IndexQuoteDataBuilder setPeTTM(Integer peTTM) {
            this.peTTM = peTTM;
            return this;
        }

        public IndexQuoteDataBuilder setFloatCap(Long floatCap) {
            this.floatCap = floatCap;
            return this;
        }

        public IndexQuoteData build() {
            // Nulls pass straight through, so a field never set stays absent in the built message.
            return new IndexQuoteData(this.up, this.unchange, this.down, this.mktCap, this.floatCap, this.pe, this.peTTM, this.pb, super.buildUnknownFields());
        }
    }
}
