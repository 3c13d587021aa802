package com.yx.basic.common.rx;

import java.util.concurrent.TimeUnit;

import qlq.yoj_2;

public class RetryWithDelay implements lik.crs_2<yoj_2<? extends Throwable>, yoj_2<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;
    /**
     * Never reset: one instance allows maxRetries in total, even when it is reused across
     * subscriptions.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public yoj_2<?> apply(yoj_2<? extends Throwable> attempts) {
        return attempts
                .di(throwable -> {
                    // With maxRetries 3, errors 1–3 take the delayed branch and the fourth is
                    // passed on. With maxRetries 0, the first error is passed on.
                    if (++retryCount <= maxRetries) {
                        return yoj_2.whd(retryDelayMillis, TimeUnit.MILLISECONDS);
                    }
                    return yoj_2.yst(throwable);
                });
    }
}
