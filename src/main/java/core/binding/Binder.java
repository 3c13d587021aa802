/*
 * Registers handlers per event class; the self type T lets chained calls keep the implementing
 * type.
 */
package core.binding;

import androidx.annotation.NonNull;

import events.EventHandler;

public interface Binder<T extends Binder<T>> {

    @NonNull
    <U> T bindClass(@NonNull Class<U> clazz, @NonNull EventHandler<? super U> consumer);
}
