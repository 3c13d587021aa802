/*
 * Wraps a single optional ErrorMessage as an immutable protobuf message, with SubBuilder
 * constructing instances and SubResponseCodec converting to and from wire bytes through the Wire
 * library. The codec writes the error as field 1 and then any preserved unknown bytes. Decode
 * sends every other tag to the reader's unknown-field buffer, so it survives a decode and
 * re-encode.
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

public final class SubResponse extends Message<SubResponse, SubResponse.SubBuilder> {
    public static final ProtoAdapter<SubResponse> codec = new SubResponse.SubResponseCodec();
    public final ErrorMessage error;

    public SubResponse(ErrorMessage error, ByteString unknownFields) {
        super(codec, unknownFields);
        this.error = error;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof SubResponse)) {
            return false;
        } else {
            SubResponse o = (SubResponse)other;
            // Unknown fields take part in equality, so two responses with the same error but
            // different extra bytes are unequal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.error, o.error);
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field; 0 means not computed yet.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // A null error adds 0, so a response with no error and no unknown fields hashes to the
            // unknown fields' hash times 37.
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

        // The label here is "SubRsp", not the class name. With no error the result is "SubRsp{}",
        // and with one it is "SubRsp{error=...}".
        return builder.replace(0, 2, "SubRsp{").append('}').toString();
    }
    @Override
    public SubBuilder newBuilder() {
        SubBuilder builder = new SubBuilder();
        builder.error = error;
        // Carrying the unknown fields over lets the rebuilt message write the same extra bytes.
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class SubResponseCodec extends ProtoAdapter<SubResponse> {

        @Override

        public SubResponse redact(SubResponse value) {

            SubBuilder builder = value.newBuilder();

            // Only the unknown fields are cleared; the error is passed on unchanged.
            builder.clearUnknownFields();

            return builder.build();

        }

        public SubResponseCodec() {
            super(FieldEncoding.LENGTH_DELIMITED, SubResponse.class);
        }

        @Override
        public int encodedSize(SubResponse value) {
            // The size must count exactly what encode writes: tag 1 if error is non-null, plus the
            // raw unknown bytes.
            return ErrorMessage.ADAPTER.encodedSizeWithTag(1, value.error) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, SubResponse value) throws IOException {
            ErrorMessage.ADAPTER.encodeWithTag(writer, 1, value.error);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public SubResponse decode(ProtoReader reader) throws IOException {
            SubResponse.SubBuilder builder = new SubResponse.SubBuilder();
            // The token returned here is consumed by endMessageAndGetUnknownFields after the tag
            // loop.
            long token = reader.beginMessage();

            while(true) {
                int tag;
                while((tag = reader.nextTag()) != -1) {
                    switch(tag) {
                        case 1:
                            builder.setError(ErrorMessage.ADAPTER.decode(reader));
                            break;
                        default:
                            // Every tag other than 1 is buffered here and later returned as the
                            // message's unknown fields.
                            reader.readUnknownField(tag);
                    }
                }

                builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
                return builder.build();
            }
        }
    }

    public static final class SubBuilder extends Message.Builder<SubResponse, SubResponse.SubBuilder> {
        public ErrorMessage error;

        public SubResponse.SubBuilder setError(ErrorMessage error) {
            this.error = error;
            return this;
        }

        public SubResponse build() {
            // If setError was never called, the error stays null and encode writes only the
            // unknown bytes.
            return new SubResponse(this.error, super.buildUnknownFields());
        }
    }
}
