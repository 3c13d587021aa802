/*
 * Runs tasks on one Android Handler, either directly through schedule or through workers from
 * createWorker. Each task first passes through PluginHooks.onSchedule and is wrapped in a
 * ScheduledRunnable, which sends any throwable to PluginHooks.onError and is the Disposable handed
 * back. A worker tags each of its Messages with itself as obj, so dispose can remove all of its
 * pending tasks in one call.
 */
package scheduler;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import disposable.Disposable;
import app.disposable.Disposables;
import hooks.PluginHooks;
import scheduling.Scheduler;

final class HandlerScheduler extends Scheduler {
    private final Handler handler;

    HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(this.handler);
    }

    @Override
    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
        if (run == null) {
            throw new NullPointerException("run == null");
        } else if (unit == null) {
            throw new NullPointerException("unit == null");
        } else {
            run = PluginHooks.onSchedule(run);
            ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, run);
            // Delay becomes whole milliseconds, so 500 MICROSECONDS truncates to 0 and posts
            // immediately.
            this.handler.postDelayed(scheduled, unit.toMillis(delay));
            return scheduled;
        }
    }

    private static final class HandlerWorker extends Worker {
        private final Handler handler;
        /**
         * Volatile because dispose may run on another thread than schedule.
         */
        private volatile boolean disposed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void dispose() {
            this.disposed = true;
            // Removes every pending message whose obj is this worker, which schedule sets on each
            // one.
            this.handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) {
                throw new NullPointerException("run == null");
            } else if (unit == null) {
                throw new NullPointerException("unit == null");
            } else if (this.disposed) {
                return Disposables.disposed();
            } else {
                run = PluginHooks.onSchedule(run);
                ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, run);
                Message message = Message.obtain(this.handler, scheduled);
                // Token that lets dispose find this message among the Handler's others.
                message.obj = this;
                this.handler.sendMessageDelayed(message, unit.toMillis(delay));
                // Rechecks after sending, since dispose may have run after the first check and
                // missed this message.
                if (this.disposed) {
                    this.handler.removeCallbacks(scheduled);
                    return Disposables.disposed();
                } else {
                    return scheduled;
                }
            }
        }
    }

    private static final class ScheduledRunnable implements Runnable, Disposable {
        private final Handler handler;
        private final Runnable task;

        private volatile boolean disposed;

        ScheduledRunnable(Handler handler, Runnable task) {
            this.handler = handler;
            this.task = task;
        }

        @Override
        public void dispose() {
            this.disposed = true;
            // Removes the pending post only; a task that has already started runs to its end.
            this.handler.removeCallbacks(this);
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }

        @Override
        public void run() {
            // run does not consult disposed; cancelling works only by removing the post before it
            // runs.
            try {
                this.task.run();
            } catch (Throwable error) {
                PluginHooks.onError(error);
            }

        }
    }
}
