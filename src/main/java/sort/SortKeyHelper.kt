package sort

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import app.util.UiUtil
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.fentalor.stock.module.quote.stockpicker.view.IndexTitleItem
import com.yx.basic.model.http.api.stock.picker.response.ItemsBean
import cut.ItemUtils

/** The screener result's sortable columns: one title per item, and the key a column sorts by. */
object SortKeyHelper {
    @JvmStatic
    fun bind(items: List<ItemsBean>, container: LandTitleContainer) {
        container.removeAllViews()
        for (item in items) {
            container.addView(IndexTitleItem(container.context).apply { bindItem(item); gravity = Gravity.CENTER_VERTICAL or Gravity.END },
                LinearLayout.LayoutParams(columnWidth(), ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /** A column's width, the same for its title and its rows' cells: room for a title with its sort arrow and a figure. */
    @JvmStatic
    fun columnWidth(): Int = UiUtil.dp2px(90f)

    @JvmStatic
    fun keyOf(item: ItemsBean): String = ItemUtils.getRealKey(item)
}
