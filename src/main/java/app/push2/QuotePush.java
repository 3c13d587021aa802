/*
 * Wire protobuf message holding an optional topic string (tag 1) and a repeated list of QuoteItem
 * messages (tag 2). The nested adapter sizes, writes and reads them, and the builder gathers the
 * topic and appends items while decoding or when a caller edits a copy from newBuilder. The
 * message keeps an unmodifiable copy of the list, so changes made to the builder afterwards do not
 * reach a message already built. Unknown tags are kept and written back after the known fields.
 */
package app.push2;

import com.squareup.wire.internal.Internal;
import okio.ByteString;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import java.io.IOException;
import java.util.List;

public final class QuotePush extends Message<QuotePush, QuotePush.QuotePushBuilder> {

    public static final ProtoAdapter<QuotePush> ADAPTER = new QuotePushAdapter();

    public final String topic;
    public final List<QuoteItem> quote;

    public QuotePush(String topic, List<QuoteItem> quote, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.topic = topic;
        // Wire's immutableCopyOf snapshots the builder's list, so adding to the builder after
        // build leaves this message unchanged.
        this.quote = Internal.immutableCopyOf("quote", quote);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof QuotePush)) {
            return false;
        }
        QuotePush quotePush = (QuotePush) obj;
        // Lists are compared element by element in order, so the same items in a different order
        // are not equal; topic is compared null-safely.
        if (!unknownFields().equals(quotePush.unknownFields()) || !Internal.equals(this.topic, quotePush.topic) || !this.quote.equals(quotePush.quote)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Cached in the inherited field; 0 means not yet computed.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        int i2;
        int hashCode = unknownFields().hashCode() * 37;
        if (this.topic != null) {
            i2 = this.topic.hashCode();
        } else {
            i2 = 0;
        }
        // With unknown-field hash u, topic hash t (0 when null) and list hash q, the result is
        // (u*37 + t)*37 + q; an empty list still adds its own hash.
        hashCode = ((hashCode + i2) * 37) + this.quote.hashCode();
        this.hashCode = hashCode;
        return hashCode;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.topic != null) {
            stringBuilder.append(", topic=").append(this.topic);
        }
        // An empty list is left out, so a message holding only topic "x" prints "Push{topic=x}".
        if (!this.quote.isEmpty()) {
            stringBuilder.append(", quote=").append(this.quote);
        }
        return stringBuilder.replace(0, 2, "Push{").append('}').toString();
    }
    @Override
    public QuotePushBuilder newBuilder() {
        QuotePushBuilder builder = new QuotePushBuilder();
        builder.topic = topic;
        // Adds the items to the builder's own mutable list, so edits to the builder never touch
        // this message's unmodifiable list.
        builder.quote.addAll(quote);
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class QuotePushAdapter extends ProtoAdapter<QuotePush> {

        @Override

        public QuotePush redact(QuotePush value) {

            // Keeps the topic and every item as they are and removes only the unknown fields of
            // this message.
            QuotePushBuilder builder = value.newBuilder();

            builder.clearUnknownFields();

            return builder.build();

        }

        public QuotePushAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, QuotePush.class);
        }

        @Override
        public int encodedSize(QuotePush quotePush) {
            // The repeated adapter counts one tagged entry per item, the same way encode writes
            // them, so an empty list adds 0.
            return (ProtoAdapter.STRING.encodedSizeWithTag(1, quotePush.topic) + QuoteItem.ADAPTER.asRepeated().encodedSizeWithTag(2, quotePush.quote)) + quotePush.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter protoWriter, QuotePush quotePush) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(protoWriter, 1, quotePush.topic);
            QuoteItem.ADAPTER.asRepeated().encodeWithTag(protoWriter, 2, quotePush.quote);
            protoWriter.writeBytes(quotePush.unknownFields());
        }

        @Override
        public QuotePush decode(ProtoReader protoReader) throws IOException {
            QuotePushBuilder quotePushBuilder = new QuotePushBuilder();
            long token = protoReader.beginMessage();
            while (true) {
                int tag = protoReader.nextTag();
                if (tag == -1) {
                    break;
                } else if (tag == 1) {
                    quotePushBuilder.setTopic(ProtoAdapter.STRING.decode(protoReader));
                } else if (tag != 2) {
                    protoReader.readUnknownField(tag);
                } else {
                    quotePushBuilder.quote.add(QuoteItem.ADAPTER.decode(protoReader));
                }
            }
            quotePushBuilder.addUnknownFields(protoReader.endMessageAndGetUnknownFields(token));
            return quotePushBuilder.build();
        }
    }

    public static final class QuotePushBuilder extends Builder<QuotePush, QuotePushBuilder> {
        public String topic;
        /**
         * Starts empty and has no setter; decode and other callers add items to this list
         * directly.
         */
        public List<QuoteItem> quote = Internal.newMutableList();

        public QuotePush build() {
            return new QuotePush(this.topic, this.quote, super.buildUnknownFields());
        }

        public QuotePushBuilder setTopic(String str) {
            this.topic = str;
            return this;
        }
    }
}
