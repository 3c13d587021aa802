/*
 * Draws a pinned section title over the top of a RecyclerView that uses a LinearLayoutManager. On
 * each draw pass it reads the title of the first visible item from dataList, so that list must be
 * indexed like the adapter positions. One header view is inflated, measured and laid out on the
 * first draw, then reused; later passes change only its text. When the next item starts a
 * different section and the current item has scrolled to within the header height of the top, the
 * canvas is shifted up so the new section pushes the old header out.
 */
package com.fentalor.stock.module.quote.search.view

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtil
import com.fentalor.stock.R
import ui.stick.StickTitleBase

open class StickyHeaderDecoration(
    private val context: Context,
    private val dataList: List<StickTitleBase>
) : RecyclerView.ItemDecoration() {

    private var headerView: View? = null
    private var titleView: TextView? = null

    /**
     * The header height serves as the measured height for fixed-size layout params and as the
     * threshold for pushing the header up.
     */
    private fun getHeaderHeight(): Int {
        return UiUtil.dp2px(46f)
    }

    /**
     * Always true, so the header is drawn only after the first visible item's top has reached or
     * passed the top edge.
     */
    private fun isSticky(): Boolean {
        return true
    }


    /**
     * Runs its body only once; after that headerView is non-null, so a later change in the
     * parent's size does not re-measure the header.
     */
    fun prepareHeader(parent: RecyclerView) {
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.search_item_title, parent, false)
            titleView = headerView?.findViewById(R.id.tv_title)
            var lp = headerView?.layoutParams
            if (lp == null) {
                lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                headerView?.layoutParams = lp
            }
            headerView?.layoutParams = lp


            var childWidthSpec = 0
            var childHeightSpec = 0
            // WRAP_CONTENT is capped at the parent's inner height and MATCH_PARENT fills it
            // exactly. Any fixed height is replaced by the 46dp header height.
            childHeightSpec = when (lp.height) {
                ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.makeMeasureSpec(
                    parent
                        .height - parent.paddingTop - parent.paddingBottom,
                    View.MeasureSpec.AT_MOST
                )

                ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.makeMeasureSpec(
                    parent
                        .height - parent.paddingTop - parent.paddingBottom,
                    View.MeasureSpec.EXACTLY
                )

                else -> View.MeasureSpec.makeMeasureSpec(getHeaderHeight(), View.MeasureSpec.EXACTLY)
            }

            childWidthSpec = when (lp.width) {
                ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.makeMeasureSpec(
                    parent.width,
                    View.MeasureSpec.AT_MOST
                )

                ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.makeMeasureSpec(
                    parent.width,
                    View.MeasureSpec.EXACTLY
                )

                else -> View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
            }
            headerView?.measure(
                childWidthSpec,
                childHeightSpec
            )


            // The header is pinned to the parent's top-left padding corner and sized to its
            // measured width and height.
            headerView?.layout(
                parent.paddingLeft, parent.paddingTop, parent.paddingLeft + headerView
                    ?.measuredWidth!!, parent.paddingTop + headerView?.measuredHeight!!
            )
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        if (parent.layoutManager !is LinearLayoutManager) {
            return
        }
        val linearLayoutManager = parent.layoutManager as? LinearLayoutManager
        // The check above ensures the cast succeeds, so the non-null assertion holds.
        val pos = linearLayoutManager!!.findFirstVisibleItemPosition()
        // NO_POSITION (-1) or a dataList shorter than the adapter produces no header.
        if (pos < 0 || pos >= dataList.size) {
            return
        }
        val title: String? = dataList[pos].getStickTitle()

        // If the first visible item has no bound view holder yet, nothing is drawn on this pass.
        val child = parent.findViewHolderForLayoutPosition(pos)?.itemView ?: return
        val viewBottom = child.y
        // A positive y means the item still sits below the top edge, for example the very first
        // item at rest, so the item's own title is showing and no overlay is needed.
        if (isSticky() && viewBottom > 0) {
            return
        }
        var flag = false
        // push the header up while the next section's first item reaches it
        if (pos + 1 < dataList.size
            && title != dataList[pos + 1].getStickTitle()
            &&
            child.height + child.top < getHeaderHeight()
        ) {
            c.save()
            flag = true
            // Example with a 138px header: a child 100px tall at top -50 has its bottom at 50, so
            // the canvas moves by 50 - 138 = -88 and the header's bottom lines up with the child's
            // bottom.
            c.translate(0f, (child.height + child.top - getHeaderHeight()).toFloat())
        }
        prepareHeader(parent)
        titleView?.text = title
        headerView?.draw(c)
        if (flag) {
            // Restores only when save was called, so save and restore calls stay balanced on the
            // shared canvas.
            c.restore()
        }
    }
}
