/*
 * Shows the in-effect conditional orders for one market in a list, with a state layout for
 * loading, empty, error and timeout. initBaseView sets up the state layout and list, subscribes to
 * asset change events and starts the first load. Every fetch goes through loadOrders, which is
 * reached from visibility changes, the reload button, asset events and each order's cancel action.
 * Results replace the contents of `orders`, the list passed to the adapter, and `selectedPosition`
 * marks the one expanded row. Each load disposes the previous request first, and hiding the
 * fragment disposes it as well.
 */
package com.fentalor.stock.module.trade.order

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentSmartOrderBinding
import com.fentalor.stock.databinding.ItemSmartOrderBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.SmartOrderResponse.SmartOrderBean
import com.fentalor.stock.utils.setVisibleFlag
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import io.reactivex.rxjava3.disposables.Disposable
import event.AssetChangeEvent
import events.MarketCountEvent
import java.net.SocketTimeoutException
import app.trade.interop.OrderCardBinder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import viewholder.ViewOps

/**
 * 条件单
 */
class SmartOrderFragment : BaseBindFragment<FragmentSmartOrderBinding>() {
    private val tradeLoader by lazy { TradeLoader.get() }
    private val orders = mutableListOf<SmartOrderBean>()
    /**
     * Adapter position of the expanded row, or -1 when none; loadOrders never resets it, so it
     * carries over between reloads.
     */
    private var selectedPosition = -1
    private val market by lazy {
        // Falls back to "hk" when there are no arguments or no KEY_MARKET entry.
        arguments?.getString("KEY_MARKET") ?: "hk"
    }
    private val adapter by lazy {
        SlimAdapter.create()
            .addType(R.layout.item_smart_order, SmartOrderBean::class.java) { bean, holder ->
                val b = ItemSmartOrderBinding.bind(holder.itemView)

                OrderCardBinder.bindSmartOrder(b, bean, holder)

                // Compared with the holder's position at bind time; onItemClick notifies the whole
                // data set, so every row is rebound and recomputes this.
                val isSelected = (selectedPosition == holder.adapterPosition)
                holder.setOnClickListener(R.id.layout_item) {
                    onItemClick(holder)
                }
                // Only the selected row shows the divider and layoutOptions.
                b.vDivider.setVisibleFlag(isSelected)
                b.layoutOptions.setVisibleFlag(isSelected)
            }
            .attachTo(mViewBinding.recyclerView)
            .setData(orders)
    }

    override fun initBaseView(rootView: View?) {
        super.initBaseView(rootView)
        mViewBinding.stateLayout.run {
            showLoading()
            emptyView.findViewById<TextView>(R.id.tv_empty).setText(R.string.not_order)
            setOnReloadListener { onReloadClicked() }
        }
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mViewBinding.recyclerView.adapter = adapter

        // Asset changes reload only while the fragment is visible; a hidden fragment is refreshed
        // later by onVisibleChange when it is shown again.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, AssetChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<AssetChangeEvent>() {
                override fun onNext(assetChangeEvent: AssetChangeEvent) {
                    super.onNext(assetChangeEvent)
                    if (isVisible) {
                        reload()
                    }
                }
            })
        loadOrders()
    }

    private fun onItemClick(holder: ViewOps<*>) {
        // Tapping the selected row clears the selection, and tapping another row moves it: with 2
        // selected, tapping 2 gives -1 and tapping 5 gives 5.
        selectedPosition = if (selectedPosition == holder.adapterPosition) {
            -1
        } else {
            holder.adapterPosition
        }
        mViewBinding.recyclerView.adapter?.notifyDataSetChanged()
    }

    private var pendingRequest: Disposable? = null

    private fun loadOrders() {
        // Disposing first means only the latest request delivers its result.
        pendingRequest?.dispose()
        pendingRequest = tradeLoader.requestInEffectSmartOrder(market)
            .compose(bindToLifecycle())
            .subscribe({ ret ->
                if (ret.isSuccess && ret.data != null) {
                    ret.data?.forEach {
                        // The cancel action on each order refreshes this list when it completes.
                        it.cancelMarketAction = it.buildCancelMarketAction(requireActivity()) {
                            refresh()
                        }
                    }
                    // The list is filled in place, so it stays the same object that was passed to
                    // setData.
                    orders.clear()
                    orders.addAll(ret.data!!)
                    if (orders.isEmpty()) {
                        mViewBinding.stateLayout.showEmpty()
                    } else {
                        mViewBinding.stateLayout.showContent()
                    }
                } else {
                    // A failed response keeps earlier orders on screen; the error view appears
                    // only when nothing has been loaded.
                    if (orders.isEmpty()) {
                        mViewBinding.stateLayout.showError()
                    } else {
                        mViewBinding.stateLayout.showContent()
                    }
                }
                // The count is posted on both response paths but not from the error callback
                // below.
                SingleManager.getRxBus().post(MarketCountEvent(orders.size,market))
                adapter.notifyDataSetChanged()
            }, { exception: Throwable ->
                if (orders.isEmpty()) {
                    if (exception is SocketTimeoutException) {
                        mViewBinding.stateLayout.showTimeout()
                    } else {
                        mViewBinding.stateLayout.showError()
                    }
                } else {
                    mViewBinding.stateLayout.showContent()
                }
            })
    }

    private fun onReloadClicked() {
        // Only the manual reload shows the loading view first; reload and refresh fetch without
        // it.
        mViewBinding.stateLayout.showLoading()
        loadOrders()
    }

    private fun reload() {
        loadOrders()
    }

    companion object {
        /**
         * Builds the fragment with its market argument.
         */
        fun newInstance(market: String): SmartOrderFragment {
            val fragment = SmartOrderFragment()
            val args = Bundle()
            args.putString("KEY_MARKET", market)
            fragment.arguments = args
            return fragment
        }
    }



    fun refresh(){
        loadOrders()
    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        // Showing the fragment fetches again, and hiding it cancels any request still in flight.
        if(isVisible){
            refresh()
        }else{
            pendingRequest?.dispose()
        }
    }
}
