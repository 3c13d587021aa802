package app.entry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.conduct.ConductRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import model.ForegroundEvent;
import start.AppStart;
import stubs.server.StandInServer;

/**
 * The app's QuoteSessionController closes the quote connection 30 s after the app goes to the
 * background and opens it again when the app comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteSessionControllerTest {
    /**
     * Stays null if the test fails before starting it, hence the null check in tearDown.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        QuoteModelHelper.release();
        if (server != null) server.stop();
    }

    /**
     * Polls up to 100 times, sleeping 100 ms and running due main-looper tasks between checks, so
     * it waits about 10 s of real time. The final assertTrue fails the test if the condition never
     * held.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void connectionClosesThirtySecondsAfterGoingToTheBackground() throws Exception {
        server = StandInServer.start();
        AppStart.useServer(server);
        Field field = QuoteModelHelper.class.getDeclaredField("repository");
        field.setAccessible(true);
        ConductRepository repository = (ConductRepository) field.get(QuoteModelHelper.getInstance());
        waitFor(repository::isConnected);

        SingleManager.getRxBus().post(new ForegroundEvent(false));
        // idleFor advances the looper clock and runs only tasks due within 29 s, so a close timed
        // at 30 s has not yet run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(repository.isConnected());
        // 29 s plus 2 s passes the 30 s mark. The stop may then finish on another thread, so it is
        // polled rather than asserted at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(repository::isStop);
    }
}
