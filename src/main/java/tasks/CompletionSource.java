/*
 * Producer side of a task: it owns one TaskImpl and completes it. The set methods throw if the
 * task is already complete, while the try methods return false instead; getTask returns that same
 * task to consumers.
 */
package tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CompletionSource<TResult> {
    private final TaskImpl task = new TaskImpl();

    public void setException(@NonNull Exception e) {
        this.task.setException(e);
    }

    public void setResult(@Nullable TResult tResult) {
        this.task.setResult(tResult);
    }

    public boolean trySetResult(@Nullable TResult tResult) {
        return this.task.trySetResult(tResult);
    }

    public boolean trySetException(@NonNull Exception e) {
        return this.task.trySetException(e);
    }

    @NonNull
    public Task<TResult> getTask() {
        return this.task;
    }
}
