/*
 * Shows a popup sheet with a grid of selectable items split into groups by header rows, and lets
 * the user keep one selected item per group. A caller uses Builder to register the adapter's
 * injectors, style the two buttons and set the result callback; build() then wires the
 * RecyclerView, and setItems() loads data and records header and selected positions. Row clicks go
 * through selectItem, which clears any earlier pick in the same group. Confirm turns the stored
 * positions back into items, passes them to the callback and dismisses; cancel, the mask and
 * outside touches only dismiss.
 */
package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.databinding.PopOrderFilterBinding
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.recycler.SlimInjector
import app.util.UiUtil

/**
 * The constructor is private, so instances come only from Builder, which runs setupRecycler in
 * build().
 */
class OrderFilterPop private constructor(context: Context?) : PopupWindow(context) {

    private var binding = PopOrderFilterBinding.inflate(LayoutInflater.from(context), null, false)

    private var spanCount = 3

    private var itemPadding =
        Builder.Padding(UiUtil.dp2px(8f), 0, UiUtil.dp2px(8f), UiUtil.dp2px(16f))

    private val adapter: SlimAdapter = SlimAdapter.create()

    private var items: List<Item>? = null
    private val headerPositions = ArrayList<Int>()
    private var selectedPositions: MutableSet<Int> = linkedSetOf()
    private var resultCallback: ((List<Item>) -> Unit)? = null

    init {
        // The mask is made screen-tall so a tap anywhere below the content lands on it and
        // dismisses the popup.
        binding.viewMask.layoutParams.height = UiUtil.getScreenHeight(context)
        contentView = binding.root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isFocusable = true

        // ACTION_OUTSIDE reaches this interceptor because isOutsideTouchable is true. Returning
        // true consumes that touch after dismissing.
        setTouchInterceptor(this::onTouchOutside)
        binding.viewMask.setOnClickListener(this::onOutsideClicked)
        binding.layoutContent.setOnClickListener(this::ignoreClick)
        binding.tvCancel.setOnClickListener(this::onDismissClicked)
        binding.tvConfirm.setOnClickListener(this::onConfirmClicked)
    }

    private fun onConfirmClicked(view: View) {
        confirmSelection()
    }

    private fun onDismissClicked(view: View) {
        dismiss()
    }

    // Consumes clicks on the content so they don't reach the mask behind it
    private fun ignoreClick(view: View?) {
    }

