/*
 * Opens a cancelable dialog that lists trade days in a vertical RecyclerView and highlights the
 * row at selectedPosition. Tapping a different row passes that day to the optional callback and
 * closes the dialog. The dialog, adapter and sizing are built once in the constructor, and show()
 * loads dataList each time it opens.
 */
package ui.tradeday

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.quote.dialog.CommonDialog
import app.util.UiUtil

import com.cni.sec.hk.R
import com.fentalor.stock.module.quote.api.response.TradeDayResponse
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.recycler.SlimAdapter

/**
 * 日期选择面板
 */
class TradeDayPicker(
    private val activity: Activity,
    private val dataList: List<TradeDayResponse.TradeDay>,
    onSelected: ((TradeDayResponse.TradeDay) -> Unit)?
) {

    private val dialog: CommonDialog
    private val adapter: SlimAdapter

    /**
     * Starts at 0, so the first day is highlighted until the user picks another.
     */
    private var selectedPosition: Int = 0

    init {
        dialog = CommonDialog.createBuilder(activity)
            .setLayoutRes(R.layout.dialog_trade_day_picker)
            .setCancelable2(true)
            .build()
        dialog.findChildView<View>(com.yx.basic.R.id.container).let {
            val newLp = it.layoutParams
            // Integer math multiplies first, so a 1920-pixel-tall screen gives 1920*2/3 = 1280
            // pixels.
            newLp.height = (UiUtil.getScreenHeight(activity) * 2 / 3)
            it.layoutParams = newLp
        }
        val rvList: RecyclerView = dialog.findChildView(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(activity)
        adapter = SlimAdapter.create()
            .registerType(R.layout.item_trade_day, TradeDayResponse.TradeDay::class.java){
                    item, holder ->
                holder.setText(R.id.tvItem, "${item.title} ${item.subtitle}")
                holder.setTextColor(R.id.tvItem, ResourceUtils.getColorRes(
                    if (selectedPosition == holder.adapterPosition) R.color.trade_day_selected
                    else R.color.trade_day_unselected
                ))
                holder.setOnClickListener(R.id.tvItem) { view ->
                    if (selectedPosition != holder.adapterPosition) {
                        selectedPosition = holder.adapterPosition
                        onSelected?.invoke(item)
                        dialog.dismiss()
                    }
                }
            }
            .attachTo(rvList)
    }

    fun show() {
        adapter.updateData(dataList)
        dialog.show()
    }

}
