/*
 * Shows a stock's order-book rows in a fixed item layout, filled by a processor that
 * PankouStrategyFactory chooses for the stock. Setting viewModel picks the processor, asks it for
 * the row ids and shows fresh rows. Each QuoteInfo from quoteInfoObserver may swap the processor
 * when the quote's stock needs a different class, lets the processor fill the rows, then hands
 * them to the adapter. itemMap is the shared state between these steps and holds one InfoItem per
 * row id.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.fentalor.stock.databinding.ItemTraditionalPankouBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.views.fixItemLayout.FixItemAdapter
import com.fentalor.stock.views.fixItemLayout.FixItemLayout
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import fixitem.FixItemHolder
import strategyfactory.PankouStrategyFactory
import app.quote.strategy.InfoItem
import app.quote.strategy.InfoItemProcessor

class StockExtraPankouTraditionalView(context: Context, attr: AttributeSet) :
    FixItemLayout(context, attr) {

    private var processor: InfoItemProcessor? = null
    /**
     * Insertion order keeps rows in the order buildLayout returned their ids; a repeated id keeps
     * its first position and holds one item.
     */
    private val itemMap = LinkedHashMap<Int, InfoItem>()
    private val pankouAdapter: PankouAdapter by lazy {
        PankouAdapter(context)
    }

    private var levels = intArrayOf()

    var viewModel: StockDetailViewModel? = null
        set(value) {
            field = value
            processor = PankouStrategyFactory.create(value?.stock)
            rebuildRows()
            updateAdapter(null)
        }

    init {
        // This first access creates the lazy adapter.
        setAdapter(pankouAdapter)
    }

    private fun rebuildRows() {
        // Without a processor the existing rows are kept.
        val processor = this.processor ?: return

        // When no view model is set, level 0 is used.
        levels = processor.buildLayout(
            this.viewModel?.level ?: 0,
            5,
            true
        )

        // Rows are replaced with new, empty InfoItems, so values from earlier quotes are dropped.
        itemMap.clear()
        levels.forEach { itemMap[it] = InfoItem(it) }
    }

    val quoteInfoObserver = Observer<QuoteInfo> {
        onQuoteInfo(it)
    }

    private fun onQuoteInfo(quoteInfo: QuoteInfo?) {
        // A quote without a stock keeps the current processor.
        if (quoteInfo?.stock != null) {
            val newProcessor = PankouStrategyFactory.create(quoteInfo.stock)

            // Rebuild the rows only when the market type requires a different processor
            if (newProcessor.javaClass != this.processor?.javaClass) {
                this.processor = newProcessor
                rebuildRows()
            }
        }

        // With no processor, the rows are passed on unchanged.
        processor?.processData(quoteInfo, itemMap)

        updateAdapter(quoteInfo)
    }

    private fun updateAdapter(quoteInfo: QuoteInfo?) {
        // The adapter gets a snapshot copy of the rows in map order.
        val list = itemMap.values.toList()
        pankouAdapter.setDataList(list)
    }

    class PankouAdapter(context: Context) :
        FixItemAdapter<PankouAdapter.PankouViewHolder, InfoItem>(context) {
        override fun createViewHolder(parent: ViewGroup): PankouViewHolder {
            return PankouViewHolder(
                ItemTraditionalPankouBinding.inflate(
                    LayoutInflater.from(
                        context
                    ), parent, false
                )
            )
        }

        override fun bindViewHolder(holder: PankouViewHolder?, position: Int, payload: Any?) {
            holder?.bind(getItem(position))
        }

        override fun getCount(): Int {
            return dataList.size
        }

        class PankouViewHolder(private val binding: ItemTraditionalPankouBinding) :
            FixItemHolder(binding.root) {

            fun bind(item: InfoItem?) {
                // A null item leaves the holder's text unchanged.
                if (item != null) {
                    binding.run {
                        titleView.text = item.title
                        valueView.text = item.value
                    }
                }
            }
        }
    }
}
