/*
 * Opens About through Screens and checks two paths. The first is the update check sent on opening,
 * seen in the server log, followed by the button text and background that the reply sets. The
 * second is each agreement row, whose tap starts CommonWebViewActivity with a key_url that ends in
 * its key. Each test runs inside a Screens try-with-resources block, so what Screens holds is
 * closed when the test ends.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.module.web.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * About asks the update service for the latest version as it opens, and its update button tells
 * whether this version is the latest; its agreement links open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void updateButtonTellsThisVersionIsTheLatest() throws Exception {
        try (Screens screens = new Screens()) {
            AboutActivity about = Screens.open(AboutActivity.class, new Intent());
            TextView button = about.findViewById(R.id.rbw);
            // Waiting for the log entry first makes sure the reply was served before the button
            // text is compared.
            Screens.await(() -> screens.served("check-app-update/v1 -> "));
            Screens.await(() -> about.getString(R.string.current_version_is_latest).equals(button.getText().toString()));
            // The background's shadow names the drawable resource it was created from, which ties
            // the latest-version state to shape_bg_version.
            assertEquals(R.drawable.shape_bg_version, shadowOf(button.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void theLinksOpenTheirPages() throws Exception {
        try (Screens screens = new Screens()) {
            AboutActivity about = Screens.open(AboutActivity.class, new Intent());
            String[][] links = {{about.getString(R.string.privacy_policy), "key=AGR009"},
                    {about.getString(R.string.register_agreement), "key=AGR008"}, {about.getString(R.string.disclaimer), "key=Disclaimer_3"}};
            for (String[] link : links) {
                TradeUser.findText(about.getWindow().getDecorView(), link[0]).performClick();
                // Screens.next takes the activity that this tap started, so each pass of the loop
                // reads the intent of its own link.
                String url = Screens.next(about, CommonWebViewActivity.class).getIntent().getStringExtra("key_url");
                assertTrue(link[0], url.endsWith(link[1]));
                // the page shows the document of its key, from documents.txt beside it
                Screens.page(url);
                // The key after "key=" must begin a tab-separated line of documents.txt, whose
                // address is the url with generator.html and everything after it replaced; for
                // example, "key=AGR009" looks for a line reading AGR009 followed by a tab.
                assertTrue(link[0], Screens.page(url.replaceFirst("generator\\.html.*", "documents.txt")).contains("\n" + link[1].substring(4) + "\t"));
            }
        }
    }
}
