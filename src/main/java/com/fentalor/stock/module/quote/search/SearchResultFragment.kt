/*
 * Shows search results as a tab strip bound to a pager of SearchListFragment pages. The page list
 * and the title list are built lazily from the same feature-switch check, so positions in the two
 * lists match. initBaseView wires the adapter, the tab strip and the off-screen limit. It then
 * observes tabIndex on the view model obtained from the hosting SearchAllActivity, so the activity
 * can move the pager and, for some values, choose a sub-tab inside a page.
 */
package com.fentalor.stock.module.quote.search

import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.databinding.SearchResultFragmentBinding
import com.fentalor.stock.views.adapter.FragmentAdapter
import com.yx.basic.base.BaseBindFragment
import feature.FeatureKey
import app.setting.FeatureSwitch
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * 搜索结果
 */
class SearchResultFragment : BaseBindFragment<SearchResultFragmentBinding>() {

    /**
     * With NEWS_CONTROL enabled only the page built with 1 exists; otherwise three pages are built
     * with 0, 1 and 3, in that order; being lazy, the switch is read at first access only.
     */
    private val fragments by lazy {
        if (isControlOpen) arrayListOf(SearchListFragment.newInstance(1)) else arrayListOf(
            SearchListFragment.newInstance(0),
            SearchListFragment.newInstance(1),
            SearchListFragment.newInstance(3)
        )
    }

    // 和 搜索主界面viewmodel 同生命周期
    private val viewModel by lazy {
       (mActivity as SearchAllActivity).use()
    }


    /**
     * Each title is paired with the fragments page at the same position.
     */
    private val tabTitles by lazy {
        // Must follow the same branch and order as fragments, e.g. with the switch off position 2
        // holds the news title and the page built with 3.
        if (isControlOpen) arrayOf(getString(R.string.search_tab_symbol)) else
            arrayOf(
                getString(R.string.search_tab_comprehensive),
                getString(R.string.search_tab_symbol),
                getString(R.string.search_tab_news)
            )
    }


    /**
     * A getter, so the switch is queried again on every access rather than cached.
     */
    private val isControlOpen get() = FeatureSwitch.allFeaturesEnabled(FeatureKey.NEWS_CONTROL)

    override fun initBaseView(view: View?) {
        super.initBaseView(view)

        mViewBinding.rvSearchResult.apply {
            // childFragmentManager makes the pages children of this fragment.
            adapter = FragmentAdapter(childFragmentManager, fragments)
        }

        mViewBinding.rvMessageTab.setViewPager(mViewBinding.rvSearchResult, tabTitles)
        // Keeps every page alive off-screen, so switching tabs does not tear down page views.
        mViewBinding.rvSearchResult.offscreenPageLimit = fragments.size
        // Observing with this fragment as owner stops updates once the fragment is destroyed.
        viewModel.tabIndex.observe(this) {
            if (it == 1) {
                mViewBinding.rvSearchResult.currentItem = 1

            } else if (it == 2 || it == 3) {
                // Values 2 and 3 both land on position 2 and pass the raw value on; getOrNull
                // yields null when fewer than three pages exist, so the sub-tab call is skipped.
                mViewBinding.rvSearchResult.currentItem = 2
                fragments.getOrNull(2)?.selectSubTab(it)
            } else if (it == 4) {
                mViewBinding.rvSearchResult.currentItem = 3
            } else if (it == 6 || it == 5) {
                // Same pattern as 2 and 3, for position 4.
                mViewBinding.rvSearchResult.currentItem = 4
                fragments.getOrNull(4)?.selectSubTab(it)
            } else if (it == 7) {
                mViewBinding.rvSearchResult.currentItem = 5
            } else if (it == 8) {
                mViewBinding.rvSearchResult.currentItem = 6
            }
        }

        // Both callbacks are empty; tab clicks rely on the strip's own pager binding.
        mViewBinding.rvMessageTab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {}

            override fun onTabReselect(position: Int) {}
        })
    }

}
