/*
 * A Releasable with no behaviour whose constructor ignores the token it receives.
 */
package rnd;

final class NoopReleasable implements Releasable {
   NoopReleasable(NullToken token) {
   }
}
