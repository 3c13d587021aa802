/*
 * Covers the update check in two ways. The first sets up UpdateHelper with a counting check
 * callback and expects neither startCheck nor onForeground to call it, which the test name ties to
 * the signature check. The second copies StandInServer's seed data into a temporary folder and
 * edits update.properties to publish version 9.9.0 with updateMode 1. It then starts MainActivity
 * against that server and expects UpdateDialogActivity in tip mode, whose update button downloads
 * a file equal to the seeded app.apk.
 */
package update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cni.sec.hk.R;

import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.update.api.CheckUpdateResponse;
import com.fentalor.stock.module.update.view.UpdateDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import start.AppStart;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

    @Test
    public void noUpdateCheckRunsWhileTheAppSignatureIsNotGenuine() {
        AtomicInteger checks = new AtomicInteger();

        // setup returns the helper, so the calls chain; the callback only counts how often a check
        // runs.
        UpdateHelper helper = UpdateHelper.getInstance().setup(checks::incrementAndGet, null, null);
        helper.startCheck();
        helper.onForeground(true);

        assertEquals(0, checks.get());
    }

    /**
     * The check itself (the step the genuine-copy gate lets run on a signed app): the server publishes a newer
     * version with the always-prompt mode, the checker MainActivity binds opens the update prompt, and the
     * prompt downloads the package.
     */
    @Test
    public void aNewerVersionInAlwaysPromptModeOpensThePromptWhichDownloadsIt() throws Exception {
        // A fresh folder under target, so editing update.properties leaves the seed files
        // unchanged for other tests.
        Path data = Files.createTempDirectory(Paths.get("target"), "update-data");
        Path seed = Paths.get("stubs/server/data");
        try (var files = Files.walk(seed)) {
            // Files.walk lists a folder before its contents, so each folder is copied (created
            // empty) before the files inside it, keeping their relative paths.
            for (Path f : (Iterable<Path>) files::iterator) if (!f.equals(seed)) Files.copy(f, data.resolve(seed.relativize(f).toString()));
        }
        Path update = data.resolve("update.properties");
        // Each ".*" takes the rest of its line only, so only the versionNo and updateMode values
        // change.
        Files.writeString(update, Files.readString(update).replaceAll("versionNo=.*", "versionNo=9.9.0").replaceAll("updateMode=.*", "updateMode=1"));
        // Set before the server starts and cleared in finally, so later tests run against the
        // default data.
        System.setProperty("server.data", data.toString());
        StandInServer server = StandInServer.start();
        ActivityController<MainActivity> main = null;
        try {
            AppStart.useServer(server);
            main = Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            MainActivity activity = main.get();

            // The check answers asynchronously, so started activities are polled, skipping any
            // other intent, until the prompt appears.
            new UpdateStarter().onReady();
            AtomicReference<Intent> started = new AtomicReference<>();
            AppStart.await(() -> {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent().getClassName().equals(UpdateDialogActivity.class.getName())) started.set(next);
                return started.get() != null;
            });
            // The response reaches the prompt as the serializable extra data; -1 is only the
            // default for a missing pageMode.
            CheckUpdateResponse shown = (CheckUpdateResponse) started.get().getSerializableExtra("data");
            assertEquals("9.9.0", shown.versionNo);
            assertEquals(UpdateDialogActivity.pageModeTip, started.get().getIntExtra("pageMode", -1));

            // The prompt's update button downloads the package with the downloader MainActivity binds.
            UpdateDialogActivity prompt = Robolectric.buildActivity(UpdateDialogActivity.class, started.get()).setup().get();
            prompt.findViewById(R.id.tv_update).performClick();
            TextView progress = prompt.findViewById(R.id.tv_progress);
            // Polls until the progress text reads the download-success string, then compares
            // update.apk with the seeded package byte for byte.
            AppStart.await(() -> prompt.getString(R.string.update_download_success).contentEquals(progress.getText()));
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/download/app.apk")),
                    Files.readAllBytes(Paths.get(UpgradeDownloader.getUpdateDirectory(), "update.apk")));
        } finally {
            // Disposes a download still held, takes MainActivity through pause, stop and destroy,
            // then clears the property and stops the server.
            if (UpdateDialogActivity.downloadTask != null) UpdateDialogActivity.downloadTask.dispose();
            if (main != null) main.pause().stop().destroy();
            System.clearProperty("server.data");
            server.stop();
        }
    }
}
