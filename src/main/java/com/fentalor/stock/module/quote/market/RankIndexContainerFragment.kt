/*
 * Hosts the ranking tabs for one market in a ViewPager with a sliding tab strip. getBundleData
 * reads market and isNorth from the arguments and builds two parallel lists, page fragments and
 * titles. TypeAdapter serves both lists by position, so they must keep the same length and order.
 * The tab strip is bound only after the adapter is set on the pager.
 */
package com.fentalor.stock.module.quote.market

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.YxSlidingTabLayout
import com.yx.basic.base.BaseFragment

class RankIndexContainerFragment : BaseFragment() {
    private var market: String = "hs"
    private var isNorth: Boolean = true

    private var tabLayout: YxSlidingTabLayout? = null
    private var viewPager: ViewPager? = null

    val fragments = ArrayList<RankFragment<*>>()
    val titles = ArrayList<String>()

    override fun getBundleData() {
        super.getBundleData()
        market = arguments?.getString("market", "hs") ?: "hs"
        isNorth = arguments?.getBoolean("isNorth", true) ?: true

        // The base order is RankByFlows, RankByRoc, RankByTurnOver. When isNorth is true,
        // CNETFRank is inserted at index 1 and UpperLimitWarn is appended, giving five tabs in
        // that order.
        fragments.add(RankByFlowsFragment.newInstance(market, isNorth))
        fragments.add(RankByRocFragment.newInstance(market, isNorth))
        fragments.add(RankByTurnOverFragment.newInstance(market, isNorth))
        titles.add(ResourceUtils.getString(mActivity, R.string.net_capital_flow))
        titles.add(ResourceUtils.getString(mActivity, R.string.top_gainers))
        titles.add(ResourceUtils.getString(mActivity, R.string.top_trade_amount))
        if (isNorth) {
            // Each insert into fragments is matched at the same index in titles; otherwise the
            // tabs would show the wrong names.
            fragments.add(1, CNETFRankFragment.newInstance(market, isNorth))
            titles.add(1, ResourceUtils.getString(R.string.etf_all))

            fragments.add(UpperLimitWarnFragment.newInstance(market))
            titles.add(ResourceUtils.getString(mActivity, R.string.index_upper_limit_warn))
        }
    }

    override fun initBaseView(rootView: View) {
        super.initBaseView(rootView)
        tabLayout = rootView.findViewById(R.id.tab_layout)
        viewPager = rootView.findViewById(R.id.view_pager)
        setupViewPager()
    }

    private fun setupViewPager() {
        // The adapter reads fragments and titles, so both must be filled before this runs. Pages
        // are held by childFragmentManager, so their lifecycle follows this container.
        viewPager?.adapter = TypeAdapter(childFragmentManager)
        // The tab strip is bound after the adapter is set, so it sees the pages and their titles.
        this.tabLayout?.setViewPager(this.viewPager)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank_index_container
    }

    companion object Factory {
        fun newInstance(market: String, isNorth: Boolean): RankIndexContainerFragment {
            val fragment = RankIndexContainerFragment()
            val args = Bundle().apply {
                putString("market", market)
                putBoolean("isNorth", isNorth)
            }
            fragment.arguments = args
            return fragment
        }
    }

    inner class TypeAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): RankFragment<*> {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): String {
            return titles[position]
        }
    }


}
