/*
 * Receives an update check's response, or notice that no update follows.
 */
package update

import com.fentalor.stock.module.update.api.CheckUpdateResponse

interface UpdateHandler {

	fun onUpdateFound(response: CheckUpdateResponse?)

	fun onNoUpdate()

}
