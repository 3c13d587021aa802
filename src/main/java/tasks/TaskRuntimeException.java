/*
 * Unchecked wrapper that getResult throws around a failed task's stored exception.
 */
package tasks;

import androidx.annotation.NonNull;

public class TaskRuntimeException extends RuntimeException {
    public TaskRuntimeException(@NonNull Throwable th) {
        super(th);
    }
}
