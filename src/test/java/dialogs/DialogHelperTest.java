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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cni.sec.hk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // taps in the first moments of the clock are dropped as double taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static RecyclerView.ViewHolder row(Dialog dialog, int listId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(listId);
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
}
