/*
 * Download contract that UpdateHelper forwards its load, cancel and stop calls to.
 */
package update

import com.fentalor.stock.module.update.api.CheckUpdateResponse

interface UpdateTask {

    fun load(response: CheckUpdateResponse?,callback: DownloadCallback?)

    fun cancel()

    fun stop()

}
