package resource;

/**
 * Gives a Resource on each call; ValueCache.get2 asks it instead of its cache.
 */
public interface ResourceSupplier {
    Resource get();
}
