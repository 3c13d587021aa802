package com.fentalor.stock.module.user;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fentalor.stock.R;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.GridPasswordView;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.common.SingleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A forgotten login password is reset from the phone number through the shared code screen; the
 * server then takes the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    private static final String PHONE = "61230004";

    @Test
    public void passwordIsResetThroughTheCodeScreen() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp(PHONE, "abcd1234");
            SingleManager.getUserInfo().clearUserInfo();

            ResetPasswordPhoneActivity phoneScreen = Screens.open(ResetPasswordPhoneActivity.class,
                    new Intent().putExtra("key_area_code", "852"));
            ((PhoneInputView) phoneScreen.findViewById(R.id.phone_number_et)).getEditText().setText(PHONE);
            phoneScreen.findViewById(R.id.next_btn).performClick();

            CaptchaActivity captcha = Screens.next(phoneScreen, CaptchaActivity.class);
            ((GridPasswordView) captcha.findViewById(R.id.grid_password_view)).setPassword(screens.smsCode(PHONE));
            ResetPasswordPasswordActivity passwordScreen = Screens.next(captcha, ResetPasswordPasswordActivity.class);
            ((AuthInputView) passwordScreen.findViewById(R.id.password_et)).getEditText().setText("wxyz5678");
            passwordScreen.findViewById(R.id.set_btn).performClick();

            Screens.await(() -> Screens.inDialog(passwordScreen.getString(R.string.reset_login_password_success)) != null);
            assertTrue(screens.served("reset-login-password/v1 -> 0"));
            assertTrue(screens.post("login-phone-pwd/v1", "{\"areaCode\":\"852\",\"phoneNumber\":\"" + PHONE
                    + "\",\"password\":\"wxyz5678\"}").contains("\"code\":0"));
        }
    }
}
