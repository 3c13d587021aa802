/*
 * Defines an immutable Wire protobuf message with a UINT64 time field, twelve string fields and a
 * TrdStatus enum field. Values arrive in one of two ways: callers fill a CryptosRealtimeBuilder,
 * or the nested adapter's decode fills one tag by tag. In both cases build passes every field and
 * the buffered unknown fields to the constructor. The adapter's encodedSize, encode and decode
 * share one tag-to-field map and must change together. newBuilder turns an instance back into a
 * builder, so a changed copy can be made without touching the original.
 */
package quote;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

import java.io.IOException;

public final class CryptosRealtime extends Message<CryptosRealtime, CryptosRealtime.CryptosRealtimeBuilder> {
    /**
     * This one adapter instance is handed to every constructed message, and all encoding and
     * decoding of this type goes through it.
     */
    public static final ProtoAdapter<CryptosRealtime> ADAPTER = new CryptosRealtimeAdapter();

    /**
     * Neither default is substituted by decode or build: a field whose tag never appears stays
     * null, because builder fields start null and build passes them through.
     */
    public static final Long DEFAULT_LATEST_TIME = 0L;

    public static final TrdStatus DEFAULT_TRD_STATUS = TrdStatus.TS_UNKNOWN;

    /**
     * Every field is a nullable reference. When a field is null, encoding skips it, equals and
     * hashCode treat it as null or 0, and toString leaves it out.
     */
    public final Long latestTime;
    /**
     * The twelve figures from high to low52W are carried as strings, so this class does no numeric
     * parsing, rounding or range checking on them.
     */
    public final String high;
    public final String low;
    public final String now;
    public final String preClose;
    public final String open;
    public final String avg;
    public final String netchng;
    public final String pctchng;
    public final String amount;
    public final String volume;
    public final String high52W;
    public final String low52W;

    public final TrdStatus trdStatus;

    /**
     * Arguments are stored exactly as given, with no null checks. The superclass keeps
     * unknownFields, and encode writes those bytes back out after the known fields.
     */
    public CryptosRealtime(Long latestTime, String high, String low, String now, String preClose, String open, String avg, String netchng, String pctchng, String amount, String volume, String high52W, String low52W, TrdStatus trdStatus, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.latestTime = latestTime;
        this.high = high;
        this.low = low;
        this.now = now;
        this.preClose = preClose;
        this.open = open;
        this.avg = avg;
        this.netchng = netchng;
        this.pctchng = pctchng;
        this.amount = amount;
        this.volume = volume;
        this.high52W = high52W;
        this.low52W = low52W;
        this.trdStatus = trdStatus;
    }

