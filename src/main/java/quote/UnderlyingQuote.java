/*
 * Defines an immutable Wire protobuf message that pairs an identifier with integer price values.
 * The identifier is a FullID handled entirely by FullID.SERIALIZER; the other fields are two INT64
 * values, an INT32 and a UINT32. UnderlyingQuoteBuilder gathers the values, and build passes them
 * with the buffered unknown fields to the constructor. The private adapter's decode fills a
 * builder tag by tag, and encodedSize and encode walk the same five tags in order. The code here
 * never combines latestPrice with priceBase; both are stored and carried as given.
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

public final class UnderlyingQuote extends Message<UnderlyingQuote, UnderlyingQuote.UnderlyingQuoteBuilder> {
    /**
     * This single adapter is passed to every instance and serves all encoding and decoding of this
     * type.
     */
    public static final ProtoAdapter<UnderlyingQuote> ADAPTER = new UnderlyingQuoteAdapter();

    /**
     * DEFAULT_NETCHNG aliases DEFAULT_LONG and DEFAULT_PRICE_BASE aliases DEFAULT_PCTCHNG, so all
     * four constants are zero. decode and build do not fill any of them in, and absent fields stay
     * null.
     */
    public static final Long DEFAULT_LONG = 0L;

    public static final Long DEFAULT_NETCHNG = DEFAULT_LONG;

    public static final Integer DEFAULT_PCTCHNG = 0;

    public static final Integer DEFAULT_PRICE_BASE = DEFAULT_PCTCHNG;

    /**
     * id is a nested message. Its size, bytes and decoding come only from FullID.SERIALIZER, and
     * its equality and hash come from FullID itself.
     */
    public final FullID id;
    public final Long latestPrice;
    public final Long netchng;
    public final Integer pctchng;
    public final Integer priceBase;

    /**
     * Values are stored without checks, and the superclass keeps unknownFields so encode can write
     * them back after tag 5.
     */
    public UnderlyingQuote(FullID id, Long latestPrice, Long netchng, Integer pctchng, Integer priceBase, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.latestPrice = latestPrice;
        this.netchng = netchng;
        this.pctchng = pctchng;
        this.priceBase = priceBase;
    }

    @Override
    public UnderlyingQuoteBuilder newBuilder() {
        // id is copied as the same reference rather than as a fresh FullID, together with the
        // scalar fields and the unknown bytes.
        UnderlyingQuoteBuilder builder = new UnderlyingQuoteBuilder();
        builder.id = id;
        builder.latestPrice = latestPrice;
        builder.netchng = netchng;
        builder.pctchng = pctchng;
        builder.priceBase = priceBase;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UnderlyingQuote)) return false;
        UnderlyingQuote o = (UnderlyingQuote) other;
        // Unknown bytes are compared first, then each field. The id check relies on FullID's
        // equals, and two nulls count as equal.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(id, o.id) && Internal.equals(latestPrice, o.latestPrice) && Internal.equals(netchng, o.netchng) && Internal.equals(pctchng, o.pctchng) && Internal.equals(priceBase, o.priceBase);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result, and 0 stands for not yet computed, so a
        // computed 0 is worked out again on each call. Each null field adds 0 before the next
        // multiply by 37.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (latestPrice != null ? latestPrice.hashCode() : 0);
            result = result * 37 + (netchng != null ? netchng.hashCode() : 0);
            result = result * 37 + (pctchng != null ? pctchng.hashCode() : 0);
            result = result * 37 + (priceBase != null ? priceBase.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // id prints through its own toString. For example, latestPrice=1200 and priceBase=2 give
        // "UnderlyingQuote{latestPrice=1200, priceBase=2}".
        StringBuilder builder = new StringBuilder();
        if (id != null) builder.append(", id=").append(id);
        if (latestPrice != null) builder.append(", latestPrice=").append(latestPrice);
        if (netchng != null) builder.append(", netchng=").append(netchng);
        if (pctchng != null) builder.append(", pctchng=").append(pctchng);
        if (priceBase != null) builder.append(", priceBase=").append(priceBase);
        return builder.replace(0, 2, "UnderlyingQuote{").append('}').toString();
    }

    private static final class UnderlyingQuoteAdapter extends ProtoAdapter<UnderlyingQuote> {
        public UnderlyingQuoteAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, UnderlyingQuote.class);
        }

        @Override
        public UnderlyingQuote redact(UnderlyingQuote value) {
            // Only this message's unknown fields are cleared. id keeps the same reference, so
            // nothing inside it is redacted by this call.
            UnderlyingQuoteBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public int encodedSize(UnderlyingQuote value) {
            // pctchng uses ProtoAdapter.INT32 and priceBase uses ProtoAdapter.UINT32 even though both are Integer,
            // while latestPrice and netchng share ProtoAdapter.INT64. The same pairing must hold in encode and
            // decode, or written bytes will not read back into the same fields.
            return FullID.SERIALIZER.encodedSizeWithTag(1, value.id) + ProtoAdapter.INT64.encodedSizeWithTag(2, value.latestPrice) + ProtoAdapter.INT64.encodedSizeWithTag(3, value.netchng) + ProtoAdapter.INT32.encodedSizeWithTag(4, value.pctchng) + ProtoAdapter.UINT32.encodedSizeWithTag(5, value.priceBase) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, UnderlyingQuote value) throws IOException {
            // id is written first as a length-delimited nested block. Null fields are skipped, and
            // the unknown bytes follow tag 5.
            FullID.SERIALIZER.encodeWithTag(writer, 1, value.id);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.latestPrice);
            ProtoAdapter.INT64.encodeWithTag(writer, 3, value.netchng);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.pctchng);
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.priceBase);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public UnderlyingQuote decode(ProtoReader reader) throws IOException {
            UnderlyingQuote.UnderlyingQuoteBuilder builder = new UnderlyingQuote.UnderlyingQuoteBuilder();
            // The token must be returned to endMessageAndGetUnknownFields after the loop, which
            // ends when nextTag yields -1.
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        // FullID.SERIALIZER reads the nested id's own bytes. If tag 1 appears
                        // twice, the later id replaces the earlier one.
                        builder.setId(FullID.SERIALIZER.decode(reader));
                        break;
                    case 2:
                        builder.setLatestPrice(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 3:
                        builder.setNetchng(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 4:
                        builder.setPctchng(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 5:
                        builder.setPriceBase(ProtoAdapter.UINT32.decode(reader));
                        break;
                    default:
                        // Any tag outside 1 to 5 is passed to reader.readUnknownField and never reaches the
                        // builder.
                        reader.readUnknownField(tag);
                }
            }
            // Tags skipped in the default branch return here as bytes and are kept, so encoding
            // the result writes them out again.
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }
    }

    /**
     * The builder has no locking, and its public fields may be set directly or through setters
     * that return this for chaining.
     */
    public static final class UnderlyingQuoteBuilder extends Message.Builder<UnderlyingQuote, UnderlyingQuoteBuilder> {
        public FullID id;
        public Long latestPrice;
        public Long netchng;
        public Integer pctchng;
        public Integer priceBase;

        public UnderlyingQuoteBuilder setId(FullID id) {
            this.id = id;
            return this;
        }

        public UnderlyingQuoteBuilder setLatestPrice(Long latestPrice) {
            this.latestPrice = latestPrice;
            return this;
        }

        public UnderlyingQuoteBuilder setNetchng(Long netchng) {
            this.netchng = netchng;
            return this;
        }

        public UnderlyingQuoteBuilder setPctchng(Integer pctchng) {
            this.pctchng = pctchng;
            return this;
        }

        public UnderlyingQuoteBuilder setPriceBase(Integer priceBase) {
            this.priceBase = priceBase;
            return this;
        }

        public UnderlyingQuote build() {
            // The argument order must follow the constructor. latestPrice and netchng are both
            // Long, and pctchng and priceBase are both Integer, so a swap would still compile.
            return new UnderlyingQuote(id, latestPrice, netchng, pctchng, priceBase, super.buildUnknownFields());
        }
    }
}
