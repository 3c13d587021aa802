package com.fentalor.stock.module.trade.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView

/**
 * Makes [list] the content of a drop-down list: as large as its rows, on white, dismissed by an
 * outside touch or the back key.
 */
internal fun PopupWindow.setListContent(list: RecyclerView) {
    contentView = list
    width = ViewGroup.LayoutParams.WRAP_CONTENT
    height = ViewGroup.LayoutParams.WRAP_CONTENT
    setBackgroundDrawable(ColorDrawable(Color.WHITE))
    isOutsideTouchable = true
    isFocusable = true
}
