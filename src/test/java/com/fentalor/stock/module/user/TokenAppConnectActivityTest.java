/*
 * Signs a user up on the server, registers a package named as the token app, and walks the
 * account-safety hub through two TokenAppConnectActivity steps into TokenAppCheckActivity. The
 * secret is read from the URI of the activity the check screen starts, and GoogleAuthenticator
 * computes the same time-based code the token app would. After logging out, the test opens
 * DoubleVerifyActivity in token mode and types a fresh code. It then checks the login and the
 * server's logged loginToken answer.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.appcompat.widget.SwitchCompat;
import org.robolectric.RuntimeEnvironment;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.login.DoubleVerifyActivity;
import com.fentalor.stock.views.AuthInputView;
import com.warrenstrange.googleauth.GoogleAuthenticator;
import com.yx.basic.common.SingleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The token app is bound from the account-safety hub (the secret handed to the app, its first code sent
 * back), and its code then logs the user in on the two-factor page the app returns to.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenAppConnectActivityTest {

    @Test
    public void theBoundTokenAppsCodeLogsIn() throws Exception {
        try (Screens screens = new Screens()) {
            // signUp takes the SMS code from the captured log and saves the login response, so the
            // hub opens as a logged-in user.
            screens.signUp("61230051", "abcd1234");
            PackageInfo tokenApp = new PackageInfo();
            tokenApp.packageName = "com.fentalor.token";
            // The shadow package manager now reports this package as installed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tokenApp);

            AccountSafeActivity hub = Screens.open(AccountSafeActivity.class, new Intent());
            hub.findViewById(R.id.token_app).performClick();
            TokenAppConnectActivity connect = Screens.next(hub, TokenAppConnectActivity.class);
            ((SwitchCompat) connect.findViewById(R.id.vvy)).setChecked(true);
            // Turning the switch on starts a second connect step.
            TokenAppConnectActivity secretStep = Screens.next(connect, TokenAppConnectActivity.class);
            secretStep.findViewById(R.id.du).performClick();
            TokenAppCheckActivity check = Screens.next(secretStep, TokenAppCheckActivity.class);

            // the token app is handed the secret; its code is typed back
            Uri toTokenApp = shadowOf(check).getNextStartedActivity().getData();
            String secret = toTokenApp.getQueryParameter("secret");
            GoogleAuthenticator tokenAppClock = new GoogleAuthenticator();
            ((AuthInputView) check.findViewById(R.id.dp)).getEditText().setText(String.format("%06d", tokenAppClock.getTotpPassword(secret)));
            check.findViewById(R.id.ap).performClick();
            Screens.await(check::isFinishing);
            // A bound token app shows up as 1 in the user info.
            assertEquals(1, SingleManager.getUserInfo().getBindLoginToken());

            // Logging out here means the two-factor login below has to succeed on its own.
            SingleManager.getUserInfo().clearUserInfo();
            // The extras name the same area code and phone, with mode 1 and OTP type "1".
            Intent back = new Intent().putExtra("key_mode", 1).putExtra("key_otpType", "1")
                    .putExtra("key_area_code", "852").putExtra("key_phone", "61230051");
            DoubleVerifyActivity verify = Screens.start(DoubleVerifyActivity.class, back).get();
            ((AuthInputView) verify.findViewById(R.id.et_token)).getEditText().setText(String.format("%06d", tokenAppClock.getTotpPassword(secret)));
            verify.findViewById(R.id.btn_login).performClick();
            // the account has other display settings than this device: keep the account's
            String accounts = verify.getString(R.string.settings_unmatch_account);
            Screens.await(() -> Screens.inDialog(accounts) != null);
            Screens.inDialog(accounts).performClick();
            // The login finishes on other threads, so await runs the main looper until the user
            // info reports it.
            Screens.await(() -> SingleManager.getUserInfo().isLogin());
            assertEquals("61230051", SingleManager.getUserInfo().getPhoneNumber());
            // The request log must show loginToken/v1 answered with code 0.
            assertTrue(screens.served("loginToken/v1 -> 0"));
        }
    }
}
