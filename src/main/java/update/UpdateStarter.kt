/*
 * Runs an update check for the app's channel, retrying failures through RetryWithDelay. The data
 * of a successful response goes to the UpdateHelper singleton. Unsuccessful responses and errors
 * are only logged.
 */
package update

import com.fentalor.stock.module.update.api.UpdateLoader
import com.yx.basic.common.rx.RetryWithDelay
import com.yx.basic.common.GlobalConfig
import com.yx.basic.utils.log.Logger
import io.reactivex.rxjava3.disposables.Disposable

class UpdateStarter : Starter {

    private var disposable: Disposable? = null

    override fun onReady() {
        // Disposes any earlier subscription, so repeated onReady calls leave only one check
        // running.
        disposable?.dispose()
        disposable = UpdateLoader().checkAppUpdate(GlobalConfig.getChannelId())
            .retryWhen(RetryWithDelay(3, 1000))
            .subscribe({ response ->
                if (response.isSuccess) {
                    UpdateHelper.instance.onUpdateFound(response.data)
                } else {
                    Logger.log("UpdateHelper", response.msg)
                }
            }, { t ->
                t.printStackTrace()
                Logger.log("UpdateHelper", t.message)
            })
    }

}
