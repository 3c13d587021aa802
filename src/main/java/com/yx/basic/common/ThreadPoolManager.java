/*
 * Offers three executors: a five-thread pool for general work and two separate single-thread
 * executors, each running its own tasks one at a time in submission order. The two single-thread
 * executors do not order tasks against each other. destroy shuts all three down together.
 */
package com.yx.basic.common;

import lifecycle.Destroyable;

import com.yx.basic.utils.log.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager implements Destroyable {

    private final ThreadPoolExecutor threadPool;
    private final ExecutorService singleExecutor;
    private final ExecutorService serialExecutor;

    private static Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "ThreadPoolMgr thread");
        // Threads are forced to non-daemon and normal priority, whatever they would otherwise
        // inherit from the creating thread.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }

    ThreadPoolManager() {
        // Core and maximum size are both 5 and the queue is unbounded, so extra tasks wait instead
        // of adding threads or being rejected; the core timeout lets idle threads end after 30
        // seconds.
        threadPool = new ThreadPoolExecutor(5, 5, 30L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                runnable -> newThread(runnable));
        threadPool.allowCoreThreadTimeOut(true);

        singleExecutor = Executors.newSingleThreadExecutor();
        serialExecutor = Executors.newSingleThreadExecutor();
    }

    public void execute(Runnable run) {
        Logger.d("ThreadPoolMgr", threadPool.toString());
        threadPool.execute(run);
    }
    
    @Override
    public void destroy() {
        // shutdownNow interrupts running tasks and drops queued ones; execute calls made
        // afterwards are rejected with RejectedExecutionException.
        threadPool.shutdownNow();
        singleExecutor.shutdownNow();
        serialExecutor.shutdownNow();
    }
    
    public void executeSerial(Runnable run) {
        Logger.d("ThreadPoolMgr", serialExecutor.toString());
        serialExecutor.execute(run);
    }
    
    public Executor getSerialExecutor() {
        return serialExecutor;
    }

    public void executeSingle(Runnable run) {
        Logger.d("ThreadPoolMgr", singleExecutor.toString());
        singleExecutor.execute(run);
    }


    public Executor getExecutor() {
        return threadPool;
    }
}
