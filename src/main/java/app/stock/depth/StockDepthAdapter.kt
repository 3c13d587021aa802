/*
 * Binds a fixed number of order-book depth rows, each with a bid side and an ask side showing a
 * level, price, volume, highlight marker and proportional bar. Setters keep display settings in
 * adapter fields. When a value changes, they call notifyDataChanged with a bit flag, and
 * bindViewHolder then redoes only the matching part of each row, or the whole row when no known
 * bit is set. The row count comes from itemCount, not from the data list, so rows appear only
 * after setItemCount or showCount gives a positive count. Row height and the enabled flag are read
 * only when a holder is built.
 */
package app.stock.depth

import android.content.Context
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.finance.QuoteFormatter
import com.fentalor.stock.databinding.ItemDeepBinding
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.views.fixItemLayout.FixItemAdapter
import fixitem.FixItemHolder
import stockmodel.DeepFormatUtil
import stockmodel.DeepOrderBook
import stockmodel.DeepOrderItem

class StockDepthAdapter(context: Context): FixItemAdapter<StockDepthAdapter.DepthHolder, DeepOrderBook>(context){
    companion object {
        /**
         * Bit flags, so one Int payload can ask for several partial updates at once; for example
         * 0b101 redoes both highlight visibility and bar colour.
         */
        private const val PAYLOAD_VISIBILITY = 0b1
        private const val PAYLOAD_WEIGHT = 0b10
        private const val PAYLOAD_COLOR = 0b100
        private const val PAYLOAD_TEXT = 0b1000
    }
    private var leftRatio = 0.0
    private var rightRatio = 0.0
    private var valueScale = 0.0
    private var totalAmount = 0.0
    private var itemCount = 0
    private var showBar = true
    private var colorEnabled = true
    private var itemHeight = DensityUtils.dp2px(20f)
    /**
     * Each check is false for a non-Int payload, so such a payload falls through to a full bind.
     */
    private fun hasVisibilityChange(payload: Any?): Boolean {
        return payload is Int && payload and PAYLOAD_VISIBILITY == PAYLOAD_VISIBILITY
    }

    private fun hasWeightChange(payload: Any?): Boolean {
        return payload is Int && payload and PAYLOAD_WEIGHT == PAYLOAD_WEIGHT
    }

    private fun hasColorChange(payload: Any?): Boolean {
        return payload is Int && payload and PAYLOAD_COLOR == PAYLOAD_COLOR
    }

    private fun hasTextChange(payload: Any?): Boolean {
        return payload is Int && payload and PAYLOAD_TEXT == PAYLOAD_TEXT
    }

    /**
     * Splits a row between two chained views by horizontalWeight. With no item, zero size or zero
     * total, the first view gets weight 1 and the second 0; otherwise the second gets size/total
     * of the width. Example: total 100 and size 25 give weights 3 and 1, a 3:1 split. The params
     * are assigned back so the views lay out again.
     */
    private fun setColumnWeights(
        first: View?,
        second: View?,
        item: DeepOrderItem?,
        total: Double
    ) {
        val leftParam = first?.layoutParams as? ConstraintLayout.LayoutParams
        val rightParam = second?.layoutParams as? ConstraintLayout.LayoutParams
        leftParam?.horizontalWeight = 1f
        rightParam?.horizontalWeight = 0f
        // 按数量占总量的比例分配两侧权重
        item?.size?.let {
            if (it > 0 && total > 0.0) {
                leftParam?.horizontalWeight = (total / it - 1).toFloat()
                rightParam?.horizontalWeight = 1f
            }
        }
        first?.layoutParams = leftParam
        second?.layoutParams = rightParam
    }

    /**
     * Each matched flag redoes one part of the row and sets typeMatch. A payload with none of the
     * four bits, or one that is not an Int, rebinds the whole row through DepthHolder.bind, which
     * also replaces the click listeners.
     */
    override fun bindViewHolder(holder: DepthHolder?, position: Int, payloads: Any?) {
        var typeMatch = false
        if (hasVisibilityChange(payloads)) {
            holder?.binding?.bidHighlight?.isVisible = DeepFormatUtil.isBidHighlighted(getItem(position), leftRatio,position, dataList)
            holder?.binding?.askHighlight?.isVisible = DeepFormatUtil.isAskHighlighted(getItem(position), rightRatio,position, dataList)
            typeMatch = true
        }
        if (hasWeightChange(payloads)) {
            // With showBar off, a null item is passed, which gives the first view the whole width.
            setColumnWeights(
                holder?.binding?.bidBarFill,
                holder?.binding?.bidBarSpace,
                if (showBar) getItem(position)?.bid else null,
                totalAmount
            )
            setColumnWeights(
                holder?.binding?.askBarFill,
                holder?.binding?.askBarSpace,
                if (showBar) getItem(position)?.ask else null,
                totalAmount
            )
            typeMatch = true
        }
        if (hasColorChange(payloads)) {
            holder?.binding?.bidBar?.setBackgroundColor(DeepFormatUtil.getBidBarColor(getItem(position), colorEnabled))
            holder?.binding?.askBar?.setBackgroundColor(DeepFormatUtil.getAskBarColor(getItem(position), colorEnabled))
            typeMatch = true
        }
        if (hasTextChange(payloads)) {
            holder?.binding?.bidPriceText?.let {
                QuoteFormatter.setTextColor(it, DeepFormatUtil.getBidPriceColor(getItem(position), valueScale))
            }
            holder?.binding?.askPriceText?.let {
                QuoteFormatter.setTextColor(it, DeepFormatUtil.getAskPriceColor(getItem(position), valueScale))
            }
            typeMatch = true
        }

        if (!typeMatch) {
            holder?.bind(position, getItem(position))
        }
    }

