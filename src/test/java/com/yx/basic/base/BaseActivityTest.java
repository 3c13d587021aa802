/*
 * Exercises BaseActivity's launch checks and result routing. A visitor opening AllOrderActivity is
 * redirected with the original intent kept under KEY_PENDING_INTENTS. A logged-in user without an
 * account is sent to MainActivity's trade tab. A result for
 * UsQuoteStatementActivity.startForResult reaches the callback it was given. Each redirect also
 * finishes the blocked screen. QuoteModelHelper is released after every test so its shared state
 * does not carry over.
 */
package com.yx.basic.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.trade.order.AllOrderActivity;
import com.fentalor.stock.module.user.UsQuoteStatementActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;

import com.google.gson.Gson;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.quote.QuoteModelHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity's gates and the results it hands back to the listener that started a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @After
    public void tearDown() {
        QuoteModelHelper.release();
    }

    @Test
    public void aScreenThatNeedsALoginSendsAVisitorToLoginAndKeepsItsIntent() {
        Intent orders = new Intent(RuntimeEnvironment.getApplication(), AllOrderActivity.class);
        AllOrderActivity screen = Robolectric.buildActivity(AllOrderActivity.class, orders).setup().get();
        // Drains main-looper work, so a redirect posted during setup has already been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The next started intent is the login redirect. Its pending list holds the intents to
        // replay, with the blocked screen's intent first.
        Intent login = shadowOf(screen).getNextStartedActivity();
        ArrayList<Intent> pending = login.getParcelableArrayListExtra(BaseActivity.KEY_PENDING_INTENTS);
        assertEquals(AllOrderActivity.class.getName(), pending.get(0).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aScreenThatNeedsAnAccountSendsAUserWithoutOneToTheTradeTab() {
        // The login response carries only a uuid and a token: logged in, but with no account. The
        // finally block clears the user so later tests see a visitor again.
        SingleManager.getUserManager().login(new Gson().fromJson("{\"uuid\":8802,\"token\":\"t-8802\"}", LoginResponse.class));
        try {
            AllOrderActivity screen = Robolectric.buildActivity(AllOrderActivity.class).setup().get();

            Intent main = shadowOf(screen).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            // The tab is requested through a "tag" query parameter on the intent's data URI.
            assertEquals("trade", main.getData().getQueryParameter("tag"));
            assertTrue(screen.isFinishing());
        } finally {
            SingleManager.getUserInfo().clearUserInfo();
        }
    }

    @Test
    public void aResultComesBackToTheListenerThatStartedTheScreen() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("key_url", "https://m.broker.example/a.html");
        BaseActivity host = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup().get();
        List<Integer> results = new ArrayList<>();

        // The callback records only resultCode, so the final check shows both that it ran and what
        // it received.
        UsQuoteStatementActivity.startForResult(host, (activity, requestCode, resultCode, data) -> results.add(resultCode));
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(started);
        // The request code must lie in 0xFF00..0xFFFF, that is 65280 to 65535, which is 256
        // possible codes.
        assertTrue(started.requestCode >= 0xFF00 && started.requestCode <= 0xFFFF);
        // receiveResult hands the result back through onActivityResult with the same request code;
        // that code is what leads back to the stored listener.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent());

        assertEquals(List.of(Activity.RESULT_OK), results);
    }
}
