/*
 * Builds a swipeable set of share cards for one stock holding, one card each for holding profit,
 * holding profit ratio, today's profit and today's profit ratio. bindHoldInfo turns a HoldInfo
 * into four HoldItem entries and hands them to HoldStockAdapter, which fills each card's views
 * when the pager binds it. createCustomView must run before the pager is wired up, because
 * setupViewPager does nothing while the binding is still uninitialized. getSnapshot captures
 * whichever page is showing and keeps the bitmap per page index, so sharing the same page again
 * reuses it.
 */
package com.fentalor.stock.module.share.hold

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.share.createSharePlView
import app.share.formatDate
import app.share.getChangeIconRes
import app.share.getShareLink
import app.share.pickRandomText
import app.share.snapshotCurrentPage
import shareitem.FormattedItem
import formatter.format
import com.fentalor.stock.R
import com.fentalor.stock.banner.adapter.BasePager2Adapter
import com.fentalor.stock.banner.adapter.BindingViewHolder
import com.fentalor.stock.databinding.LayoutShareHoldPagerBinding
import com.fentalor.stock.databinding.LayoutShareItemHoldBinding
import com.fentalor.stock.module.share.base.ShareCustomViewDialogFragment
import com.fentalor.stock.module.trade.api.response.HoldInfo
import com.fentalor.stock.tab.ZoomOutPageTransformer
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.common.SingleManager
import java.math.BigDecimal
import java.util.Locale

class ShareHoldStockDialog : ShareCustomViewDialogFragment() {

    /**
     * Assigned only in createCustomView; getSnapshot reads it without a check, so it must not be
     * called before the view has been created.
     */
    private lateinit var contentViewBinding: LayoutShareHoldPagerBinding

    // Snapshot of each page, keyed by page index
    private val bitmapCache: SparseArray<Bitmap> by lazy(LazyThreadSafetyMode.NONE) { SparseArray<Bitmap>() }
    private val pagerAdapter by lazy { HoldStockAdapter() }
    /**
     * The list order fixes the page order and the branch taken in bindHoldInfo: indexes 0 and 2
     * are amounts with a currency, while 1 and 3 are ratios without one.
     */
    private val titles by lazy {
        listOf(
            ResourceUtils.getString(R.string.hold_profit),
                ResourceUtils.getString(R.string.hold_profit_ratio),
                ResourceUtils.getString(R.string.today_profit),
                ResourceUtils.getString(R.string.today_profit_ratio)
        )
    }
    private val backgroundColor by lazy { Color.parseColor("#333333") }

    /**
     * The early return covers calls made before inflation. The indicator is attached to the same
     * pager that receives the adapter.
     */
    private fun setupViewPager() {
        if (!::contentViewBinding.isInitialized) return
        contentViewBinding.viewPager2.adapter = pagerAdapter
        contentViewBinding.viewPager2.setPageTransformer(ZoomOutPageTransformer())
        contentViewBinding.indicator.attach(contentViewBinding.viewPager2)
    }

    override fun onStart() {
        super.onStart()
        // The safe calls skip styling when no dialog or window exists yet. Otherwise the window is
        // fully dimmed and painted dark grey.
        dialog?.window?.let { window ->
            window.setDimAmount(1f)
            window.setBackgroundDrawable(ColorDrawable(backgroundColor))
        }
    }

