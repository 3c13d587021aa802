/*
 * Signs up a trade user at the server held by the TradeUser.Server class rule. It then opens
 * CurrencyExchangeActivity for "hk" through its start method from a host activity. The test waits
 * until the given notice text appears anywhere in the screen's view tree. The rule shares one
 * server across the class, while tearDown destroys the screen and clears TradeUser's state after
 * each test.
 */
package com.fentalor.stock.views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.module.trade.exchange.CurrencyExchangeActivity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import start.AppStart;

/** A page's notice (get-note-msg, by the page's link) shown in the notification bar of the currency exchange screen. */
@RunWith(RobolectricTestRunner.class)
public class PageNoticeTest {
    @ClassRule
    public static final TradeUser.Server stand = new TradeUser.Server();
    private ActivityController<CurrencyExchangeActivity> controller;

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        TradeUser.tearDown();
    }

    @Test
    public void theCurrencyExchangeNoticeIsShown() throws Exception {
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "64567891");
        Activity assets = Robolectric.buildActivity(Activity.class).setup().get();
        CurrencyExchangeActivity.start(assets, "hk");
        controller = Robolectric.buildActivity(CurrencyExchangeActivity.class, shadowOf(assets).getNextStartedActivity()).setup();
        // The wait is the test's only check: the notice text must turn up somewhere under the
        // decor view.
        TradeUser.waitFor(() -> TradeUser.findText(controller.get().getWindow().getDecorView(),
                "Rates shown are for reference; the rate applied is the one when the exchange is done.") != null);
    }
}
