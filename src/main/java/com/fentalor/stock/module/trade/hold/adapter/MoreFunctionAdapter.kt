/*
 * Shows function entries in a list whose movable rows can be reordered by drag, removed or added,
 * and tracks whether the data changed. A row is movable only when drag is enabled, editing is on,
 * and its view type belongs to FooterFunctionItem or SystemConfigOtherResponse.MoreFunction; the
 * touch listener, movement flags and onMove all check this. The ItemTouchHelper from
 * getTouchHelper receives this adapter through ItemTouchHelperCallback and acts only after the
 * caller attaches it to a RecyclerView.
 */
package com.fentalor.stock.module.trade.hold.adapter

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.fentalor.stock.module.trade.api.response.SystemConfigOtherResponse
import com.fentalor.stock.module.trade.bean.ISortFunctionItem
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.recycler.SlimViewHolder

import com.yx.basic.utils.log.Logger
import menu.FooterFunctionItem

import java.util.Collections

class MoreFunctionAdapter : SlimAdapter(), ItemTouchAdapter {
    private val touchHelper: Lazy<ItemTouchHelper> = lazy { ItemTouchHelper(ItemTouchHelperCallback(this)) }
    private var editable = false
    private var changed = false
    private var dragEnabled = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlimViewHolder<*> {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        // Drag starts on the first press because long-press drag is off; returning false lets the
        // view still handle the touch, such as clicks.
        viewHolder.itemView.setOnTouchListener { v: View?, event: MotionEvent ->
            if (!isMovable(viewHolder)) {
                return@setOnTouchListener false
            }
            if (event.action == MotionEvent.ACTION_DOWN) {
                getTouchHelper().startDrag(viewHolder)
            }
            false
        }
        return viewHolder
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        // Sort items get an id derived from the hash of their own id, so the id follows the item
        // after a move; other items fall back to their position.
        if (item is ISortFunctionItem) {
            // 根据itemId返回
            return item.getItemId().hashCode().toLong()
        }
        return position.toLong()
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
        // Drag is allowed in all four directions so a row can move toward any neighbour; swipe
        // flags stay 0, so onSwiped is not triggered.
        val defaultDrag =
            if (isMovable(viewHolder)) ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else 0
        var defaultSwipe = 0
        return ItemTouchHelper.Callback.makeMovementFlags(defaultDrag, defaultSwipe)
    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    fun removeItem(item: Any) {
        val index: Int = getData().indexOf(item)
        // indexOf gives -1 for an absent item, which equals View.NO_ID, so an absent item leaves
        // both the data and changed untouched.
        if (index == View.NO_ID) {
            return
        }
        getData().remove(item)
        notifyItemRemoved(index)
        changed = true
    }

    fun setEditable(editable: Boolean): MoreFunctionAdapter {
        this.editable = editable
        return this
    }

    fun addItem(item: Any) {
        updateData(getData() + item)
        changed = true
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        target: ViewHolder
    ): Boolean {
        if (!isMovable(viewHolder)) {
            return false
        }
        if (!canSwap(viewHolder, target)) {
            return false
        }
        val fromPosition = viewHolder.bindingAdapterPosition
        val toPosition = target.bindingAdapterPosition
        // 更新数据源
        Logger.d("MoreFunctionAdapter", "fromPosition:$fromPosition, toPosition:$toPosition")
        // Swaps two entries; when each onMove call moves one step, a drag from 1 to 3 runs as swap
        // 1↔2 then 2↔3, which together equal a move.
        Collections.swap(getData(), fromPosition, toPosition)
        // 通知 Adapter 更新界面
        notifyItemMoved(fromPosition, toPosition)
        changed = true
        return true
    }

    fun isChanged(): Boolean {
        return changed
    }

    private fun canSwap(src: ViewHolder, target: ViewHolder): Boolean {
        val srcCanDrag = isMovable(src)
        val targetCanDrag = isMovable(target)
        return srcCanDrag && targetCanDrag
    }

    private fun isMovable(viewHolder: ViewHolder): Boolean {
        val viewType = viewHolder.itemViewType
        // 是否是可以移动的类型
        val canDrag: Boolean = viewType == getViewTypeOf(FooterFunctionItem::class.java)
                || viewType == getViewTypeOf(SystemConfigOtherResponse.MoreFunction::class.java)

        // 是否允许拖动             是否支持拖动
        return dragEnabled && editable && canDrag
    }

    fun isDragEnabled(): Boolean {
        return dragEnabled
    }

    fun setDragEnabled(dragEnabled: Boolean, refresh: Boolean = true) {
        this.dragEnabled = dragEnabled
        // Leaving drag mode discards the changed mark, so isChanged reports false until the next
        // edit.
        if (!this.dragEnabled) {
            // 如果不可拖动，则重置为false，不需要保存变更数据
            changed = false
        }
        if (refresh) {
            // Rebinds every row so their views reflect the new mode.
            notifyItemRangeChanged(0, itemCount)
        }
    }

    override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
        // Enlarges the picked-up row to 1.2 only on drag start; clearView sets the scale back to
        // 1.0 when the gesture ends.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            viewHolder?.itemView?.scaleX = 1.2f
            viewHolder?.itemView?.scaleY = 1.2f
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
        viewHolder.itemView.scaleX = 1.0f
        viewHolder.itemView.scaleY = 1.0f
    }

    fun getTouchHelper() = touchHelper.value
}
