package update

import java.io.File

/** 请求回调 **/
interface DownloadCallback {
    /** 开始 **/
    fun onStart()

    /** 进度变化 **/
    fun onProgress(progress: Long, total: Long)

    /** 完成 **/
    fun onComplete(path: File)

    /** 失败 */
    fun onError(url: String, e: Throwable?, msg: String?)
}
