/*
 * Binds one price row of the deal statistics list: the formatted price, volume, bid, ask and
 * neutral sizes and rate, plus a ProgressBar that draws the row's bid and ask shares. The caller
 * passes the total volume of all rows and the previous close so the row can size its bar and color
 * its price against them.
 */
package com.fentalor.stock.module.quote.stockquote.tickanddeal

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.quote.data.DealStaticsData
import app.quote.deal.formatPriceAskSize
import app.quote.deal.formatPriceBidSize
import app.quote.deal.formatPriceBothSize
import app.quote.deal.formatPriceRate
import app.quote.deal.formatPriceVolume
import app.quote.deal.formatTradePrice

class DealVH(itemView: View) : HVSRecyclerViewHolder(itemView) {
    private val priceText: TextView = itemView.findViewById(R.id.tv_price)
    private val volumeText: TextView = itemView.findViewById(R.id.tv_volume)
    private val buyText: TextView = itemView.findViewById(R.id.tv_buy)
    private val sellText: TextView = itemView.findViewById(R.id.tv_sell)
    private val neutralText: TextView = itemView.findViewById(R.id.tv_neutral)
    private val proportionText: TextView = itemView.findViewById(R.id.tv_proportion)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)

    fun bindRow(priceData: DealStaticsData.PriceData, totalVolume: Long, prevClose: Double) {
        priceText.setText(formatTradePrice(priceData))
        // The price color depends on the difference from the previous close, e.g. 10.5 against
        // 10.2 passes 0.3.
        priceText.setTextColor(YxUtils.getChangeColorRes(priceData.tradePrice - prevClose))
        volumeText.setText(formatPriceVolume(priceData))
        buyText.setText(formatPriceBidSize(priceData))
        buyText.setTextColor(YxUtils.getPriceColor())
        sellText.setText(formatPriceAskSize(priceData))
        sellText.setTextColor(YxUtils.getPriceColorValue())
        neutralText.setText(formatPriceBothSize(priceData))
        proportionText.setText(formatPriceRate(priceData))
        // Same lineColorHk rule as the fragment's legend dots: only 1 picks the red-green
        // drawable.
        val progressDrawable: Drawable =
            if (SingleManager.getUserInfo().lineColorHk != 1) {
                ResourceUtils.getDrawable(
                    itemView.context, R.drawable.deal_progress_g_r
                )
            } else {
                ResourceUtils.getDrawable(itemView.context, R.drawable.deal_progress_r_g)
            }

        progressBar.setProgressDrawable(
            progressDrawable
        )
        // Bid fills the primary progress and bid plus ask the secondary, so volume 100, bid 30 and
        // ask 50 shows 30 bid, then 50 ask, and leaves 20 for neutral.
        progressBar.max = priceData.volume.toInt()
        progressBar.progress = priceData.bidSize.toInt()
        progressBar.secondaryProgress = priceData.askSize.toInt() + priceData.bidSize.toInt()
        val layoutParams = progressBar.layoutParams as LinearLayout.LayoutParams
        // The row's share of total volume becomes the bar's layout weight, e.g. 100 of 400 gives
        // 0.25, so its room in the LinearLayout grows with that share.
        layoutParams.weight = priceData.volume.toFloat() / totalVolume
        progressBar.layoutParams = layoutParams
    }
}
