/*
 * Handler for retryWhen that resubscribes after a fixed delay up to maxRetries times, then passes
 * the last error downstream.
 */
package com.yx.basic.common.rx;

import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;
    /**
     * Lives on the instance and is never reset, so subscriptions sharing one instance share one
     * retry budget.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> attempts) {
        return attempts
                .flatMap(throwable -> {
                    // With maxRetries 3 and 500 ms, errors one to three each wait 500 ms and then
                    // resubscribe; the fourth error is emitted.
                    if (++retryCount <= maxRetries) {
                        return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                    }
                    return Observable.error(throwable);
                });
    }
}
