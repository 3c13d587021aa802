/*
 * Requests the splash ad from a test server and waits until its picture is stored. It compares the
 * stored file byte for byte with the server's fixture, checks the ad's jump link, and checks that
 * marking the ad shown clears the downloaded state.
 */
package lpu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import start.AppStart;
import stubs.server.StandInServer;

/** The splash ad the stand-in names is fetched with its picture for the next start; once shown it is not shown again. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdManagerTest {

    @Test
    public void adIsDownloadedForTheNextStartAndShownOnce() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            AppStart.useServer(server);
            Context context = RuntimeEnvironment.getApplication();

            SplashAdManager.requestAd(context);
            // Waits for both conditions: loading has finished and the picture is present, so the
            // file read below is complete.
            AppStart.await(() -> !SplashAdManager.isLoading() && SplashAdManager.isDownloaded());

            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/ads/splash.png")),
                    Files.readAllBytes(SplashAdManager.getAdFile(context).toPath()));
            assertEquals("fentaLor-goto://main_market", SplashAdManager.getAdData().getJumpUrl());
            SplashAdManager.markShown();
            assertFalse(SplashAdManager.isDownloaded());
        } finally {
            server.stop();
        }
    }
}
