/*
 * Accepts a Binder of any concrete type to attach.
 */
package core.binding;

import androidx.annotation.NonNull;

public interface BinderHost {
    void attachBinder(@NonNull Binder<?> binder);

}
