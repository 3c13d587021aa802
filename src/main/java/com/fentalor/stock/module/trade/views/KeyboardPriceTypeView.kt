/*
 * Keyboard bar of three price-type buttons (bid, ask, latest) that reports the chosen
 * PriceTypeItem through callback. setData fills the buttons by list position and stores the list.
 * Each click looks up the item at its fixed index 0, 1 or 2. The bar starts hidden and shows only
 * after a non-empty list.
 */
package com.fentalor.stock.module.trade.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.ViewUtils
import trade.order.dialog.OrderDialogs.PriceTypeItem
import app.util.UiUtil

class KeyboardPriceTypeView(
    context: Context,
    val callback: (PriceTypeItem) -> Unit
) : ConstraintLayout(context) {
    /**
     * Null until the first non-empty setData, so earlier clicks do nothing.
     */
    private var priceTypes: List<PriceTypeItem>? = null

    private val bidTv: TextView by lazy {
        findViewById(R.id.bid_tv)
    }

    private val askTv: TextView by lazy {
        findViewById(R.id.ask_tv)
    }

    private val latestTv: TextView by lazy {
        findViewById(R.id.latest_tv)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.keyboard_price_type, this, true)
        visibility = View.GONE
        val padding = UiUtil.dp2px(12f)
        setPadding(padding, padding, padding, padding)
        background = ResourceUtils.getDrawable(R.color.colorForeground_light)

        ViewUtils.onSingleClick(bidTv) {
            // getOrNull makes a short list safe: with two items, a tap on latestTv finds nothing
            // and invokes no callback.
            priceTypes?.getOrNull(0)?.let(callback)
        }

        ViewUtils.onSingleClick(askTv) {
            priceTypes?.getOrNull(1)?.let(callback)
        }

        ViewUtils.onSingleClick(latestTv) {
            priceTypes?.getOrNull(2)?.let(callback)
        }
    }

    fun setData(types: List<PriceTypeItem>?) {
        // A null or empty list only hides the bar; the previous list and texts are kept.
        if (types.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        bidTv.text = types.getOrNull(0)?.text
        askTv.text = types.getOrNull(1)?.text
        latestTv.text = types.getOrNull(2)?.text
        priceTypes = types

        // Colors are set on every call, so each button shows dialogTextColor after each update.
        bidTv.setTextColor(context.resources.getColor(R.color.dialogTextColor))
        askTv.setTextColor(context.resources.getColor(R.color.dialogTextColor))
        latestTv.setTextColor(context.resources.getColor(R.color.dialogTextColor))
    }
}
