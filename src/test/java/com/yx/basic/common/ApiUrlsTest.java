package com.yx.basic.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Pair2;
import registry.UrlRegistry;
import start.AppStart;
import stubs.server.StandInServer;

/**
 * The web pages' addresses and the loaders' domains come from the current global setting: a page's
 * parameters go into its query, ahead of the page's own fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

    @Test
    public void pageAndServiceUrlsFollowTheCurrentSetting() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            AppStart.useServer(server);
            assertEquals(server.baseUrl("web") + "/webapp/open-account-hk/apply.html?openAccount=1#/",
                    ApiUrls.buildUrl("/webapp/open-account-hk/apply.html#/", Pair2.of("openAccount", "1")));
            assertEquals(server.baseUrl("quote_info_center"), UrlRegistry.get("quote_info_center"));
        } finally {
            server.stop();
        }
    }
}
