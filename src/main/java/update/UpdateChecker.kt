/*
 * Handles update-check results by choosing, per update mode, whether to open the update dialog
 * activity, queue an update message, or only mark the update as handled. Two JSON records in the
 * key-value store track the prompts for each version number. One records how often and when the
 * prompt was last shown, and the other records whether the notice is still wanted. Dialog display
 * waits until the app is in the foreground, and each request disposes the previous pending one
 * held in UpdateDialogActivity.downloadTask.
 */
package update

import android.content.Context
import android.text.TextUtils
import model.ForegroundEvent
import app.util.KeyValueStore
import com.fentalor.stock.module.update.api.CheckUpdateResponse
import com.fentalor.stock.module.update.view.UpdateDialogActivity
import com.yx.basic.base.BaseApplication
import com.yx.basic.common.SingleManager
import java.util.concurrent.TimeUnit
import app.push.PushMessageManager
import io.reactivex.rxjava3.core.Observable

/**
 * 更新检查器
 */
class UpdateChecker(context: Context) : UpdateHandler {
    companion object {
        private const val UPDATE_INFO_KEY = "update_info"
        private const val UPDATE_NOTICE_KEY = "update_notice"
    }

    /**
     * Per-version display record: mTimes counts prompts shown and mPreTimes holds the response
     * systemTime of the last one.
     */
    data class UpdateInfo(
        val mVersionNo: String,
        val mTimes: Int,
        val mPreTimes: Long
    )

    /**
     * Per-version notice record, whose mIsShow decides the loading flag in mode 3.
     */
    data class UpdateNotice(
        val mVersionNo: String,
        val mIsShow: Boolean
    )

    private val appContext: Context = context.applicationContext

    /**
     * Returns the stored mIsShow only when the stored version matches the response; otherwise it
     * resets the record to the response version with mIsShow true and returns true. Example:
     * stored (v2, false) with response v2 gives false, while response v3 stores (v3, true) and
     * gives true.
     */
    private fun shouldShowNotice(response: CheckUpdateResponse): Boolean {
        val localJson = KeyValueStore.store().getStringOrEmpty(UPDATE_NOTICE_KEY)
        var isShow = true
        if (!TextUtils.isEmpty(localJson)) {
            val localNotice = SingleManager.getGson().fromJson(localJson, UpdateNotice::class.java)
            if (TextUtils.equals(response.versionNo, localNotice.mVersionNo)) {
                isShow = localNotice.mIsShow
            } else {
                KeyValueStore.store().putString2(
                    UPDATE_NOTICE_KEY,
                    SingleManager.getGson().toJson(UpdateNotice(response.versionNo, true))
                )
            }
        } else {
            KeyValueStore.store().putString2(
                UPDATE_NOTICE_KEY,
                SingleManager.getGson().toJson(UpdateNotice(response.versionNo, true))
            )
        }
        return isShow
    }

    private fun showUpdateDialog(
        response: CheckUpdateResponse,
        pageMode: Int,
        showDialog: (Context, CheckUpdateResponse, Int) -> Unit
    ) {
        // Cancels any earlier pending timer or bus subscription, so repeated calls do not stack.
        UpdateDialogActivity.downloadTask?.dispose()
        if (BaseApplication.isAppForeground()) {
            showDialog(appContext, response, pageMode)
            // 2 秒后弹窗页仍未显示则再次弹出
            UpdateDialogActivity.downloadTask = Observable.timer(2, TimeUnit.SECONDS)
                .subscribe {
                    // Retries only if the activity has not reached the foreground; the recursive
                    // call replaces this timer, so retries repeat every two seconds until it does.
                    if (!UpdateDialogActivity.isForeground) {
                        showUpdateDialog(response, pageMode, UpdateDialogActivity::start)
                    }
                }
        } else {
            // Waits for a ForegroundEvent with foreground true; the recursive call disposes this
            // subscription through downloadTask, so it acts only once.
            UpdateDialogActivity.downloadTask = SingleManager.getRxBus()
                .toObservable(ForegroundEvent::class.java)
                .subscribe {
                    if (it.foreground) {
                        showUpdateDialog(response, pageMode, UpdateDialogActivity::start)
                    }
                }
        }
    }

