/*
 * Callback that reports a newly selected index.
 */
package ui.layout

interface IntListener {
    fun onIndexChanged(newIdx: Int)
}
