/*
 * Hosts the market tabs in a view pager whose tab set is built from feature flags and may later
 * grow by one crypto tab. Three lists kept in the same order describe the tabs: titles and
 * fragments feed the pager adapter by position, and tags let jumpTag find a tab by name.
 * initBaseView must fill the lists before the pager is built and before the network check that may
 * append a tab. Each time the screen becomes visible it reloads the marquee notices and shows a
 * popup, and network changes show or hide a notice on the same bar.
 */
package com.fentalor.stock.module.quote.market

import skin.support.content.res.SkinCompatResources
import advertising.AdvertisingPopManager
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fentalor.stock.R
import com.fentalor.stock.cryptos.CryptosFragment
import com.fentalor.stock.databinding.FragmentMarketsBinding
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.response.IpIdentifyRes
import com.yx.basic.model.http.api.user.response.MessageResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import feature.FeatureKey
import network.NetStateListener
import app.net.StockBaseObserver
import app.util.UiUtil
import com.flyco.tablayout.SlidingTabLayout

class MarketsFragment : BaseBindFragment<FragmentMarketsBinding>(), NetStateListener {


    /**
     * Index i of titles and fragments is the same tab; the pager adapter reads its count from
     * tabFragments.
     */
    private val tabTitles = ArrayList<String>()
    private val tabFragments = ArrayList<Fragment>()
    /**
     * jumpTag looks tags up with indexOf, so each tab has its own tag.
     */
    private val tabTags = ArrayList<String>()

    /**
     * Adds only the enabled markets, always in this order, so positions shift with the flags: with
     * only MARKET_US and MARKET_WARRANT on, "usmarket" is position 0 and "market_warrants" is
     * position 1.
     */
    private fun initTabs() {
        val featureStrategy = SingleManager.getFeatureStrategy()

        if (featureStrategy.isEnabled(FeatureKey.MARKET_HK)) {
            tabTitles.add(ResourceUtils.getString(R.string.hk_market))
            tabFragments.add(HKMarketFragment())
            tabTags.add("hkmarket")
        }

        if (featureStrategy.isEnabled(FeatureKey.MARKET_US)) {
            tabTitles.add(ResourceUtils.getString(R.string.us_market))
            tabFragments.add(USMarketFragment())
            tabTags.add("usmarket")
        }

        if (featureStrategy.isEnabled(FeatureKey.MARKET_CN)) {
            tabTitles.add(ResourceUtils.getString(R.string.hs_market))
            tabFragments.add(HSMarketFragment())
            tabTags.add("hsmarket")
        }

        if (featureStrategy.isEnabled(FeatureKey.MARKET_ZHT)) {
            tabTitles.add(ResourceUtils.getString(R.string.a_gu_tong))
            tabFragments.add(CNSharesFragment())
            tabTags.add("cnshares")
        }

        if (featureStrategy.isEnabled(FeatureKey.MARKET_HKGT)) {
            tabTitles.add(ResourceUtils.getString(R.string.hk_shares_all))
            tabFragments.add(HKSharesFragment())
            tabTags.add("hkshares")
        }

        if(featureStrategy.isEnabled(FeatureKey.MARKET_WARRANT)){
            tabTitles.add(ResourceUtils.getString(R.string.warrant))
            tabFragments.add(WarrantOverviewFrament())
            tabTags.add("market_warrants")
        }

    }

    /**
     * The request is bound to this fragment's lifecycle.
     */
    private fun loadMarqueeNotices() {
        UserLoader()
            .getNoteMessage("fentaLor-goto://main_hkmarket")
            .compose(bindToLifecycle())
            .subscribe(object : NextObserver<BaseResponse<MessageResponse>>() {
                override fun onNext(baseResponse: BaseResponse<MessageResponse>) {
                    super.onNext(baseResponse)
                    // A failed response leaves the bar unchanged; a successful one with no data or
                    // no message list hides the marquee.
                    if (baseResponse.isSuccess) {
                        if (baseResponse.data != null && baseResponse.data.messageList != null) {
                            mViewBinding.notificationBar.setMarqueeDatasList(baseResponse.data.messageList)
                        } else mViewBinding.notificationBar.hideMarquee()
                    }
                }
            })
    }

    private fun initViewPager() {
        val viewPager = mViewBinding.viewPager
        // Uses childFragmentManager because the pages are nested inside this fragment.
        viewPager.adapter =  MarketsPagerAdapter(childFragmentManager)
        mViewBinding.tabLayout.setTextBold(SlidingTabLayout.TEXT_BOLD_BOTH)
        mViewBinding.tabLayout.setViewPager(mViewBinding.viewPager)

        // The arguments are cleared after reading, so the jump applies once and a later call to
        // initBaseView does not jump again.
        var jumpTag: String? = null
        if (arguments != null) {
            jumpTag = arguments!!.getString("jump_tag")
            arguments = null
        }
        if (!TextUtils.isEmpty(jumpTag)) {
            jumpTag(jumpTag)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadIpIdentify() {
        val fs = SingleManager.getFeatureStrategy()
        // The check is skipped entirely unless the MARKET_CRYPTOS_OSL feature is on.
        if(!fs.isEnabled(FeatureKey.MARKET_CRYPTOS_OSL))
            return
        UserLoader().queryIpIdentifyInfo().subscribe(object :
            StockBaseObserver<BaseResponse<IpIdentifyRes>>() {
            override fun onNext(t: BaseResponse<IpIdentifyRes>) {
                super.onNext(t)
                if(!t.isSuccess) return
                val data = t.data ?: return

                // The crypto tab is added only when both flags are false, and it goes after every
                // feature tab.
                if (!data.isMlIp && !data.isMlIdCard) {
                    tabTitles.add(ResourceUtils.getString(R.string.digital_currency_title))
                    tabFragments.add(CryptosFragment())
                    // The pager adapter and the tab strip are both notified so the page count and
                    // the tab labels agree.
                    if(mViewBinding.viewPager.adapter!=null){
                        mViewBinding.viewPager.adapter?.notifyDataSetChanged()
                        mViewBinding.tabLayout.notifyDataSetChanged()
                    }
                }


            }
        })
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        mViewBinding.notificationBar.setMarqueeMaxLine(1)
        initTabs()
        initViewPager()
        loadIpIdentify()
    }

    /**
     * indexOf gives -1 for an unknown tag, which is ignored; with MARKET_HK off, "usmarket" maps
     * to position 0. The tab strip and the pager are both moved to that position.
     */
    override fun jumpTag(jump: String?) {
        super.jumpTag(jump)
        jump ?: return
        val position = tabTags.indexOf(jump)
        if (position > -1) {
            mViewBinding.tabLayout.setCurrentTab(position)
            mViewBinding.viewPager.currentItem = position
        }
    }

    /**
     * true means connected, which closes the notice.
     */
    override fun onNetStateChanged(netState: Boolean) {
        if (netState) {
            mViewBinding.notificationBar.closeNetNotice()
        } else {
            mViewBinding.notificationBar.showNetNotice()
        }
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if (visible) {
            // The status bar uses dark text only under the default skin.
            UiUtil.setStatusBarTextDark(mActivity, SkinCompatResources.getInstance().isDefaultSkin)
            loadMarqueeNotices()
            AdvertisingPopManager.showPopup(this, 2)
        }
    }

    /**
     * Only the current page is resumed. getItem returns the stored instances by position.
     */
    private inner class MarketsPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return tabFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return tabFragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }
    }


}
