/*
 * Holds one immutable protobuf quote message of fourteen optional scalar and enum fields and
 * converts it to and from the wire format through the Wire library. The nested adapter writes tags
 * 1 to 14 in order, followed by any retained unknown bytes; encodedSize sums the same terms, and
 * decode fills a SimpleQuoteBuilder tag by tag. For the enum tags 6 to 8, a number the local enum
 * type lacks does not fail the decode: the raw number is stored as an unknown field, so
 * re-encoding still emits it. newBuilder and build copy fields in both directions, so a received
 * quote can be altered and rebuilt without losing unrecognised data.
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
import app.market.MarketSession;

public final class SimpleQuote extends Message<SimpleQuote, SimpleQuote.SimpleQuoteBuilder> {
    /**
     * Shared codec passed to Message by the constructor.
     */
    public static final ProtoAdapter<SimpleQuote> ADAPTER = new SimpleQuoteAdapter();

    /**
     * A boxed Integer 0, matching the Integer type of seq.
     */
    public static final Integer DEFAULT_SEQ = 0;

    public static final Long DEFAULT_LATEST_TIME = 0L;

    /**
     * Aliases DEFAULT_LATEST_TIME, so it is the same boxed 0L object.
     */
    public static final Long DEFAULT_LATEST_PRICE = DEFAULT_LATEST_TIME;

    public static final Long DEFAULT_NETCHNG = DEFAULT_LATEST_PRICE;

    /**
     * Chains to DEFAULT_SEQ, giving Integer 0 to match pctchng's Integer type.
     */
    public static final Integer DEFAULT_PCTCHNG = DEFAULT_SEQ;

    /**
     * The enum defaults name a constant of each enum type rather than a number.
     */
    public static final MarketSession DEFAULT_MK_STATUS = MarketSession.MS_UNKNOWN;

    public static final TrdStatus DEFAULT_TRD_STATUS = TrdStatus.TS_UNKNOWN;

    public static final QuoteType DEFAULT_QT_TYPE = QuoteType.QT_NONE;

    /**
     * Each of these aliases the constant above it, so the chain from DEFAULT_HIGH to
     * DEFAULT_BID_SIZE resolves to the 0L first assigned to DEFAULT_LATEST_TIME.
     */
    public static final Long DEFAULT_HIGH = DEFAULT_NETCHNG;

    public static final Long DEFAULT_LOW = DEFAULT_HIGH;

    public static final Long DEFAULT_VOLUME = DEFAULT_LOW;

    public static final Long DEFAULT_AMOUNT = DEFAULT_VOLUME;

    public static final Long DEFAULT_ASK_SIZE = DEFAULT_AMOUNT;

    public static final Long DEFAULT_BID_SIZE = DEFAULT_ASK_SIZE;

    /**
     * Tag 1, protobuf uint32 in a signed Integer, so wire values above 2147483647 appear negative,
     * e.g. 4294967295 reads as -1.
     */
    public final Integer seq;

    /**
     * Tag 2, uint64 in a signed Long; values above Long.MAX_VALUE read back negative.
     */
    public final Long latestTime;

    /**
     * Signed int64, so negative prices are valid on the wire.
     */
    public final Long latestPrice;

    public final Long netchng;

    /**
     * Tag 5 is signed int32; a negative value such as -1 is sign-extended and takes a ten-byte
     * varint.
     */
    public final Integer pctchng;

    /**
     * Left unset by decode when the wire number has no MarketSession constant; the number then
     * sits in the unknown fields.
     */
    public final MarketSession mktStatus;

    public final TrdStatus trdStatus;

    public final QuoteType qtType;

    public final Long high;

    public final Long low;

    /**
     * Tags 11, 13 and 14 are uint64, unlike the int64 of tags 3, 4, 9, 10 and 12, so a negative
     * Long here means a wire value at or above 2^63.
     */
    public final Long volume;

    public final Long amount;

    public final Long askSize;

    public final Long bidSize;

    /**
     * Any argument may be null, meaning absent; the fields are stored exactly as given.
     */
    public SimpleQuote(Integer seq, Long latestTime, Long latestPrice, Long netchng,
            Integer pctchng, MarketSession mktStatus, TrdStatus trdStatus, QuoteType qtType,
            Long high, Long low, Long volume, Long amount, Long askSize, Long bidSize,
            ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.seq = seq;
        this.latestTime = latestTime;
        this.latestPrice = latestPrice;
        this.netchng = netchng;
        this.pctchng = pctchng;
        this.mktStatus = mktStatus;
        this.trdStatus = trdStatus;
        this.qtType = qtType;
        this.high = high;
        this.low = low;
        this.volume = volume;
        this.amount = amount;
        this.askSize = askSize;
        this.bidSize = bidSize;
    }

    @Override
    public SimpleQuoteBuilder newBuilder() {
        SimpleQuoteBuilder builder = new SimpleQuoteBuilder();
        builder.seq = seq;
        builder.latestTime = latestTime;
        builder.latestPrice = latestPrice;
        builder.netchng = netchng;
        builder.pctchng = pctchng;
        builder.mktStatus = mktStatus;
        builder.trdStatus = trdStatus;
        builder.qtType = qtType;
        builder.high = high;
        builder.low = low;
        builder.volume = volume;
        builder.amount = amount;
        builder.askSize = askSize;
        builder.bidSize = bidSize;
        // Copying the unknown bytes keeps undeclared tags and unrecognised enum numbers through a
        // builder round trip.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SimpleQuote)) {
            return false;
        }
        SimpleQuote o = (SimpleQuote) other;
        // Unknown fields count toward equality, so a quote holding an unrecognised enum number
        // differs from one where that tag is absent.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(seq, o.seq) && Internal.equals(latestTime, o.latestTime) && Internal.equals(latestPrice, o.latestPrice) && Internal.equals(netchng, o.netchng) && Internal.equals(pctchng, o.pctchng) && Internal.equals(mktStatus, o.mktStatus) && Internal.equals(trdStatus, o.trdStatus) && Internal.equals(qtType, o.qtType) && Internal.equals(high, o.high) && Internal.equals(low, o.low) && Internal.equals(volume, o.volume) && Internal.equals(amount, o.amount) && Internal.equals(askSize, o.askSize) && Internal.equals(bidSize, o.bidSize);
    }

    @Override
    public int hashCode() {
        // The hash is cached in Message's hashCode field, and 0 means uncomputed, so a real hash
        // of 0 is recomputed each time; int overflow in the repeated multiply by 37 simply wraps.
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (seq != null ? seq.hashCode() : 0);
            result = result * 37 + (latestTime != null ? latestTime.hashCode() : 0);
            result = result * 37 + (latestPrice != null ? latestPrice.hashCode() : 0);
            result = result * 37 + (netchng != null ? netchng.hashCode() : 0);
            result = result * 37 + (pctchng != null ? pctchng.hashCode() : 0);
            result = result * 37 + (mktStatus != null ? mktStatus.hashCode() : 0);
            result = result * 37 + (trdStatus != null ? trdStatus.hashCode() : 0);
            result = result * 37 + (qtType != null ? qtType.hashCode() : 0);
            result = result * 37 + (high != null ? high.hashCode() : 0);
            result = result * 37 + (low != null ? low.hashCode() : 0);
            result = result * 37 + (volume != null ? volume.hashCode() : 0);
            result = result * 37 + (amount != null ? amount.hashCode() : 0);
            result = result * 37 + (askSize != null ? askSize.hashCode() : 0);
            result = result * 37 + (bidSize != null ? bidSize.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (seq != null)  builder.append(", seq=").append(seq);
        if (latestTime != null)  builder.append(", latestTime=").append(latestTime);
        if (latestPrice != null)  builder.append(", latestPrice=").append(latestPrice);
        if (netchng != null)  builder.append(", netchng=").append(netchng);
        if (pctchng != null)  builder.append(", pctchng=").append(pctchng);
        if (mktStatus != null)  builder.append(", mktStatus=").append(mktStatus);
        if (trdStatus != null)  builder.append(", trdStatus=").append(trdStatus);
        if (qtType != null)  builder.append(", qtType=").append(qtType);
        if (high != null)  builder.append(", high=").append(high);
        if (low != null)  builder.append(", low=").append(low);
        if (volume != null)  builder.append(", volume=").append(volume);
        if (amount != null)  builder.append(", amount=").append(amount);
        if (askSize != null)  builder.append(", askSize=").append(askSize);
        if (bidSize != null)  builder.append(", bidSize=").append(bidSize);
        // Replaces the leading ", " of the first present field; with every field null the buffer
        // is empty and the result is SimpleQuote{}.
        return builder.replace(0, 2, "SimpleQuote{").append('}').toString();
    }

    private static final class SimpleQuoteAdapter extends ProtoAdapter<SimpleQuote> {
        public SimpleQuoteAdapter() {
            // Written as a length prefix plus body when nested inside another message.
            super(FieldEncoding.LENGTH_DELIMITED, SimpleQuote.class);
        }

        @Override
        public void encode(ProtoWriter writer, SimpleQuote value) throws IOException {
            // Null fields write nothing, so only present fields cost bytes; each tag and adapter
            // here must match decode and encodedSize.
            ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.seq);
            ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.latestTime);
            ProtoAdapter.INT64.encodeWithTag(writer, 3, value.latestPrice);
            // INT64 writes a negative value such as -5 as a ten-byte varint.
            ProtoAdapter.INT64.encodeWithTag(writer, 4, value.netchng);
            ProtoAdapter.INT32.encodeWithTag(writer, 5, value.pctchng);
            // The enum adapters write the constant's number as a varint.
            MarketSession.ADAPTER.encodeWithTag(writer, 6, value.mktStatus);
            TrdStatus.ADAPTER.encodeWithTag(writer, 7, value.trdStatus);
            QuoteType.ADAPTER.encodeWithTag(writer, 8, value.qtType);
            ProtoAdapter.INT64.encodeWithTag(writer, 9, value.high);
            ProtoAdapter.INT64.encodeWithTag(writer, 10, value.low);
            ProtoAdapter.UINT64.encodeWithTag(writer, 11, value.volume);
            ProtoAdapter.INT64.encodeWithTag(writer, 12, value.amount);
            ProtoAdapter.UINT64.encodeWithTag(writer, 13, value.askSize);
            ProtoAdapter.UINT64.encodeWithTag(writer, 14, value.bidSize);
            // Unknown bytes, including enum numbers saved by decode, are appended after tag 14, so
            // re-encoding can change field order.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public SimpleQuote decode(ProtoReader reader) throws IOException {
            SimpleQuoteBuilder builder = new SimpleQuoteBuilder();
            // The token must be returned to endMessageAndGetUnknownFields after the loop to close
            // this message's span.
            long token = reader.beginMessage();
            int tag;
            // Ends when nextTag returns -1; a repeated tag overwrites the earlier value.
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:  builder.setSeq(ProtoAdapter.UINT32.decode(reader)); break;
                    case 2:  builder.setLatestTime(ProtoAdapter.UINT64.decode(reader)); break;
                    case 3:  builder.setLatestPrice(ProtoAdapter.INT64.decode(reader)); break;
                    case 4:  builder.setNetchng(ProtoAdapter.INT64.decode(reader)); break;
                    case 5:  builder.setPctchng(ProtoAdapter.INT32.decode(reader)); break;
                    // A block with try/catch is needed only for enum tags, since they alone can
                    // name a value the local type lacks.
                    case 6:  {
                        try {
                            // On an unknown number the adapter throws instead of returning, so the
                            // setter is skipped and any earlier value for this tag stays.
                            builder.setMktStatus(MarketSession.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // Unrecognized enum values are kept as unknown fields.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        // After the catch the loop continues with the next tag, so one bad enum
                        // number does not abort the decode.
                        break;
                    }
                    case 7:  {
                        try {
                            builder.setTrdStatus(TrdStatus.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // Widened to long because addUnknownField takes the raw varint; tag 7
                            // with VARINT recreates the original field when re-encoded.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 8:  {
                        try {
                            builder.setQtType(QuoteType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // Same handling for tag 8: qtType stays as it was and the number is
                            // kept under tag 8.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 9:  builder.setHigh(ProtoAdapter.INT64.decode(reader)); break;
                    case 10:  builder.setLow(ProtoAdapter.INT64.decode(reader)); break;
                    // UINT64 decodes into a signed Long without range checks.
                    case 11:  builder.setVolume(ProtoAdapter.UINT64.decode(reader)); break;
                    case 12:  builder.setAmount(ProtoAdapter.INT64.decode(reader)); break;
                    case 13:  builder.setAskSize(ProtoAdapter.UINT64.decode(reader)); break;
                    case 14:  builder.setBidSize(ProtoAdapter.UINT64.decode(reader)); break;
                    // Any other tag is skipped by the reader and buffered as unknown bytes.
                    default:  reader.readUnknownField(tag); break;
                }
            }
            // Adds the bytes buffered by readUnknownField; the enum fallbacks were already added
            // directly to the builder.
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }

        @Override
        public SimpleQuote redact(SimpleQuote value) {
            // Every declared field is kept as is; only the unknown bytes, including saved enum
            // numbers, are removed.
            SimpleQuoteBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public int encodedSize(SimpleQuote value) {
            // Must match encode term for term, since an enclosing message writes this total as the
            // length prefix; null fields add 0 and each tag from 1 to 14 needs a one-byte key.
            return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.seq)
                    + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.latestTime)
                    + ProtoAdapter.INT64.encodedSizeWithTag(3, value.latestPrice)
                    + ProtoAdapter.INT64.encodedSizeWithTag(4, value.netchng)
                    + ProtoAdapter.INT32.encodedSizeWithTag(5, value.pctchng)
                    + MarketSession.ADAPTER.encodedSizeWithTag(6, value.mktStatus)
                    + TrdStatus.ADAPTER.encodedSizeWithTag(7, value.trdStatus)
                    + QuoteType.ADAPTER.encodedSizeWithTag(8, value.qtType)
                    + ProtoAdapter.INT64.encodedSizeWithTag(9, value.high)
                    + ProtoAdapter.INT64.encodedSizeWithTag(10, value.low)
                    + ProtoAdapter.UINT64.encodedSizeWithTag(11, value.volume)
                    + ProtoAdapter.INT64.encodedSizeWithTag(12, value.amount)
                    + ProtoAdapter.UINT64.encodedSizeWithTag(13, value.askSize)
                    + ProtoAdapter.UINT64.encodedSizeWithTag(14, value.bidSize)
                    + value.unknownFields().size();
        }
    }

    /**
     * The fields are public and unchecked; any combination of nulls builds a valid message.
     */
    public static final class SimpleQuoteBuilder extends Message.Builder<SimpleQuote, SimpleQuoteBuilder> {
        public Integer seq;

        public Long latestTime;

        public Long latestPrice;

        public Long netchng;

        public Integer pctchng;

        public MarketSession mktStatus;

        public TrdStatus trdStatus;

        public QuoteType qtType;

        public Long high;

        public Long low;

        public Long volume;

        public Long amount;

        public Long askSize;

        public Long bidSize;

        /**
         * Setters only assign and return this for chaining; setting null clears a field so encode
         * omits it.
         */
        public SimpleQuoteBuilder setSeq(Integer seq) {
            this.seq = seq;
            return this;
        }

        public SimpleQuoteBuilder setLatestTime(Long latestTime) {
            this.latestTime = latestTime;
            return this;
        }

        public SimpleQuoteBuilder setLatestPrice(Long latestPrice) {
            this.latestPrice = latestPrice;
            return this;
        }

        public SimpleQuoteBuilder setNetchng(Long netchng) {
            this.netchng = netchng;
            return this;
        }

        public SimpleQuoteBuilder setPctchng(Integer pctchng) {
            this.pctchng = pctchng;
            return this;
        }

        /**
         * Decode calls this only when the wire number maps to a MarketSession constant.
         */
        public SimpleQuoteBuilder setMktStatus(MarketSession mktStatus) {
            this.mktStatus = mktStatus;
            return this;
        }

        public SimpleQuoteBuilder setTrdStatus(TrdStatus trdStatus) {
            this.trdStatus = trdStatus;
            return this;
        }

        public SimpleQuoteBuilder setQtType(QuoteType qtType) {
            this.qtType = qtType;
            return this;
        }

        public SimpleQuoteBuilder setHigh(Long high) {
            this.high = high;
            return this;
        }

        public SimpleQuoteBuilder setLow(Long low) {
            this.low = low;
            return this;
        }

        public SimpleQuoteBuilder setVolume(Long volume) {
            this.volume = volume;
            return this;
        }

        public SimpleQuoteBuilder setAmount(Long amount) {
            this.amount = amount;
            return this;
        }

        public SimpleQuoteBuilder setAskSize(Long askSize) {
            this.askSize = askSize;
            return this;
        }

        public SimpleQuoteBuilder setBidSize(Long bidSize) {
            this.bidSize = bidSize;
            return this;
        }

        @Override
        public SimpleQuote build() {
            // Freezes the unknown fields collected so far, both from addUnknownFields and from the
            // enum fallbacks, into the new message.
            return new SimpleQuote(seq, latestTime, latestPrice, netchng, pctchng, mktStatus, trdStatus, qtType, high, low, volume, amount, askSize, bidSize, super.buildUnknownFields());
        }
    }
}
