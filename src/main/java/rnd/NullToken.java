/*
 * An empty final marker type, used as NoopReleasable's constructor parameter.
 */
package rnd;

final class NullToken {
}
