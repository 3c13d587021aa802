/*
 * Turns a successful result into another task; throwing signals failure.
 */
package tasks;

import androidx.annotation.NonNull;

public interface SuccessContinuation<TResult, TContinuationResult> {
    @NonNull
    Task<TContinuationResult> then(TResult tResult) throws Exception;
}
