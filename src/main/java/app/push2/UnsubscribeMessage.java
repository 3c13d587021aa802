/*
 * Immutable Wire message holding a repeated string list of topics under tag 1, with the same
 * structure as the subscribe message but its own type and printed prefix. The adapter decodes by
 * appending each tag-1 string to a builder's list in wire order, then builds. Encoding writes
 * every topic as a separate tag-1 field followed by any unknown-field bytes. The built message
 * holds a frozen list, while newBuilder gives back an editable copy.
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

public final class UnsubscribeMessage extends Message<UnsubscribeMessage, UnsubscribeMessage.UnsubscribeMessageBuilder> {
    public static final ProtoAdapter<UnsubscribeMessage> ADAPTER = new UnsubscribeMessageAdapter();

    
    public final List<String> topics;

    public UnsubscribeMessage(List<String> topics, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // The topics are frozen through Wire's immutableCopyOf, so edits to the builder list after
        // build do not change this message.
        this.topics = Internal.immutableCopyOf("topic", topics);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UnsubscribeMessage)) return false;
        UnsubscribeMessage o = (UnsubscribeMessage) other;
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
        if (!topics.isEmpty()) builder.append(", topic=").append(topics);
        // Prints "UnSub{}" with no topics, and "UnSub{topic=[x]}" for a single topic "x".
        return builder.replace(0, 2, "UnSub{").append('}').toString();
    }
    @Override
    public UnsubscribeMessageBuilder newBuilder() {
        UnsubscribeMessageBuilder builder = new UnsubscribeMessageBuilder();
        // Copies into a new mutable list, so callers can add or remove topics on the builder
        // without touching this message.
        builder.topics = com.squareup.wire.internal.Internal.copyOf("topics", topics);
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class UnsubscribeMessageAdapter extends ProtoAdapter<UnsubscribeMessage> {

        @Override

        public UnsubscribeMessage redact(UnsubscribeMessage value) {

            UnsubscribeMessageBuilder builder = value.newBuilder();

            // Topics are retained; only the unknown-field bytes are removed.
            builder.clearUnknownFields();

            return builder.build();

        }

        public UnsubscribeMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, UnsubscribeMessage.class);
        }

        @Override public int encodedSize(UnsubscribeMessage value) {
            // One tag-1 field per topic. ["ab","c"] costs 4 + 3 = 7 bytes (key, length and
            // characters for each), and an empty list adds nothing.
            return ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.topics)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, UnsubscribeMessage value) throws IOException {
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.topics);
            writer.writeBytes(value.unknownFields());
        }

        @Override public UnsubscribeMessage decode(ProtoReader reader) throws IOException {
            UnsubscribeMessageBuilder builder = new UnsubscribeMessageBuilder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // Each occurrence of tag 1 adds one element, so the decoded order matches the
                    // order on the wire and duplicates are kept.
                    case 1: builder.topics.add(ProtoAdapter.STRING.decode(reader)); break;
                    default: reader.readUnknownField(tag); break;
                }
            }
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }
    }

    public static final class UnsubscribeMessageBuilder extends Builder<UnsubscribeMessage, UnsubscribeMessageBuilder> {
        public List<String> topics;

        public UnsubscribeMessageBuilder() {
            // The empty list lets decode add topics immediately without a null check.
            topics = Internal.newMutableList();
        }

        
        public UnsubscribeMessageBuilder setTopics(List<String> topics) {
            // Throws if any element is null. The given list is kept by reference, not copied,
            // until build freezes it.
            Internal.checkElementsNotNull(topics);
            this.topics = topics;
            return this;
        }

        public UnsubscribeMessage build() {
            return new UnsubscribeMessage(topics, super.buildUnknownFields());
        }
    }
}
