/*
 * Hosts a pager of market stock lists under a tab strip. The tab list is built lazily with one
 * Hong Kong market page, which receives the search flag read from this fragment's arguments.
 * initBaseView hands that list to StockPagerAdapter, links the tab strip to the pager, hides the
 * strip when there is only one page, and picks the starting tab from the market argument. Both
 * lazy properties read the arguments once, on first use, so newInstance must set the arguments
 * before the view is built.
 */
package com.fentalor.stock.module.quote.optional

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentOptIntradayStockBinding
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment

class OptIntradayStockFragment : BaseBindFragment<FragmentOptIntradayStockBinding>() {

    /**
     * Read once on first use; missing arguments or a missing key both give false.
     */
    private val isSearch: Boolean by lazy {
        arguments?.getBoolean("ARGS_IS_SEARCH", false) ?: false
    }
    /**
     * Built once per fragment instance; each entry pairs a tab title with an already-created page
     * fragment, in tab order.
     */
    val tabs: List<Pair<String, BaseFragment>> by lazy {
        mutableListOf<Pair<String, BaseFragment>>().also {
            it.add(
                Pair(
                    ResourceUtils.getString(R.string.hk_market), OptIntradayStockMarketFragment.newInstance(
                        "hk", isSearch
                    )
                )
            )
        }
    }

    /**
     * 1 when the "argMarket" argument is "us", otherwise 0.
     */
    private val marketTabIndex: Int
        get() = when (arguments?.getString("argMarket")) {
            "us" -> 1
            else -> 0
        }

    override fun initBaseView(view: View?) {

        setupViewPager()

    }

    private fun setupViewPager() {
        val newsPagerAdapter = StockPagerAdapter(childFragmentManager, tabs)
        with(mViewBinding) {
            viewPager.adapter = newsPagerAdapter
            // Keeps every page alive off-screen, so switching tabs does not recreate pages; with
            // one page the limit is 1.
            viewPager.offscreenPageLimit = newsPagerAdapter.count
            tabLayout.setViewPager(viewPager)
            tabLayout.visibility = if (newsPagerAdapter.count <= 1) View.GONE else View.VISIBLE
            val currentTabIndex = marketTabIndex
            // setCurrentTab runs only when the pager is not already on the wanted index; for
            // example "hk" gives 0, which matches a fresh pager's item 0, so nothing changes.
            if (viewPager.currentItem != currentTabIndex) {
                tabLayout.setCurrentTab(currentTabIndex, false)
            }
        }
    }

    /**
     * Only the visible page is moved to the resumed state; getItem returns the pre-built fragments
     * from the list rather than creating new ones.
     */
    private class StockPagerAdapter(
        fm: FragmentManager,
        private val dataPairList: List<Pair<String, BaseFragment>>
    ) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): BaseFragment {
            return dataPairList[position].second
        }

        override fun getCount(): Int {
            return dataPairList.size
        }

        override fun getPageTitle(position: Int) = dataPairList[position].first
    }

    companion object {
        fun newInstance(market: String? = "hk", isSearch: Boolean = false): OptIntradayStockFragment {
            return OptIntradayStockFragment().apply {
                arguments = bundleOf(
                    "argMarket" to market,
                    "ARGS_IS_SEARCH" to isSearch
                )
            }
        }
    }

}
