/*
 * Hooks for the built share view's root and for each item bound to a RecyclerView holder.
 */
package app.share

import android.view.View
import androidx.recyclerview.widget.RecyclerView

interface ShareViewCallback {
    fun onViewCreated(contentView: View)

    fun onItemBound(item: ShareItem, holder: RecyclerView.ViewHolder)
}
