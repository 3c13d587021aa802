/*
 * Wire protobuf message carrying one optional MarketStatus under tag 1. The nested adapter sizes,
 * writes and reads that tag, and the builder gathers the value while decoding or when a caller
 * edits a copy from newBuilder. Other tags survive as unknown fields and are written back after
 * the status.
 */
package app.push2;

import com.squareup.wire.internal.Internal;
import okio.ByteString;
import app.market.MarketStatus;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import java.io.IOException;

public final class MsPush extends Message<MsPush, MsPush.MsPushBuilder> {

    public static final ProtoAdapter<MsPush> ADAPTER = new MsPushAdapter();

    public final MarketStatus status;

    public MsPush(MarketStatus status, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MsPush)) {
            return false;
        }
        MsPush msPush = (MsPush) obj;
        // Null-safe on status, and the unknown bytes must match as well.
        if (!unknownFields().equals(msPush.unknownFields()) || !Internal.equals(this.status, msPush.status)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Cached in the inherited field; a stored 0 means not yet computed, so a hash of 0 is
        // worked out again each time.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // With unknown-field hash u and status hash s (0 when null), the hash is u*37 + s,
        // wrapping on int overflow.
        i = (unknownFields().hashCode() * 37) + (this.status != null ? this.status.hashCode() : 0);
        this.hashCode = i;
        return i;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.status != null) {
            stringBuilder.append(", status=").append(this.status);
        }
        // The prefix written here is "MSPush{"; replacing the leading ", " gives
        // "MSPush{status=...}", or "MSPush{}" when status is null.
        return stringBuilder.replace(0, 2, "MSPush{").append('}').toString();
    }
    @Override
    public MsPushBuilder newBuilder() {
        MsPushBuilder builder = new MsPushBuilder();
        builder.status = status;
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class MsPushAdapter extends ProtoAdapter<MsPush> {

        @Override

        public MsPush redact(MsPush value) {

            // Keeps the status and drops only the unknown fields.
            MsPushBuilder builder = value.newBuilder();

            builder.clearUnknownFields();

            return builder.build();

        }

        public MsPushAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, MsPush.class);
        }

        @Override
        public int encodedSize(MsPush msPush) {
            // Must agree with encode; a null status counts 0, as nothing is written for it.
            return MarketStatus.ADAPTER.encodedSizeWithTag(1, msPush.status) + msPush.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter protoWriter, MsPush msPush) throws IOException {
            MarketStatus.ADAPTER.encodeWithTag(protoWriter, 1, msPush.status);
            protoWriter.writeBytes(msPush.unknownFields());
        }

        @Override
        public MsPush decode(ProtoReader protoReader) throws IOException {
            MsPushBuilder msPushBuilder = new MsPushBuilder();
            long token = protoReader.beginMessage();
            while (true) {
                int tag = protoReader.nextTag();
                // Stops at -1, the end of this message; a repeated tag 1 replaces the status read
                // before it.
                if (tag == -1) {
                    break;
                } else if (tag != 1) {
                    protoReader.readUnknownField(tag);
                } else {
                    msPushBuilder.setStatus(MarketStatus.ADAPTER.decode(protoReader));
                }
            }
            // Returns the bytes skipped by readUnknownField so they travel with the built message.
            msPushBuilder.addUnknownFields(protoReader.endMessageAndGetUnknownFields(token));
            return msPushBuilder.build();
        }
    }

    public static final class MsPushBuilder extends Builder<MsPush, MsPushBuilder> {
        public MarketStatus status;

        public MsPush build() {
            return new MsPush(this.status, super.buildUnknownFields());
        }

        public MsPushBuilder setStatus(MarketStatus marketStatus) {
            this.status = marketStatus;
            return this;
        }
    }
}
