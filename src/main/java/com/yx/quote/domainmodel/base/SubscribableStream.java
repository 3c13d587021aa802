package com.yx.quote.domainmodel.base;

/**
 * A stream that, besides its snapshot, can take pushes for its topics while it is watched.
 */
public abstract class SubscribableStream extends DomainModelStream {

    protected int quoteLevel;
    private boolean subscribeEnable = true;

    public int getQuoteLevel() {
        return quoteLevel;
    }

    public void setSubscribeEnable(boolean enable) {
        this.subscribeEnable = enable;
    }

    @Override
    public boolean isSubscribe() {
        return subscribeEnable && !getTopics().isEmpty();
    }
}
