package com.fentalor.stock.module.config.bean

import com.yx.basic.common.GlobalConfig

/**
 * The broker's organisation info (config service "CorNa"): names, texts of the About page,
 * customer-service contacts and the share link. The name and version prefix shown come in
 * simplified Chinese, traditional Chinese and English, picked by the app's language (SDK mode 1, 2,
 * other).
 */
class OrganizationInfoResponseV2 {
    var shortName: String? = null
    var enFullName: String? = null
    var aboutNameCn: String? = null
    var aboutNameHk: String? = null
    var aboutNameEn: String? = null
    var versionPrefixCn: String? = null
    var versionPrefixHk: String? = null
    var versionPrefixEn: String? = null
    var introduction: String? = null
    var desc: String? = null
    var officialSite: String? = null
    var copyright: String? = null
    var centerNo: String? = null
    var csEmail: String? = null
    var csTel: String? = null
    var csTelArr: List<String>? = null
    var imUserKey: String? = null
    var onlineServiceUrl: String? = null
    var shareLink: String? = null

    fun getAboutNameForLang(): String? = forLang(aboutNameCn, aboutNameHk, aboutNameEn)

    fun getVersionPrefixForLang(): String? = forLang(versionPrefixCn, versionPrefixHk, versionPrefixEn)

    private fun forLang(cn: String?, hk: String?, en: String?): String? = when (GlobalConfig.getSdkMode()) {
        1 -> cn
        2 -> hk
        else -> en
    }

    companion object {
        /** Used until the server's info has been loaded once: every field empty. */
        @JvmStatic
        fun createDefault() = OrganizationInfoResponseV2()
    }
}
