package fixitem;

import android.view.View;

/**
 * The view of one item of a {@code FixItemLayout}, made by its adapter and bound again on each
 * refresh.
 */
public abstract class FixItemHolder {
    public final View itemView;

    public FixItemHolder(View itemView) {
        this.itemView = itemView;
    }
}
