/*
 * Hosts three HkEtfRankFragment pages in a view pager, with tabs for all, leveraged positive and
 * leveraged negative ETFs; start opens the screen from any Context.
 */
package com.fentalor.stock.module.quote.market

import android.content.Context
import android.content.Intent
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityHkEtfBinding
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.adapter.FragmentAdapter
import com.yx.basic.base.BaseBindActivity

class HkEtfRankActivity : BaseBindActivity<ActivityHkEtfBinding>() {

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, HkEtfRankActivity::class.java))
        }
    }

    override fun initBaseView() {
        super.initBaseView()
        // Pages 0, 1 and 2 map to the all, positive and negative plate codes in
        // HkEtfRankFragment.newInstance, so the tab titles below must stay in the same order.
        mViewBinding.viewPager.adapter = FragmentAdapter(
            supportFragmentManager,
            *arrayOf(
                HkEtfRankFragment.newInstance(0),
                HkEtfRankFragment.newInstance(1),
                HkEtfRankFragment.newInstance(2)
            )
        )
        mViewBinding.tabLayout.setViewPager(
            mViewBinding.viewPager, arrayOf(
                ResourceUtils.getString(R.string.all),
                ResourceUtils.getString(R.string.lever_positive),
                ResourceUtils.getString(R.string.lever_negative)
            )
        )
    }
}
