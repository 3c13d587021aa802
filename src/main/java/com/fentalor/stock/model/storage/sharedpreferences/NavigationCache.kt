/*
 * Remembers, for each navigation label id, the red-point timestamp last saved, so a flagged label
 * shows its red point until saveRedPoint stores a stamp at least as new. Records are Gson JSON
 * strings in a lazily created MmkvStore, keyed by id, and getRedPoint reads them back for
 * shouldShowRedPoint.
 */
package com.fentalor.stock.model.storage.sharedpreferences

import android.text.TextUtils
import com.yx.basic.common.MmkvStore
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.api.user.response.NavigationResponse

class NavigationCache {

    companion object {
        @Volatile
        private var settings: MmkvStore? = null

        private fun getStore(): MmkvStore? {
            if (settings == null) {
                // Locks on the StockTempCache class; the second null check keeps two threads from
                // creating two stores.
                synchronized(StockTempCache::class.java) {
                    if (settings == null) {
                        settings = MmkvStore("navigation_settings")
                    }
                }
            }
            return settings
        }

        fun getRedPoint(id: Long): NavigationRed {
            val json = getStore()?.getString("key_navigation_$id", "")
            // A missing or empty entry yields a NavigationRed with a null stamp, which
            // shouldShowRedPoint reads as never seen.
            if (!TextUtils.isEmpty(json)) {
                return SingleManager.getGson().fromJson(json, NavigationRed::class.java)
            }
            return NavigationRed(id)
        }

        // Shows the red point if none was saved yet or the label carries a newer timestamp
        @JvmStatic
        fun shouldShowRedPoint(label: NavigationResponse.Label): Boolean {
            if (label.isRedPoint()) {
                val lastRedPoint = getRedPoint(label.id.toLong())
                val time = lastRedPoint.redPointStamp
                if (time == null) {
                    return true
                } else if (label.getRedPointTimeStamp() > time) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun saveRedPoint(label: NavigationResponse.Label) {
            if (label.isRedPoint()) {
                val navigationRed = NavigationRed(
                    label.id.toLong(),
                    label.isRedPoint(),
                    label.getRedPointTimeStamp()
                )
                getStore()?.putString2("key_navigation_${navigationRed.id}", SingleManager.getGson().toJson(navigationRed))
            }
        }

    }

    data class NavigationRed(
        val id: Long,
        val redPoint: Boolean? = null,
        var redPointStamp: Long? = null
    )

}
