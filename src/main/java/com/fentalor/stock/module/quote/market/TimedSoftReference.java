package com.fentalor.stock.module.quote.market;

import java.lang.ref.SoftReference;

/**
 * A soft reference that knows when it was made, so a cached value (a stock's time-sharing line)
 * can be reloaded once older than an age limit.
 */
public class TimedSoftReference<T> extends SoftReference<T> {

    private final long createdAt = System.currentTimeMillis();

    public TimedSoftReference(T referent) {
        super(referent);
    }

    public boolean isExpired(long maxAgeMillis) {
        return System.currentTimeMillis() - createdAt > maxAgeMillis;
    }
}
