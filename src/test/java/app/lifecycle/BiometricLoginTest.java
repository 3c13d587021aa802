package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.user.BiometricLoginActivity;

import com.yx.basic.model.quote.QuoteModelHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import start.AppStart;
import stubs.server.StandInServer;

/**
 * The biometric login screen shows the saved account and logs in with the saved phone and password;
 * without a saved account it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricLoginTest {
    /**
     * Started by only one test, hence the null check in tearDown.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        QuoteModelHelper.release();
        BiometricLogin.INSTANCE.setLoginConfig(null);
        BiometricLogin.INSTANCE.setLoginProfile(null);
        if (server != null) server.stop();
    }

    /**
     * Polls up to 100 times with 100 ms sleeps and main-looper idling between checks, then asserts
     * the condition.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void savedAccountIsShownAndItsPasswordLoginReachesTheServer() throws Exception {
        server = StandInServer.start();
        AppStart.useServer(server);
        BiometricLogin.INSTANCE.saveAccount(0, "852", "61234567", "not-signed-up");
        // The profile's display text is what the account field must show.
        BiometricLogin.INSTANCE.saveLoginProfile(new StringPair("852 6123****", null));

        BiometricLoginActivity screen = Robolectric.buildActivity(BiometricLoginActivity.class).setup().get();
        assertEquals("852 6123****", ((TextView) screen.findViewById(R.id.tv_account)).getText().toString());

        List<Integer> errors = new ArrayList<>();
        // The callback records each error code. It returns Unit because it implements a Kotlin
        // function type.
        BiometricLogin.INSTANCE.startVerification(screen, (code, msg) -> {
            errors.add(code);
            return kotlin.Unit.INSTANCE;
        });
        // the stand-in knows no such user: "wrong phone number or password"
        waitFor(() -> !errors.isEmpty());
        assertEquals(Integer.valueOf(300102), errors.get(0));
    }

    @Test
    public void withoutASavedAccountTheScreenCloses() {
        // Nothing was saved, and tearDown cleared earlier state, so the screen finishes itself
        // during setup.
        BiometricLoginActivity screen = Robolectric.buildActivity(BiometricLoginActivity.class).setup().get();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNewTradePasswordReplacesTheSavedOne() {
        // Saving the same fund account twice keeps only the later trade password.
        BiometricLogin.INSTANCE.saveFundAccount("80001234", "old");
        BiometricLogin.INSTANCE.saveFundAccount("80001234", "new");

        assertEquals("new", BiometricLogin.INSTANCE.getLoginConfig().getTradePassword());
    }
}
