package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.views.setListContent
import com.fentalor.stock.utils.StockTradeUtils
import com.fentalor.stock.views.recycler.SlimAdapter

/**
 * The currency the asset overview sums its totals in: HKD, USD or CNY. A tap dismisses the popup and
 * passes the position and the currency picked to [callback]; the row whose name equals the one
 * given to [show] is shown selected.
 */
class MoneyTypePopup(context: Context, private val callback: (Int, MoneyType) -> Unit) : PopupWindow(context) {

    class MoneyType(private val code: String) {
        fun currencyCode(): String = code

        val name: String get() = StockTradeUtils.currencyName(code)
    }

    private val types = listOf(MoneyType("HKD"), MoneyType("USD"), MoneyType("CNY"))
    private var selectedName: String? = null
    private val recyclerView = RecyclerView(context)

    val itemCount: Int get() = types.size

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        SlimAdapter.create()
            .register(R.layout.item_money_type, MoneyType::class.java) { type, injector ->
                injector.setText(R.id.tv_name, type.name)
                injector.setSelected(R.id.tv_name, type.name == selectedName)
                injector.getItemView().setOnClickListener {
                    dismiss()
                    callback(types.indexOf(type), type)
                }
            }
            .attachTo(recyclerView)
            .updateData(types)
        setListContent(recyclerView)
    }

    fun show(anchor: View, selectedName: String?) {
        this.selectedName = selectedName
        recyclerView.adapter?.notifyDataSetChanged()
        showAsDropDown(anchor)
    }
}
