package shareitem

import app.finance.QuoteFormatter

/**
 * One page of a profit share card: what is shared ([label], e.g. today's P/L), whose it is
 * ([code]) and the figure ([value]); [prepare] turns them into the card's lines.
 */
open class FormattedItem {
    var label: String? = null
    var code: String? = null
    var value: String? = null
    var shareLink: String? = null

    var name: String? = null
        private set
    var subtitle: String? = null
        private set
    var footer: String? = null
        private set

    /** The figure signed with two decimals, a ratio with "%"; the card's title is the holder, its footer the label. */
    fun prepare(isRatio: Boolean) {
        name = code
        subtitle = QuoteFormatter.formatSigned(2, value, true) + if (isRatio) "%" else ""
        footer = label
    }
}
