/*
 * Holds one long value in a final, package-visible field.
 */
package app.memcache;

public final class Tick {
    final long value;

    Tick(long value) {
        this.value = value;
    }
}
