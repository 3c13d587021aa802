package com.fentalor.stock.module.trade.api.response;

import android.app.Activity;
import android.widget.Toast;

import com.fentalor.stock.R;
import com.yx.basic.model.http.engine.base.BaseResponse;

import dialogs.DialogHelper;
import io.reactivex.rxjava3.core.Observable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The cancel action of an order row: invoked with false it cancels the one order, with true every
 * order of its list, each after the user confirms. onDone runs once the server accepts, onFail
 * when the request fails.
 */
final class CancelActions {
    private CancelActions() {
    }

    static Function1<Boolean, Unit> build(Activity activity, Function0<Observable<BaseResponse<Object>>> one,
                                          Function0<Observable<BaseResponse<Object>>> all, Function0<Unit> onDone, Function0<Unit> onFail) {
        return cancelAll -> {
            boolean batch = cancelAll && all != null;
            String message = activity.getString(batch ? R.string.trade_cancel_all_orders_confirm : R.string.trade_cancel_order_confirm);
            DialogHelper.showDialogConfirm(activity, "", message, () ->
                    (batch ? all : one).invoke().subscribe(response -> {
                        if (response.isSuccess()) {
                            Toast.makeText(activity, R.string.trade_cancel_order_sent, Toast.LENGTH_SHORT).show();
                            if (onDone != null) {
                                onDone.invoke();
                            }
                        } else {
                            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                        Toast.makeText(activity, R.string.trade_cancel_order_failed, Toast.LENGTH_SHORT).show();
                        if (onFail != null) {
                            onFail.invoke();
                        }
                    }));
            return Unit.INSTANCE;
        };
    }
}
