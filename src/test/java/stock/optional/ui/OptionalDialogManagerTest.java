/*
 * Drives the watchlist's group dialog under Robolectric in two tests. The first opens the group
 * list for a stock and creates a group through the follow-up input dialog. It then checks that the
 * group appears both in the shared OptStockManager and as a row of the still-open list, and
 * finally picks that row and confirms. The second checks that the callback given to the
 * constructor receives the stock of each showing, in show order. The created group lives in the
 * shared manager, so it is kept in a field and removed after the test.
 */
package stock.optional.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.watchlist.OptStockManager;
import app.watchlist.StockGroup;

import com.cni.sec.hk.R;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import dialogs.DialogHelperTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The watchlist's "add to group" dialog with its "new group" input. */
@RunWith(RobolectricTestRunner.class)
public class OptionalDialogManagerTest {

    /**
     * Set once the group exists so tearDown can remove it; it stays null if the test fails before
     * that, and then nothing is removed.
     */
    private StockGroup created;

    @After
    public void tearDown() {
        if (created != null) {
            // Removal goes by the group type, the same value the test later passes to
            // isStockInGroup as the group's key.
            SingleManager.getOptStockManager().removeGroupById(created.getGroupType());
        }
    }

    /**
     * The view holder at a position of the dialog's rv_group list, found through the shared dialog
     * test helper.
     */
    private static RecyclerView.ViewHolder row(Dialog dialog, int position) {
        return DialogHelperTest.row(dialog, R.id.rv_group, position);
    }

    @Test
    public void aGroupCreatedFromTheDialogIsListedAndTakesTheStock() {
        RxAppCompatActivity activity = Robolectric.buildActivity(Host.class).setup().get();
        // Lets tasks posted to the main looper during activity setup run before the group count is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        OptStockManager manager = SingleManager.getOptStockManager();
        // Counted before the dialog opens: the list holds one row per existing group plus a final
        // new-group row, so with 3 groups it holds 4 rows and the new-group row sits at position
        // 3.
        int groups = manager.getGroups().size();
        Stock stock = Stock.newStock("hk", "00700");

        new OptionalDialogManager(activity, null).showAddDialogFor(stock);
        Dialog groupDialog = ShadowDialog.getLatestDialog();
        RecyclerView list = groupDialog.findViewById(R.id.rv_group);
        assertEquals(groups + 1, list.getAdapter().getItemCount());
        // the last row asks for a new group
        row(groupDialog, groups).itemView.performClick();

        // The input dialog is now the latest one; groupDialog keeps its reference to the group
        // list for the checks that follow.
        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.v5), ((TextView) input.findViewById(R.id.vuf)).getText().toString());
        ((EditText) input.findViewById(R.id.ex)).setText("  Tech ");
        // The name above was typed with surrounding spaces, and the assertion on getGroupName
        // expects them trimmed to "Tech".
        TextView create = input.findViewById(R.id.lan);
        assertEquals(activity.getString(R.string.zg), create.getText().toString());
        create.performClick();

        // Exactly one group is added, and it is read at index groups, that is, appended after the
        // ones counted earlier.
        assertEquals(groups + 1, manager.getGroups().size());
        created = manager.getGroups().get(groups);
        assertEquals("Tech", created.getGroupName());
        // The open list updates in place: groups + 2 rows now, with the new group at the old
        // position of the new-group row, which moves down one.
        assertEquals(groups + 2, list.getAdapter().getItemCount());
        TextView name = row(groupDialog, groups).itemView.findViewById(R.id.tv_name);
        assertEquals("Tech", name.getText().toString());

        // Selects the new group's row; confirm then closes the dialog and puts the stock in that
        // group.
        row(groupDialog, groups).itemView.performClick();
        groupDialog.findViewById(R.id.tv_group_confirm).performClick();
        assertFalse(groupDialog.isShowing());
        assertTrue(manager.isStockInGroup(created.getGroupType(), stock.getId()));
    }

    @Test
    public void eachDismissReportsTheStockTheDialogWasShownFor() {
        RxAppCompatActivity activity = Robolectric.buildActivity(Host.class).setup().get();
        List<Stock> picked = new ArrayList<>();
        // The callback is picked::add, so each call appends the stock it is given.
        OptionalDialogManager manager = new OptionalDialogManager(activity, picked::add);
        Stock tencent = Stock.newStock("hk", "00700");
        Stock apple = Stock.newStock("us", "AAPL");

        manager.showAddDialogFor(tencent);
        ShadowDialog.getLatestDialog().dismiss();
        // idle() runs the dismiss handling queued on the main looper before the next showing, so
        // the callbacks arrive in show order.
        shadowOf(Looper.getMainLooper()).idle();
        manager.showAddDialogFor(apple);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // One manager instance reports each showing's own stock, not only the first or the last
        // one.
        assertEquals(Arrays.asList(tencent, apple), picked);
    }

    /** A screen of the app's kind (search and the watchlist lists are RxAppCompatActivity ones). */
    public static class Host extends RxAppCompatActivity {
    }
}
