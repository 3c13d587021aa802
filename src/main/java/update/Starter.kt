/*
 * Single hook that UpdateHelper calls to begin an update check.
 */
package update

interface Starter {
    fun onReady()
}
