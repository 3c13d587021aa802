/*
 * Callback that receives the result of a task that finished successfully.
 */
package tasks;

public interface SuccessListener<TResult> {
    void onSuccess(TResult tResult);
}
