/*
 * A package-private Closeable whose close does nothing and declares no IOException.
 */
package rnd;

import java.io.Closeable;

class ResourceBase implements Closeable {
   @Override
   public void close() {
   }
}
