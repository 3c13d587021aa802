/*
 * Downloads an update APK into a fixed file in the update directory and reports start, progress,
 * completion and failure either to a registered DownloadCallback or, when none is attached, to a
 * single system notification that ends by launching the package installer. load() checks whether
 * the APK already on disk matches the requested version and this app's package; if not, it clears
 * the directory, builds the notification and starts a Retrofit download on the io scheduler.
 * DownloadWriter streams the body to disk through ProgressResponseBody and posts success or
 * failure to the main thread. A FlagHolder event on the RxBus with enabled set restarts the
 * download while no listener is attached. onProgress and onDownloadFinished use mBuilder without
 * an initialization check, so createNotification must have run before they are reached with a null
 * listener.
 */
package update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat

import com.cni.sec.hk.R
import com.fentalor.stock.module.update.DownloadService
import com.fentalor.stock.module.update.api.CheckUpdateResponse
import com.fentalor.stock.utils.NotificationHelper
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseApplication
import com.yx.basic.common.GlobalConfig
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.https.ProgressResponseBody
import com.yx.basic.utils.log.LogUtils

import app.model.FlagHolder

import app.util.FileUtils

import java.io.File
import java.text.DecimalFormat

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okio.buffer
import okio.sink
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

class UpgradeDownloader(
    ctx: Context
) : UpdateTask {

    companion object {
        /**
         * Shared by every instance and exposed through getUpdateDirectory; the whole folder is
         * deleted on cancel and before each fresh download.
         */
        private val updateDir = "${GlobalConfig.appRootDir}/update"

        @JvmStatic
        fun getUpdateDirectory(): String {
            return updateDir
        }
    }

    private val TAG = "UpgradeDownLoader"

    private val apkExt = ".apk"
    private val notificationChannel = "app_update"

    private var app: Context

    private val apkDir: File
    /**
     * Every download overwrites this one file, and load reads the same file to decide whether a
     * download is needed.
     */
    private var apkFileName = "update.apk"

    private var installPendingIntent: PendingIntent? = null
    private lateinit var mNotificationUtil: NotificationHelper
    private val notificationTitle = "更新升级"

    /**
     * One id for all updates, so progress, finish and error texts replace the same notification.
     */
    private val NOTIFICATION_ID = 0x1234
    private lateinit var mBuilder: NotificationCompat.Builder

    /**
     * Written by load and stop, read on the io thread during progress; null switches every report
     * to the notification path.
     */
    @Volatile
    private var listener: DownloadCallback? = null
    private var subscription: Disposable

    init {
        app = ctx.applicationContext
        apkDir = File(updateDir)
        // Only reacts while no listener is attached; startDownload then relies on updateResponse
        // from an earlier load, otherwise it reports "File Path is Empty".
        subscription = SingleManager.getRxBus().toObservable(FlagHolder::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .filter(object : Predicate<FlagHolder> {
                override fun test(event: FlagHolder): Boolean {
                    return event.enabled && listener == null
                }
            })
            .subscribe(object : Consumer<FlagHolder> {
                override fun accept(it: FlagHolder) {
                    startDownload()
                }
            }, object : Consumer<Throwable> {
                override fun accept(u: Throwable) {
                    u.printStackTrace()
                }
            })
    }

    private fun startDownload() {
        val saveDir = apkDir.absolutePath
        val fileName = apkFileName
        val update = updateResponse
        val filePath = update?.filePath
        // A null response or empty path makes no request and reports through onError with an empty
        // url.
        if (filePath.isNullOrEmpty()) {
            onError("", null, "File Path is Empty")
            return
        }
        // A new client and Retrofit instance are built on each start; the file to fetch comes from
        // filePath passed to downloadFile.
        val service = Retrofit.Builder().baseUrl("https://download.example")
            .client(OkHttpClient.Builder().build())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(DownloadService::class.java)

        // Subscribing and observing on io keeps DownloadWriter's disk write off the main thread;
        // errors are posted to the main thread before onError.
        downloadDisposable = service.downloadFile(
            updateResponse!!.filePath
        )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(DownloadWriter(saveDir, fileName, this), object : Consumer<Throwable> {
                override fun accept(it: Throwable) {
                    SingleManager.getHandlerTools().postMain {
                        onError(
                            updateResponse!!.filePath,
                            it,
                            it.message
                        )
                    }
                }
            })

        // onStart is called right after subscribing, on the caller's thread, before any bytes
        // arrive.
        notifyStart()
    }

    // Writes the downloaded body to disk, then finishes or reports the failure on the main thread.
    private class DownloadWriter(
        private val dir: String,
        private val fileName: String,
        private val downloader: UpgradeDownloader
    ) : Consumer<ResponseBody> {

        override fun accept(it: ResponseBody) {
            writeFile(it)
        }

        fun writeFile(it: ResponseBody) {
            val written = downloader.writeResponseToFile(it, File(dir, fileName))
            if (written) {
                // Success is reported on the main thread after a fixed 1000 ms delay; a failed
                // write is posted without delay.
                SingleManager.getHandlerTools().postMainDelayed({
                    afterWriteDown(downloader)
                }, 1000L)
            } else {
                SingleManager.getHandlerTools().postMain {
                    reportWriteError(downloader)
                }
            }
        }

        private fun afterWriteDown(downloader: UpgradeDownloader) {
            downloader.onDownloadFinished(File(downloader.apkDir, downloader.apkFileName))
        }

        private fun reportWriteError(downloader: UpgradeDownloader) {
            downloader.onError(
                downloader.updateResponse!!.filePath,
                null,
                "Write to disk error"
            )
        }
    }

    /**
     * Progress callbacks fire on the io thread while the source is drained; sink(false) truncates
     * any old file, true means the whole body was written, any exception is logged and yields
     * false, and the body is closed in every case.
     */
    private fun writeResponseToFile(body: ResponseBody, file: File): Boolean {
        try {
            val progressBody = ProgressResponseBody(body) { bytesRead, contentLength, _ ->
                onProgress(bytesRead, contentLength)
            }
            // load() deletes the update folder before each download
            file.parentFile?.mkdirs()
            file.sink(false).buffer().use { sink ->
                sink.writeAll(progressBody.source())
            }
            return true
        } catch (e: Exception) {
            LogUtils.e(TAG, e)
        } finally {
            body.close()
        }
        return false
    }

    /**
     * Unlike stop, the listener is kept; the directory is deleted on a pool thread, so it may
     * still exist when this returns.
     */
    override fun cancel() {
        disposeDownload()
        SingleManager.getThreadPool().execute {
            FileUtils.delete(apkDir.absolutePath)
        }
        cancelNotification()

        UpdateState.setUpdateShown(false)
    }

    /**
     * Cleared in onDownloadFinished; load compares its versionNo to spot a repeated request.
     */
    var updateResponse: CheckUpdateResponse? = null
        private set
    private var downloadDisposable: Disposable? = null

    /**
     * Same versionNo as the stored response restarts the download without checking disk, e.g.
     * stored "2.1" and new "2.1"; new "2.2" is stored and the file on disk is checked. After a
     * finished download the stored value is null, so the comparison uses "".
     */
    override fun load(updateResponse: CheckUpdateResponse?, listener: DownloadCallback?) {
        if (updateResponse == null) return
        this.listener = listener
        if (!TextUtils.equals(
                this.updateResponse?.versionNo ?: "",
                updateResponse.versionNo
            )
        ) {
            this.updateResponse = updateResponse
        } else {
            disposeDownload()
            startDownload()
            return
        }
        val apkInfo: PackageInfo? = FileUtils.getPackageInfo(File(apkDir, apkFileName).absolutePath, app)
        // False only when the APK parses, its package equals this app's and its versionName equals
        // versionNo; e.g. file "2.1" against response "2.2" gives true.
        val fileNeedDownload =
            !(apkInfo != null && TextUtils.equals(
                apkInfo.packageName,
                BaseApplication.getInstance().packageName
            ) && TextUtils.equals(
                apkInfo.versionName,
                this.updateResponse!!.versionNo
            ))
        if (fileNeedDownload) {
            disposeDownload()
            // Deletion here is synchronous; writeResponseToFile recreates the parent folder.
            FileUtils.delete(apkDir.absolutePath)
            createNotification()
            startDownload()
        } else {
            // The matching apk is already on disk
            createNotification()
            onDownloadFinished(File(apkDir, apkFileName))
        }
    }

    private fun onDownloadFinished(file: File) {
        // Cleared first, so a later load with the same version goes through the disk check instead
        // of a restart.
        updateResponse = null
        listener?.apply {
            cancelNotification()
            this.onComplete(file)
        } ?: run {
            // Android 12 and above require an explicit mutability flag on PendingIntent.
            val flag =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            installPendingIntent = PendingIntent.getActivity(app, 1, createInstallIntent(), flag)
            mNotificationUtil.showNotification(
                NOTIFICATION_ID,
                mBuilder.setContentIntent(installPendingIntent)
                    .setOngoing(false)
                    .setContentText(ResourceUtils.getString(R.string.p3g))
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .build()
            )
            // Without a listener the installer is launched directly as well as being offered from
            // the notification.
            startInstallApk(true)
        }
    }

    private fun startInstallApk(install: Boolean) {
        if (install) {
            createInstallIntent()?.also {
                app.startActivity(it)
            }
        }
    }

    /**
     * ACTION_VIEW with the APK MIME type; NEW_TASK is needed because it is started from the
     * application context, and the read grant on N and above lets the installer open the URI. Any
     * failure is logged and gives null, so nothing is launched.
     */
    private fun createInstallIntent(): Intent? {
        try {
            return Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }.setDataAndType(
                FileUtils.getUri(File(apkDir, apkFileName), BaseApplication.getInstance()),
                "application/vnd.android.package-archive"
            )
        } catch (e: Throwable) {
            LogUtils.e(TAG, e)
        }
        return null
    }

    private fun onError(url: String, e: Throwable?, msg: String?) {
        listener?.apply {
            cancelNotification()
            this.onError(url, e, msg)
        } ?: run {
            // Without a created notification helper the error is dropped silently.
            if (!this@UpgradeDownloader::mNotificationUtil.isInitialized) return@run
            val failedText = ResourceUtils.getString(R.string.p3b)
            // E.g. msg "Write to disk error" gives the failure string followed by " [Write to disk
            // error]".
            val text = "$failedText [$msg]"
            mNotificationUtil.showNotification(
                NOTIFICATION_ID,
                mBuilder.setContentText(text)
                    .setOngoing(false)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .build()
            )
        }
    }

    private fun notifyStart() {
        listener?.apply {
            cancelNotification()
            onStart()
        }
    }

    /**
     * Synchronized because it is reached from both the io thread (progress) and the main thread.
     */
    @Synchronized
    private fun cancelNotification() {
        if (this::mNotificationUtil.isInitialized) {
            mNotificationUtil.cancelNotification(NOTIFICATION_ID)
        }
    }

    /**
     * With a listener the notification is cancelled on every progress tick before forwarding.
     */
    private fun onProgress(totalProgress: Long, contentLength: Long) {
        listener?.apply {
            cancelNotification()
            this.onProgress(totalProgress, contentLength)
        } ?: run {
            mNotificationUtil.showNotification(
                NOTIFICATION_ID,
                mBuilder.setContentText(formatPercent(totalProgress, contentLength))
                    .build()
            )
        }
    }

    private val KB: Long = 1024
    private val MB: Long = 1024 * KB
    private val GB: Long = 1024 * MB
    /**
     * E.g. 1572864 of 3145728 bytes gives "1.5MB/3.0MB (50.0%)".
     */
    private fun formatPercent(totalProgress: Long, contentLength: Long): String {
        val sb = StringBuffer()
        sb.append(formatSize(totalProgress))
        sb.append("/")
        sb.append(formatSize(contentLength))
        sb.append(" ")
        sb.append(formatPercentNumber(totalProgress, contentLength))
        return sb.toString()
    }

    /**
     * Values are truncated, not rounded: 500 gives "500.0B", 1536 gives 15360/1024 = 15, then
     * "1.5KB"; negative sizes or sizes of 1 GB or more give "".
     */
    fun formatSize(size: Long): String {
        return if (size in 0 until KB) {
            val f = size * 10.0f / 10.0
            "${f}B"
        } else if (size in KB until MB) {
            "${size * 10 / KB / 10.0}KB"
        } else if (size in MB until GB) {
            val f = (size * 10 / MB).toFloat() / 10.0
            "${f}MB"
        } else {
            ""
        }
    }

    private fun formatPercentNumber(totalProgress: Long, contentLength: Long): String {
        // A zero length shows "(0.0%)" instead of dividing by zero; 1 of 3 gives "(33.3%)".
        val ratio = if (contentLength != 0L) {
            DecimalFormat("0.0").format(totalProgress * 1.0 / contentLength * 100)
        } else {
            "0.0"
        }
        return "($ratio%)"
    }

    /**
     * Replaces the helper and builder on each call; the builder is only configured here, and
     * nothing is posted until a later showNotification. Tapping opens the app's launch activity.
     */
    private fun createNotification() {
        val notiHelper = NotificationHelper(notificationChannel, notificationTitle)
        mNotificationUtil = notiHelper
        mBuilder = notiHelper.createBuilder()
        val flag =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        mBuilder.setSmallIcon(if (GlobalConfig.isRelease()) R.mipmap.logo else R.mipmap.logo_debug)
            .setTicker("${ResourceUtils.getString(R.string.p3i)}${ResourceUtils.getString(com.yx.basic.R.string.app_name)}")
            .setContentTitle("${ResourceUtils.getString(R.string.p3i)}${ResourceUtils.getString(com.yx.basic.R.string.app_name)}")
            .setContentText("0MB (0%)")
            .setOngoing(true)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setContentIntent(
                PendingIntent.getActivity(
                    BaseApplication.getInstance(),
                    1,
                    app.packageManager.getLaunchIntentForPackage(app.packageName),
                    flag
                )
            )
            .build()
    }

    private fun disposeDownload() {
        downloadDisposable?.dispose()
        downloadDisposable = null
    }

    /**
     * Does not stop the transfer; it only moves further reports to the notification and lets RxBus
     * events trigger downloads again.
     */
    @Synchronized
    override fun stop() {
        listener = null
        UpdateState.setUpdateShown(false)
    }
}
