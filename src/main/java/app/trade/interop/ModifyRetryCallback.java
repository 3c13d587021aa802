/*
 * Login callback for a modification rejected with 100058. Once login succeeds, it resends the
 * stored modify request through modifyOrder2 with a fresh snowflake id and the original stock and
 * confirm dialog. Every other method forwards to the matching TradeAuthDefaults method, passing
 * this callback.
 */
package app.trade.interop;

import com.fentalor.stock.utils.TradeAuthDefaults;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.quote.dialog.CommonDialog;

class ModifyRetryCallback implements TradeAuthUtil.TradeAuthCallback {
    /**
     * This is the failed call's callback, read for its presenter, stock, request and dialog
     * fields.
     */
    final ModifyOrderCallback outer;

    ModifyRetryCallback(ModifyOrderCallback modifyOrderCallback) {
        this.outer = modifyOrderCallback;
    }

    @Override
    public void onSuccess() {
        // A new request id is drawn here, so the resend is not sent under the rejected call's id.
        this.outer.presenter.modifyOrder2(SingleManager.getSnowflakeIdTools().nextId(), this.outer.stock, this.outer.updateRequest, this.outer.confirmDialog);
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
