package com.yx.quote.conduct.packet;

import com.squareup.wire.Message;
import com.yx.quote.QuoteLog;
import com.yx.quote.conduct.common.SubscribeQuoteCounter;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.base.SubscribableStream;

import java.util.List;

import app.push2.SubscribeMessage;
import app.push2.UnsubscribeMessage;

/**
 * Subscribes (action 1) or unsubscribes (action 2) the topics of a stream. Through the counter
 * only topics gaining their first watcher, or losing their last, go on the wire; a packet with no
 * such topic is not valid and is not sent.
 */
public class QuoteSubscribeOutPacket extends BaseOutPacket {

    private static final String TAG = "QuoteSubscribeOutPacket";

    public static final int ACTION_SUBSCRIBE = 1;
    public static final int ACTION_UNSUBSCRIBE = 2;

    private final SubscribableStream mStream;
    private final List<String> mTopics;
    private final boolean mLevel3;

    public QuoteSubscribeOutPacket(SubscribableStream stream, int action, SubscribeQuoteCounter counter, boolean level3) {
        mCommand = action;
        mStream = stream;
        mLevel3 = level3;
        mTopics = action == ACTION_SUBSCRIBE ? counter.add(stream.getTopics()) : counter.remove(stream.getTopics());
    }

    /**
     * Subscribes topics again as they are, on a new connection.
     */
    public QuoteSubscribeOutPacket(List<String> topics) {
        mCommand = ACTION_SUBSCRIBE;
        mStream = null;
        mLevel3 = false;
        mTopics = topics;
    }

    public boolean isValid() {
        return !mTopics.isEmpty();
    }

    public List<String> getTopics() {
        return mTopics;
    }

    public boolean isLevel3() {
        return mLevel3;
    }

    @Override
    public DomainModelStream getStream() {
        return mStream;
    }

    @Override
    protected Message buildRequest() {
        Message request = mCommand == ACTION_SUBSCRIBE
                ? new SubscribeMessage.SubscribeMessageBuilder().setTopics(mTopics).build()
                : new UnsubscribeMessage.UnsubscribeMessageBuilder().setTopics(mTopics).build();
        QuoteLog.i(TAG, "buildRequest:" + request);
        return request;
    }

    @Override
    public String toString() {
        return "QuoteSubscribeOutPacket=>" + super.toString();
    }
}
