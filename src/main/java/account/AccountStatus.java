package account;

import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;

import tracker.EventTracker;

/** The viewer's account status for the quote pages' usage events. */
public final class AccountStatus {

    private AccountStatus() {
    }

    /** Records whether the viewer is logged in and has opened a trade account. */
    public static void check() {
        UserInfo user = SingleManager.getUserInfo();
        EventTracker.INSTANCE.track("account login=" + user.isLogin() + " opened=" + user.isOpenedAccount());
    }
}
