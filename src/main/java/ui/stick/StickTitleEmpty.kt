/*
 * Title source that always returns an empty string.
 */
package ui.stick

class StickTitleEmpty : StickTitleBase() {
    override fun getStickTitle(): String {
        return ""
    }

}
