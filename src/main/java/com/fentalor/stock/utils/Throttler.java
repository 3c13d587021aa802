package com.fentalor.stock.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Coalesces frequent updates: a task posted while another is waiting replaces it, and the waiting
 * task runs on the main thread once the interval has passed, so at most one runs per interval and
 * it is the latest.
 */
public final class Throttler {

    private static final long DEFAULT_INTERVAL_MS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long intervalMs;
    private Runnable pending;

    private final Runnable runner = () -> {
        Runnable task;
        synchronized (this) {
            task = pending;
            pending = null;
        }
        if (task != null) {
            task.run();
        }
    };

    private Throttler(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public static Throttler create() {
        return new Throttler(DEFAULT_INTERVAL_MS);
    }

    public static Throttler create(long intervalMs) {
        return new Throttler(intervalMs);
    }

    public void post(Runnable task) {
        boolean idle;
        synchronized (this) {
            idle = pending == null;
            pending = task;
        }
        if (idle) {
            handler.postDelayed(runner, intervalMs);
        }
    }

    public void schedule(Runnable task) {
        post(task);
    }
}
