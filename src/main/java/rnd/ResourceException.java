/*
 * An unchecked exception holding only a reason message, so callers need not declare it.
 */
package rnd;

public final class ResourceException extends RuntimeException {
   public ResourceException(String reason) {
      super(reason);
   }
}
