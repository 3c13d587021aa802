/*
 * Collects share items, a listener and spacing through Builder, then creates ShareController
 * instances and ShareDialogs from those settings. Builder.build settles the spacing.
 * createShareBuilder copies the listener, item lists and layout managers into a fresh controller,
 * and createShareDialog binds that controller to a new dialog.
 */
package app.share

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.util.EmptyCheckUtil
import app.util.UiUtil
import com.cni.sec.hk.R

/**
 * createShareBuilder makes a new ShareController on every call and copies the same item lists into it.
 */
class ShareDialogFactory private constructor(private val params: Params) {
    fun createShareBuilder(): ShareController {
        val builder = ShareController(
            params.context,
            params.mode
        )
        builder.cancelListener = params.listener
        // Example: screen width 1080, layoutRes 0 and itemSpacing 4 give layoutFlag (1080 - 0) / 4
        // = 270, truncated to Int. With no spacing set and no primary items, spacing stays 0 and
        // both fields keep the controller's defaults.
        if (params.itemSpacing > 0) {
            builder.pendingIndex = params.layoutRes
            builder.layoutFlag =
                ((UiUtil.getScreenWidth(params.context) - builder.pendingIndex) / params.itemSpacing).toInt()
        }
        // A layout manager is copied only with a non-empty list, so a manager set for an empty
        // list is ignored.
        if (EmptyCheckUtil.isNotEmptyCollection(params.primaryItems)) {
            builder.compactItems.addAll(params.primaryItems)
            builder.mainLayoutManager = params.layoutManager
        }
        if (EmptyCheckUtil.isNotEmptyCollection(params.secondaryItems)) {
            builder.expandedItems.addAll(params.secondaryItems)
            builder.subLayoutManager = params.subLayoutManager
        }
        return builder
    }

    fun createShareDialog(isFullAlpha: Boolean): ShareDialog {
        val dialog = ShareDialog(
            params.context,
            isFullAlpha
        )
        val builder = createShareBuilder()
        dialog.bind(builder)
        return dialog
    }

    private class Params(val context: Activity, val mode: Int) {
        var listener: ShareSelectionListener? = null
        /**
         * NONE mode does no locking, so these lists must be filled from one thread.
         */
        val primaryItems: MutableList<ShareItem> by lazy(LazyThreadSafetyMode.NONE) {
            ArrayList<ShareItem>()
        }
        val secondaryItems: MutableList<ShareItem> by lazy(LazyThreadSafetyMode.NONE) {
            ArrayList<ShareItem>()
        }
        var layoutManager: RecyclerView.LayoutManager? = null
        var subLayoutManager: RecyclerView.LayoutManager? = null
        var layoutRes: Int = 0

        var itemSpacing = 0f
    }

    class Builder(context: Activity, mode: Int) {
        private val params = Params(context, mode)

        private fun getLocalizedString(stringRes: Int): String {
            return params.context.getString(stringRes)
        }

        fun build(): ShareDialogFactory {
            // When no positive spacing was set, the primary item count becomes the divisor; three
            // primary items give 3f.
            if (params.itemSpacing <= 0) {
                params.itemSpacing = params.primaryItems.size.toFloat()
            }
            return ShareDialogFactory(params)
        }

        /**
         * The helper items take the same position argument as addItem, so any value other than 1
         * or 2 adds nothing.
         */
        fun addMoreItem(target: Int): Builder {
            return addItem(
                ShareItem(
                    "more",
                    getLocalizedString(R.string.lmf),
                    R.drawable.dn
                ), target
            )
        }

        fun setListener(shareClickListener: ShareSelectionListener): Builder {
            params.listener = shareClickListener
            return this
        }

        /**
         * Any other position adds nothing and still returns the builder.
         */
        fun addItem(target: ShareItem, position: Int): Builder {
            // 1 puts the item into the primary list, 2 into the secondary list
            when (position) {
                1 -> params.primaryItems.add(target)
                2 -> params.secondaryItems.add(target)
            }
            return this
        }

        fun addSavePhotoItem(target: Int): Builder {
            return addItem(
                ShareItem(
                    "save photo",
                    getLocalizedString(R.string.lwr),
                    R.drawable.dh,
                ), target
            )
        }

        fun addCopyLinkItem(target: Int): Builder {
            return addItem(
                ShareItem(
                    "copy link",
                    getLocalizedString(R.string.e9),
                    com.fentalor.stock.R.drawable.ic_share_copy_link,
                ), target
            )
        }

        fun setItemSpacing(spacing: Float): Builder {
            params.itemSpacing = spacing
            return this
        }
    }
}
