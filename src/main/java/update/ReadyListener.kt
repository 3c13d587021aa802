/*
 * Declares a single callback, onReady, that takes no arguments.
 */
package update

interface ReadyListener {
    fun onReady()
}
