/*
 * Base module whose defaults keep manifest parsing enabled and apply no builder options;
 * subclasses override either hook.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

public abstract class AbstractGlideModule extends LegacyGlideModule {

  public boolean isManifestParsingEnabled() {
    return true;
  }

  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {

  }
}
