/*
 * Wire protobuf message with four optional fields: an instrument id (tag 1, FullID), an ExpiryDays
 * enum (tag 2), an integer price base (tag 3) and a nested CapFlow payload (tag 4). The nested
 * adapter sizes, writes and reads these tags in that order, and the builder gathers values while
 * decoding or when a caller edits a copy from newBuilder. A null field is left out of the bytes
 * and out of toString, while equals and hashCode compare null as a value of its own. Unknown tags
 * and enum numbers with no matching constant are kept as unknown fields and written back after the
 * known ones.
 */
package app.push2;

import com.squareup.wire.internal.Internal;
import okio.ByteString;
import app.securities.FullID;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import java.io.IOException;
import quote.CapFlow;
import quote.ExpiryDays;

public final class CapFlowPush extends Message<CapFlowPush, CapFlowPush.CapFlowPushBuilder> {

    public static final ProtoAdapter<CapFlowPush> ADAPTER = new CapFlowPushAdapter();
    public static final ExpiryDays DEFAULT_PERIOD = ExpiryDays.ONE_DAY;
    public static final Integer DEFAULT_PRICE_BASE = 0;

    public final FullID id;
    public final ExpiryDays type;
    public final Integer priceBase;
    public final CapFlow capflow;

    public CapFlowPush(FullID id, ExpiryDays type, Integer priceBase, CapFlow capflow, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.type = type;
        this.priceBase = priceBase;
        this.capflow = capflow;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CapFlowPush)) {
            return false;
        }
        CapFlowPush capFlowPush = (CapFlowPush) obj;
        // Null-safe comparison of all four fields plus the unknown bytes; any single difference
        // makes the messages unequal.
        if (!unknownFields().equals(capFlowPush.unknownFields()) || !Internal.equals(this.id, capFlowPush.id) || !Internal.equals(this.type, capFlowPush.type) || !Internal.equals(this.priceBase, capFlowPush.priceBase) || !Internal.equals(this.capflow, capFlowPush.capflow)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field; 0 means not yet computed, so a true hash of 0
        // is worked out again on every call.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        int i2;
        int i3;
        int i4;
        // Folds in declaration order, multiplying by 37 before each addition: with unknown-field
        // hash u and field hashes a, b, c, d (0 when null) the result is (((u*37 + a)*37 + b)*37 +
        // c)*37 + d, wrapping on int overflow.
        int hashCode = unknownFields().hashCode() * 37;
        if (this.id != null) {
            i2 = this.id.hashCode();
        } else {
            i2 = 0;
        }
        hashCode = (hashCode + i2) * 37;
        if (this.type != null) {
            i2 = this.type.hashCode();
        } else {
            i2 = 0;
        }
        hashCode = (hashCode + i2) * 37;
        if (this.priceBase != null) {
            i3 = this.priceBase.hashCode();
        } else {
            i3 = 0;
        }
        i3 = (hashCode + i3) * 37;
        if (this.capflow != null) {
            i4 = this.capflow.hashCode();
        } else {
            i4 = 0;
        }
        i = i3 + i4;
        this.hashCode = i;
        return i;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.id != null) {
            stringBuilder.append(", id=").append(this.id);
        }
        if (this.type != null) {
            stringBuilder.append(", type=").append(this.type);
        }
        if (this.priceBase != null) {
            stringBuilder.append(", price_base=").append(this.priceBase);
        }
        if (this.capflow != null) {
            stringBuilder.append(", capflow=").append(this.capflow);
        }
        // Each present field adds a leading ", " that the replace turns into the prefix, so an id
        // and price base of 5 print as "CapFlowPush{id=..., price_base=5}" and an all-null message
        // prints "CapFlowPush{}".
        return stringBuilder.replace(0, 2, "CapFlowPush{").append('}').toString();
    }
    @Override
    public CapFlowPushBuilder newBuilder() {
        CapFlowPushBuilder builder = new CapFlowPushBuilder();
        // Copies references only, so the builder and this message share the same FullID,
        // ExpiryDays and CapFlow objects.
        builder.priceBase = priceBase;
        builder.capflow = capflow;
        builder.type = type;
        builder.id = id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class CapFlowPushAdapter extends ProtoAdapter<CapFlowPush> {

        @Override

        public CapFlowPush redact(CapFlowPush value) {

            // Keeps every declared field and strips only the unknown fields.
            CapFlowPushBuilder builder = value.newBuilder();

            builder.clearUnknownFields();

            return builder.build();

        }

        public CapFlowPushAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, CapFlowPush.class);
        }

        @Override
        public int encodedSize(CapFlowPush capFlowPush) {
            // Each term must match the matching write in encode; a null field adds 0, because
            // encodeWithTag writes nothing for null.
            return (((FullID.SERIALIZER.encodedSizeWithTag(1, capFlowPush.id) + ExpiryDays.ADAPTER.encodedSizeWithTag(2, capFlowPush.type)) + ProtoAdapter.INT32.encodedSizeWithTag(3, capFlowPush.priceBase)) + CapFlow.ADAPTER.encodedSizeWithTag(4, capFlowPush.capflow)) + capFlowPush.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter protoWriter, CapFlowPush capFlowPush) throws IOException {
            // Written in tag order 1 to 4, and the unknown bytes come last, after the known
            // fields.
            FullID.SERIALIZER.encodeWithTag(protoWriter, 1, capFlowPush.id);
            ExpiryDays.ADAPTER.encodeWithTag(protoWriter, 2, capFlowPush.type);
            ProtoAdapter.INT32.encodeWithTag(protoWriter, 3, capFlowPush.priceBase);
            CapFlow.ADAPTER.encodeWithTag(protoWriter, 4, capFlowPush.capflow);
            protoWriter.writeBytes(capFlowPush.unknownFields());
        }

        @Override
        public CapFlowPush decode(ProtoReader protoReader) throws IOException {
            CapFlowPushBuilder capFlowPushBuilder = new CapFlowPushBuilder();
            long token = protoReader.beginMessage();
            while (true) {
                int tag = protoReader.nextTag();
                if (tag == -1) {
                    break;
                }
                switch (tag) {
                    case 1:
                        capFlowPushBuilder.setId(FullID.SERIALIZER.decode(protoReader));
                        break;
                    case 2:
                        // A number with no ExpiryDays constant throws instead of returning; the
                        // raw number is stored as an unknown varint under tag 2, so type stays
                        // null but re-encoding writes the number back.
                        try {
                            capFlowPushBuilder.setType(ExpiryDays.ADAPTER.decode(protoReader));
                            break;
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            capFlowPushBuilder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            break;
                        }
                    case 3:
                        capFlowPushBuilder.setPriceBase(ProtoAdapter.INT32.decode(protoReader));
                        break;
                    case 4:
                        capFlowPushBuilder.setCapflow(CapFlow.ADAPTER.decode(protoReader));
                        break;
                    // Any other tag is skipped here but recorded, and
                    // endMessageAndGetUnknownFields hands those bytes back below.
                    default:
                        protoReader.readUnknownField(tag);
                        break;
                }
            }
            // Later copies of the same tag overwrite earlier ones in the setters, so the last
            // value read for each field wins.
            capFlowPushBuilder.addUnknownFields(protoReader.endMessageAndGetUnknownFields(token));
            return capFlowPushBuilder.build();
        }
    }

    public static final class CapFlowPushBuilder extends Builder<CapFlowPush, CapFlowPushBuilder> {
        public Integer priceBase;
        public CapFlow capflow;
        public ExpiryDays type;
        public FullID id;

        public CapFlowPushBuilder setCapflow(CapFlow capFlow) {
            this.capflow = capFlow;
            return this;
        }

        public CapFlowPushBuilder setPriceBase(Integer num) {
            this.priceBase = num;
            return this;
        }

        public CapFlowPushBuilder setType(ExpiryDays expiryDays) {
            this.type = expiryDays;
            return this;
        }

        public CapFlowPushBuilder setId(FullID fullID) {
            this.id = fullID;
            return this;
        }

        public CapFlowPush build() {
            // Passes the fields in the constructor's order, id, type, priceBase, capflow, along
            // with whatever unknown fields the builder has gathered.
            return new CapFlowPush(this.id, this.type, this.priceBase, this.capflow, super.buildUnknownFields());
        }
    }
}
