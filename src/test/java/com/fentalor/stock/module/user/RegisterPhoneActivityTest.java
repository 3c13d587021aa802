package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.fentalor.stock.R;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.common.SingleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Sign-up starts from a phone number; one that already has a user is sent back to log in, with the
 * number handed to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneActivityTest {
    private static final String PHONE = "61230006";

    @Test
    public void registeredNumberGoesBackToLogin() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp(PHONE, "abcd1234");
            SingleManager.getUserInfo().clearUserInfo();

            RegisterPhoneActivity signUp = Screens.open(RegisterPhoneActivity.class, new Intent().putExtra("key_area_code", "852"));
            ((PhoneInputView) signUp.findViewById(R.id.phone_number_et)).getEditText().setText(PHONE);
            signUp.findViewById(R.id.next_btn).performClick();

            String goToLogin = signUp.getString(R.string.go_to_login);
            Screens.await(() -> Screens.inDialog(goToLogin) != null);
            Screens.inDialog(goToLogin).performClick();
            assertEquals(401, Shadows.shadowOf(signUp).getResultCode());
            Intent result = Shadows.shadowOf(signUp).getResultIntent();
            assertNotNull(result);
            assertEquals(PHONE, result.getStringExtra("key_phone"));
        }
    }
}
