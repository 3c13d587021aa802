/*
 * Runs a Callable and records its outcome on a task: the returned value becomes the result, an
 * Exception becomes the failure, and any other Throwable is first wrapped in a RuntimeException.
 */
package tasks;

import java.util.concurrent.Callable;

final class CallableRunnable implements Runnable {
    final TaskImpl task;
    final Callable callable;

    CallableRunnable(TaskImpl task, Callable callable) {
        this.task = task;
        this.callable = callable;
    }

    public final void run() {
        try {
            Object result = this.callable.call();
            this.task.setResult(result);
        } catch (Exception e) {
            this.task.setException(e);
        } catch (Throwable th) {
            this.task.setException(new RuntimeException(th));
        }
    }
}
