/*
 * Title source returning the string given at construction, empty by default.
 */
package ui.stick

class StickTitleValue(private val stickTitle: String = "") : StickTitleBase() {

    override fun getStickTitle(): String {
        return stickTitle
    }


}
