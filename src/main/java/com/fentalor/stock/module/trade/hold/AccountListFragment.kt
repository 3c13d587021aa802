/*
 * Shows each asset account's card: total asset, holding profit and today's profit, masked when
 * hideAmount is set, plus an info arrow and a currency label, then hands the account to
 * StockHoldRecordLayout for its details. Refreshes come two ways: on becoming visible with assets
 * loaded, a delayed query picks crypto or regular assets by parent fragment; and the view model's
 * refresh trigger redraws through updateAssets while the fragment is showing.
 */
package com.fentalor.stock.module.trade.hold

import app.setting.allFeaturesEnabled

import com.fentalor.stock.module.trade.hold.model.getBStock
import com.fentalor.stock.module.trade.hold.model.getFund
import com.fentalor.stock.module.trade.hold.model.getUs
import com.fentalor.stock.module.trade.hold.model.getUsOption

import android.view.View
import android.widget.TableLayout
import android.widget.TextView
import config.MarketConfig
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.api.response.AssetsResponse
import com.fentalor.stock.module.trade.hold.model.AccountItem
import com.fentalor.stock.module.trade.hold.view.StockHoldRecordLayout
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.StockTradeUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.views.MoneyTextView
import feature.FeatureKey
import app.util.CommonUtils
import java.math.BigDecimal
import viewholder.ViewOps

class AccountListFragment : BaseAccountListFragment() {
    override fun initBaseView(view: View) {
        super.initBaseView(view)
        // Observes with the view lifecycle, so it stops with the view; a trigger while the
        // fragment is not showing changes nothing.
        viewModel.getRefreshTrigger()
            .observe(viewLifecycleOwner) {
                if (isShowing) {
                    updateAssets(viewModel.getAssets().value)
                }
            }
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if (visible && viewModel.getAssets().value != null) {
            // Queries 500 ms after becoming visible, and only when assets were already loaded
            // once.
            mViewBinding.root.postDelayed({
                refreshAssets(this@AccountListFragment)
            }, 500)
        }
    }

    override fun bindSubItem(assetAccount: AccountItem, injector: ViewOps<*>) {
        val assets: AssetsResponse.HoldAssetItem? = assetAccount.assetItem
        if (assets != null) {
            val totalTv = injector.findView<MoneyTextView>(R.id.total_asset_tv)

            // Masked amounts show "***"; a missing assetLocal shows "--".
            totalTv.text = if (!hideAmount) {
                assets.assetLocal ?: "--"
            } else {
                "***"
            }
            // Masked totals use the third text color, unmasked ones the default text color.
            injector.findView<MoneyTextView>(R.id.total_asset_tv)
                .setTextColor(
                    ResourceUtils.getColorValue(
                        if (!hideAmount) {
                            R.color.dark_default_text_color
                        } else {
                            R.color.dark_third_text_color
                        }
                    )
                )
            val holdProfitTv = injector.findView<TextView>(R.id.hold_profit_tv)
            val todayProfitTv = injector.findView<TextView>(R.id.today_profit_tv)
            // totalHoldingBalanceLocal must be a numeric string, since the BigDecimal constructor
            // throws otherwise. Example: "12.5" gets the change color for 12.5 and a "+" before
            // the two-decimal text; "-3" keeps its own minus and gets no "+".
            if (assets.totalHoldingBalanceLocal != null) {
                val profitValue = BigDecimal(assets.totalHoldingBalanceLocal)
                // compareTo ignores scale, so "0.00" counts as zero and gets the flat color, as
                // does every masked value.
                if (profitValue.compareTo(BigDecimal.ZERO) != 0 && !hideAmount) {
                    YxUtils.setChangeTextColor(profitValue.toDouble(), holdProfitTv)
                } else {
                    holdProfitTv.setTextColor(ResourceUtils.getColorValue(R.color.flat))
                }
                holdProfitTv.text = if (hideAmount) {
                    "***"
                } else {
                    "${if (profitValue > BigDecimal.ZERO) "+" else ""}${
                        CommonUtils.formatDecimals(2, profitValue.toDouble())
                    }"
                }
            } else {
                holdProfitTv.setTextColor(ResourceUtils.getColorValue(R.color.flat))
                holdProfitTv.text = "--"
            }

            val todayProfitLayout = injector.findView<TableLayout>(R.id.layout_profit)
            // Column 0 collapses when the account has no today profit; both other branches expand
            // it again, so a view bound earlier in the collapsed state shows the column again.
            if (!assetAccount.hasTodayProfit()) {
                todayProfitLayout.setColumnCollapsed(0, true)
            } else {
                // Same sign, color and masking rules as holding profit.
                if (assets.totalTodayProfitLocal != null) {
                    todayProfitLayout.setColumnCollapsed(0, false)
                    val todayProfitValue = BigDecimal(assets.totalTodayProfitLocal)
                    if (todayProfitValue.compareTo(BigDecimal.ZERO) != 0 && !hideAmount) {
                        YxUtils.setChangeTextColor(todayProfitValue.toDouble(), todayProfitTv)
                    } else {
                        todayProfitTv.setTextColor(ResourceUtils.getColorValue(R.color.flat))
                    }
                    todayProfitTv.text = if (hideAmount) {
                        "***"
                    } else {
                        "${
                            if (todayProfitValue > BigDecimal.ZERO) "+" else ""
                        }${
                            CommonUtils.formatDecimals(2, todayProfitValue.toDouble())
                        }"
                    }
                } else {
                    todayProfitLayout.setColumnCollapsed(0, false)
                    todayProfitTv.setTextColor(ResourceUtils.getColorValue(R.color.flat))
                    todayProfitTv.text = "--"
                }
            }

