/*
 * A web fragment for the index-futures page; its URL is set in initData after the base setup, and
 * its status bar is not immersive.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment

import com.fentalor.stock.module.web.CommonWebViewFragment
import com.yx.basic.common.ApiUrls

class FuturesFragment : CommonWebViewFragment() {

    override fun initLayout() {
        super.initLayout()
        onHideCustomView(false)
    }

    override fun initData() {
        super.initData()
        fragmentUrl = ApiUrls.buildUrl("/hqzx/smart/index-futures.html")
    }

    override fun isImmersiveStatusBar(): Boolean {
        return false
    }

}
