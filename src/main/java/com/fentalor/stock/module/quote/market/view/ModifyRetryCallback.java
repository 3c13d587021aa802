/*
 * Links trade login back into the modify flow: after a successful login it sends the subscription
 * edit again, reusing the observer's ecmId and ecmCode.
 */
package com.fentalor.stock.module.quote.market.view;

import com.fentalor.stock.utils.TradeAuthUtil;

class ModifyRetryCallback implements TradeAuthUtil.TradeAuthCallback {
    final ModifyObserver observer;

    ModifyRetryCallback(ModifyObserver observer) {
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
        observer.subView.submitModify(observer.ecmId, observer.ecmCode, false);
    }
}
