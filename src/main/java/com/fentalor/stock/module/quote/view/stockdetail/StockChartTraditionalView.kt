package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.settings.GlobalSettingManager
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.views.TraditionalTimeShareView
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The time-sharing chart of the traditional quote page. The first quote of a stock starts
 * watching that stock's time-sharing stream at the quote's level (level 1 is fetched once, other
 * levels refresh at the trend frequency); every quote moves the chart's price lines. The watch
 * ends with the page.
 */
class StockChartTraditionalView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), LifecycleObserver {

    private val chart = TraditionalTimeShareView(context)
    private var stockId: String? = null
    private var disposable: Disposable? = null

    var viewModel: StockDetailViewModel? = null

    val quoteInfoObserver = Observer<QuoteInfo> { quoteInfo ->
        val stock = quoteInfo?.stock ?: return@Observer
        if (stockId != stock.id) {
            stockId = stock.id
            chart.reset()
            chart.setStock(stock)
            val level = quoteInfo.quote_level
            disposable?.dispose()
            disposable = QuoteModelHelper.getQuoteManager()
                .beginWatchStream(QuoteManager.buildTimeSharingStream(stock, 1, level),
                    if (level == 1) 0 else GlobalSettingManager.getInstance().trendFreq)
                .filter { it.isSuccessed }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ chart.setStreamData(it) }, { Logger.error("StockChartTraditionalView", it) })
        }
        chart.updateQuote(quoteInfo)
    }

    init {
        addView(chart, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        disposable?.dispose()
        stockId = null
    }
}
