/*
 * Opens the code screen with service type 3, area code 852 and a phone number, and reads the code
 * the server sent through Screens. It then enters a different six-digit code and waits until a
 * toast shows the server's error text.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fentalor.stock.R;
import com.fentalor.stock.views.GridPasswordView;
import com.yx.basic.common.SingleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The shared code screen sends a code as it opens; a wrong code logs nobody in and shows the
 * server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaActivityTest {

    /**
     * A plain-text toast is compared whole, while a toast with a custom view matches when any view
     * inside it holds the text; having no toast yet returns false, so the wait keeps polling.
     */
    private static boolean toastSays(String text) {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return false;
        if (toast.getView() == null) return text.equals(ShadowToast.getTextOfLatestToast());
        ArrayList<View> found = new ArrayList<>();
        toast.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        try (Screens screens = new Screens()) {
            CaptchaActivity captcha = Screens.open(CaptchaActivity.class, new Intent()
                    .putExtra("key_service_type", 3).putExtra("key_area_code", "852").putExtra("key_phone", "61230005"));
            // Whatever code the server sent, the one typed next differs from it: 111111 if the
            // sent code was 000000, otherwise 000000, so the entry is always wrong.
            String sent = screens.smsCode("61230005");
            ((GridPasswordView) captcha.findViewById(R.id.grid_password_view)).setPassword(sent.equals("000000") ? "111111" : "000000");

            Screens.await(() -> toastSays("wrong verification code"));
            assertFalse(SingleManager.getUserInfo().isLogin());
            // The screen stays open after the failure instead of finishing.
            assertFalse(captcha.isFinishing());
        }
    }
}
