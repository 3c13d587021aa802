/*
 * Opens the stock chart settings sheet, switches the mode and toggles the price-line box. It
 * checks the stored values and the events posted on the app bus, then resets and checks that the
 * defaults return. Events of both types are gathered in one list in arrival order. tearDown drops
 * the subscriptions, restores the default mode and removes the three stored keys, so no setting
 * outlives the test.
 */
package quote.chartsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;

import app.util.KeyValueStore;

import com.cni.sec.hk.R;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import events.ApiClientSettings;
import events.TradeConfig;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import settings.Settings2;

/** The chart settings sheet the detail page's chart opens (ChartsPortLayout). */
@RunWith(RobolectricTestRunner.class)
public class StockChartSettingPopupTest {

    /**
     * Holds the bus subscriptions so tearDown can clear them; otherwise they would keep collecting
     * events after the test.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @After
    public void tearDown() {
        subscriptions.clear();
        Settings2.getInstance().setMode(Settings2.getInstance().getDefaultMode());
        Settings2.getInstance().apply();
        KeyValueStore.getInstance().remove2("key_kline_price_line_open");
        KeyValueStore.getInstance().remove2("key_kline_company_act_open");
        KeyValueStore.getInstance().remove2("key_line_five_ts_normal_open");
    }

    @Test
    public void aChangedSettingIsStoredAndToldToTheChartsAndResetRestoresTheDefaults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Object> events = new ArrayList<>();
        // Subscribed before the sheet opens, so the first event it posts lands at index 0.
        subscriptions.add(SingleManager.getRxBus().toObservable(ApiClientSettings.class).subscribe(events::add));
        subscriptions.add(SingleManager.getRxBus().toObservable(TradeConfig.class).subscribe(events::add));

        new StockChartSettingPopup(activity, Stock.newStock("hk", "00700"), 1).show();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RadioButton modeTwo = sheet.findViewById(R.id.l31);
        modeTwo.performClick();
        assertTrue(modeTwo.isChecked());
        // The two mode buttons exclude each other, so the earlier one must now be unchecked.
        assertFalse(((RadioButton) sheet.findViewById(R.id.l30)).isChecked());
        assertEquals(2, Settings2.getInstance().getMode());
        assertEquals(1, ((ApiClientSettings) events.get(0)).getSourceIndex());

        CheckBox priceLine = sheet.findViewById(R.id.l8h);
        priceLine.setChecked(!priceLine.isChecked());
        // The read's default is the opposite of the box's state, so the assertion passes only if
        // the toggle wrote the key.
        assertEquals(priceLine.isChecked(), KeyValueStore.getInstance().getBoolean("key_kline_price_line_open", !priceLine.isChecked()));

        // Reset opens a confirmation dialog, and the tap on lan in that newest dialog confirms it.
        sheet.findViewById(R.id.l8u).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lan).performClick();
        assertEquals(Settings2.getInstance().getDefaultMode(), Settings2.getInstance().getMode());
        // The price line is expected on by default, so after reset the box is checked again.
        assertTrue(priceLine.isChecked());
        assertTrue(events.get(events.size() - 1) instanceof TradeConfig);
    }
}
