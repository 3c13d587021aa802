/*
 * Defines an immutable Wire protobuf message with five fields: a UINT64 time, two strings, an
 * INT32 and an INT64. CryptosTickBuilder collects values, and build hands them with the buffered
 * unknown fields to the constructor. The private adapter decodes bytes into a builder, and it
 * sizes and encodes instances with the same five tags. equals, hashCode and toString all treat a
 * null field as absent.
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

public final class CryptosTick extends Message<CryptosTick, CryptosTick.CryptosTickBuilder> {
    /**
     * Every instance is given this single adapter, and serialization of the type always runs
     * through it.
     */
    public static final ProtoAdapter<CryptosTick> ADAPTER = new CryptosTickAdapter();

    /**
     * These defaults are not applied by decode or build, so absent fields stay null. DEFAULT_ID is
     * defined from DEFAULT_LATEST_TIME and is therefore also 0L.
     */
    public static final Long DEFAULT_LATEST_TIME = 0L;
    public static final Integer DEFAULT_DIRECTION = 0;
    public static final Long DEFAULT_ID = DEFAULT_LATEST_TIME;
    
    public final Long latestTime;
    public final String price;
    public final String volume;
    /**
     * direction has no range check here, so any int value is stored and round-trips through INT32.
     */
    public final Integer direction;
    public final Long id;

    public CryptosTick(Long latestTime, String price, String volume, Integer direction, Long id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.latestTime = latestTime;
        this.price = price;
        this.volume = volume;
        this.direction = direction;
        this.id = id;
    }

    @Override
    public CryptosTickBuilder newBuilder() {
        // The copy includes the unknown fields, so building the builder unchanged gives an
        // instance equal to this one.
        CryptosTickBuilder builder = new CryptosTickBuilder();
        builder.latestTime = latestTime;
        builder.price = price;
        builder.volume = volume;
        builder.direction = direction;
        builder.id = id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CryptosTick)) return false;
        CryptosTick o = (CryptosTick) other;
        // Unknown bytes take part in equality, so an otherwise identical message decoded with
        // extra tags is not equal to one without them. Null fields compare equal to each other.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(latestTime, o.latestTime)
                && Internal.equals(price, o.price)
                && Internal.equals(volume, o.volume)
                && Internal.equals(direction, o.direction)
                && Internal.equals(id, o.id);
    }

    @Override
    public int hashCode() {
        // The cached hash lives in the Message superclass, and 0 means not yet computed. A genuine
        // hash of 0 is recomputed on each call. Nulls contribute 0 before the multiply by 37.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (latestTime != null ? latestTime.hashCode() : 0);
            result = result * 37 + (price != null ? price.hashCode() : 0);
            result = result * 37 + (volume != null ? volume.hashCode() : 0);
            result = result * 37 + (direction != null ? direction.hashCode() : 0);
            result = result * 37 + (id != null ? id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field adds ", name=value", and replace swaps the first ", " for the prefix.
        // For example, price="10" and id=7 give "CryptosTick{price=10, id=7}", and all nulls give
        // "CryptosTick{}".
        StringBuilder builder = new StringBuilder();
        if (latestTime != null) builder.append(", latestTime=").append(latestTime);
        if (price != null) builder.append(", price=").append(price);
        if (volume != null) builder.append(", volume=").append(volume);
        if (direction != null) builder.append(", direction=").append(direction);
        if (id != null) builder.append(", id=").append(id);
        return builder.replace(0, 2, "CryptosTick{").append('}').toString();
    }

    private static final class CryptosTickAdapter extends ProtoAdapter<CryptosTick> {
        public CryptosTickAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, CryptosTick.class);
        }

        @Override
        public CryptosTick redact(CryptosTick value) {
            // Only the unknown fields are cleared. Price, volume and the other known fields pass
            // through unchanged.
            CryptosTickBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public int encodedSize(CryptosTick value) {
            // Each field must use the same tag and adapter here as in encode and decode, or the computed
            // size will not match the bytes actually written.
            return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.latestTime)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.price)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.volume)
                    + ProtoAdapter.INT32.encodedSizeWithTag(4, value.direction)
                    + ProtoAdapter.INT64.encodedSizeWithTag(5, value.id)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CryptosTick value) throws IOException {
            // Null fields are skipped by encodeWithTag. Under the protobuf int32 rules, a negative
            // direction is written as a ten-byte varint.
            ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.latestTime);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.price);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.volume);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.direction);
            ProtoAdapter.INT64.encodeWithTag(writer, 5, value.id);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CryptosTick decode(ProtoReader reader) throws IOException {
            CryptosTick.CryptosTickBuilder builder = new CryptosTick.CryptosTickBuilder();
            // The token ties this loop to endMessageAndGetUnknownFields below, and the loop stops
            // when nextTag signals -1 at the end of the message.
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    // A repeated tag overwrites the earlier value through its setter, so the last
                    // occurrence wins.
                    case 1: builder.setLatestTime(ProtoAdapter.UINT64.decode(reader)); break;
                    case 2: builder.setPrice(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.setVolume(ProtoAdapter.STRING.decode(reader)); break;
                    case 4: builder.setDirection(ProtoAdapter.INT32.decode(reader)); break;
                    case 5: builder.setId(ProtoAdapter.INT64.decode(reader)); break;
                    // Tags other than 1 to 5 go to reader.readUnknownField instead of reaching the builder.
                    default: reader.readUnknownField(tag);
                }
            }
            // Unknown tags skipped in the loop come back here as bytes and are kept on the
            // builder, so re-encoding the message writes them again.
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }
    }

    /**
     * Public fields and chained setters are two ways to fill the same state. Fields left unset
     * stay null in the built message.
     */
    public static final class CryptosTickBuilder extends Message.Builder<CryptosTick, CryptosTickBuilder> {
        public Long latestTime;
        public String price;
        public String volume;
        public Integer direction;
        public Long id;

        public CryptosTickBuilder setLatestTime(Long latestTime) {
            this.latestTime = latestTime;
            return this;
        }

        public CryptosTickBuilder setPrice(String price) {
            this.price = price;
            return this;
        }

        public CryptosTickBuilder setVolume(String volume) {
            this.volume = volume;
            return this;
        }

        public CryptosTickBuilder setDirection(Integer direction) {
            this.direction = direction;
            return this;
        }

        public CryptosTickBuilder setId(Long id) {
            this.id = id;
            return this;
        }

        public CryptosTick build() {
            // The order of arguments must match the constructor, where price and volume are both
            // String and could be swapped without a compile error.
            return new CryptosTick(latestTime, price, volume, direction, id, super.buildUnknownFields());
        }
    }
}
