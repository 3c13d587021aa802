/*
 * Singleton that holds the update starter, result handler and download task, and routes calls
 * among them. bind or setup must come first; until then, startCheck and onForeground start no
 * check and loadUpdate only logs. A check starts only when the signature check passes; otherwise a
 * message is logged. Results return through onUpdateFound, which marks the check as answered and
 * forwards the response to the handler.
 */
package update

import app.util.SafetyUtil
import com.cni.sec.hk.R
import com.fentalor.stock.module.update.api.CheckUpdateResponse
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.utils.log.Logger

class UpdateHelper private constructor() {

	private var starter: Starter? = null
	private var handler: UpdateHandler? = null
	private var loader: UpdateTask? = null
	/**
	 * Set once a result reaches onUpdateFound and never reset here, so later foreground events
	 * start no new check.
	 */
	private var responded = false
	private var autoUpdate = false
	private var loading = false
	fun setLoading(loading: Boolean) {
		this.loading = loading
	}

	fun stop() {
		loader?.stop()
	}

	/** The prompt leaves; the download goes on with its progress in the notification. */
	fun downloadInBackground() = stop()

	fun isAutoUpdate(): Boolean {
		return autoUpdate
	}

	/**
	 * Computed on first use and cached for the singleton's lifetime.
	 */
	private val enabled by lazy {
		SafetyUtil.checkSignature()
	}

	private fun createStarter(): Starter {
		return UpdateStarter()
	}

	fun startCheck() {
		if (enabled) {
			starter?.onReady()
		} else {
			Logger.log(TAG, ResourceUtils.getString(R.string.pr7))
		}
	}

	fun bind(handler: UpdateHandler?, loader: UpdateTask?): UpdateHelper {
		val starter = createStarter()
		return setup(starter, handler, loader)
	}

	/**
	 * Replaces all three collaborators, even with null, and returns this for chaining.
	 */
	fun setup(starter: Starter?, handler: UpdateHandler?, loader: UpdateTask?): UpdateHelper {
		this.starter = starter
		this.handler = handler
		this.loader = loader
		return this
	}

	fun setAutoUpdate(autoUpdate: Boolean) {
		this.autoUpdate = autoUpdate
	}

	fun onForeground(foreground: Boolean) {
		if (foreground) {
			if (enabled) {
				// once a check result has arrived, coming back to the foreground doesn't check again
				if (!responded) {
					starter?.onReady()
				}
			} else {
				Logger.log(TAG, ResourceUtils.getString(R.string.pr7))
			}
		}
	}

	fun onUpdateFound(response: CheckUpdateResponse?) {
		responded = true
		handler?.onUpdateFound(response) ?: Logger.log(TAG,"IUpdateHandler can't be null")
	}

	/**
	 * Reported to the handler the same way as no update.
	 */
	fun onUpdateCancelled() {
		handler?.onNoUpdate()
	}

	fun isLoading(): Boolean {
		return loading
	}

	fun loadUpdate(response: CheckUpdateResponse?,callback: DownloadCallback?) {
		loader?.load(response,callback) ?: Logger.log(TAG,"IUpdateLoader can't be null")
	}

	fun cancel() {
		loader?.cancel()
	}

	companion object {
		private const val TAG = "UpdateHelper"

		@JvmStatic
		val instance: UpdateHelper
			get() = instanceLazy

		private val instanceLazy by lazy { UpdateHelper() }

	}

}
