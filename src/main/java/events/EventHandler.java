package events;

/**
 * Handles the events of a class bound with core.binding.Binder.bindClass.
 */
public interface EventHandler<T> {
}
