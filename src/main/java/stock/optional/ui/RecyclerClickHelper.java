/*
 * Static click hook for recycler item holders; its body does nothing with the holder.
 */
package stock.optional.ui;

import com.fentalor.stock.module.quote.optional.util.RecyclerClickListener;

public final class RecyclerClickHelper {
    public static void onRecyclerItemClick(RecyclerClickListener.Holder holder) {
        // Do nothing
    }
}
