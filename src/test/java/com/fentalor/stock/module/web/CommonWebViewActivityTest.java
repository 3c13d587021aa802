/*
 * Opens the web screen the way callers do, through startWithTitleAndUrl from a host activity, then
 * builds it from the captured intent. It finds the YXWebView by walking the view tree and checks
 * the loaded URL. It then sends one JS bridge action and checks that the JavaScript evaluated back
 * into the page names the action and carries the current environment. The controller is kept in a
 * field so tearDown can destroy the screen and release QuoteModelHelper after the test.
 */
package com.fentalor.stock.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.yx.basic.common.AppEnvTools;
import com.yx.basic.common.webview.YXWebView;

import com.yx.basic.model.quote.QuoteModelHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * A web page opened in the app's web screen loads its URL, and the page's JS bridge actions are
 * answered back into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {
    private ActivityController<CommonWebViewActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
        QuoteModelHelper.release();
    }

    /**
     * Depth-first search that returns the first YXWebView met, the given view included, or null
     * when the tree holds none.
     */
    private static YXWebView findWebView(View view) {
        if (view instanceof YXWebView) return (YXWebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                YXWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pageLoadsAndItsBridgeActionIsAnswered() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebViewActivity.startWithTitleAndUrl(host, "Help", "https://m.broker.example/help.html");
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup();
        CommonWebViewActivity screen = controller.get();
        // Running the main looper's queued work finishes what setup posted, so the page load has
        // been issued before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();

        YXWebView web = findWebView(screen.getWindow().getDecorView());
        assertEquals("https://m.broker.example/help.html", shadowOf(web).getLastLoadedUrl());

        web.getJSActionBridge().handleAction("get_app_connect_environment", "{}");
        // Two seconds of main-looper time are run so any delayed posts made while answering the
        // action have executed before the evaluated script is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js.contains("get_app_connect_environment"));
        assertTrue(js.contains(String.valueOf(AppEnvTools.currentEnv())));
    }
}
