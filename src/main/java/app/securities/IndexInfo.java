package app.securities;

import app.io.ByteString;
import app.wire.CodedReader;
import app.wire.CodedWriter;
import app.wire.EnumAdapter;
import app.wire.Message;
import app.wire.WireType;
import java.io.IOException;

/**
 * Message with no declared fields. All of its content lives in the unknown fields, so equality and
 * hash depend on nothing else.
 */
public final class IndexInfo extends Message<IndexInfo, IndexInfo.IndexInfoBuilder> {
    public static final EnumAdapter<IndexInfo> SERIALIZER = new IndexInfoAdapter();

    public IndexInfo() {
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
        return getUnknownFields().equals(packet.getUnknownFields());
    }

    @Override
    public int hashCode() {
        return getUnknownFields().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The builder is empty here, so replace clamps its end to length 0 and the result is
        // "IndexInfo{}".
        sb.replace(0, 2, "IndexInfo{");
        sb.append('}');
        return sb.toString();
    }

    private static final class IndexInfoAdapter extends EnumAdapter<IndexInfo> {
        public IndexInfoAdapter() {
            super(WireType.LENGTH_DELIMITED, IndexInfo.class);
        }

        @Override
        public void encode(CodedWriter writer, IndexInfo packet) throws IOException {
            writer.writeUnknownFields(packet.getUnknownFields());
        }

        @Override
        public IndexInfo decode(CodedReader reader) throws IOException {
            // Every tag read goes to skipField. The message keeps only what popLimit hands back as
            // unknown fields.
            IndexInfoBuilder builder = new IndexInfoBuilder();
            long token = reader.pushLimit();
            while (true) {
                int i = reader.readTag();
                // -1 marks the end of the message
                if (i != -1) {
                    reader.skipField(i);
                } else {
                    builder.setUnknownFields(reader.popLimit(token));
                    return builder.build();
                }
            }
        }

        @Override
        public int encodedSize(IndexInfo packet) {
            // With no declared fields, the size is exactly the unknown-field bytes that encode
            // writes.
            return packet.getUnknownFields().size();
        }
    }

    public static final class IndexInfoBuilder extends Message.Builder<IndexInfo, IndexInfoBuilder> {
        public IndexInfo build() {
            return new IndexInfo(super.buildUnknownFields());
        }
    }
}
