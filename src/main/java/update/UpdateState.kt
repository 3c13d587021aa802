/*
 * Holds a process-wide update-shown flag; markUpdateShown sets it and posts UpdateShownEvent on
 * the Rx bus, while setUpdateShown only sets it.
 */
package update

import com.yx.basic.common.SingleManager
import event.UpdateShownEvent

/**
 * 更新状态管理类
 */
object UpdateState {
    private var isShown = false

    fun markUpdateShown() {
        isShown = true
        SingleManager.getRxBus().post(UpdateShownEvent())
    }

    fun setUpdateShown(shown: Boolean) {
        isShown = shown
    }

    fun isUpdateShown(): Boolean {
        return isShown
    }
}
