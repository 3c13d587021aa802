package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.views.TickPanelBaseLayout
import com.yx.quote.domainmodel.model.quote.QuoteInfo

/**
 * Tick-by-tick trades of the traditional quote page. It follows the quote source: a new stock is
 * bound, and each market status fetches the ticks again when it changes.
 */
class StockTickTraditionalView(context: Context, attrs: AttributeSet) : TickPanelBaseLayout(context, attrs), LifecycleObserver {

    var viewModel: StockDetailViewModel? = null

    val quoteInfoObserver = Observer<QuoteInfo> { quoteInfo ->
        val newStock = quoteInfo?.stock ?: return@Observer
        if (stock?.id != newStock.id) {
            setStock(newStock)
        }
        setFiveStall(quoteInfo)
        quoteInfo.market_status_info?.let { updateMarketStatus(it.status) }
    }

    override fun getLayoutId(): Int = R.layout.view_stock_tick_traditional

    /** Null makes the next market status fetch the ticks again. */
    fun setMarketStatus(status: Int?) {
        if (status == null) clearMarketStatus() else updateMarketStatus(status)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() = resumeTickData()

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() = cancelTickSubscription()
}
