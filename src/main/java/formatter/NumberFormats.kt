package formatter

import trade.order.dialog.DoubleFormatter

/** Number texts of the order and holding pages, "--" where there is no number (see DoubleFormatter). */
fun Double?.format(): String = DoubleFormatter.formatPrice(this)

/** A price the server sends as text: grouped, up to three decimals. */
fun String?.formatPrice(): String = DoubleFormatter.formatPrice(this)

/** A quantity the server sends as text: grouped, up to four decimals (fractional shares), cut. */
fun String?.formatQuantity(): String =
    this?.trim()?.toDoubleOrNull()?.takeUnless { DoubleFormatter.isInvalid(it) }?.let { DoubleFormatter.formatQuantity(it, 4) } ?: "--"

/** An amount the server sends as text: grouped, with exactly [scale] decimals. */
fun String?.formatAmount(scale: Int): String = DoubleFormatter.format(this?.trim()?.toDoubleOrNull(), scale)
