package stick

import ui.stick.StickTitleBase

/**
 * The footer row of a list grouped under sticky titles; it belongs to no group.
 */
open class StickFooter : StickTitleBase() {
    override fun getStickTitle(): String = ""
}
