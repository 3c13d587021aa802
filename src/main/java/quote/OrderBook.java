/*
 * Holds an order book as a Wire protobuf message made of an id, ask and bid price levels, three
 * 64-bit values (time, recvTime and sendTime), a merge flag and a price base. OrderBookAdapter
 * writes these under field numbers 1 to 8, and its decode gathers them in an OrderBookBuilder and
 * calls build(). newBuilder copies a message back into a builder. asks and bids are repeated
 * fields, so decode appends one PriceLevel for each field 2 or 3 it meets, in the order read.
 * Unrecognised fields are kept as unknownFields and written back out by encode.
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

public final class OrderBook extends Message<quote.OrderBook, quote.OrderBook.OrderBookBuilder> {
    /**
     * Set only at the end of the static block, and every constructor hands it to super.
     */
    public static final ProtoAdapter<quote.OrderBook> ADAPTER;
    /**
     * Declared before the static block, so DEFAULT_RECV_TIME and DEFAULT_SEND_TIME both read it as
     * 0L.
     */
    public static final Long DEFAULT_LONG = 0L;
    public static final Boolean DEFAULT_MERGE_FLAG = Boolean.FALSE;
    public static final Long DEFAULT_RECV_TIME;
    public static final Long DEFAULT_SEND_TIME;
    public static final Integer DEFAULT_PRICE_BASE = Integer.valueOf(0);
    
    public final FullID id;
    /**
     * equals, hashCode and toString call methods on asks and bids with no null check, so both
     * lists must be non-null; the constructor fills them through Internal.immutableCopyOf.
     */
    public final List<quote.PriceLevel> asks;
    public final List<quote.PriceLevel> bids;
    public final Long time;
    public final Boolean mergeFlag;
    public final Long recvTime;
    public final Long sendTime;
    public final Integer priceBase;

    /**
     * The parameters ask and bid become the fields asks and bids, and the other values are stored
     * as given, so absent ones stay null.
     */
    public OrderBook(FullID id, List<quote.PriceLevel> ask, List<quote.PriceLevel> bid, Long time, Boolean mergeFlag,
                     Long recvTime, Long sendTime, Integer priceBase, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        // The lists are copied into immutable lists, so adding to the builder's lists after
        // build() does not change this message.
        this.asks = Internal.immutableCopyOf("ask", ask);
        this.bids = Internal.immutableCopyOf("bid", bid);
        this.time = time;
        this.mergeFlag = mergeFlag;
        this.recvTime = recvTime;
        this.sendTime = sendTime;
        this.priceBase = priceBase;
    }

    @Override
    public OrderBookBuilder newBuilder() {
        // Copies every field and the unknown bytes into a new builder, so building it again
        // unchanged gives an equal message.
        OrderBookBuilder builder = new OrderBookBuilder();
        builder.id = id;
        // Internal.copyOf gives the builder mutable lists of its own, so adding levels through the
        // builder does not reach this message's lists.
        builder.asks = Internal.copyOf("asks", asks);
        builder.bids = Internal.copyOf("bids", bids);
        builder.time = time;
        builder.mergeFlag = mergeFlag;
        builder.recvTime = recvTime;
        builder.sendTime = sendTime;
        builder.priceBase = priceBase;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof quote.OrderBook)) {
            return false;
        } else {
            quote.OrderBook o = (quote.OrderBook)other;
            // True only when every comparison matches. asks and bids go through List.equals, so
            // the order of levels matters; the nullable fields go through Internal.equals.
            return !this.unknownFields().equals(o.unknownFields()) || !Internal.equals(this.id, o.id) || !this.asks.equals(o.asks) || !this.bids.equals(o.bids) || !Internal.equals(this.time, o.time) || !Internal.equals(this.mergeFlag, o.mergeFlag) || !Internal.equals(this.recvTime, o.recvTime) || !Internal.equals(this.sendTime, o.sendTime) || !Internal.equals(this.priceBase, o.priceBase) ? false : true;
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached in hashCode after the first call. A cached 0 counts as not yet computed, so
        // an object whose hash really is 0 recomputes it every time. equals and this method must
        // cover the same fields.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode() * 37;
            result = (result + (this.id != null ? this.id.hashCode() : 0)) * 37 + this.asks.hashCode();
            result = result * 37 + this.bids.hashCode();
            result = result * 37 + (this.time != null ? this.time.hashCode() : 0);
            result = result * 37 + (this.mergeFlag != null ? this.mergeFlag.hashCode() : 0);
            result = result * 37 + (this.recvTime != null ? this.recvTime.hashCode() : 0);
            result = result * 37 + (this.sendTime != null ? this.sendTime.hashCode() : 0);
            result = result * 37 + (this.priceBase != null ? this.priceBase.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.id != null) {
            builder.append(", id=").append(this.id);
        }

        // Empty lists are left out of the text, just as null scalar fields are; with only time 5
        // set the result is "OrderBook{time=5}".
        if (!this.asks.isEmpty()) {
            builder.append(", ask=").append(this.asks);
        }

        if (!this.bids.isEmpty()) {
            builder.append(", bid=").append(this.bids);
        }

        if (this.time != null) {
            builder.append(", time=").append(this.time);
        }

        if (this.mergeFlag != null) {
            builder.append(", mergeFlag=").append(this.mergeFlag);
        }

        if (this.recvTime != null) {
            builder.append(", recvTime=").append(this.recvTime);
        }

        if (this.sendTime != null) {
            builder.append(", sendTime=").append(this.sendTime);
        }

        if (this.priceBase != null) {
            builder.append(", priceBase=").append(this.priceBase);
        }

        // The replace swaps the first ", " for "OrderBook{". With nothing appended it yields
        // "OrderBook{}", because StringBuilder.replace clamps the end to the length.
        return builder.replace(0, 2, "OrderBook{").append('}').toString();
    }

    static {
        DEFAULT_RECV_TIME = DEFAULT_LONG;
        DEFAULT_SEND_TIME = DEFAULT_RECV_TIME;
        ADAPTER = new OrderBook.OrderBookAdapter();
    }

    private static final class OrderBookAdapter extends ProtoAdapter<quote.OrderBook> {
        public OrderBookAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, OrderBook.class);
        }

        /**
         * Field numbers 1 to 8 must match those in decode and encodedSize, and each field must use the same
         * adapter in all three methods.
         */
        @Override
        public void encode(ProtoWriter writer, quote.OrderBook orderBook) throws IOException {
            FullID.SERIALIZER.encodeWithTag(writer, 1, orderBook.id);
            // asRepeated writes each level as its own field 2 entry, which matches decode adding
            // one level per tag 2.
            PriceLevel.ADAPTER.asRepeated().encodeWithTag(writer, 2, orderBook.asks);
            PriceLevel.ADAPTER.asRepeated().encodeWithTag(writer, 3, orderBook.bids);
            ProtoAdapter.INT64.encodeWithTag(writer, 4, orderBook.time);
            ProtoAdapter.BOOL.encodeWithTag(writer, 5, orderBook.mergeFlag);
            ProtoAdapter.INT64.encodeWithTag(writer, 6, orderBook.recvTime);
            ProtoAdapter.INT64.encodeWithTag(writer, 7, orderBook.sendTime);
            // priceBase is written as an unsigned 32-bit value but held in a Java Integer.
            ProtoAdapter.UINT32.encodeWithTag(writer, 8, orderBook.priceBase);
            // Unknown bytes are appended after all known fields, so fields this class does not
            // read survive a decode followed by a re-encode.
            writer.writeBytes(orderBook.unknownFields());
        }

        @Override
        public quote.OrderBook decode(ProtoReader reader) throws IOException {
            // A fresh builder starts with empty asks and bids lists and null scalars, so fields
            // missing from the input stay empty or null.
            OrderBookBuilder builder = new OrderBookBuilder();
            // The token is taken before the first tag is read. It is handed to reader.endMessageAndGetUnknownFields once tag
            // -1 ends the message.
            long token = reader.beginMessage();

            while(true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    // End of message: keep the fields that were not recognised
                    builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
                    return builder.build();
                }

                switch(tag) {
                case 1:
                    // Scalar fields go through setters, so a number that appears twice keeps the
                    // last value read.
                    builder.setId(FullID.SERIALIZER.decode(reader));
                    break;
                case 2:
                    // List fields are appended to, not replaced: three field 2 entries in the
                    // input give an asks list of three levels in input order.
                    builder.asks.add(PriceLevel.ADAPTER.decode(reader));
                    break;
                case 3:
                    builder.bids.add(PriceLevel.ADAPTER.decode(reader));
                    break;
                case 4:
                    builder.setTime(ProtoAdapter.INT64.decode(reader));
                    break;
                case 5:
                    builder.setMergeFlag(ProtoAdapter.BOOL.decode(reader));
                    break;
                case 6:
                    builder.setRecvTime(ProtoAdapter.INT64.decode(reader));
                    break;
                case 7:
                    builder.setSendTime(ProtoAdapter.INT64.decode(reader));
                    break;
                case 8:
                    builder.setPriceBase(ProtoAdapter.UINT32.decode(reader));
                    break;
                default:
                    // Any number other than 1 to 8 is skipped and kept by the reader for the
                    // unknown fields collected at tag -1.
                    reader.readUnknownField(tag);
                }
            }
        }

        @Override
        public OrderBook redact(OrderBook value) {
            // newBuilder copies all eight fields, so redact keeps every known value, including
            // each PriceLevel as it is, and only drops unknownFields.
            OrderBookBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public int encodedSize(quote.OrderBook orderBook) {
            // Sums the same fields, numbers and adapters as encode, plus unknownFields().size(). A field added
            // to encode must be added here too.
            return FullID.SERIALIZER.encodedSizeWithTag(1, orderBook.id) 
                + PriceLevel.ADAPTER.asRepeated().encodedSizeWithTag(2, orderBook.asks) 
                + PriceLevel.ADAPTER.asRepeated().encodedSizeWithTag(3, orderBook.bids) 
                + ProtoAdapter.INT64.encodedSizeWithTag(4, orderBook.time) 
                + ProtoAdapter.BOOL.encodedSizeWithTag(5, orderBook.mergeFlag) 
                + ProtoAdapter.INT64.encodedSizeWithTag(6, orderBook.recvTime) 
                + ProtoAdapter.INT64.encodedSizeWithTag(7, orderBook.sendTime) 
                + ProtoAdapter.UINT32.encodedSizeWithTag(8, orderBook.priceBase) 
                + orderBook.unknownFields().size();
        }
    }

    /**
     * Mutable builder. asks and bids start as lists from Internal.newMutableList() and the decoder fills
     * them directly; the other fields have setters.
     */
    public static final class OrderBookBuilder extends Message.Builder<quote.OrderBook, quote.OrderBook.OrderBookBuilder> {
        public FullID id;
        /**
         * Public and mutable, and decode calls add on it directly, so it must still be a
         * modifiable list when decoding starts.
         */
        public List<PriceLevel> asks;
        public List<PriceLevel> bids;
        public Long time;
        public Boolean mergeFlag;
        public Long recvTime;
        public Long sendTime;
        public Integer priceBase;

        /**
         * Both lists are created up front, so decode and callers can add levels without a null
         * check.
         */
        public OrderBookBuilder() {
            this.asks = Internal.newMutableList();
            this.bids = Internal.newMutableList();
        }

        public OrderBookBuilder setId(FullID id) {
            this.id = id;
            return this;
        }

        /**
         * Setters return the builder for chaining and store the value as given, null included.
         */
        public OrderBookBuilder setTime(Long time) {
            this.time = time;
            return this;
        }

        public OrderBookBuilder setMergeFlag(Boolean mergeFlag) {
            this.mergeFlag = mergeFlag;
            return this;
        }

        public OrderBookBuilder setRecvTime(Long recvTime) {
            this.recvTime = recvTime;
            return this;
        }

        public OrderBookBuilder setSendTime(Long sendTime) {
            this.sendTime = sendTime;
            return this;
        }

        public OrderBookBuilder setPriceBase(Integer priceBase) {
            this.priceBase = priceBase;
            return this;
        }

        public quote.OrderBook build() {
            // The builder's current asks and bids lists go straight to the constructor, together
            // with buildUnknownFields().
            return new quote.OrderBook(this.id, this.asks, this.bids, this.time, this.mergeFlag, this.recvTime, this.sendTime, this.priceBase, super.buildUnknownFields());
        }
    }
}
