/*
 * Signs a user up on a locally started server and opens CommonWebViewActivity as the app starts
 * it. It finds the YXWebView in the view tree and calls the bridge's handleAction for
 * get_user_info directly. It then checks the last JavaScript the view evaluated for the user's
 * fields.
 */
package app.webview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.webview.YXWebView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import start.AppStart;
import stubs.server.StandInServer;

/**
 * A web page that asks the bridge for the user (get_user_info) is answered with the signed-in user's id,
 * token, phone and account state.
 */
@RunWith(RobolectricTestRunner.class)
public class JsActionUtilTest {
    /**
     * Null if a test fails before starting it, which tearDown checks for.
     */
    private StandInServer server;
    /**
     * Kept so tearDown can destroy the web activity before the user is torn down and the server
     * stopped.
     */
    private ActivityController<CommonWebViewActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        TradeUser.tearDown();
        if (server != null) server.stop();
    }

    /**
     * Depth-first search that returns the first YXWebView found, or null. The loop condition also
     * ends at once on a view that is not a ViewGroup.
     */
    private static YXWebView findWebView(View view) {
        if (view instanceof YXWebView) return (YXWebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            YXWebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aPageAskingForTheUserGetsTheSignedInUser() throws Exception {
        server = StandInServer.start();
        AppStart.useServer(server);
        TradeUser.signUp(server, "51230080");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebViewActivity.startWithTitleAndUrl(host, "Account", "https://m.broker.example/account.html");
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup();
        // Runs the page setup's main-thread work before the bridge is used.
        shadowOf(Looper.getMainLooper()).idle();

        YXWebView web = findWebView(controller.get().getWindow().getDecorView());
        // Calls the bridge directly with an empty JSON argument, so no page script has to run.
        web.getJSActionBridge().handleAction("get_user_info", "{}");
        // Moves the main looper's clock on two seconds so a delayed reply gets evaluated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the answer goes to the page's callback as a JSON string
        String js = shadowOf(web).getLastEvaluatedJavascript().replace("\\", "");
        assertTrue(js, js.contains("get_user_info"));
        // The expected id and token come from SingleManager so they match what the sign-up stored;
        // the phone is the number given to signUp.
        assertTrue(js, js.contains("\"userId\":\"" + SingleManager.getUserInfo().getXUid() + "\""));
        assertTrue(js, js.contains(SingleManager.getUserInfo().getToken()));
        assertTrue(js, js.contains("\"phoneNum\":\"51230080\""));
        assertTrue(js, js.contains("\"openedAccount\":true"));
    }
}
