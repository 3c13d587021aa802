/*
 * Abstract random-number API whose companion object is itself an instance. It forwards both calls
 * to a shared implementation taken from PlatformSupportHolder when the companion initializes, so
 * callers can write RandomFacade.nextInt() directly.
 */
package util.random

import progression.PlatformSupportHolder
import java.io.Serializable

abstract class RandomFacade {
    abstract fun nextInt(): Int
    abstract fun nextIntBound(bound: Int): Int

    companion object RandomDelegate : RandomFacade(), Serializable {
        private val shared: RandomFacade = PlatformSupportHolder.instance.defaultRandom()

        override fun nextInt(): Int {
            return shared.nextInt()
        }

        override fun nextIntBound(bound: Int): Int {
            return shared.nextIntBound(bound)
        }
    }
}
