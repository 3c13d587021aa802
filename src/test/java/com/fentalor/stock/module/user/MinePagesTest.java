/*
 * Opens the Me tab for a signed-up user and clicks each listed entry in turn. For each one it
 * checks the key_url extra of the activity the click starts, and that the page fetched through
 * Screens.page contains the text the entry's page is expected to read.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab's entries open their web pages, each answered by the stand-in with a page that reads its services. */
@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {

    @Test
    public void eachEntryOpensItsPageFromTheStandIn() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230091", "abcd1234");
            MainActivity main = Screens.start(MainActivity.class, new Intent()).get();
            main.switchToTab(4, null);
            // The tab builds its views asynchronously, so the loop waits for help_center before
            // clicking anything.
            Screens.await(() -> main.findViewById(R.id.help_center) != null);
            // each entry, the page it opens and what the page reads (a stand-in service or the app's bridge)
            Object[][] entries = {
                    {R.id.help_center, "/webapp/market/help.html", "get-app-system-info"},
                    {R.id.mine_quote, "/transaction/marketing/quotes.html#/index", "QuoteLevel"},
                    {R.id.mine_questionnaire, "/hqzx/market/risk-assessment.html", "get-customer-spac-info"},
                    {R.id.activityCenter, "/webapp/market/other-ad.html#/ad-list", "get-advertising-pop"},
                    {R.id.couponCenter, "/webapp/market/reward-center.html#/", "ecm-compensation-reward"},
                    {R.id.mine_w8Confirm, "/acct/open-account-hk/re-sign-w8.html", "get_user_info"},
                    {R.id.message_iv, "/webapp/market/msg-center.html", "message-center/api/v1/"}};
            // Each row holds the view id to click, the suffix the page URL must end with, and a
            // text the fetched page must contain.
            for (Object[] entry : entries) {
                main.findViewById((Integer) entry[0]).performClick();
                // getNextStartedActivity removes the intent from Robolectric's queue, so each pass
                // reads the intent its own click started.
                String url = shadowOf(main).getNextStartedActivity().getStringExtra("key_url");
                // The URL is passed as the assertion message, so a failure shows which address was
                // opened.
                assertTrue(url, url.endsWith((String) entry[1]));
                assertTrue(url, Screens.page(url).contains((String) entry[2]));
            }
        }
    }
}
