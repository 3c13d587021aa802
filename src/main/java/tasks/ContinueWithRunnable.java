/*
 * Runs a continuation against a finished source task and settles the derived task from the
 * outcome.
 */
package tasks;

final class ContinueWithRunnable implements Runnable {
    final ContinueWithListener listener;
    final Task task;

    ContinueWithRunnable(ContinueWithListener listener, Task task) {
        this.listener = listener;
        this.task = task;
    }

    public final void run() {
        Object obj;
        // A cancelled source cancels the derived task without running the continuation;
        // trySetCancelled leaves an already completed target unchanged.
        if (this.task.isCanceled()) {
            ContinueWithListener.getTask(this.listener).trySetCancelled();
            return;
        }
        try {
            obj = ContinueWithListener.getContinuation(this.listener).then(this.task);
        } catch (TaskRuntimeException e) {
            // A TaskRuntimeException, such as one thrown by getResult on a failed source, is
            // unwrapped so the derived task fails with the original Exception; a cause that is not
            // an Exception keeps the wrapper.
            if (e.getCause() instanceof Exception) {
                ContinueWithListener.getTask(this.listener).setException((Exception) e.getCause());
                return;
            } else {
                ContinueWithListener.getTask(this.listener).setException(e);
                return;
            }
        } catch (Exception e2) {
            ContinueWithListener.getTask(this.listener).setException(e2);
            return;
        }
        ContinueWithListener.getTask(this.listener).setResult(obj);
    }
}
