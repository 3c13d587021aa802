/*
 * Supplies fixed endpoint addresses for another environment; each method returns a constant
 * string.
 */
package config.server

object SitServerUrls : ServerUrlConfig() {
    override fun webCenterInnerUrl(): String {
        return "https://m-broker-sit.service.example"
    }

    /**
     * Same host as webCenterInnerUrl.
     */
    override fun webCenterUrl(): String {
        return "https://m-broker-sit.service.example"
    }

    override fun wjCenterUrl(): String {
        return  "https://wj-sit.service.example"
    }

    override fun jyCenterUrl(): String {
        return "https://jy-broker-sit.service.example"
    }

    /**
     * Matches the address UatServerUrls returns when its feature flag is enabled, and is the only
     * one here with an explicit port.
     */
    override fun quoteInfoCenterUrl(): String {
        return   "https://hz-uat.service.example:6443"
    }

    override fun jyCenterInnerUrl(): String {
        return "https://jy-sit.service.example"
    }

}
