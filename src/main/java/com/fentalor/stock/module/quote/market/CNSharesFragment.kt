package com.fentalor.stock.module.quote.market

import android.view.View
import com.fentalor.stock.R
import com.yx.basic.base.BaseFragment

/**
 * A-share Connect (northbound) page: the ranking tabs of the A-share market with the ETF and
 * upper-limit warning tabs that only the northbound side has.
 */
class CNSharesFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_cn_shares

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        // Reuses the child kept under the tag after a restore instead of adding a second one.
        if (childFragmentManager.findFragmentByTag(TAG_SUB_FRAGMENT) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.v_content, RankIndexContainerFragment.newInstance("hs", true), TAG_SUB_FRAGMENT)
                .commitAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG_SUB_FRAGMENT = "cn_shares_sub_fragment"
    }
}
