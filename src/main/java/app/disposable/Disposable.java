/*
 * Handle that can be released and asked whether it was released.
 */
package app.disposable;

public interface Disposable {
    void dispose();

    boolean isDisposed();
}
