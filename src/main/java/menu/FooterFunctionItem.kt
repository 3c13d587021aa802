package menu

import android.view.View
import com.fentalor.stock.module.trade.bean.ISortFunctionItem

/**
 * A built-in entry of an asset page's function grid: its title, its icon, an optional badge
 * [label], its section of the all-functions page ([category]: 100s trade, 200s fund, 300s stock,
 * 400s accounts, 500s equity), the id its place in a saved order is kept under, and what a tap opens.
 */
class FooterFunctionItem(
    val title: String,
    val iconRes: Int,
    val label: String? = null,
    val category: Int = 0,
    private val id: String = title,
    val clickListener: View.OnClickListener? = null
) : ISortFunctionItem {
    override fun getItemId(): String = id
}
