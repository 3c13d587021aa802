package com.yx.quote.conduct.packet;

import java.io.IOException;

import app.push2.QuotePush;
import okio.Buffer;

/**
 * A quote push (command 3). orientType is the PushType bit that says which message the body is.
 * Realtime pushes (RT, 1) are decoded to their QuotePush, whose topic QuoteManager routes to the
 * streams watching it; the other kinds are applied by no stream and stay undecoded.
 */
public class QuotePushInPacket extends BaseInPacket {

    private static final String TAG = "QuotePushInPacket";

    public static final int ORIENT_RT = 1;

    private final int mOrientType;
    private QuotePush mQuotePush;

    public QuotePushInPacket(int orientType) {
        mOrientType = orientType;
    }

    public int getOrientType() {
        return mOrientType;
    }

    public QuotePush getQuotePush() {
        return mQuotePush;
    }

    public String getTopic() {
        return mQuotePush == null ? null : mQuotePush.topic;
    }

    @Override
    protected void parserBody(Buffer body) {
        if (mOrientType != ORIENT_RT) {
            return;
        }
        try {
            mQuotePush = QuotePush.ADAPTER.decode(body);
        } catch (IOException e) {
            parserError(e.toString(), QuotePush.class.getSimpleName(), "push");
            mResult = -1114;
        } catch (Exception e) {
            parserFailed(e.toString(), QuotePush.class.getSimpleName(), "push");
            mResult = -1115;
        }
    }

    @Override
    public String toString() {
        return "QuotePushInPacket=>" + mOrientType + " " + super.toString();
    }
}
