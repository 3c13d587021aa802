/*
 * A bubble popup offering two order types, lite (type 0) and pro (type 1), with pro selected at
 * start. A lazily built SlimAdapter binds each entry with a divider and a text colour that marks
 * the selected type. A tap updates selectedType, reports the entry and its index to mCallback, and
 * rebinds. showAsDropDown opens the bubble below the anchor when it fits and above it otherwise,
 * then applies the bubble colour and shadow.
 */
package com.fentalor.stock.module.trade.views

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import bubble.ArrowDirection
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.views.SelectPopup
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import app.util.UiUtil
import viewholder.ViewOps

class TradeOrderTypePopup(context: Context) :
    SelectPopup<TradeOrderTypePopup.TradeOrderType>(context) {


    data class TradeOrderType(
        val type: Int,
        val title: String,
    )

    private val items = ArrayList<TradeOrderType>()
    private var selectedType: Int = 1 // Default to TradePro

    /**
     * The adapter is first built by the assignment in init, after both entries are added, so
     * updateData receives both of them.
     */
    private val orderAdapter: SlimAdapter by lazy {
        SlimAdapter.create()
            .register(R.layout.item_trade_order_type, TradeOrderType::class.java) { data, holder ->
                bindOrderTypeItem(data, holder)
            }
            .updateData(items)
    }

    init {
        items.add(TradeOrderType(0, ResourceUtils.getString(R.string.trade_lite)))
        items.add(TradeOrderType(1, ResourceUtils.getString(R.string.trade_pro)))
        mRecyclerView.adapter = orderAdapter
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER)
    }

    private fun bindOrderTypeItem(data: TradeOrderType, holder: ViewOps<*>) {
        // TradeOrderType is a data class, so this compares by value: every entry except the last
        // gets the bottom divider line.
        val needDeviderLine = data != items.lastOrNull()
        val textColor = if (data.type == selectedType) {
            ResourceUtils.getColorInt(R.color.textColorPrimary)
        } else {
            ResourceUtils.getColorInt(R.color.dark_second_text_color)
        }
        holder.setBackground2(
            R.id.tv_name,
            if (needDeviderLine)
                ResourceUtils.getDrawable(R.drawable.shape_bottom_divider_line_1px)
            else ColorDrawable(Color.TRANSPARENT)
        )
        holder.setText3(R.id.tv_name, data.title)
        holder.setTextColor3(R.id.tv_name, textColor)
        holder.setOnClickListener2(
            R.id.tv_name
        ) { v -> onOrderTypeClicked(data, holder, v) }
    }

    private fun onOrderTypeClicked(data: TradeOrderType, holder: ViewOps<*>, v: View) {
        selectedType = data.type
        val adapterPosition = items.indexOf(data)
        // The bound entry is passed on with its index in items, so both stay valid while the
        // list is being rebound.
        mCallback?.onItemSelected(adapterPosition, data)
        // The popup stays open after a tap; rebinding makes the text colours follow the new
        // selectedType.
        mRecyclerView.adapter?.notifyDataSetChanged()
    }

    fun getSelectedOrderType(): TradeOrderType {
        // The !! throws when no entry's type equals selectedType.
        return items.find { it.type == selectedType }!!
    }

    fun selectType(anInt: Int) {
        // stores the index of the matching entry, or -1 when there is none
        selectedType = items.indexOfFirst { it.type == anInt }
        orderAdapter.notifyDataSetChanged()
    }

    override fun getItemHeight(context: Context): Int {
        return UiUtil.dp2px(40f)
    }

    override fun getItemWidth(context: Context): Int {
        return UiUtil.dp2px(56f)
    }

    override fun setData(dataList: List<TradeOrderType>?) {
        super.setData(dataList)
        // The height is recomputed after the base class takes the new list, then the order adapter
        // rebinds.
        height = getRealHeight(contentView.context)
        orderAdapter.notifyDataSetChanged()
    }

    override fun showAsDropDown(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val anchorY = location[1]
        val anchorX = location[0]

        // spaceBelow = height - navigationBarHeight - anchor.height() - anchorY
        val spaceBelow = UiUtil.getScreenHeight(anchor.context) -
            UiUtil.getNavigationBarHeight(anchor.context as Activity) - anchor.height - anchorY

        // enough room below the anchor: show as drop down
        if (spaceBelow > getRealHeight(anchor.context)) {
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER)
            // The bubble is centred as in GenericBubblePopup but with no vertical offset, so it
            // starts at the anchor's bottom edge: anchor 240 px, item 168, shadow 9 gives x = (240
            // - 186) / 2 = 27.
            super.showAsDropDown(
                anchor,
                (anchor.width - (getItemWidth(anchor.context) + mBubbleLayout.shadowSize * 2)) / 2,
                0
            )
        } else {
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER)
            // Above the anchor, the bubble's bottom sits 5 dp below the anchor's top and the arrow
            // points down.
            super.showAtLocation(
                anchor,
                Gravity.NO_GRAVITY,
                anchorX + (anchor.width - (getItemWidth(anchor.context) + mBubbleLayout.shadowSize * 2)) / 2,
                anchorY + UiUtil.dp2px(5f) - getRealHeight(anchor.context)
            )
        }
        // The styling is reapplied on every show, after placement, so the offsets above read the
        // shadowSize in effect before these calls.
        mBubbleLayout.setBubbleColor(ResourceUtils.getColorInt(R.color.backgroundSecond))
        mBubbleLayout.setShadowSize(UiUtil.dp2px(3f))
        mBubbleLayout.setShadowColor(
            Color.parseColor("#3B000000")
        )
    }
}
