/*
 * Joins the success, failure and cancel callbacks into one listener type.
 */
package tasks;

interface CompletionListener<T> extends SuccessListener<T>, FailureListener, CancelListener {
}
