/*
 * Shows a vertical toolbar of drawing tools for a chart, with four shape groups, a text tool, a
 * continuous-draw toggle and a delete-all button, and reports choices through ShapeSelectListener.
 * Tapping a group button marks it selected and opens a popup list of that group's shapes, built by
 * loadShapes into the shared popupShapes list. Choosing a shape in the popup copies its icons onto
 * the group button, records the group type and closes the popup. The popup's dismiss listener then
 * either restores the group highlight or calls reset. show and hide slide the bar in and out
 * horizontally, and hide also calls reset once the slide ends.
 */
package com.fentalor.stock.module.quote.stockquote.land

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.ResourceUtils.getColorRes
import com.fentalor.stock.utils.ResourceUtils.getDimension
import com.fentalor.stock.utils.ResourceUtils.getString
import com.fentalor.stock.views.itemdivider.HorizontalDividerItemDecoration
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.skin.SkinRecyclerView
import com.yx.basic.base.BaseActivity

import ext.dp

import dialogs.DialogHelper

import app.util.UiUtil

/**
 * The bar's selection state lives in the mutable fields of the Shape objects in shapes, plus the
 * private flags below; every change ends with a notify call so the adapter redraws the icons.
 */
class ShapeSelectorLayout(context: Context, attrs: AttributeSet?) : SkinRecyclerView(context, attrs) {
    /**
     * Built lazily on the first showPopup call; its inner adapter is bound to popupShapes, so that
     * list must be refilled in place, never reassigned.
     */
    private val popupWindow by lazy {
        val view = LayoutInflater.from(context).inflate(R.layout.shape_list_pop_window, null)
        PopupWindow(view).apply {
            isOutsideTouchable = true
            isTouchable = true
            width = getDimension(R.dimen.shape_list_width).toInt()
            height = WRAP_CONTENT
            animationStyle = R.style.popupWindowAnimation
            // Runs after every dismissal, including the one from an item click, which sets
            // shapeSelected first so the else branch runs.
            setOnDismissListener {
                selectedShape = null
                if (!shapeSelected) {
                    reset()
                } else {
                    // restore the group item that owns the drawing shape
                    shapes.forEach {
                        // The continuous-draw toggle keeps its on/off state across selection
                        // changes.
                        if (it.type != 105) {
                            it.select = false
                        }
                        // selectedType holds the group type read from the popup tag, so the group
                        // button that opened the popup is highlighted again.
                        if (it.type == selectedType) {
                            it.select = true
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
            contentView.findViewById<RecyclerView>(R.id.shape_list).apply {
                addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(context)
                        .margin(UiUtil.dp2px(8f))
                        .setColorRes(R.color.magnifier_stroke_color)
                        .size(UiUtil.dp2px(0.5f))
                        .build()
                )
                layoutManager = LinearLayoutManager(context)
                // Popup rows highlight either an already selected item or the pending one.
                SlimAdapter.create().register(R.layout.item_shape_pop, Shape::class.java) { item, holder ->
                    val textTv = holder.findView<TextView>(R.id.text_tv)
                    textTv.text = item.text
                    textTv.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    ResourceUtils.setLeftDrawableRes(
                        context, textTv,
                        if (item.select || item == pendingShape) item.selectIcon else item.icon,
                        15f.dp.toInt(), 15f.dp.toInt()
                    )
                    textTv.setTextColor(getColorRes(
                        if (item.select || item == pendingShape) R.color.textColorPrimary
                        else R.color.dark_second_text_color
                    ))
                    holder.itemView.setOnClickListener {
                        // Indexes 0 to 3 of shapes are the four group entries; every group except
                        // the one that opened the popup loses its sub-shape icons.
                        shapes.forEachIndexed { index, item -> if (index < 4 && item != selectedShape) {
                            item.drawingIcon = -1
                            item.drawingIconSelect = -1
                        } }
                        pendingShape = item
                        // The group button now shows the chosen sub-shape's icons, which the main
                        // adapter uses whenever drawingIcon is not -1.
                        selectedShape?.drawingIcon = item.icon
                        selectedShape?.drawingIconSelect = item.selectIcon

                        // The tag is set in showPopup before the popup is shown, so it is always
                        // the group type, for example 101, never the item type.
                        selectedType = contentView.getTag(R.id.shape_name_tv) as Int
                        onSelectShapeListener?.onSelectShape(item)
                        shapeSelected = true
                        dismiss()
                    }
                }.attachTo(this)
                    .updateData(popupShapes)
            }
        }
    }
    /**
     * Order matters: other code treats indexes 0 to 3 as the groups that open popups, and entry 4
     * as the text tool.
     */
    private val shapes = listOf(
        Shape(101, 
            R.drawable.ic_lines, 
            R.drawable.ic_shape_lines_select, 
            "", 
            2,
            showMore = true),
        Shape(102, 
            R.drawable.ic_shapes, 
            R.drawable.ic_shapes_select, 
            "", 
            2,
            showMore = true),
        Shape(103, 
            R.drawable.ic_forms, 
            R.drawable.ic_forms_select, 
            "", 
            2,
            showMore = true),
        Shape(104,
            R.drawable.ic_arrows,
            R.drawable.ic_arrows_select,
            "", 
            3,
            showMore = true
        ),
        Shape(5,
            R.drawable.ic_shape_text,
            R.drawable.ic_shape_text_select,
            getString(R.string.text),
            1),
        Shape(105,
            R.drawable.ic_continue_draw,
            R.drawable.ic_countine_draw_select,
            "",
            3),
        Shape(106,
            R.drawable.ic_delete_all,
            R.drawable.ic_delete_all,
            "",
            1),
    )
    // items of the group currently shown in the popup
    private val popupShapes = mutableListOf<Shape>()

    /**
     * Receives every selection, toggle, delete-all and exit event; calls are skipped while it is
     * null.
     */
    var onSelectShapeListener: ShapeSelectListener? = null
    private var showing = false
    /**
     * True once a concrete tool is chosen; it decides whether the popup dismissal keeps or clears
     * the selection.
     */
    private var shapeSelected = false
    /**
     * The shape picked in the popup, used only for highlighting popup rows.
     */
    private var pendingShape: Shape? = null
    /**
     * Group or tool type currently in use, -1 when none.
     */
    private var selectedType = -1
    /**
     * The group button whose popup is open, or null after dismissal.
     */
    private var selectedShape: Shape? = null

    init {
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .margin(UiUtil.dp2px(8f))
                .setColorRes(R.color.dividerColor2).size(UiUtil.dp2px(0.5f)).build()
        )
        // Group rows show the more arrow, and their icon comes from the chosen sub-shape once one
        // has been picked.
        SlimAdapter.create().register(R.layout.item_shape, Shape::class.java) { item, holder ->
            val moreIv = holder.findView<ImageView>(R.id.more_iv)
            val shapeIv = holder.findView<ImageView>(R.id.shape_iv)
            moreIv.visibility = if (item.showMore) View.VISIBLE else View.INVISIBLE
            moreIv.setImageResource(
                if (item.select) R.drawable.ic_shape_more_select
                else R.drawable.ic_shape_more
            )
            shapeIv.setImageResource(
                if (item.drawingIcon == -1) {
                    if (item.select) item.selectIcon else item.icon
                } else {
                    if (item.select) item.drawingIconSelect else item.drawingIcon
                }
            )
            holder.itemView.setOnClickListener {
                // 5: text, 105: continuous drawing, 106: delete all, others: shape groups with a popup
                when (item.type) {
                    5 -> {
                        pendingShape = null
                        // Choosing text clears all four groups, including any sub-shape icons
                        // copied onto them.
                        repeat(4) {
                            shapes[it].select = false
                            shapes[it].drawingIcon = -1
                            shapes[it].drawingIconSelect = -1
                        }
                        item.select = true
                        shapeSelected = true
                        selectedType = item.type
                        onSelectShapeListener?.onSelectShape(item)
                        adapter?.notifyDataSetChanged()
                    }

                    105 -> {
                        // The toggle is flipped before the listener is told, so the listener
                        // receives the new state; only this row is redrawn.
                        item.select = !item.select
                        onSelectShapeListener?.onContinueDraw(item.select)
                        adapter?.notifyItemChanged(holder.adapterPosition)
                        DialogHelper.showStringToast(if (item.select)
                            R.string.open_continue_draw else R.string.close_continue_draw
                        )
                    }

                    106 -> {
                        showClearDialog()
                    }

                    else -> {
                        // Only the four group entries are cleared; the clicked group is then
                        // marked selected before its popup opens.
                        shapes.forEachIndexed { index, item -> if (index < 4) item.select = false }
                        selectedShape = item
                        item.select = true
                        adapter?.notifyDataSetChanged()
                        showPopup(item.type, it)
                    }
                }
            }
        }.attachTo(this)
            .updateData(shapes)
    }

    /**
     * Returns a new list on every call, so select flags never carry over between openings; any
     * type other than 101 to 104 gives an empty popup.
     */
    private fun loadShapes(type: Int): List<Shape> {
        val shapes = when (type) {
            101 -> {
                val line1 = getString(R.string.line_1)
                val hLine = getString(R.string.horizontal_line)
                val vLine = getString(R.string.vertical_line)
                val ray = getString(R.string.ray)
                val line = getString(R.string.straight_line)
                val hStraightLine = getString(R.string.horizontal_straight_line)
                val parallelLine = getString(R.string.parallel_line)
                val equivalentCycle = getString(R.string.equivalent_periodic_line)
                val lineChannel = getString(R.string.channel_line)
                listOf(
                    Shape(1, R.drawable.ic_shape_line, R.drawable.ic_shape_line_select, line1, 2),
                    Shape(2, R.drawable.ic_shape_horizontal_line, R.drawable.ic_shape_horizontal_line_select, hLine, 2),
                    Shape(3, R.drawable.ic_shape_vertical_line, R.drawable.ic_shape_vertical_line_select, vLine, 2),
                    Shape(12, R.drawable.ic_shape_ray, R.drawable.ic_shape_ray_select, ray, 2),
                    Shape(13, R.drawable.ic_shape_straight_line, R.drawable.ic_shape_straight_line_select, line, 2),
                    Shape(14, R.drawable.ic_shape_horizontal_straight_line, R.drawable.ic_shape_horizontal_straight_line_select, hStraightLine, 1),
                    Shape(4, R.drawable.ic_shape_parallel_line, R.drawable.ic_shape_parallel_line_select, parallelLine, 3),
                    Shape(15, R.drawable.ic_equivalent_periodic_line, R.drawable.ic_equivalent_periodic_line_select, equivalentCycle, 2),
                    Shape(16, R.drawable.ic_shape_channel_lines, R.drawable.ic_shape_channel_lines_select, lineChannel, 3),
                )
            }

            102 -> {
                val triangle = getString(R.string.triangle)
                val rectangle = getString(R.string.rectangle)
                val parallelogram = getString(R.string.parallel_4)
                val circle = getString(R.string.circle)
                val ellipse = getString(R.string.oval)
                listOf(
                    Shape(6, R.drawable.ic_shape_triangle, R.drawable.ic_shape_triangle_select, triangle, 3),
                    Shape(7, R.drawable.ic_shape_rectangle, R.drawable.ic_shape_rectangle_select, rectangle, 2),
                    Shape(8, R.drawable.ic_shape_parallel_4, R.drawable.ic_shape_parallel_4_select, parallelogram, 3),
                    Shape(9, R.drawable.ic_shape_circle, R.drawable.ic_shape_circle_select, circle, 2),
                    Shape(10, R.drawable.ic_shape_oval, R.drawable.ic_shape_oval_select, ellipse, 3),
                )
            }

            103 -> {
                val threeByThree = getString(R.string.three_wave_line)
                val fiveByFive = getString(R.string.five_wave_line)
                listOf(
                    Shape(17, R.drawable.ic_shape_three_wave_line, R.drawable.ic_shape_three_wave_line_select, threeByThree, 4),
                    Shape(18, R.drawable.ic_shape_five_wave_line, R.drawable.ic_shape_five_wave_line_select, fiveByFive, 6),
                )
            }

            104 -> {
                val line = getString(R.string.arrow)
                val risingLine = getString(R.string.rising_arrow)
                val fallingLine = getString(R.string.falling_arrow)
                listOf(
                    Shape(11, R.drawable.ic_arrows, R.drawable.ic_arrows_select, line, 2),
                    Shape(19, R.drawable.ic_shape_rising_arrow, R.drawable.ic_shape_rising_arrow_select, risingLine, 1),
                    Shape(20, R.drawable.ic_shape_falling_arrow, R.drawable.ic_shape_falling_arrow_select, fallingLine, 1),
                )
            }

            else -> emptyList()
        }
        return shapes
    }

    /**
     * The group type is passed as the tag so the popup's click handler can read it back later.
     */
    private fun showPopup(type: Int, view:View) {
        if (popupWindow.isShowing) {
            // Closing an open popup runs its dismiss listener before the list is refilled.
            popupWindow.dismiss()
        }
        // Refilling in place keeps the list the popup adapter already holds, and the notify makes
        // it show the new group.
        popupShapes.clear()
        popupShapes.addAll(loadShapes(type))
        popupWindow.contentView.setTag(R.id.shape_name_tv, type)
        popupWindow.contentView.findViewById<RecyclerView>(
            R.id.shape_list
        ).adapter?.notifyDataSetChanged()
        // Window coordinates of the tapped button, matching showAtLocation with NO_GRAVITY.
        val pos = IntArray(2).apply { view.getLocationInWindow(this) }
        // The popup is placed to the left of the button, since the x is the button's left edge
        // minus the popup width: a button at x=900 with a 300 px popup gives x=600. It is lifted
        // by 30 dp for group 101 and by 4 dp for the others.
        val offset = if (type == 101) 30f.dp else 4f.dp
        popupWindow.showAtLocation(
            this,
            Gravity.NO_GRAVITY,
            pos[0] - popupWindow.width,
            pos[1] - offset.toInt()
        )
    }

    /**
     * Nothing is shown unless the context is a BaseActivity, because DialogHelper needs one.
     */
    private fun showClearDialog() {
        var lp : WindowManager.LayoutParams? = null
        val dialog = (context as? BaseActivity)?.let { activity -> DialogHelper.showDialog(activity,
            "", getString(R.string.confirm_delete_all_shapes),
            getString(R.string.confirm), {
                // The listener clears the drawings first, then reset clears the toolbar's own
                // selection state.
                onSelectShapeListener?.onDeleteAll()
                reset()
            }, getString(R.string.cancel), null, false
        ) }

        // Width is set to 258 dp on the attributes object, which is then assigned back so the
        // window applies it.
        dialog?.window?.attributes?.let {
            it.width = 258f.dp.toInt()
            lp = it
        }

        lp?.let {
            dialog?.window?.attributes = it
        }
    }

    /**
     * onExit comes from hide, onDeleteAll from the confirm dialog, onContinueDraw from the 105
     * toggle, and onSelectShape from the text tool or a popup row.
     */
    interface ShapeSelectListener {
        fun onSelectShape(shape: Shape)
        fun onContinueDraw(continuously: Boolean)
        fun onDeleteAll()
        fun onExit()
    }

    /**
     * Slides the bar in from 70 dp to the right; it becomes visible when the animation starts, so
     * it is never seen at its old position.
     */
    fun show() {
        showing = true
        ObjectAnimator.ofFloat(this, "translationX", 70f.dp, 0f).run {
            duration = 200
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    this@ShapeSelectorLayout.visibility = View.VISIBLE
                }
            })
            start()
        }
    }

    /**
     * The listener hears onExit at once, while the bar hides and resets only after the 200 ms
     * slide ends.
     */
    fun hide() {
        onSelectShapeListener?.onExit()
        showing = false
        ObjectAnimator.ofFloat(this, "translationX", 0f, 70f.dp).run {
            duration = 200
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    this@ShapeSelectorLayout.visibility = View.GONE
                    reset()
                }
            })
            start()
        }
    }

    /**
     * Clears every selection and sub-shape icon except the continuous-draw toggle, which keeps its
     * on or off state.
     */
    fun reset() {
        shapeSelected = false
        pendingShape = null
        selectedType = -1
        shapes.forEach {
            it.drawingIcon = -1
            it.drawingIconSelect = -1
            if (it.type != 105) {
                it.select = false
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Only the var fields change after construction: the copied sub-shape icons and the highlight
     * flag.
     */
    data class Shape(
        val type: Int,
        val icon: Int,
        val selectIcon: Int,
        val text: String,
        val pointCount: Int,
        var drawingIcon: Int = -1,
        var drawingIconSelect: Int = -1,
        val showMore: Boolean = false,
        var select: Boolean = false,
    ) {
        /**
         * Both format arguments come from pointCount; with pointCount 3 they are 3 and "0/3".
         */
        fun getPointHint(): String {
            return String.format(getString(R.string.click_point_to_draw), pointCount, "0/$pointCount")
        }
    }
}
