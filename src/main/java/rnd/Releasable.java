/*
 * A marker interface with no methods, which NoopReleasable implements.
 */
package rnd;

public interface Releasable {
}
