package app.lifecycle

/**
 * Two texts, e.g. the login profile's avatar and nickname.
 */
class StringPair(
    val first: String?,
    val second: String?
)
