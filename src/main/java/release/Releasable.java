package release;

/**
 * A shared object that SingleManager destroys when it is replaced or released.
 */
public interface Releasable {
    void destroy();
}
