/*
 * Presents a full-screen popup listing crypto pairs from a live rank stream, optionally led by an
 * all-products row, and posts the tapped choice as a StockSelectedEvent on the shared Rx bus.
 * showForStock records the current stock, fills the header, pushes the content down to the
 * anchor's window y and shows the window; each show override then subscribes to the stream. Each
 * successful non-empty update rebuilds the shared items list in place, recomputes selectedPosition
 * for the current stock and refreshes the adapter, and dismiss disposes the subscription. Both row
 * types mark the row whose adapter position equals selectedPosition.
 */
package com.fentalor.stock.module.trade.views

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import event.StockSelectedEvent
import com.fentalor.stock.R
import com.fentalor.stock.databinding.WindowCryptosSearchBinding
import com.fentalor.stock.utils.ImageLoader
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.secu.info.CryptosInfo
import com.yx.quote.domainmodel.stream.CryptosRankStream
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import viewholder.ViewOps

class CryptosSearchPopup(val context: Context) : PopupWindow() {
    /**
     * When true, every stream update puts the all-products row at index 0, shifting each pair's
     * position by one.
     */
    var showAllItem = false

    /** A picked row closes the popup. */
    var dismissOnSelect = true

    private val binding by lazy {
        WindowCryptosSearchBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * The adapter binds to this same list through updateData(items), so it is changed in place and then
     * followed by notifyDataSetChanged.
     */
    private val items = mutableListOf<Any>()

    /**
     * Both row types share one item layout and differ only in binding. This initializer runs
     * during construction and hands items to updateData, so items must stay declared above it;
     * swapped, the list would still be uninitialized here.
     */
    private val adapter = SlimAdapter.create()
        .register(
            R.layout.item_window_cryptos_search,
            CryptosSearchItem::class.java
        ) { data: CryptosSearchItem, injector: ViewOps<*> -> bindCryptosItem(data, injector) }
        .register(
            R.layout.item_window_cryptos_search,
            AllCryptosItem::class.java
        ) { data: AllCryptosItem, injector: ViewOps<*> -> bindAllItem(data, injector) }
        .attachTo(binding.recyclerView)
        .updateData(items)

    init {
        contentView = binding.root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        contentView.setOnClickListener { view -> onOutsideClick(view) }
        isOutsideTouchable = true
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        // Clipping is off so the window is not held inside the screen bounds.
        isClippingEnabled = false
    }

    private fun onOutsideClick(view: View?) {
        dismiss()
    }

    private data class CryptosSearchItem(
        val leftCoin: String,
        val rightCoin: String,
        val iconUrl: String,
        val stock: Stock
    )

    private class AllCryptosItem

    private fun bindAllItem(data: AllCryptosItem, injector: ViewOps<*>) {
        // The all row is marked only when selectedPosition is its index, which startWatchingRank
        // sets to 0 when there is no selected stock.
        val selected = injector.getAdapterPosition() == selectedPosition
        injector.setSelected(
            R.id.layout_item,
            selected
        )
        injector.setVisibility(
            R.id.iv_checked,
            if (selected) View.VISIBLE else View.INVISIBLE
        )
        injector.setImageResource(R.id.iv_icon, R.drawable.ic_all_cryptos)
        injector.setText(
            R.id.tv_left,
            ResourceUtils.getString(R.string.all_products)
        )
        // Invisible rather than gone keeps the row's layout the same size as a pair row.
        injector.setInvisible(R.id.tv_mid)
        injector.setInvisible(R.id.tv_right)
        injector.setOnClickListener(
            R.id.layout_item,
            View.OnClickListener { view -> onAllItemClick(injector, view) })
    }

    /**
     * -1 matches no row, so nothing is marked until a stream update or a click sets it.
     */
    private var selectedPosition = -1

    private fun bindCryptosItem(data: CryptosSearchItem, injector: ViewOps<*>) {
        val selected = injector.getAdapterPosition() == selectedPosition
        injector.setText(R.id.tv_left, data.leftCoin)
        injector.setText(R.id.tv_right, data.rightCoin)
        injector.setSelected(
            R.id.layout_item,
            selected
        )
        injector.setVisibility(
            R.id.iv_checked,
            if (selected) View.VISIBLE else View.INVISIBLE
        )
        ImageLoader.load(
            context, data.iconUrl,
            injector.findView(R.id.iv_icon) as ImageView,
            ResourceUtils.getDrawable(R.drawable.ic_placeholder_crypto)
        )
        injector.setOnClickListener(
            R.id.layout_item, View.OnClickListener { view ->
                onCryptosItemClick(
                    data,
                    injector,
                    view
                )
            })
    }

    /**
     * A null stock in the event stands for all products. selectedPosition is only recorded here;
     * rows show it the next time they are bound.
     */
    private fun onAllItemClick(injector: ViewOps<*>, view: View?) {
        selectedPosition = injector.getAdapterPosition()
        SingleManager.getRxBus().post(StockSelectedEvent(null))
        if (dismissOnSelect) dismiss()
    }

    private fun onCryptosItemClick(data: CryptosSearchItem, injector: ViewOps<*>, view: View?) {
        selectedPosition = injector.getAdapterPosition()
        SingleManager.getRxBus().post(StockSelectedEvent(data.stock))
        if (dismissOnSelect) dismiss()
    }

    private var watchDisposable: Disposable? = null

    /**
     * Rows are built from each update, using "--" for a base or quote asset and "" for the icon
     * when the info is not CryptosInfo or lacks the field. A null or empty info list leaves items
     * and the selection unchanged.
     */
    private fun startWatchingRank() {
        watchDisposable = QuoteModelHelper.getQuoteManager()
            .beginWatchStream(QuoteManager.buildCyptosRankStream(0, 1), 0)
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.isSuccessed }
            .subscribe({ stream: CryptosRankStream ->
                if (stream.getInfos() != null && !stream.getInfos().isEmpty()) {
                    val list: List<CryptosSearchItem> = stream.getInfos()
                        .map {
                            CryptosSearchItem(
                                it.stock.info.let { (it as? CryptosInfo)?.baseAsset }
                                    ?: "--",
                                it.stock.info.let { (it as? CryptosInfo)?.quoteAsset }
                                    ?: "--",
                                it.stock.info.let { (it as? CryptosInfo)?.iconUrl } ?: "",
                                it.stock

                            )
                        }
                    // The list is rebuilt in place because the adapter holds this same list
                    // object.
                    items.clear()
                    if (showAllItem) {
                        items.add(AllCryptosItem())
                    }
                    items.addAll(list)
                    // With no selected stock, position 0 wins: the all row if shown, else the
                    // first pair. Otherwise the last pair matching both assets wins, and its index
                    // counts the all row, so with showAllItem on, a pair third in the stream gives
                    // 3. No match, or a non-CryptosInfo stock, keeps the previous value.
                    items.forEachIndexed { position, item ->
                        if (selectedStock == null) {
                            selectedPosition = 0
                        } else {
                            if (item is CryptosSearchItem) {
                                val info =
                                    selectedStock?.info as? CryptosInfo
                                if (info != null) {
                                    if (info.baseAsset == item.leftCoin && info.quoteAsset == item.rightCoin) {
                                        selectedPosition = position
                                    }
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }, { error -> Log.w("CryptosSearchPopup", "Rank stream failed", error) })
    }

    /**
     * Both show paths subscribe only after the base show; dismiss disposes the subscription.
     */
    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        startWatchingRank()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        startWatchingRank()
    }

    /**
     * Disposing after the base dismiss stops further updates from rebuilding items while the popup
     * is closed.
     */
    override fun dismiss() {
        super.dismiss()
        watchDisposable?.dispose()
    }

    /**
     * Set by showForStock and read on each stream update to pick the marked row.
     */
    private var selectedStock: Stock? = null

    /**
     * Header texts change only for a CryptosInfo stock; otherwise they keep earlier values. With
     * checkCode, the header hides only when the code is an empty string, so a null stock or code
     * leaves it shown.
     */
    fun showForStock(anchor: View, stock: Stock?, checkCode: Boolean = true) {
        selectedStock = stock
        val info = selectedStock?.info as? CryptosInfo
        if (info != null) {
            binding.tvBaseAsset.text = info.baseAsset
            binding.tvQuoteAsset.text = info.quoteAsset
        }
        if (checkCode) {
            ViewUtils.setHidden(binding.popLayoutTop, stock?.code?.isEmpty() == true)
        } else {
            ViewUtils.setVisible(binding.popLayoutTop, true)
        }
        val loc = IntArray(2).apply {
            anchor.getLocationInWindow(this)
        }
        // Place the popup content directly below the anchor's top edge
        ViewUtils.setTopMargin(binding.rootPop, loc[1])
        // The window sits at the origin and fills the screen, and only rootPop is shifted: an
        // anchor at window y 240 gives a top margin of 240. This call also starts the stream
        // through the showAtLocation override.
        showAtLocation(anchor, Gravity.START, 0, 0)
        // Rebinds the current rows against the existing selectedPosition, which is recomputed for
        // the new stock only when the stream delivers.
        adapter.notifyDataSetChanged()
    }
}
