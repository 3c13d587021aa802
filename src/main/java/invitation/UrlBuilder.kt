/*
 * Builds the IPO subscription-information page URL: a hash-routed path carrying exchangeType,
 * ipoId and stockCode query parameters, completed by ApiUrls.buildUrl.
 */
package invitation

import com.yx.basic.common.ApiUrls
import java.util.Locale

object UrlBuilder {
    
    @JvmStatic
    fun buildSubscriptionUrl(exchangeCode: String?, ipoId: String?, stockCode: String?): String {
        val baseHtml = "/acct/ecm/index.html"
        val baseFragment = "#/subscription-information"
        val exchangeTypeParam = "exchangeType"
        val exchangeTypeValue = "%s"
        val ipoIdParam = "ipoId"
        val ipoIdValue = "%s"
        val stockCodeParam = "stockCode"
        val stockCodeValue = "%s"
        val template = baseHtml + baseFragment +
            "?" + exchangeTypeParam + "=" + exchangeTypeValue +
            "&" + ipoIdParam + "=" + ipoIdValue +
            "&" + stockCodeParam + "=" + stockCodeValue
        // Null arguments become empty strings, and the exchange code is upper-cased with
        // Locale.CHINA. For example, ("hk", "123", "00700") gives
        // /acct/ecm/index.html#/subscription-information?exchangeType=HK&ipoId=123&stockCode=00700.
        val path = java.lang.String.format(template,
            exchangeCode?.uppercase(Locale.CHINA) ?: "",
            ipoId ?: "",
            stockCode ?: "")
        
        // Returns an empty string when buildUrl yields null.
        return ApiUrls.buildUrl(path) ?: ""
    }
    
    @JvmStatic
    fun buildSubscriptionUrlByStock(exchangeCode: String?, stockCode: String?): String {
        // Passes an empty ipoId, so the URL contains "ipoId=" with no value.
        return buildSubscriptionUrl(exchangeCode, "", stockCode)
    }
}
