package app.lifecycle

/**
 * Only second is readable from outside; first stays private.
 */
class StringPair(
    private val first: String?,
    val second: String?
)
