package bean

/**
 * A condition group's header in the screener's list (its elements follow it): the keys of its
 * elements that hold a choice, and whether its elements are folded away.
 */
class PickerGroupBean(val key: String, val name: String) {
    val selectedKeys: MutableSet<String> = LinkedHashSet()
    var collapsed = false
}
