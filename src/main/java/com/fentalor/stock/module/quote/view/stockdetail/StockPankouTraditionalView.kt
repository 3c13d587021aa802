/*
 * A quote-detail panel that lays quote fields out in a horizontally scrolling grid, paged by a
 * custom snap helper, with one dot per page below it. Each time a QuoteInfo arrives,
 * PankouStrategyFactory picks an InfoItemProcessor for the stock. The processor fixes which item
 * indices exist in itemMap and then fills their values. The map's values go to the adapter, and
 * the dots are rebuilt when the item count changes. PankouPagerSnapHelper treats each run of
 * pageSize positions as a page and toggles dot selection through its pageChangeListener.
 * applyGrade switches the span count and page size together.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ViewStockPankouTraditionalBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.adapter.TraditionalPankouAdapter
import com.fentalor.stock.utils.DensityUtils
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.brirotix.support.skin.widget.SkinCompatConstraintLayout
import com.brirotix.support.skin.widget.SkinCompatView
import app.quote.view.CollectionUtils
import app.quote.strategy.InfoItem
import app.quote.strategy.InfoItemProcessor
import strategyfactory.PankouStrategyFactory
import kotlin.math.ceil

class StockPankouTraditionalView(context: Context, attr: AttributeSet) :
    SkinCompatConstraintLayout(context, attr) {

    /**
     * Passed to buildLayout as the grade; applyGrade only changes the layout for 5 and 10, but any
     * other value is still stored and used for the next rebuild.
     */
    var grade: Int = 5

    var viewModel: StockDetailViewModel? = null
        set(value) {
            // The order matters: the strategy must exist before notifyStrategyChanged builds the
            // keys, and the keys must exist before notifyDataChanged pushes them to the adapter.
            field = value
            strategy = PankouStrategyFactory.create(value?.stock)
            notifyStrategyChanged()
            notifyDataChanged(null)
        }

    private val binding: ViewStockPankouTraditionalBinding = ViewStockPankouTraditionalBinding
        .inflate(LayoutInflater.from(context), this)
    /**
     * The adapter's current list size is the baseline that notifyDataChanged compares against to
     * decide whether the page dots need rebuilding.
     */
    private val adapter: TraditionalPankouAdapter by lazy {
        TraditionalPankouAdapter(context)
    }
    private val snapHelper: PankouPagerSnapHelper by lazy {
        PankouPagerSnapHelper()
    }
    private val layoutManager: GridLayoutManager by lazy {
        GridLayoutManager(context, 7, GridLayoutManager.HORIZONTAL, false)
    }
    /**
     * Stays null until a view model is set or a quote with a stock arrives; every use goes through
     * a safe call, so nothing is laid out while it is null.
     */
    private var strategy: InfoItemProcessor? = null
    private var selectedIndices: IntArray = intArrayOf()
    /**
     * Insertion order follows selectedIndices, so the adapter receives items in layout order
     * rather than in index order.
     */
    private val itemMap = LinkedHashMap<Int, InfoItem?>()

    init {
        binding.cwz.layoutManager = layoutManager
        binding.cwz.adapter = adapter
        // Must equal the initial span count of 7 so that page arithmetic and the dot count agree.
        snapHelper.pageSize = 7 //默认显示7个
        snapHelper.attachToRecyclerView(binding.cwz)
        // Runs before currentPage is reassigned, so prePage is the dot being left and targetPage
        // is the dot being entered.
        snapHelper.pageChangeListener = { prePage, targetPage ->
            binding.dp.getChildAt(prePage)?.isSelected = false
            binding.dp.getChildAt(targetPage)?.isSelected = true
        }
    }

    /**
     * When the quote has no stock, the current strategy is kept and still processes the data.
     */
    val quoteInfoObserver: Observer<QuoteInfo> = Observer {
        if (it != null && it.stock != null) {
            val targetStrategy = PankouStrategyFactory.create(it.stock)
            // The strategy is swapped only when its class differs, so repeated quotes for the same
            // kind of stock keep itemMap's keys and rebuild no layout.
            val shouldUpdate = targetStrategy.javaClass != strategy?.javaClass
            if (shouldUpdate) {
                strategy = targetStrategy
                notifyStrategyChanged()
            }
        }
        strategy?.processData(it, itemMap)
        notifyDataChanged(it)

    }

    private fun notifyDataChanged(quoteInfo: QuoteInfo?) {
        val fresh =
            CollectionUtils.toList(itemMap.values) //记录当前的item数量，如果与新的itemMap集合数量不一致，则修改指示器
        // This must be computed before setDataList replaces the list. A count change can alter the
        // number of pages; an unchanged count leaves the dots as they are.
        val updateIndicator = adapter.dataList.size != fresh.size
        adapter.setDataList(fresh)
        if (updateIndicator) {
            updateIndicators()
        }
    }

    /**
     * Keys are rebuilt from the strategy's layout. Items for indices that are still present are
     * kept, new indices get an empty InfoItem, and dropped indices are removed. For example, old
     * keys {1,2,3} with new indices [2,4] give {2: old item, 4: InfoItem(4)}.
     */
    private fun notifyStrategyChanged() {
        strategy?.let { strategy ->
            selectedIndices = strategy.buildLayout(3, this@StockPankouTraditionalView.grade, false)
            val temp = mutableMapOf<Int, InfoItem?>()
            selectedIndices.forEach { index ->
                val item = itemMap[index]
                temp[index] = item ?: InfoItem(index)
            }
            itemMap.clear()
            itemMap.putAll(temp)

        }
    }

    /**
     * updateIndicators runs unconditionally because a new span count can change the page count
     * even when the item count, and so notifyDataChanged's check, stays the same.
     */
    fun applyGrade(col: Int) {
        this.grade = col
        when (col) {
            5 -> {
                layoutManager.spanCount = 7
                snapHelper.pageSize = 7 //默认显示7个
            }

            10 -> {
                val stock = viewModel?.stock
                // In the 10 grade, HK warrants and fund stocks use 10 items per page and all other
                // stocks use 11.
                val span = if (stock != null && (stock.isHKWarrant || stock.isFundStock)) 10 else 11
                layoutManager.spanCount = span
                snapHelper.pageSize = span
            }
        }
        notifyStrategyChanged()
        notifyDataChanged(null)
        updateIndicators()

    }

    private fun updateIndicators() {
        // Scroll position and current page are both reset to 0 first, so the dot marked selected
        // below matches what is shown.
        binding.cwz.scrollToPosition(0)
        snapHelper.updateCurrentPage(0)
        //重置指示器
        val pages = adapter.dataList.size

        // For example, 23 items with a span of 7 gives ceil(3.29) = 4 pages.
        val pageCount =
            ceil(pages * 1.0 / layoutManager.spanCount).toInt() //总页数：向上取整

        binding.dp.visibility = if (pageCount > 1) View.VISIBLE else View.GONE
        // The dots are recreated only when their count changes. Otherwise updateCurrentPage(0)
        // above has already moved the selection through the listener.
        if (binding.dp.childCount != pageCount) {
            binding.dp.removeAllViews()

            for (i in 0 until pageCount) {
                val view = SkinCompatView(context)
                val params = LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(6f),
                    DensityUtils.dpToPx(6f)
                )
                params.marginEnd = DensityUtils.dpToPx(6f)
                view.layoutParams = params
                view.setBackgroundResource(R.drawable.indicator_pankou)
                view.isSelected = (i == snapHelper.currentPage)
                binding.dp.addView(view)
            }
        }
    }

    /**
     * Snaps horizontal scrolling to page starts, where a page is pageSize consecutive adapter
     * positions, and tracks the page index. pageSize must be above zero before any snapping,
     * because positions are divided by it.
     */
    class PankouPagerSnapHelper() : SnapHelper() {

        private var horizontalHelper: OrientationHelper? = null

        var pageSize: Int = 0
        var currentPage = 0
            private set
        var pageChangeListener: ((Int, Int) -> Unit)? = null


        /**
         * The x offset is the distance from the target's start edge to the content start, so the
         * snap lines the target up with the first visible slot. The y offset is left at 0.
         */
        override fun calculateDistanceToFinalSnap(
            layoutManager: RecyclerView.LayoutManager,
            targetView: View
        ): IntArray {
            Logger.debug("PankouPagerSnapHelper", "calculateDistanceToFinalSnap")
            val out = intArrayOf(0, 0)
            if (layoutManager.canScrollHorizontally()) {
                out[0] =
                    distanceToStart(layoutManager, targetView, getHorizontalHelper(layoutManager))
            }
            return out
        }


        /**
         * Through findClosestView, this also updates currentPage as a side effect.
         */
        override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
            Logger.debug("PankouPagerSnapHelper", "findSnapView")
            return if (layoutManager.canScrollHorizontally()) {
                findClosestView(layoutManager, getHorizontalHelper(layoutManager))
            } else {
                null
            }
        }


        /**
         * On a fling, the page of the first visible child moves one page in the fling direction or
         * stays put. For example, with pageSize 7, a first child at position 9 and 23 items, a
         * positive velocity gives min(2, 22/7=3) = page 2, which is position 14. A zero or
         * negative velocity stays on page 1, which is position 7.
         */
        override fun findTargetSnapPosition(
            layoutManager: RecyclerView.LayoutManager,
            velocityX: Int,
            velocityY: Int
        ): Int {
            Logger.debug("PankouPagerSnapHelper", "findTargetSnapPosition")

            val itemCount = layoutManager.itemCount
            if (itemCount == 0) {
                return RecyclerView.NO_POSITION
            }

            var currentPosition = RecyclerView.NO_POSITION

            val currentView = if (layoutManager.canScrollHorizontally()) {
                findStartView(layoutManager, getHorizontalHelper(layoutManager))
            } else {
                null
            }
            if (currentView != null) {
                currentPosition = layoutManager.getPosition(currentView)
                if (currentPosition != RecyclerView.NO_POSITION) {
                    val currentPage = currentPosition / pageSize
                    val direction = if (layoutManager.canScrollHorizontally()) velocityX else velocityY
                    var forwardDirection = false
                    if (direction > 0) {
                        forwardDirection = true
                    }

                    //配合reverseLayout=true（向上翻页），即便该条件成立，这也就代表着，array是从小到大摆放的
                    //所以向上滑动 是降低currentPage的计算
                    val vectorForEnd = layoutManager is RecyclerView.SmoothScroller.ScrollVectorProvider
                    // Treats the layout as reversed when the scroll vector toward the last item
                    // points in a negative direction.
                    val reverseLayout = if (vectorForEnd) {
                        val vectorProvider = layoutManager as RecyclerView.SmoothScroller.ScrollVectorProvider
                        val vectorForEndPosition = vectorProvider.computeScrollVectorForPosition(itemCount - 1)
                        vectorForEndPosition != null && (vectorForEndPosition.x < 0f || vectorForEndPosition.y < 0f)
                    } else {
                        false
                    }

                    val nextPage: Int
                    if (reverseLayout) {
                        nextPage = if (forwardDirection) currentPage - 1 else currentPage
                    } else {
                        nextPage = if (forwardDirection) minOf(currentPage + 1, (itemCount - 1) / pageSize) else currentPage
                    }

                    currentPosition = nextPage * pageSize
                    updateCurrentPage(currentPosition / pageSize)
                }
            }

            // Stays NO_POSITION when no start view is found, which tells the SnapHelper not to
            // fling-snap.
            return currentPosition
        }


        /**
         * Returns the child whose decorated start is smallest. That start can be negative when the
         * child is partly scrolled off, so this gives the leftmost visible item rather than the
         * lowest index.
         */
        private fun findStartView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {

            val childCount = layoutManager.childCount
            if (childCount == 0) {
                return null
            }

            var closestChild: View? = null
            var startest = Integer.MAX_VALUE

            //找到最小的开始边距的view。也就是第一个。等同于findFirst
            //RV可能不顶边，所以最左边可能是负数。最顶边都可能是负数
            for (i in 0 until childCount) {
                val child = layoutManager.getChildAt(i)
                //getDecoratedStart. 距离开头（头- 左/上。尾- 右/下）多远
                val childStart = helper.getDecoratedStart(child) //前/上边框 的位置(坐标)
                if (childStart < startest) {
                    startest = childStart //前/上边框最小的
                    closestChild = child
                }
            }
            return closestChild
        }

        /**
         * Picks the child whose start edge is nearest, in absolute distance, to containerCenter.
         * Despite its name, containerCenter holds the padded start edge, or 0 when padding is not
         * clipped.
         */
        private fun findClosestView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {

            val childCount = layoutManager.childCount
            if (childCount == 0) {
                return null
            }

            var closestChild: View? = null
            val containerCenter: Int
            if (layoutManager.clipToPadding) {
                //布局固然是老老实实的没有挤线(内介)
                containerCenter = helper.startAfterPadding
            } else {
                //布局为零
                containerCenter = 0
            }

            //一开始找到的值=无限大，以便于`if (distance < minDistance!!）校准为[距离小的值]
            var minDistance = Integer.MAX_VALUE
            for (i in 0 until childCount) {
                val child = layoutManager.getChildAt(i)
                //getDecoratedStart. 距离开头（头- 左/上。尾- 右/下）多远
                val childStart = helper.getDecoratedStart(child)//前/上 的位置(坐标)
                val distance = Math.abs(childStart - containerCenter)
                if (distance < minDistance) {
                    minDistance = distance
                    closestChild = child //找到离左边最近的View
                }
            }

            if (closestChild != null) {
                val currentPosition = layoutManager.getPosition(closestChild)
                if (currentPosition != RecyclerView.NO_POSITION) {
                    updateCurrentPage(currentPosition / pageSize)
                }
            }

            return closestChild
        }

        /**
         * The listener is called before currentPage is assigned, so anything reading currentPage
         * inside the callback still sees the old page. Passing the same page fires nothing.
         */
        fun updateCurrentPage(newPage: Int) {
            val oldPage = currentPage
            if (oldPage != newPage) {
                pageChangeListener?.invoke(oldPage, newPage)
                currentPage = newPage //顺序有影响(无论是横向还是竖向)
            }
        }

        /**
         * 目标view起始边框到RecyclerView起始内边距的距离
         */
        private fun distanceToStart(
            layoutManager: RecyclerView.LayoutManager,
            targetView: View,
            helper: OrientationHelper
        ): Int {
            // A positive result means the target's start lies past the content start, so the list
            // scrolls forward by that amount.
            return helper.getDecoratedStart(targetView) - if (layoutManager.clipToPadding)
                helper.startAfterPadding
            else
                0
        }

        /**
         * The helper is cached and recreated only when the layout manager it was built for
         * changes.
         */
        private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
            val horizontalHelper = this.horizontalHelper
            if (horizontalHelper == null || horizontalHelper.layoutManager != layoutManager) {
                this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
            return this.horizontalHelper!!
        }
    }


}
