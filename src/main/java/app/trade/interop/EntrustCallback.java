/*
 * Turns the server's reply to a new order submission from OrderPresenter.entrustOrder2 into a UI
 * outcome, chosen by response code. Code 0 switches the view to the tab in entrustType. Code
 * 100058 opens the trade login through RetryCallback. Four other known codes open prompts that
 * link to web pages. Three codes offer to resend the same request with the force flag set, and
 * anything else shows the server message. The fields keep every argument of the original call, so
 * RetryCallback and resubmitForced can pass the same request, key and dialog back to
 * entrustOrder2.
 */
package app.trade.interop;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.quote.dialog.CommonDialog;

import app.net.StockBaseObserver;

import trade.order.dialog.OrderDialogs;

import dialogs.DialogHelper;

/**
 * entrustOrder2 creates a new instance for each submission, so a login retry or a forced resend is
 * handled by a fresh callback, not by this one.
 */
class EntrustCallback extends StockBaseObserver<BaseResponse<Object>> {
    final OrderPresenter presenter;
    final CommonDialog confirmDialog;
    /**
     * Tab selected on success: entrustOrder2 passes 3 for condition orders, 4 for smart orders and
     * 2 for plain orders.
     */
    final int entrustType;
    final String requestKey;
    final EntrustOrderRequest orderRequest;
    /**
     * Id of the original submission. resubmitForced sends it again unchanged, while RetryCallback
     * replaces it with a new snowflake id.
     */
    final long requestId;

    EntrustCallback(OrderPresenter presenter, CommonDialog commonDialog, int entrustType, String requestKey, EntrustOrderRequest entrustOrderRequest, long requestId) {
        this.presenter = presenter;
        this.confirmDialog = commonDialog;
        this.entrustType = entrustType;
        this.requestKey = requestKey;
        this.orderRequest = entrustOrderRequest;
        this.requestId = requestId;
    }

    @Override
    public void onNext(BaseResponse<Object> res) {
        super.onNext(res);
        // The confirm dialog stays open only for 407295, because that prompt may hand the same
        // dialog back to entrustOrder2. For 410207 and 410211 it is already closed before their
        // prompt appears.
        if (this.confirmDialog != null && this.confirmDialog.isShowing() && res.getCode() != 407295) {
            this.confirmDialog.dismiss();
        }
        switch (res.getCode()) {
            // This is the only branch that calls hideLoading.
            case 0:
                this.presenter.view.selectTab(this.entrustType);
                this.presenter.view.hideLoading();
                return;
            // After a successful login, RetryCallback resends the stored request.
            case 100058:
                TradeAuthUtil.showTradeLoginEntry(this.presenter.activity, new RetryCallback(this));
                return;
            // Each of these four prompts shows the server message with one button that opens a web
            // page through ApiUrls.getPageUrl and another that closes the confirm dialog only if
            // it is still showing.
            case 210002:
                DialogHelper.showDialog(this.presenter.activity, this.presenter.activity.getString(R.string.vk9), res.getMsg(), this.presenter.activity.getString(R.string.pbc), () -> openKnowledgeAssessment(), this.presenter.activity.getString(R.string.wx), () -> dismissOnRetry(confirmDialog), false);
                return;
            case 210003:
                DialogHelper.showDialog(this.presenter.activity, "", res.getMsg(), this.presenter.activity.getString(R.string.pbe), () -> openProfessionalInvestorPage(), this.presenter.activity.getString(R.string.wx), () -> dismissOnClose(confirmDialog), false);
                return;
            case 210006:
                DialogHelper.showDialog(this.presenter.activity, this.presenter.activity.getString(R.string.vk9), res.getMsg(), this.presenter.activity.getString(R.string.ltx), () -> openRiskAssessment(), this.presenter.activity.getString(R.string.pmr), () -> dismissOnDecline(confirmDialog), false);
                return;
            case 210007:
                DialogHelper.showDialog(this.presenter.activity, this.presenter.activity.getString(R.string.vk9), res.getMsg(), this.presenter.activity.getString(R.string.ltx), () -> openCryptoAccountPage(), this.presenter.activity.getString(R.string.pmr), () -> dismissOnCancel(confirmDialog), false);
                return;
            // Accepting sets the force flag on the stored request and resends it with the original
            // requestKey and requestId. Declining only closes the confirm dialog.
            case 407295:
            case 410207:
            case 410211:
                DialogHelper.showDialog(this.presenter.activity, this.presenter.activity.getString(R.string.vk9), res.getMsg(), this.presenter.activity.getString(R.string.ca), () -> resubmitForced(orderRequest, requestKey, requestId, confirmDialog), this.presenter.activity.getString(R.string.wx), () -> dismissOnConfirm(confirmDialog), false);
                return;
            case 416016:
                OrderDialogs.loadSpacInfo(this.presenter.activity);
                return;
            default:
                // Any unlisted code, including other failures, shows the server message under the
                // R.string.v6j title.
                DialogHelper.showConfirmWithAlt(this.presenter.activity, this.presenter.activity.getString(R.string.v6j), res.getMsg(), null, this.presenter.activity.getString(R.string.l5i));
                return;
        }
    }

    private void openProfessionalInvestorPage() {
        CommonWebViewActivity.startWithTitleAndUrl(this.presenter.activity, "", ApiUrls.getPageUrl("/acct/professional-investor/profession.html#/"));
    }

    private void openCryptoAccountPage() {
        CommonWebViewActivity.startWithTitleAndUrl(this.presenter.activity, "", ApiUrls.getPageUrl("/hqzx/market/open-account-crypto.html#/exam"));
    }

    private void openKnowledgeAssessment() {
        CommonWebViewActivity.startWithTitleAndUrl(this.presenter.activity, "", ApiUrls.getPageUrl("/hqzx/market/knowledge-assessment.html"));
    }

    /**
     * The five dismissOn helpers have the same body. Each closes the dialog only when it is
     * non-null and still showing, so a missing or already closed dialog is ignored.
     */
    private static void dismissOnConfirm(CommonDialog commonDialog) {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    private void openRiskAssessment() {
        CommonWebViewActivity.startWithTitleAndUrl(this.presenter.activity, "", ApiUrls.getPageUrl("/hqzx/market/risk-assessment.html"));
    }

    private static void dismissOnRetry(CommonDialog commonDialog) {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    private static void dismissOnCancel(CommonDialog commonDialog) {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    private static void dismissOnClose(CommonDialog commonDialog) {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    private static void dismissOnDecline(CommonDialog commonDialog) {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * This mutates the shared request object, so the force flag also stays set for any later
     * resend of it, including one from RetryCallback.
     */
    private void resubmitForced(EntrustOrderRequest orderRequest, String requestKey, long requestId, CommonDialog confirmDialog) {
        orderRequest.setForceEntrustFlag(true);
        this.presenter.entrustOrder2(requestKey, requestId, orderRequest, confirmDialog);
    }

}
