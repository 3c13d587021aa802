/*
 * Holds one order book snapshot as an immutable Wire protobuf message. It carries an id, ask and
 * bid order lists, a time, a price base and any wire fields it did not recognise.
 * CfdOrderBookAdapter turns a message into bytes and back: decode() fills a CfdOrderBookBuilder
 * and calls build(), which hands everything to the constructor. newBuilder() goes the other way,
 * copying a message into a fresh builder so a changed copy can be built. encode(), decode() and
 * encodedSize() share the field tags 1 to 5, and equals(), hashCode() and toString() all read the
 * same five fields.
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
import java.util.List;
import app.securities.FullID;

public final class CfdOrderBook extends Message<CfdOrderBook, CfdOrderBook.CfdOrderBookBuilder> {
    /**
     * The constructor hands this adapter to the superclass, so every instance is tied to it for
     * encoding.
     */
    public static final ProtoAdapter<CfdOrderBook> ADAPTER = new CfdOrderBookAdapter();

    /**
     * These zero defaults are not applied by the constructor or the builder, so a field that was
     * never set stays null.
     */
    public static final Long DEFAULT_TIME = 0L;

    public static final Integer DEFAULT_PRICE_BASE = 0;

    /**
     * CFD订单
     */
    public final List<CfdOrder> asks;

    /**
     * CFD订单
     */
    public final List<CfdOrder> bids;

    /**
     * 订单簿时间
     */
    public final Long time;

    /**
     * 价格基数
     */
    public final Integer priceBase;

    public final FullID id;

    /**
     * The lists are copied into unmodifiable lists, so later changes to a builder's lists do not
     * reach a message already built from them.
     */
    public CfdOrderBook(FullID id, List<CfdOrder> asks, List<CfdOrder> bids, Long time, Integer priceBase, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.asks = Internal.immutableCopyOf("ask", asks);
        this.bids = Internal.immutableCopyOf("bid", bids);
        this.time = time;
        this.priceBase = priceBase;
    }

    @Override
    public CfdOrderBookBuilder newBuilder() {
        CfdOrderBookBuilder builder = new CfdOrderBookBuilder();
        builder.time = time;
        builder.priceBase = priceBase;
        builder.id = id;
        // Internal.copyOf gives the builder its own mutable lists, so adding orders to the builder
        // leaves this message's lists unchanged.
        builder.asks = Internal.copyOf("asks", asks);
        builder.bids = Internal.copyOf("bids", bids);
        // Carrying the unknown fields over means a message rebuilt from this builder encodes them
        // again.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object object) {
        // The identity and type checks return early; otherwise the single combined test below
        // clears this flag if any one field differs.
        boolean equal = true;
        if (object == this)
            return true;
        if (!(object instanceof CfdOrderBook))
            return false;
        CfdOrderBook other = (CfdOrderBook) object;
        // The inherited unknownFields() value is compared too, so books with equal fields but different
        // unknownFields() values are not equal.
        if (!unknownFields().equals(other.unknownFields()) || !Internal.equals(this.id, other.id) || !this.asks.equals(other.asks) || !this.bids.equals(other.bids) || !Internal.equals(this.time, other.time) || !Internal.equals(this.priceBase, other.priceBase))
            equal = false;
        return equal;
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field once computed.
        int result = this.hashCode;
        if (result == 0) {
            // Each step multiplies the running value by 37 before adding the next field's hash, so
            // the order of fields changes the result.
            result = unknownFields().hashCode() * 37;
            int fieldHash = 0;
            if (this.id != null)
                fieldHash = this.id.hashCode();
            // Only id, time and priceBase are null-checked here; asks and bids are hashed
            // directly. Example: with unknownFields().hashCode() 0, null id, time and priceBase, and two
            // empty lists (each hashing to 1), the result is 52022.
            result = (result + fieldHash) * 37 + this.asks.hashCode();
            result = (result * 37 + this.bids.hashCode()) * 37;
            fieldHash = 0;
            if (this.time != null)
                fieldHash = this.time.hashCode();
            result = (result + fieldHash) * 37;
            fieldHash = 0;
            if (this.priceBase != null)
                fieldHash = this.priceBase.hashCode();
            result += fieldHash;
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field is appended with a leading ", ", and empty lists and null fields are
        // left out.
        StringBuilder stringBuilder = new StringBuilder();
        if (this.id != null) {
            stringBuilder.append(", id=");
            stringBuilder.append(this.id);
        }
        if (!this.asks.isEmpty()) {
            stringBuilder.append(", ask=");
            stringBuilder.append(this.asks);
        }
        if (!this.bids.isEmpty()) {
            stringBuilder.append(", bid=");
            stringBuilder.append(this.bids);
        }
        if (this.time != null) {
            stringBuilder.append(", time=");
            stringBuilder.append(this.time);
        }
        if (this.priceBase != null) {
            stringBuilder.append(", priceBase=");
            stringBuilder.append(this.priceBase);
        }
        // Overwrites the first field's leading ", " with the prefix, so ", time=5" becomes
        // "CfdOrderBook{time=5". With nothing appended, replace clamps its end index to the empty
        // length and the result is "CfdOrderBook{}".
        stringBuilder.replace(0, 2, "CfdOrderBook{");
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    private static final class CfdOrderBookAdapter extends ProtoAdapter<CfdOrderBook> {
        public CfdOrderBookAdapter() {
            // LENGTH_DELIMITED means the message is written as a length-prefixed field when
            // embedded in another message.
            super(FieldEncoding.LENGTH_DELIMITED, CfdOrderBook.class);
        }

        // Writes every field under its tag, then the unknown fields.
        @Override
        public void encode(ProtoWriter writer, CfdOrderBook cfdOrderBook) throws IOException {
            // Each field's tag and encoder must match those used in decode() and encodedSize(), or the
            // written bytes, the values read back and the computed size disagree.
            FullID.SERIALIZER.encodeWithTag(writer, 1, cfdOrderBook.id);
            // asRepeated writes each order as its own tag-2 field, and decode() adds them back one
            // at a time in the same order.
            CfdOrder.ADAPTER.asRepeated().encodeWithTag(writer, 2, cfdOrderBook.asks);
            CfdOrder.ADAPTER.asRepeated().encodeWithTag(writer, 3, cfdOrderBook.bids);
            ProtoAdapter.INT64.encodeWithTag(writer, 4, cfdOrderBook.time);
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, cfdOrderBook.priceBase);
            // Unknown fields are written last, byte for byte as they were kept.
            writer.writeBytes(cfdOrderBook.unknownFields());
        }

        // Reads tags until the end of the message; unknown tags are kept.
        @Override
        public CfdOrderBook decode(ProtoReader reader) throws IOException {
            CfdOrderBook.CfdOrderBookBuilder cfdOrderBookBuilder = new CfdOrderBook.CfdOrderBookBuilder();
            // This value is taken before the loop and handed to reader.endMessageAndGetUnknownFields when the end marker -1
            // arrives.
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    cfdOrderBookBuilder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
                    return cfdOrderBookBuilder.build();
                }
                // Tags 1 to 5 are handled below. Any other tag goes to readUnknownField and is
                // returned later by endMessageAndGetUnknownFields.
                if (tag != 1) {
                    if (tag != 2) {
                        if (tag != 3) {
                            if (tag != 4) {
                                if (tag != 5) {
                                    reader.readUnknownField(tag);
                                    continue;
                                }
                                cfdOrderBookBuilder.setPriceBase(ProtoAdapter.UINT32.decode(reader));
                                continue;
                            }
                            cfdOrderBookBuilder.setTime(ProtoAdapter.INT64.decode(reader));
                            continue;
                        }
                        // Each tag-3 entry appends one order, so bids split over many entries are
                        // merged in arrival order.
                        cfdOrderBookBuilder.bids.add(CfdOrder.ADAPTER.decode(reader));
                        continue;
                    }
                    // Each tag-2 entry appends one order to the builder's mutable list.
                    cfdOrderBookBuilder.asks.add(CfdOrder.ADAPTER.decode(reader));
                    continue;
                }
                // If tag 1 appears more than once, setId overwrites it and the last value read
                // wins.
                cfdOrderBookBuilder.setId(FullID.SERIALIZER.decode(reader));
            }
        }

        // Encoded size of all fields plus the unknown fields.
        @Override
        public CfdOrderBook redact(CfdOrderBook value) {
            // Returns a copy with the same five fields and the unknown fields cleared.
            CfdOrderBookBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public int encodedSize(CfdOrderBook cfdOrderBook) {
            // Each term uses the same tag and encoder as encode(), so the sum equals the number of
            // bytes encode() writes for this message.
            return FullID.SERIALIZER.encodedSizeWithTag(1, cfdOrderBook.id) + CfdOrder.ADAPTER.asRepeated().encodedSizeWithTag(2, cfdOrderBook.asks) + CfdOrder.ADAPTER.asRepeated().encodedSizeWithTag(3, cfdOrderBook.bids) + ProtoAdapter.INT64.encodedSizeWithTag(4, cfdOrderBook.time) + ProtoAdapter.UINT32.encodedSizeWithTag(5, cfdOrderBook.priceBase) + cfdOrderBook.unknownFields().size();
        }
    }

    /**
     * The lists start empty and mutable, and the other fields start null. asks and bids have no
     * setters and are filled through their public list fields.
     */
    public static final class CfdOrderBookBuilder extends Message.Builder<CfdOrderBook, CfdOrderBookBuilder> {
        public List<CfdOrder> asks = Internal.newMutableList();

        public List<CfdOrder> bids = Internal.newMutableList();

        public Long time;

        public Integer priceBase;

        public FullID id;

        public CfdOrderBook build() {
            // The constructor copies the builder's lists, so the builder can keep being changed or
            // reused after build().
            return new CfdOrderBook(this.id, this.asks, this.bids, this.time, this.priceBase, super.buildUnknownFields());
        }

        /**
         * Each setter returns the builder so calls can be chained.
         */
        public CfdOrderBookBuilder setId(FullID id) {
            this.id = id;
            return this;
        }

        public CfdOrderBookBuilder setPriceBase(Integer priceBase) {
            this.priceBase = priceBase;
            return this;
        }

        public CfdOrderBookBuilder setTime(Long time) {
            this.time = time;
            return this;
        }
    }
}
