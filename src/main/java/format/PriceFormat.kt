package format

import java.math.BigDecimal

/** A price as plain digits without trailing zeros, ready to be parsed again: 10.030 gives "10.03". */
fun Double.formatPrice(): String = BigDecimal.valueOf(this).stripTrailingZeros().toPlainString()
