/*
 * Holds a name and a timestamp in final, package-visible fields.
 */
package app.memcache;

public final class CacheKey {
    final String name;
    final long timestamp;

    CacheKey(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }
}
