package warning

import android.graphics.drawable.Drawable

/** One alert type in the type list, with its name and icon from [WarningUnitHelper]. */
class WarningTypeItem(val type: Int) {
    val title: String get() = WarningUnitHelper.getTypeName(type)
    val icon: Drawable? get() = WarningUnitHelper.getIcon(type)
    var unit: String? = null
    var selected: Boolean? = null
    var isEnabled: Boolean? = null
}
