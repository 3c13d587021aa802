/*
 * A vertical block with a title, a flow of stock-name chips, a "more" toggle and a clear action.
 * setStocks stores the list and rebuilds one TextView chip per stock inside a YFlowLayout. A chip
 * tap comes back from the flow as an index and is mapped to the stock at that index before
 * reaching callBack. applyFold switches between one and three visible lines and shows the clear
 * action only when the block is unfolded and showClear is true.
 */
package com.fentalor.stock.module.quote.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.ResourceUtils
import com.yx.quote.domainmodel.model.Stock
import ui.layout.IntListener
import ui.layout.StockListener

class StockFlowLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var titleView: TextView? = null
    private var flowLayout: YFlowLayout? = null
    var moreV: TextView? = null
    var clearV: TextView? = null


    var callBack: StockListener? = null
    private var showClear: Boolean = true
    var isFold: Boolean = true
    /**
     * Chip indices from the flow are used to index this list, so it must stay in step with the
     * chips inflated in refreshItems.
     */
    private var stocks: ArrayList<Stock> = arrayListOf()

    init {
        orientation = LinearLayout.VERTICAL
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.layout_stock_flow, this)
        titleView = findViewById(R.id.tv_title)
        findViewById<View>(R.id.tv_sub_title).visibility = View.GONE
        flowLayout = findViewById(R.id.layout_flow)
        // isFold is still at its default of true here, so the flow starts limited to one line.
        flowLayout?.maxLines = if (isFold) 1 else 3
        flowLayout?.callBack = object : IntListener {
            override fun onIndexChanged(index: Int) {
                callBack?.onStockChanged(stocks[index])
            }

        }
        moreV = findViewById(R.id.tv_more)
        // Draws a 15dp square icon on the right of "more" and clears its text, so only the icon
        // shows; the icon's selected state is driven by applyFold.
        ResourceUtils.setRightDrawableRes(context, moreV!!, R.drawable.selector_search_flow, DensityUtils.dpToPx(15f), DensityUtils.dpToPx(15f))
        moreV?.text = null
        clearV = findViewById(R.id.tv_clear)
        clearV?.visibility = if (showClear && !isFold) View.VISIBLE else View.GONE
    }

    /**
     * Chips are rebuilt because YFlowLayout marks overflowing children GONE and never makes them
     * visible again, so unfolding needs fresh views.
     */
    fun applyFold(fold: Boolean) {
        this.isFold = fold
        moreV?.isSelected = !fold
        flowLayout?.maxLines = if (fold) 1 else 3
        clearV?.visibility = if (showClear && !isFold) View.VISIBLE else View.GONE
        refreshItems()
    }

    fun setShowClear(show: Boolean) {
        showClear = show
        clearV?.visibility = if (showClear && !isFold) View.VISIBLE else View.GONE
    }

    /**
     * Keeps the caller's list instance rather than a copy.
     */
    fun setStocks(stocks: ArrayList<Stock>) {
        this.stocks = stocks
        refreshItems()
    }

    fun refreshItems() {
        // Chips are added in list order, so flow child i corresponds to stocks[i].
        flowLayout?.removeAllViews()
        for (stock in stocks) {
            val item = LayoutInflater.from(context).inflate(R.layout.hot_search_item, flowLayout, false) as TextView
            item.text = stock.name
            flowLayout?.addView(item)
        }
    }

    fun setTitle(title: String) {
        this.titleView?.text = title
    }

}
