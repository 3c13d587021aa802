/*
 * Requests K-lines for every stock handed to start, one call per stock merged into a single
 * stream. After each reply it redraws MultiKlineView with all series gathered so far. Replies come
 * back in any order, so each is matched to its stock by code and market and stored under that
 * stock's list position.
 */
package com.fentalor.stock.module.quote

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.fentalor.stock.module.quote.view.MultiKlineView
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.engine.base.ThreadSwitcher
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.api.response.KLineResponse
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.data.KLineData
import io.reactivex.rxjava3.core.Observable

/** The K-line comparison of the picked stocks in landscape, over the whole screen. */
class MultiKlineActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, stocks: ArrayList<Stock>) {
            // The list travels under key_stocks, the same key onCreate reads back.
            context.startActivity(
                Intent(context, MultiKlineActivity::class.java).putParcelableArrayListExtra("key_stocks", stocks)
            )
        }
    }

    private val chart by lazy { MultiKlineView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        super.onCreate(savedInstanceState)
        setContentView(chart)
        chart.setOnClickListener { finish() }
        // A missing extra gives an empty list; merge then has no sources and completes at once, so
        // setData is never called.
        val stocks = intent.getParcelableArrayListExtra<Stock>("key_stocks") ?: ArrayList()
        val kLines = HashMap<Int, List<KLineData>>()
        // The same daily K-lines as the picker's chart, matched back to the stocks by code and market.
        Observable.merge(stocks.map {
            QuoteModelHelper.getHttpLoader().queryKLineDatas(
                it, "7", "0", "1", "220", SingleManager.getUserInfo().getQuotePermission(it.market)
            )
        }).compose(ThreadSwitcher.transformer())
            .compose(bindToLifecycle())
            .subscribe(object : NextObserver<QuoteHttpResponse<KLineResponse>>() {
                override fun onNext(t: QuoteHttpResponse<KLineResponse>) {
                    super.onNext(t)
                    val response = t.data ?: return
                    // A reply that matches no stock gives -1 and adds nothing, yet the chart is
                    // still redrawn; duplicate stocks all resolve to the first match. E.g. with
                    // [A, B], a reply for B stores kLines[1] and setData gets only that entry
                    // until A's reply arrives.
                    val index = stocks.indexOfFirst { it.code == response.code && it.market == response.market }
                    response.toKLineDatas()?.let { if (index >= 0) kLines[index] = it }
                    chart.setData(kLines, stocks)
                }
            })
    }
}
