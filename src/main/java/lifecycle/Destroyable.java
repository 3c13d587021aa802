package lifecycle;

/**
 * Something that holds resources until it is torn down.
 */
public interface Destroyable {
    void destroy();
}
