/*
 * Shows US pre-market and after-hours lists in two pager tabs, each a PreAfterStockFragment
 * created with its own list code. The companion function isUsQuoteAllowed checks login and quote
 * permission before callers open the screen. Titles are kept in a mutable list so setTabTitle can
 * add a suffix to a tab label and refresh the tab strip.
 */
package com.fentalor.stock.module.quote.market

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityTabPagerBinding
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.ApiUrls
import dialogs.DialogHelper

class PreAfterStockActivity: BaseBindActivity<ActivityTabPagerBinding>() {

    companion object {
        /**
         * 未登录，去登录
         */
        @JvmStatic
        fun isUsQuoteAllowed(context: Context): Boolean {
            if (!SingleManager.getUserInfo().isLogin) {
                LoginActivity.start(context)
                return false
            }

            // Any permission level below 2 is refused. Only level 0 with a BaseActivity context
            // shows the dialog; level 1 returns false with no UI, and only level 2 or above
            // reaches true.
            if (SingleManager.getUserInfo().usQuotePermission < 2) {
                if (context is BaseActivity
                    && SingleManager.getUserInfo().usQuotePermission == 0
                ) {
                    DialogHelper.showDialogWithButtons(
                        context, ResourceUtils.getString(R.string.pre_after_delay_tip),
                        ResourceUtils.getString(R.string.mine_quote),
                        {
                            // Opens the quote page with market=us appended after the fragment part
                            // of the built url.
                            CommonWebViewActivity.startWithTitleAndUrl(
                                context, "",
                                ApiUrls.buildUrl("/transaction/marketing/quotes.html#/index")
                                        + "?market=us"
                            )
                        },
                        ResourceUtils.getString(R.string.cancel), null
                    )
                }
                return false
            }

            return true
        }
    }

    /**
     * Index 0 is the pre-market list and index 1 the after-hours list, the same order as titles.
     */
    private val fragments: List<Fragment> = listOf(
        PreAfterStockFragment.newInstance("us", "USPRE_ALL"),
        PreAfterStockFragment.newInstance("us", "USAFT_ALL")
    )
    private val titles: MutableList<String> = mutableListOf(
        ResourceUtils.getString(R.string.before_plate),
        ResourceUtils.getString(R.string.after_plate)
    )

    /**
     * Read from the intent on first access; falls back to "us" when the extra is absent.
     */
    private val marketKey: Lazy<String> = lazy {
        val stringExtra: String? = intent.getStringExtra("key_market")
        stringExtra ?: "us"
    }

    fun getFragments(): List<Fragment> {
        return fragments
    }

    fun getTitles(): List<String> {
        return titles
    }

    /**
     * Out-of-range indexes are ignored. Index 0 gets the pre-market label and any other valid
     * index gets the after-hours label, so setTabTitle("12", 1) gives the after-hours label
     * followed by "(12)". Each label is rebuilt from the base string, so repeated calls do not
     * stack suffixes.
     */
    fun setTabTitle(title: String, index: Int) {
        if (index >= 0 && index < titles.size) {
            if (index == 0) titles[index] = String.format("%s(%s)", ResourceUtils.getString(R.string.before_plate), title)
            else titles[index] = String.format("%s(%s)",ResourceUtils.getString(R.string.after_plate), title)
            mViewBinding.tabLayout?.notifyDataSetChanged()
        }
    }

    override fun initBaseView() {
        super.initBaseView()
        mViewBinding.titleBar.setTitle(ResourceUtils.getString(R.string.pre_after_rank))
        mViewBinding.viewPager.setAdapter(object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return getFragments()[position]
            }

            override fun getPageTitle(position: Int): String {
                return getTitles()[position]
            }

            override fun getCount(): Int {
                // Fixed at 2, matching the size of fragments and titles.
                return 2
            }
        })
        mViewBinding.tabLayout.setViewPager(mViewBinding.viewPager)
        mViewBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }


}
