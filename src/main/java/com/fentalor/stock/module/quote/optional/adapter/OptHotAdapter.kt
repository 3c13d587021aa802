/*
 * Shows at most three hot-stock rows from hotStocks and reads each row's quote from quoteInfos.
 * The lookup key comes from StockKeyUtils.toStockKey applied to the bean. A row click opens the
 * stock detail screen with the symbol list and the tapped position. A favourite-button click adds
 * or removes the stock through favoriteManager and then posts a GreyFlag event on the RxBus
 * carrying this adapter's class name. Both listeners are attached once per holder and read
 * adapterPosition at click time, so they follow the holder as it is recycled.
 */
package com.fentalor.stock.module.quote.optional.adapter

import dialogs.DialogHelper
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.watchlist.OptStockManager
import event.GreyFlag
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemOptHotBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.model.optstock.api.response.OptHotStockResponse
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import math.MathUtils
import stockmodel.StockKinds
import stockkey.StockKeyUtils

/**
 * 热门股票adapter，最多显示3条
 */
class OptHotAdapter : RecyclerView.Adapter<OptHotAdapter.ViewHolder> {

    private lateinit var context: Context
    private lateinit var favoriteManager: OptStockManager
    /**
     * Quotes keyed by stock key; a row with no entry gets a null quote when bound.
     */
    private lateinit var quoteInfos: Map<String, QuoteInfo>
    // 热门股票列表
    private var hotStocks: List<OptHotStockResponse.HotStocksBean>? = null

    /**
     * Set to true once a row click has launched the detail screen; nothing here resets it.
     */
    private var clicked = false

    constructor(context: Context, favoriteManager: OptStockManager, quoteInfos: Map<String, QuoteInfo>, hotStocks: List<OptHotStockResponse.HotStocksBean>?) : super() {
        this.context = context
        this.favoriteManager = favoriteManager
        this.quoteInfos = quoteInfos
        this.hotStocks = hotStocks
    }

    public class ViewHolder : RecyclerView.ViewHolder {
        public val binding: ItemOptHotBinding
        public constructor(itemView: View) : super(itemView) {
            binding = ItemOptHotBinding.bind(itemView)
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // A null list binds nothing; getItemCount keeps position inside the list.
        hotStocks?.get(position)?.let {
            viewHolder.binding.tvName.text = it.name
            viewHolder.binding.tvRecommendReason.text = it.recommendReason
            viewHolder.binding.btnFavorite.isSelected = favoriteManager.isStockInDefaultGroup(StockKeyUtils.toStockKey(it))
            viewHolder.binding.tvQuote.text = StockKinds.getQuoteText(quoteInfos[StockKeyUtils.toStockKey(it)])
            viewHolder.binding.tvQuote.setTextColor(StockKinds.getQuoteColor(quoteInfos[StockKeyUtils.toStockKey(it)]))
            // A missing quote yields null, which is not 0, so the delay tag stays hidden.
            viewHolder.binding.delayTag.visibility = if (quoteInfos[StockKeyUtils.toStockKey(it)]?.quote_level == 0) View.VISIBLE else View.GONE
        }
    }

    override fun getItemCount(): Int {
        // Caps the rows shown: 5 hot stocks give 3 rows, 2 give 2, and a null list gives 0.
        return hotStocks?.let { MathUtils.minInt(it.size, 3) } ?: 0
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_opt_hot, viewGroup, false)
        val holder = ViewHolder(view)
        holder.itemView.setOnClickListener {
            openStockDetail(holder)
        }
        holder.binding.btnFavorite.setOnClickListener {
            toggleFavorite(it, holder)
        }
        return holder
    }

    private fun openStockDetail(holder: ViewHolder) {
        val position = holder.adapterPosition
        // Rejects NO_POSITION (-1), which a holder reports while the layout is changing.
        if (position in 0..itemCount - 1) {
            // Collects market+symbol for every hot stock, not just the three shown, so the detail
            // screen can page through them; position indexes the same list.
            var syms = ArrayList<String>()
            hotStocks?.let {
                syms.addAll(it.mapNotNull {
                    it.market + it.symbol
                })
            }
            if (syms.isEmpty()) {
                val stock = hotStocks?.get(position) ?: return
                StockDetailActivity.startActivity(
                    context,
                    stock.market,
                    stock.symbol,
                )
            } else {
                StockDetailActivity.startActivity(context, syms, position)
            }
            clicked = true
        }

    }

    /**
     * Toggles the button's selected state directly instead of rebinding the row.
     */
    private fun toggleFavorite(view: View, holder: ViewHolder) {
        val position = holder.adapterPosition
        if (position in 0..itemCount - 1) {
            hotStocks?.get(position)?.let {
                val stockKey = StockKeyUtils.toStockKey(it)
                val stock = Stock.newStock(stockKey)
                val one = favoriteManager.isInOptional(stock)
                // The market code picks the group id, e.g. "us" gives 2 and any unlisted market
                // gives 0.
                val groupId = when (stock.market) {
                    "hk" -> 1
                    "us" -> 2
                    "hs" -> 3
                    else -> 0
                }
                if (one) {
                    favoriteManager.removeStockFromGroup(groupId, stock, true)
                    DialogHelper.showStringMessage(R.string.stock_remove)
                    view.isSelected = false
                } else {
                    // The limit is checked only when adding, and through SingleManager's manager
                    // rather than favoriteManager; when it is reached, the button and the event
                    // are left untouched.
                    val stockLimitReached = SingleManager.getOptStockManager().isStockLimitReached()
                    if (stockLimitReached) {
                        DialogHelper.showStringMessage(R.string.opt_stock_over_max)
                        return
                    }
                    favoriteManager.addStockToGroupIfAbsent(groupId, stock)
                    DialogHelper.showStringMessage(R.string.stock_add)
                    view.isSelected = true
                }
                // Posted after both add and remove, but not when the limit stops an add.
                SingleManager.getRxBus()
                    .post(GreyFlag(OptHotAdapter::class.java.name))
            }

        }
    }

}
