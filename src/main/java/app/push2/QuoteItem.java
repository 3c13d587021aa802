/*
 * A Wire message that passes a quote entry through byte for byte. Decode collects every field it
 * meets as an unknown field, encode writes those same bytes back, and the encoded length, equality
 * and hash all come from that one ByteString. The builder and newBuilder carry only the unknown
 * fields, so a copy made through a builder is equal to the message it came from.
 */
package app.push2;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * One quote entry of a QuotePush. Nothing in the app reads its fields, so its whole content is
 * kept as unknown fields and written back unchanged.
 */
public final class QuoteItem extends Message<QuoteItem, QuoteItem.QuoteItemBuilder> {
    public static final ProtoAdapter<QuoteItem> ADAPTER = new QuoteItemAdapter();

    public QuoteItem(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public QuoteItemBuilder newBuilder() {
        QuoteItemBuilder builder = new QuoteItemBuilder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        return other == this || (other instanceof QuoteItem && unknownFields().equals(((QuoteItem) other).unknownFields()));
    }

    @Override
    public int hashCode() {
        return unknownFields().hashCode();
    }

    private static final class QuoteItemAdapter extends ProtoAdapter<QuoteItem> {
        QuoteItemAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, QuoteItem.class);
        }

        @Override
        public QuoteItem redact(QuoteItem value) {
            // Redacting drops every byte, since no field is known to be kept, so the result
            // encodes to zero length.
            return new QuoteItem(ByteString.EMPTY);
        }

        @Override
        public int encodedSize(QuoteItem value) {
            return value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, QuoteItem value) throws IOException {
            // The stored bytes already hold each field's tag and wire type, so writing them raw
            // reproduces the decoded message; encodedSize above must report exactly this length.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public QuoteItem decode(ProtoReader reader) throws IOException {
            QuoteItemBuilder builder = new QuoteItemBuilder();
            long token = reader.beginMessage();
            // nextTag gives -1 at the end of this message's length, and reading each tag as
            // unknown makes the reader buffer it for endMessageAndGetUnknownFields.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                reader.readUnknownField(tag);
            }
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }
    }

    public static final class QuoteItemBuilder extends Message.Builder<QuoteItem, QuoteItemBuilder> {
        @Override
        public QuoteItem build() {
            return new QuoteItem(buildUnknownFields());
        }
    }
}
