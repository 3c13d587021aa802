/*
 * Tests the first sign-up step. A number that already has a user gets a dialog whose go-to-login
 * button ends the screen with result code 401 and hands the number back in key_phone. A new number
 * goes through the SMS code screen to the password screen. There Register stays disabled until a
 * password that keeps the length rule is typed.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.GridPasswordView;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.common.SingleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Sign-up starts from a phone number; one that already has a user is sent back to log in, with the
 * number handed to the login screen; a new one goes on through its code to the password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneActivityTest {
    /**
     * Only PHONE is signed up; NEW_PHONE is never used elsewhere in this class, so the server
     * treats it as new.
     */
    private static final String PHONE = "61230006";
    private static final String NEW_PHONE = "61230007";

    @Test
    public void registeredNumberGoesBackToLogin() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp(PHONE, "abcd1234");
            // Clearing the local user leaves the screen running as a guest while the server still
            // knows the number.
            SingleManager.getUserInfo().clearUserInfo();

            // Both tests open the screen with area code 852, the code the number lookup is made
            // under.
            RegisterPhoneActivity signUp = Screens.open(RegisterPhoneActivity.class, new Intent().putExtra("key_area_code", "852"));
            ((PhoneInputView) signUp.findViewById(R.id.phone_number_et)).getEditText().setText(PHONE);
            signUp.findViewById(R.id.next_btn).performClick();

            String goToLogin = signUp.getString(R.string.go_to_login);
            // The server's answer arrives asynchronously, so the test waits for the dialog's
            // button before pressing it.
            Screens.await(() -> Screens.inDialog(goToLogin) != null);
            Screens.inDialog(goToLogin).performClick();
            // Pressing the button finishes the screen with result code 401 for the screen that
            // started it.
            assertEquals(401, Shadows.shadowOf(signUp).getResultCode());
            Intent result = Shadows.shadowOf(signUp).getResultIntent();
            assertNotNull(result);
            // The number typed here is returned so the login screen can fill it in.
            assertEquals(PHONE, result.getStringExtra("key_phone"));
        }
    }

    /** A new number's code leads to the password screen, whose Register waits from the start for a password that keeps the rule. */
    @Test
    public void registerWaitsForAPasswordThatKeepsTheRule() throws Exception {
        try (Screens screens = new Screens()) {
            // No signUp here, so NEW_PHONE has no user and the flow goes on to the code screen.
            RegisterPhoneActivity signUp = Screens.open(RegisterPhoneActivity.class, new Intent().putExtra("key_area_code", "852"));
            ((PhoneInputView) signUp.findViewById(R.id.phone_number_et)).getEditText().setText(NEW_PHONE);
            signUp.findViewById(R.id.next_btn).performClick();
            CaptchaActivity captcha = Screens.next(signUp, CaptchaActivity.class);
            ((GridPasswordView) captcha.findViewById(R.id.grid_password_view)).setPassword(screens.smsCode(NEW_PHONE));
            RegisterPasswordActivity password = Screens.next(captcha, RegisterPasswordActivity.class);
            View register = password.findViewById(R.id.register_btn);
            // Register is disabled before any password is typed.
            assertFalse(register.isEnabled());
            // The tip shows the length rule from the start.
            assertEquals(password.getString(R.string.password_regular_length), ((TextView) password.findViewById(R.id.regular_tip_tv)).getText().toString());
            ((AuthInputView) password.findViewById(R.id.password_et)).getEditText().setText("abcd1234");
            // "abcd1234" keeps the rule, so typing it enables Register without any other step.
            assertTrue(register.isEnabled());
        }
    }
}
