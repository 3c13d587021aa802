/*
 * Wraps an optional ErrorMessage, an unsigned bitmap and a boolean flag as an immutable protobuf
 * message, and converts it to and from wire bytes through the Wire library. AcAuthBuilder
 * assembles instances. The nested codec writes fields 1 to 3 and then any preserved unknown bytes,
 * and its decode fills a fresh builder tag by tag. Fields that were never set stay null and are
 * left out of the encoded bytes.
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

public final class AcAuthRsp extends Message<AcAuthRsp, AcAuthRsp.AcAuthBuilder> {
    public static final ProtoAdapter<AcAuthRsp> codec = new AcAuthRsp.AcAuthRspCodec();
    /**
     * Neither the builder nor decode applies these defaults, so a field missing from the input
     * stays null rather than becoming 0 or false.
     */
    public static final Integer defaultAuthBitmap = 0;
    public static final Boolean defaultRepeatAuth = Boolean.FALSE;
    public final ErrorMessage error;
    public final Integer authBitmap;
    public final Boolean repeatAuth;

    public AcAuthRsp(ErrorMessage error, Integer authBitmap, Boolean repeatAuth, ByteString unknownFields) {
        super(codec, unknownFields);
        this.error = error;
        this.authBitmap = authBitmap;
        this.repeatAuth = repeatAuth;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof AcAuthRsp)) {
            return false;
        } else {
            AcAuthRsp o = (AcAuthRsp)other;
            // Unknown fields count toward equality, so two responses with equal known values but
            // different unrecognised bytes are unequal; Internal.equals treats two nulls as equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.error, o.error) && Internal.equals(this.authBitmap, o.authBitmap) && Internal.equals(this.repeatAuth, o.repeatAuth);
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field; 0 means not computed yet.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // A null field adds 0, and the running value is multiplied by 37 before each field is
            // added, so the order of these lines determines the hash.
            result = result * 37 + (this.error != null ? this.error.hashCode() : 0);
            result = result * 37 + (this.authBitmap != null ? this.authBitmap.hashCode() : 0);
            result = result * 37 + (this.repeatAuth != null ? this.repeatAuth.hashCode() : 0);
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

        if (this.authBitmap != null) {
            builder.append(", AuthBitmap=").append(this.authBitmap);
        }

        if (this.repeatAuth != null) {
            builder.append(", RepeatAuth=").append(this.repeatAuth);
        }

        // Each present field was appended with a leading ", ", and replacing the first two
        // characters swaps that separator for the prefix. For example, authBitmap 5 alone gives ",
        // AuthBitmap=5" and then "AcAuthRsp{AuthBitmap=5}". With no fields set, replace clamps its
        // end to the empty length and the result is "AcAuthRsp{}".
        return builder.replace(0, 2, "AcAuthRsp{").append('}').toString();
    }
    @Override
    public AcAuthBuilder newBuilder() {
        AcAuthBuilder builder = new AcAuthBuilder();
        builder.error = error;
        builder.authBitmap = authBitmap;
        builder.repeatAuth = repeatAuth;
        // Carrying the unknown fields over lets a rebuilt copy re-encode the bytes it was decoded
        // from.
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class AcAuthRspCodec extends ProtoAdapter<AcAuthRsp> {

        @Override

        public AcAuthRsp redact(AcAuthRsp value) {

            AcAuthBuilder builder = value.newBuilder();

            // Only the unknown fields are dropped; error, authBitmap and repeatAuth are copied
            // unchanged.
            builder.clearUnknownFields();

            return builder.build();

        }

        public AcAuthRspCodec() {
            super(FieldEncoding.LENGTH_DELIMITED, AcAuthRsp.class);
        }

        @Override
        public int encodedSize(AcAuthRsp value) {
            // This sum must match what encode writes, field for field and tag for tag; a null
            // field contributes 0 bytes.
            return ErrorMessage.ADAPTER.encodedSizeWithTag(1, value.error) + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.authBitmap) + ProtoAdapter.BOOL.encodedSizeWithTag(3, value.repeatAuth) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AcAuthRsp value) throws IOException {
            ErrorMessage.ADAPTER.encodeWithTag(writer, 1, value.error);
            // UINT32 treats the int's bits as unsigned, so -1 goes out as 4294967295 and decodes
            // back as -1.
            ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.authBitmap);
            ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.repeatAuth);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AcAuthRsp decode(ProtoReader reader) throws IOException {
            AcAuthRsp.AcAuthBuilder builder = new AcAuthRsp.AcAuthBuilder();
            // The token marks where this message starts and must be handed back to
            // endMessageAndGetUnknownFields once nextTag reports the end.
            long token = reader.beginMessage();

            while(true) {
                int tag;
                while((tag = reader.nextTag()) != -1) {
                    switch(tag) {
                        case 1:
                            builder.setError(ErrorMessage.ADAPTER.decode(reader));
                            break;
                        case 2:
                            builder.setAuthBitmap(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 3:
                            builder.setRepeatAuth(ProtoAdapter.BOOL.decode(reader));
                            break;
                        default:
                            // The reader buffers skipped fields and returns them from
                            // endMessageAndGetUnknownFields, so unrecognised tags survive a decode
                            // and re-encode.
                            reader.readUnknownField(tag);
                    }
                }

                builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
                return builder.build();
            }
        }
    }

    public static final class AcAuthBuilder extends Message.Builder<AcAuthRsp, AcAuthRsp.AcAuthBuilder> {
        public ErrorMessage error;
        public Integer authBitmap;
        public Boolean repeatAuth;

        public AcAuthRsp.AcAuthBuilder setError(ErrorMessage error) {
            this.error = error;
            return this;
        }

        public AcAuthRsp.AcAuthBuilder setAuthBitmap(Integer authBitmap) {
            this.authBitmap = authBitmap;
            return this;
        }

        public AcAuthRsp.AcAuthBuilder setRepeatAuth(Boolean repeatAuth) {
            this.repeatAuth = repeatAuth;
            return this;
        }

        public AcAuthRsp build() {
            // The setters store nulls as given, so any field that was not set stays null in the
            // built message.
            return new AcAuthRsp(this.error, this.authBitmap, this.repeatAuth, super.buildUnknownFields());
        }
    }
}
