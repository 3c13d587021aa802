/*
 * Immutable generic pair; the static of factory infers both type arguments, so callers need not
 * write them out.
 */
package app.model;

public class Pair2<KEY, VALUE> {
    public final KEY first;
    public final VALUE second;

    public Pair2(KEY first, VALUE second) {
        this.first = first;
        this.second = second;
    }

    public static <KEY, VALUE> Pair2<KEY, VALUE> of(KEY first, VALUE second) {
        return new Pair2<>(first, second);
    }
}
