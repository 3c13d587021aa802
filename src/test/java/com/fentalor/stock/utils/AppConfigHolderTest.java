/*
 * Runs the launcher's config preload against StandInServer. Both trade-center names are registered
 * in UrlRegistry to point at it, and the main-thread scheduler is swapped for trampoline so
 * callbacks run on the calling thread. A latch counted down by the next-step callback shows that
 * the preload went on. Cleanup forgets the loaded config, resets RxAndroid and stops the server.
 */
package com.fentalor.stock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.fentalor.stock.enter.MainActivityTabsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import registry.UrlRegistry;
import stubs.server.StandInServer;

/** The launcher's config preload: both requests answered, the organisation kept, then the next step runs. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigHolderTest {

    @Test
    public void preloadKeepsTheOrganisationAndGoesOn() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
            UrlRegistry.register("trade_center", server.baseUrl("trade_center"));
            UrlRegistry.register("trade_center_inner", server.baseUrl("trade_center_inner"));
            CountDownLatch next = new CountDownLatch(1);

            AppConfigHolder.INSTANCE.loadConfigAsync(next::countDown);

            // The latch is only counted down by the callback given to loadConfigAsync, so a false
            // result after 10 seconds means the next step never ran.
            assertTrue(next.await(10, TimeUnit.SECONDS));
            assertEquals("Stand-in Securities", AppConfigHolder.instance.getOrganizationShortName());
        } finally {
            // the stand-in's navigation config would outlive the test
            new MainActivityTabsTest().forgetTheConfig();
            RxAndroidPlugins.reset();
            server.stop();
        }
    }
}
