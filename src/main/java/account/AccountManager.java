package account;

import android.text.TextUtils;

import skin.support.SkinCompatManager;

/** The theme currently loaded: the light theme is the empty skin name. */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isLightMode() {
        return TextUtils.isEmpty(SkinCompatManager.getInstance().getCurSkinName());
    }
}
