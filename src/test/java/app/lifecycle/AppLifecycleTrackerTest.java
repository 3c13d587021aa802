package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.module.user.LoginActivity;
import com.yx.basic.common.SingleManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;
import stubs.server.StandInServer;

/**
 * The broker's background rule (HKApplication registers AppLifecycleTracker for its market 55): back from
 * less than 30 minutes in the background the user stays signed in; after 30 minutes the user is signed
 * out and the login screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTrackerTest {
    /**
     * Stays null if the test fails before starting it. Trade user state is torn down before the
     * server stops.
     */
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        TradeUser.tearDown();
        if (server != null) server.stop();
    }

    /**
     * The first start and stop leave the app in the background. idleFor runs every delayed task
     * due within the given time. The second start and resume bring it back. The last stop leaves
     * it stopped, so the next call begins from the same state.
     */
    private static void backgroundFor(Activity activity, Duration time) {
        AppLifecycleTracker.INSTANCE.onActivityStarted(activity);
        AppLifecycleTracker.INSTANCE.onActivityStopped(activity);
        shadowOf(Looper.getMainLooper()).idleFor(time);
        AppLifecycleTracker.INSTANCE.onActivityStarted(activity);
        AppLifecycleTracker.INSTANCE.onActivityResumed(activity);
        AppLifecycleTracker.INSTANCE.onActivityStopped(activity);
    }

    @Test
    public void thirtyMinutesInTheBackgroundSignTheUserOut() throws Exception {
        server = StandInServer.start();
        AppStart.useServer(server);
        TradeUser.signUp(server, "51230079");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // 29 minutes is below the limit: the user is still logged in and no screen is opened.
        backgroundFor(screen, Duration.ofMinutes(29));
        assertTrue(SingleManager.getUserInfo().isLogin());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Exactly 30 minutes already signs the user out, so the limit includes its boundary. The
        // looper clock keeps running from the earlier spell.
        backgroundFor(screen, Duration.ofMinutes(30));
        assertFalse(SingleManager.getUserInfo().isLogin());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
