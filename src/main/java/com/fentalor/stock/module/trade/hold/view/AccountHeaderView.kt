package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutAccountHeaderBinding
import com.fentalor.stock.module.trade.api.response.HoldInfo
import com.fentalor.stock.module.trade.hold.AccountActivity
import com.fentalor.stock.utils.MarketUtils
import com.fentalor.stock.utils.toSafeDouble
import app.util.CommonUtils
import java.math.BigDecimal

/**
 * The head of a market account's page: the market value, today's profit and the holding profit
 * of the account's holdings, summed as its assets load and as quotes arrive. While the amounts
 * are hidden each reads the activity's placeholder; before the assets load, its empty value.
 */
class AccountHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val binding = LayoutAccountHeaderBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    fun bind(activity: AccountActivity) {
        if (MarketUtils.isCryptoMarket(activity.market)) {
            binding.tvMarketValueTitle.setText(R.string.position_market_value)
        }
        activity.assetsModel.getAssetsLiveData().observe(activity) { show(activity) }
        activity.assetsStateModel.getHideLiveData().observe(activity) { show(activity) }
    }

    private fun show(activity: AccountActivity) {
        val holdings = activity.assetsModel.getAssetsLiveData().value?.holdInfos
        val hidden = activity.assetsStateModel.getHideLiveData().value == true
        fun sum(view: TextView, value: (HoldInfo) -> String?, coloured: Boolean) {
            val total = holdings?.fold(BigDecimal.ZERO) { acc, hold -> acc.add(BigDecimal.valueOf(value(hold).toSafeDouble())) }
            view.text = when {
                hidden -> activity.getPlaceholder()
                total == null -> activity.getEmptyValue()
                else -> CommonUtils.formatDecimal(2, total.toDouble())
            }
            if (coloured) view.setTextColor(CommonUtils.getChangeColor(total?.toDouble() ?: 0.0))
        }
        sum(binding.tvMarketValue, { it.absMarketValueLocal }, false)
        sum(binding.tvTodayProfit, { it.todayProfitLocal }, true)
        sum(binding.tvHoldProfit, { it.holdingBalance }, true)
    }
}
