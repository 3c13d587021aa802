/*
 * A three-tab selector bar that turns taps into integer codes for a listener and restyles the
 * tapped tab as the selected one. The first tab always reports 0. The codes for the second and
 * third tabs depend on the type field: type 4 sends 5 and 6, type 2 sends 2 and 3, and any other
 * type sends nothing but still highlights the tab. setType swaps the labels of the second and
 * third tabs. setTab highlights a tab from those same codes without notifying the listener.
 */
package com.fentalor.stock.module.quote.search.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.SearchTabLayoutBinding
import com.fentalor.stock.utils.ResourceUtils

class SearchTabLayout : RelativeLayout {

    private var listener: OnTabClickListener? = null
    /**
     * Starts at 4, so before setType is called, taps on the second and third tabs report 5 and 6.
     */
    private var type: Int = 4
    private lateinit var binding: SearchTabLayoutBinding

    var mViewBinding: SearchTabLayoutBinding
        get() = binding
        set(value) {
            binding = value
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // inflate attaches the layout as children of this view, which is why the binding on the
        // next line binds to this view itself; binding before inflating would find no tab views.
        inflate(context, R.layout.search_tab_layout, this)
        binding = SearchTabLayoutBinding.bind(this)
        binding.tvTab1.setOnClickListener { onTab1Click() }
        binding.tvTab2.setOnClickListener { onTab2Click() }
        binding.tvTab3.setOnClickListener { onTab3Click() }
    }

    private fun onTab1Click() {
        listener?.onTabClick(0)
        highlightTab(binding.tvTab1)
    }

    private fun onTab2Click() {
        // For example, with type 2 a tap here reports 2, with type 4 it reports 5, and with type 3
        // the listener is skipped.
        if (type == 4) {
            listener?.onTabClick(5)
        } else if (type == 2) {
            listener?.onTabClick(2)
        }
        highlightTab(binding.tvTab2)
    }

    private fun onTab3Click() {
        if (type == 4) {
            listener?.onTabClick(6)
        } else if (type == 2) {
            listener?.onTabClick(3)
        }
        highlightTab(binding.tvTab3)

    }

    /**
     * Matches by reference against the three bound views; the match gets white text on a blue
     * background and the other two get gray. A view that is not one of the three leaves all
     * styling unchanged.
     */
    private fun highlightTab(selectedTab: TextView) {
        if (selectedTab == binding.tvTab1) {
            binding.tvTab1.setTextColor(ResourceUtils.getColor(R.color.white))
            binding.tvTab1.setBackgroundResource(R.drawable.bg_btn_blue_14)
            binding.tvTab2.setTextColor(ResourceUtils.getColor(R.color.dark_second_text_color))
            binding.tvTab2.setBackgroundResource(R.drawable.bg_btn_gray_14)
            binding.tvTab3.setTextColor(ResourceUtils.getColor(R.color.dark_second_text_color))
            binding.tvTab3.setBackgroundResource(R.drawable.bg_btn_gray_14)
        } else if (selectedTab == binding.tvTab2) {
            binding.tvTab2.setTextColor(ResourceUtils.getColor(R.color.white))
            binding.tvTab2.setBackgroundResource(R.drawable.bg_btn_blue_14)
            binding.tvTab1.setTextColor(ResourceUtils.getColor(R.color.dark_second_text_color))
            binding.tvTab1.setBackgroundResource(R.drawable.bg_btn_gray_14)
            binding.tvTab3.setTextColor(ResourceUtils.getColor(R.color.dark_second_text_color))
            binding.tvTab3.setBackgroundResource(R.drawable.bg_btn_gray_14)
        } else if (selectedTab == binding.tvTab3) {
            binding.tvTab3.setTextColor(ResourceUtils.getColor(R.color.white))
            binding.tvTab3.setBackgroundResource(R.drawable.bg_btn_blue_14)
            binding.tvTab2.setTextColor(ResourceUtils.getColor(R.color.dark_second_text_color))
            binding.tvTab2.setBackgroundResource(R.drawable.bg_btn_gray_14)
            binding.tvTab1.setTextColor(ResourceUtils.getColor(R.color.dark_second_text_color))
            binding.tvTab1.setBackgroundResource(R.drawable.bg_btn_gray_14)
        }
    }

    /**
     * Every type other than 4, not only 2, gets the ETF and strategy labels.
     */
    private fun updateTabLabels() {
        if (type == 4) {
            binding.tvTab2.setText(R.string.search_tab_post)
            binding.tvTab3.setText(R.string.search_tab_live)
        } else {
            binding.tvTab2.setText(R.string.search_tab_etf)
            binding.tvTab3.setText(R.string.search_tab_strategy)
        }
    }

    fun setOnTabClickListener(listener: OnTabClickListener) {
        this.listener = listener
    }

    /**
     * Accepts either type's code for the second and third tabs, so 2 and 5 both select the second
     * tab. Any other value, 0 included, leaves the highlight unchanged.
     */
    fun setTab(tab: Int) {
        when (tab) {
            2, 5 -> highlightTab(binding.tvTab2)
            3, 6 -> highlightTab(binding.tvTab3)
        }
    }

    /**
     * Only the labels change; the highlighted tab and the listener are left as they are.
     */
    fun setType(type: Int) {
        this.type = type
        updateTabLabels()
    }

    /**
     * Receives the codes chosen in the tap handlers: 0, 2, 3, 5 or 6.
     */
    interface OnTabClickListener {
        fun onTabClick(position: Int)
    }
}