            // 满足以下条件时隐藏箭头
            val showVisibility =
                (assetAccount == getUsOption() ||
                    assetAccount == getUs() ||
                    assetAccount == getBStock() ||
                    assetAccount == getFund() &&
                    55 != MarketConfig.HUAYING.code &&
                    !allFeaturesEnabled(FeatureKey.TRADE_FUND))
            // Because && binds tighter than ||, US option, US and B-stock accounts always hide the
            // arrow, and the fund account hides it only when the constant comparison and the
            // TRADE_FUND feature check both pass; INVISIBLE keeps the arrow's space in the layout.
            injector.setVisibility(
                R.id.item_iv_info_arrow,
                if (showVisibility) View.INVISIBLE else View.VISIBLE
            )

            // 资产币种
            injector.setText(
                R.id.item_tv_purity_asset,
                when (assetAccount.accountType) {
                    // Types 10, 11 and 50 share the US dollar label and 30 and 40 get fixed
                    // currencies; any other type names its currency through getMarketDisplayName
                    // on assets.currency, giving the title followed by the currency in
                    // parentheses.
                    10,
                    11,
                    50,
                    -> String.format(
                        "%s(%s)",
                        getString(R.string.title_assets),
                        getString(R.string.us_dollar)
                    )

                    30 -> {
                        String.format(
                            "%s(%s)",
                            getString(R.string.title_assets),
                            getString(R.string.hk_dollar)
                        )
                    }

                    40 -> {
                        String.format(
                            "%s(%s)",
                            getString(R.string.title_assets),
                            getString(R.string.chinese_yuan)
                        )
                    }

                    else -> {
                        String.format(
                            "%s(%s)",
                            getString(R.string.title_assets),
                            StockTradeUtils.getMarketDisplayName(assets.currency)
                        )
                    }
                }
            )
        }
        // Runs for every account, even when assetItem is null and the card fields above are left
        // as they were.
        val layout = injector.findView<StockHoldRecordLayout>(R.id.item_layout_content)
        layout.bindModel(assetAccount, hideAmount)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.margin_account
    }

    companion object {
        /**
         * Picks the crypto asset query, passing true, when the parent is CryptoAssetFragment, and
         * the general asset query otherwise.
         */
        private fun refreshAssets(fragment: AccountListFragment) {
            if (fragment.parentFragment is CryptoAssetFragment) {
                fragment.viewModel.queryCryptoAssets(true)
            } else {
                fragment.viewModel.queryAssets()
            }
        }
    }
}
