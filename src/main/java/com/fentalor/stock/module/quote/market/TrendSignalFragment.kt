/*
 * Shows a short preview of up to four signals for one signal type and an optional stock id, both
 * read from the fragment arguments. The list request runs each time the fragment becomes visible
 * and is cancelled when it is hidden. Only successful responses replace the adapter data; failed
 * ones keep the old rows. The adapter is created lazily and attached to the binding's recycler
 * view, so it must not be read before the view binding exists.
 */
package com.fentalor.stock.module.quote.market

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentTrendSignalBinding
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.module.quote.api.response.PbSignalResponse
import com.fentalor.stock.module.quote.market.view.BullAndBearItemView
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 多空趋势优质分析
 */
class TrendSignalFragment : BaseBindFragment<FragmentTrendSignalBinding>() {
    /**
     * Holds the running list request so that a new load, or hiding the fragment, can cancel it.
     */
    private var requestDisposable: Disposable? = null

    /**
     * This preview asks for a single page of this many items and never pages further.
     */
    private val pageSize = 4

    private val marketLoader = MarketLoader()

    // Lazy初始化 type
    private val typeLazy = lazy(LazyThreadSafetyMode.NONE) {
        (arguments?.getString("Type") ?: SignalTypes.defaultType())!!
    }
    private val type : String
        get() = typeLazy.value
    private val stockIdLazy = lazy {
        arguments?.getString("stockId")
    }
    private val stockId : String?
        get() = stockIdLazy.value

    // Lazy初始化 adapter
    private val adapterLazy = lazy {
        // Built on first access from onViewCreated. It starts with null data until the first
        // successful response arrives.
        return@lazy SlimAdapter.create().register(
            R.layout.item_trend_signal_list,
            PbSignalResponse.ListBean::class.java
        ) { item, injector ->
            val itemView = injector.findView<BullAndBearItemView>(R.id.item_layout)
            itemView.setData(item)
        }.attachTo(mViewBinding.recyclerView).updateData(null)
    }
    private val adapter : SlimAdapter
        get() = adapterLazy.value

    private fun loadSignalList() {
        // Cancels any earlier request so that only the newest response can update the list.
        requestDisposable?.dispose()
        // Passes 0 for both cursor arguments, the same values TrendSignalListFragment sends for
        // its first page.
        requestDisposable = marketLoader.queryPbSignalList(
            type,
            0,
            0,
            pageSize,
            stockId
        )
            .compose(bindToLifecycle())
            .filter { it.isSuccess }
            .subscribe({
                // Responses whose isSuccess is false are dropped by the filter above, so the
                // previous rows stay in place. Errors are only printed.
                adapter.updateData(it.getData().list)
            }, {
                it.printStackTrace()
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewBinding.recyclerView.run {
            layoutManager = LinearLayoutManager(mActivity)
            // The qualified this picks the fragment's lazy adapter, not the RecyclerView's own
            // adapter property that is in scope inside run.
            adapter = this@TrendSignalFragment.adapter
        }
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        // Reloads on every show, so returning to the fragment refreshes the preview.
        if (visible) {
            loadSignalList()
        } else {
            requestDisposable?.dispose()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_trend_signal

    companion object
}
