/*
 * Immutable Wire protobuf message holding an int32 code (tag 1) and a string desc (tag 2), either
 * of which is null when its tag is absent. The nested adapter decodes by filling a builder tag by
 * tag and then building. It encodes by writing the set fields in tag order, followed by any
 * unknown-field bytes kept from decoding. newBuilder turns a message back into a mutable builder,
 * and redact uses that path too.
 */
package app.push2;

import com.squareup.wire.internal.Internal;
import okio.ByteString;
import java.io.IOException;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

public final class ErrorMessage extends Message<ErrorMessage, ErrorMessage.ErrorMessageBuilder> {
    public static final ProtoAdapter<ErrorMessage> ADAPTER = new ErrorMessageAdapter();

    public static final Integer DEFAULT_CODE = 0;

    
    public final Integer code;

    
    public final String desc;

    public ErrorMessage(Integer code, String desc, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = code;
        this.desc = desc;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ErrorMessage)) return false;
        ErrorMessage o = (ErrorMessage) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(code, o.code)
                && Internal.equals(desc, o.desc);
    }

    @Override public int hashCode() {
        // hashCode is the Message base field and stays 0 until first computed. A message whose mix
        // really comes to 0 is recomputed on each call, which gives the same answer because the
        // fields are final.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (code != null ? code.hashCode() : 0);
            result = result * 37 + (desc != null ? desc.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (code != null) builder.append(", code=").append(code);
        if (desc != null) builder.append(", desc=").append(desc);
        // With no fields set, replace on the empty builder just inserts the prefix, giving
        // "Error{}". With code=3 the leading ", " is swapped out, giving "Error{code=3}".
        return builder.replace(0, 2, "Error{").append('}').toString();
    }
    @Override
    public ErrorMessageBuilder newBuilder() {
        ErrorMessageBuilder builder = new ErrorMessageBuilder();
        builder.code = code;
        builder.desc = desc;
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class ErrorMessageAdapter extends ProtoAdapter<ErrorMessage> {

        @Override

        public ErrorMessage redact(ErrorMessage value) {

            // Redaction only drops unknown fields; code and desc pass through unchanged.
            ErrorMessageBuilder builder = value.newBuilder();

            builder.clearUnknownFields();

            return builder.build();

        }

        public ErrorMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ErrorMessage.class);
        }

        @Override public int encodedSize(ErrorMessage value) {
            // Null fields add nothing. code=5 and desc="x" cost 2 + 3 = 5 bytes: a key byte plus a
            // one-byte varint, then key, length and one char. code=-1 costs 11, because negative
            // int32 values are sign-extended to ten varint bytes.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.code)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.desc)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, ErrorMessage value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.desc);
            writer.writeBytes(value.unknownFields());
        }

        @Override public ErrorMessage decode(ProtoReader reader) throws IOException {
            ErrorMessageBuilder builder = new ErrorMessageBuilder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message's bytes. A repeated tag overwrites
            // through the setter, so the last code or desc read wins.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.setCode(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.setDesc(ProtoAdapter.STRING.decode(reader)); break;
                    // The reader buffers unknown tags and endMessageAndGetUnknownFields hands them
                    // back below, so they survive a decode and re-encode.
                    default: reader.readUnknownField(tag); break;
                }
            }
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }
    }

    public static final class ErrorMessageBuilder extends Builder<ErrorMessage, ErrorMessageBuilder> {
        public Integer code;

        public String desc;

        public ErrorMessageBuilder() {
        }

        
        public ErrorMessageBuilder setCode(Integer code) {
            this.code = code;
            return this;
        }

        
        public ErrorMessageBuilder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public ErrorMessage build() {
            return new ErrorMessage(code, desc, super.buildUnknownFields());
        }
    }
}
