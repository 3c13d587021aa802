/*
 * A vertical LinearLayout base for holdings lists that inflates a shared layout, with a title row
 * above a RecyclerView, and installs whatever adapter the subclass returns. Subclasses fill datas
 * and sortDatas and receive header sort taps through onStateChanged, which setSortEnable connects
 * or disconnects.
 */
package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.databinding.LayoutCommonHoldBinding
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.fentalor.stock.module.trade.api.response.HoldInfo
import com.fentalor.stock.utils.RecyclerUtils
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter

abstract class BaseHoldRecordLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle), LandTitleContainer.OnStateChangeListener {

    val datas = ArrayList<HoldInfo>()
    protected val sortDatas = ArrayList<HoldInfo>()
    /**
     * Declared above init, so the layout is inflated and attached to this view before init reads
     * it.
     */
    protected val viewBinding = LayoutCommonHoldBinding.inflate(LayoutInflater.from(context), this)
    /**
     * A sortType of -1 means no column is chosen, and a currentSort of 0 means the rows are
     * unsorted.
     */
    protected var sortType: Int = -1
    protected var currentSort: Int = 0
    protected var hide: Boolean = false

    init {
        orientation = VERTICAL

        val recyclerView = viewBinding.recyclerView
        RecyclerUtils.setup(recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // getHVSAdapter runs from this init, before any subclass property initializer, so the
        // adapter should only capture base-class state such as sortDatas.
        recyclerView.adapter = getHVSAdapter()

        val titleBinding = viewBinding.titleBinding
        titleBinding.sortContainer.addExtraView(titleBinding.nameText)
        titleBinding.sortContainer.initClickListeners()
    }

    fun setSortEnable(enable: Boolean) {
        val titleBinding = viewBinding.titleBinding
        titleBinding.valueText.isEnabled = enable
        titleBinding.costText.isEnabled = enable
        titleBinding.tvTodayProfit.isEnabled = enable
        titleBinding.extraText.isEnabled = enable
        // Clears the header's sort state in both modes.
        titleBinding.sortContainer.setSortState(-1, 0)
        // A null listener stops header taps from reaching onStateChanged.
        titleBinding.sortContainer.setChangeListener(if (enable) this else null)
    }

    abstract fun getHVSAdapter(): HVSRecyclerAdapter<Any>

}
