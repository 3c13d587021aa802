package bean

/** A chosen screener condition as the chosen-conditions panel lists it: its name and its values. */
data class SelectedItem(val groupKey: String, val key: String, val name: String, val summary: String)
