/*
 * Shows exchange deal statistics in a list. The TickDealViewModel comes from the activity, so it
 * is the instance the activity and its other pages share. The list gets its layout manager and
 * adapter in initBaseView. onViewCreated then observes the exchange data, which replaces the
 * adapter's rows and redraws the whole list, and the quote-available flag, which starts
 * loadDealStaticsExchange.
 */
package com.fentalor.stock.module.quote.stockquote.tickanddeal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.quote.deal.formatAmount
import app.quote.deal.formatAmtRate
import app.quote.deal.formatAskSize
import app.quote.deal.formatBidSize
import app.quote.deal.formatBothSize
import app.quote.deal.formatExchangeName
import app.quote.deal.formatExchangeVolume
import app.quote.deal.formatVolRate
import com.fentalor.stock.databinding.FragmentDealStaticsExchangeBinding
import com.fentalor.stock.databinding.ItemDealStaticsExchangeBinding
import com.yx.basic.base.BaseBindModelFragment
import com.yx.quote.domainmodel.model.quote.data.DealStaticsExchangeData

/**
 * Deal statistics of a US stock by exchange: one row per exchange from the activity's
 * TickDealViewModel, loaded when the page opens (as the price page, once the quote is available)
 * and again on each pick of DealStaticsFragment.
 */
class DealStaticsExchangeFragment :
    BaseBindModelFragment<FragmentDealStaticsExchangeBinding, TickDealViewModel>() {
    companion object {
        fun newInstance() = DealStaticsExchangeFragment()
    }

    /**
     * A field of the fragment, so the same adapter and its rows are handed to each newly created
     * RecyclerView in initBaseView.
     */
    private val adapter = ExchangeAdapter()

    override fun initViewModel(): TickDealViewModel {
        // Scoped to the activity rather than the fragment, so the data loaded here is the data the
        // sibling pages read.
        return ViewModelProvider(mActivity as FragmentActivity).get(TickDealViewModel::class.java)
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(mActivity)
        mViewBinding.recyclerView.adapter = adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.exchangeDealStaticsLiveData.observe(viewLifecycleOwner) {
            // Null data, or data with a null list, shows an empty list.
            adapter.dataList = it?.list ?: emptyList()
            adapter.notifyDataSetChanged()
        }
        // LiveData delivers its current value when observed, so if the quote is already available
        // the load starts at once. A false or null value loads nothing.
        mViewModel.quoteAvailableLiveData.observe(viewLifecycleOwner) {
            if (it == true) {
                mViewModel.loadDealStaticsExchange()
            }
        }
    }

    private class ExchangeVH(val binding: ItemDealStaticsExchangeBinding) : RecyclerView.ViewHolder(binding.root)

    private class ExchangeAdapter : RecyclerView.Adapter<ExchangeVH>() {
        var dataList: List<DealStaticsExchangeData.ExchangeData> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExchangeVH =
            ExchangeVH(ItemDealStaticsExchangeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = dataList.size

        override fun onBindViewHolder(holder: ExchangeVH, position: Int) {
            // Each column's text comes from a formatter applied to the whole row data.
            val data = dataList[position]
            with(holder.binding) {
                tvExchange.text = formatExchangeName(data)
                tvVolume.text = formatExchangeVolume(data)
                tvVolRate.text = formatVolRate(data)
                tvAmount.text = formatAmount(data)
                tvAmtRate.text = formatAmtRate(data)
                tvBuy.text = formatBidSize(data)
                tvSell.text = formatAskSize(data)
                tvNeutral.text = formatBothSize(data)
            }
        }
    }
}
