package trade.order.dialog

import android.app.Activity
import com.fentalor.stock.R
import dialogs.DialogHelper

/** The risk warning shown before an order in a derivative or virtual-asset product. */
object RiskAlertDialog {

    /** [onConfirm] places the order once the user accepts the risk. */
    @JvmStatic
    fun show(activity: Activity, onConfirm: () -> Unit) {
        DialogHelper.showDialogConfirm(
            activity,
            activity.getString(R.string.risk_tips),
            activity.getString(R.string.order_derivatives_risk_alert)
        ) { onConfirm() }
    }
}
