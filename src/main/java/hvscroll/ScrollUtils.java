package hvscroll;

import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter;
import com.fentalor.stock.views.hvscroll.HVSRecyclerView;

/**
 * Offsets shared by a HVSRecyclerView's rows and its header.
 */
public class ScrollUtils {

    /** The rows scroll as far as their header does; 0 while the list or its header is missing. */
    public static int computeScrollXOffsetMax(HVSRecyclerAdapter<?> adapter) {
        HVSRecyclerView recyclerView = adapter.getRecyclerView();
        if (recyclerView == null || recyclerView.getTitleView() == null) {
            return 0;
        }
        return Math.max(recyclerView.getTitleView().getScrollXOffsetMax(), 0);
    }
}
