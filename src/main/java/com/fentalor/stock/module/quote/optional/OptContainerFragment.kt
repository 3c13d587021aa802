/*
 * Shows the watch-list title bar and swaps between two child screens below it: the optional stock
 * list and the intraday list. initBaseView pads the title for the transparent status bar, wires
 * search and message buttons, and opens the optional tab first. switchTab keeps currentTag and the
 * two titles' selected state in step. The message badge added in initBaseView is removed in
 * onDestroy.
 */
package com.fentalor.stock.module.quote.optional

import skin.support.content.res.SkinCompatResources
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentOptionalContainerBinding
import com.fentalor.stock.module.quote.search.SearchAllActivity
import com.fentalor.stock.module.user.MessageCenterActivity
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindFragment
import feature.FeatureKey
import app.message.MessageCenter
import app.setting.FeatureSwitch
import app.util.UiUtil

class OptContainerFragment: BaseBindFragment<FragmentOptionalContainerBinding>() {


    override fun initBaseView(view: View) {
        super.initBaseView(view)
        val status = UiUtil.getStatusBarHeight(mActivity)
        UiUtil.setStatusBarColorImmersive(
            mActivity, android.R.color.transparent
        )

        // The status bar is made transparent so content draws under it; adding its height to the
        // top padding keeps the title row below it.
        val paddingTop = mViewBinding.layoutTitle.container.paddingTop
        mViewBinding.layoutTitle.container.setPadding(mViewBinding.layoutTitle.container.paddingLeft,
            paddingTop + status,
            mViewBinding.layoutTitle.container.paddingRight,
            mViewBinding.layoutTitle.container.paddingBottom)

        mViewBinding.layoutTitle.titleOptional.setText(R.string.optional_stock)

        mViewBinding.layoutTitle.ivSearch.setOnClickListener{
            //搜索
            SearchAllActivity.start(requireContext())
        }

        mViewBinding.layoutTitle.ivMessage.setOnClickListener{
            //消息
            MessageCenterActivity.openMessageCenter(mActivity as BaseActivity)
        }
        MessageCenter.getInstance().addBadgeToView(mViewBinding.layoutTitle.ivMessage,0,2)

        mViewBinding.layoutTitle.titleIntraday.run {
            // When the feature switch is off, the intraday title is hidden, and only the optional
            // tab can be reached.
            visibility = if (FeatureSwitch.allFeaturesEnabled(FeatureKey.ORDER_DAYMARGIN_HK)) View.VISIBLE else View.GONE
        }
        mViewBinding.layoutTitle.titleOptional.setOnClickListener {
            switchTab("FRAGMENT_TAG_OPT_STOCK")
        }

        mViewBinding.layoutTitle.titleIntraday.setOnClickListener {
            switchTab("FRAGMENT_TAG_INTRADAY_STOCK")
        }

        switchTab("FRAGMENT_TAG_OPT_STOCK")
    }

    /**
     * Starts as null, so the first switchTab call always runs.
     */
    private var currentTag:String? = null
    private fun switchTab(tag:String){
        // Tapping the current tab again does nothing, so its fragment is not recreated.
        if(currentTag == tag) return
        currentTag = tag

        // Each switch builds a new fragment, so the tab left behind is not kept; an unknown tag
        // falls back to the optional list. commitAllowingStateLoss lets the swap happen even after
        // state has been saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.layout_container,when(tag){
                "FRAGMENT_TAG_OPT_STOCK" -> OptStockContainerFragment.newInstance()
                "FRAGMENT_TAG_INTRADAY_STOCK" -> OptIntradayStockFragment.newInstance()
                else -> OptStockContainerFragment.newInstance()
            })
            .commitAllowingStateLoss()

        mViewBinding.layoutTitle.titleOptional.isSelected = tag == "FRAGMENT_TAG_OPT_STOCK"
        mViewBinding.layoutTitle.titleIntraday.isSelected = tag == "FRAGMENT_TAG_INTRADAY_STOCK"

    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the addBadgeToView call made in initBaseView.
        MessageCenter.getInstance().removeBadge(mViewBinding.layoutTitle.ivMessage)

    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        // Only while the fragment is showing, system bar style is chosen by whether the default
        // skin is active.
        if (isShowing) {
            if (SkinCompatResources.getInstance().isDefaultSkin) {
                UiUtil.setLightNavigationBars(mActivity)
            } else {
                UiUtil.applyLightSystemBars(mActivity)
            }
        }
    }
    companion object{
        @JvmStatic
        fun newInstance(): OptContainerFragment {
            return OptContainerFragment()
        }
    }
}
