package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.user.login.LoginForPhoneSmsFragment;
import com.fentalor.stock.views.GridPasswordView;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.common.SingleManager;

import feature.FeatureKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/**
 * The Me tab asks a guest to log in; a login with the SMS code stores the user, and the Me tab then
 * shows the user's name. A phone number the server has not seen (under the area code shown) is signed up and asked for a password.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentLoginTest {
    private static final String PHONE = "61230001";

    @Test
    public void smsLoginIsShownOnTheMeTab() throws Exception {
        try (Screens screens = new Screens()) {
            ActivityController<MainActivity> controller = Screens.start(MainActivity.class, new Intent());
            MainActivity main = controller.get();
            main.switchToTab(4, null);
            Screens.await(() -> main.findViewById(R.id.click_login_layout) != null);
            assertEquals(View.VISIBLE, main.findViewById(R.id.click_login_layout).getVisibility());
            main.findViewById(R.id.click_login_layout).performClick();

            LoginActivity login = Screens.next(main, LoginActivity.class);
            View form = Screens.fragment(login, LoginForPhoneSmsFragment.class).requireView();
            PhoneInputView phone = form.findViewById(R.id.et_phone_number);
            // a phone that has not logged in yet offers the area code +852
            assertEquals("+852", phone.getAreaCodeView().getText().toString());
            phone.getEditText().setText(PHONE);
            ((CheckBox) form.findViewById(R.id.check_box)).setChecked(true);
            form.findViewById(R.id.btn_login).performClick();

            CaptchaActivity captcha = Screens.next(login, CaptchaActivity.class);
            ((GridPasswordView) captcha.findViewById(R.id.grid_password_view)).setPassword(screens.smsCode(PHONE));
            assertTrue(screens.served("SMS to +852 " + PHONE));
            // The phone's quote settings differ from a new account's: the app asks which to keep.
            String keepPhones = captcha.getString(R.string.settings_unmatch_local);
            Screens.await(() -> shadowOf(captcha).peekNextStartedActivity() != null || Screens.inDialog(keepPhones) != null);
            if (Screens.inDialog(keepPhones) != null) Screens.inDialog(keepPhones).performClick();
            Screens.next(captcha, SetLoginPwdActivity.class);
            assertTrue(SingleManager.getUserInfo().isLogin());

            controller.pause().resume();
            Screens.await(() -> main.findViewById(R.id.nickname_layout).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, main.findViewById(R.id.click_login_layout).getVisibility());
            assertEquals(SingleManager.getUserInfo().getNickname(), ((TextView) main.findViewById(R.id.nickname_tv)).getText().toString());
            assertTrue(SingleManager.getUserInfo().getNickname().startsWith("user"));
        }
    }

    /** A signed-up user's Me tab (the switchboard's invitation on) shows the invite row; it opens the user's invite page. */
    @Test
    public void theInviteRowOpensTheUsersInvitePage() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230002", "abcd1234");
            TradeUser.navigationConfig(FeatureKey.MARKETING_INVITATION);
            MainActivity main = Screens.start(MainActivity.class, new Intent()).get();
            main.switchToTab(4, null);
            Screens.await(() -> main.findViewById(R.id.inviteFriend) != null && main.findViewById(R.id.inviteFriend).getVisibility() == View.VISIBLE);
            main.findViewById(R.id.inviteFriend).performClick();
            String url = shadowOf(main).getNextStartedActivity().getStringExtra("key_url");
            assertTrue(url, url.contains("/web/invite.html?inviteCode="));
        } finally {
            TradeUser.navigationConfig();
        }
    }
}
