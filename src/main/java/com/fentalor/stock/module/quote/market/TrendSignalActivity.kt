/*
 * Hosts two TrendSignalListFragment tabs for one stockId, warrants at index 0 and cbbc at index 1,
 * and opens on the tab matching the "Type" extra. start packs type and stockId into the intent,
 * and the lazy fields read them back when the view is built.
 */
package com.fentalor.stock.module.quote.market

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentPagerAdapter
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityTrendSignalListBinding
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindActivity

class TrendSignalActivity : BaseBindActivity<ActivityTrendSignalListBinding>() {

    private val type by lazy(LazyThreadSafetyMode.NONE) {
        // A missing type falls back to cbbc, which selects tab 1.
        intent.getStringExtra("Type") ?: SignalTypes.cbbc()
    }
    private val stockId by lazy {
        intent.getStringExtra("stockId")
    }


    override fun initBaseView() {
        super.initBaseView()
        val binding = mViewBinding as ActivityTrendSignalListBinding
        binding.viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {

            // Order must match titles and the tab index chosen below; both fragments share the
            // same stockId.
            private val fragments = arrayOf(
                TrendSignalListFragment.newInstance(SignalTypes.warrant(), stockId),
                TrendSignalListFragment.newInstance(SignalTypes.cbbc(), stockId)
            )
            private val titles = arrayOf(
                ResourceUtils.getString(R.string.market_warrant),
                ResourceUtils.getString(R.string.cbbc)
            )

            override fun getCount() = fragments.size
            override fun getItem(position: Int) = fragments[position]
            override fun getPageTitle(position: Int) = titles[position]

        }
        binding.tabLayout.setViewPager(binding.viewPager)
        // Any type other than warrant, including unknown strings, opens the cbbc tab.
        binding.tabLayout.currentTab = if (type == SignalTypes.warrant()) 0 else 1
    }

    companion object {
        @JvmStatic
        fun start(context: Context, type: String?, stockId: String?) {
            context.startActivity(
                Intent(context, TrendSignalActivity::class.java)
                    .putExtra("Type", type)
                    .putExtra("stockId", stockId)
            )
        }
    }
}
