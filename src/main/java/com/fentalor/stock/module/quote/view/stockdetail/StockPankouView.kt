/*
 * Shows a stock's quote summary as a GridLayout. The first cell is the fixed basic-info view,
 * which is dropped for one grey-market style, and one PankouInfoView cell follows for each info
 * item. A processor built from the current stock sets the item codes and their order. Setting
 * viewModel, or getting a quote whose stock yields a different processor class, rebuilds the
 * ordered item map; the quote, ADR and currency-ratio observers then write values into that map
 * and into the matching cells. Tapping the view animates the grid between a height capped at three
 * rows and its full height, and saves the choice in app settings so updateHeight can restore it.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.lifecycle.Observer
import app.finance.QuoteFormatter
import app.quote.dialog.CommonDialog
import app.quote.strategy.InfoItem
import app.quote.strategy.InfoItemProcessor
import app.util.CommonUtils
import app.util.DecimalMath
import dialogs.DialogHelper
import com.fentalor.stock.R
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.api.response.CurrencyRatioResponse
import com.fentalor.stock.module.quote.stockquote.views.PankouInfoView
import com.fentalor.stock.utils.DensityUtils
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData
import com.brirotix.support.skin.widget.SkinCompatConstraintLayout
import org.json.JSONObject
import stockmodel.StockKinds
import strategyfactory.PankouStrategyFactory
import kotlin.math.ceil
import kotlin.math.min

/**
 * 盘口概览
 */
