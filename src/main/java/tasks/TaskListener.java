/*
 * Hook that the listener queue calls with the finished task.
 */
package tasks;

import androidx.annotation.NonNull;

interface TaskListener<TResult> {
    void onComplete(@NonNull Task task);
}
