/*
 * Immutable Wire message that pairs a FullID, an unsigned price base and an EvviNorData2 payload.
 * The adapter decodes into a builder and builds at the end, routing unrecognised tags through the
 * reader's unknown-field buffer. It encodes tags 1 to 3 in order and then replays those buffered
 * bytes. The wire form of id and evvinor is delegated to FullID.SERIALIZER and
 * EvviNorData2.ADAPTER.
 */
package app.push2;

import com.squareup.wire.internal.Internal;
import okio.ByteString;
import java.io.IOException;
import quote.EvviNorData2;
import app.securities.FullID;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

/**
 * Message with id (tag 1), priceBase (tag 2, uint32) and evvinor (tag 3); any field stays null when
 * its tag is absent.
 */
public final class EvviNorPushMessage extends Message<EvviNorPushMessage, EvviNorPushMessage.EvviNorPushMessageBuilder> {
    public static final ProtoAdapter<EvviNorPushMessage> ADAPTER = new EvviNorPushMessageAdapter();

    public static final Integer DEFAULT_PRICE_BASE = 0;

    
    public final FullID id;

    
    public final Integer priceBase;

    
    public final EvviNorData2 evvinor;

    public EvviNorPushMessage(FullID id, Integer priceBase, EvviNorData2 evvinor, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.priceBase = priceBase;
        this.evvinor = evvinor;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof EvviNorPushMessage)) return false;
        EvviNorPushMessage o = (EvviNorPushMessage) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(id, o.id)
                && Internal.equals(priceBase, o.priceBase)
                && Internal.equals(evvinor, o.evvinor);
    }

    @Override public int hashCode() {
        // Cached in the inherited hashCode field, where 0 means not yet computed. Each nullable
        // field contributes 0 when absent, so id=null and priceBase=null hash the same as a
        // message with neither set.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (priceBase != null ? priceBase.hashCode() : 0);
            result = result * 37 + (evvinor != null ? evvinor.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (id != null) builder.append(", id=").append(id);
        // Printed as "price_base=", not the field name, e.g. "EvviNorPush{price_base=2}".
        if (priceBase != null) builder.append(", price_base=").append(priceBase);
        if (evvinor != null) builder.append(", evvinor=").append(evvinor);
        // An empty builder gives "EvviNorPush{}"; otherwise the first ", " is swapped for the
        // prefix.
        return builder.replace(0, 2, "EvviNorPush{").append('}').toString();
    }
    @Override
    public EvviNorPushMessageBuilder newBuilder() {
        EvviNorPushMessageBuilder builder = new EvviNorPushMessageBuilder();
        // References are assigned, not cloned, so the builder and this message share the same id
        // and evvinor objects.
        builder.id = id;
        builder.priceBase = priceBase;
        builder.evvinor = evvinor;
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class EvviNorPushMessageAdapter extends ProtoAdapter<EvviNorPushMessage> {

        @Override

        public EvviNorPushMessage redact(EvviNorPushMessage value) {

            EvviNorPushMessageBuilder builder = value.newBuilder();

            // Only unknown fields are removed; all three known fields are kept as they are.
            builder.clearUnknownFields();

            return builder.build();

        }

        public EvviNorPushMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, EvviNorPushMessage.class);
        }

        @Override public int encodedSize(EvviNorPushMessage value) {
            // This sum must agree with what encode writes, since the size becomes the length
            // prefix when the message is nested. priceBase=300 costs 3 bytes: a key and a two-byte
            // varint. priceBase=-1 goes out as uint32 0xFFFFFFFF in five varint bytes and reads
            // back as -1.
            return FullID.SERIALIZER.encodedSizeWithTag(1, value.id)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.priceBase)
                    + EvviNorData2.ADAPTER.encodedSizeWithTag(3, value.evvinor)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, EvviNorPushMessage value) throws IOException {
            FullID.SERIALIZER.encodeWithTag(writer, 1, value.id);
            ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.priceBase);
            EvviNorData2.ADAPTER.encodeWithTag(writer, 3, value.evvinor);
            // Unknown bytes always come after tags 1 to 3. A decoded message whose unknown tags
            // sat between known ones is therefore re-encoded in a different byte order, though
            // with the same content.
            writer.writeBytes(value.unknownFields());
        }

        @Override public EvviNorPushMessage decode(ProtoReader reader) throws IOException {
            EvviNorPushMessageBuilder builder = new EvviNorPushMessageBuilder();
            long token = reader.beginMessage();
            // Reads until nextTag gives -1 at the end of the message. A duplicate tag replaces the
            // earlier value, so the last id, priceBase or evvinor read wins.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.setId(FullID.SERIALIZER.decode(reader)); break;
                    case 2: builder.setPriceBase(ProtoAdapter.UINT32.decode(reader)); break;
                    case 3: builder.setEvvinor(EvviNorData2.ADAPTER.decode(reader)); break;
                    // readUnknownField keeps the skipped field so endMessageAndGetUnknownFields
                    // can return it below.
                    default: reader.readUnknownField(tag); break;
                }
            }
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }
    }

    /**
     * Public fields and chaining setters both write the same state. build snapshots the fields
     * together with the unknown fields gathered so far.
     */
    public static final class EvviNorPushMessageBuilder extends Builder<EvviNorPushMessage, EvviNorPushMessageBuilder> {
        public FullID id;

        public Integer priceBase;

        public EvviNorData2 evvinor;

        public EvviNorPushMessageBuilder() {
        }

        
        public EvviNorPushMessageBuilder setId(FullID id) {
            this.id = id;
            return this;
        }

        
        public EvviNorPushMessageBuilder setPriceBase(Integer priceBase) {
            this.priceBase = priceBase;
            return this;
        }

        
        public EvviNorPushMessageBuilder setEvvinor(EvviNorData2 evvinor) {
            this.evvinor = evvinor;
            return this;
        }

        public EvviNorPushMessage build() {
            return new EvviNorPushMessage(id, priceBase, evvinor, super.buildUnknownFields());
        }
    }
}
