/*
 * Hands off two-step verification to an external token app: a feature switch picks the target
 * package, the package is checked for being installed and enabled, the user is sent to a download
 * page when it is missing, and otherwise the app is launched. Launch takes one of two paths. The
 * current package gets a VIEW intent on a custom URI that carries the secret, while any other
 * package gets its launcher intent with a query string encrypted by encryptTokenPara.
 * decryptTokenParam reverses that encoding in the opposite order.
 */
package app.crypto

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri

import app.setting.FeatureSwitch
import config.MarketConfig
import feature.FeatureKey

import com.fentalor.stock.utils.YxUtils
import com.yx.basic.R
import com.yx.basic.common.GlobalConfig
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger

import java.net.URLDecoder
import java.net.URLEncoder

// Token App 动态口令相关工具：参数加解密、安装检查与拉起

/**
 * 加密登录参数
 * @param str 字符串参数，格式如：SiteID=...&ReturnAction=...&UserCode=...&Time=...
 * @param key 加解密秘钥
 */
fun encryptTokenPara(str: String?, key: String?): String? {
    try {
        // The Base64 output is URL-encoded so '+', '/' and '=' survive as a parameter value; any
        // exception from encryption or encoding is logged and turns into a null result instead of
        // propagating.
        return URLEncoder.encode(AesCipher.encryptToBase64(str, key), "UTF-8")
    } catch (e: Exception) {
        Logger.e("TokenUtil", "加密：aesEncryptTokenPara error: para=" + str + ", e=" + e.stackTraceToString())
    }
    return null
}

/**
 * token App 的包名
 */
private val tokenAppId: String
    get() = if (isOldTokenSetting) {
        // The getter runs on every read, so a change to SETTING_OLD_TOKEN is seen by the next call
        // without caching.
        legacyTokenPackage
    } else {
        "com.fentalor.token"
    }

/**
 * token App 是否存在并且可用
 */
fun isAppInstalled(context: Context): Boolean {
    val appId = tokenAppId
    return context.isAppEnabled(appId)
}

/**
 * 应用是否存在并且可用
 */
fun Context.isAppEnabled(appId: String): Boolean {
    val appContext = applicationContext
    val pm = appContext.packageManager
    try {
        // A missing package makes getApplicationInfo throw, which is caught below, while an
        // installed but disabled one returns info with enabled false, so both cases report false.
        val i = pm.getApplicationInfo(appId, 0)
        return i.enabled
    } catch (e: Throwable) {
        // 不存在或不可用
    }
    return false
}

/**
 * 是否使用旧的token App（由 SETTING_OLD_TOKEN 设置决定）
 */
val isOldTokenSetting: Boolean
    get() = FeatureSwitch.allFeaturesEnabled(FeatureKey.SETTING_OLD_TOKEN)

/**
 * 解密登录参数
 * @param str 字符串参数
 * @param key 加解密秘钥
 */
fun decryptTokenParam(str: String?, key: String?): String? {
    try {
        // Steps run in reverse of encryptTokenPara, URL-decoding first and then decrypting the
        // Base64 text; input not produced by that function, or a different key, ends in the catch
        // and yields null.
        return AesCipher.decryptFromBase64(URLDecoder.decode(str, "UTF-8"), key)
    } catch (e: Exception) {
        Logger.e("TokenUtil", "解密：aesDecryptTokenPara error: para=" + str + ", e=" + e.stackTraceToString())
    }
    return null
}

/**
 * 跳转到token App的下载页
 */
fun Activity.openInstallPage() {
    val channel = GlobalConfig.getChannelFromManifest()
    // Only the "googleplay" manifest channel gets a store listing built from the current package
    // id; every other channel opens the direct APK link from downloadUrl.
    if (channel == "googleplay") {
        val url = "https://play.google.com/store/apps/details?id=" + tokenAppId
        YxUtils.openInExplorer(this, url)
    } else {
        YxUtils.openInExplorer(this, downloadUrl)
    }
}

/**
 * 获取旧 Token App 的包名
 */
val legacyTokenPackage: String
    get() {
        // The legacy package depends on whether the YINGKONG market code equals 55; any other code
        // falls through to the second package name.
        return if (55 == MarketConfig.YINGKONG.code) {
            "hk.com.ayers.power.token1"
        } else "hk.com.ayers.token.prod"
    }

