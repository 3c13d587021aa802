/*
 * Writes quote payloads field by field with Wire's ProtoWriter and decodes them with the generated
 * messages' adapters. The tests check the named fields, that unknown fields are kept, and that
 * re-encoding gives back the same message or the same bytes. One case instead round-trips a
 * builder-made message through its own serializer.
 */
package quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoWriter;

import org.junit.Test;

import okio.Buffer;

/** Quote push payloads as the feed sends them, decoded by the messages' own adapters. */
public class QuotePayloadTest {

    @Test
    public void decodesCryptoTickAndKeepsUnknownTags() throws Exception {
        Buffer payload = new Buffer();
        ProtoWriter writer = new ProtoWriter(payload);
        // Tags 1 to 5 are the tick's declared fields; tag 9 is one the message does not declare.
        ProtoAdapter.UINT64.encodeWithTag(writer, 1, 20240105093000L);
        ProtoAdapter.STRING.encodeWithTag(writer, 2, "42150.5");
        ProtoAdapter.STRING.encodeWithTag(writer, 3, "0.25");
        ProtoAdapter.INT32.encodeWithTag(writer, 4, 2);
        ProtoAdapter.INT64.encodeWithTag(writer, 5, 9001L);
        ProtoAdapter.STRING.encodeWithTag(writer, 9, "added later");

        CryptosTick tick = CryptosTick.ADAPTER.decode(payload.readByteArray());

        assertEquals(Long.valueOf(20240105093000L), tick.latestTime);
        assertEquals("42150.5", tick.price);
        assertEquals("0.25", tick.volume);
        assertEquals(Integer.valueOf(2), tick.direction);
        assertEquals(Long.valueOf(9001L), tick.id);
        // The undeclared tag 9 is kept among the unknown fields rather than dropped.
        assertTrue(tick.unknownFields().size() > 0);
        // Equality after a round trip holds only if encode writes the kept unknown fields back
        // out.
        assertEquals(tick, CryptosTick.ADAPTER.decode(CryptosTick.ADAPTER.encode(tick)));
    }

    @Test
    public void unknownTradingStatusGoesToUnknownFields() throws Exception {
        Buffer payload = new Buffer();
        ProtoWriter writer = new ProtoWriter(payload);
        ProtoAdapter.INT64.encodeWithTag(writer, 4, 1234500L);
        // Writes a raw varint of 77 under tag 10, which the test expects to match no trdStatus
        // constant. Wire then leaves the field null and keeps the value among the unknown fields.
        writer.writeTag(10, FieldEncoding.VARINT);
        writer.writeVarint32(77);

        CfdQuoteData quote = CfdQuoteData.ADAPTER.decode(payload.readByteArray());

        assertEquals(Long.valueOf(1234500L), quote.latestPrice);
        assertNull(quote.trdStatus);
        assertTrue(quote.unknownFields().size() > 0);
    }

    @Test
    public void orderBookLevelsComeBackAsTheFeedSentThem() throws Exception {
        Buffer level = new Buffer();
        ProtoWriter levelWriter = new ProtoWriter(level);
        ProtoAdapter.INT64.encodeWithTag(levelWriter, 1, 1234500L);
        ProtoAdapter.INT64.encodeWithTag(levelWriter, 2, 800L);
        byte[] levelBytes = level.readByteArray();
        Buffer payload = new Buffer();
        ProtoWriter writer = new ProtoWriter(payload);
        // The level is wrapped by hand as a length-delimited field: tag 2, then the byte length as
        // a varint, then the level's bytes.
        writer.writeTag(2, FieldEncoding.LENGTH_DELIMITED);
        writer.writeVarint32(levelBytes.length);
        writer.writeBytes(okio.ByteString.of(levelBytes));
        byte[] bytes = payload.readByteArray();

        OrderBook book = OrderBook.ADAPTER.decode(bytes);

        assertEquals(1, book.asks.size());
        // Byte-for-byte equality shows that field order and encoding also survive the round trip.
        assertEquals(okio.ByteString.of(bytes), okio.ByteString.of(OrderBook.ADAPTER.encode(book)));
    }

    @Test
    public void ahQuoteReadsBackWhatItWrites() throws Exception {
        // A negative price checks sign handling. Premium is never set and must still be null after
        // reading.
        AHQuote quote = new AHQuote.AHQuoteBuilder().setLatestPrice(-1250L).setPctchng(37).setPriceBase(3).build();

        AHQuote read = AHQuote.SERIALIZER.decode(AHQuote.SERIALIZER.encode(quote));

        assertEquals(quote, read);
        assertNull(read.premium);
    }

    @Test
    public void aCfdInfoKeepsItsNamesThroughItsBuilder() throws Exception {
        Buffer payload = new Buffer();
        ProtoWriter writer = new ProtoWriter(payload);
        ProtoAdapter.STRING.encodeWithTag(writer, 1, "XAUUSD");
        for (String name : new String[]{"Gold", "\u9ec3\u91d1"}) {
            Buffer secuName = new Buffer();
            ProtoAdapter.STRING.encodeWithTag(new ProtoWriter(secuName), 1, name);
            // Each name is an embedded message written as BYTES under the repeated tag 7, which
            // has the same wire form as a nested message field.
            ProtoAdapter.BYTES.encodeWithTag(writer, 7, secuName.readByteString());
        }
        byte[] bytes = payload.readByteArray();

        CfdInfo info = CfdInfo.ADAPTER.decode(bytes);

        assertEquals("XAUUSD", info.name);
        assertEquals(2, info.secuNames.size());
        // Rebuilding through newBuilder must keep both repeated entries and encode to identical
        // bytes.
        CfdInfo rebuilt = info.newBuilder().build();
        assertEquals(info, rebuilt);
        assertEquals(okio.ByteString.of(bytes), okio.ByteString.of(CfdInfo.ADAPTER.encode(rebuilt)));
    }
}
