/*
 * Opens DialogHelper's dialogs on a Robolectric activity and drives them as a user would: reading
 * their texts, tapping buttons and list rows, and typing. Each test then checks which callback ran
 * and whether the dialog closed. ShadowDialog.getLatestDialog finds the dialog that each call
 * opened. The consent test that reaches a server signs up a user at a StandInServer. The account
 * switcher test swaps in its own user data through reflection, and tearDown puts the saved data
 * back.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cni.sec.hk.R;

import com.google.gson.Gson;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.fentalor.stock.module.trade.TradeUser;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import start.AppStart;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // taps in the first moments of the clock are dropped as double taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Set only by the account switcher test, which saves the real user data here so tearDown can
     * restore it.
     */
    private Object savedUser;

    @After
    public void tearDown() throws Exception {
        if (savedUser != null) {
            userData().set(SingleManager.getUserInfo(), savedUser);
        }
    }

    private static Field userData() throws Exception {
        // Gives reflective access to UserInfo's private data field for saving and restoring it.
        Field data = UserInfo.class.getDeclaredField("data");
        data.setAccessible(true);
        return data;
    }

    /** The row at position of a dialog's list, laid out as the screen would. */
    public static RecyclerView.ViewHolder row(Dialog dialog, int listId, int position) {
        // Runs pending main-thread work first so the adapter's items are in place.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(listId);
        // Measuring at 1080 wide and up to 1920 high, then laying out, makes the list bind its
        // visible rows. Before this, findViewHolderForAdapterPosition has no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aTwoButtonDialogShowsItsTextsAndRunsTheConfirmCallback() {
        List<String> calls = new ArrayList<>();
        DialogHelper.showDialog(activity, "Title", "Are you sure?", "Go", () -> calls.add("confirm"),
                "Back", () -> calls.add("cancel"), true);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.vuf)).getText().toString());
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(R.id.lah)).getText().toString());
        assertEquals("Back", ((TextView) dialog.findViewById(R.id.lsf)).getText().toString());
        TextView confirm = dialog.findViewById(R.id.lan);
        assertEquals("Go", confirm.getText().toString());

        confirm.performClick();
        // Only the confirm callback has run, and the tap also closed the dialog.
        assertEquals(Arrays.asList("confirm"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aListDialogHandsOnTheTappedRowAndCloses() {
        List<Object> picked = new ArrayList<>();
        DialogHelper.showList(activity, Arrays.asList("HK", "US", "A"),
                (d, v, position, text) -> picked.add(position + ":" + text), true, "Market");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Market", ((TextView) dialog.findViewById(R.id.lxu)).getText().toString());
        RecyclerView.ViewHolder us = row(dialog, R.id.l7_, 1);
        assertEquals("US", ((TextView) us.itemView.findViewById(R.id.lwt)).getText().toString());
        // The tap goes to a view inside the row, and the callback receives position 1 with the
        // text US.
        us.itemView.findViewById(R.id.p84).performClick();

        assertEquals(Arrays.asList("1:US"), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theIntervalPickerWithOffListsOffFirstAndHandsOnMilliseconds() {
        List<Integer> picked = new ArrayList<>();
        DialogHelper.showIntervalPickerWithZero(activity, 600000, value -> {
            picked.add(value);
            return null;
        });

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView off = row(dialog, R.id.l_l, 0).itemView.findViewById(R.id.tv_time);
        assertEquals("Off", off.getText().toString());
        TextView twenty = row(dialog, R.id.l_l, 3).itemView.findViewById(R.id.tv_time);
        assertEquals("20 min", twenty.getText().toString());
        twenty.performClick();

        // With Off at position 0, position 3 is 20 min. Picking it passes 20 × 60000 = 1200000
        // milliseconds to the callback.
        assertEquals(Arrays.asList(1200000), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thePrivacyConsentCanOnlyBeConfirmedOnceTicked() {
        List<String> agreed = new ArrayList<>();
        DialogHelper.showPrivacyDialog(activity, () -> {
            agreed.add("agreed");
            return null;
        });

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View confirm = dialog.findViewById(R.id.wz);
        // Confirm is disabled until the box is ticked.
        assertFalse(confirm.isEnabled());
        // the row around the box ticks it
        dialog.findViewById(R.id.o6).performClick();
        assertTrue(((CheckBox) dialog.findViewById(R.id.l74)).isChecked());
        assertTrue(confirm.isEnabled());

        // closing does not count as consent
        dialog.findViewById(R.id.i3).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(agreed.isEmpty());
    }

    @Test
    public void aConfirmedConsentIsSignedAtTheServerAndMarkedOnTheUser() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            AppStart.useServer(server);
            TradeUser.signUp(server, "51230078");
            List<String> agreed = new ArrayList<>();
            DialogHelper.showPrivacyDialog(activity, () -> {
                agreed.add("agreed");
                return null;
            });
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.o6).performClick();
            dialog.findViewById(R.id.wz).performClick();
            // Waits until the consent callback has run before checking the dialog, the local user
            // and the server.
            TradeUser.waitFor(() -> !agreed.isEmpty());

            assertFalse(dialog.isShowing());
            // Bit 0x20 of extendStatus must be set both in the local user info and in the user the
            // server returns for the same token.
            assertEquals(0x20, SingleManager.getUserInfo().getExtendStatus() & 0x20);
            String token = SingleManager.getUserInfo().getToken();
            assertEquals(0x20, TradeUser.call(server, "GET", "/intel-trade/api/user/get-current-user/v1", null, token)
                    .getAsJsonObject("data").get("extendStatus").getAsInt() & 0x20);
        } finally {
            // Cleanup runs in finally so a failed assertion still stops the server.
            TradeUser.tearDown();
            server.stop();
        }
    }

    @Test
    public void theAccountSwitcherMarksTheCurrentAccountAndAsksThePasswordOfAnother() throws Exception {
        savedUser = userData().get(SingleManager.getUserInfo());
        // Two accounts: A1 is the current one, and A2 has asset type M, whose row must show the
        // margin label.
        SingleManager.getUserInfo().saveUserInfo(new Gson().fromJson("{\"fundAccount\":\"A1\",\"accountStatusInfoList\":["
                + "{\"fundAccount\":\"A1\",\"assetProp\":\"C\"},{\"fundAccount\":\"A2\",\"assetProp\":\"M\"}]}",
                UserInfoResponse.class));

        DialogHelper.showFundAccountDialog(activity, ok -> null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View current = row(dialog, R.id.l_l, 0).itemView;
        View other = row(dialog, R.id.l_l, 1).itemView;
        assertEquals("(A1)", ((TextView) current.findViewById(R.id.v9i)).getText().toString());
        assertEquals(View.VISIBLE, current.findViewById(R.id.p95).getVisibility());
        assertEquals(activity.getString(R.string.account_type_margin), ((TextView) other.findViewById(R.id.v3n)).getText().toString());
        assertEquals(View.INVISIBLE, other.findViewById(R.id.p95).getVisibility());

        // Tapping the current account leaves the same dialog on top. Tapping the other account
        // opens a password dialog naming A2.
        current.findViewById(R.id.p7x).performClick();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        other.findViewById(R.id.p7x).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        assertTrue(password.isShowing());
        assertEquals("A2", ((TextView) password.findViewById(R.id.tv_account)).getText().toString());
    }

    @Test
    public void anInputDialogCutsTextAtItsWidthLimitCountingChineseCharactersTwice() {
        List<String> names = new ArrayList<>();
        // The width limit is 6. Tech counts 4, so the counter shows 4/6.
        DialogHelper.showOptionsDialog(activity, "Rename", "Tech", "Name", 6, names::add, null, null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.ex);
        TextView counter = dialog.findViewById(R.id.v02);
        assertEquals("Tech", field.getText().toString());
        assertEquals("4/6", counter.getText().toString());
        field.setText("\u817e\u8baf\u63a7\u80a1");
        // Each of the four CJK characters counts 2, so only three fit within 6 and the fourth is
        // cut off.
        assertEquals("\u817e\u8baf\u63a7", field.getText().toString());
        assertEquals("6/6", counter.getText().toString());

        dialog.findViewById(R.id.lan).performClick();
        // Confirm hands the cut text to the callback.
        assertEquals(Arrays.asList("\u817e\u8baf\u63a7"), names);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneLoadingDialogShowsAtATimeAndDismissLoadingClosesIt() {
        DialogHelper.showLoadingDialog(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.vk8), ((TextView) first.findViewById(R.id.pox)).getText().toString());
        // Opening a second loading dialog closes the first, and dismissLoading closes the one
        // still showing.
        DialogHelper.showLoadingDialog(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        DialogHelper.dismissLoading();
        assertFalse(second.isShowing());
    }

    @Test
    public void aToastAskedForOffTheMainThreadShowsOnIt() throws Exception {
        // Taking the count first means only a newly shown toast changes it.
        int shown = ShadowToast.shownToastCount();
        Thread worker = new Thread(() -> DialogHelper.showToast("Saved"));
        worker.start();
        worker.join();
        // The worker has finished but no toast has shown yet. The request was posted to the main
        // looper, which runs only when it is idled below.
        assertEquals(shown, ShadowToast.shownToastCount());

        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        ArrayList<View> texts = new ArrayList<>();
        // The toast's view must contain exactly one view with the text Saved.
        toast.getView().findViewsWithText(texts, "Saved", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, texts.size());
    }
}
