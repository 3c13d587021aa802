/*
 * Holds one immutable protobuf message with five optional fields (id, priceBase, msInfo, info and
 * quoteData) and converts it to and from the wire format through the Wire library. Instances come
 * from CfdQuoteBuilder.build or from ADAPTER.decode, which fills a builder tag by tag, while
 * newBuilder copies an instance back into a builder so it can be altered. The adapter's encode,
 * encodedSize and decode must agree on tag numbers 1 to 5 and on the adapter used for each field.
 * Bytes for tags the class does not declare are carried along as unknown fields, so they survive a
 * decode and re-encode.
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
import app.securities.FullID;

public final class CfdQuote extends Message<CfdQuote, CfdQuote.CfdQuoteBuilder> {
    /**
     * The constructor hands this adapter to Message, so every instance serialises through it; it
     * is declared before anything that builds an instance.
     */
    public static final ProtoAdapter<CfdQuote> ADAPTER = new CfdQuoteAdapter();

    public static final Integer DEFAULT_ID = 0;

    /**
     * Tag 1 is coded by FullID.SERIALIZER rather than an ADAPTER field; null means the tag was
     * absent.
     */
    public final FullID id;

    /**
     * Tag 2 is protobuf uint32 held in a signed Integer, so a wire value of 4294967295 reads back
     * as -1.
     */
    public final Integer priceBase;

    public final MarketStatus msInfo;

    public final CfdInfo info;

    public final CfdQuoteData quoteData;

    /**
     * Any field may be null, meaning not present; unknownFields holds already-encoded bytes for
     * undeclared tags.
     */
    public CfdQuote(FullID id, Integer priceBase, MarketStatus msInfo, CfdInfo info,
            CfdQuoteData quoteData, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.priceBase = priceBase;
        this.msInfo = msInfo;
        this.info = info;
        this.quoteData = quoteData;
    }

    @Override
    public CfdQuoteBuilder newBuilder() {
        CfdQuoteBuilder builder = new CfdQuoteBuilder();
        builder.id = id;
        builder.priceBase = priceBase;
        builder.msInfo = msInfo;
        builder.info = info;
        builder.quoteData = quoteData;
        // Copying the unknown bytes lets newBuilder().build() reproduce an equal message,
        // including tags this class does not know.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CfdQuote)) {
            return false;
        }
        CfdQuote o = (CfdQuote) other;
        // Unknown fields are compared first, so two quotes with equal declared fields but
        // different extra bytes are unequal; Internal.equals treats two nulls as equal.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(id, o.id) && Internal.equals(priceBase, o.priceBase) && Internal.equals(msInfo, o.msInfo) && Internal.equals(info, o.info) && Internal.equals(quoteData, o.quoteData);
    }

    @Override
    public int hashCode() {
        // Message's hashCode field caches the result, and 0 means not yet computed, so a hash that
        // genuinely comes out as 0 is recomputed on every call.
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (priceBase != null ? priceBase.hashCode() : 0);
            result = result * 37 + (msInfo != null ? msInfo.hashCode() : 0);
            result = result * 37 + (info != null ? info.hashCode() : 0);
            result = result * 37 + (quoteData != null ? quoteData.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (id != null)  builder.append(", id=").append(id);
        if (priceBase != null)  builder.append(", priceBase=").append(priceBase);
        if (msInfo != null)  builder.append(", msInfo=").append(msInfo);
        if (info != null)  builder.append(", info=").append(info);
        if (quoteData != null)  builder.append(", quoteData=").append(quoteData);
        // Each present field is prefixed with ", ", so swapping the first two characters gives
        // e.g. CfdQuote{id=..., info=...}; with every field null the buffer is empty and the
        // result is CfdQuote{}.
        return builder.replace(0, 2, "CfdQuote{").append('}').toString();
    }

    private static final class CfdQuoteAdapter extends ProtoAdapter<CfdQuote> {
        public CfdQuoteAdapter() {
            // LENGTH_DELIMITED because a nested CfdQuote is written as a byte-count prefix
            // followed by its fields.
            super(FieldEncoding.LENGTH_DELIMITED, CfdQuote.class);
        }

        @Override
        public void encode(ProtoWriter writer, CfdQuote value) throws IOException {
            // Null fields write nothing, and the tags here must match those in decode and
            // encodedSize.
            FullID.SERIALIZER.encodeWithTag(writer, 1, value.id);
            ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.priceBase);
            MarketStatus.ADAPTER.encodeWithTag(writer, 3, value.msInfo);
            CfdInfo.ADAPTER.encodeWithTag(writer, 4, value.info);
            CfdQuoteData.ADAPTER.encodeWithTag(writer, 5, value.quoteData);
            // Unknown fields go last as raw bytes, after the declared tags.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CfdQuote decode(ProtoReader reader) throws IOException {
            CfdQuoteBuilder builder = new CfdQuoteBuilder();
            // The token marks where this message's bytes began and must be passed to
            // endMessageAndGetUnknownFields once the loop ends.
            long token = reader.beginMessage();
            int tag;
            // nextTag returns -1 at the end of the message; if a tag repeats, the later value wins
            // because each setter simply assigns.
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:  builder.setId(FullID.SERIALIZER.decode(reader)); break;
                    case 2:  builder.setPriceBase(ProtoAdapter.UINT32.decode(reader)); break;
                    case 3:  builder.setMsInfo(MarketStatus.ADAPTER.decode(reader)); break;
                    case 4:  builder.setInfo(CfdInfo.ADAPTER.decode(reader)); break;
                    case 5:  builder.setQuoteData(CfdQuoteData.ADAPTER.decode(reader)); break;
                    // An unrecognised tag is read and buffered by the reader, then returned with
                    // the token at the end.
                    default:  reader.readUnknownField(tag); break;
                }
            }
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }

        @Override
        public CfdQuote redact(CfdQuote value) {
            // Declared fields, including nested messages, are copied unchanged; only the unknown
            // bytes are dropped.
            CfdQuoteBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public int encodedSize(CfdQuote value) {
            // This must equal exactly what encode writes, because an enclosing message uses it as
            // the length prefix.
            return FullID.SERIALIZER.encodedSizeWithTag(1, value.id)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.priceBase)
                    + MarketStatus.ADAPTER.encodedSizeWithTag(3, value.msInfo)
                    + CfdInfo.ADAPTER.encodedSizeWithTag(4, value.info)
                    + CfdQuoteData.ADAPTER.encodedSizeWithTag(5, value.quoteData)
                    + value.unknownFields().size();
        }
    }

    /**
     * The fields are public and mutable; nothing is checked until build, which accepts any mix of
     * nulls.
     */
    public static final class CfdQuoteBuilder extends Message.Builder<CfdQuote, CfdQuoteBuilder> {
        public FullID id;

        public Integer priceBase;

        public MarketStatus msInfo;

        public CfdInfo info;

        public CfdQuoteData quoteData;

        public CfdQuoteBuilder setId(FullID id) {
            this.id = id;
            return this;
        }

        public CfdQuoteBuilder setPriceBase(Integer priceBase) {
            this.priceBase = priceBase;
            return this;
        }

        public CfdQuoteBuilder setMsInfo(MarketStatus msInfo) {
            this.msInfo = msInfo;
            return this;
        }

        public CfdQuoteBuilder setInfo(CfdInfo info) {
            this.info = info;
            return this;
        }

        public CfdQuoteBuilder setQuoteData(CfdQuoteData quoteData) {
            this.quoteData = quoteData;
            return this;
        }

        @Override
        public CfdQuote build() {
            // Unknown fields gathered by addUnknownFields are frozen into bytes here.
            return new CfdQuote(id, priceBase, msInfo, info, quoteData, super.buildUnknownFields());
        }
    }
}