    @Override
    public CryptosRealtimeBuilder newBuilder() {
        // Copying every field and the unknown fields means that calling build on the untouched
        // builder yields an instance equal to this one.
        CryptosRealtimeBuilder builder = new CryptosRealtimeBuilder();
        builder.latestTime = latestTime;
        builder.high = high;
        builder.low = low;
        builder.now = now;
        builder.preClose = preClose;
        builder.open = open;
        builder.avg = avg;
        builder.netchng = netchng;
        builder.pctchng = pctchng;
        builder.amount = amount;
        builder.volume = volume;
        builder.high52W = high52W;
        builder.low52W = low52W;
        builder.trdStatus = trdStatus;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CryptosRealtime)) return false;
        CryptosRealtime o = (CryptosRealtime) other;
        // Unknown fields are compared first, so two messages whose known fields match but whose
        // unknown bytes differ are not equal. Internal.equals counts two nulls as equal.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(latestTime, o.latestTime) && Internal.equals(high, o.high) && Internal.equals(low, o.low) && Internal.equals(now, o.now) && Internal.equals(preClose, o.preClose) && Internal.equals(open, o.open) && Internal.equals(avg, o.avg) && Internal.equals(netchng, o.netchng) && Internal.equals(pctchng, o.pctchng) && Internal.equals(amount, o.amount) && Internal.equals(volume, o.volume) && Internal.equals(high52W, o.high52W) && Internal.equals(low52W, o.low52W) && Internal.equals(trdStatus, o.trdStatus);
    }

    @Override
    public int hashCode() {
        // hashCode is a cache field inherited from Message, and 0 means not yet computed. A hash
        // that really works out to 0 is therefore recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            // Each field folds in as result * 37 + fieldHash, with null adding 0. For example,
            // empty unknown bytes (hash 0) and only latestTime = 5L give 5 after this step; the
            // remaining thirteen fields then multiply by 37 each, with int overflow wrapping.
            result = unknownFields().hashCode();
            result = result * 37 + (latestTime != null ? latestTime.hashCode() : 0);
            result = result * 37 + (high != null ? high.hashCode() : 0);
            result = result * 37 + (low != null ? low.hashCode() : 0);
            result = result * 37 + (now != null ? now.hashCode() : 0);
            result = result * 37 + (preClose != null ? preClose.hashCode() : 0);
            result = result * 37 + (open != null ? open.hashCode() : 0);
            result = result * 37 + (avg != null ? avg.hashCode() : 0);
            result = result * 37 + (netchng != null ? netchng.hashCode() : 0);
            result = result * 37 + (pctchng != null ? pctchng.hashCode() : 0);
            result = result * 37 + (amount != null ? amount.hashCode() : 0);
            result = result * 37 + (volume != null ? volume.hashCode() : 0);
            result = result * 37 + (high52W != null ? high52W.hashCode() : 0);
            result = result * 37 + (low52W != null ? low52W.hashCode() : 0);
            result = result * 37 + (trdStatus != null ? trdStatus.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field is appended with a leading ", ", so the final replace can swap those
        // first two characters for the class name and brace. For example, latestTime=5 and
        // now="1.2" give "CryptosRealtime{latestTime=5, now=1.2}". With every field null the
        // buffer is empty and the result is "CryptosRealtime{}".
        StringBuilder builder = new StringBuilder();
        if (latestTime != null) builder.append(", latestTime=").append(latestTime);
        if (high != null) builder.append(", high=").append(high);
        if (low != null) builder.append(", low=").append(low);
        if (now != null) builder.append(", now=").append(now);
        if (preClose != null) builder.append(", preClose=").append(preClose);
        if (open != null) builder.append(", open=").append(open);
        if (avg != null) builder.append(", avg=").append(avg);
        if (netchng != null) builder.append(", netchng=").append(netchng);
        if (pctchng != null) builder.append(", pctchng=").append(pctchng);
        if (amount != null) builder.append(", amount=").append(amount);
        if (volume != null) builder.append(", volume=").append(volume);
        if (high52W != null) builder.append(", high52W=").append(high52W);
        if (low52W != null) builder.append(", low52W=").append(low52W);
        if (trdStatus != null) builder.append(", trdStatus=").append(trdStatus);
        return builder.replace(0, 2, "CryptosRealtime{").append('}').toString();
    }

    private static final class CryptosRealtimeAdapter extends ProtoAdapter<CryptosRealtime> {
        public CryptosRealtimeAdapter() {
            // LENGTH_DELIMITED tells Wire to write this message as a length-prefixed block when it
            // is nested inside another message.
            super(FieldEncoding.LENGTH_DELIMITED, CryptosRealtime.class);
        }

        @Override
        public CryptosRealtime redact(CryptosRealtime value) {
            // Redaction here drops only the unknown fields. Every known field, including all the
            // string figures, is copied unchanged into the result.
            CryptosRealtimeBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public int encodedSize(CryptosRealtime value) {
            // Tag 14 is not used: the tags run 1 to 13 and then 15 for trdStatus. The tags and
            // adapters here must match encode and the switch in decode one for one, or the computed size
            // will disagree with what is written.
            return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.latestTime) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.high) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.low) + ProtoAdapter.STRING.encodedSizeWithTag(4, value.now) + ProtoAdapter.STRING.encodedSizeWithTag(5, value.preClose) + ProtoAdapter.STRING.encodedSizeWithTag(6, value.open) + ProtoAdapter.STRING.encodedSizeWithTag(7, value.avg) + ProtoAdapter.STRING.encodedSizeWithTag(8, value.netchng) + ProtoAdapter.STRING.encodedSizeWithTag(9, value.pctchng) + ProtoAdapter.STRING.encodedSizeWithTag(10, value.amount) + ProtoAdapter.STRING.encodedSizeWithTag(11, value.volume) + ProtoAdapter.STRING.encodedSizeWithTag(12, value.high52W) + ProtoAdapter.STRING.encodedSizeWithTag(13, value.low52W) + TrdStatus.ADAPTER.encodedSizeWithTag(15, value.trdStatus) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CryptosRealtime value) throws IOException {
            // Fields are written in tag order, and a null field writes nothing because
            // encodeWithTag skips null values. The raw unknown bytes are appended after all known
            // fields.
            ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.latestTime);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.high);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.low);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.now);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.preClose);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.open);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.avg);
            ProtoAdapter.STRING.encodeWithTag(writer, 8, value.netchng);
            ProtoAdapter.STRING.encodeWithTag(writer, 9, value.pctchng);
            ProtoAdapter.STRING.encodeWithTag(writer, 10, value.amount);
            ProtoAdapter.STRING.encodeWithTag(writer, 11, value.volume);
            ProtoAdapter.STRING.encodeWithTag(writer, 12, value.high52W);
            ProtoAdapter.STRING.encodeWithTag(writer, 13, value.low52W);
            // trdStatus goes through TrdStatus.ADAPTER, not one of the ProtoAdapter adapters used for the
            // other fields, and is written last after tag 13.
            TrdStatus.ADAPTER.encodeWithTag(writer, 15, value.trdStatus);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CryptosRealtime decode(ProtoReader reader) throws IOException {
            CryptosRealtime.CryptosRealtimeBuilder builder = new CryptosRealtime.CryptosRealtimeBuilder();
            // The token from beginMessage must be handed back to endMessageAndGetUnknownFields
            // after the loop. nextTag returns -1 once this message's bytes are used up.
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    // If a tag occurs more than once in the input, the later value overwrites the
                    // earlier one through the setter.
                    case 1: builder.setLatestTime(ProtoAdapter.UINT64.decode(reader));break;
                    case 2: builder.setHigh(ProtoAdapter.STRING.decode(reader));break;
                    case 3: builder.setLow(ProtoAdapter.STRING.decode(reader));break;
                    case 4: builder.setNow(ProtoAdapter.STRING.decode(reader));break;
                    case 5: builder.setPreClose(ProtoAdapter.STRING.decode(reader));break;
                    case 6: builder.setOpen(ProtoAdapter.STRING.decode(reader));break;
                    case 7: builder.setAvg(ProtoAdapter.STRING.decode(reader));break;
                    case 8: builder.setNetchng(ProtoAdapter.STRING.decode(reader));break;
                    case 9: builder.setPctchng(ProtoAdapter.STRING.decode(reader));break;
                    case 10: builder.setAmount(ProtoAdapter.STRING.decode(reader));break;
                    case 11: builder.setVolume(ProtoAdapter.STRING.decode(reader));break;
                    case 12: builder.setHigh52W(ProtoAdapter.STRING.decode(reader));break;
                    case 13: builder.setLow52W(ProtoAdapter.STRING.decode(reader));break;
                    case 15:
                        // On success, the break inside try leaves the switch. On the catch path,
                        // the break below keeps control from falling into default, which would
                        // pass the same tag to readUnknownField a second time.
                        try { builder.setTrdStatus(TrdStatus.ADAPTER.decode(reader));break; }
                        // an unrecognised enum value is kept as an unknown varint field
                        catch (ProtoAdapter.EnumConstantNotFoundException e) { builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value); }
                        break;
                    // Any unlisted tag, including 14, is consumed by the reader and gathered into
                    // the bytes that endMessageAndGetUnknownFields returns.
                    default: reader.readUnknownField(tag);
                }
            }
            // The reader's unknown fields are added after any enum values that the catch above
            // already stored through addUnknownField.
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }
    }

    /**
     * The builder is mutable and has no locking. Its public fields can be assigned directly or
     * through the chained setters, which return this so calls can be strung together.
     */
    public static final class CryptosRealtimeBuilder extends Message.Builder<CryptosRealtime, CryptosRealtimeBuilder> {
        public Long latestTime;
        public String high;
        public String low;
        public String now;
        public String preClose;
        public String open;
        public String avg;
        public String netchng;
        public String pctchng;
        public String amount;
        public String volume;
        public String high52W;
        public String low52W;
        public TrdStatus trdStatus;

        public CryptosRealtimeBuilder setLatestTime(Long latestTime) {
            this.latestTime = latestTime;
            return this;
        }

        public CryptosRealtimeBuilder setHigh(String high) {
            this.high = high;
            return this;
        }

        public CryptosRealtimeBuilder setLow(String low) {
            this.low = low;
            return this;
        }

        public CryptosRealtimeBuilder setNow(String now) {
            this.now = now;
            return this;
        }

        public CryptosRealtimeBuilder setPreClose(String preClose) {
            this.preClose = preClose;
            return this;
        }

        public CryptosRealtimeBuilder setOpen(String open) {
            this.open = open;
            return this;
        }

        public CryptosRealtimeBuilder setAvg(String avg) {
            this.avg = avg;
            return this;
        }

        public CryptosRealtimeBuilder setNetchng(String netchng) {
            this.netchng = netchng;
            return this;
        }

        public CryptosRealtimeBuilder setPctchng(String pctchng) {
            this.pctchng = pctchng;
            return this;
        }

        public CryptosRealtimeBuilder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public CryptosRealtimeBuilder setVolume(String volume) {
            this.volume = volume;
            return this;
        }

        public CryptosRealtimeBuilder setHigh52W(String high52W) {
            this.high52W = high52W;
            return this;
        }

        public CryptosRealtimeBuilder setLow52W(String low52W) {
            this.low52W = low52W;
            return this;
        }

        public CryptosRealtimeBuilder setTrdStatus(TrdStatus trdStatus) {
            this.trdStatus = trdStatus;
            return this;
        }

        public CryptosRealtime build() {
            // Arguments follow the constructor's parameter order. Thirteen of them have type
            // String or Long next to each other, so swapping two would still compile and silently
            // misplace a value.
            return new CryptosRealtime(this.latestTime, this.high, this.low, this.now, this.preClose, this.open, this.avg, this.netchng, this.pctchng, this.amount, this.volume, this.high52W, this.low52W, this.trdStatus, super.buildUnknownFields());
        }
    }
}
