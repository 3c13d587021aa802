/*
 * Lists the condition orders that are in effect for one market, with loading, empty, error and
 * timeout states. All loading goes through loadConditionOrders. It drops any earlier request and
 * fetches again. It gives each order a cancel action, replaces orders and picks the state view. It
 * then posts a ConditionOrderEvent with the count and redraws the list. A load starts when the
 * view is set up, when the reload control is tapped, when an AssetChangeEvent arrives while the
 * fragment is visible, and when the fragment becomes visible. Hiding the fragment drops the
 * request that is running. Tapping a row expands its option area, and only one row can be expanded
 * at a time.
 */
package com.fentalor.stock.module.trade.order

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.trade.interop.OrderCardBinder
import event.AssetChangeEvent
import event.ConditionOrderEvent
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentConditionOrderBinding
import com.fentalor.stock.databinding.ItemConditionOrderBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.ConditionOrderResponse
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.engine.base.BaseResponse
import java.net.SocketTimeoutException
import io.reactivex.rxjava3.disposables.Disposable

class ConditionOrderFragment : BaseBindFragment<FragmentConditionOrderBinding>() {
    /**
     * Only the latest request is kept. Disposing it before a new request stops an older, slower
     * response from overwriting newer data.
     */
    private var requestDisposable:Disposable?=null
    private val orders= ArrayList<ConditionOrderResponse.ConditionOrderBean>()
    /**
     * -1 means no row is expanded.
     */
    private var selectedPosition = -1  // 点击的时候展开

    /**
     * Falls back to "hk" when no market argument was given.
     */
    private val market by lazy {
        arguments?.getString("KEY_MARKET")?: "hk"
    }

    /**
     * Built lazily on its first use, in initBaseView, and hooked up to recyclerView and orders
     * there. Later loads change orders in place and then call notifyDataSetChanged.
     */
    private val adapter by lazy {
        SlimAdapter.create()
            .register<ConditionOrderResponse.ConditionOrderBean>(
                R.layout.item_condition_order,
                ConditionOrderResponse.ConditionOrderBean::class.java,
            ) { item, holder ->
                val binding = ItemConditionOrderBinding.bind(holder.itemView)
                OrderCardBinder.bindConditionOrder(binding, item, holder)

                // Set when the row is bound, so a tap takes effect only after the rebind. For
                // example, tapping row 2 with -1 stored sets 2 and opens row 2. Tapping row 2
                // again sets -1 and closes it. Tapping row 4 instead moves the expansion there.
                val isSelected = selectedPosition == holder.adapterPosition
                holder.setOnClickListener2(R.id.layout_item){
                    if (selectedPosition ==holder.adapterPosition){
                       selectedPosition=-1
                    }else{
                        selectedPosition = holder.adapterPosition
                    }
                    // A full rebind is needed because the row that was open before must also
                    // close.
                    mViewBinding.recyclerView.adapter?.notifyDataSetChanged()
                }
                ViewUtils.setVisible(binding.vDivider, isSelected)
                ViewUtils.setVisible(binding.layoutOptions, isSelected)
            }
            .attachTo(mViewBinding.recyclerView)
            .updateData(orders)
    }

    private val tradeLoader by lazy {
        TradeLoader.get()
    }

    private fun loadConditionOrders() {
        // 拉取生效中的条件单
        requestDisposable?.dispose()
        // Tied to the fragment lifecycle, so the result is not handled after the view is gone.
        requestDisposable=tradeLoader.requestInEffectConditionOrder(market)
            .compose(bindToLifecycle<BaseResponse<List<ConditionOrderResponse.ConditionOrderBean>>>())
            .subscribe({
                // Null data is handled like a failed response.
                if (it.isSuccess() && it.getData()!=null){
                    val data = it.getData()!!
                    // Each order gets the whole list and a callback that reloads the orders.
                    data.forEach { order ->
                        order.cancelMarketAction = order.buildCancelMarketAction(
                            requireActivity(),
                            data,
                            { loadConditionOrders() },
                             )
                    }

                    orders.clear()
                    orders.addAll(data)
                    if (orders.isEmpty()) {
                        mViewBinding.stateLayout.showEmpty()
                    } else {
                        mViewBinding.stateLayout.showContent()
                    }
                }else {
                    // A failed response keeps any orders already shown. The error view appears
                    // only when nothing was loaded before.
                    if(orders.isEmpty()) {
                        mViewBinding.stateLayout.showError()
                    }else{
                        mViewBinding.stateLayout.showContent()
                    }
                }
                // Runs after both a success and a failed response, so a failure posts the count of
                // the orders kept, for example 3 left from an earlier load. The error callback
                // below posts nothing.
                SingleManager.getRxBus().post(ConditionOrderEvent(orders.size, market))
                adapter.notifyDataSetChanged()
            },{
                // Errors replace the screen only when no orders are held. A timeout gets its own
                // view and every other error gets the generic one.
                if(orders.isEmpty()){
                    when (it) {
                        is SocketTimeoutException -> {
                            mViewBinding.stateLayout.showTimeout()
                        }
                        else -> {
                            mViewBinding.stateLayout.showError()
                        }
                    }
                } else {
                    mViewBinding.stateLayout.showContent()
                }
            })
    }

    /**
     * Public entry point for reloading from outside the fragment.
     */
    fun refreshOrders(){
        loadConditionOrders()
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)

        mViewBinding.stateLayout.apply {
            showLoading()
            getEmptyView().findViewById<TextView>(R.id.tv_empty).setText(R.string.not_order)
            // Shows the loading view again before retrying from the error or timeout state.
            setOnReloadListener {
                mViewBinding.stateLayout.showLoading()
                loadConditionOrders()
            }
        }

        mViewBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ConditionOrderFragment.adapter
        }
        SingleManager.getRxBus()
            .toAutoLifecycleObservable(this, AssetChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :NextObserver<AssetChangeEvent>(){
                override fun onNext(assetChangeEvent: AssetChangeEvent) {
                    super.onNext(assetChangeEvent)
                    // A hidden fragment skips the load here and catches up when onVisibleChange
                    // reports it visible again.
                    if (isVisible) {
                        loadConditionOrders()
                    }
                }
            })

        // If onVisibleChange also fires when the fragment first shows, the second call disposes
        // this request, so only one result is applied.
        loadConditionOrders()
    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        if (isVisible) {
            refreshOrders()
        } else {
            // Cancels the request that is running but keeps the current orders, so they still show
            // when the fragment returns.
            requestDisposable?.dispose()
        }
    }

    companion object {
        /**
         * Use this to create the fragment so the market argument is set. The key must
         * match the one read for market.
         */
        fun newInstance(market: String): ConditionOrderFragment {
            val fragment = ConditionOrderFragment()
            val args = Bundle()
            args.putString("KEY_MARKET", market)
            fragment.arguments = args
            return fragment
        }
    }
}
