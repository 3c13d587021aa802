/*
 * Selectable entry made of an id, a name and a mutable checked flag. Equality and hash include
 * checked, so flipping the flag changes both the result of equals and the hash code.
 */
package ui.popup

internal class DeepSet (
    val itemId: Int,
    val name: String,
    var checked: Boolean
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeepSet) return false

        if (itemId != other.itemId) return false
        if (name != other.name) return false
        return checked == other.checked
    }

    override fun hashCode(): Int {
        var result = itemId
        result = 31 * result + name.hashCode()
        result = 31 * result + if (checked) 1 else 0
        return result
    }

    override fun toString(): String {
        return "DeepSet(id=$itemId, name=$name, check=$checked)"
    }
}