    /**
     * Only a real change triggers a refresh, and only the bar colours are redrawn.
     */
    fun setColorEnabled(colorEnabled: Boolean){
        if (this.colorEnabled!= colorEnabled){
            this.colorEnabled = colorEnabled
            notifyDataChanged(PAYLOAD_COLOR)
        }
    }

    /**
     * Stored without a refresh; new bar widths appear on the next full bind or weight payload.
     */
    fun setTotalAmount(totalAmount: Double){
        this.totalAmount = totalAmount
    }

    /**
     * The scale is stored whenever it differs, but price colours are redrawn only when isNoT is
     * true; otherwise they update on the next full bind.
     */
    fun setValueScale(valueScale: Double,isNoT: Boolean){
        if (this.valueScale != valueScale){
            this.valueScale = valueScale
            if(isNoT){
                notifyDataChanged(PAYLOAD_TEXT)
            }
        }
    }

    /** Rows shown: the depth chosen in the grade popup. */
    var showCount: Int
        get() = itemCount
        set(value) = setItemCount(value)

    /**
     * Same as setColorEnabled.
     */
    fun setColorNo(colorEnabled: Boolean) = setColorEnabled(colorEnabled)

    /**
     * Replaces the row data; the number of rows shown still comes from itemCount.
     */
    fun setData(list: List<DeepOrderBook>) = setDataList(list)

    /**
     * A change refreshes with no payload argument, so visible rows get a full bind; getCount
     * reports this value.
     */
    fun setItemCount(itemCount: Int){
        if (this.itemCount != itemCount){
            this.itemCount = itemCount
            notifyDataChanged()
        }
    }

