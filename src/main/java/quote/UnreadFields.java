/*
 * Lets one generic adapter and builder serve many message classes: each class makes an Adapter
 * with its constructor that takes the unknown-field bytes, and the Adapter and its Builders call
 * that constructor to make every instance.
 */
package quote;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;
import java.util.function.Function;

import okio.ByteString;

/**
 * For sub-messages of the quote feed whose fields the app never reads: all they carry is kept as
 * unknown fields, so a message decodes and encodes again unchanged.
 */
public final class UnreadFields {

    private UnreadFields() {
    }

    public static final class Builder<M extends Message<M, Builder<M>>> extends Message.Builder<M, Builder<M>> {
        private final Function<ByteString, M> make;

        public Builder(Function<ByteString, M> make) {
            this.make = make;
        }

        @Override
        public M build() {
            return make.apply(buildUnknownFields());
        }
    }

    public static final class Adapter<M extends Message<M, Builder<M>>> extends ProtoAdapter<M> {
        private final Function<ByteString, M> make;

        public Adapter(Class<M> type, Function<ByteString, M> make) {
            super(FieldEncoding.LENGTH_DELIMITED, type);
            this.make = make;
        }

        @Override
        public int encodedSize(M value) {
            // The size is the byte count of the kept fields, matching what encode writes, so the
            // length prefix of the enclosing field comes out right.
            return value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, M value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public M decode(ProtoReader reader) throws IOException {
            long token = reader.beginMessage();
            // Every tag, known or not, is read as an unknown field, so the whole body ends up in
            // the bytes handed to the constructor.
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                reader.readUnknownField(tag);
            }
            return make.apply(reader.endMessageAndGetUnknownFields(token));
        }

        @Override
        public M redact(M value) {
            // Redacting drops every kept field, giving an empty message.
            return make.apply(ByteString.EMPTY);
        }

        public Builder<M> newBuilder(M value) {
            Builder<M> builder = new Builder<>(make);
            // Copying the kept bytes makes build return a message equal to value.
            builder.addUnknownFields(value.unknownFields());
            return builder;
        }
    }
}
