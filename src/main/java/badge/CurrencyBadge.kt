/*
 * Extension functions that put a text badge on the left of a TextView, or remove it. Each apply
 * function builds a TextBadgeDrawable from sizes and colours, sets its text, then passes it to
 * ResourceUtils.setLeftDrawable with a 12dp height.
 */
package badge

import android.widget.TextView
import app.util.UiUtil
import com.cni.sec.hk.R
import com.fentalor.stock.module.trade.hold.view.TextBadgeDrawable
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.common.GlobalConfig

/**
 * Shows the currency as a coloured badge to the left of the text.
 */
fun TextView.applyCurrencyStyle(currency: String) {
    // The comparison is case-sensitive, so only exact "HKD" and "USD" get parsed colours; anything
    // else uses R.color.v4.
    val bgColor =
        if (currency == "HKD") android.graphics.Color.parseColor("#F0625A") else if (currency == "USD") android.graphics.Color.parseColor(
            "#547DB6"
        ) else ResourceUtils.getColor(R.color.v4)
    val drawable = TextBadgeDrawable(
        UiUtil.spToPx(9f),
        ResourceUtils.getColor(R.color.xg),
        bgColor,
        UiUtil.dp2px(2f),
        ""
    )
    drawable.setContent(currency)
    // The width is fixed at 25dp, whatever the length of the currency text.
    ResourceUtils.setLeftDrawable(context, this, drawable, UiUtil.dp2px(25f), UiUtil.dp2px(12f))
    compoundDrawablePadding = UiUtil.dp2px(4f)
}

fun TextView.clearCurrencyStyle() {
    // A null drawable with zero size removes any of these badges, and the padding is reset to 0.
    ResourceUtils.setLeftDrawable(context, this, null, 0, 0)
    compoundDrawablePadding = 0
}

fun TextView.applyShortBadge() {
    val drawable = TextBadgeDrawable(
        UiUtil.spToPx(8f),
        ResourceUtils.getColor(R.color.fc),
        ResourceUtils.getColor(R.color.lm),
        UiUtil.dp2px(2f),
        ""
    )
    drawable.setContent(ResourceUtils.getString(R.string.ppj))

    // The short badge is 25dp wide in SDK mode 3 and 13dp otherwise, and it leaves the drawable
    // padding unchanged.
    val size = if (GlobalConfig.getSdkMode() == 3) {
        25f
    } else {
        13f
    }
    ResourceUtils.setLeftDrawable(context, this, drawable, UiUtil.dp2px(size), UiUtil.dp2px(12f))
}

fun TextView.applyLongBadge() {
    val drawable = TextBadgeDrawable(
        UiUtil.spToPx(8f),
        ResourceUtils.getColor(R.color.fc),
        ResourceUtils.getColor(R.color.lm),
        UiUtil.dp2px(2f),
        ""
    )
    drawable.setContent(ResourceUtils.getString(R.string.k4))

    // The long badge is 30dp wide in SDK mode 3 and 23dp otherwise.
    val size = if (GlobalConfig.getSdkMode() == 3) {
        30f
    } else {
        23f
    }
    ResourceUtils.setLeftDrawable(context, this, drawable, UiUtil.dp2px(size), UiUtil.dp2px(12f))
}
