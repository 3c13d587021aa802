package warning

/** A section title in the alert type list. */
class WarningTitleItem(val text: String)
