/*
 * Holds a Currency, an Integer trdUnit and a Long totalAsset as an immutable Wire protobuf
 * message, and converts it to and from bytes. Instances are made only through
 * BondInfoBuilder.build, either by callers or by the nested serializer's decode, which reads tags
 * 1 to 3 into a builder and keeps every other tag as unknown fields. newBuilder copies an instance
 * back into a builder, and redact uses that copy to drop unknown fields. encode and encodedSize
 * must walk the same tags the same way, because the computed size becomes the length prefix when
 * this message is nested.
 */
package app.securities;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;
import java.io.IOException;
import okio.ByteString;

public final class BondInfo extends Message<BondInfo, BondInfo.BondInfoBuilder> {
    /**
     * Single shared adapter handed to every instance's super constructor; encoding, decoding,
     * sizing and redaction all go through it.
     */
    public static final ProtoAdapter<BondInfo> SERIALIZER = new BondInfoSerializer();

    /**
     * Defaults matching each field type's zero value; OTH is the Currency whose getValue is 0.
     */
    public static final Currency DEFAULT_CURRENCY = Currency.OTH;
    public static final Integer  DEFAULT_TRD_UNIT = 0;
    public static final Long     DEFAULT_TOTAL_ASSET = 0L;
    /**
     * Any field may be null, meaning the tag was absent on decode or never set on the builder;
     * encode and toString both skip null fields.
     */
    public final Currency currency;
    public final Integer  trdUnit;
    public final Long     totalAsset;

    public BondInfo(Currency currency,
                    Integer  trdUnit,
                    Long     totalAsset,
                    ByteString unknownFields) {
        super(SERIALIZER, unknownFields);
        this.currency = currency;
        this.trdUnit = trdUnit;
        this.totalAsset = totalAsset;
    }

    @Override public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof BondInfo)) {
            return false;
        }
        BondInfo o2 = ((BondInfo)other);
        // Unknown fields take part in equality, so two decodes that differ only in unrecognised
        // tags are not equal; Internal.equals treats two nulls as equal.
        return (this.unknownFields().equals(o2.unknownFields())
                && Internal.equals(this.currency, o2.currency)
                && Internal.equals(this.trdUnit, o2.trdUnit)
                && Internal.equals(this.totalAsset, o2.totalAsset));

    }

    @Override public int hashCode() {
        // The hash is cached in Message's hashCode field with 0 meaning not yet computed, so a
        // hash that comes out as 0 is recomputed on every call; caching is valid because all
        // fields are final.
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 before adding the next field, so field order changes the
            // result and a null field adds 0.
            result = result * 37 + ((this.currency != null ? this.currency.hashCode() : 0));
            result = result * 37 + ((this.trdUnit != null ? this.trdUnit.hashCode() : 0));
            result = result * 37 + ((this.totalAsset != null ? this.totalAsset.hashCode() : 0));
            super.hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        if (this.currency != null) {
            sb.append(", currency=");
            sb.append(this.currency);
        }
        if (this.trdUnit != null) {
            sb.append(", trdUnit=");
            sb.append(this.trdUnit);
        }
        if (this.totalAsset != null) {
            sb.append(", totalAsset=");
            sb.append(this.totalAsset);
        }
        // Each part starts with a two-character separator, and replacing the first two characters
        // with the prefix removes the leading one: only trdUnit set to 100 gives
        // BondInfo{trdUnit=100}. With no field set the buffer is empty, replace clamps its end,
        // and the result is BondInfo{}.
        return sb.replace(0, 2, "BondInfo{").append('}').toString();
    }
    @Override
    public BondInfoBuilder newBuilder() {
        BondInfoBuilder builder = new BondInfoBuilder();
        builder.totalAsset = totalAsset;
        builder.trdUnit = trdUnit;
        builder.currency = currency;
        // Copying the unknown fields means a decode, modify and re-encode round trip keeps tags
        // this class does not know.
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class BondInfoSerializer extends ProtoAdapter<BondInfo> {

        @Override

        public BondInfo redact(BondInfo value) {

            BondInfoBuilder builder = value.newBuilder();

            // Only the unknown fields are dropped; currency, trdUnit and totalAsset pass through
            // unchanged.
            builder.clearUnknownFields();

            return builder.build();

        }

        public BondInfoSerializer() {
            super(FieldEncoding.LENGTH_DELIMITED, BondInfo.class);
        }

        @Override
        public void encode(ProtoWriter writer, BondInfo value) throws IOException {
            // encodeWithTag writes nothing for a null value; a Currency goes out as its getValue
            // number in a varint.
            Currency.SERIALIZER.encodeWithTag(writer, 1, value.currency);
            INT32.encodeWithTag(writer, 2, value.trdUnit);
            INT64.encodeWithTag(writer, 3, value.totalAsset);
            // Unknown fields are written last, as raw bytes that already carry their own tags.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public BondInfo decode(ProtoReader reader) throws IOException {
            BondInfoBuilder builder = new BondInfoBuilder();
            // The token must be handed to endMessageAndGetUnknownFields after the loop; nextTag
            // returns -1 once this message's bytes are used up.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: {
                        try {
                            // The Currency adapter throws when Currency.fromValue returns null for
                            // the number read, which is the case the catch handles.
                            builder.setCurrency(Currency.SERIALIZER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // an unrecognised enum value is kept as an unknown field
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 2: {
                        // A repeated tag overwrites the earlier value, so the last occurrence
                        // wins.
                        builder.setTrdUnit(INT32.decode(reader));
                        break;
                    }
                    case 3: {
                        builder.setTotalAsset(INT64.decode(reader));
                        break;
                    }
                    default: {
                        // Skips a tag this class does not know and lets the reader record it for
                        // endMessageAndGetUnknownFields.
                        reader.readUnknownField(tag);
                    }
                }
            }
            // Unknown enum values added inside the loop come first in the builder, followed by the
            // fields the reader recorded.
            builder.addUnknownFields((reader.endMessageAndGetUnknownFields(token)));
            return builder.build();
        }

        @Override
        public int encodedSize(BondInfo value) {
            // Mirrors encode tag for tag: a null field adds 0 and the unknown bytes count as they
            // are.
            return Currency.SERIALIZER.encodedSizeWithTag(1, value.currency)
                + INT32.encodedSizeWithTag(2, value.trdUnit)
                + INT64.encodedSizeWithTag(3, value.totalAsset)
                + value.unknownFields().size();
        }
    }

    public static final class BondInfoBuilder extends Message.Builder<BondInfo, BondInfoBuilder> {
        public Long     totalAsset;
        public Integer  trdUnit;
        public Currency currency;

        public BondInfoBuilder setCurrency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public BondInfoBuilder setTrdUnit(Integer trdUnit) {
            this.trdUnit = trdUnit;
            return this;
        }

        public BondInfoBuilder setTotalAsset(Long totalAsset) {
            this.totalAsset = totalAsset;
            return this;
        }

        public BondInfo build() {
            // Fields go in unchanged, so any field never set stays null; buildUnknownFields
            // gathers whatever addUnknownField or addUnknownFields added.
            return new BondInfo(this.currency,
                                this.trdUnit,
                                this.totalAsset,
                                super.buildUnknownFields());
        }
    }
}
