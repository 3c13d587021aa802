/*
 * Holds one Releasable that is set at class load to a no-op instance and returned unchanged by
 * getCurrent.
 */
package rnd;

public final class DefaultHolder {
   private static final Releasable EMPTY = new NoopReleasable(null);
   private static volatile Releasable current;

   static {
      current = EMPTY;
   }

   public static Releasable getCurrent() {
      return current;
   }
}
