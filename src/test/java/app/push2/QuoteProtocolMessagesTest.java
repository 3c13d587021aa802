/*
 * Round-trips quote protocol messages through Wire encoding. Some are built with builders; others
 * are written field by field with ProtoWriter under explicit tags, including a tag the message
 * does not define and a repeated field. Each test decodes the bytes and compares fields, and one
 * re-encodes to compare bytes. Plain JUnit is enough here, as no Android class is used.
 */
package app.push2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import com.squareup.wire.ProtoWriter;

import java.util.Arrays;

import okio.Buffer;
import okio.ByteString;

import org.junit.Test;

public class QuoteProtocolMessagesTest {

    @Test
    public void subscribeFrameCarriesItsTopicsThroughTheWire() throws Exception {
        SubscribeMessage request = new SubscribeMessage.SubscribeMessageBuilder()
                .setTopics(Arrays.asList("rt.hk.00700", "ts.us.AAPL")).build();
        // Encodes and decodes again; the topic list must come back in its original order.
        SubscribeMessage read = SubscribeMessage.ADAPTER.decode(request.encode());
        assertEquals(Arrays.asList("rt.hk.00700", "ts.us.AAPL"), read.topics);
    }

    @Test
    public void authReplyFromTheServerIsReadAndUnknownTagsSurviveReencoding() throws Exception {
        // The server's reply: error{code 0, desc "ok"}, authBitmap 7, repeatAuth true, and a tag 9
        // this client does not know.
        ErrorMessage error = new ErrorMessage.ErrorMessageBuilder().setCode(0).setDesc("ok").build();
        Buffer buffer = new Buffer();
        // ProtoWriter appends each tagged field to the buffer in the order written.
        ProtoWriter writer = new ProtoWriter(buffer);
        ErrorMessage.ADAPTER.encodeWithTag(writer, 1, error);
        com.squareup.wire.ProtoAdapter.UINT32.encodeWithTag(writer, 2, 7);
        com.squareup.wire.ProtoAdapter.BOOL.encodeWithTag(writer, 3, true);
        // Tag 9 is not a field of AcAuthRsp, so decoding keeps it as an unknown field.
        com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 9, "later");
        byte[] bytes = buffer.readByteArray();

        AcAuthRsp reply = AcAuthRsp.codec.decode(bytes);
        assertEquals(Integer.valueOf(0), reply.error.code);
        assertEquals("ok", reply.error.desc);
        assertEquals(Integer.valueOf(7), reply.authBitmap);
        assertEquals(Boolean.TRUE, reply.repeatAuth);
        // Known fields were written in tag order 1, 2, 3 with the unknown one last, so re-encoding
        // reproduces the same bytes.
        assertArrayEquals(bytes, reply.encode());
        // Redacting must drop the unknown fields.
        assertEquals(ByteString.EMPTY, AcAuthRsp.codec.redact(reply).unknownFields());
    }

    @Test
    public void realtimePushKeepsItsTopicAndEveryQuoteEntry() throws Exception {
        Buffer buffer = new Buffer();
        ProtoWriter writer = new ProtoWriter(buffer);
        com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, "rt.hk.00700");
        // Two items decoded from different byte arrays, so they differ and can be compared with
        // equals.
        QuoteItem first = QuoteItem.ADAPTER.decode(new byte[]{8, 1});
        QuoteItem second = QuoteItem.ADAPTER.decode(new byte[]{8, 2});
        // asRepeated writes each item under tag 2 in list order, and the push must keep both, in
        // order.
        QuoteItem.ADAPTER.asRepeated().encodeWithTag(writer, 2, Arrays.asList(first, second));

        QuotePush push = QuotePush.ADAPTER.decode(buffer.readByteArray());
        assertEquals("rt.hk.00700", push.topic);
        assertEquals(Arrays.asList(first, second), push.quote);
    }
}
