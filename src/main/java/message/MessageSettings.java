package message;

import com.yx.basic.base.BaseApplication;

import app.util.AppUtils;

/** The message settings the reminders depend on: the app's notifications are allowed. */
public final class MessageSettings {

    private MessageSettings() {
    }

    public static boolean isEnabled() {
        return AppUtils.areNotificationsEnabled2(BaseApplication.getInstance());
    }
}
