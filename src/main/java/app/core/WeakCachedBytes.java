/*
 * Caches the result of computeBytes() behind a weak reference and recomputes it once the collector
 * clears it. bytes() holds the object's lock, so concurrent callers share one computation while
 * the array stays reachable.
 */
package app.core;

import java.lang.ref.WeakReference;

abstract class WeakCachedBytes extends BytesBase {
  private static final WeakReference EMPTY_REF = new WeakReference(null);
  private WeakReference ref = EMPTY_REF;

  WeakCachedBytes(byte[] bArr) {
    super(bArr);
  }

  @Override
  final byte[] bytes() {
    byte[] computeBytes;
    synchronized (this) {
      byte[] bArr = (byte[]) this.ref.get();
      if (bArr == null) {
        bArr = computeBytes();
        this.ref = new WeakReference(bArr);
      }
      computeBytes = bArr;
    }
    return computeBytes;
  }

  protected abstract byte[] computeBytes();
}
