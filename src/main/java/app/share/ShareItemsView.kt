/*
 * Builds the share sheet's view inside a LayoutHandler. It inflates the layout, wires the
 * RecyclerView to the handler's adapter and layout manager, and shows or hides the top bar.
 * Whether or not the bar is shown, the bind listener gets onViewCreated with the root once wiring
 * is done. With the bar shown, tapping the title reports onCancel to the share listener.
 */
package app.share

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cni.sec.hk.R
import com.fentalor.stock.module.share.LayoutHandler

class ShareItemsView(private val context: Context, private val isShowTopBar: Boolean) : LayoutHandler() {

    private var dividerLine: View? = null
    private var title: TextView? = null


    /**
     * Ignores the view; does nothing when no share listener is set.
     */
    private fun onCancelClicked(view: View) {
        val listener: ShareSelectionListener? = getShareListener()
        listener?.onCancel()
    }

    fun refreshItems() {
        refreshAdapter(adapter)
    }

    fun addItems(shareItems: Collection<ShareItem>) {
        addShareItems(dataList, shareItems)
    }

    fun buildView() {
        val inflate = LayoutInflater.from(context).inflate(R.layout.cn, null, false)
        setView(inflate)

        getView()?.let {
            setRecyclerView(it.findViewById(R.id.l7_))
            this@ShareItemsView.dividerLine = it.findViewById(com.yx.basic.R.id.line)
            this@ShareItemsView.title = it.findViewById(R.id.i6)

        }
        getRecyclerView()?.let {

            // Example: getHeight() of 100 gives 50 px margins on both sides.
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams?
            if (layoutParams != null) {
                layoutParams.marginStart = getHeight() / 2
                layoutParams.marginEnd = getHeight() / 2
                it.layoutParams = layoutParams
            }

            // Without a layout manager from the handler, items run in one horizontal row; the new
            // manager is stored back so the next read returns it.
            if (getLayoutManager() == null) {
                setLayoutManagerInternal(LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false))
            }

            it.layoutManager = getLayoutManager()
            it.adapter = adapter
        }
        if (!isShowTopBar) {
            dividerLine?.visibility = View.GONE
            title?.visibility = View.GONE
            getView()?.let { getBindListener()?.onViewCreated(it) }
        } else {
            this@ShareItemsView.dividerLine?.visibility = View.VISIBLE
            this@ShareItemsView.title?.visibility = View.VISIBLE
            title?.setOnClickListener { view ->
                onCancelClicked(view)
            }
            getView()?.let {
                getBindListener()?.onViewCreated(it)
            }
        }
    }
}
