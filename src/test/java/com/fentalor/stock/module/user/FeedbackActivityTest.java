package com.fentalor.stock.module.user;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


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
            main.switchToTab(4, null);
            Screens.await(() -> main.findViewById(R.id.feedback) != null);
            main.findViewById(R.id.feedback).performClick();

            FeedbackActivity feedback = Screens.next(main, FeedbackActivity.class);
            ((EditText) feedback.findViewById(R.id.advise_et)).setText("The chart is too small");
            feedback.findViewById(R.id.submit_btn).performClick();
            Screens.await(() -> screens.served("add-feedback/v1 -> "));
            assertTrue(screens.served("(852 61230081): The chart is too small"));
            // closed a while after the thanks
            Screens.await(feedback::isFinishing);
        }
    }
}
