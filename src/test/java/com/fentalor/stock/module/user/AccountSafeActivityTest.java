/*
 * Each test signs up a new user through Screens, opens a screen of the account-safety area and
 * drives it by clicks, then checks the server log, the stored user, or the trade login that
 * follows. The two password tests go from the hub to the change screen that Screens.next picks up.
 * The asset protection test turns on SecureManager's lock switch and turns it off again in a
 * finally block. The account test signs up two users and deletes one of them from the account
 * list.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.common.secure.SecureManager;
import com.fentalor.stock.module.user.fund.ModifyFundPasswordActivity;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.views.AuthInputView;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.UserLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the account-safety hub the login password is changed; the server takes the new one and the
 * app signs the user out to log in again; the trade password is changed there too, and the new one
 * logs in to trade.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeActivityTest {

    @Test
    public void loginPasswordIsChangedFromTheHub() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230003", "abcd1234");
            AccountSafeActivity hub = Screens.open(AccountSafeActivity.class, new Intent());
            hub.findViewById(R.id.modify_login_password).performClick();

            ModifyLoginPasswordActivity change = Screens.next(hub, ModifyLoginPasswordActivity.class);
            ((AuthInputView) change.findViewById(R.id.old_password_edit)).getEditText().setText("abcd1234");
            ((AuthInputView) change.findViewById(R.id.new_password_edit1)).getEditText().setText("wxyz5678");
            ((AuthInputView) change.findViewById(R.id.new_password_edit2)).getEditText().setText("wxyz5678");
            change.findViewById(R.id.submit_btn).performClick();

            // The first wait only needs the request to be answered and the second waits for the
            // app's sign-out; only after both is the reply code checked to be 0.
            Screens.await(() -> screens.served("update-login-password/v1 -> "));
            Screens.await(() -> !SingleManager.getUserInfo().isLogin());
            assertTrue(screens.served("update-login-password/v1 -> 0"));
            // The change screen is expected to stay open after the sign-out instead of finishing.
            assertFalse(change.isFinishing());
        }
    }

    @Test
    public void tradePasswordIsChangedFromTheHub() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230009", "abcd1234");
            // The trade password is set before the hub opens, so the old-password field has a
            // known value to match.
            Screens.setTradePassword("246810");
            // The reply flag is written through an array slot because a lambda cannot assign a
            // local variable.
            boolean[] answered = new boolean[2];
            AccountSafeActivity hub = Screens.open(AccountSafeActivity.class, new Intent());
            hub.findViewById(R.id.modify_trade_password).performClick();

            ModifyFundPasswordActivity change = Screens.next(hub, ModifyFundPasswordActivity.class);
            ((AuthInputView) change.findViewById(R.id.old_password_input)).getEditText().setText("246810");
            ((AuthInputView) change.findViewById(R.id.new_password_input)).getEditText().setText("135792");
            ((AuthInputView) change.findViewById(R.id.confirm_password_input)).getEditText().setText("135792");
            change.findViewById(R.id.submit_button).performClick();

            // The change screen finishing marks the change as done, and only then is the new
            // password tried.
            Screens.await(change::isFinishing);
            // the request the trade login dialog sends
            new UserLoader().tradeLogin(PasswordEncoder.encode("135792")).subscribe(r -> answered[1] = r.isSuccess());
            Screens.await(() -> answered[1]);
            assertTrue(answered[1]);
        }
    }

    /** With asset protection on and biometrics available (Robolectric's biometric manager has them), its biometric switch and lock interval show. */
    @Test
    public void assetProtectionOnShowsItsBiometricSwitchAndLockInterval() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230010", "abcd1234");
            // The switch is set before the screen opens, so the screen sees it on opening; the
            // finally turns it off again so later tests start with protection off.
            SecureManager.INSTANCE.setAccountLockSwitch(true);
            try {
                AssetProtectActivity screen = Screens.open(AssetProtectActivity.class, new Intent());
                assertEquals(View.VISIBLE, screen.findViewById(R.id.lock_interval).getVisibility());
                assertEquals(View.VISIBLE, screen.findViewById(R.id.sw_biometric).getVisibility());
            } finally {
                SecureManager.INSTANCE.setAccountLockSwitch(false);
            }
        }
    }

    /** Two accounts on the device; in the hub's account list the user taps the own row, then the other one, and deletes: only the other one goes. */
    @Test
    public void deletingAccountsKeepsTheCurrentOne() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230004", "abcd1234");
            // The second sign-up leaves 61230005 as the current user, which is the account the
            // asserts expect to remain.
            screens.signUp("61230005", "abcd1234");
            AccountSafeActivity hub = Screens.open(AccountSafeActivity.class, new Intent());
            hub.findViewById(R.id.add_login_account).performClick();

            ChangeUserActivity accounts = Screens.next(hub, ChangeUserActivity.class);
            RecyclerView list = accounts.findViewById(R.id.rv_user);
            // The count is taken before any delete so the final size can be checked as exactly one
            // fewer.
            int users = SingleManager.getUserManager().getUserList().size();
            // a row fills the list: each is scrolled to before the tap
            for (int row = 0; row < 2; row++) {
                list.scrollToPosition(row);
                // Measuring and laying the list out at 1080x1920 attaches the row scrolled to, so
                // findViewHolderForAdapterPosition returns its holder instead of null.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                list.findViewHolderForAdapterPosition(row).itemView.performClick();
            }
            accounts.findViewById(R.id.tv_delete).performClick();
            // The confirm button is found by its text, the string hx, in the dialog that the
            // delete opens.
            Screens.inDialog(accounts.getString(R.string.hx)).performClick();

            assertTrue(SingleManager.getUserInfo().isLogin());
            assertEquals("61230005", SingleManager.getUserInfo().getPhoneNumber());
            // The list's first entry is checked as well as the current user, so the account that
            // remains must also head the list.
            assertEquals("61230005", SingleManager.getUserManager().getUserList().get(0).getPhoneNumber());
            assertEquals(users - 1, SingleManager.getUserManager().getUserList().size());
        }
    }
}
