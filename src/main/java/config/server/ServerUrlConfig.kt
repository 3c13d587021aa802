/*
 * Defines per-environment endpoint lookups and builds a GlobalSetting from them. The class is
 * sealed, so subclasses must live in the same package and module. Each subclass supplies the six
 * addresses, and toGlobalSetting calls each once, wrapping every string in a UrlBean.
 */
package config.server

import com.yx.basic.model.setting.api.entity.GlobalSetting

sealed class ServerUrlConfig {
    fun toGlobalSetting(): GlobalSetting {
        val globalSetting = GlobalSetting()
        // The URL methods are called on each build, so a subclass whose answer depends on runtime
        // state gives a fresh value every call.
        globalSetting.serverUrls = GlobalSetting.ServerUrls().apply {
            jyCenterInner = GlobalSetting.UrlBean(jyCenterInnerUrl())
            jyCenter = GlobalSetting.UrlBean(jyCenterUrl())
            quoteInfoCenter = GlobalSetting.UrlBean(quoteInfoCenterUrl())
            wjCenter = GlobalSetting.UrlBean(wjCenterUrl())
            webCenterInner = GlobalSetting.UrlBean(webCenterInnerUrl())
            webCenter = GlobalSetting.UrlBean(webCenterUrl())
        }
        // These two addresses are the same for every subclass, since only the URL methods are
        // overridden.
        globalSetting.tcpConnectIps = arrayListOf(
            GlobalSetting.IpBean().apply { ip = "203.0.113.16:36000" },
            GlobalSetting.IpBean().apply { ip = "203.0.113.105:36000" }
        )
        return globalSetting
    }


    abstract fun webCenterInnerUrl(): String
    abstract fun webCenterUrl(): String
    abstract fun wjCenterUrl(): String
    abstract fun jyCenterUrl(): String
    abstract fun quoteInfoCenterUrl(): String

    abstract fun jyCenterInnerUrl(): String
}
