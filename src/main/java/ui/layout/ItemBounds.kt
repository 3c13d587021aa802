/*
 * Immutable rectangle given by its left, top, right and bottom edges. Equality and hashing cover
 * all four, so two instances with the same edges compare equal and can serve as the same set or
 * map key.
 */
package ui.layout

class ItemBounds(val left: Int, val top: Int, val right: Int, val bottom: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemBounds) return false

        if (left != other.left) return false
        if (top != other.top) return false
        if (right != other.right) return false
        return bottom == other.bottom
    }

    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + right.hashCode()
        result = 31 * result + bottom.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints with the label "ItemPos", not the class name.
        return "ItemPos(l=$left, t=$top, r=$right, b=$bottom)"
    }
}
