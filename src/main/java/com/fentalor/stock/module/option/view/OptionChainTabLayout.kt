/*
 * Builds one row of equal-width text tabs, one per TabType in declaration order, and keeps one tab
 * highlighted at a time, chosen by child index. A tap first moves the highlight (except on the
 * settings tab) and then calls mListener, so the listener already sees the new state.
 * setDefaultSelectedType moves the highlight without notifying anyone.
 */
package com.fentalor.stock.module.option.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils

/**
 * The option chain's bottom tabs: both sides, calls, puts, and the chain settings. The settings tab
 * only reports the tap; the other three stay selected once tapped.
 */
class OptionChainTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * code must equal the tab's child index, because setDefaultSelectedType compares i ==
     * type.code; reordering entries or renumbering codes highlights the wrong tab.
     */
    enum class TabType(val code: Int, val title: Int) {
        ALL_TYPE(0, R.string.all),
        CALL_UP(1, R.string.option_chain_call),
        PUT_DOWN(2, R.string.option_chain_put),
        CHAIN_SETTINGS(3, R.string.option_chain_settings)
    }

    interface TabListener {
        fun onTabSelected(type: TabType)
    }

    var mListener: TabListener? = null

    private var selectedType = TabType.ALL_TYPE

    init {
        orientation = HORIZONTAL
        TabType.values().forEach { type ->
            val tab = TextView(context)
            tab.gravity = Gravity.CENTER
            tab.setText(type.title)
            tab.setOnClickListener {
                if (type != TabType.CHAIN_SETTINGS) {
                    setDefaultSelectedType(type)
                }
                mListener?.onTabSelected(type)
            }
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // Runs once all four children exist, giving ALL_TYPE the selected color and the rest the
        // unselected one.
        setDefaultSelectedType(selectedType)
    }

    fun setDefaultSelectedType(type: TabType) {
        selectedType = type
        for (i in 0 until childCount) {
            val tab = getChildAt(i) as TextView
            tab.isSelected = i == type.code
            tab.setTextColor(ResourceUtils.getColor(context,
                if (tab.isSelected) R.color.sort_text_selected else R.color.sort_text_unselected))
        }
    }
}
