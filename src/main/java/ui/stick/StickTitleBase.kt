/*
 * Abstract source of a title string that each subclass supplies.
 */
package ui.stick

abstract class StickTitleBase {
    abstract fun getStickTitle(): String
}
