package menu

import android.view.View

/**
 * A built-in entry of an asset page's function grid: its title, its icon, an optional badge
 * [label] and what a tap opens.
 */
class FooterFunctionItem(
    val title: String,
    val iconRes: Int,
    val label: String? = null,
    val clickListener: View.OnClickListener? = null
)
