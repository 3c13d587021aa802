/*
 * Inflates a share dialog with two horizontal item lists and an optional header and cancel button.
 * Items must be added before inflateView, because that method wires the adapters, layout managers
 * and margins and shows or hides the header. After the views are set up, the bind listener gets
 * the root view.
 */
package app.share

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cni.sec.hk.R
import com.fentalor.stock.module.share.LayoutHandler

class ShareDialogLayout(
    private val context: Context,
    private val showCancel: Boolean
) : LayoutHandler() {

    /**
     * Backs the second list. expandedAdapter is created from this list on first use, which happens
     * during inflateView.
     */
    private val items: MutableList<ShareItem> by lazy(LazyThreadSafetyMode.NONE) { ArrayList<ShareItem>() }

    private var lineView: View? = null
    private var expandedList: RecyclerView? = null
    private var headerView: View? = null
    private var cancelButton: TextView? = null

    private val expandedAdapter by lazy(LazyThreadSafetyMode.NONE) { createAdapter(items) }

    var subLayoutManager: RecyclerView.LayoutManager? = null

    fun addItems(items: Collection<ShareItem>) {
        addShareItems(this.items, items)
    }

    fun addExpandedItems(items: Collection<ShareItem>) {
        // These go into the base class's dataList rather than into this layout's own list.
        addShareItems(dataList, items)
    }

    fun inflateView() {
        // With no parent, the XML root's layout params are not applied. setView must run before
        // getView and the lookups below.
        val layout =
            LayoutInflater.from(context).inflate(R.layout.ch, null, false)

        setView(layout)
        getView()?.let { v ->
            setRecyclerView(v.findViewById(R.id.l7_))
            lineView = v.findViewById(com.yx.basic.R.id.line1)
            expandedList = v.findViewById(R.id.l7p)
            headerView = v.findViewById(R.id.pth)
            cancelButton = v.findViewById(R.id.i6)
        }
        getRecyclerView()?.let { rcv ->
            val params = rcv.layoutParams as ViewGroup.MarginLayoutParams?
            if (params != null) {
                params.marginStart = getHeight() / 2
                params.marginEnd = getHeight() / 2
                rcv.layoutParams = params
            }
            // A horizontal manager is created only when none was supplied. The one passed in by
            // the controller is used as it is.
            if (getLayoutManager() == null) {
                setLayoutManager(
                    LinearLayoutManager(
                        rcv.context, LinearLayoutManager.HORIZONTAL, false
                    )
                )
            }
            rcv.layoutManager = getLayoutManager()
            rcv.adapter = adapter
        }
        expandedList?.let { rcv ->
            val params = rcv.layoutParams as ViewGroup.MarginLayoutParams?
            if (params != null) {
                params.marginStart = getHeight() / 2
                params.marginEnd = getHeight() / 2
                rcv.layoutParams = params
            }
            if (subLayoutManager == null) {
                subLayoutManager = LinearLayoutManager(
                    rcv.context, LinearLayoutManager.HORIZONTAL, false
                )
            }
            rcv.layoutManager = subLayoutManager
            rcv.adapter = expandedAdapter
        }
        // Only the titled variant shows the header and the cancel button, whose click forwards to
        // the share listener's onCancel. In both branches the bind listener is called last, once
        // all views are set up.
        if (showCancel) {
            headerView?.visibility = View.VISIBLE
            cancelButton?.visibility = View.VISIBLE
            cancelButton?.setOnClickListener {
                getShareListener()?.onCancel()
            }
            getView()?.let { v ->
                getBindListener()?.onViewCreated(v)
            }
        } else {
            headerView?.visibility = View.GONE
            cancelButton?.visibility = View.GONE
            getView()?.let { v ->
                getBindListener()?.onViewCreated(v)
            }
        }

    }
}
