/*
 * Builds and shows a sectioned list of warning types for one stock, then hands the picked type on.
 * The companion launchers pack the stock, a condition type and an int filter into the intent, and
 * lazy fields read them back. initBaseData fills mData with a title item for each feature-switched
 * section, followed by that section's type items. It then stamps each type item's unit and
 * selected state from the intent values. initBaseView gives that same list to the adapter and to
 * TypeItemDecoration, so list order drives both rows and dividers; a click either returns the type
 * as a result or opens WarningSetActivity, then finishes this screen.
 */
package com.fentalor.stock.module.quote.stockquote

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.base.BaseRecyclerActivity
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.quote.domainmodel.model.Stock
import feature.FeatureKey
import app.setting.FeatureSwitch
import app.util.UiUtil
import viewholder.ViewOps
import warning.WarningTitleItem
import warning.WarningTypeItem
import warning.WarningUnitHelper

/**
 * @description:选择预警类型（按分类展示）
 */
class WaringTypeActivity : BaseRecyclerActivity() {

    /**
     * Falls back to a fixed default stock when the launching intent carries none, so later reads
     * of stock never see null.
     */
    private val stock by lazy {
        intent.getParcelableExtra<Stock>(StockWarningActivity.EXTRA_STOCK) ?: Stock.newStock("hk00700")
    }
    private val conditionType by lazy { intent.getIntExtra("key_condition_type", 0) }
    /**
     * An absent filter becomes an empty array, so the lookups in initBaseData and the spread into
     * WarningSetActivity.launch always get an array.
     */
    private val conditionFilter by lazy { intent.getIntArrayExtra("key_condition_filter") ?: intArrayOf() }
    /**
     * Neither companion launcher puts this extra, so screens opened through them read -1 and take
     * the WarningSetActivity branch on click.
     */
    private val conditionMode by lazy { intent.getIntExtra("key_condition_mode", -1) }
    private lateinit var mAdapter: SlimAdapter
    /**
     * Holds WarningTitleItem and WarningTypeItem objects in display order; the adapter and the
     * divider decoration both index into this one list.
     */
    private val mData = mutableListOf<Any>()

