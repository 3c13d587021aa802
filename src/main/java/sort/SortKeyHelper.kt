package sort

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
            container.addView(IndexTitleItem(container.context).apply { bindItem(item) })
        }
    }

    @JvmStatic
    fun keyOf(item: ItemsBean): String = ItemUtils.getRealKey(item)
}
