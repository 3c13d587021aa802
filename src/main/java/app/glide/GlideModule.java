/*
 * Deprecated contract pairing two hooks: one registers components into a Glide registry, the other
 * sets options on a GlideBuilder.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface GlideModule {

  void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);

  void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);
}
