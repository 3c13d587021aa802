package com.fentalor.stock.module.quote.stockquote

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.finance.BrokerManager
import app.finance.QuoteFormatter
import app.util.DateUtil
import com.fentalor.stock.databinding.ActivityEconomicDetailBinding
import com.fentalor.stock.databinding.ItemEconomicHistoryBinding
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicHistoryResponse
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicResponse
import com.yx.basic.base.BaseBindActivity
import com.yx.quote.domainmodel.model.Stock

/**
 * One broker's holdings of a stock, opened from a row of the broker list: the stock's live price
 * on top, the broker's dated holdings below (the next page loads at the end of the list), and
 * steps to the previous or next broker of that list.
 */
class EconomicDetailActivity : BaseBindActivity<ActivityEconomicDetailBinding>() {

    companion object launcher {
        fun start(context: Context, stock: Stock?, position: Int, list: ArrayList<EconomicResponse.Economic>) {
            val intent = Intent(context, EconomicDetailActivity::class.java)
            intent.putExtra("key_stock", stock as Parcelable?)
            intent.putExtra("key_position", position)
            intent.putExtra("key_list", list)
            context.startActivity(intent)
        }
    }

    private lateinit var viewModel: EconomicDetailViewModel
    private val adapter = HistoryAdapter()

    @Suppress("UNCHECKED_CAST")
    override fun initBaseView() {
        super.initBaseView()
        val stock = intent.getParcelableExtra<Stock>("key_stock")
        val list = intent.getSerializableExtra("key_list") as? ArrayList<EconomicResponse.Economic>
        if (stock == null || list.isNullOrEmpty()) {
            finish()
            return
        }
        viewModel = ViewModelProvider(this)[EconomicDetailViewModel::class.java]
        viewModel.initialize(stock, intent.getIntExtra("key_position", 0).coerceIn(0, list.size - 1), list)

        mViewBinding.tvStockName.text = stock.name
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mViewBinding.recyclerView.adapter = adapter
        mViewBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !recyclerView.canScrollVertically(1) && viewModel.historyLiveData.value?.nextPageRef != null
                    && viewModel.loadStateLiveData.value == 1) {
                    viewModel.loadBrokerHistory(true)
                }
            }
        })
        mViewBinding.tvPrevBroker.setOnClickListener { step(false) }
        mViewBinding.tvNextBroker.setOnClickListener { step(true) }

        viewModel.quoteInfoLiveData.observe(this) {
            mViewBinding.tvPrice.text = QuoteFormatter.formatPrice(it)
            mViewBinding.tvPrice.setTextColor(QuoteFormatter.getPriceColor(it))
        }
        viewModel.historyLiveData.observe(this) { adapter.update(viewModel.historyList, it.priceBase) }
        showBroker()
        viewModel.loadQuoteInfo()
        viewModel.loadBrokerHistory(false)
    }

    private fun step(down: Boolean) {
        if (viewModel.moveSelection(down)) {
            showBroker()
            viewModel.loadBrokerHistory(false)
        }
    }

    private fun showBroker() {
        val code = viewModel.currentBroker.brokerCode
        mViewBinding.tvBrokerName.text = BrokerManager.getInstance().searchAbbName(code).takeUnless { it.isNullOrEmpty() } ?: code
        mViewBinding.tvPrevBroker.isEnabled = viewModel.currentIndex > 0
        mViewBinding.tvNextBroker.isEnabled = viewModel.currentIndex < viewModel.economicList.size - 1
    }

    private class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.Holder>() {
        private var items: List<EconomicHistoryResponse.ListBean> = emptyList()
        private var priceBase = 0

        fun update(list: List<EconomicHistoryResponse.ListBean>, priceBase: Int) {
            items = ArrayList(list)
            this.priceBase = priceBase
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemEconomicHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        /** Prices come as integers scaled by 10 to the price base. */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.binding.tvDate.text = DateUtil.reformatDate(item.date.toString(), "yyyyMMddHHmmssSSS", "yyyy-MM-dd")
            holder.binding.tvVolume.text = QuoteFormatter.formatVolume(item.holdVolume.toDouble())
            holder.binding.tvPrice.text = QuoteFormatter.formatPrice(item.price / Math.pow(10.0, priceBase.toDouble()), priceBase)
        }

        class Holder(val binding: ItemEconomicHistoryBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
