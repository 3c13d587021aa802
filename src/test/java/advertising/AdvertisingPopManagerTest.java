package advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.utils.AppConfigHolder;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.util.KeyValueStore;
import start.AppStart;
import stubs.server.StandInServer;

/**
 * The marketing pop-up: the News tab asks the stand-in for its page's pop-up (switched on by the broker's
 * marketing function), shows it once a day, and a tap on the picture follows its link.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingPopManagerTest {
    private StandInServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // a feature checker or a shown date left by an earlier test of the JVM would keep the pop-up away
        AppStart.forgetConfig();
        KeyValueStore.getInstance().putString("ADVERTISING_POP_PRE_3", "");
        server = StandInServer.start();
        AppStart.useServer(server);
        AtomicBoolean loaded = new AtomicBoolean();
        AppConfigHolder.INSTANCE.loadConfigAsync(() -> loaded.set(true));
        AppStart.await(loaded::get);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        KeyValueStore.getInstance().putString("ADVERTISING_POP_PRE_3", "");
        AppStart.forgetConfig();
        server.stop();
    }

    @Test
    public void newsTabShowsItsPopupOnceADayAndATapFollowsTheLink() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog before = ShadowDialog.getLatestDialog();

        main.findViewById(R.id.radio_info).performClick();
        AppStart.await(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_advert) != null);
        Dialog pop = ShadowDialog.getLatestDialog();
        pop.findViewById(R.id.iv_advert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(false, pop.isShowing());

        // Shown today: back on the News tab, no new request and no pop-up.
        main.findViewById(R.id.radio_optional).performClick();
        main.findViewById(R.id.radio_info).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(pop, ShadowDialog.getLatestDialog());
    }
}
