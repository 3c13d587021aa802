package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.views.TraditionalTimeShareView
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo

/**
 * The time-sharing chart of the traditional quote page. The first quote of a stock binds the
 * chart to that stock's time-sharing stream at the quote's level; every quote moves its price
 * lines.
 */
class StockChartTraditionalView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), LifecycleObserver {

    private val chart = TraditionalTimeShareView(context)
    private var stockId: String? = null

    var viewModel: StockDetailViewModel? = null

    val quoteInfoObserver = Observer<QuoteInfo> { quoteInfo ->
        val stock = quoteInfo?.stock ?: return@Observer
        if (stockId != stock.id) {
            stockId = stock.id
            chart.reset()
            chart.setStock(stock)
            chart.setStreamData(QuoteManager.buildTimeSharingStream(stock, 1, quoteInfo.quote_level))
        }
        chart.updateQuote(quoteInfo)
    }

    init {
        addView(chart, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
