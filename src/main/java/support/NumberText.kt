package support

import trade.order.dialog.DoubleFormatter

/** A number as the order dialogs show it: ungrouped, up to [scale] decimals; "--" without one. */
fun Double?.formatNumber(scale: Int = 3): String = DoubleFormatter.formatScale(this, scale)
