package locks;

/**
 * The monitor the cache stores lock on while they are first created.
 */
public final class CacheLock {

    private CacheLock() {
    }
}
