/*
 * A compound view that shows a quote's headline, current price, change with rate, three detail
 * lines, a note and a refresh icon. Its owner registers quoteInfoObserver on a QuoteInfo source,
 * and each emission runs setData, which rewrites every field from that one object using StockKinds
 * and QuoteFormatter. quoteRefreshView exposes the refresh icon so the owner can attach click
 * handling, since this view sets no listener on it.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.lifecycle.Observer
import app.finance.QuoteFormatter
import com.fentalor.stock.databinding.ViewStockBasicTraditionalBinding
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.brirotix.support.skin.widget.SkinCompatConstraintLayout
import stockmodel.StockKinds

class StockBasicTraditionalView(context: Context, attr: AttributeSet) : SkinCompatConstraintLayout(context, attr) {

    /**
     * Inflating with this view as parent puts the bound children straight into this layout.
     */
    private val binding = ViewStockBasicTraditionalBinding.inflate(LayoutInflater.from(context), this)


    val quoteInfoObserver = Observer<QuoteInfo> { setData(it) }

    val quoteRefreshView: ImageView = binding.ivQuoteRefresh


    /**
     * Takes a nullable QuoteInfo and hands it unchanged to each formatter. A null quote, stock or
     * market makes the permission chain below null, which is not 1, so the refresh icon is hidden.
     */
    private fun setData(quoteInfo: QuoteInfo?) {

        binding.tvHeadline.text = StockKinds.getHeadlineText(quoteInfo)

        binding.tvPriceNow.setData(quoteInfo)

        // Inside run, this is the change text, so a change of +1.20 and a rate of +0.85% become
        // "+1.20  (+0.85%)", with two spaces before the parenthesis.
        StockKinds.getPriceChangeText(quoteInfo).run {
            val roc = StockKinds.getRocText(quoteInfo)
            QuoteFormatter.setQuoteText(binding.tvPriceChange, "$this  ($roc)")
        }

        binding.tvPriceChange.setTextColor(StockKinds.getPriceChangeColor(quoteInfo))

        binding.tvPrimaryDetail.text = QuoteFormatter.getPrimaryDetailText(quoteInfo)

        binding.tvPrimaryDetail.setTextColor(QuoteFormatter.getPrimaryDetailColor(quoteInfo))

        binding.tvSecondaryDetail.text = QuoteFormatter.getSecondaryDetailText(quoteInfo)
        binding.tvSecondaryDetail.setTextColor(QuoteFormatter.getSecondaryDetailColor(quoteInfo))

        binding.tvTertiaryDetail.text = QuoteFormatter.getTertiaryDetailText(quoteInfo)
        binding.tvTertiaryDetail.setTextColor(QuoteFormatter.getTertiaryDetailColor(quoteInfo))

        binding.tvDetailNote.text = QuoteFormatter.getDetailNoteText(quoteInfo)

        // Refresh button only shows when the stock's market has quote permission level 1
        binding.ivQuoteRefresh.visibility = if (quoteInfo?.stock?.market?.let { SingleManager.getUserInfo().getQuotePermission(it) } == 1) VISIBLE else GONE
    }
}
