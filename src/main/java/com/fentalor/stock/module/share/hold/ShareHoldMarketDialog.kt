/*
 * Builds a share dialog that pages between two account profit cards, today's profit and holding
 * profit, and turns the visible card into a bitmap for sharing. bindHoldAsset takes the account
 * name and both profits and passes them to populateItems, which wraps each one in an item and
 * hands the pair to the pager adapter. createCustomView stores the binding and wires the pager, so
 * it must run before getSnapshot. Snapshots are cached per pager position and reused.
 */
package com.fentalor.stock.module.share.hold

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.R
import com.fentalor.stock.banner.adapter.BasePager2Adapter
import com.fentalor.stock.banner.adapter.BindingViewHolder
import com.fentalor.stock.databinding.LayoutShareHoldPagerBinding
import com.fentalor.stock.databinding.LayoutShareItemMarketBinding
import com.fentalor.stock.module.share.base.ShareCustomViewDialogFragment
import com.fentalor.stock.module.trade.hold.model.AccountItem
import com.fentalor.stock.tab.ZoomOutPageTransformer
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.common.SingleManager
import app.share.createSharePlView
import app.share.formatDate
import app.share.getChangeIconRes
import app.share.getShareLink
import app.share.pickRandomText
import app.share.snapshotCurrentPage
import java.math.BigDecimal
import shareitem.FormattedItem

class ShareHoldMarketDialog : ShareCustomViewDialogFragment() {

    private lateinit var contentViewBinding: LayoutShareHoldPagerBinding
    /**
     * Maps each pager position to its captured bitmap; the lazy uses no locking when it is first
     * created.
     */
    private val bitmapCache by lazy(LazyThreadSafetyMode.NONE) {
        SparseArray<Bitmap>()
    }

    private class ShareHoldItem : FormattedItem()

    private class ShareHoldPagerAdapter :
        BasePager2Adapter<ShareHoldItem, LayoutShareItemMarketBinding>() {

        override fun createBinding(parent: ViewGroup): LayoutShareItemMarketBinding {
            return LayoutShareItemMarketBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        }

        override fun onBindViewHolder(
            holder: BindingViewHolder<LayoutShareItemMarketBinding>,
            position: Int
        ) {
            // With the list from populateItems, position 0 is today's profit and position 1 is
            // holding profit.
            val shareItem = getDataList()[position]
            holder.binding.apply {
                tvAppName.visibility = View.GONE // 隐藏掉应用名
                tvNickname.text = SingleManager.getUserInfo().nickname
                tvTime.text = System.currentTimeMillis().formatDate()
                tvName.text = shareItem.name

                val v = shareItem.value
                // A null or empty profit shows the zero icon and text. Any other string must parse
                // as a BigDecimal: "12.5" works, but BigDecimal(v) throws NumberFormatException
                // for text such as "--".
                if (v.isNullOrEmpty()) {
                    val zero = BigDecimal.ZERO
                    ivChangeIcon.setImageResource(zero.getChangeIconRes())
                    tvChangeText.text = zero.pickRandomText()
                } else {
                    val value = BigDecimal(v)
                    ivChangeIcon.setImageResource(value.getChangeIconRes())
                    tvChangeText.text = value.pickRandomText()
                }
                tvSubtitle.text = shareItem.subtitle
                tvFooter.text = shareItem.footer

                // plContainer is passed in as the parent, and the built view is then added to it.
                // The view carries the share link that populateItems set on the item.
                val plCons = root.context.createSharePlView(
                    holder.binding.plContainer,
                    shareItem.shareLink,
                    getString2(R.string.share_hold_tips)
                )
                holder.binding.plContainer.addView(plCons)
            }
        }
    }

    private val pagerAdapter by lazy { ShareHoldPagerAdapter() }

    /**
     * The order matters: index 0 labels the today item and index 1 labels the hold item in
     * populateItems.
     */
    private val profitLabels by lazy {
        listOf(
            ResourceUtils.getString(R.string.today_profit),
            ResourceUtils.getString(R.string.hold_profit)
        )
    }

    private val backgroundColor by lazy { Color.parseColor("#333333") }

    private fun setupPager() {
        // Returns early if createCustomView has not yet assigned the lateinit binding, which would
        // otherwise throw.
        if (!::contentViewBinding.isInitialized) return

        with(contentViewBinding) {
            viewPager2.adapter = pagerAdapter
            indicator.attach(viewPager2)
            viewPager2.setPageTransformer(ZoomOutPageTransformer())
        }
    }

    fun populateItems(
        name: String?,
        todayProfit: String?,
        holdProfit: String?
    ) {
        val todayItem = ShareHoldItem().apply {
            label = profitLabels[0]
            code = name
            value = todayProfit
            prepare(false)
            shareLink = getShareLink()
        }

        val holdItem = ShareHoldItem().apply {
            label = profitLabels[1]
            code = name
            value = holdProfit
            prepare(false)
            shareLink = getShareLink()
        }

        // Replaces the adapter's list with exactly two pages, today first and hold second.
        pagerAdapter.setDataList(
            mutableListOf(todayItem, holdItem)
        )
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Full dimming plus a solid background colour make the window opaque behind the cards.
            setDimAmount(1f)
            val colorDrawable = ColorDrawable(backgroundColor)
            setBackgroundDrawable(colorDrawable)
        }
    }

    /**
     * A null account leaves the name and both profits null, so both cards show the zero state.
     */
    fun bindHoldAsset(position: AccountItem?) {
        val name = position?.accountName
        val asset = position?.assetItem
        val todayProfit = asset?.totalTodayProfitLocal
        val holdProfit = asset?.totalHoldingBalanceLocal
        populateItems(
            name, todayProfit, holdProfit
        )
    }

    override fun createCustomView(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): View {
        return LayoutShareHoldPagerBinding.inflate(inflater, parent, false)
            .also { contentViewBinding = it }
            .run {
                // This runs after also has assigned contentViewBinding, so setupPager's guard
                // passes.
                setupPager()
                root
            }
    }

    override fun getSnapshot(): Bitmap? {
        // Throws if it is called before createCustomView has set contentViewBinding.
        return contentViewBinding.run {
            val position = viewPager2.currentItem
            val bitmap = bitmapCache[position]
            // A cached bitmap is returned as is, so saveSnapshot runs only on the first capture of
            // each position. For example, sharing page 1 twice captures it once and saves it once.
            if (bitmap != null) {
                bitmap
            } else {
                viewPager2.snapshotCurrentPage(R.id.shareViewContainer).also {
                    bitmapCache.put(position, it)
                    SingleManager.getSnapshotTools().saveSnapshot(it)
                }
            }
        }
    }
}