class StockPankouView(
    context: Context,
    attributeSet: AttributeSet,
) : SkinCompatConstraintLayout(context, attributeSet) {

    /**
     * Tag passed to Logger when parsing the ratio JSON fails in showCurrencyDialog.
     */
    val logTag = "StockPankouView"

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private val itemHeight = resources.getDimension(R.dimen.handicap_item_height)
    /**
     * Screen width minus 12dp, split into three equal column widths; e.g. a width of 1080px with
     * 12dp equal to 36px gives 348px per cell.
     */
    private val itemWidth =
        (context.resources.displayMetrics.widthPixels - DensityUtils.dpToPx(12f)) / 3

    private val gridLayout: GridLayout
    private val arrowView: ImageView
    /**
     * Keyed by the string-resource code from the processor; insertion order follows initModel()
     * and sets the cell order in notifyDataChanged.
     */
    private val infoItems = LinkedHashMap<Int, InfoItem>()

    /**
     * Null until a stock is known; every handler skips its work while it is null.
     */
    private var strategy: InfoItemProcessor? = null
    /**
     * Same order as infoItems; a code's position here plus getStaticCount() gives its grid child
     * index.
     */
    private var codes: IntArray = intArrayOf()

    //基本属性 固定显示
    val stockBasicView: StockBasicView

    var viewModel: StockDetailViewModel? = null
        set(value) {
            // Order matters: the processor must exist before notifyStrategyChanged builds the
            // items, then the cells are filled with empty data and the height is forced.
            field = value
            strategy = PankouStrategyFactory.create(value?.stock)
            notifyStrategyChanged()
            notifyDataChanged(null)
            updateHeight(true)
        }

    init {
        // Inflated with attachToRoot true, so the ids below resolve directly on this view.
        inflater.inflate(R.layout.view_stock_pankou, this, true)
        gridLayout = findViewById(R.id.pankou_grid_layout)
        arrowView = findViewById(R.id.pankou_arrow_iv)

        stockBasicView = findViewById(R.id.stock_basic_view)
        setOnClickListener { toggle() }
    }

    //个股的盘口数据更新回调
    val quoteInfoObserver = Observer<QuoteInfo> {
        onQuoteInfoChanged(it)
    }

    //ADR数据更新回调
    val adrObserver = Observer<ADRHStockData> {
        onAdrChanged(it)
    }

    //汇率详情更新回调
    val currencyRatioObserver = Observer<CurrencyRatioResponse> {
        onCurrencyRatioChanged(it)
    }

    //展示汇率dialog
    private fun showCurrencyDialog() {
        // Reads the latest LiveData values instead of an observer argument.
        val currencyRatio = viewModel?.currencyRatioLiveData()?.value
        val quoteInfo = viewModel?.quoteInfoLiveData()?.value
        if (quoteInfo != null) {
            val ratioList = currencyRatio?.list
            // The dialog needs an Activity context; with an empty or missing ratio list nothing is
            // shown.
            if (!ratioList.isNullOrEmpty() && context is Activity) {
                // These starting values stay in use when a currency has no entry, when its array
                // has three or fewer elements, or when parsing throws.
                var usdRate = 6.4494
                var hkdRate = 0.8291
                try {
                    ratioList.forEach {
                        // Each entry's rate is a JSON string; optJSONArray yields null for a
                        // missing key, and the elvis then makes the length 0.
                        val ratios = JSONObject(it.rate)
                        when (it.currency) {
                            "USD" -> {
                                val pjUSD = ratios.optJSONArray("pjUSD")
                                if (pjUSD?.length() ?: 0 > 3) {
                                    // Takes element 2 and divides it by 100; e.g. a stored 645.2
                                    // becomes 6.452.
                                    usdRate = pjUSD!!.optDouble(2, 0.0) / 100
                                }
                            }
                            "HKD" -> {
                                val pjHKD = ratios.optJSONArray("pjHKD")
                                if (pjHKD?.length() ?: 0 > 3) {
                                    hkdRate = pjHKD!!.optDouble(2, 0.0) / 100
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // An exception stops the loop, but any rate parsed before it is kept.
                    Logger.error(logTag, e)
                }
                val dialog = DialogHelper.createLayoutDialog(context as Activity, R.layout.dialog_currency_ratio, false)
                    ?: return
                dialog.findViewById<View>(R.id.tv_confirm).setOnClickListener { v ->
                    onConfirmClicked(dialog, v)
                }
                // The amount that each row below converts.
                val value = QuoteFormatter.parseNumber(quoteInfo)

                val ivTopCurrency = dialog.findViewById<ImageView>(R.id.iv_top_currency)
                val tvTopAmount = dialog.findViewById<TextView>(R.id.tv_top_amount)

                val ivMiddleCurrency = dialog.findViewById<ImageView>(R.id.iv_middle_currency)
                val tvMiddleAmount = dialog.findViewById<TextView>(R.id.tv_middle_amount)
                val tvMiddleDesc = dialog.findViewById<TextView>(R.id.tv_middle_desc)

                val ivBottomCurrency = dialog.findViewById<ImageView>(R.id.iv_bottom_currency)
                val tvBottomAmount = dialog.findViewById<TextView>(R.id.tv_bottom_amount)
                val tvBottomDesc = dialog.findViewById<TextView>(R.id.tv_bottom_desc)

                quoteInfo.stock?.info?.let { staticInfo ->
                    // 1: 人民币, 2: 美元, 其余按港币处理
                    when (staticInfo.currency) {
                        // This branch comes first, so every code other than 1 or 2 takes the HKD
                        // layout; code 2 is USD, and only code 1 reaches the CNY else branch.
                        !in 1..2 -> {
                            ivTopCurrency.setImageResource(R.drawable.ic_currency_hk)
                            tvTopAmount.text = String.format(
                                "%s %s",
                                QuoteFormatter.currencyName(quoteInfo),
                                ResourceUtils.getString(R.string.hk_dollar),
                            )

                            ivMiddleCurrency.setImageResource(R.drawable.ic_currency_us)
                            // Both rates are quoted against CNY in the bottom rows, so their ratio
                            // converts HKD to USD; with the starting values, 0.8291 / 6.4494 ≈
                            // 0.12855, shown truncated as 0.1285.
                            val hkd2usd = DecimalMath.divide(hkdRate, usdRate)
                            tvMiddleDesc.text = String.format(
                                "1 %s=%s %s",
                                ResourceUtils.getString(R.string.hk_dollar),
                                CommonUtils.formatTruncated(4, hkd2usd),
                                ResourceUtils.getString(R.string.us_dollar),
                            )
                            tvMiddleAmount.text = String.format(
                                "%s %s",
                                QuoteFormatter.formatAmount(DecimalMath.multiply2(value, hkd2usd)),
                                ResourceUtils.getString(R.string.us_dollar),
                            )

                            ivBottomCurrency.setImageResource(R.drawable.ic_currency_cn)
                            tvBottomDesc.text = String.format(
                                "1 %s=%s %s",
                                ResourceUtils.getString(R.string.hk_dollar),
                                CommonUtils.formatTruncated(4, hkdRate),
                                ResourceUtils.getString(R.string.stock_unit_cny),
                            )
                            tvBottomAmount.text = String.format(
                                "%s %s",
                                QuoteFormatter.formatAmount(DecimalMath.multiply2(value, hkdRate)),
                                ResourceUtils.getString(R.string.stock_unit_cny),
                            )
                        }
                        2 -> {
                            ivTopCurrency.setImageResource(R.drawable.ic_currency_us)
                            tvTopAmount.text = String.format(
                                "%s %s",
                                QuoteFormatter.currencyName(quoteInfo),
                                ResourceUtils.getString(R.string.us_dollar),
                            )
                            ivMiddleCurrency.setImageResource(R.drawable.ic_currency_hk)
                            // Inverse of the HKD case: 6.4494 / 0.8291 with the starting values
                            // gives about 7.78 HKD per USD.
                            val usd2hkd = DecimalMath.divide(usdRate, hkdRate)
                            tvMiddleDesc.text = String.format(
                                "1 %s=%s %s",
                                ResourceUtils.getString(R.string.us_dollar),
                                CommonUtils.formatTruncated(4, usd2hkd),
                                ResourceUtils.getString(R.string.hk_dollar),
                            )
                            tvMiddleAmount.text = String.format(
                                "%s %s",
                                QuoteFormatter.formatAmount(DecimalMath.multiply2(value, usd2hkd)),
                                ResourceUtils.getString(R.string.hk_dollar),
                            )

                            ivBottomCurrency.setImageResource(R.drawable.ic_currency_cn)
                            tvBottomDesc.text = String.format(
                                "1 %s=%s %s",
                                ResourceUtils.getString(R.string.us_dollar),
                                CommonUtils.formatTruncated(4, usdRate),
                                ResourceUtils.getString(R.string.stock_unit_cny),
                            )
                            tvBottomAmount.text = String.format(
                                "%s %s",
                                QuoteFormatter.formatAmount(DecimalMath.multiply2(value, usdRate)),
                                ResourceUtils.getString(R.string.stock_unit_cny),
                            )
                        }
                        else -> {
                            ivTopCurrency.setImageResource(R.drawable.ic_currency_cn)
                            tvTopAmount.text = String.format(
                                "%s %s",
                                QuoteFormatter.currencyName(quoteInfo),
                                ResourceUtils.getString(R.string.stock_unit_cny));

                            ivMiddleCurrency.setImageResource(R.drawable.ic_currency_hk)
                            // CNY to HKD is the reciprocal of the HKD rate; e.g. 1 / 0.8291 ≈
                            // 1.2061.
                            val cny2hkd = DecimalMath.divide(1.0, hkdRate)
                            tvMiddleDesc.text = String.format(
                                "1 %s=%s %s",
                                ResourceUtils.getString(R.string.stock_unit_cny),
                                CommonUtils.formatTruncated(4, cny2hkd),
                                ResourceUtils.getString(R.string.hk_dollar),
                            )
                            tvMiddleAmount.text = String.format(
                                "%s %s",
                                QuoteFormatter.formatAmount(DecimalMath.multiply2(value, cny2hkd)),
                                ResourceUtils.getString(R.string.hk_dollar),
                            )

                            ivBottomCurrency.setImageResource(R.drawable.ic_currency_us)
                            // CNY to USD as a reciprocal; e.g. 1 / 6.4494 ≈ 0.1550.
                            val cny2usd = DecimalMath.divide(1.0, usdRate)
                            tvBottomDesc.text = String.format(
                                "1 %s=%s %s",
                                ResourceUtils.getString(R.string.stock_unit_cny),
                                CommonUtils.formatTruncated(4, cny2usd),
                                ResourceUtils.getString(R.string.us_dollar),
                            )
                            tvBottomAmount.text = String.format(
                                "%s %s",
                                QuoteFormatter.formatAmount(DecimalMath.multiply2(value, cny2usd)),
                                ResourceUtils.getString(R.string.us_dollar),
                            )
                        }
                    }
                }
                dialog.show()
            }
        }
        // Runs whether or not a dialog was built, as long as a viewModel is set.
        viewModel?.consumeCurrencyRatioEvent()
    }

    //币种点击事件
    private fun onCurrencyClick(view: View) {
        showCurrencyDialog()
    }

    //ADR数据更新回调
    private fun onAdrChanged(data: ADRHStockData?) {
        // processData returns the item to refresh for this ADR data, or null to skip the update.
        val item = strategy?.processData(data, infoItems) ?: return
        // When the code is absent, indexOf returns -1 and the sum is at most 0, which the check
        // below rejects.
        val index = codes.indexOf(R.string.stock_detail_ent_ratio) + getStaticCount()
        if (index > 0 && index < gridLayout.childCount) {
            // Cells from the static offset onward are inflated from item_pankou, so the cast holds
            // for them.
            val child = gridLayout.getChildAt(index) as PankouInfoView
            child.setValue(item.value)
        }
    }

    //盘口数据更新回调
    private fun onQuoteInfoChanged(data: QuoteInfo?) {

        //延迟构造的strategy
        if (data?.stock != null) {
            // The processor is rebuilt for every quote but only swapped in when its class differs,
            // so a quote for a stock of the same kind keeps the existing items.
            val crs = PankouStrategyFactory.create(data.stock)
            if (crs::class.java != strategy?.javaClass) { //策略不一致
                strategy = crs
                notifyStrategyChanged()
            }
        }

        // 根据当前的权限进行处理，修改对应的展示UI
        val usIndexQuotePermission =
            SingleManager.getUserInfo().usIndexQuotePermission
        // Index quotes are dropped when the permission level is below 2; a processor switch above
        // still takes effect.
        if (StockKinds.isIndex(data?.stock) && usIndexQuotePermission < 2) {
            return
        }
        // Fills the items in infoItems in place; notifyDataChanged then copies them into the
        // cells.
        strategy?.processData(data, infoItems)
        notifyDataChanged(data)
    }

    //汇率详情更新回调
    private fun onCurrencyRatioChanged(data: CurrencyRatioResponse?) {
        // Same index math as onAdrChanged, here for the market-cap cell.
        val index = codes.indexOf(R.string.stock_detail_mkt_cap) + getStaticCount()
        if (index > 0 && index < gridLayout.childCount) {
            val child = gridLayout.getChildAt(index) as PankouInfoView
            // Attaches only once per cell; notifyStrategyChanged clears these listeners, so the
            // next ratio update re-attaches it.
            if (!child.getKeyTv().hasOnClickListeners()) {
                child.getKeyTv().setOnClickListener { onCurrencyClick(it) }
            }
        }
    }

    //测量基本信息视图的高度
    private fun getBasicViewHeight(): Int {
        // A hidden or removed cell takes no room in the grid.
        if (stockBasicView.visibility == View.GONE || getStaticCount() == 0) return 0
        // Unspecified specs give the view's natural height, whatever the parent allows.
        stockBasicView.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        )
        // Added to every grid height so that the basic-info row is always included.
        return stockBasicView.measuredHeight
    }

    private fun getChildGravity(index: Int): Int {
        // With the static cell present, indices 0, 3, 6 get END; without it the +1 shift makes
        // indices 2, 5, 8 get END.
        if ((index + if (getStaticCount() == 0) 1 else 0) % 3 == 0) {
            return Gravity.END
        }
        return Gravity.START
    }

    @Keep
    private fun getGridHeight(): Float {
        return gridLayout.layoutParams.height.toFloat()
    }

    fun getGridHeight(expand: Boolean): Float {
        // Rows are the ceiling of (items + 2) / 3, capped at 3 when collapsed; e.g. 14 items give
        // 16 / 3, which is 6 rows expanded and 3 collapsed, each itemHeight tall.
        val itemSize = infoItems.size + 2
        return itemHeight * (if (!expand) {
            min(3f, ceil(itemSize / 3f))
        } else {
            ceil(itemSize / 3f)
        }) + getBasicViewHeight()
    }

    private fun getStaticCount(): Int {
        // Returns 0 only for a grey-flagged stock with greyStyle 2, which has no basic-info cell;
        // otherwise 1.
        return if (viewModel?.stock?.isGrey_flag == true && viewModel?.stock?.greyStyle == 2) {
            0
        } else {
            1
        }
    }

    private fun notifyDataChanged(data: QuoteInfo?) {
        // Once the basic view is removed it stays out, so later child indices start at 0.
        if (getStaticCount() == 0) {
            //移除个股基本信息
            gridLayout.removeView(stockBasicView)
        }

        // The expand arrow appears only with 11 or more items.
        arrowView.visibility = if (infoItems.size < 11) View.GONE else View.VISIBLE
        val childCount = gridLayout.childCount
        // The number of item cells currently after the static offset, used below to trim the
        // surplus.
        val needRemoveViewCount = gridLayout.childCount - getStaticCount()
        var childIndex = getStaticCount()
        for (i in infoItems.values) {
            val view: PankouInfoView
            // Existing cells are reused in map order, and only missing ones are inflated with
            // attach false, then given the fixed column width and added.
            if (childIndex < childCount) {
                view = gridLayout.getChildAt(childIndex) as PankouInfoView
                view.setContentGravity(getChildGravity(childIndex))
            } else {
                view = inflater.inflate(R.layout.item_pankou, this.gridLayout, false) as PankouInfoView
                view.setContentGravity(getChildGravity(childIndex))
                val layoutParams = view.layoutParams as GridLayout.LayoutParams
                layoutParams.width = itemWidth
                view.layoutParams = layoutParams
                gridLayout.addView(view)
            }
            view.setTitle(i.title)
            view.setValue(i.value)
            view.setColor(i.color)
            view.setIcon(i.icon)
            // Only non-null listeners are set; listeners from an earlier processor were cleared in
            // notifyStrategyChanged.
            if (i.clickListener != null) {
                view.getKeyTv().setOnClickListener(i.clickListener)
            }
            childIndex++
        }
        // Removes the extra trailing cells; e.g. 12 item cells, 9 items and a static offset of 1
        // remove 3 views starting at child 10.
        if (infoItems.size < needRemoveViewCount) {
            gridLayout.removeViews(
                infoItems.size + getStaticCount(), needRemoveViewCount - infoItems.size)
        }
    }

    //策略更新
    private fun notifyStrategyChanged() {
        val strategy = strategy ?: return
        // Replaces the codes and resets every item to an empty InfoItem in the new order.
        codes = strategy.initModel()
        infoItems.clear()
        codes.forEach { code ->
            infoItems[code] = InfoItem(code)
        }
        for (index in 0 until gridLayout.childCount) {
            // The safe cast skips the basic-info view and any other cell type.
            val keyTv = (gridLayout.getChildAt(index) as? PankouInfoView)?.getKeyTv() ?: continue
            if (keyTv.hasOnClickListeners()) {
                keyTv.setOnClickListener(null)
                keyTv.isClickable = false
            }
        }
        // The item count may have changed, so the height is recomputed from the saved expand
        // state.
        updateHeight(true)
    }

    private fun onConfirmClicked(dialog: CommonDialog, view: View) {
        dialog.dismiss()
    }

    @Keep
    private fun setGridHeight(value: Float) {
        val layoutParams = gridLayout.layoutParams
        // The height is cut to an int on every animation frame.
        layoutParams.height = value.toInt()
        gridLayout.layoutParams = layoutParams
    }

    //展开or收起
    private fun toggle() {
        // With fewer than 9 cells there is nothing to fold, so taps are ignored.
        if (gridLayout.childCount < 9) {
            return
        }
        // The tag holds the current expand Boolean, written by updateHeight, which the viewModel
        // setter calls.
        val expand = !(gridLayout.tag as Boolean)
        arrowView.setImageDrawable(ResourceUtils.getDrawable(if (expand) R.drawable.ic_market_arrow_up else R.drawable.ic_market_arrow_down))
        // Animates from the height of the current state to that of the new state through
        // setGridHeight.
        ObjectAnimator.ofFloat(this, "gridHeight", getGridHeight(!expand), getGridHeight(expand)).apply {
            start()
        }
        gridLayout.tag = expand
        // Saved so that updateHeight restores the same state later.
        AppSettings.getSettings().putBoolean("key_handicap_expand", expand)
    }

    fun updateHeight(forceUpdate: Boolean = false) {
        // Applies the saved state when forced, on the first call, or when the saved value differs
        // from the tag.
        val expand = AppSettings.getSettings().getBoolean("key_handicap_expand")
        if (forceUpdate || gridLayout.tag == null || expand != gridLayout.tag) {
            gridLayout.tag = expand

            arrowView.setImageDrawable(ResourceUtils.getDrawable(if (expand) R.drawable.ic_market_arrow_up else R.drawable.ic_market_arrow_down))
            setGridHeight(getGridHeight(expand))
        }
    }
}
