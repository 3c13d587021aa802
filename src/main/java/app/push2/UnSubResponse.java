/*
 * Models a protobuf message whose only known field is an optional ErrorMessage. UnSubBuilder
 * assembles instances, and UnSubResponseCodec reads and writes them through the Wire library. The
 * error goes out as field 1, followed by whatever unknown bytes the message holds. On decode, any
 * tag other than 1 is buffered by the reader and reattached to the built message, so it is written
 * out again later.
 */
package app.push2;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;
import java.io.IOException;
import okio.ByteString;

public final class UnSubResponse extends Message<UnSubResponse, UnSubResponse.UnSubBuilder> {
    public static final ProtoAdapter<UnSubResponse> codec = new UnSubResponse.UnSubResponseCodec();
    public final ErrorMessage error;

    public UnSubResponse(ErrorMessage error, ByteString unknownFields) {
        super(codec, unknownFields);
        this.error = error;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof UnSubResponse)) {
            return false;
        } else {
            UnSubResponse o = (UnSubResponse)other;
            // Unknown bytes count toward equality in the same way as the error field;
            // Internal.equals treats two nulls as equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.error, o.error);
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field; 0 means not computed yet.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // A null error adds 0 to the running value, which starts from the unknown fields'
            // hash.
            result = result * 37 + (this.error != null ? this.error.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.error != null) {
            builder.append(", error=").append(this.error);
        }

        // The first ", " is replaced by the "UnSubRsp{" label, so an empty message prints as
        // "UnSubRsp{}". The label differs from the class name.
        return builder.replace(0, 2, "UnSubRsp{").append('}').toString();
    }
    @Override
    public UnSubBuilder newBuilder() {
        UnSubBuilder builder = new UnSubBuilder();
        builder.error = error;
        // Copying the unknown fields means a builder made from a decoded message still carries any
        // tags it did not recognise.
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class UnSubResponseCodec extends ProtoAdapter<UnSubResponse> {

        @Override

        public UnSubResponse redact(UnSubResponse value) {

            UnSubBuilder builder = value.newBuilder();

            // Redaction removes only the unknown fields and leaves the error message untouched.
            builder.clearUnknownFields();

            return builder.build();

        }

        public UnSubResponseCodec() {
            super(FieldEncoding.LENGTH_DELIMITED, UnSubResponse.class);
        }

        @Override
        public int encodedSize(UnSubResponse value) {
            // This must stay in step with encode, counting tag 1 only when the error is non-null,
            // plus every unknown byte.
            return ErrorMessage.ADAPTER.encodedSizeWithTag(1, value.error) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, UnSubResponse value) throws IOException {
            ErrorMessage.ADAPTER.encodeWithTag(writer, 1, value.error);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public UnSubResponse decode(ProtoReader reader) throws IOException {
            UnSubResponse.UnSubBuilder builder = new UnSubResponse.UnSubBuilder();
            // The token from beginMessage must be passed to endMessageAndGetUnknownFields to close
            // this message and collect the skipped fields.
            long token = reader.beginMessage();

            while(true) {
                int tag;
                while((tag = reader.nextTag()) != -1) {
                    switch(tag) {
                        case 1:
                            builder.setError(ErrorMessage.ADAPTER.decode(reader));
                            break;
                        default:
                            // Tags other than 1 are read past and buffered instead of failing the
                            // decode.
                            reader.readUnknownField(tag);
                    }
                }

                builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
                return builder.build();
            }
        }
    }

    public static final class UnSubBuilder extends Message.Builder<UnSubResponse, UnSubResponse.UnSubBuilder> {
        public ErrorMessage error;

        public UnSubResponse.UnSubBuilder setError(ErrorMessage error) {
            this.error = error;
            return this;
        }

        public UnSubResponse build() {
            // A builder with no setError call yields a message whose error is null; that field
            // then adds no bytes when encoded.
            return new UnSubResponse(this.error, super.buildUnknownFields());
        }
    }
}
