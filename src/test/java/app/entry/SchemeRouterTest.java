/*
 * Launches MainActivity with an ACTION_VIEW intent carrying a deep link and checks where the
 * routing led. It looks at the activity the router started or the bottom tab it checked. The cases
 * are a screen link, a tab link chosen by its tag query, a web page link on the app's own base URL
 * versus a foreign one, and a link on an unknown host. Each test opens its own activity, and
 * tearDown releases QuoteModelHelper after each one.
 */
package app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioGroup;

import com.cni.sec.hk.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.quote.market.NewStockCenterActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;

import app.settings.GlobalSettingManager;

import com.yx.basic.common.ApiUrls;
import com.yx.basic.model.quote.QuoteModelHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A deep link that starts MainActivity is routed by SchemeRouter to its screen or tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeRouterTest {

    @After
    public void tearDown() {
        QuoteModelHelper.release();
    }

    /**
     * setup() takes the activity through create, start and resume. idle() then runs tasks posted
     * to the main looper, so routing that is posted rather than done inline has finished before
     * any assertion.
     */
    private MainActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void ipoCenterLinkOpensTheIpoCentre() {
        MainActivity activity = open("brokerapp-hk://stock.app/ipo_center");

        // Takes the next recorded started intent and returns null once none are left, which the
        // loops below rely on to stop.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewStockCenterActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void mainLinkWithMarketTagSwitchesToTheMarketTab() {
        MainActivity activity = open("brokerapp://broker.example/main?tag=hkmarket");

        // The tag value hkmarket must leave the market radio button checked.
        RadioGroup tabs = activity.findViewById(R.id.bottom_tab_radio_group);
        assertEquals(R.id.radio_market, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void webPageLinkOpensTheAppsOwnPagesOnly() {
        // the app's web server as a release build has it, on https (an earlier test may have
        // pointed it at the stand-in's http address; the application's next start sets it again)
        GlobalSettingManager.getInstance().getWebCenterInner2().setUrl("https://web.example");
        // The page URL is built from the app's own base URL, so it counts as the app's page.
        String own = ApiUrls.getBaseUrl() + "/webapp/market/help.html";
        // Uri.encode escapes the inner URL's reserved characters, so the whole URL arrives as the
        // single value of the url parameter.
        MainActivity activity = open("brokerapp-hk://stock.app/h5_page?url=" + Uri.encode(own));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The web screen receives the URL decoded, equal to the original string.
        assertEquals(own, started.getStringExtra("key_url"));

        // A page on a foreign host: every started intent is drained, and none may be the web view
        // screen.
        activity = open("brokerapp-hk://stock.app/h5_page?url=" + Uri.encode("https://news.example/story.html"));
        for (started = shadowOf(activity).getNextStartedActivity(); started != null;
             started = shadowOf(activity).getNextStartedActivity()) {
            assertNotEquals(CommonWebViewActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void linkOnAnUnknownHostOpensNothing() {
        // The path matches the IPO link above, and only the host differs from stock.app.
        MainActivity activity = open("brokerapp-hk://elsewhere.example/ipo_center");

        // This also passes when nothing at all was started.
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null;
             started = shadowOf(activity).getNextStartedActivity()) {
            assertNotEquals(NewStockCenterActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
