/*
 * Hands BytesBase the first 25 bytes, zero-padded if shorter, while bytes() returns the whole
 * array.
 */
package app.core;

import java.util.Arrays;

final class TruncatedBytes extends BytesBase {
  private final byte[] data;

  TruncatedBytes(byte[] bArr) {
    super(Arrays.copyOfRange(bArr, 0, 25));
    this.data = bArr;
  }

  @Override
  final byte[] bytes() {
    return this.data;
  }
}
