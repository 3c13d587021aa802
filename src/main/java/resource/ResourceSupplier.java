package resource;

/**
 * Gives a Resource on each call; ValueCache.get asks it instead of its cache.
 */
public interface ResourceSupplier {
    Resource get();
}
