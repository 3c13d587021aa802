/*
 * Shows the crypto rank as a list and keeps it live only while the tab is visible. Every
 * visibility change first ends any running watch. Becoming visible starts a new watch of the rank
 * stream, moved to the main thread, that passes only successful updates carrying infos, and each
 * update replaces the adapter's rows. bindRow fills one row per CryptosInfo and wires its tap to
 * the stock detail.
 */
package com.fentalor.stock.cryptos

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.finance.QuoteFormatter
import app.util.CommonUtils
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseFragment
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.secu.info.CryptosInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import viewholder.ViewOps

/**
 * The crypto tab of the market page: the crypto rank (pair, price, change rate), watched while the
 * tab shows; a row opens the crypto's detail.
 */
class CryptosFragment : BaseFragment() {

    private val adapter = SlimAdapter.create()
        .register(R.layout.item_cryptos_rank, CryptosInfo::class.java) { info: CryptosInfo, injector: ViewOps<*> ->
            bindRow(info, injector)
        }
    private var watchDisposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.fragment_cryptos

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        adapter.attachTo(recyclerView)
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        // Disposing before any new subscription keeps at most one watch alive; on hide the watch
        // just stops and the rows keep their last values.
        watchDisposable?.dispose()
        if (visible) {
            // The error callback does nothing, so an error ends this watch and leaves the rows as
            // they were until the next visible change.
            watchDisposable = QuoteModelHelper.getQuoteManager()
                .beginWatchStream(QuoteManager.buildCyptosRankStream(0, 1), 0)
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.isSuccessed && it.infos != null }
                .compose(bindToLifecycle())
                .subscribe({ adapter.updateData(it.infos) }, { })
        }
    }

    private fun bindRow(info: CryptosInfo, injector: ViewOps<*>) {
        // roc only feeds the colour as a number: a non-numeric roc is coloured like a zero change
        // while its text still shows, e.g. "2.5" shows "2.5%" in the colour of 2.5.
        val roc = if (CommonUtils.isDouble(info.roc)) info.roc.toDouble() else 0.0
        injector.setText(R.id.tv_name, "${info.baseAsset ?: "--"}/${info.quoteAsset ?: "--"}")
            .setText(R.id.tv_price, info.now ?: QuoteFormatter.DASH)
            .setText(R.id.tv_roc, if (info.roc == null) QuoteFormatter.DASH else "${info.roc}%")
            .setTextColor(R.id.tv_roc, QuoteFormatter.getChangeColor(roc))
        injector.itemView.setOnClickListener {
            // The listener is set again on every bind, so a recycled row opens the stock of its
            // current info; a row whose info has no stock ignores taps.
            info.stock?.let { StockDetailActivity.startActivity(mActivity, it.market, it.code) }
        }
    }
}
