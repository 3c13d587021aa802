/*
 * Holds one shared DefaultImplementation instance, which @JvmField exposes as a static field to
 * Java callers.
 */
package progression

import implementation.DefaultImplementation

object ProgressionHolder {
    @JvmField
    val helper: BaseImplementation = DefaultImplementation()
}
