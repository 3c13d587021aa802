package com.fentalor.stock.module.trade.views

import android.content.Context
import android.widget.PopupWindow
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.recycler.SlimAdapter

/**
 * The drop-down of a US order's displayed quantity (iceberg max floor): show the whole quantity,
 * show 100 shares at a time, or hide it. A tap dismisses the list and hands the settings picked to
 * the listener; the row of the settings given to [select] is shown selected.
 */
class TradeSettingsView(context: Context) : PopupWindow(context) {

    /** [maxFloor] is what the order request sends: null for the whole quantity, 0 for none. */
    enum class TradeSettings(val maxFloor: Long?, @StringRes private val text: Int) {
        SHOW_ALL(null, R.string.trade_position_show_all),
        SHOW_100(100L, R.string.trade_position_100),
        HIDE_ALL(0L, R.string.trade_position_hide_all);

        fun getDisplayText(): String = ResourceUtils.getString(text)

        fun getDesc(): String = getDisplayText()

        companion object {
            /** Floors other than 0 and 100 show the whole quantity. */
            fun fromFloor(floor: Long?): TradeSettings = values().firstOrNull { it.maxFloor == floor } ?: SHOW_ALL
        }
    }

    val items: List<TradeSettings> = TradeSettings.values().toList()
    private var selected: TradeSettings? = null
    private var listener: ((TradeSettings) -> Unit)? = null
    private val recyclerView = RecyclerView(context)

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        SlimAdapter.create()
            .register(R.layout.item_trade_settings, TradeSettings::class.java) { settings, injector ->
                injector.setText(R.id.tv_name, settings.getDisplayText())
                injector.setSelected(R.id.tv_name, settings == selected)
                injector.getItemView().setOnClickListener {
                    select(settings)
                    dismiss()
                    listener?.invoke(settings)
                }
            }
            .attachTo(recyclerView)
            .updateData(items)
        setListContent(recyclerView)
    }

    fun setOnSettingsSelected(listener: (TradeSettings) -> Unit) {
        this.listener = listener
    }

    fun select(settings: TradeSettings?) {
        selected = settings
        recyclerView.adapter?.notifyDataSetChanged()
    }
}
