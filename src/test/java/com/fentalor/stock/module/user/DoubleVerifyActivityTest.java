package com.fentalor.stock.module.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.login.DoubleVerifyActivity;
import com.fentalor.stock.views.AuthInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The second step of a two-factor login: the token code typed on the verify page is sent with the
 * login's account as the token login; login stays disabled while the code is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class DoubleVerifyActivityTest {

    @Test
    public void theTokenCodeIsSentAsTheTokenLogin() throws Exception {
        try (Screens screens = new Screens()) {
            Intent intent = new Intent().putExtra("key_mode", 1).putExtra("key_otpType", "1")
                    .putExtra("key_area_code", "852").putExtra("key_phone", "61230041");
            DoubleVerifyActivity verify = Screens.start(DoubleVerifyActivity.class, intent).get();
            assertFalse(verify.findViewById(R.id.btn_login).isEnabled());

            ((AuthInputView) verify.findViewById(R.id.et_token)).getEditText().setText("123456");
            assertTrue(verify.findViewById(R.id.btn_login).isEnabled());
            verify.findViewById(R.id.btn_login).performClick();
            Screens.await(() -> screens.served("POST trade_center/intel-trade/api/user/loginToken/v1"));
        }
    }
}
