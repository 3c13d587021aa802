/*
 * Builds an intent that hands an APK file to the system package installer in a new task. Any
 * throwable while building it is logged and turns into a null result.
 */
package update

import android.content.Intent
import android.os.Build
import app.util.FileUtils
import com.yx.basic.base.BaseApplication
import com.yx.basic.utils.log.Logger
import java.io.File

object InstallIntentHelper {

    /**
     * 兼容 7.0以上的安装intent
     */
    fun getInstallIntent(file: File): Intent? {
        var installIntent: Intent? = null
        installIntent = try {
            Intent(Intent.ACTION_VIEW).apply {
                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android 7.0 the installer is granted read access to the URI this intent
                    // carries.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                val contentUri = FileUtils.getUriForFile(
                    file,
                    BaseApplication.getInstance()
                )
                setDataAndType(contentUri, "application/vnd.android.package-archive")
            }
        } catch (e: Throwable) {
            Logger.logThrowable("getInstallIntent", e)
            null
        }
        return installIntent
    }
}
