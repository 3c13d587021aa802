/*
 * Wraps one optional string, the access token, as a Wire protobuf message under tag 1. The nested
 * adapter sizes, writes and reads the bytes, and the builder gathers the field while decoding or
 * when a caller edits a copy taken with newBuilder. Bytes under any other tag are kept as unknown
 * fields, so decoding and then encoding writes them back unchanged.
 */
package app.push2;

import com.squareup.wire.internal.Internal;
import okio.ByteString;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import java.io.IOException;

public final class AcAuthReq extends Message<AcAuthReq, AcAuthReq.AcAuthReqBuilder> {

    /**
     * One shared adapter; the constructor passes it to the Message base, so every instance encodes
     * through it.
     */
    public static final ProtoAdapter<AcAuthReq> ADAPTER = new AcAuthReqAdapter();

    public final String accessToken;

    public AcAuthReq(String accessToken, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.accessToken = accessToken;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AcAuthReq)) {
            return false;
        }
        AcAuthReq acAuthReq = (AcAuthReq) obj;
        // Equal only when the token (compared null-safely) and the kept unknown bytes both match,
        // so a copy that still holds extra unknown tags is not equal to one without them.
        if (!unknownFields().equals(acAuthReq.unknownFields()) || !Internal.equals(this.accessToken, acAuthReq.accessToken)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Cached in the inherited hashCode field, where 0 means not yet computed; a hash that
        // really is 0 is recomputed on each call.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        i = (unknownFields().hashCode() * 37) + (this.accessToken != null ? this.accessToken.hashCode() : 0);
        this.hashCode = i;
        return i;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.accessToken != null) {
            stringBuilder.append(", AccessToken=").append(this.accessToken);
        }
        // Each part starts with ", ", and replacing the first two characters turns that separator
        // into the prefix: token "abc" gives "AcAuthReq{AccessToken=abc}", and a null token gives
        // "AcAuthReq{}" because replace clamps its end to the empty length.
        return stringBuilder.replace(0, 2, "AcAuthReq{").append('}').toString();
    }
    @Override
    public AcAuthReqBuilder newBuilder() {
        AcAuthReqBuilder builder = new AcAuthReqBuilder();
        builder.accessToken = accessToken;
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class AcAuthReqAdapter extends ProtoAdapter<AcAuthReq> {

        @Override

        public AcAuthReq redact(AcAuthReq value) {

            // Copies the token and drops only the unknown fields.
            AcAuthReqBuilder builder = value.newBuilder();

            builder.clearUnknownFields();

            return builder.build();

        }

        public AcAuthReqAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AcAuthReq.class);
        }

        @Override
        public int encodedSize(AcAuthReq acAuthReq) {
            // Must equal what encode writes; a null token counts 0 bytes, just as encode writes
            // nothing for it.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, acAuthReq.accessToken) + acAuthReq.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter protoWriter, AcAuthReq acAuthReq) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(protoWriter, 1, acAuthReq.accessToken);
            protoWriter.writeBytes(acAuthReq.unknownFields());
        }

        @Override
        public AcAuthReq decode(ProtoReader protoReader) throws IOException {
            AcAuthReqBuilder acAuthReqBuilder = new AcAuthReqBuilder();
            long token = protoReader.beginMessage();
            while (true) {
                int tag = protoReader.nextTag();
                // nextTag returns -1 at the end of this message; if tag 1 appears twice, the later
                // token overwrites the earlier one.
                if (tag == -1) {
                    break;
                } else if (tag != 1) {
                    protoReader.readUnknownField(tag);
                } else {
                    acAuthReqBuilder.setAccessToken(ProtoAdapter.STRING.decode(protoReader));
                }
            }
            // Attaches the bytes skipped by readUnknownField to the built message.
            acAuthReqBuilder.addUnknownFields(protoReader.endMessageAndGetUnknownFields(token));
            return acAuthReqBuilder.build();
        }
    }

    public static final class AcAuthReqBuilder extends Builder<AcAuthReq, AcAuthReqBuilder> {
        public String accessToken;

        public AcAuthReq build() {
            return new AcAuthReq(this.accessToken, super.buildUnknownFields());
        }

        public AcAuthReqBuilder setAccessToken(String str) {
            this.accessToken = str;
            return this;
        }
    }
}
