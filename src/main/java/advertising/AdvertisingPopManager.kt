/*
 * Shows an advertising dialog for a given type at most once per calendar day, and only while the
 * marketing feature switch is on. Fetched responses are cached per type. A cached response is
 * shown at once. Otherwise it is requested, cached, and shown only if the fragment is visible, or
 * kept for the next call.
 */
package advertising

import app.util.DateUtil
import app.util.KeyValueStore
import com.fentalor.stock.utils.TradeAuthUtil
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.response.AdvertisingPopResponse
import feature.FeatureKey
import java.util.Date

object AdvertisingPopManager {
    /**
     * Non-null entry means a response was fetched while the fragment was hidden and is still
     * waiting to be shown.
     */
    private val pops = mutableMapOf<Int, AdvertisingPopResponse?>()

    /**
     * 是否当天已显示过弹窗
     */
    private fun isShownToday(type: Int): Boolean =
        DateUtil.formatDate(Date(), "yyyy-MM-dd") == KeyValueStore.getInstance()
            .getString("ADVERTISING_POP_PRE_$type", "")

    /**
     * 保存显示日期
     */
    private fun saveShownDate(type: Int) {
        // The date is kept as a "yyyy-MM-dd" string per type, so a date stored on an earlier day
        // no longer matches in isShownToday.
        val date = DateUtil.formatDate(Date(), "yyyy-MM-dd")
        KeyValueStore.getInstance().putString("ADVERTISING_POP_PRE_$type", date)
    }

    fun showPopup(
        fragment: BaseFragment,
        type:Int
    ) {
        // 当天已显示过或营销开关关闭时不弹出
        if (isShownToday(type) || !SingleManager.getFeatureStrategy().allFeaturesEnabledIn(FeatureKey.MARKETING_MANAGEMENT)) {
            return
        }
        if (pops[type] != null) {
            saveShownDate(type)
            TradeAuthUtil.showAdvertisingDialog(fragment.requireActivity(), pops[type])
            // Clearing the entry makes the next call fetch again.
            pops[type] = null
        } else {
            UserLoader()
                .queryAdvertisingPop(type)
                .compose(fragment.bindToLifecycle())
                .filter {
                    // Drops failed or empty responses, and any response that arrives after another
                    // request already cached one for this type.
                    it.isSuccess && it.data != null && (it.data.list?.size ?: 0) > 0 && pops[type] == null
                }
                .subscribe({
                    pops[type] = it.data
                    // When the fragment is hidden, the date stays unsaved and the response stays
                    // cached for the next call.
                    if (fragment.isVisible) {
                        saveShownDate(type)
                        TradeAuthUtil.showAdvertisingDialog(fragment.requireActivity(), pops[type])
                        pops[type] = null
                    }
                }, { })
        }
    }
}
