package com.yx.quote.conduct.packet;

import com.squareup.wire.ProtoAdapter;

import java.io.IOException;

import app.push2.CapFlowPush;
import app.push2.EvviNorPushMessage;
import app.push2.KLPush;
import app.push2.MsPush;
import app.push2.QuotePush;
import app.push2.TkPushMessage;
import app.push2.TsPush;
import okio.Buffer;

/**
 * A quote push (command 3). orientType is the PushType bit that says which message the body is;
 * QuoteManager hands the decoded message to the streams watching its topic.
 */
public class QuotePushInPacket extends BaseInPacket {

    private final int mOrientType;
    private Object mMessage;

    public QuotePushInPacket(int orientType) {
        mOrientType = orientType;
    }

    public int getOrientType() {
        return mOrientType;
    }

    public Object getMessage() {
        return mMessage;
    }

    /**
     * The topic of a realtime push; other pushes name their security inside the message.
     */
    public String getTopic() {
        return mMessage instanceof QuotePush ? ((QuotePush) mMessage).topic : null;
    }

    private static ProtoAdapter<?> adapterOf(int orientType) {
        switch (orientType) {
            case 1:
                return QuotePush.ADAPTER;
            case 2:
                return TsPush.ADAPTER;
            case 4:
                return TkPushMessage.ADAPTER;
            case 8:
                return KLPush.codec;
            case 16:
                return MsPush.ADAPTER;
            case 32:
                return CapFlowPush.ADAPTER;
            case 64:
                return EvviNorPushMessage.ADAPTER;
            default:
                return null;
        }
    }

    @Override
    protected void parserBody(Buffer body) {
        ProtoAdapter<?> adapter = adapterOf(mOrientType);
        if (adapter == null) {
            dataError("unknown orientType " + mOrientType, toString());
            return;
        }
        try {
            mMessage = adapter.decode(body);
        } catch (IOException e) {
            parserError(e.toString(), "orientType " + mOrientType, "push");
            mResult = -1114;
        } catch (Exception e) {
            parserFailed(e.toString(), "orientType " + mOrientType, "push");
            mResult = -1115;
        }
    }

    @Override
    public String toString() {
        return "QuotePushInPacket=>" + mOrientType + " " + super.toString();
    }
}
