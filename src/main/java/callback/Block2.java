package callback;

/**
 * A callback of two values (a market entrance's extra action gets its index and view).
 */
public interface Block2<A, B> {
    void invoke(A a, B b);
}
