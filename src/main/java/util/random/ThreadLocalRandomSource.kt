/*
 * Gives each thread its own java.util.Random, created on that thread's first call, so threads
 * never share one generator's state.
 */
package util.random

import java.util.Random

class ThreadLocalRandomSource : RandomSourceBase() {
    private val storage = RandomStorage()
    override fun currentRandom(): Random = storage.get()

    class RandomStorage : ThreadLocal<Random>() {
        override fun initialValue() = Random()
    }
}
