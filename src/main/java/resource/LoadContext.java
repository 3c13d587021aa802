package resource;

/**
 * What a cache.Loader is told about the load besides its key.
 */
public interface LoadContext {
}
