/*
 * Owns one Handler on the main looper and one on a dedicated background HandlerThread that is
 * started at construction. Every post, remove and getter checks the released flag and throws once
 * destroy has run. The unsuffixed post, postDelayed and removeCallbacks all go to the main thread.
 */
package com.yx.basic.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import release.Releasable;

/**
 * Handler 的封装
 */
public class HandlerTools implements Releasable {

    private boolean released;
    public final Handler mainHandler;
    /** mainHandler, under the name some callers use. */
    public final Handler handler;
    public final Handler bgHandler;
    public final HandlerThread bgThread;

    HandlerTools() {
        mainHandler = new Handler(Looper.getMainLooper());
        handler = mainHandler;
        // The thread must be started before getLooper, which waits for the thread's looper to be
        // ready.
        bgThread = new HandlerThread("bg_thread");
        bgThread.start();
        bgHandler = new Handler(bgThread.getLooper());
    }

    /**
     * delay is in milliseconds.
     */
    public void postBgDelayed(Runnable runnable, long delay) {
        // Posting after destroy throws instead of queueing on the quit background looper.
        if (!released) {
            bgHandler.postDelayed(runnable, delay);
        } else {
            throw new RuntimeException("HandleTools was released!");
        }
    }

    public void removeBgCallbacks(Runnable runnable) {
        if (!released) {
            bgHandler.removeCallbacks(runnable);
        } else {
            throw new RuntimeException("HandleTools was released!");
        }
    }

    @Override
    public void destroy() {
        // quitSafely lets messages that are already due run, drops delayed ones and ends the
        // thread. The main handler itself keeps working, yet its methods here still throw because
        // of the flag.
        released = true;
        // 只Quit后台线程
        bgThread.quitSafely();
    }

    /**
     * Throws after destroy, so a handler on the quit thread is never handed out.
     */
    public Handler getBgHandler() {
        if (!released) {
            return bgHandler;
        } else {
            throw new RuntimeException("HandleTools was released!");
        }
    }

    public void removeMainCallbacks(Runnable runnable) {
        if (!released) {
            mainHandler.removeCallbacks(runnable);
        } else {
            throw new RuntimeException("HandleTools was released!");
        }
    }

    public void postMainDelayed(Runnable runnable, long delay) {
        if (!released) {
            mainHandler.postDelayed(runnable, delay);
        } else {
            throw new RuntimeException("HandleTools was released!");
        }
    }

    public void postMain(Runnable runnable) {
        if (!released) {
            mainHandler.post(runnable);
        } else {
            throw new RuntimeException("HandleTools was released!");
        }
    }

    public void postBg(Runnable runnable) {
        if (!released) {
            bgHandler.post(runnable);
        } else {
            throw new RuntimeException("HandleTools was released!");
        }
    }

    /**
     * The unsuffixed helpers all target the main handler.
     */
    public void post(Runnable runnable) {
        postMain(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        postMainDelayed(runnable, delay);
    }

    public void removeCallbacks(Runnable runnable) {
        removeMainCallbacks(runnable);
    }
}
