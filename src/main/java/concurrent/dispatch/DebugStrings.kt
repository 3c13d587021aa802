/*
 * Extension helpers that build short debug labels for objects and continuations.
 */
package concurrent.dispatch

import kotlin.coroutines.Continuation

/**
 * Returns the object's identity hash code in hex.
 */
fun Any.hexIdentity(): String = Integer.toHexString(System.identityHashCode(this))

/**
 * Uses the Java simple name, so anonymous classes give an empty string.
 */
fun Any.simpleClassName(): String = this::class.java.simpleName

/**
 * If toString throws, the label falls back to the fully qualified class name plus the identity
 * hash.
 */
fun Continuation<*>.toDebugString(): String = when (this) {
    is kotlinx.coroutines.internal.crs_2<*> -> toString()
    else -> runCatching {
        "${this}@${hexIdentity()}"
    }.getOrElse { "${this::class.java.name}@${hexIdentity()}" }
}
