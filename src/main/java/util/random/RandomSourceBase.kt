/*
 * Implements both methods by delegating to the java.util.Random that subclasses return from
 * currentRandom(). nextInt(bound) throws IllegalArgumentException for a bound of zero or less.
 */
package util.random

import java.util.Random

abstract class RandomSourceBase : RandomFacade() {
    override fun nextInt(): Int {
        return currentRandom().nextInt()
    }

    override fun nextIntBound(bound: Int): Int {
        return currentRandom().nextInt(bound)
    }

    abstract fun currentRandom(): Random
}
