/*
 * Maps a finished task to a new value; throwing makes the derived task fail.
 */
package tasks;

import androidx.annotation.NonNull;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(@NonNull Task<TResult> task) throws Exception;
}
