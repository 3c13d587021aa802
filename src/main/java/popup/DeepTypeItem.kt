package popup

/**
 * One option of the depth settings popup: type 0 price, 1 size, 2 merge, 3 chart.
 */
class DeepTypeItem(val type: Int, val name: String, var isChecked: Boolean)
