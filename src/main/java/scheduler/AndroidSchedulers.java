/*
 * Supplies a scheduler that posts work to the Android main thread's Looper, routed through
 * SchedulerPlugins once at creation and again on each mainThread call.
 */
package scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import plugins.SchedulerPlugins;
import scheduling.Scheduler;

public final class AndroidSchedulers {
    /**
     * The holder delays building the main-looper Handler until instance is first read.
     */
    private static final class MainThreadHolder {
        static final Scheduler instance = new HandlerScheduler(new Handler(Looper.getMainLooper()));
    }

    public static Scheduler mainThread() {
        return SchedulerPlugins.applyScheduler(mainScheduler);
    }

    private static final Scheduler mainScheduler = SchedulerPlugins.initScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() throws Exception {
            return AndroidSchedulers.MainThreadHolder.instance;
        }
    });
}
