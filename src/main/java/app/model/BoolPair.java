/*
 * Immutable pair of two booleans; the one-argument constructor sets first to false and second to
 * the given value.
 */
package app.model;

public class BoolPair {
        public final boolean first;
        public final boolean second;
        public BoolPair(boolean b) {
            first = false;
            second = b;
        }
        public BoolPair(boolean b1, boolean b2) {
            first = b1;
            second = b2;
        }
}
