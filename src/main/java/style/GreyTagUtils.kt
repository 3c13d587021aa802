/*
 * Puts a badge drawable on the left of a TextView. The badge is built from the app's grey-tag
 * string, two resource colours and sp/dp sizes converted to pixels.
 */
package style

import android.widget.TextView
import app.util.UiUtil
import com.cni.sec.hk.R
import com.fentalor.stock.module.trade.hold.view.TextBadgeDrawable
import com.fentalor.stock.utils.ResourceUtils

object GreyTagUtils {

    /** Marks a grey-market order: a "Grey" badge left of the text. */
    @JvmStatic
    fun applyGreyTag(view: TextView) {
        // The sizes go through UiUtil, so the badge scales with screen density and, for the sp
        // value, with the font size setting.
        val drawable = TextBadgeDrawable(
            UiUtil.spToPx(8f),
            ResourceUtils.getColor(R.color.fc),
            ResourceUtils.getColor(R.color.lm),
            UiUtil.dp2px(2f),
            ResourceUtils.getString(R.string.grey_tag)
        )
        ResourceUtils.setLeftDrawable(view.context, view, drawable, UiUtil.dp2px(23f), UiUtil.dp2px(12f))
    }
}
