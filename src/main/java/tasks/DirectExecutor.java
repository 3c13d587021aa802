/*
 * Runs each submitted runnable at once on the calling thread, with no queueing.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

final class DirectExecutor implements Executor {

        public final void execute(@NonNull Runnable runnable) {
        runnable.run();
    }
}
