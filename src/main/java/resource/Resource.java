package resource;

/**
 * A value that cache.Loader loads and cache.ValueCache keeps by its key.
 */
public interface Resource {
}
