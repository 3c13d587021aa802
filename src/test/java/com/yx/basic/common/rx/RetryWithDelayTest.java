/*
 * Checks that RetryWithDelay, given 3 retries, resubscribes to a source that always fails three
 * more times. It then lets the fourth IOException through, so the source runs four times in all.
 */
package com.yx.basic.common.rx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Observable;

/**
 * A failing request is tried again maxRetries times, then its error is passed on.
 */
public class RetryWithDelayTest {

    @Test
    public void retriesThenGivesUp() {
        AtomicInteger attempts = new AtomicInteger();
        // defer runs the lambda on every subscription, so the counter adds one for the first try
        // and one for each retry.
        Observable<Object> failing = Observable.defer(() -> {
            attempts.incrementAndGet();
            return Observable.error(new IOException("down"));
        });

        failing.retryWhen(new RetryWithDelay(3, 1)).test()
                .awaitDone(5, TimeUnit.SECONDS)
                .assertError(IOException.class);

        assertEquals(4, attempts.get());
    }
}
