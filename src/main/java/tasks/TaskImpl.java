/*
 * Single-assignment task state: one of result, exception or cancellation is recorded under the
 * lock, and the completed flag then blocks further completion. Each completing method releases the
 * lock before dispatching the listener queue. Each add method enqueues a notifier and dispatches
 * again if the task is already complete, so a listener added before or after completion is reached
 * once. The continuation methods return a fresh TaskImpl that the queued listener settles later.
 */
package tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import auth.account.internal.Preconditions;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

final class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private final ListenerQueue listeners = new ListenerQueue();
    /**
     * Guarded by lock; set by whichever completing method wins and never cleared.
     */
    private boolean completed;
    /**
     * Volatile so that isCanceled can read it without the lock; it is written only inside the
     * lock, together with completed.
     */
    private volatile boolean cancelled;
    @Nullable
    private Object result;
    /**
     * Non-null only for a failed task; isSuccessful and getResult treat a non-null value as
     * failure.
     */
    private Exception exception;

    /**
     * Throws through checkNotComplete if the task has already finished. The dispatch runs after
     * the lock is released, so notifiers that read this task's state can take the lock.
     */
    public final void setException(@NonNull Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.lock) {
            checkNotComplete();
            this.completed = true;
            this.exception = exception;
        }
        this.listeners.dispatch(this);
    }

    public final void setResult(@Nullable Object obj) {
        synchronized (this.lock) {
            checkNotComplete();
            this.completed = true;
            this.result = obj;
        }
        this.listeners.dispatch(this);
    }

    /**
     * Works like setException but reports a lost race by returning false instead of throwing; a
     * null exception still fails the null check.
     */
    public final boolean trySetException(@NonNull Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.exception = exception;
        }
        this.listeners.dispatch(this);
        return true;
    }

    public final boolean trySetResult(@Nullable Object obj) {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.result = obj;
        }
        this.listeners.dispatch(this);
        return true;
    }

    /**
     * Has no throwing counterpart. Result and exception stay unset, so getResult throws
     * CancellationException and getException returns null.
     */
    public final boolean trySetCancelled() {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.cancelled = true;
        }
        this.listeners.dispatch(this);
        return true;
    }

    @NonNull
    public final Task<TResult> addOnSuccessListener(@NonNull Executor executor, @NonNull SuccessListener<? super TResult> successListener) {
        this.listeners.enqueue(new SuccessNotifier(executor, successListener));
        // Enqueue comes before dispatch. If the task has already completed, the new notifier is
        // drained now; otherwise, the completing call's own dispatch drains it.
        dispatchCompletion();
        return this;
    }

    @NonNull
    public final Task<TResult> addOnFailureListener(@NonNull Executor executor, @NonNull FailureListener failureListener) {
        this.listeners.enqueue(new FailureNotifier(executor, failureListener));
        dispatchCompletion();
        return this;
    }

    @NonNull
    public final Task<TResult> addOnCompleteListener(@NonNull CompleteListener<TResult> completeListener) {
        // With no executor given, the listener runs on TaskExecutors.mainThread.
        return addOnCompleteListener(TaskExecutors.mainThread, completeListener);
    }

    @NonNull
    public final Task<TResult> addOnCompleteListener(@NonNull Executor executor, @NonNull CompleteListener<TResult> completeListener) {
        this.listeners.enqueue(new CompleteNotifier(executor, completeListener));
        dispatchCompletion();
        return this;
    }

    @NonNull
    public final Task<TResult> addOnCanceledListener(@NonNull Executor executor, @NonNull CancelListener cancelListener) {
        this.listeners.enqueue(new CancelNotifier(executor, cancelListener));
        dispatchCompletion();
        return this;
    }

    @NonNull
    public final <TContinuationResult> Task<TContinuationResult> continueWith(@NonNull Executor executor, @NonNull Continuation<TResult, TContinuationResult> continuation) {
        // The returned task is settled later by the ContinueWithListener's runnable with the
        // continuation's value, its exception, or cancellation.
        TaskImpl taskImpl = new TaskImpl();
        this.listeners.enqueue(new ContinueWithListener(executor, continuation, taskImpl));
        dispatchCompletion();
        return taskImpl;
    }

    @NonNull
    public final <TContinuationResult> Task<TContinuationResult> continueWithTask(@NonNull Executor executor, @NonNull Continuation<TResult, Task<TContinuationResult>> continuation) {
        TaskImpl taskImpl = new TaskImpl();
        this.listeners.enqueue(new ContinueWithTaskListener(executor, continuation, taskImpl));
        dispatchCompletion();
        return taskImpl;
    }

    @NonNull
    public final <TContinuationResult> Task<TContinuationResult> onSuccessTask(Executor executor, SuccessContinuation<TResult, TContinuationResult> successContinuation) {
        TaskImpl taskImpl = new TaskImpl();
        // As with continueWith, the new task is returned unsettled and is handed to the queued
        // listener.
        this.listeners.enqueue(new SuccessContinuationListener(executor, successContinuation, taskImpl));
        dispatchCompletion();
        return taskImpl;
    }

    public final boolean isComplete() {
        boolean z;
        synchronized (this.lock) {
            z = this.completed;
        }
        return z;
    }

    public final boolean isSuccessful() {
        boolean z;
        synchronized (this.lock) {
            // Successful means complete, not cancelled and with no exception; a null result still
            // counts, so setResult(null) makes this true.
            z = this.completed && !this.cancelled && this.exception == null;
        }
        return z;
    }

    public final boolean isCanceled() {
        // Read without the lock, relying on the field being volatile.
        return this.cancelled;
    }

    @Nullable
    public final Exception getException() {
        Exception exception;
        synchronized (this.lock) {
            exception = this.exception;
        }
        return exception;
    }

    /**
     * The checks run in order: an incomplete task fails the state check, a cancelled one throws
     * CancellationException, and a failed one throws TaskRuntimeException wrapping the stored
     * exception. Only after these is the result returned.
     */
    public final TResult getResult() {
        TResult tResult;
        synchronized (this.lock) {
            checkComplete();
            checkNotCancelled();
            if (this.exception != null) {
                throw new TaskRuntimeException(this.exception);
            }
            tResult = (TResult) this.result;
        }
        return tResult;
    }

    /**
     * If the stored exception is an instance of cls, it is rethrown unwrapped; for example, an
     * IOException with IOException.class is thrown as is. Any other stored exception is wrapped in
     * TaskRuntimeException.
     */
    public final <X extends Throwable> TResult getResult(@NonNull Class<X> cls) throws X {
        TResult tResult;
        synchronized (this.lock) {
            checkComplete();
            checkNotCancelled();
            if (cls.isInstance(this.exception)) {
                throw cls.cast(this.exception);
            } else if (this.exception != null) {
                throw new TaskRuntimeException(this.exception);
            } else {
                tResult = (TResult) this.result;
            }
        }
        return tResult;
    }

    /**
     * Dispatches only for a completed task, so listeners added before completion wait for the
     * completing call's own dispatch.
     */
    private final void dispatchCompletion() {
        synchronized (this.lock) {
            if (!this.completed) {
                return;
            }
        }
        this.listeners.dispatch(this);
    }

    /**
     * Callers hold the lock; the thrown exception is built by TaskExceptions from this task.
     */
    private final void checkNotComplete() {
        if (this.completed) {
            throw TaskExceptions.create(this);
        }
    }

    private final void checkComplete() {
        Preconditions.checkState(this.completed, "Task is not yet complete");
    }

    private final void checkNotCancelled() {
        if (this.cancelled) {
            throw new CancellationException("Task is already canceled.");
        }
    }
}
