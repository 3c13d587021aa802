/*
 * Shows one row per risk level, with its radio text as the description and its name tinted by the
 * color StockTradeUtils.getRiskColor picks for the level's value.
 */
package com.fentalor.stock.module.trade.hold.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fentalor.stock.R
import com.fentalor.stock.module.trade.api.response.RiskLevelResponse
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.StockTradeUtils

class RiskLevelAdapter(
    context: Context,
    riskLevels: ArrayList<RiskLevelResponse.ListBean>
) : RecyclerView.Adapter<Holder>() {
    private val riskLevels: ArrayList<RiskLevelResponse.ListBean>
    private val inflater: LayoutInflater

    init {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show in
        // getItemCount and the next bind, once the caller notifies the adapter.
        this.riskLevels = riskLevels
        inflater = LayoutInflater.from(context)
    }

    override fun getItemCount(): Int {
        return riskLevels.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val root = inflater.inflate(R.layout.item_risk_level, parent, false)
        return Holder(root)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.descTv?.text = riskLevels.get(position).radio
        holder.nameTv?.text = riskLevels.get(position).name
        // The color is set on each bind, so a recycled row never keeps a previous level's tint.
        holder.nameTv?.setTextColor(
            ResourceUtils.getColor(
                StockTradeUtils.getRiskColor(
                    riskLevels.get(
                        position
                    ).value
                )
            )
        )
    }

}
