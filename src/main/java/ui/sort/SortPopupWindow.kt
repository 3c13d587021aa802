/*
 * Shows a focusable drop-down popup for choosing a sort type (codes 1, 2 or 11) and a sort order
 * (0, 1 or 2). It dims the host Activity's window while open and restores it on dismiss. Clicks
 * write the two fields, repaint every row through updateViews and report the pair to the single
 * registered listener, but only order clicks close the popup. setSelection lets a caller preload
 * the pair before showing, without notifying the listener.
 */
package ui.sort

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import app.util.UiUtil

import com.cni.sec.hk.R
import com.fentalor.stock.databinding.LayoutPopupOptSortBinding
import com.fentalor.stock.utils.ResourceUtils

/**
 * 排序窗口
 */
class SortPopupWindow @JvmOverloads constructor(
    context: Context,
    alpha: Int = 0,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PopupWindow(context, attributeSet, defStyleAttr) {

    /**排序方式*/
    private var selectedType: Int = 2
    /**排序顺序*/
    private var selectedOrder: Int = 0

    /**
     * Inflated without a parent, so the popup owns the view, and binding wraps this same
     * hierarchy.
     */
    private val contentView = LayoutInflater.from(context).inflate(R.layout.layout_popup_opt_sort, null, false)
    private val binding = LayoutPopupOptSortBinding.bind(contentView)
    private var listener: OnSortChangeListener? = null

    init {
        setContentView(contentView)

        // Every dismissal, whether from an order click, an outside touch or back, resets the dim
        // that showAsDropDown set to 0.6 back to 1.
        setOnDismissListener { restoreAlpha(context) }

        // Together these let a touch outside the popup or the back key close it, which then runs
        // the dismiss listener above.
        isFocusable = true
        isOutsideTouchable = true

        // Paints the defaults (type 2, order 0) before any caller uses setSelection.
        updateViews()

        binding.tvSortTypeFirst.setOnClickListener {
            selectedType = 1
            notifyChanged()
        }
        binding.tvSortTypeSecond.setOnClickListener {
            selectedType = 2
            notifyChanged()
        }

        // Type codes are 1, 2 and 11, not consecutive, and updateViews matches these exact values.
        binding.tvSortTypeThird.setOnClickListener {
            selectedType = 11
            notifyChanged()
        }

        // Choosing an order finishes the selection: the listener gets the current type with the
        // new order, then the popup closes.
        binding.layoutOrderFirst.setOnClickListener {
            selectedOrder = 0
            notifyChanged()
            dismiss()
        }
        binding.layoutOrderSecond.setOnClickListener {
            selectedOrder = 1
            notifyChanged()
            dismiss()
        }
        binding.layoutOrderThird.setOnClickListener {
            selectedOrder = 2
            notifyChanged()
            dismiss()
        }

    }

    private fun restoreAlpha(context: Context) {
        UiUtil.setWindowDim(context as Activity, 1f)
    }

    /**
     * Repaints first, so the views already show the new pair when the listener runs.
     */
    private fun notifyChanged() {
        updateViews()
        listener?.onSortChanged(selectedType, selectedOrder)
    }

    private fun updateViews() {
        val unselected = R.color.sort_bg_unselected
        val selected = R.color.sort_bg_selected
        val unselectTextColor = R.color.sort_text_unselected
        val selectedTextColor = R.color.sort_text_selected

        // 高亮当前排序方式
        when (selectedType) {
            // Each branch sets all three rows, so exactly one looks selected; a code other than 1,
            // 2 or 11 matches no branch and leaves the rows as they were.
            1 -> {
                binding.tvSortTypeFirst.setBackgroundResource(selected)
                binding.tvSortTypeSecond.setBackgroundResource(unselected)
                binding.tvSortTypeThird.setBackgroundResource(unselected)
                binding.tvSortTypeFirst.setTextColor(ResourceUtils.getColorRes(selectedTextColor))
                binding.tvSortTypeSecond.setTextColor(ResourceUtils.getColorRes(unselectTextColor))
                binding.tvSortTypeThird.setTextColor(ResourceUtils.getColorRes(unselectTextColor))
            }
            2 -> {
                binding.tvSortTypeFirst.setBackgroundResource(unselected)
                binding.tvSortTypeSecond.setBackgroundResource(selected)
                binding.tvSortTypeThird.setBackgroundResource(unselected)
                binding.tvSortTypeFirst.setTextColor(ResourceUtils.getColorRes(unselectTextColor))
                binding.tvSortTypeSecond.setTextColor(ResourceUtils.getColorRes(selectedTextColor))
                binding.tvSortTypeThird.setTextColor(ResourceUtils.getColorRes(unselectTextColor))
            }
            11 -> {
                binding.tvSortTypeFirst.setBackgroundResource(unselected)
                binding.tvSortTypeSecond.setBackgroundResource(unselected)
                binding.tvSortTypeThird.setBackgroundResource(selected)
                binding.tvSortTypeFirst.setTextColor(ResourceUtils.getColorRes(unselectTextColor))
                binding.tvSortTypeSecond.setTextColor(ResourceUtils.getColorRes(unselectTextColor))
                binding.tvSortTypeThird.setTextColor(ResourceUtils.getColorRes(selectedTextColor))
            }
        }

        // 标记当前排序顺序
        when (selectedOrder) {
            // Same pattern for the order marks, with one checked icon and two unchecked; values
            // outside 0 to 2 change nothing.
            0 -> {
                binding.orderMarkFirst.setBackgroundResource(R.drawable.ic_sort_checked)
                binding.orderMarkSecond.setBackgroundResource(R.drawable.ic_sort_unchecked)
                binding.orderMarkThird.setBackgroundResource(R.drawable.ic_sort_unchecked)
            }
            1 -> {
                binding.orderMarkFirst.setBackgroundResource(R.drawable.ic_sort_unchecked)
                binding.orderMarkSecond.setBackgroundResource(R.drawable.ic_sort_checked)
                binding.orderMarkThird.setBackgroundResource(R.drawable.ic_sort_unchecked)
            }
            2 -> {
                binding.orderMarkFirst.setBackgroundResource(R.drawable.ic_sort_unchecked)
                binding.orderMarkSecond.setBackgroundResource(R.drawable.ic_sort_unchecked)
                binding.orderMarkThird.setBackgroundResource(R.drawable.ic_sort_checked)
            }
        }
    }

    /**
     * Holds one listener, so a later call replaces the earlier one.
     */
    fun setListener(callback: OnSortChangeListener) {
        listener = callback
    }

    /**
     * The content view's context is the constructor's context, which must be an Activity for this
     * cast.
     */
    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        val context = getContentView().context
        UiUtil.setWindowDim(context as Activity, 0.6f)
        super.showAsDropDown(anchor, xoff, yoff)
    }
    override fun showAsDropDown(anchor: View?) {
        val context = getContentView().context
        UiUtil.setWindowDim(context as Activity, 0.6f)
        super.showAsDropDown(anchor)
    }


    interface OnSortChangeListener {
        fun onSortChanged(sortType: Int, sortOrder: Int)
    }

    /**
     * Only repaints, so unlike a click it raises no change event when the popup is preset from
     * saved state.
     */
    fun setSelection(sortType: Int, sortOrder: Int) {
        selectedType = sortType
        selectedOrder = sortOrder
        updateViews()
    }
}
