package com.fentalor.stock.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fentalor.stock.R

/**
 * Text and colour of the order-list filter labels and of whole item layouts.
 */
object LayoutTextColorUtils {

    /** Runs [apply] on [root] and on every view inside it. */
    @JvmStatic
    fun applyTextColor(root: View, apply: (View) -> Unit) {
        apply(root)
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                applyTextColor(root.getChildAt(i), apply)
            }
        }
    }

    @JvmStatic
    fun setText(view: TextView, text: CharSequence?) {
        view.text = text
    }

    /** A label showing a chosen filter: its text, in the selected colour. */
    @JvmStatic
    fun setTextWithColor(view: TextView, text: CharSequence?) {
        view.text = text
        view.setTextColor(ResourceUtils.getColorInt(R.color.sort_text_selected))
    }
}