    /**
     * Only holders created after this call use the new height; existing rows keep theirs.
     */
    fun setItemHeight(itemHeight: Int){
        this.itemHeight = itemHeight
    }
    /**
     * Read only in DepthHolder's init, where it sets the enabled state of the six tappable views.
     */
    private var highlighted = false
    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }
    /** Rows take clicks only while enabled; like setHighlighted, read when a holder is created. */
    fun setClickEnabled(clickEnabled: Boolean) = setHighlighted(clickEnabled)
    /**
     * Toggling redraws only the bar weights.
     */
    fun setShowBar(showBar: Boolean){
        if (this.showBar != showBar){
            this.showBar = showBar
            notifyDataChanged(PAYLOAD_WEIGHT)
        }
    }

    override fun createViewHolder(parent: ViewGroup): DepthHolder {
        return DepthHolder(
            ItemDeepBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }

    /**
     * The count is the chosen depth, not the size of dataList.
     */
    override fun getCount(): Int {
        return itemCount
    }

    /**
     * Changed ratios are stored either way, but highlight visibility is refreshed only if one of
     * them changed and isNeedRefresh is true. Example: calling (0.5, 0.5, false) after (0.3, 0.5)
     * stores 0.5 but redraws nothing until the next full bind.
     */
    fun setLeftRightRatio(leftRatio: Double, rightRatio: Double, isNeedRefresh: Boolean){
        var needRefresh = false
        if (this.leftRatio != leftRatio){
            this.leftRatio = leftRatio
            needRefresh = true
        }
        if (this.rightRatio != rightRatio){
            this.rightRatio = rightRatio
            needRefresh = true
        }
        if (needRefresh && isNeedRefresh){
            notifyDataChanged(PAYLOAD_VISIBILITY)
        }
    }
    /**
     * Holds one row's binding; its init applies itemHeight and the enabled flag as they are at
     * creation time.
     */
    inner class DepthHolder(val binding: ItemDeepBinding): FixItemHolder(binding.root){
        init {
            val layoutParams = binding.root.layoutParams
            // Layout params are reassigned only when the height differs, which avoids a needless
            // relayout.
            if (layoutParams.height != itemHeight){
                layoutParams.height = itemHeight
                binding.root.layoutParams = layoutParams
            }

            binding.bidLayout.isEnabled = highlighted
            binding.bidPriceText.isEnabled = highlighted
            binding.bidVolumeText.isEnabled = highlighted
            binding.askLayout.isEnabled = highlighted
            binding.askPriceText.isEnabled = highlighted
            binding.askVolumeText.isEnabled = highlighted
        }
        /**
         * Installs fresh click listeners on each call, then fills both sides of the row from item
         * using the adapter's current ratios, scale, total and flags.
         */
        fun bind(position: Int, item: DeepOrderBook?){
            binding.bidLayout.setOnClickListener {
                // A tap on a side with no order does nothing, not even vibrate.
                item?.bid?:return@setOnClickListener
                (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(50L)
                // Reads the order at click time through getItem(position), while the volume copies
                // below use the item captured at bind time.
                listener?.onItemClick(getItem(position)?.bid)
            }
            binding.bidPriceText.setOnClickListener {
                item?.bid?:return@setOnClickListener
                (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(50L)
                // Copies whatever price text is currently shown.
                listener?.onTextCopied(binding.bidPriceText.text)
            }

            binding.bidVolumeText.setOnClickListener {
                item?.bid?:return@setOnClickListener
                (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(50L)
                // Reached only after the check above has returned on a missing bid.
                listener?.onCodeCopied(DeepFormatUtil.formatVolume(item.bid!!.size))
            }
            binding.askLayout.setOnClickListener {
                item?.ask?:return@setOnClickListener
                (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(50L)
                listener?.onItemClick(getItem(position)?.ask)
            }
            binding.askPriceText.setOnClickListener {
                item?.ask?:return@setOnClickListener
                (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(50L)
                listener?.onTextCopied(binding.askPriceText.text)
            }
            binding.askVolumeText.setOnClickListener {
                item?.ask?:return@setOnClickListener
                (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(50L)
                listener?.onCodeCopied(DeepFormatUtil.formatVolume(item.ask!!.size))
            }
            // Bid fields come first, then ask fields, each through the same DeepFormatUtil helpers
            // the partial paths in bindViewHolder use, so a full bind and a flag-driven update
            // give the same result.
            QuoteFormatter.setText(binding.bidLevelText,DeepFormatUtil.getBidLevel(item, position))
            QuoteFormatter.setText(binding.bidPriceText,DeepFormatUtil.getBidPrice(item))
            QuoteFormatter.setTextColor(binding.bidPriceText,DeepFormatUtil.getBidPriceColor(item,valueScale))

            QuoteFormatter.setText(binding.bidVolumeText,DeepFormatUtil.getBidVolume(item))
            binding.bidHighlight.isVisible = DeepFormatUtil.isBidHighlighted(item,leftRatio,position,dataList)

            setColumnWeights(
                binding.bidBarFill,
                binding.bidBarSpace,
                if (showBar) item?.bid else null,
                totalAmount
            )
            binding.bidBar.setBackgroundColor(DeepFormatUtil.getBidBarColor(item, colorEnabled))
            QuoteFormatter.setText(binding.askLevelText,DeepFormatUtil.getAskLevel(item, position))
            QuoteFormatter.setText(binding.askPriceText,DeepFormatUtil.getAskPrice(item))
            QuoteFormatter.setTextColor(binding.askPriceText,DeepFormatUtil.getAskPriceColor(item, valueScale ))

            QuoteFormatter.setText(binding.askVolumeText,DeepFormatUtil.getAskVolume(item))
            binding.askHighlight.isVisible = DeepFormatUtil.isAskHighlighted(item,rightRatio,position,dataList)

            setColumnWeights(
                binding.askBarFill,
                binding.askBarSpace,
                if (showBar) item?.ask else null,
                totalAmount
            )
            binding.askBar.setBackgroundColor(DeepFormatUtil.getAskBarColor(item, colorEnabled))
        }

    }
    /**
     * Callbacks for row taps: onItemClick gets the tapped side's order, onCodeCopied a formatted
     * volume and onTextCopied the shown price text.
     */
    interface DepthListener{
        /**
         * 点击
         */
        fun onItemClick(item: DeepOrderItem?)

        /**
         * 复制
         */
        fun onCodeCopied(text: CharSequence)
        fun onTextCopied(text: CharSequence)
    }
    /**
     * While null, taps still vibrate but report nothing.
     */
    private var listener: DepthListener? = null
    fun setListener(listener: DepthListener?) {
        this.listener = listener
    }
}
