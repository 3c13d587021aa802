/*
 * Represents a protobuf message with no declared fields, so its whole content is the unknown-field
 * bytes it was decoded or built with. Equality, hashing, encoding and size all rest on those
 * bytes. Decode hands every tag to readUnknownField and passes the collected bytes to the builder,
 * whose build wraps them in a new instance.
 */
package app.securities;

import okio.ByteString;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Message;
import com.squareup.wire.FieldEncoding;
import java.io.IOException;

public final class IndexInfo extends Message<IndexInfo, IndexInfo.IndexInfoBuilder> {
    public static final ProtoAdapter<IndexInfo> SERIALIZER = new IndexInfoAdapter();

    public IndexInfo() {
        // Builds an instance with no unknown bytes, which encodes to zero bytes.
        this(ByteString.EMPTY);
    }

    public IndexInfo(ByteString ByteString) {
        super(SERIALIZER, ByteString);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof IndexInfo)) {
            return false;
        }
        IndexInfo packet = (IndexInfo) object;
        // With no declared fields, the retained bytes are all there is to compare.
        return unknownFields().equals(packet.unknownFields());
    }

    @Override
    public int hashCode() {
        return unknownFields().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // On the empty builder the end index is clamped to its length, so this only inserts the
        // prefix and the result is always IndexInfo{}.
        sb.replace(0, 2, "IndexInfo{");
        sb.append('}');
        return sb.toString();
    }
    @Override
    public IndexInfoBuilder newBuilder() {
        IndexInfoBuilder builder = new IndexInfoBuilder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class IndexInfoAdapter extends ProtoAdapter<IndexInfo> {

        @Override

        public IndexInfo redact(IndexInfo value) {

            IndexInfoBuilder builder = value.newBuilder();

            // Clearing unknown fields leaves nothing, so every redacted instance is empty.
            builder.clearUnknownFields();

            return builder.build();

        }

        public IndexInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, IndexInfo.class);
        }

        @Override
        public void encode(ProtoWriter writer, IndexInfo packet) throws IOException {
            writer.writeBytes(packet.unknownFields());
        }

        @Override
        public IndexInfo decode(ProtoReader reader) throws IOException {
            IndexInfoBuilder builder = new IndexInfoBuilder();
            long token = reader.beginMessage();
            while (true) {
                int i = reader.nextTag();
                // -1 marks the end of the message
                if (i != -1) {
                    // Skipping the value keeps the reader aligned on the next tag, and the reader
                    // keeps these bytes for endMessageAndGetUnknownFields.
                    reader.readUnknownField(i);
                } else {
                    builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
                    return builder.build();
                }
            }
        }

        @Override
        public int encodedSize(IndexInfo packet) {
            return packet.unknownFields().size();
        }
    }

    public static final class IndexInfoBuilder extends Message.Builder<IndexInfo, IndexInfoBuilder> {
        public IndexInfo build() {
            return new IndexInfo(super.buildUnknownFields());
        }
    }
}
