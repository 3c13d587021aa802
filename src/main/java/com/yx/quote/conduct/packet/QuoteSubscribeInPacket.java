/*
 * Decodes the server's reply to a subscribe or unsubscribe command and records its error code and
 * text through setProtolError. mCommand, set before the body is parsed, chooses which reply type
 * is decoded. A decoding failure sets a negative mResult instead of an error from the reply.
 */
package com.yx.quote.conduct.packet;

import java.io.IOException;

import app.push2.SubResponse;
import app.push2.UnSubResponse;
import okio.Buffer;

/**
 * Reply to a subscribe (command 1) or unsubscribe (command 2): an error, code 0 when it worked.
 */
public class QuoteSubscribeInPacket extends BaseInPacket {

    @Override
    protected void parserBody(Buffer body) {
        try {
            // Only ACTION_SUBSCRIBE reads a SubResponse; every other command, including 2, is read
            // as an UnSubResponse.
            if (mCommand == QuoteSubscribeOutPacket.ACTION_SUBSCRIBE) {
                SubResponse rsp = SubResponse.codec.decode(body);
                // An error code of 0 means the subscription worked; the message text goes with it
                // for logging.
                setProtolError(rsp.error, rsp.toString());
            } else {
                UnSubResponse rsp = UnSubResponse.codec.decode(body);
                setProtolError(rsp.error, rsp.toString());
            }
        } catch (IOException e) {
            parserError(e.toString(), SubResponse.class.getSimpleName(), "request");
            mResult = -1114;
        } catch (Exception e) {
            parserFailed(e.toString(), SubResponse.class.getSimpleName(), "request");
            mResult = -1115;
        }
    }

    @Override
    public String toString() {
        return "QuoteSubscribeInPacket=>" + super.toString();
    }
}
