/*
 * Lists lifecycle callbacks, whose ordinals follow their declaration order from ATTACH to DETACH.
 */
package app.lifecycle3;

public enum LifecycleEvent {
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH,
}
