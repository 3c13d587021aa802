package indicator

/**
 * Parameters of the ARBR indicator: the window in K-line nodes and which of the AR and BR lines
 * are drawn.
 */
class ArbrSetting(val cycle: Int = 26, val ar: Boolean = true, val br: Boolean = true)
