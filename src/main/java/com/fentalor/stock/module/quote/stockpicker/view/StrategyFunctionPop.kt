package com.fentalor.stock.module.quote.stockpicker.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils

/**
 * The menu of a saved screener strategy: edit its conditions (0), rename it (1) or delete it (2).
 * A pick closes the menu and reports its position and label.
 */
class StrategyFunctionPop(context: Context, private val listener: (Int, Any?) -> Unit) :
    PopupWindow(context) {

    init {
        val menu = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ResourceUtils.getColor(R.color.colorForeground))
        }
        listOf(R.string.edit, R.string.rename, R.string.stock_picker_delete_item).forEachIndexed { position, label ->
            val text = ResourceUtils.getString(label)
            menu.addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setPadding(UiUtil.dp2px(20f), UiUtil.dp2px(10f), UiUtil.dp2px(20f), UiUtil.dp2px(10f))
                setOnClickListener {
                    dismiss()
                    listener(position, text)
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        contentView = menu
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
