/*
 * Shows one page's advertising banners in a CommBanner that the fragment builds itself.
 * newInstance stores the page, the width-height ratio and the autoplay interval as arguments, and
 * onCreateView creates the banner hidden, with tap and close handlers. onViewCreated asks
 * ConfigLoader for that page's banners and shows and auto-plays them only on a successful,
 * non-empty answer. The banner reference lives only from onCreateView to onDestroyView.
 */
package com.fentalor.stock.banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.banner.adapter.NormalBannerAdapter
import com.fentalor.stock.module.config.api.ConfigLoader
import com.fentalor.stock.utils.YxUtils
import com.yx.basic.base.BaseFragment
import com.yx.basic.model.http.api.user.response.AdvertisementData

/**
 * The advertising banners of one page (showPage) in a [CommBanner]: hidden until the server has
 * banners for the page, then auto-playing in a loop; a tap opens the banner's link and the close
 * button hides the banners.
 */
class BannersFragment : BaseFragment() {

    /**
     * These keys are read back with fallbacks when the arguments are absent: page 0, interval 0
     * and a null ratio.
     */
    companion object {
        private const val KEY_SHOW_PAGE = "show_page"
        private const val KEY_RATIO = "ratio"
        private const val KEY_INTERVAL = "interval"

        @JvmStatic
        fun newInstance(showPage: Int, ratio: String, intervalMillis: Long): BannersFragment {
            val fragment = BannersFragment()
            fragment.arguments = Bundle().apply {
                putInt(KEY_SHOW_PAGE, showPage)
                putString(KEY_RATIO, ratio)
                putLong(KEY_INTERVAL, intervalMillis)
            }
            return fragment
        }
    }

    private var banner: CommBanner? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = CommBanner(inflater.context)
        // The banner is hidden from the start, so a failed, unsuccessful or empty query leaves no
        // blank space.
        view.visibility = View.GONE
        view.setWidthHeightRatio(arguments?.getString(KEY_RATIO))
        view.setCloseButtonVisible(true)
        view.setOnItemClickListener(object : NormalBannerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, data: AdvertisementData.Data, position: Int) {
                YxUtils.openLink(view.context, data.jumpType, data.jumpUrl)
            }
        })
        // Any child click inside an item hides all banners and stops autoplay for this view only;
        // nothing here records it.
        view.setOnItemChildClickListener(object : NormalBannerAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, data: AdvertisementData.Data, position: Int) {
                hideBanners()
            }
        })
        banner = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindToLifecycle ends the request along with the fragment, and the empty error handler
        // leaves the banner hidden.
        ConfigLoader().queryBanner(arguments?.getInt(KEY_SHOW_PAGE) ?: 0)
            .compose(bindToLifecycle())
            .subscribe({ response ->
                val list = response.data?.list
                if (response.isSuccess && !list.isNullOrEmpty()) showBanners(list)
            }, { })
    }

    private fun showBanners(list: List<AdvertisementData.Data>) {
        // A reply arriving after onDestroyView finds no banner and is dropped.
        val view = banner ?: return
        view.setPagesData(list.toMutableList())
        view.visibility = View.VISIBLE
        view.startAutoPlay(arguments?.getLong(KEY_INTERVAL) ?: 0L, true)
    }

    private fun hideBanners() {
        banner?.stopAutoPlay()
        banner?.visibility = View.GONE
    }

    override fun onDestroyView() {
        // Autoplay is stopped before the reference is dropped, so it does not keep running on the
        // discarded view.
        banner?.stopAutoPlay()
        banner = null
        super.onDestroyView()
    }
}
