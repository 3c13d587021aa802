package com.yx.basic.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.yx.basic.model.http.api.user.response.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;
import start.AppStart;

/**
 * A change to the logged-in user tells the app the user is (still) logged in; once its token is
 * gone the app hears a logout and the visitor becomes the current user. The users are kept
 * encrypted, and the next start reads the logged-in one back.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void changeOfALoggedInUserIsALoginAndLosingTheTokenALogout() {
        List<Boolean> logins = new ArrayList<>();
        Disposable d = SingleManager.getRxBus().toObservable(UserManager.UserStateEvent.class)
                .subscribe(e -> logins.add(e.isLoginEvent()));
        SingleManager.getUserManager().login(new Gson().fromJson("{\"uuid\":8801,\"token\":\"t-8801\"}", LoginResponse.class));
        UserInfo user = SingleManager.getUserInfo();
        user.setExpiration(System.currentTimeMillis() + 86_400_000L);
        user.clearUserInfo();
        d.dispose();

        assertEquals(List.of(true, true, false), logins);
        assertTrue(SingleManager.getUserInfo().isVisitor());
        assertFalse(SingleManager.getUserInfo().isLogin());
    }

    @Test
    public void loggedInUserIsReadBackAtTheNextStartFromItsEncryptedRecord() throws Exception {
        // a manager of this test's files (the app's one was made with the first test's)
        UserManager users = new UserManager();
        users.login(new Gson().fromJson("{\"uuid\":8804,\"token\":\"t-8804\"}", LoginResponse.class));
        try {
            AppStart.await(() -> new UserManager().getCurrentUser().getXUid() == 8804);

            assertTrue(new UserManager().getCurrentUser().isLogin());
            MmkvStore record = new MmkvStore("user_info_record");
            String stored = record.getString(record.encryptKey("key_user_info_list_v2"), "");
            assertFalse(stored.isEmpty() || stored.contains("t-8804"));
        } finally {
            users.getCurrentUser().clearUserInfo();
        }
    }
}
