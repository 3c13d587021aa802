/*
 * Opens MainActivity with a deep link, a push extra or nothing, against a new StandInServer for
 * each test, and checks which bottom tab is checked, which tagged fragment is visible and when
 * back presses finish the screen. Both open helpers set up the activity and then drain the main
 * looper, so posted fragment work has run before any check.
 */
package com.fentalor.stock.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fentalor.stock.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import router.LinkOpener;
import start.AppStart;
import stubs.server.StandInServer;

/**
 * The main screen: a deep link's jump tag picks the bottom tab, a tap on another tab shows its page, a
 * push opens the page it links to, and the back key exits only when pressed twice.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInServer server;

    /**
     * Unlike MainActivityTabsTest, which shares one server across its tests, this class starts a
     * server for each test and stops it in tearDown.
     */
    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AppStart.useServer(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The link goes into an explicit intent for MainActivity; a null link gives an intent with no
     * data.
     */
    private MainActivity open(Uri link) {
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(link));
    }

    private MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void jumpTagOfADeepLinkPicksTheTab() {
        // The tag query parameter selects the market tab and is passed on to the market fragment
        // as its jump_tag argument.
        MainActivity main = open(Uri.parse("brokerapp-hk://stock.app/main?tag=market"));
        RadioGroup tabs = main.findViewById(R.id.bottom_tab_radio_group);
        FragmentManager fm = main.getSupportFragmentManager();
        assertEquals(R.id.radio_market, tabs.getCheckedRadioButtonId());
        Fragment market = fm.findFragmentByTag("market");
        assertTrue(market.isVisible());
        assertEquals("market", market.getArguments().getString("jump_tag"));

        main.findViewById(R.id.radio_optional).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The optional tab's fragment is tagged price. Switching tabs hides the market fragment
        // rather than removing it, so the same instance is still found.
        assertTrue(fm.findFragmentByTag("price").isVisible());
        assertTrue(market.isHidden());
    }

    @Test
    public void aPushOpensThePageItLinksTo() {
        // The push payload is JSON whose gotoNativeUrl is the app's route for main_info, which
        // must land on the info tab.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("zaldavex_push_param", "{\"gotoNativeUrl\":\"" + LinkOpener.getRoute("main_info") + "\"}");
        MainActivity main = open(push);
        assertEquals(R.id.radio_info, ((RadioGroup) main.findViewById(R.id.bottom_tab_radio_group)).getCheckedRadioButtonId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("info").isVisible());
    }

    @Test
    public void backExitsOnlyWhenPressedTwice() {
        // The cast picks the Uri overload, and null gives a plain launch.
        MainActivity main = open((Uri) null);
        // The two presses run with no looper time between them.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
