package com.fentalor.stock.utils

import android.content.Context
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.yx.basic.common.ApiUrls

/** Pages the quote screens send a user to. */
object NavigationUtils {

    /** The quote-permission page of a market ("hk" or "us"), where better quotes are bought. */
    @JvmStatic
    fun openQuoteInfo(context: Context, market: String) {
        CommonWebViewActivity.startWithTitleAndUrl(context, "", ApiUrls.buildUrl("/transaction/marketing/quotes.html#/index") + "?market=" + market)
    }
}