    /**
     * Each title yields exactly one item, so the adapter always gets four pages, even for a null
     * holdInfo. In that case the values are null and the template below renders "null.null" as the
     * code.
     */
    fun bindHoldInfo(holdInfo: HoldInfo?) {
        val items = arrayListOf<HoldItem>()
        titles.forEachIndexed { index, _ ->
            val item =  HoldItem()
            item.label = titles[index]
            when(index) {
                0 -> {
                    item.currency = holdInfo?.currency
                    item.value = holdInfo?.holdingBalance?.toString()
                    // Only the two ratio entries (indexes 1 and 3) pass true to prepare.
                    item.prepare(false)
                }
                1 -> {
                    item.value = holdInfo?.holdingBalancePercent?.toString()
                    item.prepare(true)
                }
                2 -> {
                    item.currency = holdInfo?.currency
                    item.value = holdInfo?.todayProfitLocal?.toString()
                    item.prepare(false)
                }
                3 -> {
                    item.value = holdInfo?.todayProfitPercentLocal?.toString()
                    item.prepare(true)
                }
            }
            item.symbolName = holdInfo?.symbolName
            // For example, symbol "700" with market "hk" gives "700.HK". Locale.ROOT keeps the
            // uppercasing independent of the device language.
            item.symbolCode = "${holdInfo?.symbol}.${
                holdInfo?.market?.uppercase(
                    Locale.ROOT
                )
            }"
            // Both a null and an empty price display as "--".
            item.latestPrice = holdInfo?.latestPrice?.takeIf { it.isNotEmpty() } ?: "--"
            item.costPrice = holdInfo?.costPrice.format()
            item.shareLink = getShareLink()
            items.add(item)
        }
        // Replaces the adapter's data with the four freshly built items.
        pagerAdapter.setDataList(items)
    }

    override fun createCustomView(inflater: LayoutInflater, container: ViewGroup?): View {
        contentViewBinding = LayoutShareHoldPagerBinding.inflate(inflater, container, false)
        setupViewPager()
        return contentViewBinding.root
    }

    /**
     * The first request for a page index renders the shareViewContainer, stores the bitmap and
     * records it with the snapshot tools. Later requests for the same index return the stored
     * bitmap without recording it again.
     */
    override fun getSnapshot(): Bitmap {
        val currentItem = contentViewBinding.viewPager2.currentItem
        var bitmap = bitmapCache[currentItem]
        if (bitmap == null) {
            bitmap = contentViewBinding.viewPager2.snapshotCurrentPage(R.id.shareViewContainer)
            bitmapCache.put(currentItem, bitmap)
            SingleManager.getSnapshotTools().recordSnapshot(bitmap)
            return bitmap
        }
        return bitmap
    }

    /**
     * Adds the stock fields to FormattedItem, which supplies label, value, subtitle and shareLink.
     */
    private class HoldItem: FormattedItem() {
        var currency: String? = null
        var symbolName: String? = ""
        var symbolCode: String? = ""
        var costPrice: String? = ""
        var latestPrice: String? = ""

    }

    /**
     * Binds one HoldItem per pager page, using position as an index into the adapter's data list.
     */
    private class HoldStockAdapter : BasePager2Adapter<HoldItem, LayoutShareItemHoldBinding>() {

        override fun onBindViewHolder(
            holder: BindingViewHolder<LayoutShareItemHoldBinding>,
            position: Int
        ) {
            val item = getDataList()[position]
            holder.binding.tvAppName.isVisible = false
            holder.binding.tvNickname.text = SingleManager.getUserInfo().nickname
            holder.binding.tvTime.text = System.currentTimeMillis().formatDate()
            holder.binding.tvTitle.text = item.label
            val amount = item.value
            // A null or empty value is treated as zero for the trend icon and slogan. Any other
            // string is parsed by BigDecimal, which throws NumberFormatException for non-numeric
            // text.
            if (amount.isNullOrEmpty()) {
                holder.binding.ivTrend.setImageResource(BigDecimal.ZERO.getChangeIconRes())
                holder.binding.tvSlogan.text = BigDecimal.ZERO.pickRandomText()
            } else {
                val amountVal = BigDecimal(amount)
                holder.binding.ivTrend.setImageResource(amountVal.getChangeIconRes())
                holder.binding.tvSlogan.text = amountVal.pickRandomText()
            }
            holder.binding.tvSubtitle.text = item.subtitle
            holder.binding.tvCurrency.text = item.currency
            holder.binding.tvCurrency.isVisible = !item.currency.isNullOrEmpty()
            holder.binding.layerStock.isVisible = true
            holder.binding.tvStockName.text = item.symbolName
            // The code is wrapped in parentheses, e.g. "(700.HK)".
            holder.binding.tvStockCode.text = String.format("(%s)", item.symbolCode)
            // Cost and latest price are joined with a spaced pipe separator, and either one falls
            // back to "--" when it is null.
            holder.binding.tvPriceInfo.text = getFormattedString(
                R.string.stock_cost_format,
                item.costPrice ?: "--"
            ) + "    |    " + getFormattedString(
                R.string.stock_price_format,
                item.latestPrice ?: "--"
            )
            // Adds a share view built from the item's link and the hold tips text into the card's
            // share layer.
            holder.binding.layerShareView.addView(
                holder.binding.root.context.createSharePlView(
                    holder.binding.layerShareView,
                    item.shareLink,
                    getString2(R.string.share_hold_tips)
                )
            )
        }

        override fun createBinding(parent: ViewGroup): LayoutShareItemHoldBinding {
            return LayoutShareItemHoldBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        }
    }
}
