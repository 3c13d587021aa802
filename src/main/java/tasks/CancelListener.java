/*
 * Callback invoked when a task ends in the cancelled state.
 */
package tasks;

public interface CancelListener {
    void onCancel();
}
