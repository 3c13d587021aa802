/*
 * The popup shows its options in the base class's list, with the arrow at the top right. `setData`
 * stores the list through the base class and then redraws every row. Each row has a fixed size in
 * dp. Opening the popup can dim the window behind it.
 */
package com.fentalor.stock.module.quote.view.deep

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtil
import bubble.ArrowDirection
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.views.SelectPopup
import popup.DeepTypeItem

/**
 * Depth settings: one check row per option. A tap flips the option and reports its position and
 * item; the popup stays open.
 */
class DeepSetPopupWindow(context: Context, callback: SelectCallback<DeepTypeItem>) :
    SelectPopup<DeepTypeItem>(context, callback) {

    /**
     * Rows come from the base class's `mData` and the row count from the popup's `getItemCount`,
     * so new data reaches the rows only through `setData`.
     */
    private val typeAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_deep_set_pop, parent, false)
            ) {}

        override fun getItemCount(): Int = this@DeepSetPopupWindow.getItemCount()

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = mData[position]
            val check = holder.itemView.findViewById<CheckBox>(R.id.deep_type_check)
            check.text = item.name
            check.isChecked = item.isChecked
            // The listener is set again on every bind, so `position` is the row's position at that
            // bind.
            check.setOnClickListener {
                // The flag changes on the bound item object itself; there is no separate selection
                // state.
                item.isChecked = !item.isChecked
                // The row is bound again so the box shows the flipped flag before the callback
                // runs.
                notifyItemChanged(position)
                mCallback?.onItemSelected(position, item)
            }
        }
    }

    init {
        mRecyclerView.adapter = typeAdapter
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP_RIGHT)
    }

    override fun setData(data: List<DeepTypeItem>?) {
        super.setData(data)
        // This must come after `super.setData`, or the refreshed rows would still read the old
        // list.
        typeAdapter.notifyDataSetChanged()
    }

    override fun getItemHeight(context: Context): Int = UiUtil.dp2px(40f)

    override fun getItemWidth(context: Context): Int = UiUtil.dp2px(140f)

    override fun showAsDropDown(anchor: View) {
        // The cast assumes the content view was inflated with an Activity context; any other
        // context throws.
        if (mIsAlphaBack) {
            // dismiss() restores the dim.
            UiUtil.setWindowDim(contentView.context as Activity, 0.8f)
        }
        super.showAsDropDown(anchor)
    }
}
