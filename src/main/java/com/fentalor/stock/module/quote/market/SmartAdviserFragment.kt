/*
 * Shows the recommendation web page built by ApiUrls.buildUrl inside CommonWebViewFragment, with
 * the title bar hidden and the status bar not immersive.
 */
package com.fentalor.stock.module.quote.market

import android.view.View
import com.fentalor.stock.module.web.CommonWebViewFragment
import com.yx.basic.common.ApiUrls

class SmartAdviserFragment : CommonWebViewFragment() {

    override fun initLayout() {
        super.initLayout()
        titleBar.visibility = View.GONE
    }

    override fun initData() {
        super.initData()
        fragmentUrl = ApiUrls.buildUrl("/webapp/hz-stock/recommend.html#/")
    }

    override fun isImmersiveStatusBar(): Boolean {
        return false
    }
}