    companion object {
        // Forwards to startActivity with conditionType left at its default of 0.
        @JvmStatic
        fun start(context: Context, stock: Stock, vararg filter: Int) {
            startActivity(
                context = context,
                stock = stock,
                filter = *filter
            )
        }

        fun startActivity(
            context: Context,
            stock: Stock,
            conditionType: Int = 0,
            vararg filter: Int
        ) {
            val intent = Intent(context, WaringTypeActivity::class.java)
            // Stored as a Parcelable under EXTRA_STOCK so the lazy stock field can read it back
            // with getParcelableExtra under the same key.
            intent.putExtra(StockWarningActivity.EXTRA_STOCK, stock as Parcelable)
            intent.putExtra("key_condition_type", conditionType)
            intent.putExtra("key_condition_filter", filter)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_recycler_view

    override fun initBaseData() {
        super.initBaseData()

        // Each section is added only when its feature switch is on, and always as a title followed
        // by its type items; the divider logic relies on that title-then-items order.
        if (FeatureSwitch.allFeaturesEnabled(FeatureKey.STOCK_REMINDER_PRICE)) {
            mData.add(WarningTitleItem(ResourceUtils.getString(R.string.stock_price_remind)))
            mData.add(WarningTypeItem(1))
            mData.add(WarningTypeItem(2))
            mData.add(WarningTypeItem(3))
            mData.add(WarningTypeItem(4))
            mData.add(WarningTypeItem(5))
            mData.add(WarningTypeItem(6))
        }

        if (FeatureSwitch.allFeaturesEnabled(FeatureKey.STOCK_REMINDER_HANDICAP)) {
            mData.add(WarningTitleItem(ResourceUtils.getString(R.string.stock_handicap_remind)))
            mData.add(WarningTypeItem(50))
            mData.add(WarningTypeItem(51))
            mData.add(WarningTypeItem(52))
            mData.add(WarningTypeItem(55))
            mData.add(WarningTypeItem(53))
            mData.add(WarningTypeItem(56))
            mData.add(WarningTypeItem(54))
        }

        if (FeatureSwitch.allFeaturesEnabled(FeatureKey.STOCK_REMINDER_EVENT)) {
            mData.add(WarningTitleItem(ResourceUtils.getString(R.string.stock_event_remind)))
            mData.add(WarningTypeItem(15).apply { isEnabled = false })
            // This extra event item is added only when the stock is a Hong Kong stock and
            // getType1() returns 1.
            if (stock.isHKStock && stock.getType1() == 1) {
                mData.add(WarningTypeItem(18).apply { isEnabled = false })
            }
        }

        if (FeatureSwitch.allFeaturesEnabled(FeatureKey.STOCK_REMINDER_SIGNAL)) {
            mData.add(WarningTitleItem(ResourceUtils.getString(R.string.stock_signal_remind)))
            mData.add(WarningTypeItem(16).apply { isEnabled = false })
            mData.add(WarningTypeItem(17).apply { isEnabled = false })
        }

        if (FeatureSwitch.allFeaturesEnabled(FeatureKey.STOCK_REMINDER_OTHER)) {
            mData.add(WarningTitleItem(ResourceUtils.getString(R.string.stock_insight_remind)))
            mData.add(WarningTypeItem(11).apply { isEnabled = false })
            mData.add(WarningTypeItem(12).apply { isEnabled = false })
            mData.add(WarningTypeItem(13).apply { isEnabled = false })
            mData.add(WarningTypeItem(14).apply { isEnabled = false })
        }


        // Runs after every section is added, so each type item, whichever section it is in, gets
        // its unit from conditionType and its selected flag from conditionFilter.
        mData.filterIsInstance<WarningTypeItem>().forEach { typeItem ->
            typeItem.unit = WarningUnitHelper.unitFor(conditionType, typeItem.type)
            typeItem.selected = WarningUnitHelper.filterFor(typeItem.type, conditionFilter)
        }
    }

    override fun initBaseView() {
        super.initBaseView()
        setTitleRes(R.string.warning_type)

        recyclerView.layoutManager = LinearLayoutManager(this)
        // The decoration is given mData itself, so its position lookups line up with the adapter's
        // rows as long as both read the same list.
        recyclerView.addItemDecoration(TypeItemDecoration(mData))

        // Each item class is mapped to its own row layout and binder; updateData hands over mData,
        // so items must already be in it to be shown.
        mAdapter = SlimAdapter.create()
            .register(R.layout.item_warning_title, WarningTitleItem::class.java) { item, holder ->
                bindTitleItem(item, holder)
            }
            .register(R.layout.item_warning_type, WarningTypeItem::class.java) { item, holder ->
                bindTypeItem(item, holder)
            }
            .attachTo(recyclerView)
            .updateData(mData)
    }

    private fun bindTitleItem(item: WarningTitleItem, holder: ViewOps<*>) {
        holder.setText3(R.id.tv_name, item.text)
    }

    private fun bindTypeItem(item: WarningTypeItem, holder: ViewOps<*>) {
        holder.setText3(R.id.tv_name, item.title)
        // A null selected flag counts as not selected; INVISIBLE keeps the check icon's space so
        // the names stay aligned.
        holder.setVisibility(R.id.iv_select, if (item.selected == true) View.VISIBLE else View.INVISIBLE)
        holder.findView<ImageView>(R.id.iv_logo).setImageDrawable(item.icon)
        // A null isEnabled counts as enabled; the items built with isEnabled = false show as
        // disabled rows.
        holder.getItemView().isEnabled = item.isEnabled ?: true
        holder.getItemView().setOnClickListener {
            // With a positive mode, the chosen type is written into this screen's own intent and
            // returned to the caller as the result. Otherwise the setup screen opens with the
            // stock, the type and the original filter. Either way, finish() closes this list.
            if (conditionMode > 0) {
                intent.putExtra("key_condition_type", item.type)
                setResult(Activity.RESULT_OK, intent)
            } else {
                WarningSetActivity.launch(
                    this,
                    stock,
                    item.type,
                    *conditionFilter
                )
            }
            finish()
        }
        // 名称的启用状态跟随条目
        holder.setEnabled2(R.id.tv_name, holder.getItemView().isEnabled)
    }

    /**
     * Adds a 1dp gap below a type row only when the next row is also a type row, and paints that
     * gap as an inset divider. For example, in [title, A, B, title, C], A gets the gap, while B
     * and C, followed by a title or by the list end, get none.
     */
    class TypeItemDecoration(private val mList: List<Any>) : RecyclerView.ItemDecoration() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ResourceUtils.getColorValue(R.color.dividerColor)
        }
        private val insetPx = UiUtil.dp2px(12f)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val pos = parent.getChildAdapterPosition(view)
            // Skips positions beyond the list so the lookups below stay in range.
            if (pos >= mList.size) return
            val item = mList[pos]
            if (item is WarningTypeItem) {
                val nextItem = if (pos + 1 < mList.size) mList[pos + 1] else null
                if (nextItem is WarningTypeItem) {
                    outRect.set(0, 0, 0, UiUtil.dp2px(1f))
                }
            }
        }

        /**
         * Rather than checking the list again, reads back each visible child's bottom decoration
         * height set by getItemOffsets and fills only the rows that have one.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            val layoutManager = parent.layoutManager ?: return
            val lm = layoutManager as LinearLayoutManager
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val bottom = layoutManager.getBottomDecorationHeight(child)
                if (bottom <= 0) continue
                // The divider spans the child's width minus insetPx on each side and fills the gap
                // directly below the child.
                val rect = Rect(child.left + insetPx, child.bottom, child.right - insetPx, child.bottom + bottom)
                c.drawRect(rect, paint)
            }
        }
    }

}
