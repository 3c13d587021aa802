/*
 * Drives MainActivity against the server of the TradeUser.Server class rule as a freshly signed-up
 * user. The test switches to the Trade tab and waits until the entry titled "IPO Centre" appears
 * and its logo image has loaded. The server stays up for the whole class, while each test's
 * activity and user are torn down after it.
 */
package com.fentalor.stock.module.config.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.trade.TradeUser;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import start.AppStart;

/** The Trade tab's asset page shows, after its own functions, those the config service keeps under "more-function" (get-app-system/v1), with their logos. */
@RunWith(RobolectricTestRunner.class)
public class MoreFunctionsTest {
    /**
     * A class rule, so one server serves every test; the test points AppStart at it before
     * building the activity so that the app's requests reach it.
     */
    @ClassRule
    public static final TradeUser.Server stand = new TradeUser.Server();
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        // controller is still null if the test failed before building the activity, hence the
        // check before destroy.
        if (controller != null) controller.destroy();
        TradeUser.tearDown();
    }

    @Test
    public void theConfiguredFunctionIsShownOnTheAssetPage() throws Exception {
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "62345690");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the main looper by one second of virtual time so the work posted during setup
        // runs before the tab is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.get().findViewById(R.id.radio_trade).performClick();
        View root = controller.get().getWindow().getDecorView();
        TradeUser.waitFor(() -> TradeUser.findText(root, "IPO Centre") != null);
        // with its logo, the picture the stand-in serves
        android.widget.ImageView logo = ((View) TradeUser.findText(root, "IPO Centre").getParent()).findViewById(R.id.img_iv);
        // The logo loads asynchronously, so the test polls until the ImageView has a drawable
        // instead of asserting at once; img_iv is looked up under the text's parent, the row
        // holding both.
        TradeUser.waitFor(() -> logo.getDrawable() != null);
    }
}
