/*
 * Drives a nickname change end to end under Robolectric. A user is signed up through the Screens
 * helper, and the profile opens the edit screen from its nickname row. The edit screen saves and
 * finishes, and its result code is handed back to the profile by hand. The test then waits until
 * the shared user info holds the new nickname and checks that the profile's nickname row shows it.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fentalor.stock.R;
import com.yx.basic.common.SingleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A nickname saved from the profile screen goes to the server, and the profile reloads the user with it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNicknameActivityTest {

    @Test
    public void aSavedNicknameIsShownOnTheProfile() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230051", "pass1234");
            UserInfoActivity profile = Screens.start(UserInfoActivity.class, new Intent()).get();
            profile.findViewById(R.id.nickname_view).performClick();

            UpdateNicknameActivity edit = Screens.next(profile, UpdateNicknameActivity.class);
            ((EditText) edit.findViewById(R.id.nickname_et)).setText("Trader Wong");
            edit.findViewById(R.id.save_btn).performClick();
            Screens.await(edit::isFinishing);

            // Robolectric does not pass results between activities by itself, so the request the
            // profile started is taken and replayed with the edit screen's result code; without it
            // the profile would never react to the save.
            ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
            shadowOf(profile).receiveResult(asked.intent, shadowOf(edit).getResultCode(), null);
            Screens.await(() -> "Trader Wong".equals(SingleManager.getUserInfo().getNickname()));
            assertEquals("Trader Wong", ((com.fentalor.stock.views.CommonNextItemView) profile.findViewById(R.id.nickname_view)).getMessageTv().getText().toString());
        }
    }
}
