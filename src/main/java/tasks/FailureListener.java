/*
 * Callback that receives the exception of a task that ended in failure.
 */
package tasks;

import androidx.annotation.NonNull;

public interface FailureListener {
    void onFailure(@NonNull Exception exception);
}
