/*
 * Runs the title bar of the stock detail screen. It shows the stock name, code and a status line,
 * and it switches to a price line when the page scrolls. bindViewModel subscribes to the quote
 * LiveData for the current grey-market type and to the margin-ratio LiveData. Quote updates
 * rewrite the text views and any open label popup, and margin updates show or hide the optional
 * label stubs. Taps on the name, code or labels open StockLabelPopupWindow, horizontal swipes are
 * reported through toggleConsumer, and share merges this bar with the activity snapshot into one
 * bitmap.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.widget.NestedScrollView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ViewStockTitleBinding
import com.fentalor.stock.module.quote.search.SearchAllActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.views.StockQuoteMarker
import com.fentalor.stock.module.share.base.ShareBaseDialogFragment
import com.fentalor.stock.module.share.base.ShareSnapshotDialogFragment
import com.fentalor.stock.module.trade.api.response.MarginRatioResp
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.BitmapUtils
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.constant.GreyType
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.brirotix.support.skin.widget.SkinCompatConstraintLayout
import app.quote.dialog.CommonDialog
import feature.FeatureKey
import app.finance.QuoteFormatter
import kotlin.math.abs
import quotelabel.SecurityType2
import quotelabel.StockLabelPopupWindow
import app.setting.allFeaturesEnabled
import app.setting.anyFeatureEnabled
import app.share.createSharePlView
import app.share.getShareImageWidth
import app.share.getShareLink
import dialogs.DialogHelper
import stockmodel.StockKinds

class StockTitleView : SkinCompatConstraintLayout, StockQuoteMarker {

    /**
     * Minimum finger travel, in pixels, before a move counts as a swipe; both
     * onInterceptTouchEvent and onTouchEvent compare against it.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val logTag = "StockTitleView"

    val tag: String
        get() = logTag

    /**
     * Assigning directly only resets the shown fields through attachStock; it does not register
     * any observer, which bindViewModel does.
     */
    var viewModel: StockDetailViewModel? = null
        set(value) {
            field = value
            attachStock(value?.stock)
        }

    private val binding: ViewStockTitleBinding

    private val stockNameView: TextView
    private val stockCodeView: TextView
    private val stockStatusView: TextView
    private val priceViewStub: ViewStub
    private var priceView: TextView? = null
    private val marginViewStub: ViewStub
    private var shortSellView: TextView? = null
    private var shortSelfView: View? = null
    private val shortSelfViewStub: ViewStub
    private val dailyMarginViewStub: ViewStub
    private val hsgtViewStub: ViewStub
    private var hsgtImageView: ImageView? = null
    /**
     * Created on the first quote that has a permission label, then reused; later quotes only
     * change its label.
     */
    private var quotePermissionSpan: SecurityType2? = null
    private var leverageRatioView: TextView? = null
    private var labelPopWin: StockLabelPopupWindow? = null
    /**
     * Touch-down position shared by onInterceptTouchEvent and onTouchEvent, so a gesture
     * intercepted mid-way still measures its delta from the original down point.
     */
    private var downX = 0f
    private var downY = 0f
    private val stockFlipper: ViewFlipper

    /**
     * Selects which quote LiveData is observed; starts at 1 and changes only through setGreyType.
     */
    @GreyType
    private var greyMarket = 1

    private val shareClickListener = View.OnClickListener { onShareClick(context, it) }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = ViewStockTitleBinding.inflate(LayoutInflater.from(context), this)
        stockNameView = findViewById(R.id.stock_name_tv)
        stockNameView.ellipsize = TextUtils.TruncateAt.MARQUEE
        // A name wider than its room (an option's, Call or Put at its end) is shown whole, smaller.
        val nameSize = stockNameView.textSize
        // The size is reset to the original first, so a shorter later name is not stuck at a
        // shrunken size. Example: maxWidth 200 and measured width 250 give a text size of nameSize
        // × 0.8.
        stockNameView.doAfterTextChanged {
            stockNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize)
            val width = stockNameView.paint.measureText(it.toString())
            if (width > stockNameView.maxWidth) stockNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize * stockNameView.maxWidth / width)
        }
        stockCodeView = findViewById(R.id.stock_code_tv)
        stockStatusView = findViewById(R.id.stock_status_tv)
        priceViewStub = findViewById(R.id.stock_price_view_stub)
        marginViewStub = findViewById(R.id.margin_view_stub)
        shortSelfViewStub = findViewById(R.id.short_self_view_stub)
        dailyMarginViewStub = findViewById(R.id.daily_margin_view_stub)
        hsgtViewStub = findViewById(R.id.hsgt_view_stub)
        stockFlipper = findViewById(R.id.stock_flipper)
        // Once the price stub is shown, the TextView is kept and filled at once from the current
        // quote value instead of waiting for the next update.
        priceViewStub.setOnInflateListener { _, view ->
            priceView = view as TextView
            val item = viewModel?.getQuoteLiveData(greyMarket)?.value
            notifyPriceChanged(item)
        }
        // Each optional label stub, once inflated, stores its view and routes taps to
        // showLabelPopWin; shortSelfView is kept as a plain View.
        marginViewStub.setOnInflateListener { _, inflated ->
            shortSellView = inflated as TextView
            shortSellView?.setOnClickListener(this::onShortSellLabelClick)
        }
        shortSelfViewStub.setOnInflateListener { _, inflated ->
            shortSelfView = inflated
            inflated.setOnClickListener(this::onHsgtChildClick)
        }
        dailyMarginViewStub.setOnInflateListener { _, inflated ->
            leverageRatioView = inflated as TextView
            leverageRatioView?.setOnClickListener(this::onLeverageClick)
        }
        hsgtViewStub.setOnInflateListener { _, inflated ->
            hsgtImageView = inflated as ImageView
            hsgtImageView?.setOnClickListener(this::onHsgtImageClick)
        }
        binding.btnBack.setOnClickListener { onBackClick(context, it) }
        stockNameView.setOnClickListener(this::onStockNameClick)
        stockCodeView.setOnClickListener(this::onStockCodeClick)
        stockStatusView.setOnClickListener(this::onStatusClick)
        binding.btnShare.setOnClickListener(shareClickListener)
        binding.btnSearch.setOnClickListener { onSearchClick(context, it) }
    }

    private fun onStatusClick(view: View) {
        showStatusDetailDialog()
    }

    private fun showStatusDetailDialog() {
        if (context !is Activity) {
            return
        }
        val isLayout = stockStatusView.layout == null
        val ellipsis = isLayout || stockStatusView.layout.getEllipsisCount(0) == 0
        if (ellipsis) {
            return
        }

        // The permission label prefix is removed so the dialog shows only the quote part of the
        // status text.
        val permission = QuoteFormatter.getPermissionLabel(viewModel?.stock)
        var content: String = stockStatusView.text.toString()
        content = content.replace(permission!!, "")

        CommonDialog.createBuilder(context as Activity)
            .setMessage(content)
            .setTitle(null)
            .setGravity(Gravity.CENTER)
            .build()
            .show()
    }

    private fun onBackClick(context: Context, view: View) {
        if (context is Activity) {
            context.onBackPressed()
        }
    }

    /**
     * Sharing works only from StockDetailActivity with a bound stock. The top bitmap is this bar
     * with its three buttons hidden, and the bottom bitmap is the activity's own snapshot.
     */
    private fun onShareClick(context: Context, view: View) {
        if (context !is StockDetailActivity) {
            return
        }

        val stock = viewModel?.stock ?: return

        DialogHelper.createLoadingDialog(context, true)

        val tool = SingleManager.getSnapshotTools()
        val topBm = tool.captureHiding(
            this,
            binding.btnBack,
            binding.btnShare,
            binding.btnSearch
        )
        val bottomBm = context.snapshot()

        shareSnapshot(stock, tool, topBm, bottomBm, context)
    }

    /**
     * Renders the footer view with exact measure specs, merges top, bottom and footer vertically,
     * and stores the result in the tool before the loading dialog is dismissed and the share
     * dialog is shown.
     */
    private fun shareSnapshot(
        stock: Stock,
        tool: BitmapUtils,
        topBm: Bitmap?,
        bottomBm: Bitmap?,
        context: Context
    ) {
        val slopeView = context.createSharePlView(
            this@StockTitleView,
            getShareLink(),
            ResourceUtils.getString(R.string.share_slogan_7)
        )
        val width = View.MeasureSpec.makeMeasureSpec(this@StockTitleView.width, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(getShareImageWidth(), View.MeasureSpec.EXACTLY)
        val slopMap = tool.renderView(slopeView, width, height)
        val bm = tool.mergeVertical(topBm, bottomBm, slopMap)
        tool.setBitmap(bm)

        DialogHelper.dismissLoading()

        val dialog: ShareBaseDialogFragment = ShareSnapshotDialogFragment()
        val fragmentManager = (context as BaseActivity).supportFragmentManager
        dialog.showDialog(fragmentManager)
    }

    private fun onSearchClick(context: Context, view: View) {
        // Search opens only after a view model with a stock is bound.
        if (viewModel == null || viewModel!!.stock == null) {
            return
        }

        SearchAllActivity.start(context)
    }

    private fun onStockNameClick(view: View) {
        showLabelPopWin()
    }


    private fun onStockCodeClick(view: View) {
        showLabelPopWin()
    }

    private fun onShortSellLabelClick(view: View) {
        showLabelPopWin()
    }

    private fun onHsgtChildClick(view: View) {
        showLabelPopWin()
    }

    private fun onLeverageClick(view: View) {
        showLabelPopWin()
    }


    private fun onHsgtImageClick(view: View) {
        showLabelPopWin()
    }

    private fun showLabelPopWin() {
        // The popup opens only when the name is truncated or at least one optional label is
        // visible; otherwise the taps do nothing.
        if ((stockNameView.layout != null && stockNameView.layout.getEllipsisCount(0) > 0)
            || isStubShown(marginViewStub, shortSellView)
            || isStubShown(shortSelfViewStub, shortSelfView)
            || isStubShown(dailyMarginViewStub, leverageRatioView)
            || isStubShown(hsgtViewStub, hsgtImageView)
        ) {
            // Uses the default quote LiveData, not the grey-market one, and gives up when it has
            // no value yet.
            val quoteInfo = viewModel?.defaultQuoteLiveData?.value
                ?: return

            val popWin = StockLabelPopupWindow(context, true)
            popWin.bindData(quoteInfo, viewModel?.marginRatioLiveData?.value)
            popWin.showAsDropDown(this)
            // Kept so onQuoteChanged can push later quotes into the popup and release can dismiss
            // it.
            labelPopWin = popWin
        }
    }

    /**
     * Before inflation the stub carries the visibility; after inflation the inflated view does. A
     * null inflated view means the stub itself is checked.
     */
    private fun isStubShown(stub: ViewStub, inflated: View?): Boolean =
        (inflated ?: stub).visibility == View.VISIBLE

    /**
     * true means the next stock; onTouchEvent passes true for a leftward swipe.
     */
    private fun toggleNextStock(isNext: Boolean) {
        toggleConsumer?.invoke(isNext)
    }

    // 切换股票
    var toggleConsumer: ((Boolean) -> Unit)? = null

    /**
     * Jumps back to the first child with the animations cleared, so the switch is instant; nothing
     * happens when child 0 is already displayed.
     */
    fun flipperRestore() {
        if (stockFlipper.displayedChild != 0) {
            stockFlipper.inAnimation = null
            stockFlipper.outAnimation = null
            stockFlipper.displayedChild = 0
        }
    }

    /**
     * Any positive scroll shows child 1, sliding in from the bottom, and returning to the top
     * shows child 0. The index checks stop repeated flips on every scroll event, e.g. scrollY 5
     * then 9 flips only once.
     */
    val scrollListener = NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
        if (stockFlipper.isFlipping) {
            return@OnScrollChangeListener
        }

        val index = stockFlipper.displayedChild
        if (scrollY > 0 && index == 0) {
            stockFlipper.setInAnimation(context, R.anim.in_bottom)
            stockFlipper.setOutAnimation(context, R.anim.out_top)
            stockFlipper.showNext()
            return@OnScrollChangeListener
        }

        if (scrollY <= 0 && index == 1) {
            stockFlipper.setInAnimation(context, R.anim.in_top)
            stockFlipper.setOutAnimation(context, R.anim.out_bottom)
            stockFlipper.showPrevious()
        }
    }

    /**
     * Only the first list entry is read, and a null ratio counts as 0. Setting a ViewStub to
     * VISIBLE inflates it, which runs the inflate listeners set in the constructor.
     */
    private val marginObserver = Observer<MarginRatioResp> {

        marginViewStub.visibility =
            if (!it.getList().isEmpty() && (it.getList()[0].mortgageRatio ?: 0.0) > 0.0) {
                // The margin label also needs ACCOUNT_MARGIN enabled; the short label below
                // accepts either short-selling feature.
                if (allFeaturesEnabled(FeatureKey.ACCOUNT_MARGIN)) View.VISIBLE else View.GONE
            } else {
                View.GONE
            }

        shortSelfViewStub.visibility =
            if (!it.getList().isEmpty() && (it.getList()[0].shortSellHoldRatio ?: 0.0) > 0.0) {
                if (anyFeatureEnabled(FeatureKey.ORDER_US_SHORT, FeatureKey.ORDER_US_SHORT_ACCOUNT)) View.VISIBLE else View.GONE
            } else {
                View.GONE
            }

        dailyMarginViewStub.visibility =
            if (!it.getList().isEmpty() && (it.getList()[0].leverageRatio ?: 0.0) > 0.0 &&
                (allFeaturesEnabled(FeatureKey.ORDER_DAYMARGIN_HK) && viewModel?.stock?.isHKStock == true)
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

        val ratio = if (it.getList().isEmpty()) {
            null
        } else {
            it.getList()[0].leverageRatio
        }

        // The stub was made visible just above when shown, so the view exists here. toInt
        // truncates, e.g. 5.8 shows as "5X".
        ratio?.toDouble()?.let { it1 -> leverageRatioView?.text = "${it1.toInt()}X" }
    }

    /**
     * A null model is ignored. Observers are removed from the old model before the swap, so its
     * updates stop reaching this view. The context must be a LifecycleOwner, or the cast throws.
     */
    fun bindViewModel(model: StockDetailViewModel?) {
        model?.let {
            viewModel?.getQuoteLiveData(greyMarket)?.removeObserver(quoteObserver)
            viewModel?.marginRatioLiveData?.removeObserver(marginObserver)

            this.viewModel = it
            viewModel?.getQuoteLiveData(greyMarket)?.observe(context as LifecycleOwner, quoteObserver)
            viewModel?.marginRatioLiveData?.observe(context as LifecycleOwner, marginObserver)
        }
    }

    /**
     * Resets name and code from the stock and puts placeholders in the status and price lines. The
     * margin, daily-margin and HSGT stubs are hidden until new data arrives.
     */
    override fun attachStock(stock: Stock?) {
        stockNameView.text = stock?.let { StockKinds.getStockName(it) }
        stockCodeView.text = stock?.let { StockKinds.getStockCode(it) }
        stockStatusView.setText(R.string.stock_value_default)
        priceView?.setText(R.string.stock_value_default)
        priceView?.setTextColor(ResourceUtils.getColor(R.color.flat))
        marginViewStub.visibility = View.GONE
        dailyMarginViewStub.visibility = View.GONE
        hsgtViewStub.visibility = View.GONE
    }

    private val quoteObserver = Observer<QuoteInfo> { item ->
        this.onQuoteChanged(item)
    }

    private fun onQuoteChanged(item: QuoteInfo?) {
        QuoteFormatter.setText(stockNameView, StockKinds.getQuoteName(item))
        val code = StockKinds.getStockCode(item?.getStock())
        QuoteFormatter.setText(stockCodeView, code)

        val permission = QuoteFormatter.getPermissionLabel(viewModel?.stock)
        val last = StockKinds.formatLast(item)
        val change = StockKinds.formatChange(item)
        val rate = StockKinds.formatRate(item)
        // The delay tip appears only for quote level 0 data that StockKinds does not report as
        // real-time.
        val delay = if (item!!.getQuote_level() == 0 && !StockKinds.isRealTime(item)) {
            ResourceUtils.getString(R.string.stock_tip_delay)
        } else {
            ""
        }
        if (permission.isNullOrEmpty()) {
            QuoteFormatter.setText(
                stockStatusView, StringBuilder()
                    .append(last)
                    .append(" ")
                    .append(change)
                    .append(" ")
                    .append(rate)
                    .append(" ")
                    .append(delay)
                    .toString()
            )
        } else {
            // The permission label leads the text, so the span covers exactly indices 0 to
            // permission.length. For example, a 2-character label gets a span over indices 0–2.
            val content = StringBuilder()
            content.append(permission)
                .append(" ")
                .append(last)
                .append(" ")
                .append(change)
                .append(" ")
                .append(rate)
                .append(" ")
                .append(delay)

            val span = SpannableString(content.toString())
            if (quotePermissionSpan == null) {
                quotePermissionSpan = SecurityType2(
                    ResourceUtils.getColor(R.color.klineDividerColor),
                    ResourceUtils.getColor(R.color.title_quote_permission_color),
                    permission
                )
            } else {
                quotePermissionSpan?.setLabel(permission)
            }
            span.setSpan(quotePermissionSpan, 0, permission.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stockStatusView.text = span
        }
        // The price line and any open label popup are refreshed from the same quote.
        notifyPriceChanged(item)

        val popWin = labelPopWin
        if (popWin != null && popWin.isShowing) {
            popWin.updateQuote(item)
        }
    }

    private fun notifyPriceChanged(quoteInfo: QuoteInfo?) {
        // Does nothing until the price stub is inflated; its inflate listener then calls this with
        // the latest quote.
        priceView?.let {
            val builder = StringBuilder()
                .append(StockKinds.formatPrice(quoteInfo))
                .append(" ")
                .append(StockKinds.formatPriceChange(quoteInfo))
                .append(" ")
                .append(StockKinds.formatPriceRate(quoteInfo))

            QuoteFormatter.setText(it, builder.toString())
            priceView?.setTextColor(StockKinds.getPriceColor(quoteInfo))
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        Logger.d(logTag, "onInterceptTouchEvent;event=$event")
        // 切换股票的滑动事件需要拦截
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.x - downX
                val deltaY = event.y - downY
                // A move wider than the slop and more horizontal than vertical steals the gesture
                // from the children, e.g. dx -30, dy 10, slop 16. onTouchEvent then receives the
                // rest of it, including UP.
                if (abs(deltaX) > touchSlop && abs(deltaX) > abs(deltaY)) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        Logger.d(logTag, "onTouchEvent;event=$event")
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_UP -> {
                val deltaX = event.x - downX
                val deltaY = event.y - downY
                // Same test as the intercept: a leftward swipe (dx < 0) asks for the next stock, a
                // rightward one for the previous.
                if (abs(deltaX) > touchSlop && abs(deltaX) > abs(deltaY)) {
                    toggleNextStock(deltaX < 0)
                }
            }
        }
        // Always consuming keeps this view the target of the whole gesture, so ACTION_UP arrives
        // here.
        return true
    }

    fun release() {
        // Only dismisses the popup; the reference is kept.
        if (labelPopWin != null && labelPopWin?.isShowing == true) {
            labelPopWin?.dismiss()
        }
    }

    fun setGreyType(@GreyType greyType: Int) {
        // Setting the same type again is a no-op. Before a view model is bound, only the stored
        // type changes, and bindViewModel later observes that type.
        if (this.greyMarket != greyType) {
            // 取消监听老的greyType
            viewModel?.getQuoteLiveData(this.greyMarket)?.removeObserver(quoteObserver)
            this.greyMarket = greyType

            // 添加监听新的greyType
            viewModel?.getQuoteLiveData(this.greyMarket)?.observe(context as LifecycleOwner, quoteObserver)
        }
    }

}
