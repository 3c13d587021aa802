package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.fentalor.stock.R

/**
 * One cell of an account's summary grid (HoldGridItems): a title with an optional tip icon. The
 * setters return the cell so they can be chained.
 */
class GridItem(context: Context) : LinearLayout(context) {

    private val titleView: TextView
    private val iconView: ImageView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.item_hold_grid, this, true)
        titleView = findViewById(R.id.tv_title)
        iconView = findViewById(R.id.iv_tip)
    }

    fun setTitle(@StringRes title: Int): GridItem {
        titleView.setText(title)
        return this
    }

    /** [visibility] is a View visibility constant. */
    fun setIconVisibility(visibility: Int): GridItem {
        iconView.visibility = visibility
        return this
    }

    fun setClickListener(listener: (View) -> Unit): GridItem {
        setOnClickListener(listener)
        return this
    }
}
