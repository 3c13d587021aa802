/*
 * Walks an avatar change through its outside steps. Tapping the avatar row opens a dialog, and its
 * "Take photo" entry is clicked. The camera and crop requests the profile then starts are each
 * answered by writing bytes to the output file they asked for and replaying an OK result. The test
 * waits until the user's avatar address points at the uploaded file, then downloads it and checks
 * it holds exactly the cropped bytes.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.fentalor.stock.R;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** A new avatar from the profile: photo, crop, upload to the object store, and the user's avatar is its address. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void aCroppedPhotoBecomesTheAvatar() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230083", "abcd1234");
            UserInfoActivity profile = Screens.open(UserInfoActivity.class, new Intent());
            profile.findViewById(R.id.avatar_layout).performClick();
            Screens.await(() -> Screens.inDialog("Take photo") != null);
            ((View) Screens.inDialog("Take photo").getParent()).performClick();

            // the camera, then the crop screen, write where the app asked
            ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
            // The camera's file only has to exist for the crop step; the final check expects the
            // uploaded content to be the crop's bytes, not these.
            Files.write(asked(camera).toPath(), new byte[]{1, 2, 3});
            shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
            ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
            byte[] cropped = {(byte) 0xFF, (byte) 0xD8, 4, 5, (byte) 0xFF, (byte) 0xD9};
            Files.write(asked(crop).toPath(), cropped);
            shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);

            // String.valueOf turns a still-null avatar into "null", so the poll keeps waiting
            // instead of throwing before the upload is reflected in the user info.
            Screens.await(() -> String.valueOf(SingleManager.getUserInfo().getAvatar()).contains("/avatar/100001"));
            String avatar = SingleManager.getUserInfo().getAvatar();
            assertTrue(avatar, avatar.endsWith("_avatar.jpeg"));
            // The avatar address is opened directly, so reading it back proves the stored object
            // matches the cropped bytes one for one.
            try (InputStream in = new URL(avatar).openStream()) {
                assertArrayEquals(cropped, in.readAllBytes());
            }
        }
    }

    /** The file of the pictures folder an intent asks to be written. */
    private static File asked(ShadowActivity.IntentForResult started) {
        // Only the last path segment of EXTRA_OUTPUT is kept and resolved against
        // GlobalConfig.pictureDir, so the test writes into the pictures folder under the name the
        // screen chose; an intent without EXTRA_OUTPUT gives a null Uri and a NullPointerException
        // here.
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return new File(GlobalConfig.pictureDir, output.getLastPathSegment());
    }
}
