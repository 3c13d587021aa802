/*
 * Signs up a user through Screens, opens the feedback screen either from the main screen's tab 4
 * or directly, fills in the text and submits, then reads the server log that Screens keeps. For a
 * photo, attachPhoto plays the camera's part: it taps the add tile, picks the photo item in the
 * dialog, writes bytes to the file the camera intent names and delivers RESULT_OK. The photo test
 * then finds the picture address in the log and downloads it. Ending the session on the server
 * first makes the upload fail, so a failure toast shows and no feedback request is logged.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.yx.basic.common.SingleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * Feedback from the Me tab: the text goes to the server with the user's own phone number as the
 * contact, and the screen closes a while after the thanks.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackReachesTheServerWithTheUsersNumber() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230081", "abcd1234");
            MainActivity main = Screens.start(MainActivity.class, new Intent()).get();
            // The tab is switched to by index, and the feedback entry is awaited because it may
            // not exist right after the switch.
            main.switchToTab(4, null);
            Screens.await(() -> main.findViewById(R.id.feedback) != null);
            main.findViewById(R.id.feedback).performClick();

            FeedbackActivity feedback = Screens.next(main, FeedbackActivity.class);
            ((EditText) feedback.findViewById(R.id.advise_et)).setText("The chart is too small");
            feedback.findViewById(R.id.submit_btn).performClick();
            Screens.await(() -> screens.served("add-feedback/v1 -> "));
            // The log line puts the contact, area code and phone number in brackets, before the
            // text, so this match shows the user's own number went with the feedback.
            assertTrue(screens.served("(852 61230081): The chart is too small"));
            // closed a while after the thanks
            Screens.await(feedback::isFinishing);
        }
    }

    @Test
    public void aPhotoGoesToTheObjectStoreAndItsAddressWithTheFeedback() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230082", "abcd1234");
            FeedbackActivity feedback = Screens.open(FeedbackActivity.class, new Intent());
            byte[] photo = attachPhoto(feedback);
            ((EditText) feedback.findViewById(R.id.advise_et)).setText("See the picture");
            feedback.findViewById(R.id.submit_btn).performClick();
            Screens.await(() -> screens.served("add-feedback/v1 -> "));
            // Group 1 captures the http address ending in /feedback/pic_<digits>.jpeg that follows
            // the text inside a quoted JSON array in the log.
            Matcher sent = Pattern.compile("See the picture \\[\"(http[^\"]+/feedback/pic_\\d+\\.jpeg)\"]").matcher(screens.log());
            assertTrue(sent.find());
            // the address sent is where the store keeps the photo
            try (InputStream in = new URL(sent.group(1)).openStream()) {
                // Downloading that address and comparing the bytes shows the upload sent the photo
                // unchanged.
                assertArrayEquals(photo, in.readAllBytes());
            }
        }
    }

    @Test
    public void withoutUploadCredentialsNoFeedbackIsSent() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230084", "abcd1234");
            FeedbackActivity feedback = Screens.open(FeedbackActivity.class, new Intent());
            attachPhoto(feedback);
            // the session ends on the server: the store's credentials are refused
            HttpURLConnection logout = (HttpURLConnection) new URL(screens.server.baseUrl("trade_center") + "/intel-trade/api/user/logout/v1").openConnection();
            logout.setRequestProperty("Authorization", SingleManager.getUserInfo().getToken());
            logout.getInputStream().close();
            ((EditText) feedback.findViewById(R.id.advise_et)).setText("See the picture");
            feedback.findViewById(R.id.submit_btn).performClick();
            // findViewsWithText adds to this list, so once a match is found the list stays
            // non-empty on every later poll.
            java.util.ArrayList<View> shown = new java.util.ArrayList<>();
            Screens.await(() -> {
                // No toast may exist yet on early polls; the null check keeps the wait going
                // instead of throwing.
                if (ShadowToast.getLatestToast() != null) {
                    ShadowToast.getLatestToast().getView().findViewsWithText(shown, feedback.getString(R.string.feedback_fail), View.FIND_VIEWS_WITH_TEXT);
                }
                return !shown.isEmpty();
            });
            // No feedback request reached the server at all, whatever its result.
            assertFalse(screens.served("add-feedback/v1"));
        }
    }

    /** Takes a photo from the screen's add tile, as the camera would write it; returns its bytes. */
    private static byte[] attachPhoto(FeedbackActivity feedback) throws Exception {
        // The add tile is the first child here because no photo is attached yet.
        RecyclerView pictures = feedback.findViewById(R.id.img_recycler_view);
        pictures.getChildAt(0).findViewById(R.id.pic_iv).performClick();
        Screens.await(() -> Screens.inDialog("Take photo") != null);
        ((View) Screens.inDialog("Take photo").getParent()).performClick();
        // No camera runs; the intent it would receive is taken from the shadow, and its
        // EXTRA_OUTPUT uri names the file to write.
        ShadowActivity.IntentForResult camera = shadowOf(feedback).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The bytes go into cameraDir under the uri's last path segment, which is the file the
        // screen then takes as the photo.
        Files.write(new File(com.yx.basic.common.GlobalConfig.cameraDir, output.getLastPathSegment()).toPath(), photo);
        // The result carries no data intent, so the screen has to find the photo through the
        // output file alone.
        shadowOf(feedback).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return photo;
    }
}
