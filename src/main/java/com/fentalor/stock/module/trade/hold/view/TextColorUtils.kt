/*
 * Gives a TextView the dark third-level text color from the app's color resources.
 */
package com.fentalor.stock.module.trade.hold.view

import android.widget.TextView

import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils

/**
 * 将TextView的文本颜色设置为深色第三级文本颜色
 * @param text 要设置颜色的TextView
 */
fun applyDarkThirdTextColor(text: TextView) {
    text.setTextColor(ResourceUtils.getColor(R.color.dark_third_text_color))
}
