/*
 * Supplies endpoint addresses for a third environment, mostly on port 6443. Only the quote address
 * is chosen at call time from a feature flag. As a result, toGlobalSetting can give different
 * quote addresses as that flag changes.
 */
package config.server

import com.yx.basic.common.SingleManager
import feature.FeatureKey

object UatServerUrls: ServerUrlConfig() {

    override fun quoteInfoCenterUrl(): String {
        // With the flag disabled, this gives the same host ProdServerUrls returns. With it
        // enabled, it gives the port-6443 host that SitServerUrls also uses.
        return if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.STOCK_QUOTE_UAT)) {
            "https://hz.service.example";
        } else {
            "https://hz-uat.service.example:6443";
        }
    }

    override fun webCenterInnerUrl(): String {
        return  "https://m-partner-uat.service.example:6443"
    }

    override fun webCenterUrl(): String {
        return  "https://m-partner-uat.service.example:6443"
    }

    override fun wjCenterUrl(): String {
        return  "https://wj-uat.service.example:6443"
    }

    override fun jyCenterUrl(): String {
        return  "https://jy-partner-uat.service.example:6443"
    }

    override fun jyCenterInnerUrl(): String {
        return "https://jy-uat.service.example:6443"
    }

}
