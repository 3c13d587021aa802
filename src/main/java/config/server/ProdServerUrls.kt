/*
 * Supplies fixed endpoint addresses for one server environment, which the shared base turns into
 * global settings; every method returns a constant string.
 */
package config.server

object ProdServerUrls : ServerUrlConfig() {
    override fun webCenterInnerUrl(): String {
        return "https://m-partner.portal.example"
    }

    /**
     * Same host as webCenterInnerUrl, with no explicit port.
     */
    override fun webCenterUrl(): String {
        return  "https://m-partner.portal.example"
    }

    override fun wjCenterUrl(): String {
        return  "https://wj.service.example"
    }

    override fun jyCenterUrl(): String {
        return  "https://jy-partner.service.example"
    }

    override fun quoteInfoCenterUrl(): String {
        return  "https://hz.service.example"
    }

    /**
     * Differs from the address returned by jyCenterUrl.
     */
    override fun jyCenterInnerUrl(): String {
        return "https://jy.service.example"
    }

}
