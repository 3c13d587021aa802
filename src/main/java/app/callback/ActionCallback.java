/*
 * Declares a single no-argument callback that runs an action when invoked.
 */
package app.callback;

public interface ActionCallback {
    void runAction();
}
