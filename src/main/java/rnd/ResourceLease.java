/*
 * A Closeable lease. acquire returns one shared instance built at class load and ignores both
 * arguments. The constructor keeps neither of its arguments, and close does nothing, so a lease
 * can be closed any number of times.
 */
package rnd;

import androidx.annotation.Nullable;

import java.io.Closeable;

public final class ResourceLease implements Closeable {
   private static final ResourceLease INSTANCE = new ResourceLease(false, null);
   private ResourceLease(boolean loop, @Nullable ConcreteResource resource) {
   }

   public static ResourceLease acquire(boolean bounded, @Nullable Owner admin) {
      return INSTANCE;
   }

   @Override
   public final void close() {
   }
}
