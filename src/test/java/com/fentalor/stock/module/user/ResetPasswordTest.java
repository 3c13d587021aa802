/*
 * Tests forgotten passwords. The login password is reset from the login screen's password tab
 * through the code screen and then used to log in. A masked number is wiped by the first digit
 * typed. A reset answered after its screen is destroyed shows no dialog. The trade password is
 * reset with the identity number and an SMS code. When the trade password is changed, the old
 * password is checked only once it is whole.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.login.LoginForPhonePwdFragment;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.GridPasswordView;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.views.NumberFormatView;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.UserLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A forgotten login password is reset from the login screen's password tab (its area code +852 at first) through
 * the shared code screen; the new password then logs the user in on that tab. A forgotten trade password is
 * reset with the account's identity number and a code sent to the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    /**
     * Signed up in the first test, so the reset there is for a number the server knows.
     */
    private static final String PHONE = "61230004";

    @Test
    public void passwordIsResetFromThePasswordTabAndLogsIn() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp(PHONE, "abcd1234");
            // The server keeps the user while the app forgets it, so the login screen opens as for
            // a guest.
            SingleManager.getUserInfo().clearUserInfo();

            LoginActivity login = Screens.open(LoginActivity.class, new Intent());
            ((ViewPager) login.findViewById(R.id.ap)).setCurrentItem(1);
            View form = Screens.fragment(login, LoginForPhonePwdFragment.class).requireView();
            PhoneInputView phone = form.findViewById(R.id.et_phone_number);
            // Before any login on this phone, the area code shown is +852.
            assertEquals("+852", phone.getAreaCodeView().getText().toString());
            phone.getEditText().setText(PHONE);
            // The number typed here is carried to the reset screen, so its Next is pressed below
            // without typing again.
            form.findViewById(R.id.tv_forget_password).performClick();

            // Screens.next returns the activity that the screen passed to it just started.
            ResetPasswordPhoneActivity phoneScreen = Screens.next(login, ResetPasswordPhoneActivity.class);
            phoneScreen.findViewById(R.id.next_btn).performClick();
            CaptchaActivity captcha = Screens.next(phoneScreen, CaptchaActivity.class);
            // the reset's code, sent after the sign-up's
            Screens.await(() -> screens.log().split("SMS to \\+852 " + PHONE, -1).length > 2);
            ((GridPasswordView) captcha.findViewById(R.id.grid_password_view)).setPassword(screens.smsCode(PHONE));
            ResetPasswordPasswordActivity passwordScreen = Screens.next(captcha, ResetPasswordPasswordActivity.class);
            ((AuthInputView) passwordScreen.findViewById(R.id.password_et)).getEditText().setText("wxyz5678");
            // Submits the new password "wxyz5678" together with the code entered on the previous
            // screen.
            passwordScreen.findViewById(R.id.set_btn).performClick();

            String reLogin = passwordScreen.getString(R.string.re_login);
            // The re-login dialog appears only after the reset answer, which the next assertion
            // checks returned code 0.
            Screens.await(() -> Screens.inDialog(reLogin) != null);
            assertTrue(screens.served("reset-login-password/v1 -> 0"));
            // Pressing re-login starts a fresh LoginActivity from the password screen.
            Screens.inDialog(reLogin).performClick();
            LoginActivity again = Screens.next(passwordScreen, LoginActivity.class);
            ((ViewPager) again.findViewById(R.id.ap)).setCurrentItem(1);
            View pwdForm = Screens.fragment(again, LoginForPhonePwdFragment.class).requireView();
            ((PhoneInputView) pwdForm.findViewById(R.id.et_phone_number)).getEditText().setText(PHONE);
            ((AuthInputView) pwdForm.findViewById(R.id.password_input)).getEditText().setText("wxyz5678");
            ((CheckBox) pwdForm.findViewById(R.id.check_box)).setChecked(true);
            // The new password, not the sign-up one, must log in; the agreement box is ticked
            // because it is part of the form.
            pwdForm.findViewById(R.id.btn_login).performClick();

            // Waits for the login to finish on the new screen before checking the server log and
            // the local user.
            Screens.awaitLoggedIn(again);
            assertTrue(screens.served("login-phone-pwd/v1 -> 0"));
            assertTrue(SingleManager.getUserInfo().isLogin());
        }
    }

    /**
     * The masked "6123****" comes in as a key_phone extra, the way another screen would hand a
     * hidden number over.
     */
    @Test
    public void aMaskedPhoneIsWipedByTheFirstEdit() throws Exception {
        try (Screens screens = new Screens()) {
            ResetPasswordPhoneActivity phoneScreen = Screens.open(ResetPasswordPhoneActivity.class,
                    new Intent().putExtra("key_area_code", "852").putExtra("key_phone", "6123****"));
            EditText edit = ((PhoneInputView) phoneScreen.findViewById(R.id.phone_number_et)).getEditText();
            // The masked number is shown as given.
            assertEquals("6123****", edit.getText().toString());
            // a digit typed into the masked number starts the number afresh
            edit.getText().append("9");
            // Appending one digit leaves the field empty rather than "6123****9".
            assertEquals("", edit.getText().toString());
        }
    }

    @Test
    public void aResetAnsweredAfterItsScreenIsGoneShowsNothing() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230005", "abcd1234");
            SingleManager.getUserInfo().clearUserInfo();
            // Asks for a code directly, so the password screen can be started with a valid captcha
            // without passing through the phone and code screens.
            screens.post("send-phone-captcha/v1", "{\"areaCode\":\"852\",\"phoneNumber\":\"61230005\"}");
            // The password screen reads the phone, area code and captcha from this bundle under
            // key_register_info.
            Bundle info = new Bundle();
            info.putString("key_phone", "61230005");
            info.putString("key_area_code", "852");
            info.putString("key_captcha", screens.smsCode("61230005"));
            // start returns the controller, which is needed below to destroy the screen.
            ActivityController<ResetPasswordPasswordActivity> controller = Screens.start(ResetPasswordPasswordActivity.class,
                    new Intent().putExtra("key_register_info", info));
            ResetPasswordPasswordActivity passwordScreen = controller.get();
            ((AuthInputView) passwordScreen.findViewById(R.id.password_et)).getEditText().setText("wxyz5678");
            passwordScreen.findViewById(R.id.set_btn).performClick();
            // the server has answered, and the screen is destroyed (as on a rotation) before the answer reaches it
            for (int i = 0; !screens.served("reset-login-password/v1 -> 0"); i++) {
                assertTrue("timed out", i < 500);
                Thread.sleep(20);
            }
            // Destroys the screen after the server answered but before that answer is handled on
            // the main looper.
            controller.pause().stop().destroy();
            // the main looper runs on past the answer's way to the screen (the loading tip's 300 ms delay among it)
            long until = System.currentTimeMillis() + 1500;
            // Lets the main looper run for 1.5 s past the answer, longer than the 300 ms
            // loading-tip delay, so any late dialog would have appeared.
            Screens.await(() -> System.currentTimeMillis() > until);
            // No re-login dialog may be shown for a screen that is gone.
            assertNull(Screens.inDialog(passwordScreen.getString(R.string.re_login)));
        }
    }

    @Test
    public void tradePasswordIsResetWithTheIdentityNumberAndACode() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230008", "abcd1234");
            // The user starts with the trade password 246810, which the reset replaces.
            Screens.setTradePassword("246810");
            boolean[] answered = new boolean[2];

            ModifyTradePwdActivity modify = Screens.open(ModifyTradePwdActivity.class, new Intent());
            // The forgot link on the change screen starts the identity step.
            modify.findViewById(R.id.forget_password_tv).performClick();
            TradePwdIdentifyActivity identify = Screens.next(modify, TradePwdIdentifyActivity.class);
            // the identity document the account was opened with (the stand-in's: A and the user id)
            ((NumberFormatView) identify.findViewById(R.id.identify_et)).getEditText().setText("A" + SingleManager.getUserInfo().getUuid());
            // Next moves on only when the identity number matches the account's.
            identify.findViewById(R.id.next_btn).performClick();

            TradePwdPhoneActivity phone = Screens.next(identify, TradePwdPhoneActivity.class);
            // the screen sends the code to the user's phone as it opens
            Screens.await(() -> screens.served("token-send-phone-captcha/v1 -> 0"));
            ((AuthInputView) phone.findViewById(R.id.captcha_et)).getEditText().setText(screens.smsCode("61230008"));
            // The code typed is the latest one sent to 61230008, which is the one the screen sent
            // as it opened.
            phone.findViewById(R.id.next_btn).performClick();
            // The two setPassword calls below enter the new password and then confirm it.
            ResetTradePwdActivity reset = Screens.next(phone, ResetTradePwdActivity.class);
            ((GridPasswordView) reset.findViewById(R.id.grid_password_view)).setPassword("135792");
            ((GridPasswordView) reset.findViewById(R.id.grid_password_view)).setPassword("135792");

            // The screen finishes once the matching pair is accepted.
            Screens.await(reset::isFinishing);
            assertTrue(screens.served("app-forget-trade-pwd-2fa/v1 -> 0"));
            // Checks at the server that the new trade password, encoded the way the app sends it,
            // now verifies; answered[1] turns true only on success.
            new UserLoader().verifyTradePassword(PasswordEncoder.encode("135792")).subscribe(r -> answered[1] = r.isSuccess());
            Screens.await(() -> answered[1]);
        }
    }

    @Test
    public void tradePasswordStepsAdvanceOnlyOnWholeEntries() throws Exception {
        // The step texts and the server log show how far the change screen has got after each
        // partial entry.
        try (Screens screens = new Screens()) {
            screens.signUp("61230009", "abcd1234");
            Screens.setTradePassword("246810");

            ModifyTradePwdActivity modify = Screens.open(ModifyTradePwdActivity.class, new Intent());
            GridPasswordView grid = modify.findViewById(R.id.grid_password_view);
            // step_tv names the password the grid expects next.
            TextView step = modify.findViewById(R.id.step_tv);
            // typed a digit at a time: the old password is checked once, when whole
            for (int i = 1; i <= 6; i++) grid.setPassword("246810".substring(0, i));
            // The step moves to the new password only after the six-digit old password was
            // checked.
            Screens.await(() -> step.getText().toString().equals(modify.getString(R.string.new_trade_password)));
            // Splitting with limit -1 gives one more part than there are matches, so length - 1
            // counts verify requests; six partial entries must cause exactly one.
            assertEquals(1, screens.log().split("app-verify-trade-pwd-2fa/v1", -1).length - 1);
            // the new one is kept whole and the grid starts empty for its confirmation
            for (int i = 1; i <= 6; i++) grid.setPassword("135792".substring(0, i));
            // Six digits of the new password move the screen on to the confirmation step.
            assertEquals(modify.getString(R.string.confirm_new_trade_password), step.getText().toString());
            // The grid is emptied for the confirmation, so the earlier digits do not carry into
            // it.
            assertEquals("", grid.getPassWord());
            // Moving on to confirm must not be taken as a mismatch, so no mismatch dialog is
            // shown.
            assertTrue(Screens.inDialog(modify.getString(R.string.twise_password_no_match)) == null);
        }
    }
}