/**
 * 获取 Token App 的 应用图标
 */
fun getTokenIcon(context: Context): Drawable? {
    val appContext = context.applicationContext
    val pm = appContext.packageManager
    try {
        // Same lookup as isAppEnabled, but the icon is returned even when the app is disabled;
        // only a missing package gives null.
        val i = pm.getApplicationInfo(tokenAppId, 0)
        return i.loadIcon(pm)
    } catch (e: Throwable) {
        // 不存在或不可用
    }
    return null
}

/**
 * 获取下载tokenapp的下载链接
 */
private val downloadUrl: String
    private get() {
        val appId = tokenAppId
        // Matching is by exact package name, so each legacy package gets its own APK and the
        // current package, or any other id, falls through to the last link.
        return if (appId == "hk.com.ayers.power.token1") {
            "https://appstore.example:31003/app-and/apptoken/0abe22d765e35a160fb7dd449c8dc915/broker-token-1.3.5.1865.apk"
        } else if (appId == "hk.com.ayers.token.prod") {
            "https://appstore.example:31003/app-and/apptoken/0abe22d765e35a160fb7dd449c8dc915/vendor-token-1.3.4.1887.apk"
        } else {
            "https://appstore.example:31003/app-and/apptoken/0abe22d765e35a160fb7dd449c8dc915/default-token-v1.0.0-release.apk"
        }
    }

/**
 * 拉起 Token App
 *
 * @param clientUserCode 用户的 client user code
 * @param siteID 用户的 site id
 * @param secret token的秘钥
 * @param appId Token 的 包名，使用包名区分跳转到哪个Token
 */
fun Context.launchDoubleVerify(
    clientUserCode: String,
    siteID: String,
    secret: String,
    appId: String = tokenAppId
) {
    // 自有的token App使用URI方式拉起
    if (appId == "com.fentalor.token") {
        val name = getString(R.string.app_name)
        val nickname = SingleManager.getUserInfo().nickname
        try {
            // Each value is passed through Uri.encode so an '&' or '=' inside the app name, secret
            // or nickname cannot break the query into extra parameters.
            val uriStr =
                String.format(
                    "hatoken://totp?broker=%s&secret=%s&name=%s",
                    Uri.encode(name),
                    Uri.encode(secret),
                    Uri.encode(nickname)
                )
            val uri = Uri.parse(uriStr)
            val intent = Intent("android.intent.action.VIEW", uri)
            // Restricting the intent to appId keeps any other app registered for this scheme from
            // receiving the secret; if nothing handles it, startActivity throws and the catch logs
            // it.
            intent.setPackage(appId)
            startActivity(intent)
        } catch (e: Exception) {
            Logger.e("TokenUtil", e)
        }
    } else { // 其他Token使用包名拉起
        val launchIntent = packageManager.getLaunchIntentForPackage(appId)
            ?: return //找包名失败时，不做拉起的操作
        // Whole seconds since the epoch, for example 1700000000123 ms becomes 1700000000.
        val time = System.currentTimeMillis() / 1000
        // The return class name is URL-encoded inside the plain string, and the whole string is
        // then encrypted with secret and URL-encoded again; on failure encryptedString is null and
        // the null is still put as the para extra.
        val encryptedString = encryptTokenPara(
            "SiteID=" +
                    siteID + "&ReturnAction=" +
                    URLEncoder.encode(
                        "com.fentalor.stock.module.user.login.DoubleVerifyActivity",
                        "UTF-8"
                    ) +
                    "&UserCode=" + clientUserCode + "&Time=" + time,
            secret
        )
        Logger.i(
            "TokenUtil",
            "Trading bic = $siteID, srcapp = AYERS, encrypted_parameter = $encryptedString"
        )
        launchIntent.putExtra("bic", siteID)
        launchIntent.putExtra("srcapp", "AYERS")
        launchIntent.putExtra("para", encryptedString)
        // NEW_TASK is required because the receiver may be a non-Activity Context; CLEAR_TOP
        // reuses an existing instance of the target activity rather than stacking another.
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(launchIntent)
    }
}
