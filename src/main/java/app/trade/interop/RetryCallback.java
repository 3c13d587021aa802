/*
 * Login callback for a new order rejected with 100058. Once login succeeds, it resends the stored
 * request through entrustOrder2 with the original requestKey, a fresh snowflake id and the same
 * confirm dialog. Every other method forwards to the matching TradeAuthDefaults method, passing
 * this callback.
 */
package app.trade.interop;

import com.fentalor.stock.utils.TradeAuthDefaults;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.quote.dialog.CommonDialog;

class RetryCallback implements TradeAuthUtil.TradeAuthCallback {
    final EntrustCallback outer;

    RetryCallback(EntrustCallback entrustCallback) {
        this.outer = entrustCallback;
    }

    @Override
    public void onSuccess() {
        // Only the request id is replaced. If an earlier forced resend set the force flag, it
        // remains set on this request.
        this.outer.presenter.entrustOrder2(this.outer.requestKey, SingleManager.getSnowflakeIdTools().nextId(), this.outer.orderRequest, this.outer.confirmDialog);
    }

    @Override
    public boolean isBioUnlockAvailable() {
        return TradeAuthDefaults.isBioUnlockAvailable(this);
    }

    @Override
    public void onBioUnlockClicked(CommonDialog dialog) {
        TradeAuthDefaults.onBioUnlockClicked(this, dialog);
    }

    @Override
    public boolean shouldShowError() {
        return TradeAuthDefaults.shouldShowError(this);
    }

    @Override
    public void onTokenReceived(BaseResponse res) {
        TradeAuthDefaults.onTokenReceived(this, res);
    }

    @Override
    public void onFailed(int code, String msg) {
        TradeAuthDefaults.onFailed(this, code, msg);
    }

}
