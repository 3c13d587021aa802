/*
 * Shows the crypto account-opening page built by ApiUrls inside CommonWebViewFragment, with the
 * immersive status bar off and the status bar inset applied to the title layout after the base
 * layout is built.
 */
package com.fentalor.stock.module.user.fund.fragment

import com.fentalor.stock.module.web.CommonWebViewFragment
import com.fentalor.stock.utils.applyStatusBarInset
import com.yx.basic.common.ApiUrls

class CryptosOpenAccountFragment : CommonWebViewFragment() {
    override fun initLayout() {
        super.initLayout()
        titleLayout.applyStatusBarInset()
    }
    override fun initData() {
        super.initData()
        fragmentUrl = ApiUrls.buildUrl("/hqzx/market/open-account-crypto.html#/")
    }
    override fun isImmersiveStatusBar(): Boolean {
        return false
    }
}
