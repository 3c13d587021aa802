/*
 * Handles the server's reply to an order modification sent by OrderPresenter.modifyOrder2. On
 * success it shows a toast, finishes the activity with result -1, and the other branches mirror
 * EntrustCallback on a smaller set of codes. Code 100058 starts the trade login through
 * ModifyRetryCallback, and 407295 offers a forced resend. Any other failure shows the server
 * message. Every resend draws a new id from the snowflake generator.
 */
package app.trade.interop;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.trade.api.request.ModifyOrderRequest;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.Stock;

import app.quote.dialog.CommonDialog;

import app.net.StockBaseObserver;

import dialogs.DialogHelper;

class ModifyOrderCallback extends StockBaseObserver<BaseResponse<Object>> {
    final OrderPresenter presenter;
    final CommonDialog confirmDialog;
    final Stock stock;
    final ModifyOrderRequest updateRequest;

    ModifyOrderCallback(OrderPresenter presenter, CommonDialog commonDialog, Stock stock, ModifyOrderRequest modifyOrderRequest) {
        this.presenter = presenter;
        this.confirmDialog = commonDialog;
        this.stock = stock;
        this.updateRequest = modifyOrderRequest;
    }

    @Override
    public void onNext(BaseResponse<Object> res) {
        super.onNext(res);
        // The dialog is kept only for 407295, whose prompt passes it back to modifyOrder2. Every
        // other reply closes it first.
        if (this.confirmDialog != null && this.confirmDialog.isShowing() && res.getCode() != 407295) {
            this.confirmDialog.dismiss();
        }
        if (res.isSuccess()) {
            DialogHelper.showStringToast(R.string.pat);
            // -1 is Activity.RESULT_OK, the same result that modifyConditionOrder2 sets on
            // success.
            this.presenter.activity.setResult(-1);
            this.presenter.activity.finish();
        } else if (res.getCode() == 100058) {
            TradeAuthUtil.showTradeLoginEntry(this.presenter.activity, new ModifyRetryCallback(this));
        } else if (res.getCode() == 407295) {
            DialogHelper.showDialog(this.presenter.activity, this.presenter.activity.getString(R.string.vk9), res.getMsg(), this.presenter.activity.getString(R.string.ca), () -> resubmitForced(updateRequest, stock, confirmDialog), this.presenter.activity.getString(R.string.wx), () -> dismissOnConfirm(confirmDialog), false);
        } else {
            DialogHelper.showConfirmWithAlt(this.presenter.activity, this.presenter.activity.getString(R.string.v6j), res.getMsg(), null, this.presenter.activity.getString(R.string.l5i));
        }
    }

    /**
     * Setting the flag changes the stored request, so it stays forced if ModifyRetryCallback later
     * resends it.
     */
    private void resubmitForced(ModifyOrderRequest updateRequest, Stock stock, CommonDialog confirmDialog) {
        updateRequest.setForceEntrustFlag(true);
        this.presenter.modifyOrder2(SingleManager.getSnowflakeIdTools().nextId(), stock, updateRequest, confirmDialog);
    }

    private static void dismissOnConfirm(CommonDialog commonDialog) {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

}
