/*
 * Holds the state for a share-options list: item data, a lazily built adapter, the layout manager,
 * item width, recycler view, root view and two listeners. Subclasses read this state through
 * protected getters. The adapter is built from dataList on its first read, so items added to
 * dataList later appear in the same adapter once refreshAdapter notifies it. The default adapter
 * fills each row with an icon and name, sizes its container to the handler's width, sends taps to
 * the share listener, and then hands the item and holder to the bind listener.
 */
package com.fentalor.stock.module.share

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.share.ShareItem
import app.share.ShareSelectionListener
import app.share.ShareViewCallback
import com.fentalor.stock.R

/**
 * 展示分享列表选项.
 */
abstract class LayoutHandler {

    private var layoutManager: RecyclerView.LayoutManager? = null

    /**
     * Defaults to WRAP_CONTENT. The default adapter applies this value to each item's container.
     */
    private var width = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height: Int = 0

    private var recyclerView: RecyclerView? = null

    private var view: View? = null

    /**
     * list data
     */
    protected val dataList: MutableList<ShareItem> by lazy(LazyThreadSafetyMode.NONE) { mutableListOf() }

    /**
     * Built once, by createAdapter, over the live dataList. LazyThreadSafetyMode.NONE means the
     * first access is not synchronized.
     */
    val adapter: RecyclerView.Adapter<*> by lazy(LazyThreadSafetyMode.NONE) {
        createAdapter(dataList)
    }

    private var shareListener: ShareSelectionListener? = null
    private var bindListener: ShareViewCallback? = null


    fun setLayoutManager(manager: RecyclerView.LayoutManager?) {
        layoutManager = manager
    }

    fun setShareListener(listener: ShareSelectionListener?) {
        shareListener = listener
    }

    protected fun getShareListener(): ShareSelectionListener? = shareListener

    protected fun getBindListener(): ShareViewCallback? = bindListener

    fun setBindListener(listener: ShareViewCallback?) {
        bindListener = listener
    }

    protected fun getLayoutManager(): RecyclerView.LayoutManager? = layoutManager

    fun setWidth(width: Int) {
        this.width = width
    }

    protected fun setRecyclerView(view: RecyclerView?) {
        this.recyclerView = view
    }

    protected fun getWidth() = width

    protected fun getHeight() = height

    protected fun getRecyclerView(): RecyclerView? = recyclerView

    open fun getRootView(): View? = view

    protected fun getView(): View? = view

    protected fun setView(view: View?) {
        this.view = view
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshAdapter(adapter: RecyclerView.Adapter<*>) {
        adapter.notifyDataSetChanged()
    }

    /**
     * Appends to the list passed in, which need not be dataList. An empty collection leaves it
     * unchanged, and the adapter is not notified.
     */
    fun addShareItems(dataList: MutableList<ShareItem>, list: Collection<ShareItem>) {
        if (!list.isNullOrEmpty()) {
            dataList.addAll(list)
        }
    }

    /**
     * create adapter
     */
    open fun createAdapter(datas: List<ShareItem>): RecyclerView.Adapter<*> =
        object : ShareAdapter(datas) {
            // Replaces the empty base bind, reading the item from the same list the adapter
            // counts.
            override fun onBindViewHolder(holder: ShareAdapter.ShareViewHolder, position: Int) {
                val shareItem = datas[position]
                // Only the width is given, so the height keeps Int.MIN_VALUE and is left as it is.
                holder.container.applyLayoutSize(width = width)
                holder.iconView.setImageResource(shareItem.iconRes)
                holder.nameView.text = shareItem.name
                // The listener is read when the row is tapped, so a listener set after binding
                // still receives the taps.
                holder.itemView.setOnClickListener {
                    shareListener?.onShareItemSelected(shareItem)
                }
                // Runs after the default binding, so the callback can adjust or override what was
                // set above.
                bindListener?.onItemBound(shareItem, holder)
            }
        }

    /**
     * The base adapter only counts and inflates rows. Its bind does nothing, so subclasses or
     * createAdapter must fill the rows.
     */
    open class ShareAdapter(private val datas: List<ShareItem>) :
        RecyclerView.Adapter<ShareAdapter.ShareViewHolder>() {
        override fun getItemCount(): Int = datas.size
        override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.common_item_share, null, false)
            return ShareViewHolder(view)
        }

        class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val container: FrameLayout = itemView.findViewById(R.id.container)
            private val tieContainer: LinearLayout = itemView.findViewById(R.id.tie_container)
            private val othersContainer = itemView.findViewById<FrameLayout>(R.id.others_fl)
            val iconView: ImageView = itemView.findViewById(R.id.icon)
            val nameView: TextView = itemView.findViewById(R.id.name)
        }

    }

    /**
     * 重新出事话layoutManager
     */
    protected fun setLayoutManagerInternal(manager: RecyclerView.LayoutManager?) {
        // Same effect as setLayoutManager, but only subclasses can call it.
        layoutManager = manager
    }

    /**
     * Int.MIN_VALUE means "leave this dimension unchanged". The early return happens only when
     * both values are below -2: (-5, MIN_VALUE) does nothing, while (-5, 100) still writes both.
     */
    protected fun View.applyLayoutSize(
        width: Int = Int.MIN_VALUE, height: Int = Int.MIN_VALUE
    ) {
        // A view with no layout params yet is left untouched.
        this.layoutParams?.let { params ->
            if (width < -2 && height < -2) {
                return
            }
            if (width != Int.MIN_VALUE) params.width = width
            if (height != Int.MIN_VALUE) params.height = height
            // Assigning layoutParams again makes the view request a new layout with the changed
            // size.
            layoutParams = params
        }
    }

}
