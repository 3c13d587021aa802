/*
 * Names six lifecycle steps, CREATE through DESTROY, with no attach or view stages.
 */
package app.lifecycle3;

public enum LifecycleStep {
    CREATE,
    START,
    RESUME,

    PAUSE,
    STOP,
    DESTROY,
}
