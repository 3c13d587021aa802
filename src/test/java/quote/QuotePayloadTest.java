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
        assertTrue(tick.unknownFields().size() > 0);
        assertEquals(tick, CryptosTick.ADAPTER.decode(CryptosTick.ADAPTER.encode(tick)));
    }

    @Test
    public void unknownTradingStatusGoesToUnknownFields() throws Exception {
        Buffer payload = new Buffer();
        ProtoWriter writer = new ProtoWriter(payload);
        ProtoAdapter.INT64.encodeWithTag(writer, 4, 1234500L);
        writer.writeTag(10, FieldEncoding.VARINT);
        writer.writeVarint32(77);

        CfdQuoteData quote = CfdQuoteData.ADAPTER.decode(payload.readByteArray());

        assertEquals(Long.valueOf(1234500L), quote.latestPrice);
        assertNull(quote.trdStatus);
        assertTrue(quote.unknownFields().size() > 0);
    }
}
