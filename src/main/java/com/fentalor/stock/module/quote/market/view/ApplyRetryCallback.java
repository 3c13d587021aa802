/*
 * Links trade login back into the apply flow: after a successful login it sends the subscription
 * again, reusing the observer's ecmId and ecmCode.
 */
package com.fentalor.stock.module.quote.market.view;

import com.fentalor.stock.utils.TradeAuthUtil;

class ApplyRetryCallback implements TradeAuthUtil.TradeAuthCallback {
    final ApplyObserver observer;

    ApplyRetryCallback(ApplyObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onFailed(int code, String message) {
        // Nothing is re-sent when trade login fails or is cancelled.
    }

    @Override
    public void onSuccess() {
        // Reads the view's current input again, and isSilent is false whatever the first call
        // used.
        observer.subView.submitApply(observer.ecmId, observer.ecmCode, false);
    }
}
