/*
 * Builds the news screen: a tab strip bound to a view pager whose pages are all created once in
 * initBaseView. The titles and fragments lists are filled in step, so index i of one always
 * matches index i of the other, and the lazily created adapter reads both by position. Some tabs
 * are added only when the feature strategy enables them, so the page count and each page's
 * position vary; scrollToWeekNews therefore looks for the fast-news page by type rather than by
 * index. The message button's badge is attached during view setup and removed in onDestroy.
 */
package com.fentalor.stock.module.information.fragment

import android.view.View
import androidx.fragment.app.Fragment
import app.message.MessageCenter
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentNewsInformationBinding
import com.fentalor.stock.module.quote.search.SearchAllActivity
import com.fentalor.stock.module.user.MessageCenterActivity
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.adapter.NoStorePageAdapter
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import skin.support.content.res.SkinCompatResources
import advertising.AdvertisingPopManager
import feature.FeatureKey

class NewsInformationFragment : BaseBindFragment<FragmentNewsInformationBinding>() {
    /**
     * Tab labels, index-aligned with fragments; both lists are appended to only in initBaseView.
     */
    private val titles = arrayListOf<String>()
    private val fragments = arrayListOf<Fragment>()
    /**
     * The adapter reads the two lists on every call rather than copying them, so its count and
     * titles follow whatever initBaseView has added, even though the adapter may be created
     * earlier.
     */
    private val pageAdapter: NoStorePageAdapter by lazy {
        object : NoStorePageAdapter(childFragmentManager, 1) {
            override fun getCount(): Int = fragments.size
            override fun getItem(position: Int): Fragment = fragments[position]
            override fun getPageTitle(position: Int): CharSequence? = titles[position]
        }
    }
    override fun initBaseView(view: View) {
        super.initBaseView(view)
        // The status bar height is added to the title bar's existing top padding so its content
        // sits below the transparent status bar instead of under it.
        val statusBarHeight = UiUtil.getStatusBarHeight(mActivity)
        val headParams = mViewBinding.titleBar.container
        UiUtil.setStatusBarColorImmersive(
            mActivity, android.R.color.transparent
        )
        headParams.setPadding(
            headParams.paddingLeft, headParams.paddingTop + statusBarHeight,
            headParams.paddingRight, headParams.paddingBottom
        )

        mViewBinding.titleBar.btnSearch.setOnClickListener {
            SearchAllActivity.start(mActivity)
        }
        mViewBinding.titleBar.btnMessage.setOnClickListener {
            MessageCenterActivity.openMessageCenter(mActivity as BaseActivity?)
        }
        MessageCenter.getInstance().addBadgeToView(mViewBinding.titleBar.btnMessage, 0, 2)
        val strategy = SingleManager.getFeatureStrategy()
        // The fast-news tab comes first when any of the three market flags is on; with none on,
        // the recommended tab becomes position 0.
        if (strategy.isAnyEnabled(FeatureKey.NEWS_FAST_HK, FeatureKey.NEWS_FAST_US, FeatureKey.NEWS_FAST_CN)) {
            titles.add(ResourceUtils.getString(R.string.fast_news))
            fragments.add(WeekNewsFragment())
        }
        titles.add(ResourceUtils.getString(R.string.tab_news_title))
        fragments.add(RecommendMainFragment())
        // Example: with only NEWS_US on among the optional flags, the pages are recommended, US
        // and optional stock, three in all.
        if (strategy.isEnabled(FeatureKey.NEWS_US)) {
            titles.add(ResourceUtils.getString(R.string.tab_news_us))
            fragments.add(RecommendNewsFlash.newInstance(1002))
        }
        if (strategy.isEnabled(FeatureKey.NEWS_CN)) {
            titles.add(ResourceUtils.getString(R.string.tab_news_cn))
            fragments.add(RecommendNewsFlash.newInstance(1003))
        }
        if (strategy.isAnyEnabled(FeatureKey.NEWS_CALENDAR_HK, FeatureKey.NEWS_CALENDAR_US, FeatureKey.NEWS_CALENDAR_CN)) {
            titles.add(ResourceUtils.getString(R.string.information_calendar))
            fragments.add(EcoCalendarFragment())
        }
        // The optional-stock tab is always added, and always last.
        titles.add(ResourceUtils.getString(R.string.optional_stock))
        fragments.add(OptionalNewsFragment())
        mViewBinding.viewPager.adapter = pageAdapter
        // The limit equals the page count, so every page is kept alive once created instead of
        // being destroyed when scrolled out of range.
        mViewBinding.viewPager.offscreenPageLimit = fragments.size
        mViewBinding.tabLayout.setViewPager(
            mViewBinding.viewPager
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the badge that initBaseView attached to the same button.
        MessageCenter.getInstance().removeBadge(mViewBinding.titleBar.btnMessage)
    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        // System bar style is reapplied each time the page becomes visible, light navigation bars
        // on the default (light) skin and light system bars otherwise.
        if (isVisible) {
            if (SkinCompatResources.getInstance().isDefaultSkin()) {
                UiUtil.setLightNavigationBars(
                    mActivity
                )
            } else {
                UiUtil.applyLightSystemBars(mActivity)
            }
            // Runs on every change to visible, so the popup manager is asked again each time the
            // page is shown.
            AdvertisingPopManager.showPopup(this, 3)
        }
    }


    /**
     * 滚动到快讯
     */
    fun scrollToWeekNews() {
        // The count is zero if this runs before initBaseView has filled the lists; in that case
        // nothing happens. If no page is a WeekNewsFragment, the current page is left unchanged.
        val count = pageAdapter.count
        if (count == 0) return
        repeat(count) {
            val item = pageAdapter.getItem(it)
            if (item is WeekNewsFragment) {
                mViewBinding.viewPager.currentItem = it
                // repeat is inline, so this return exits scrollToWeekNews itself and not just the
                // loop body.
                return
            }
        }
    }
}
