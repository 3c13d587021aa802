package com.fentalor.stock.module.quote.stockquote.tickanddeal

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.yx.quote.domainmodel.model.quote.data.DealStaticsData

/**
 * Rows of the deal statistics by price (view type 100). Each row's bar is measured against the
 * statistics' total volume and its price coloured against the previous close, both read from the
 * activity's TickDealViewModel.
 */
class DealStaticsAdapter(activity: Activity) : RecyclerView.Adapter<DealVH>() {
    private val viewModel = ViewModelProvider(activity as FragmentActivity)[TickDealViewModel::class.java]
    private var dataList: List<DealStaticsData.PriceData>? = null

    fun setDataList(list: List<DealStaticsData.PriceData>?) {
        dataList = list
    }

    override fun getItemViewType(position: Int): Int = 100

    override fun getItemCount(): Int = dataList?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DealVH =
        DealVH(LayoutInflater.from(parent.context).inflate(R.layout.item_deal_statics, parent, false))

    override fun onBindViewHolder(holder: DealVH, position: Int) {
        val totalVolume = viewModel.dealStaticsLiveData.value?.totalTradeVol ?: 0L
        holder.bindRow(dataList!![position], totalVolume, viewModel.prevClose)
    }
}
