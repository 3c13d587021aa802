/*
 * Lists ByteProviders.PRIMARY then ByteProviders.SECONDARY as one ordered array.
 */
package app.core;

import androidx.annotation.VisibleForTesting;

@VisibleForTesting
final class ProviderRegistry {
  static final BytesBase[] providers = new BytesBase[]{ByteProviders.PRIMARY, ByteProviders.SECONDARY};
}
