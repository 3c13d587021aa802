/*
 * One-method source of a value of type T, read through get().
 */
package util.callback;

public interface ValueProvider<T> {
    T get();
}
