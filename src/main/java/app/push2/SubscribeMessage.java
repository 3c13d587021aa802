/*
 * Immutable Wire message carrying one repeated string field of topics under tag 1. Decoding starts
 * from a builder with an empty mutable list and appends one entry per tag-1 occurrence, in wire
 * order. The constructor freezes the list, and newBuilder hands back an editable copy.
 */
package app.push2;

import com.squareup.wire.internal.Internal;
import okio.ByteString;
import java.io.IOException;
import java.util.List;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

public final class SubscribeMessage extends Message<SubscribeMessage, SubscribeMessage.SubscribeMessageBuilder> {
    public static final ProtoAdapter<SubscribeMessage> ADAPTER = new SubscribeMessageAdapter();

    
    public final List<String> topics;

    public SubscribeMessage(List<String> topics, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Wire's immutableCopyOf freezes the list, so later edits to the builder's list do not
        // reach a built message.
        this.topics = Internal.immutableCopyOf("topic", topics);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SubscribeMessage)) return false;
        SubscribeMessage o = (SubscribeMessage) other;
        return unknownFields().equals(o.unknownFields())
                && topics.equals(o.topics);
    }

    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + topics.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        // An empty list prints "Sub{}"; topics ["a","b"] print "Sub{topic=[a, b]}".
        if (!topics.isEmpty()) builder.append(", topic=").append(topics);
        return builder.replace(0, 2, "Sub{").append('}').toString();
    }
    @Override
    public SubscribeMessageBuilder newBuilder() {
        SubscribeMessageBuilder builder = new SubscribeMessageBuilder();
        // A fresh mutable copy, so adding to builder.topics leaves this message's frozen list
        // untouched.
        builder.topics = com.squareup.wire.internal.Internal.copyOf("topics", topics);
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class SubscribeMessageAdapter extends ProtoAdapter<SubscribeMessage> {

        @Override

        public SubscribeMessage redact(SubscribeMessage value) {

            SubscribeMessageBuilder builder = value.newBuilder();

            // Topics survive redaction; only unknown fields are cleared.
            builder.clearUnknownFields();

            return builder.build();

        }

        public SubscribeMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, SubscribeMessage.class);
        }

        @Override public int encodedSize(SubscribeMessage value) {
            // Each topic is written as its own tag-1 field, since strings are never packed. ["ab"]
            // costs 4 bytes (key, length, two chars), and an empty list costs 0.
            return ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.topics)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, SubscribeMessage value) throws IOException {
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.topics);
            writer.writeBytes(value.unknownFields());
        }

        @Override public SubscribeMessage decode(ProtoReader reader) throws IOException {
            SubscribeMessageBuilder builder = new SubscribeMessageBuilder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // Appends rather than replaces, so repeated tag-1 fields accumulate in arrival
                    // order.
                    case 1: builder.topics.add(ProtoAdapter.STRING.decode(reader)); break;
                    default: reader.readUnknownField(tag); break;
                }
            }
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }
    }

    public static final class SubscribeMessageBuilder extends Builder<SubscribeMessage, SubscribeMessageBuilder> {
        public List<String> topics;

        public SubscribeMessageBuilder() {
            // Starts with an empty list, so decode and callers can add to topics without setting
            // it first.
            topics = Internal.newMutableList();
        }

        
        public SubscribeMessageBuilder setTopics(List<String> topics) {
            // Rejects null elements up front. The caller's list object itself is then stored, so
            // changes made to it before build still show up.
            Internal.checkElementsNotNull(topics);
            this.topics = topics;
            return this;
        }

        public SubscribeMessage build() {
            return new SubscribeMessage(topics, super.buildUnknownFields());
        }
    }
}
