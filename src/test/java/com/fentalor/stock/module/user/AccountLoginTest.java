package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.login.LoginForAccountPwdFragment;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.module.trade.TradeUser;
import com.yx.basic.common.SingleManager;

import feature.FeatureKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With a broker that offers account login, the login screen's securities-account tab logs a user in by account number and password, and stores the user. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void accountAndPasswordLogTheUserIn() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230051", "Secret123");
            String account = SingleManager.getUserInfo().getFundAccount();
            SingleManager.getUserInfo().clearUserInfo();

            // a broker that logs in by account: the login screen has the account tab alone
            TradeUser.navigationConfig(FeatureKey.ACCOUNT_LOGIN);
            LoginActivity login = Screens.open(LoginActivity.class, new Intent());
            View form = Screens.fragment(login, LoginForAccountPwdFragment.class).requireView();
            ((AuthInputView) form.findViewById(R.id.et_fund_account)).getEditText().setText(account);
            ((AuthInputView) form.findViewById(R.id.et_password)).getEditText().setText("Secret123");
            ((CheckBox) form.findViewById(R.id.check_box)).setChecked(true);
            form.findViewById(R.id.btn_login).performClick();

            Screens.awaitLoggedIn(login);
            assertTrue(SingleManager.getUserInfo().isLogin());
            assertEquals(account, SingleManager.getUserInfo().getFundAccount());
        } finally {
            TradeUser.navigationConfig();
        }
    }
}
