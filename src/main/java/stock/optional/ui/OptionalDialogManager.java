/*
 * Opens one shared OptionalStockDialog, either for a single stock or for a list with a selected
 * index. Whichever show method runs first builds the dialog, and later calls reuse it, so that
 * first call fixes the constructor and the dismiss behaviour. The dialog's create-group callback
 * checks the optional-stock manager for a free group index, then asks for a name, adds the trimmed
 * name and refreshes the dialog's groups.
 */
package stock.optional.ui;

import dialogs.DialogHelper;

import android.content.DialogInterface;

import com.cni.sec.hk.R;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import netflow.NetFlowClickListener;

import ui.sort.OptionalStockDialog;

public class OptionalDialogManager {
    private RxAppCompatActivity activity;
    private StockAddTipView.StockPickListener pickListener;
    private OptionalStockDialog dialog;
    private Stock shownStock;

    public OptionalDialogManager(RxAppCompatActivity activity, StockAddTipView.StockPickListener pickListener) {
        this.activity = activity;
        this.pickListener = pickListener;
    }

    public void showAddDialogFor(Stock stock) {
        showAddDialog(stock, null);
    }

    public void showGroupDialogDefault(List<Stock> stocks, int selectedIndex) {
        showGroupDialog(stocks, selectedIndex, null);
    }

    /**
     * If this call creates the dialog, any later dismiss releases it and reports the stock from
     * the latest call here to pickListener, which may be null. This holds even after
     * showGroupDialog reuses the dialog.
     */
    public void showAddDialog(final Stock stock, NetFlowClickListener netFlowClickListener) {
        if (dialog == null) {
            dialog = new OptionalStockDialog(activity, stock, this::showCreateOrWarn);
            dialog.setOnDismissListener(dialog -> {
                ((OptionalStockDialog) dialog).release();
                if (pickListener != null) {
                    pickListener.onStockPicked(shownStock);
                }
            });
        }
        dialog.setClickListener(netFlowClickListener);
        // The dismiss listener is created once, so it reads this field to report the stock of the
        // latest call rather than the first.
        shownStock = stock;
        dialog.setStock(stock);
        dialog.show();
    }

    public void showGroupDialog(List<Stock> stocks, int selectedIndex, NetFlowClickListener netFlowClickListener) {
        if (dialog == null) {
            // The boolean is whether a click listener was given, taken only on the first call;
            // later calls change the listener but not this flag. A dialog created here never calls
            // pickListener on dismiss.
            dialog = new OptionalStockDialog(activity, stocks, selectedIndex, netFlowClickListener != null, this::showAddDialogOrWarn);
            dialog.setOnDismissListener(dialog -> ((OptionalStockDialog) dialog).release());
        }
        dialog.setClickListener(netFlowClickListener);
        dialog.setStocks(stocks);
        dialog.show();
    }

    private void showCreateOrWarn() {
        // A result of -1 stops here with a message instead of the name prompt.
        if (SingleManager.getOptStockManager().nextGroupIndex() == -1) {
            DialogHelper.showStringMessage(R.string.vpb);
            return;
        }
        showCreateGroupInput();
    }

    /**
     * Same check and prompt as showCreateOrWarn; this one is the callback of the dialog built from
     * a stock list.
     */
    private void showAddDialogOrWarn() {
        if (SingleManager.getOptStockManager().nextGroupIndex() == -1) {
            DialogHelper.showStringMessage(R.string.vpb);
            return;
        }
        showCreateGroupInput();
    }

    private void showCreateGroupInput() {
        DialogHelper.showWithOptions(
            activity,
            activity.getString(R.string.v5),
            activity.getString(R.string.vl),
            12,
            this::addOptionalGroup,
            null,
            activity.getString(R.string.zg),
            null
        );
    }

    private void addOptionalGroup(String name) {
        // Blank or whitespace-only names are dropped, and the stored name is trimmed, so "  A "
        // becomes "A".
        if (name.trim().isEmpty()) {
            return;
        }
        SingleManager.getOptStockManager().addGroup(name.trim());
        // Refreshes only when a dialog exists, so its group list shows the new group.
        if (dialog != null) {
            dialog.refreshGroups();
        }
    }
}
