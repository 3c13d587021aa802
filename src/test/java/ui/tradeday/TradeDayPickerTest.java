/*
 * Shows TradeDayPicker with two trading days parsed from JSON by Gson. Each row joins displayDate
 * and dateSuffix with a space, and the first row starts marked with the selected colour. A tap on
 * the marked row keeps the dialog open and reports nothing. A tap on the other row hands its date
 * string to the callback and closes the dialog. Showing the picker again marks the row that was
 * picked.
 */
package ui.tradeday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.quote.api.response.TradeDayResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dialogs.DialogHelperTest;

/** The rank lists' trading-day picker: the shown day is marked, a tap on it changes nothing, another day is handed on. */
@RunWith(RobolectricTestRunner.class)
public class TradeDayPickerTest {

    @Test
    public void aTapOnAnotherDayHandsItOnAndClosesWhileTheMarkedDayStays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two days, newest first, so the first row is the later day.
        TradeDayResponse days = new Gson().fromJson("{\"tradeDataList\":[{\"date\":\"2026-12-15\",\"displayDate\":\"12-15\",\"dateSuffix\":\"Tue\"},"
                + "{\"date\":\"2026-12-14\",\"displayDate\":\"12-14\",\"dateSuffix\":\"Mon\"}]}", TradeDayResponse.class);
        List<String> picked = new ArrayList<>();
        TradeDayPicker picker = new TradeDayPicker(activity, days.getTradeDataList(), day -> {
            picked.add(day.getDate());
            // The callback is a Kotlin function type; returning null from the Java lambda
            // satisfies its Unit result.
            return null;
        });

        picker.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView first = DialogHelperTest.row(dialog, R.id.rvList, 0).itemView.findViewById(R.id.tvItem);
        TextView second = DialogHelperTest.row(dialog, R.id.rvList, 1).itemView.findViewById(R.id.tvItem);
        assertEquals("12-14 Mon", second.getText().toString());
        // With nothing picked yet, the first day is the marked one.
        assertEquals(activity.getColor(R.color.trade_day_selected), first.getCurrentTextColor());
        first.performClick();
        // The tap on the marked day leaves picked empty, as the list check at the end confirms.
        assertTrue(dialog.isShowing());
        second.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("2026-12-14"), picked);

        picker.show();
        // The row is read from the first dialog object, so show() brings back that same dialog;
        // the picked day now carries the selected colour.
        TextView again = DialogHelperTest.row(dialog, R.id.rvList, 1).itemView.findViewById(R.id.tvItem);
        assertEquals(activity.getColor(R.color.trade_day_selected), again.getCurrentTextColor());
    }
}