    /**
     * Throttles the prompt per version: for the same version, at least response.seconds must have
     * passed since the last show and the count must be below response.times. A new or missing
     * record restarts at 1 and shows. Example: stored (v2, 1, 1000) with response v2, systemTime
     * 1600, seconds 500, times 3 gives 600 ≥ 500 and 3 > 1, so it stores (v2, 2, 1600) and returns
     * true.
     */
    private fun shouldShowUpdateInfo(response: CheckUpdateResponse): Boolean {
        val localInfoJson = KeyValueStore.store().getStringOrEmpty(UPDATE_INFO_KEY)
        var shouldShow = true
        if (!TextUtils.isEmpty(localInfoJson)) {
            val info = SingleManager.getGson().fromJson(localInfoJson, UpdateInfo::class.java)
            if (TextUtils.equals(info.mVersionNo, response.versionNo)) {
                if (response.systemTime - info.mPreTimes >= response.seconds
                    && response.times > info.mTimes
                ) {
                    KeyValueStore.store().putString2(
                        UPDATE_INFO_KEY,
                        SingleManager.getGson().toJson(
                            UpdateInfo(
                                response.versionNo,
                                info.mTimes + 1,
                                response.systemTime
                            )
                        )
                    )
                } else {
                    shouldShow = false
                }
            } else {
                KeyValueStore.store().putString2(
                    UPDATE_INFO_KEY,
                    SingleManager.getGson().toJson(
                        UpdateInfo(
                            response.versionNo,
                            1,
                            response.systemTime
                        )
                    )
                )
            }
        } else {
            KeyValueStore.store().putString2(
                UPDATE_INFO_KEY,
                SingleManager.getGson().toJson(
                    UpdateInfo(
                        response.versionNo,
                        1,
                        response.systemTime
                    )
                )
            )
        }
        return shouldShow
    }


    /**
     * A null response is ignored, leaving UpdateState untouched, and modes other than 1, 2 or 3
     * also do nothing.
     */
    override fun onUpdateFound(response: CheckUpdateResponse?) {
        response?.let {
            if (it.update) {
                when (it.updateMode) {
                    1 -> {
                        showUpdateDialog(
                            it,
                            UpdateDialogActivity.pageModeTip,
                            UpdateDialogActivity::start
                        )
                    }

                    // Mode 2 enables auto update and shows the dialog only when the throttle
                    // allows it; otherwise it marks the update as handled.
                    2 -> {
                        val helper = UpdateHelper.instance
                        helper.setAutoUpdate(true)
                        if (shouldShowUpdateInfo(it)) {
                            showUpdateDialog(
                                it,
                                UpdateDialogActivity.pageModeTip,
                                UpdateDialogActivity::start
                            )
                        } else {
                            UpdateState.markUpdateShown()
                        }
                    }

                    // Mode 3 never opens the dialog: the notice record sets the loading flag, and
                    // when that flag is true the update push message is queued.
                    3 -> {
                        val helper = UpdateHelper.instance
                        helper.setAutoUpdate(true)
                        helper.setLoading(shouldShowNotice(it))
                        if (helper.isLoading()) {
                            PushMessageManager.getInstance().addMessage("msg_update")
                        }
                        UpdateState.markUpdateShown()
                    }
                }
            } else {
                // 没有更新
                UpdateState.markUpdateShown()
            }
        }
    }

    /**
     * Acts only while the helper is loading. It rewrites the stored notice with mIsShow false for
     * the same version, so a later mode-3 response for that version stays quiet, and then clears
     * loading.
     */
    override fun onNoUpdate() {
        val helper = UpdateHelper.instance
        if (helper.isLoading()) {
            val localJson = KeyValueStore.store().getStringOrEmpty(UPDATE_NOTICE_KEY)
            if (!TextUtils.isEmpty(localJson)) {
                val localNotice = SingleManager.getGson().fromJson(localJson, UpdateNotice::class.java)
                KeyValueStore.store().putString2(
                    UPDATE_NOTICE_KEY,
                    SingleManager.getGson().toJson(UpdateNotice(localNotice.mVersionNo, false))
                )
            }
            helper.setLoading(false)
        }
    }

}
