/*
 * Builds one of four share panels for an activity and exposes its root view. The constructor's
 * type picks the variant. Callers set the item lists, listeners, layout managers and width first,
 * then call buildHandler; each create method reads those fields at that moment to configure a new
 * handler. getCurrentHandlerView returns null until a handler has been built, and also when the
 * activity has already been collected.
 */
package app.share

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.module.share.LayoutHandler
import java.lang.ref.WeakReference

class ShareController(activity: Activity, private val type: Int) {
    private var plainDialogHandler: LayoutHandler? = null
    private var titledDialogHandler: LayoutHandler? = null
    private var compactHandler: LayoutHandler? = null
    private var expandedHandler: LayoutHandler? = null
    /**
     * Both item lists are created empty on first access and filled by the caller. Their contents
     * are handed to the handler when it is built.
     */
    val compactItems: MutableList<ShareItem> by lazy(LazyThreadSafetyMode.NONE) { ArrayList<ShareItem>() }
    val expandedItems: MutableList<ShareItem> by lazy(LazyThreadSafetyMode.NONE) { ArrayList<ShareItem>() }
    var cancelListener: ShareSelectionListener? = null
    private var bindListener: ShareViewCallback? = null
    /**
     * The same manager instances go to whichever handler is built. A LayoutManager can be attached
     * to only one RecyclerView at a time, so these instances must not be in use elsewhere when
     * buildHandler runs.
     */
    var mainLayoutManager: RecyclerView.LayoutManager? = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    var subLayoutManager: RecyclerView.LayoutManager? = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    var layoutFlag = ViewGroup.LayoutParams.WRAP_CONTENT
    private var currentHandler: LayoutHandler? = null
    /**
     * Held weakly so the controller does not keep the activity alive. Every create method returns
     * null once the activity is gone.
     */
    private val weakActivity = WeakReference(activity)
    var pendingIndex: Int = 0

    /**
     * Non-dialog variants show a single list, compactItems for type 1 and expandedItems for type
     * 3. The view is built straight away after the items are refreshed.
     */
    private fun createCompactHandler(): LayoutHandler? {
        val context = weakActivity.get() ?: return null
        val layout = ShareItemsView(context, false)
        layout.let { v ->
            v.setLayoutManager(mainLayoutManager)
            v.setWidth(layoutFlag)
            v.setShareListener(cancelListener)
            v.setBindListener(bindListener)
        }
        layout.addItems(compactItems)
        layout.refreshItems()
        layout.buildView()
        return layout
    }

    private fun createExpandedHandler(): LayoutHandler? {
        val context = weakActivity.get() ?: return null
        val layout = ShareItemsView(context, true)
        layout.let { v ->
            v.setLayoutManager(mainLayoutManager)
            v.setWidth(layoutFlag)
            v.setShareListener(cancelListener)
            v.setBindListener(bindListener)
        }
        layout.addItems(expandedItems)
        layout.refreshItems()
        layout.buildView()
        return layout
    }

    private fun createPlainDialog(): LayoutHandler? {
        val context = weakActivity.get() ?: return null
        val layout = ShareDialogLayout(context, false)
        layout.let { v ->
            v.setLayoutManager(mainLayoutManager)
            v.setWidth(layoutFlag)
            v.setShareListener(cancelListener)
            v.setBindListener(bindListener)
            v.subLayoutManager = subLayoutManager
            // Dialog variants pass compactItems to addExpandedItems, which fills the inherited
            // dataList. expandedItems go to addItems, which fills the layout's own list that backs
            // the second RecyclerView.
            v.addExpandedItems(compactItems)
            v.addItems(expandedItems)
            v.inflateView()
        }
        return layout
    }

    private fun createTitledDialog(): LayoutHandler? {
        val context = weakActivity.get() ?: return null
        val layout = ShareDialogLayout(context, true)
        layout.let { v ->
            v.setLayoutManager(mainLayoutManager)
            v.setWidth(layoutFlag)
            v.setShareListener(cancelListener)
            v.setBindListener(bindListener)
            v.subLayoutManager = subLayoutManager
            v.addExpandedItems(compactItems)
            v.addItems(expandedItems)
            v.inflateView()
        }
        return layout
    }

    /**
     * Only types 1 to 4 are handled. Any other value leaves currentHandler as it was, so the view
     * getter keeps returning its previous result, null if nothing was built. Calling again
     * replaces the handler with a fresh one.
     */
    private fun createHandler(type: Int) {
        when (type) {
            4 -> {
                titledDialogHandler = createTitledDialog()
                currentHandler = titledDialogHandler
            }

            2 -> {
                plainDialogHandler = createPlainDialog()
                currentHandler = plainDialogHandler
            }

            3 -> {
                expandedHandler = createExpandedHandler()
                currentHandler = expandedHandler
            }

            1 -> {
                compactHandler = createCompactHandler()
                currentHandler = compactHandler
            }
        }
    }

    fun getCurrentHandlerView(): View? {
        return currentHandler?.getRootView()
    }

    fun buildHandler() {
        createHandler(type)
    }
}
