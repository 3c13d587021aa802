/*
 * Base for IPO centre pages: each page fetches one list of the user's IPOs through the loadList
 * call its subclass supplies and shows it in a recycler with a state layout. The list is fetched
 * again whenever the page becomes visible or the user taps reload, always as one fixed request,
 * and the result replaces the rows. After each answer, success or failure, a host activity that
 * implements MarketRefreshListener is told the refresh has finished.
 */
package com.fentalor.stock.module.quote.market

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.StockBaseObserver
import app.util.CommonUtils
import app.util.NetworkUtils
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.IPOLoader
import com.fentalor.stock.module.quote.api.bean.IPO
import com.fentalor.stock.module.quote.api.response.IPOListResponse
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.state.StateLayout
import com.yx.basic.base.BaseFragment
import com.yx.basic.model.http.engine.base.BaseResponse
import io.reactivex.rxjava3.core.Observable
import stockdetail.Refreshable
import viewholder.ViewOps

/**
 * A page of the IPO centre listing the user's HK IPOs in one state (waiting to list, listed):
 * name, code and the state's label, reloaded each time the page shows.
 */
abstract class IpoStateListFragment : BaseFragment(), Refreshable, StateLayout.OnReloadListener {

    private lateinit var stateLayout: StateLayout
    /**
     * Binds the stock name, the stock code (into the view with id tv_apply_date) and the state
     * label, each passed through formatText.
     */
    private val adapter = SlimAdapter.create()
        .register(R.layout.item_send_table, IPO::class.java) { item: IPO, holder: ViewOps<*> ->
            holder.setText(R.id.tv_company_name, CommonUtils.formatText(item.stockName))
                .setText(R.id.tv_apply_date, CommonUtils.formatText(item.stockCode))
                .setText(R.id.tv_state, CommonUtils.formatText(item.labelStatusName))
        }

    /** The IPO list of this page's state. */
    protected abstract fun loadList(loader: IPOLoader, param: Map<String, String>): Observable<BaseResponse<out IPOListResponse>>

    override fun getLayoutId(): Int = R.layout.fragment_send_table

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        adapter.attachTo(recyclerView)
        stateLayout = view.findViewById(R.id.state_layout)
        stateLayout.setOnReloadListener(this)
    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        if (isVisible) {
            refresh()
        }
    }

    override fun onReload() {
        refresh()
    }

    override fun refresh() {
        // Visibility or a Refreshable caller can arrive before initBaseView; returning here avoids
        // reading the lateinit state layout before it is set.
        if (!::stateLayout.isInitialized) {
            return
        }
        // Uses a fresh loader each time with exchange type "0" and page "0"; this page never asks
        // for another page.
        loadList(IPOLoader(), mapOf("exchangeType" to "0", "pageNum" to "0"))
            .compose(bindToLifecycle())
            .subscribe(object : StockBaseObserver<BaseResponse<out IPOListResponse>>() {
                override fun onNext(response: BaseResponse<out IPOListResponse>) {
                    super.onNext(response)
                    val list = response.data?.list
                    // A failed answer, or one without a list, shows the error view and leaves the
                    // adapter's rows unchanged.
                    if (!response.isSuccess || list == null) {
                        stateLayout.showError()
                    } else {
                        adapter.updateData(list)
                        if (list.isEmpty()) stateLayout.showEmpty() else stateLayout.showContent()
                    }
                    (mActivity as? MarketRefreshListener)?.onRefreshFinish()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Without a connection, the no-network view shows instead of the generic
                    // error.
                    if (NetworkUtils.isNetworkConnected(context)) stateLayout.showError() else stateLayout.showNoNetwork()
                    (mActivity as? MarketRefreshListener)?.onRefreshFinish()
                }
            })
    }
}
