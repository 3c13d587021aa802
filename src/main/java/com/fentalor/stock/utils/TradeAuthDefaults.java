package com.fentalor.stock.utils;

import com.yx.basic.model.http.api.user.response.TradeTokenResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.quote.dialog.CommonDialog;

/**
 * The default behaviour of {@link TradeAuthUtil.TradeAuthCallback}, for callbacks that implement
 * a method only to hand it back to the default.
 */
public final class TradeAuthDefaults {

    private TradeAuthDefaults() {
    }

    public static void onSuccess(TradeAuthUtil.TradeAuthCallback callback) {
    }

    public static void onFailed(TradeAuthUtil.TradeAuthCallback callback, int code, String message) {
    }

    /** Errors are shown unless the callback says otherwise. */
    public static boolean shouldShowError(TradeAuthUtil.TradeAuthCallback callback) {
        return true;
    }

    /** A token flow reports plain success unless the callback takes the token. */
    public static void onTokenReceived(TradeAuthUtil.TradeAuthCallback callback, BaseResponse<TradeTokenResponse> tokenResponse) {
        callback.onSuccess();
    }

    public static boolean isBioUnlockAvailable(TradeAuthUtil.TradeAuthCallback callback) {
        return false;
    }

    public static void onBioUnlockClicked(TradeAuthUtil.TradeAuthCallback callback, CommonDialog dialog) {
    }
}
