package ui.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cni.sec.hk.R;

import netflow.NetFlowClickListener;
import ui.layout.IntListener;

/**
 * The long-press menu of a watchlist row: 0 moves the stock to the top, 1 deletes it, 2 adds it to
 * a group, 3 edits. A list that only offers the group (recent stocks) shows item 2 alone. A tap
 * closes the menu and reports the item's position.
 */
public class ListStatus extends PopupWindow {
    private static final int[] ITEM_IDS = {R.id.tv_menu_top, R.id.tv_menu_delete, R.id.tv_menu_group, R.id.tv_menu_edit};

    public ListStatus(Context context, IntListener onItemSelected, boolean groupOnly) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_popup_stock_menu, null, false),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        View content = getContentView();
        for (int i = 0; i < ITEM_IDS.length; i++) {
            final int position = i;
            View item = content.findViewById(ITEM_IDS[i]);
            item.setVisibility(groupOnly && position != 2 ? View.GONE : View.VISIBLE);
            item.setOnClickListener(v -> {
                dismiss();
                onItemSelected.onIndexChanged(position);
            });
        }
    }

    public void setDismissCallback(Runnable callback) {
        setOnDismissListener(callback::run);
    }

    /** As {@link #setDismissCallback}, for callers that take a result (there is none: null). */
    public void setOnDismissCallback(NetFlowClickListener<Object> callback) {
        setOnDismissListener(() -> callback.onClick(null));
    }
}
