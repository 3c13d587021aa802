/*
 * Shows the day's order deals for one market as a list inside a state layout that switches between
 * loading, content, empty, error and network-error views. The view model loads deals for the
 * current market, and both its deals and error streams end in updateEmptyState, which picks the
 * view from the adapter's item count. Loads start on view creation, on becoming visible, on
 * reload, and on asset change events while visible. Every load goes through refresh, which stops
 * loading once the error flag is set. The market code is read from the arguments, and setMarket
 * writes it back there.
 */
package com.fentalor.stock.module.trade.order

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.util.UiUtil
import event.AssetChangeEvent
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentTodayOrderDealBinding
import com.fentalor.stock.module.trade.order.adapter.OrderDealListAdapter
import com.fentalor.stock.module.trade.order.model.OrderDealVM
import com.fentalor.stock.utils.RecyclerUtils
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import market.MarketSwitchListener
import java.net.SocketException
import java.net.SocketTimeoutException

class TodayOrderDealFragment : BaseFragment(), MarketSwitchListener {
    /**
     * This is the only market passed to loadTodayDeals; initViews and setMarket replace it.
     */
    private var market: String = "hk"
    private val adapter by lazy { OrderDealListAdapter(mActivity) }
    private val viewModel by lazy { ViewModelProvider(this)[OrderDealVM::class.java] }

    private lateinit var binding: FragmentTodayOrderDealBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTodayOrderDealBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()

        resetAndLoad()
    }

    /**
     * Becoming visible reloads, and becoming hidden asks the view model to cancel its requests.
     */
    override fun onVisibleChange(isVisibleToUser: Boolean) {
        super.onVisibleChange(isVisibleToUser)
        if (isVisibleToUser) {
            refresh()
        }
        if (!isVisibleToUser) {
            viewModel.cancelRequests()
        }
    }

    private fun initViews() {
        if (arguments != null) {
            // A missing or null market value falls back to "hk".
            market = arguments?.getString(KEY_MARKET, "hk") ?: "hk"
        }

        val emptyView = binding.stateLayout.emptyView
        emptyView.findViewById<TextView>(R.id.tv_empty).apply {
            setText(R.string.not_today_deal)
            ResourceUtils.setTopDrawableRes(mActivity, this, R.drawable.ic_empty_deposit, UiUtil.dp2px(60f), UiUtil.dp2px(60f));
        }
        // A reload from an error or empty state shows loading again before fetching.
        binding.stateLayout.setOnReloadListener({
            resetAndLoad()
        })

        setupRecyclerView()
    }

    private fun observeViewModel() {
        viewModel.deals.observe(viewLifecycleOwner) { list ->
            applyDeals(list)
            // Deals always count as success, so an empty list shows the empty view rather than an
            // error.
            updateEmptyState(success = true, throwable = null)
        }

        viewModel.error.observe(viewLifecycleOwner) { errInfo ->
            // error code 107005 stops all further loading
            if (errInfo.first == 107005) {
                mIsMRerror = true
            }
            updateEmptyState(success = false, throwable = errInfo.second)
        }
        SingleManager.getRxBus().toAutoLifecycleObservable(this, AssetChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<AssetChangeEvent>() {
                override fun onNext(assetChangeEvent: AssetChangeEvent) {
                    super.onNext(assetChangeEvent)
                    // Events that arrive while hidden are dropped, because onVisibleChange reloads
                    // when the page shows again.
                    if (isVisible) {
                        refresh()
                    }
                }
            })
    }

    private fun applyDeals(items: List<Any>?) {
        adapter.setDataList(items)
    }

    /**
     * Shows the list when it has items, otherwise the empty, error or network error state.
     */
    private fun updateEmptyState(success: Boolean, throwable: Throwable?) {
        // The header shows only with more than one item, so one deal gives content with no header
        // and three deals show it.
        if (adapter.itemCount > 0) {
            binding.headerLayout.root.visibility =
                if (adapter.itemCount > 1) View.VISIBLE else View.GONE
            binding.stateLayout.showContent()
            return
        }

        binding.headerLayout.root.visibility = View.GONE
        if (success) {
            binding.stateLayout.showEmpty()
            return
        }

        // Only socket timeouts and socket errors get the network-error view; any other throwable,
        // or null, gets the generic error.
        if (throwable is SocketTimeoutException || throwable is SocketException) {
            binding.stateLayout.showNetworkError()
        } else {
            binding.stateLayout.showError()
        }
    }

    override fun setMarket(marketStr: String?) {
        // Both "sz" and "sh" become "hs", so setMarket("sh") stores "hs", and a null argument
        // keeps the current market.
        if (TextUtils.equals(marketStr, "sz") || TextUtils.equals(marketStr, "sh")) {
            market = "hs"
        } else {
            market = marketStr ?: market
        }

        if (isResumed) {
            // The list is cleared here but not reloaded; the next refresh fetches with the new
            // market.
            adapter.setDataList(null)
        }
        // The mapped code is stored, so a recreated view reads it back through
        // initViews.
        arguments?.putString(KEY_MARKET, market)
    }

    private fun setupRecyclerView() {
        RecyclerUtils.setup(binding.recyclerView)
        val layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
    }

    /**
     * The header is hidden before the load so it does not sit over the loading view.
     */
    private fun resetAndLoad() {
        binding.stateLayout.showLoading()
        binding.headerLayout.root.visibility = View.GONE
        refresh()
    }

    override fun refresh() {
        // After error 107005, every later refresh returns here, including ones from the reload
        // button and asset events.
        if (mIsMRerror) {
            return
        }
        viewModel.loadTodayDeals(market)
    }

    companion object {
        private const val KEY_MARKET = "key_market"

        fun newInstance(market: String?): TodayOrderDealFragment {
            return TodayOrderDealFragment().apply {
                // A null market is stored as given, and initViews then falls back to "hk".
                arguments = bundleOf(KEY_MARKET to market)
            }
        }
    }
}