    private fun onTouchOutside(view: View?, event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_OUTSIDE -> {
                dismiss()
                true
            }

            else -> false
        }
    }

    private fun onOutsideClicked(view: View?) {
        dismiss()
    }

    /**
     * Both position lists are rebuilt from the items' own flags. The popup later changes the
     * selected flag on these same Item objects, so the caller sees the changes. The method returns
     * this so calls can be chained.
     */
    fun setItems(items: List<Item>?): OrderFilterPop {
        this.items = items
        headerPositions.clear()
        selectedPositions.clear()
        items?.forEachIndexed { index, item ->
            if (item.header) {
                headerPositions.add(index)
            }
            if (item.selected) {
                selectedPositions.add(index)
            }
        }
        adapter.updateData(items)
        adapter.notifyDataSetChanged()
        return this
    }

    /**
     * A position outside the list is ignored here, including -1 from getChildAdapterPosition.
     * Disabled items are ignored too, and so is a click on an item that is already selected, so
     * such a click never clears a selection.
     */
    private fun selectItem(position: Int) {
        val item = items?.getOrNull(position) ?: return
        if (!item.enabled || item.selected) {
            return
        }
        item.selected = true
        adapter.notifyItemChanged(position)
        val headerIndex = findHeaderIndex(position)
        // This step clears and drops every earlier selection in the same group and keeps the
        // others. The new position is added only after this filter. If it were added first, it
        // would be deselected along with the rest.
        selectedPositions = selectedPositions.filter {
            if (headerIndex == findHeaderIndex(it)) {
                items?.getOrNull(it)?.selected = false
                adapter.notifyItemChanged(it)
                false
            } else {
                true
            }
        }.toMutableSet()
        selectedPositions.add(position)
    }

    // Groups a position by the first header that follows it
    private fun findHeaderIndex(position: Int): Int {
        // With headers at [0, 4], positions 0–3 give 1 and positions 4–7 give 2. So each header
        // and the items after it share a group. A starting value of size stands for "no later
        // header".
        var headerIndex = headerPositions.size
        headerPositions.forEachIndexed { index, value ->
            if (position < value && headerIndex == headerPositions.size) {
                headerIndex = index
            }
        }
        return headerIndex
    }

    private fun setupRecycler() {
        val recycler = binding.recyclerView
        val layoutManager =
            GridLayoutManager(recycler.context, spanCount).apply {
                // A header row spans all spanCount (3) columns. Other cells, and positions that
                // can't be found, take one column.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val item = items?.getOrNull(position) ?: return 1
                        return if (item.header) spanCount else 1
                    }
                }
            }
        recycler.layoutManager = layoutManager
        recycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val itemPosition = parent.getChildAdapterPosition(view)
                // Header rows get no offsets. Every other cell gets itemPadding, which is 8dp on
                // the left and right and 16dp at the bottom.
                val item = items?.getOrNull(itemPosition) ?: return
                if (item.header) {
                    return
                }
                // Kotlin's indexed-set operator turns this line into outRect.set(start, top, end,
                // bottom).
                outRect[itemPadding.start, itemPadding.top, itemPadding.end] = itemPadding.bottom
            }
        })
        recycler.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // The adapter position is looked up at click time, so a recycled view always
                // selects the item it currently shows. The listener is cleared on detach.
                view.setOnClickListener {
                    selectItem(recycler.getChildAdapterPosition(view))
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                view.setOnClickListener(null)
            }
        })
        adapter.attachTo(binding.recyclerView)
    }

    private fun confirmSelection() {
        // selectedPositions is a linked set, so the callback gets items in the order they were
        // picked. Positions that no longer resolve are dropped. The popup dismisses even when no
        // callback is set.
        val selectedItems = selectedPositions.map {
            items?.getOrNull(it)
        }.filterNotNull()
        selectedItems.let { resultCallback?.invoke(it) }
        dismiss()
    }

    /**
     * enabled = false blocks selection. A header spans the full row, gets no padding and starts a
     * new selection group.
     */
    open class Item {
        var title: String? = null
        var payload: Any? = null
        var header: Boolean = false
        var selected: Boolean = false
        var enabled: Boolean = true
    }

    /**
     * Every setter writes straight to the single popup this builder holds, and build() returns
     * that same instance.
     */
    class Builder(context: Context) {

        private val pop = OrderFilterPop(context)

        fun <T : Any> addInjector(
            checkedType: Int, dataClass: Class<T>, injector: SlimInjector<T>
        ): Builder {
            // The injector is registered on the popup's adapter before build() attaches the
            // adapter to the RecyclerView.
            pop.adapter.register(checkedType, dataClass, injector)
            return this
        }

        fun setCancelText(
            text: String?, textColor: Int?, textSize: Float?
        ): Builder {
            pop.binding.tvCancel.text = text
            textColor?.let { pop.binding.tvCancel.setTextColor(it) }
            textSize?.let { pop.binding.tvCancel.textSize = it }
            return this
        }

        fun setConfirmText(
            text: String?, textColor: Int?, textSize: Float?
        ): Builder {
            pop.binding.tvConfirm.text = text
            textColor?.let { pop.binding.tvConfirm.setTextColor(it) }
            textSize?.let { pop.binding.tvConfirm.textSize = it }
            return this
        }

        fun setConfirmBackground(drawable: Drawable?): Builder {
            pop.binding.tvConfirm.background = drawable
            return this
        }

        fun setCancelBackground(drawable: Drawable?): Builder {
            pop.binding.tvCancel.background = drawable
            return this
        }

        fun setResultCallbackListener(resultCallback: (List<Item>) -> Unit): Builder {

            pop.resultCallback = resultCallback
            return this
        }

        fun build(): OrderFilterPop {
            pop.setupRecycler()
            return pop
        }

        /**
         * Values are in pixels and are applied by the item decoration to non-header cells.
         */
        data class Padding(val start: Int, val top: Int, val end: Int, val bottom: Int)
    }
}
