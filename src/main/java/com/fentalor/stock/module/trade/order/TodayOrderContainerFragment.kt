/*
 * Hosts two child fragments, today's orders and today's deals, and switches between them with a
 * radio group. It forwards market changes and refresh calls to the child that is currently shown.
 * setMarket stores the market, writes it into the arguments and passes it on to currentChild.
 * showTab hands the market to the chosen child, makes it currentChild and replaces the container
 * with it. The tab bar is shown only when ORDER_TRADE_TD is enabled; without it, the orders child
 * is the only one shown.
 */
package com.fentalor.stock.module.trade.order

import app.setting.allFeaturesEnabled

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import com.fentalor.stock.databinding.FragmentTodayOrderContainerBinding
import com.yx.basic.base.BaseFragment
import market.MarketSwitchListener
import feature.FeatureKey

class TodayOrderContainerFragment : BaseFragment(), MarketSwitchListener {

    companion object {
        fun newInstance(market: String?): TodayOrderContainerFragment {

            val args = bundleOf(
                "key_market" to market
            )

            val fragment = TodayOrderContainerFragment()

            fragment.arguments = args

            return fragment
        }
    }

    private lateinit var mBinding: FragmentTodayOrderContainerBinding

    private var currentChild: MarketSwitchListener? = null

    /**
     * Overwritten from the arguments in onViewCreated.
     */
    private var market: String? = "hk"

    /**
     * Built once, with the market at first access; later market changes reach it through setMarket
     * in showTab.
     */
    private val orderFragment by lazy { TodayOrderFragment.newInstance(market) }

    private val dealFragment by lazy { TodayOrderDealFragment.newInstance(market) }


    override fun setMarket(market: String?) {
        this.market = market
        // Rewriting the argument lets onViewCreated, which reads key_market again, keep the new
        // market when the view is recreated.
        arguments?.putString("key_market", market)
        currentChild?.setMarket(market)
    }

    override fun refresh() {
        currentChild?.refresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentTodayOrderContainerBinding.inflate(inflater, container, false)

        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key falls back to "hk"; with no arguments at all, market keeps its current
        // value.
        arguments?.let { args ->
            market = args.getString("key_market") ?: "hk"
        }

        // The orders child is shown directly by id before the checked-change listener is attached.
        showTab(mBinding.rbOrders.id)

        mBinding.rgTab.visibility =
            if (allFeaturesEnabled(FeatureKey.ORDER_TRADE_TD)) View.VISIBLE else View.GONE

        mBinding.rgTab.setOnCheckedChangeListener { group, checkedId ->
            onTabChecked(group, checkedId)
        }
    }

    private fun onTabChecked(group: RadioGroup, checkedId: Int) {
        showTab(checkedId)
    }

    private fun showTab(checkedId: Int) {
        val fragment: BaseFragment
        val listener: MarketSwitchListener
        if (checkedId == mBinding.rbOrders.id) {
            val orders = orderFragment
            fragment = orders
            listener = orders
        } else if (checkedId == mBinding.rbDeals.id) {
            val deals = dealFragment
            fragment = deals
            listener = deals
        } else {
            // Unknown ids leave the current child and currentChild unchanged.
            return
        }
        listener.setMarket(market)
        currentChild = listener
        val trans = childFragmentManager.beginTransaction()
        // commitAllowingStateLoss lets the switch go through even after state has been saved.
        trans.replace(mBinding.container.id, fragment).commitAllowingStateLoss()
    }
}
